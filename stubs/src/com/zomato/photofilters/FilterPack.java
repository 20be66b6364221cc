// Stand-in for the photofilters library's FilterPack: the list of ready-made filters.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Six filters, each with its own look.
 */
public class FilterPack {

    /**
     * Builds its own six filters from colour matrices, tone curves and overlays, unlike the
     * photofilters library, whose getFilterPack returns its own larger set of named filters made
     * from subfilters.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();

        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        filters.add(new Filter("Mono", mono.getArray(), curve(1.2f, 0), 0));

        filters.add(new Filter("Sepia", new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}, null, 0));

        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.8f);
        filters.add(new Filter("Vivid", vivid.getArray(), sCurve(), 0));

        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 1f, 1.2f, 1f);
        filters.add(new Filter("Cool", cool.getArray(), null, 0x3000A0FF));

        filters.add(new Filter("Golden", null, curve(1.1f, 12), 0x50FF9900));

        ColorMatrix fade = new ColorMatrix();
        fade.setSaturation(0.5f);
        filters.add(new Filter("Fade", fade.getArray(), curve(0.7f, 60), 0));

        return filters;
    }

    /** Linear curve: out = in * gain + lift, clamped. */
    private static int[] curve(float gain, int lift) {
        int[] c = new int[256];
        for (int i = 0; i < 256; i++) {
            c[i] = Math.max(0, Math.min(255, Math.round(i * gain + lift)));
        }
        return c;
    }

    /** Contrast S-curve: darker shadows, brighter highlights. */
    private static int[] sCurve() {
        int[] c = new int[256];
        for (int i = 0; i < 256; i++) {
            double x = i / 255.0;
            double y = x * x * (3 - 2 * x);
            c[i] = (int) Math.round(y * 255);
        }
        return c;
    }
}
