/*
 * Robolectric tests that drive the photo editor and the text tool through real views and activity
 * results. open writes a solid PNG to a temporary folder, sets the editor-mode preference and
 * starts EditerMaker with that path, then waits until the background photo is drawn. pick taps a
 * sticker tool, checks that it started Sticker and feeds back a result, so the editor's result
 * handling runs as it would on a device. The main test goes through stickers, brightness, a filter
 * and saving in order, comparing pixels read with ShareTest.draw. The other tests check the MORE
 * layout and TextMaker's empty and saved cases.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.stickerview.StickerView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.EditerMaker;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Home;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ShareImage;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Sticker;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.TextMaker;

/** J5 EditerMaker (full and "MORE" mode) and J7 TextMaker. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void counters() {
        // The ad counters are static, so each test starts from the same values whatever ran
        // before.
        Home.adcount = 0;
        Home.adcountRepate = 3;
    }

    /** A solid PNG of the given size and colour, in the temporary folder. */
    private String png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // newFile refuses a name that already exists, so each name is used only once per test.
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Opens the editor as Erasering does, in the mode Home (NORMAL) or ShareImage (MORE) sets, with the photo in. */
    private EditerMaker open(String mode) throws Exception {
        Utils.setPref(RuntimeEnvironment.getApplication(), "FLAG_EDITOR_TYPE", mode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditerMaker.class)
                .putExtra("image_uri", png("photo.png", 300, 200, 0xFFC83C28));
        EditerMaker a = Robolectric.buildActivity(EditerMaker.class, intent).setup().get();
        final ImageView photo = a.findViewById(R.id.img_main_background);
        // The photo loads in the background, so the test idles for up to 10 s until the ImageView
        // has a drawable.
        assertTrue("photo not loaded", Host.idleUntil(() -> photo.getDrawable() != null, 10000));
        return a;
    }

    /** Taps the tool and answers the Sticker screen it started, as Android delivers a result. */
    private static void pick(Activity a, int tool, int code, String path) {
        a.findViewById(tool).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // Confirms the tool really launched Sticker before faking its answer; receiveResult then
        // hands the editor the result for that started intent.
        assertEquals(Sticker.class.getName(), started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, code, new Intent().putExtra("emoji_path", path));
    }

    @Test
    public void editorStickersAdjustFilterSave() throws Exception {
        EditerMaker a = open("NORMAL");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());

        // Stickers: a cancelled result and an empty path add nothing; 333 goes to canvasView, 334 to canvasViewB.
        final ViewGroup canvas = a.findViewById(R.id.canvasView);
        final ViewGroup canvasB = a.findViewById(R.id.canvasViewB);
        String green = png("s1.png", 40, 40, 0xFF20C020);
        pick(a, R.id.img_sticker, Activity.RESULT_CANCELED, green);
        pick(a, R.id.img_sticker, Activity.RESULT_OK, "");
        pick(a, R.id.img_sticker, Activity.RESULT_OK, green);
        // Only the third pick should add a view; the counts of 1 below show that the first two
        // added none.
        assertTrue(Host.idleUntil(() -> canvas.getChildCount() > 0, 10000));
        pick(a, R.id.img_women, Activity.RESULT_OK, png("s2.png", 40, 40, 0xFF2020C0));
        assertTrue(Host.idleUntil(() -> canvasB.getChildCount() > 0, 10000));
        // Idles half a second more so that any late extra sticker would appear before the counts
        // are checked.
        Host.idleUntil(() -> false, 500);
        assertEquals(1, canvas.getChildCount());
        assertEquals(1, canvasB.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerView && canvasB.getChildAt(0) instanceof StickerView);

        // Brightness bar: the drawn photo changes (a point left of the stickers).
        final ImageView photo = a.findViewById(R.id.img_main_background);
        a.findViewById(R.id.img_adj).performClick();
        // The same pixel is read before and after moving the bar to 170, and the two values must
        // differ.
        int plain = ShareTest.draw(photo).getPixel(30, 140);
        ((SeekBar) a.findViewById(R.id.seek_adj_brightness)).setProgress(170);
        int bright = ShareTest.draw(photo).getPixel(30, 140);
        assertNotEquals(plain, bright);

        // A filter thumbnail (after the 1 s delay and the thumbnails) changes the photo's pixels.
        a.findViewById(R.id.img_insta).performClick();
        final RecyclerView strip = a.findViewById(R.id.recyclerView_insta);
        // Needs at least two cells, because the cell at index 1 is the one tapped.
        assertTrue("no filters", Host.idleUntil(() -> strip.getAdapter() != null && strip.getChildCount() > 1, 15000));
        View thumb = strip.getChildAt(1);
        // The name label must have a height and the cell must sit inside the strip, or the name
        // would be cut off.
        assertTrue("filter name hidden", thumb.findViewById(R.id.txt_filter_name).getHeight() > 0 && thumb.getBottom() <= strip.getHeight());
        float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the cell's centre make a single tap for the strip's
        // touch handling.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        int filtered = ShareTest.draw(photo).getPixel(30, 140);
        assertNotEquals(bright, filtered);

        // Save: ShareImage gets a file showing the canvas.
        a.findViewById(R.id.ll_next).performClick();
        final Intent[] next = new Intent[1];
        // Saving can finish later, so the test idles until a started activity with a component
        // appears.
        assertTrue("no ShareImage", Host.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 10000));
        assertEquals(ShareImage.class.getName(), next[0].getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next[0].getStringExtra("image_uri"));
        assertNotNull(saved);
        // sameAs compares the size and every pixel, so the file must match the main frame as it is
        // drawn now.
        assertTrue("saved file is not the canvas", saved.sameAs(ShareTest.draw(a.findViewById(R.id.layout_main_frame))));
        // The saved pixel equals the filtered one, so the filter was in place when the image was
        // saved.
        assertEquals(filtered, saved.getPixel(30, 140));
    }

    @Test
    public void editorMoreModeOpensMagicBrush() throws Exception {
        EditerMaker a = open("MORE");
        // In MORE mode the brush panel shows and the tool menu is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bursh).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_menu).getVisibility());
    }

    @Test
    public void textMakerSavesTextAndRefusesEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextMaker.class);
        TextMaker a = Robolectric.buildActivity(TextMaker.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edt_text)).setText("   ");
        a.findViewById(R.id.ll_next).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getResultIntent());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.edt_text)).setText("Hello");
        a.findViewById(R.id.ll_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap text = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("text_path"));
        int opaque = 0;
        for (int y = 0; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                // The top byte of an ARGB pixel is its alpha, so >>> 24 == 255 counts fully opaque
                // pixels. The background is transparent, so any such pixel comes from the drawn
                // text.
                opaque += (text.getPixel(x, y) >>> 24) == 255 ? 1 : 0;
            }
        }
        assertTrue("no opaque pixels", opaque > 0);
    }
}
