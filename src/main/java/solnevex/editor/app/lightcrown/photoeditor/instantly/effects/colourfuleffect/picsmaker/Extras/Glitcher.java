package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * JPEG glitch: the photo is compressed, bytes of the compressed scan are overwritten, and the
 * damaged data is decoded again. The same inputs always give the same picture.
 */
public class Glitcher {
    private static final String TAG = "Glitcher";

    /**
     * @param amount     0..100, how far into the scan data the damage spreads (in percent)
     * @param seed       seed of the positions and values
     * @param iterations how many bytes are overwritten
     * @param quality    JPEG quality, at least 1
     */
    public static Bitmap glitch(Bitmap source, int amount, int seed, int iterations, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] clean = out.toByteArray();
        byte[] data = clean.clone();

        // Damage only the scan data, between the header and the closing EOI marker.
        int start = headerEnd(data);
        int span = data.length - 2 - start;
        if (span > 0) {
            int reach = Math.max(1, span * amount / 100);
            Random random = new Random(seed);
            for (int i = 0; i < iterations; i++) {
                data[start + random.nextInt(reach)] = (byte) random.nextInt(256);
            }
        }

        Bitmap result = decode(data, source);
        if (result == null) {
            Debug.e(TAG, "damaged data not decodable, undamaged decode used");
            result = decode(clean, source);
        }
        return result != null ? result : source.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Decodes data, or null when it fails or comes back smaller than the source. */
    private static Bitmap decode(byte[] data, Bitmap source) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && bitmap.getWidth() == source.getWidth() && bitmap.getHeight() == source.getHeight()) {
            return bitmap;
        }
        return null;
    }

    /** Index of the first byte after the start-of-scan segment, or the data length if none. */
    private static int headerEnd(byte[] data) {
        int i = 2; // after SOI
        while (i + 4 <= data.length && (data[i] & 0xFF) == 0xFF) {
            int marker = data[i + 1] & 0xFF;
            int length = ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
            i += 2 + length;
            if (marker == 0xDA) {
                return Math.min(i, data.length);
            }
        }
        return data.length;
    }
}
