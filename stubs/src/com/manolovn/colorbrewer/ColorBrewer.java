// Stand-in for the ColorBrewer palette library: a few of the published ColorBrewer palettes
// (sequential and diverging) with colours sampled across each.
package com.manolovn.colorbrewer;

public enum ColorBrewer {
    // Sequential
    YlGn("#ffffe5", "#f7fcb9", "#d9f0a3", "#addd8e", "#78c679", "#41ab5d", "#238443", "#006837", "#004529"),
    YlOrRd("#ffffcc", "#ffeda0", "#fed976", "#feb24c", "#fd8d3c", "#fc4e2a", "#e31a1c", "#bd0026", "#800026"),
    Blues("#f7fbff", "#deebf7", "#c6dbef", "#9ecae1", "#6baed6", "#4292c6", "#2171b5", "#08519c", "#08306b"),
    Purples("#fcfbfd", "#efedf5", "#dadaeb", "#bcbddc", "#9e9ac8", "#807dba", "#6a51a3", "#54278f", "#3f007d"),
    // Diverging
    Spectral("#9e0142", "#d53e4f", "#f46d43", "#fdae61", "#fee08b", "#ffffbf", "#e6f598", "#abdda4", "#66c2a5", "#3288bd", "#5e4fa2"),
    RdYlBu("#a50026", "#d73027", "#f46d43", "#fdae61", "#fee090", "#ffffbf", "#e0f3f8", "#abd9e9", "#74add1", "#4575b4", "#313695"),
    PiYG("#8e0152", "#c51b7d", "#de77ae", "#f1b6da", "#fde0ef", "#f7f7f7", "#e6f5d0", "#b8e186", "#7fbc41", "#4d9221", "#276419"),
    BrBG("#543005", "#8c510a", "#bf812d", "#dfc27d", "#f6e8c3", "#f5f5f5", "#c7eae5", "#80cdc1", "#35978f", "#01665e", "#003c30");

    private final String[] hexColors;

    ColorBrewer(String... hexColors) {
        this.hexColors = hexColors;
    }

    /**
     * count colours spread evenly from the first to the last colour of the palette, interpolated
     * between its neighbouring colours. A single colour is the middle of the palette.
     */
    public int[] getColorPalette(int count) {
        int[] colors = new int[Math.max(0, count)];
        int last = hexColors.length - 1;
        for (int i = 0; i < colors.length; i++) {
            float pos = count == 1 ? last / 2f : (float) i * last / (count - 1);
            int lo = (int) Math.floor(pos);
            int hi = Math.min(lo + 1, last);
            colors[i] = mix(parse(lo), parse(hi), pos - lo);
        }
        return colors;
    }

    /** Opaque ARGB of the palette colour at index. */
    private int parse(int index) {
        return 0xFF000000 | Integer.parseInt(hexColors[index].substring(1), 16);
    }

    /** Opaque colour t of the way from a to b, channel by channel. */
    private static int mix(int a, int b, float t) {
        int color = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = (a >> shift) & 0xff;
            int cb = (b >> shift) & 0xff;
            color |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return color;
    }
}
