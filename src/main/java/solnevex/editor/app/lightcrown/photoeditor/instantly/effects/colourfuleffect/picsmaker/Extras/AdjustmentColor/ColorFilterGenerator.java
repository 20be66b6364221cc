package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.AdjustmentColor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's adjustment bars. Every value runs from -100 to 100 and 0 gives
 * the identity, so the photo is unchanged.
 */
public class ColorFilterGenerator {

    /** Adds value (out of 255) to red, green and blue together. */
    public static ColorFilter adjustBrightness(int value) {
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }

    /** Scales the channels around mid-grey: -100 gives flat grey, 100 doubles the contrast. */
    public static ColorFilter adjustContrast(int value) {
        float scale = 1f + value / 100f;
        float shift = 127.5f * (1f - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0});
    }

    /** -100 turns the photo grey, 100 doubles the saturation. */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + value / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Scales the channels by 2^(value/100): -100 halves them, 100 doubles them. */
    public static ColorFilter adjustExposure(int value) {
        float scale = (float) Math.pow(2, value / 100d);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Turns the hue by value degrees, keeping the luminance. */
    public static ColorFilter adjustHue(int value) {
        double angle = Math.toRadians(value);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        return new ColorMatrixColorFilter(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * (-lumB) + sin * -0.283f, 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Multiplies the channels by r/255, g/255 and b/255, so white is the identity. */
    public static ColorFilter adjustTemperature(int r, int g, int b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r / 255f, g / 255f, b / 255f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
