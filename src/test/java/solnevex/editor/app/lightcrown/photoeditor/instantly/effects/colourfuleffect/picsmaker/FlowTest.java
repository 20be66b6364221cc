/*
 * Drives the app's screens as a user would under Robolectric, and checks each hand-off by the
 * Intent a screen starts. Each test builds an activity, acts on its views, then reads the
 * activities it started from the shadow. next() runs the main looper through Host until an intent
 * with a component appears, and launch() wraps Splash and answers any permission request on the
 * way. Static state in Home and Utils is reset before every test. A temporary folder holds the
 * PNGs that Crop and Erasering read by file path, and results are judged by pixel colour against
 * the known red and blue halves of png().
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.PhotoPickerHelper.Config;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Crop;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.EditerMaker;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Erasering;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Home;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Privacy_policy;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Splash;
import webhost.ContentServer;

/** J1-J4 and J13: launch, the home menu, crop, erase and the privacy policy, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so pictures written by png()
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        // These ad counters are static and live as long as the JVM, so a value set by one test
        // would leak into the next; starting from 3 also lets
        // homePickStartsCropAndAdSettingsArrive treat a change to 5 as proof that the settings
        // arrived.
        Home.adcount = 0;
        Home.adcountRepate = 3;
        Utils.progressDialogDismiss(); // the app's one dialog is static: drop one left by an earlier test
    }

    /** Idles until the activity starts one with a component (the host's permission request has none). */
    static Intent next(Activity a) throws InterruptedException {
        // A one-element array lets the lambda hand the found intent out, because a captured local
        // must be effectively final.
        Intent[] n = new Intent[1];
        Host.idleUntil(() -> {
            Intent i;
            // Drains the started-activity queue: an intent with no component is taken off and
            // skipped, so it can't be returned by this or a later call; the first one with a
            // component ends the wait.
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    n[0] = i;
                    return true;
                }
            }
            return false;
        }, 20000);
        // If 20 s of idling turns up nothing, the test fails with the class name of the screen
        // that stayed put.
        assertNotNull(a.getClass().getSimpleName() + " opened nothing", n[0]);
        return n[0];
    }

    static void assertOpens(Class<?> screen, Intent i) {
        // Only the target class name is compared, so extras, flags and action don't affect this
        // check.
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    static SharedPreferences prefs() {
        // Opens the preferences file by name in private mode, so tests can read the values the app
        // has stored, such as frame_file_total_count.
        return RuntimeEnvironment.getApplication().getSharedPreferences("KGF_Light_prefs", Context.MODE_PRIVATE);
    }

    /** A w x h PNG: the left half red, the right half blue. */
    File png(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // The clip limits the second fill to x from w/2 up to w; for png(400, 200) columns 0..199
        // stay red and 200..399 turn blue.
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(Color.BLUE);
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so pixels decode back exactly as drawn and colour asserts can use
            // equality.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Launches Splash as the launcher does, says "allow" to the permission request, returns what it opens. */
    static Intent launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // Peeks instead of popping, so a start that isn't a permission request stays queued for
        // next() below.
        Intent ask = shadowOf(splash).peekNextStartedActivity();
        if (ask != null && ask.getComponent() != null && PermissionsActivity.class.getName().equals(ask.getComponent().getClassName())) {
            // The request has a component, so next() would return it; it is popped here so next()
            // finds the screen Splash opens after the grant.
            shadowOf(splash).getNextStartedActivity();
            PermissionsActivity p = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
            ShadowActivity.PermissionsRequest r = shadowOf(p).getLastRequestedPermission();
            // The grant is made in the shadow application as well as sent as a result, so later
            // permission checks pass and not only the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, so the results array matches the
            // permissions array in length.
            int[] granted = new int[r.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Delivering the result is what lets Splash go on to its next screen.
            p.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        }
        return next(splash);
    }

    static void deleteTree(File f) {
        // Children go first because File.delete fails on a non-empty folder; a missing path gives
        // null from listFiles, and its delete then simply returns false.
        File[] in = f.listFiles();
        if (in != null) {
            for (File c : in) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    @Test
    public void splashUnpacksFramesOnceThenOpensHome() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File frames = new File(cache, "frames");
        // Removing any earlier extraction makes the first launch below unpack the frames fresh.
        deleteTree(frames);
        assertOpens(Home.class, launch());
        // The filter counts only .data files, so folders and other names are left out of the 3.
        File[] emojis = new File(frames, "emojis").listFiles((d, n) -> n.endsWith(".data"));
        assertNotNull(emojis);
        assertEquals(3, emojis.length);
        assertTrue(new File(frames, "blend/3.data").isFile());
        assertFalse("the copied zip is removed", new File(cache, "frames.zip").exists());
        // 5 folders + 15 .data files, stored so the next launch can skip the copy
        assertEquals(20, prefs().getInt("frame_file_total_count", -1));

        // Same count stored and found: no new copy, so a changed frame stays as it is.
        File marked = new File(frames, "emojis/1.data");
        // The real bytes are kept so the finally block can put them back for later launches in
        // this run.
        byte[] original = Files.readAllBytes(marked.toPath());
        byte[] marker = "marker".getBytes("UTF-8");
        Files.write(marked.toPath(), marker);
        try {
            assertOpens(Home.class, launch());
            // The marker is still there, so the second launch did not overwrite the file.
            assertArrayEquals(marker, Files.readAllBytes(marked.toPath()));
        } finally {
            Files.write(marked.toPath(), original);
        }

        // A stored count that differs re-extracts, and what is stored then is the real count.
        Utils.setPref(RuntimeEnvironment.getApplication(), "frame_file_total_count", 1);
        assertOpens(Home.class, launch());
        assertEquals(20, prefs().getInt("frame_file_total_count", -1));
    }

    @Test
    public void homePickStartsCropAndAdSettingsArrive() throws Exception {
        // Home fetches its ad settings over http; serve() routes those requests to the local
        // server, and the finally block stops it even when an assert fails.
        ContentServer server = Host.serve();
        try {
            // Seeded with "MORE" so the pick below can be seen to change it.
            Utils.setPref(RuntimeEnvironment.getApplication(), "FLAG_EDITOR_TYPE", "MORE");
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            // adcountRepate starts at 3 from reset(); only once the fetched settings are applied
            // does it become 5, and the two stored defaults are checked after that.
            assertTrue("ads.json not read", Host.idleUntil(() -> Home.adcountRepate == 5, 10000));
            assertEquals("2", prefs().getString("DEFAULT_ADS", null));
            assertEquals("1", prefs().getString("DEFAULT_Loader", null));

            // gallery: the picked content uri goes to Crop
            home.findViewById(R.id.btn_gallery).performClick();
            Intent pick = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // Answers the picker as if this content uri were chosen; Home then starts Crop with
            // the uri as a string extra.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadowOf(home).getNextStartedActivity();
            assertOpens(Crop.class, crop);
            assertEquals(picked.toString(), crop.getStringExtra("image_uri"));
            assertNotEquals("MORE", prefs().getString("FLAG_EDITOR_TYPE", "MORE"));

            // a cancelled capture starts nothing
            home.findViewById(R.id.btn_camera).performClick();
            // The cancel answers and pops the capture request; with RESULT_CANCELED Home must
            // start nothing more.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(home).getNextStartedActivity());

            // camera: the capture's output file goes to Crop
            home.findViewById(R.id.btn_camera).performClick();
            Intent capture = shadowOf(home).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // Home names the output file in EXTRA_OUTPUT and the OK result carries no data, so
            // Crop's uri has to end with that file's last path segment.
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
            crop = shadowOf(home).getNextStartedActivity();
            assertOpens(Crop.class, crop);
            assertTrue(crop.getStringExtra("image_uri").endsWith("/" + output.getLastPathSegment()));
        } finally {
            server.stop();
        }
    }

    /** Opens Crop on the picture, clicks the given buttons, then done; returns the PNG that Erasering gets. */
    Bitmap crop(File picture, int... buttons) throws Exception {
        // Here image_uri carries a plain file path, not a content uri.
        Crop crop = Robolectric.buildActivity(Crop.class, new Intent().putExtra("image_uri", picture.getPath())).setup().get();
        View view = crop.findViewById(R.id.cropimageview);
        // The picture loads asynchronously, so clicks made before a drawable appears would act on
        // an empty view.
        assertTrue(Host.idleUntil(() -> ((android.widget.ImageView) view).getDrawable() != null, 10000));
        // Buttons are clicked in the order given; the tests pass free crop first, then an aspect
        // or rotate button.
        for (int id : buttons) {
            crop.findViewById(id).performClick();
        }
        crop.findViewById(R.id.btn_done).performClick();
        Intent i = next(crop);
        assertOpens(Erasering.class, i);
        // Erasering gets the saved file's path in image_uri; decoding it proves the crop really
        // wrote an image.
        Bitmap out = BitmapFactory.decodeFile(i.getStringExtra("image_uri"));
        assertNotNull(out);
        return out;
    }

    @Test
    public void cropSquareAndRotateOpenErasering() throws Exception {
        File picture = png(400, 200);
        // A 1:1 crop of 400x200 keeps the full height and the centre columns 100..299, so x 0..99
        // of the result are red and 100..199 are blue.
        Bitmap square = crop(picture, R.id.free_crop_btn, R.id.crop_11_btn);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.RED, square.getPixel(50, 100)); // the centre 200x200: half red, half blue
        assertEquals(Color.BLUE, square.getPixel(150, 100));

        // A quarter turn clockwise moves the left edge to the top: the result is 200 wide and 400
        // tall, red for y below 200 and blue beyond.
        Bitmap turned = crop(picture, R.id.free_crop_btn, R.id.frm_rotate);
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(100, 50)); // a quarter turn clockwise: red on top
        assertEquals(Color.BLUE, turned.getPixel(100, 350));
    }

    @Test
    public void cropAndEraseWithoutImageStayOnScreen() throws Exception {
        // Never created, so both screens get a path that names no file.
        File missing = new File(tmp.getRoot(), "missing.png");
        Crop crop = Robolectric.buildActivity(Crop.class, new Intent().putExtra("image_uri", missing.getPath())).setup().get();
        crop.findViewById(R.id.btn_done).performClick();
        // Saving happens off the main thread, so the toast only shows after the looper has run.
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Failed to save the image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());

        // No image arrives, so there is no eraser view: the bars and buttons do nothing.
        Erasering eraser = Robolectric.buildActivity(Erasering.class, new Intent().putExtra("image_uri", missing.getPath())).setup().get();
        // The condition never holds, so this simply runs the looper for 300 ms and lets the failed
        // load settle first.
        Host.idleUntil(() -> false, 300);
        ((SeekBar) eraser.findViewById(R.id.seekbar_cursor_offset)).setProgress(300);
        ((SeekBar) eraser.findViewById(R.id.seekbar_eraser_size)).setProgress(20);
        // With no eraser view, undo, redo and next must neither start a screen nor close the
        // activity.
        for (int id : new int[]{R.id.ll_undo, R.id.ll_redo, R.id.ll_next}) {
            eraser.findViewById(id).performClick();
        }
        Host.idleUntil(() -> false, 300);
        assertNull(shadowOf(eraser).getNextStartedActivity());
        assertFalse(eraser.isFinishing());
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant; the event is recycled after dispatch
        // because obtain() takes it from a pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void eraseStrokeIsSavedAndOpensEditor() throws Exception {
        File picture = png(200, 200);
        Erasering eraser = Robolectric.buildActivity(Erasering.class, new Intent().putExtra("image_uri", picture.getPath())).setup().get();
        ViewGroup layout = eraser.findViewById(R.id.eraserviewLayout);
        // The eraser view is added to the layout only after the picture loads, so the wait is for
        // both a child and a laid-out width.
        assertTrue("no eraser view", Host.idleUntil(() -> layout.getChildCount() > 0 && layout.getWidth() > 0, 10000));
        View eraserView = layout.getChildAt(0);
        int w = layout.getWidth();
        // The stroke runs across the middle height, from 10% to 90% of the width.
        int y = w / 2;
        touch(eraserView, MotionEvent.ACTION_DOWN, w * 0.1f, y);
        touch(eraserView, MotionEvent.ACTION_MOVE, w * 0.5f, y);
        touch(eraserView, MotionEvent.ACTION_MOVE, w * 0.9f, y);
        touch(eraserView, MotionEvent.ACTION_UP, w * 0.9f, y);

        eraser.findViewById(R.id.ll_next).performClick();
        Intent i = next(eraser);
        assertOpens(EditerMaker.class, i);
        Bitmap saved = BitmapFactory.decodeFile(i.getStringExtra("image_uri"));
        assertNotNull(saved);
        for (float f : new float[]{0.1f, 0.3f, 0.7f, 0.9f}) {
            // Alpha 0 at four points along the line shows the stroke cleared the pixels rather
            // than painting over them.
            assertEquals("erased at " + f, 0, Color.alpha(saved.getPixel((int) (w * f), y)));
        }
        // (w/4, w/8) lies in the red left half well above the stroke, and (3w/4, 7w/8) in the blue
        // right half well below it.
        assertEquals(Color.RED, saved.getPixel(w / 4, w / 8)); // away from the stroke the photo stays
        assertEquals(Color.BLUE, saved.getPixel(w * 3 / 4, w * 7 / 8));
    }

    @Test
    public void privacyPolicyLoadsPageAndDismissesDialog() {
        Privacy_policy policy = Robolectric.buildActivity(Privacy_policy.class).setup().get();
        WebView web = policy.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://policy.example/privacy", url);
        // Robolectric's WebView loads nothing, so the test calls the client's onPageFinished
        // itself, and that call must dismiss the loading dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(dialog.isShowing());

        policy.findViewById(R.id.ll_next).performClick();
        Intent store = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Activity checking is still off, so the store intent is recorded even though nothing
        // could handle it.
        assertTrue(store.getDataString().startsWith("market://details?id=" + policy.getPackageName()));

        // With no app store to take it, the listing opens in a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + policy.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers a browser for exactly the listing intent, so only the fallback can resolve.
        shadowOf(policy.getPackageManager()).addResolveInfoForIntent(listing, browser);
        policy.findViewById(R.id.ll_next).performClick();
        // Comparing the data uri shows the fallback is the intent that was started.
        assertEquals(listing.getData(), shadowOf(policy).getNextStartedActivity().getData());
    }
}
