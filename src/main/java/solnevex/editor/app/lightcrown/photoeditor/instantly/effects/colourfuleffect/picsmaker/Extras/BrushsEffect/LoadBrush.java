package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;

/**
 * Loads the magic brushes. Brush n (thumbnail brushthumb/b(n+1).png) is the set of stamp images in
 * the asset folder brushes/b(n+1)/, in file name order.
 */
public class LoadBrush {
    private static final String TAG = "LoadBrush";
    private static LoadBrush instance;
    private Context context;

    private LoadBrush() {
    }

    /** Returns the one LoadBrush, reading assets through the given context's application. */
    public static LoadBrush loadBrushInstance(Context context) {
        if (instance == null) {
            instance = new LoadBrush();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Decodes the stamps of the brush at thumbnail position 0-9. */
    public ArrayList<Bitmap> loadBrushInstance(int position) {
        ArrayList<Bitmap> stamps = new ArrayList<>();
        String folder = "brushes/b" + (position + 1);
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                    stamps.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (Exception e) {
            Debug.e(TAG, "loadBrushInstance " + folder + ": " + e);
        }
        return stamps;
    }
}
