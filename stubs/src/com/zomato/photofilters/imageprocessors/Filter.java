// Stand-in for the photofilters library's Filter: a named image filter, done here in plain Java
// (colour matrix, then tone curve, then colour overlay) instead of native code.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * A filter made of up to three steps, each optional. An empty {@code new Filter()} leaves the
 * image unchanged.
 */
public class Filter {

    private final String name;
    /** 4x5 row-major matrix as android.graphics.ColorMatrix holds it, or null. */
    private final float[] colorMatrix;
    /** 256-entry lookup applied to red, green and blue, or null. */
    private final int[] toneCurve;
    /** Colour laid over the image, its alpha being the strength; 0 for none. */
    private final int overlayColor;

    public Filter() {
        this(null, null, null, 0);
    }

    public Filter(String name, float[] colorMatrix, int[] toneCurve, int overlayColor) {
        this.name = name;
        this.colorMatrix = colorMatrix;
        this.toneCurve = toneCurve;
        this.overlayColor = overlayColor;
    }

    public String getName() {
        return name;
    }

    /**
     * Filters the pixels. A mutable bitmap is changed in place and returned; an immutable one is
     * copied first.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        if (colorMatrix == null && toneCurve == null && overlayColor == 0) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);

        int oa = overlayColor >>> 24;
        int or = (overlayColor >> 16) & 0xff;
        int og = (overlayColor >> 8) & 0xff;
        int ob = overlayColor & 0xff;
        float[] m = colorMatrix;

        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            if (m != null) {
                int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
                int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
                int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
                r = nr;
                g = ng;
                b = nb;
            }
            if (toneCurve != null) {
                r = toneCurve[r];
                g = toneCurve[g];
                b = toneCurve[b];
            }
            if (oa != 0) {
                r += (or - r) * oa / 255;
                g += (og - g) * oa / 255;
                b += (ob - b) * oa / 255;
            }
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
