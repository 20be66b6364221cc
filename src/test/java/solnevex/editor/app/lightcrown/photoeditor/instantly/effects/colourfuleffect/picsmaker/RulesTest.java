/*
 * Checks the app's building blocks on real bitmaps without any activity: colour filters, the
 * glitch effect, the eraser, brush and sticker views, trianglify, the colour seek bar, and the
 * preference and share helpers. Views are fed touches with stroke() or event() and then drawn with
 * shot(), which measures and lays a view out at a fixed size and paints it into a bitmap, so
 * results are read as pixel colour or alpha. A filter is judged by drawing a solid bitmap through
 * a Paint that carries it, and near() allows one step of rounding per channel.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.manolovn.colorbrewer.ColorBrewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.AdjustmentColor.ColorFilterGenerator;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect.LoadBrush;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect.OverlayBrushView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.EraserView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Glitcher;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.BrewerColorGenerator;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.PointGeneratorFactory;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.trianglify.TrianglifyView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.colorSeekBar.ColorSeekBar;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.stickerview.StickerView;

/** The rules the jobs rest on: the app's own filters, glitch, views and helpers, on real pixels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application is the context for every view and helper built here.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void colorFilters() {
        // Every filter in the list is expected to leave this colour unchanged, within one step per
        // channel.
        int c = 0xFF336699;
        ColorFilter[] identities = {ColorFilterGenerator.adjustBrightness(0), ColorFilterGenerator.adjustContrast(0),
                ColorFilterGenerator.adjustSaturation(0), ColorFilterGenerator.adjustExposure(0),
                ColorFilterGenerator.adjustHue(0), ColorFilterGenerator.adjustTemperature(255, 255, 255)};
        for (ColorFilter f : identities) {
            near(c, filtered(c, f));
        }
        // 0x64 is 100 in each channel; brightness +50 must lift red past 140.
        int grey = 0xFF646464; // 100
        assertTrue(Color.red(filtered(grey, ColorFilterGenerator.adjustBrightness(50))) > 140);
        // Contrast +50 spreads values away from the middle: 0xC0 (192) must rise above 215 and
        // 0x40 (64) must fall below 40.
        assertTrue(Color.red(filtered(0xFFC0C0C0, ColorFilterGenerator.adjustContrast(50))) > 215);
        assertTrue(Color.red(filtered(0xFF404040, ColorFilterGenerator.adjustContrast(50))) < 40);
        // Fully desaturated red must come out grey, with three equal channels, and darker than
        // 128.
        int desaturated = filtered(Color.RED, ColorFilterGenerator.adjustSaturation(-100));
        near(Color.rgb(Color.red(desaturated), Color.red(desaturated), Color.red(desaturated)), desaturated);
        assertTrue(Color.red(desaturated) < 128);
        assertTrue(Color.red(filtered(grey, ColorFilterGenerator.adjustExposure(50))) > 130);
        // A hue turn of 120 takes red towards green, so green must beat each of the other channels
        // by more than 50.
        int turned = filtered(Color.RED, ColorFilterGenerator.adjustHue(120));
        assertTrue(Color.green(turned) > Color.red(turned) + 50 && Color.green(turned) > Color.blue(turned) + 50);
        // A warm setting with a blue factor of 71 out of 255: grey 100 must drop below 40 in blue
        // while red keeps at least 99.
        int warm = filtered(grey, ColorFilterGenerator.adjustTemperature(255, 163, 71));
        assertTrue(Color.blue(warm) < 40 && Color.red(warm) >= 99);
    }

    @Test
    public void glitch() {
        Bitmap src = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawCircle(32, 32, 20, paint);
        // Equal arguments give equal bitmaps, while changing only the second argument from 7 to 8
        // gives a different one, so the output is fixed by its arguments.
        Bitmap a = Glitcher.glitch(src, 60, 7, 30, 80);
        assertTrue(a.sameAs(Glitcher.glitch(src, 60, 7, 30, 80)));
        assertFalse(a.sameAs(Glitcher.glitch(src, 60, 8, 30, 80)));
        assertEquals(64, a.getWidth());
        assertEquals(64, a.getHeight());
        // Never null: no damage, the most damage, and a source JPEG cannot hold (ALPHA_8 does not compress).
        assertNotNull(Glitcher.glitch(src, 0, 1, 0, 1));
        assertNotNull(Glitcher.glitch(src, 100, 1, 5000, 100));
        Bitmap alpha = Bitmap.createBitmap(8, 8, Bitmap.Config.ALPHA_8);
        Bitmap copy = Glitcher.glitch(alpha, 50, 1, 10, 80);
        // Even for a source that can't be compressed, the result keeps the source's width.
        assertEquals(8, copy.getWidth());
    }

    @Test
    public void eraserUndoRedo() {
        Bitmap red = solid(Color.RED, 100, 100);
        EraserView view = new EraserView(ctx, red, 100);
        assertEquals(Color.RED, shot(view, 100, 100).getPixel(50, 50));
        // A horizontal stroke at y=50 from x=10 to x=90: the centre turns transparent, while (50,
        // 5), far above it, stays red.
        stroke(view, 10, 50, 90, 50);
        Bitmap erased = shot(view, 100, 100);
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)));
        assertEquals(Color.RED, erased.getPixel(50, 5));
        // Undo brings the stroke's pixels back and redo clears them again, each checked at the
        // centre.
        view.onClickUndo();
        assertEquals(Color.RED, shot(view, 100, 100).getPixel(50, 50));
        view.onClickRedo();
        assertEquals(0, Color.alpha(shot(view, 100, 100).getPixel(50, 50)));
    }

    @Test
    public void brushStrokes() {
        OverlayBrushView view = new OverlayBrushView(ctx, null);
        // With this flag false the view takes touches; once it is set to true further down, the
        // touch down is refused and nothing is painted.
        view.ontouchoverlayWhenBrushView = false;
        view.setBrushResFoundMap(LoadBrush.loadBrushInstance(ctx).loadBrushInstance(0));
        // Two strokes, at rows 150 and 50; each row must then have more than 100 of its 200 pixels
        // painted.
        assertTrue(stroke(view, 20, 150, 180, 150));
        assertTrue(stroke(view, 20, 50, 180, 50));
        Bitmap two = shot(view, 200, 200);
        assertTrue(painted(two, 150) > 100 && painted(two, 50) > 100);
        // UndoBrush removes only the latest stroke, the one at row 50, and leaves row 150 painted.
        view.UndoBrush();
        Bitmap one = shot(view, 200, 200);
        assertTrue(painted(one, 150) > 100);
        assertEquals(0, painted(one, 50));
        // After ClearAllBrushes no stroke is left, so row 150 is empty too.
        view.ClearAllBrushes();
        assertEquals(0, painted(shot(view, 200, 200), 150));
        view.ontouchoverlayWhenBrushView = true;
        assertFalse(stroke(view, 20, 150, 180, 150));
        assertEquals(0, painted(shot(view, 200, 200), 150));
    }

    @Test
    public void stickerListener() {
        StickerView sticker = new StickerView(ctx);
        sticker.setBitmap(solid(Color.RED, 40, 40)); // placed at 50..150 in a 200x200 view
        final int[] deletes = {0};
        final StickerView[] edited = {null};
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                deletes[0]++;
            }

            @Override
            public void onEdit(StickerView stickerView) {
                edited[0] = stickerView;
            }
        });
        // The centre (100, 100) lies inside the placed bitmap, so it is drawn red.
        assertEquals(Color.RED, shot(sticker, 200, 200).getPixel(100, 100));
        sticker.setInEdit(true);
        // In edit mode a down at (50, 50), the bitmap's top-left corner, is consumed and counted
        // as one delete.
        assertTrue(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50)));
        assertEquals(1, deletes[0]);
        // While in edit mode, a down in the middle doesn't report an edit.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        assertNull(edited[0]);
        sticker.setInEdit(false);
        // Out of edit mode, the same touch reports this very view as edited and adds no delete.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        assertSame(sticker, edited[0]);
        assertEquals(1, deletes[0]);
        // The hue filter is applied to the sticker's drawing, so the red centre must now read as
        // mostly green.
        sticker.setColorFilter(ColorFilterGenerator.adjustHue(120));
        int drawn = shot(sticker, 200, 200).getPixel(100, 100);
        assertTrue(Color.green(drawn) > Color.red(drawn) + 50);
    }

    @Test
    public void trianglify() {
        for (PointGeneratorFactory.Type type : PointGeneratorFactory.Type.values()) {
            // Each type's string form must parse back to the same enum constant.
            assertSame(type, PointGeneratorFactory.from(type.toString()));
        }
        TrianglifyView view = new TrianglifyView(ctx, null);
        Bitmap before = shot(view, 200, 200);
        // A new cell size must change the drawing, and so must a new colour generator built on the
        // fifth ColorBrewer palette.
        view.getDrawable().setCellSize(30);
        Bitmap smaller = shot(view, 200, 200);
        assertFalse(before.sameAs(smaller));
        view.getDrawable().setColorGenerator(new BrewerColorGenerator(ColorBrewer.values()[4]));
        assertFalse(smaller.sameAs(shot(view, 200, 200)));
    }

    @Test
    public void colorSeekBar() {
        ColorSeekBar bar = new ColorSeekBar(ctx, null);
        final int[] heard = new int[2];
        bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The listener keeps the last bar position and colour it was given, so each
                // setColorBarPosition call can be checked right after it.
                heard[0] = colorBarPosition;
                heard[1] = color;
            }
        });
        bar.setColorBarPosition(0);
        assertEquals(0, heard[0]);
        // At position 0 the colour is blue, leading red by more than 50 and also beating green.
        assertTrue(Color.blue(heard[1]) > Color.red(heard[1]) + 50 && Color.blue(heard[1]) > Color.green(heard[1]));
        bar.setColorBarPosition(50);
        // Position 50 must give opaque white exactly.
        assertEquals(0xFFFFFFFF, heard[1]);
        bar.setColorBarPosition(100);
        assertEquals(100, heard[0]);
        int c = heard[1];
        // At position 100 the colour runs red over green over blue, with green leading blue by
        // more than 50.
        assertTrue(Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c) + 50);
    }

    @Test
    public void utils() throws Exception {
        // Saving a null bitmap yields null and no file.
        assertNull(Utils.savePicture(ctx, null, "KGF_Light_null", 100, "png"));
        // String and int values come back by key, and a key never set yields the given default.
        Utils.setPref(ctx, "RULE_S", "v");
        Utils.setPref(ctx, "RULE_I", 7);
        assertEquals("v", Utils.getPref(ctx, "RULE_S", "d"));
        assertEquals(7, Utils.getPref(ctx, "RULE_I", 0));
        assertEquals("d", Utils.getPref(ctx, "RULE_NONE", "d"));

        // Three known bytes, so the shared content can be read back and compared.
        File file = new File(ctx.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // While the target package is absent, the helper only shows a "not installed" toast and
        // starts nothing.
        ChangeConstants.shareImageDialog(activity, file.getAbsolutePath(), "com.whatsapp");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not installed"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Installing a package of that name in the shadow package manager makes the same call send
        // the file.
        shadowOf(ctx.getPackageManager()).installPackage(info);
        ChangeConstants.shareImageDialog(activity, file.getAbsolutePath(), "com.whatsapp");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content uri, not a file path, and reading it through the content
        // resolver gives back the bytes written.
        assertEquals("content", uri.getScheme());
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            assertEquals(1, in.read());
            assertEquals(2, in.read());
        }
    }

    // --- helpers ---

    private static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the colour, alpha included.
        b.eraseColor(color);
        return b;
    }

    /** The colour a Paint with the filter draws for a pixel of colour c. */
    private static int filtered(int c, ColorFilter filter) {
        // An inner pixel of the small bitmap is read as the filtered colour of c.
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(solid(c, 4, 4), 0, 0, paint);
        return out.getPixel(1, 1);
    }

    private static void near(int expected, int actual) {
        // Checks each of the four 8-bit channels, alpha included, allowing a difference of 1 for
        // rounding: 0xFF336699 and 0xFF34669A pass, 0xFF356699 does not.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " != " + Integer.toHexString(expected),
                    Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 1);
        }
    }

    /** Lays the view out at w x h and returns what it draws. */
    private static Bitmap shot(View view, int w, int h) {
        // EXACTLY specs force the size given, whatever the view would measure on its own.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Pixels of row y that are not transparent. */
    private static int painted(Bitmap b, int y) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            // Any alpha above 0 counts, so a partly drawn pixel counts in full; for a 200-wide row
            // the result runs from 0 to 200.
            n += Color.alpha(b.getPixel(x, y)) > 0 ? 1 : 0;
        }
        return n;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Both times are 0; only the action and position carry meaning for these tests.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** A finger from (x0, y0) to (x1, y1); true if the view took the touch down. */
    private static boolean stroke(View view, float x0, float y0, float x1, float y1) {
        // Only the down's return value is kept; the finger then moves through the midpoint to the
        // end and lifts there.
        boolean taken = view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
        return taken;
    }
}
