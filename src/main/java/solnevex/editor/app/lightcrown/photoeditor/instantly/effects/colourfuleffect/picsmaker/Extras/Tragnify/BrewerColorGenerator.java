package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify;

import com.manolovn.colorbrewer.ColorBrewer;

/**
 * Colours the trianglify mesh with a palette laid diagonally across the view: its first colour at
 * the top left, its last at the bottom right.
 */
public class BrewerColorGenerator {
    private static final int STEPS = 100;
    private final int[] palette;

    public BrewerColorGenerator(ColorBrewer colorBrewer) {
        palette = colorBrewer.getColorPalette(STEPS + 1);
    }

    /** The colour at fx, fy, each a fraction (0-1) of the view's width and height. */
    public int getColor(float fx, float fy) {
        float t = Math.max(0, Math.min(1, (fx + fy) / 2));
        return palette[Math.round(t * STEPS)];
    }
}
