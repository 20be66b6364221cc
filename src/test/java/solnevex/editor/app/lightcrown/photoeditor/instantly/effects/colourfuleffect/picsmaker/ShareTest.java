/*
 * Robolectric tests that drive the share screen, the shape-crop screen, the glitch screen, the
 * saved-pictures album and the full-screen pager, checking what each one starts, shows and writes.
 * setUp points the static ChangeConstants.Dir_saved_path at a folder under this test's temporary
 * root, held in the static dir, and tearDown puts the old path back. Because of this, saved() and
 * the album see only files a test made itself. The static helpers build a 200x200 red-over-blue
 * PNG, find the next started activity that has a component, wait for one of a given class, tap
 * list cells with real touch events and render views into bitmaps.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.Adapter_Image;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.EditerMaker;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.GlitchEffect;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Home;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ImageListPager;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.MoreEffect;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.MyWorkAlbum;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ShareImage;

/** J8 share, J9 shape crop, J10 glitch, J11 album, J12 pager; saved pictures go to a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String savedPath;
    /**
     * Static so the static helper saved() can read it; setUp points it at a new temporary folder
     * before each test, but does not create that folder.
     */
    static File dir;

    @Before
    public void setUp() {
        // Home holds these counters as statics, so they are set to fixed values here rather than
        // left as an earlier test left them.
        Home.adcount = 0;
        Home.adcountRepate = 3;
        // Kept so tearDown can restore the path that other tests expect.
        savedPath = ChangeConstants.Dir_saved_path;
        dir = new File(tmp.getRoot(), "KGF Light");
        // Screens that save read this static path, so from here on they write under the temporary
        // folder.
        ChangeConstants.Dir_saved_path = dir.getAbsolutePath() + "/";
    }

    @After
    public void tearDown() {
        ChangeConstants.Dir_saved_path = savedPath;
    }

    /** A 200x200 PNG, red on top and blue below. */
    static File photo(File folder, String name) throws Exception {
        // The whole bitmap is filled red, then the clip limits the second fill to rows 100-199, so
        // the top half stays red and the bottom half turns blue; tests use this split to tell the
        // top of a picture from its bottom.
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        c.clipRect(0, 100, 200, 200);
        c.drawColor(Color.BLUE);
        // Creates missing parent folders too, so callers can pass a subfolder that does not exist
        // yet.
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality value, so the colours read back exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The KGF_Light*.png files in the save folder. */
    static File[] saved() {
        // The name test is case-sensitive and only looks at the top level, so KGF_Light_4.PNG and
        // files in subfolders are not counted.
        File[] files = dir.listFiles((d, n) -> n.startsWith("KGF_Light") && n.endsWith(".png"));
        // listFiles returns null when the folder does not exist yet, for example before anything
        // has been saved; callers then get an empty array.
        return files == null ? new File[0] : files;
    }

    /** The next activity the given one started, skipping component-less intents. */
    static Intent next(Activity a) {
        Intent i;
        // Intents without a component are pulled off the queue and dropped; the loop stops at the
        // first intent with a component, or returns null once the queue is empty.
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
            i = null;
        }
        return i;
    }

    /**
     * Polls next() for up to 10 seconds, because some screens start the next activity only after
     * asynchronous work; any intents it passes over are consumed.
     */
    static Intent awaitNext(Activity a, Class<?> screen) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] got = new Intent[1];
        assertTrue("nothing opened", Host.idleUntil(() -> (got[0] = next(a)) != null, 10000));
        assertEquals(screen.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /** A finger tap on target, sent through the list as the touch system does. */
    static void tap(RecyclerView list, View target) {
        int[] l = new int[2], t = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(t);
        // The target's window position minus the list's, plus half its size, gives its centre in
        // list coordinates; for example, a 100-wide cell at window x 40 in a list at window x 0
        // gives x = 90.
        float x = t[0] - l[0] + target.getWidth() / 2f, y = t[1] - l[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 60 ms apart reach the list's touch listeners as a
        // tap, which performClick would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap draw(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static Intent withImage(Class<?> screen, File f) {
        // The extra named image_uri carries a plain absolute path, not a Uri string.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("image_uri", f.getAbsolutePath());
    }

    @Test
    public void shareImageSendsToTargetsAndOpensMoreEffects() throws Exception {
        File f = photo(tmp.getRoot(), "shared.png");
        Intent start = withImage(ShareImage.class, f);
        ShareImage share = Robolectric.buildActivity(ShareImage.class, start).setup().get();
        // Throws away what the screen started during setup, up to its first activity with a
        // component, so later checks see only what the clicks start.
        next(share);

        share.findViewById(R.id.share_facebook).performClick();
        // The target package is not installed yet, so the click starts nothing and only shows a
        // toast naming the package.
        assertNull(next(share));
        assertEquals("com.facebook.katana is not installed", ShadowToast.getTextOfLatestToast());

        int[] ids = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter};
        String[] pkgs = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", "com.google.android.apps.plus",
                "com.twitter.android"};
        // Each pass installs one target package in the shadow package manager and then clicks its
        // button; the send must go to exactly that package, with the picture as EXTRA_STREAM.
        for (int i = 0; i < ids.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[i];
            shadowOf(share.getPackageManager()).installPackage(info);
            share.findViewById(ids[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(pkgs[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/shared.png"));
        }
        // The general share button wraps the same ACTION_SEND in a chooser instead of naming a
        // package.
        share.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        int[] more = {R.id.ll_more_effect, R.id.ll_more_magic, R.id.ll_more_glitch};
        Class<?>[] screens = {MoreEffect.class, EditerMaker.class, GlitchEffect.class};
        for (int i = 0; i < more.length; i++) {
            // A fresh screen for each button, because each of these clicks finishes the screen it
            // was pressed on.
            ShareImage s = Robolectric.buildActivity(ShareImage.class, start).setup().get();
            next(s);
            s.findViewById(more[i]).performClick();
            // Nothing may start at once: the next screen opens only after a delayed step, which is
            // why awaitNext has to poll.
            assertNull("opened before the interstitial answered", next(s));
            Intent opened = awaitNext(s, screens[i]);
            // The picture path is passed on unchanged, and the share screen finishes itself.
            assertEquals(f.getAbsolutePath(), opened.getStringExtra("image_uri"));
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void moreEffectShapeMasksPhotoAndSaves() throws Exception {
        MoreEffect more = Robolectric.buildActivity(MoreEffect.class,
                withImage(MoreEffect.class, photo(tmp.getRoot(), "in.png"))).setup().get();
        RecyclerView shapes = more.findViewById(R.id.shape_crop_list_recyclerView);
        ImageView img = more.findViewById(R.id.img_shape_crop);
        View mask = more.findViewById(R.id.masklayout);
        // The shape list and the photo load asynchronously, so both are awaited before anything is
        // drawn.
        assertTrue(Host.idleUntil(() -> shapes.getChildCount() > 0 && img.getDrawable() != null, 10000));
        // Before a shape is chosen, the corner pixel (3,3) shows the red top of the photo.
        assertEquals(Color.RED, draw(mask).getPixel(3, 3));

        tap(shapes, shapes.getChildAt(0)); // circle.png, the first asset of assets/shape
        // Once the circle mask is applied, the corner turns fully transparent; waiting for alpha 0
        // there is how the test detects that the mask is in place.
        assertTrue("no mask", Host.idleUntil(() -> Color.alpha(draw(mask).getPixel(3, 3)) == 0, 10000));
        int w = mask.getWidth(), h = mask.getHeight();
        // The point (w/2, h/4) lies inside the circle and on the red half, while the point 3 px
        // from the bottom-right corner is cut away; for a 400x400 mask these are (200,100) and
        // (397,397).
        assertEquals(Color.RED, draw(mask).getPixel(w / 2, h / 4));
        assertEquals(0, Color.alpha(draw(mask).getPixel(w - 3, h - 3)));

        more.findViewById(R.id.ll_next).performClick();
        awaitNext(more, MyWorkAlbum.class);
        // Exactly one KGF_Light PNG must have been written to the save folder.
        assertEquals(1, saved().length);
        Bitmap out = BitmapFactory.decodeFile(saved()[0].getPath());
        View frame = more.findViewById(R.id.layout_main_frame);
        // The output is as wide as the frame, so the lookups below reach mask pixels by adding the
        // mask's left and top to points measured inside the mask.
        assertEquals(frame.getWidth(), out.getWidth());
        // The masked-off corners of the photo are transparent in the saved file.
        assertEquals(Color.TRANSPARENT, out.getPixel(mask.getLeft() + 3, mask.getTop() + 3));
        assertEquals(Color.TRANSPARENT, out.getPixel(mask.getRight() - 3, mask.getBottom() - 3));
        assertEquals(Color.RED, out.getPixel(mask.getLeft() + w / 2, mask.getTop() + h / 4));
        assertEquals(Color.BLUE, out.getPixel(mask.getLeft() + w / 2, mask.getTop() + 3 * h / 4));
    }

    @Test
    public void glitchBarRerendersAndSaveOpensAlbum() throws Exception {
        GlitchEffect glitch = Robolectric.buildActivity(GlitchEffect.class,
                withImage(GlitchEffect.class, photo(tmp.getRoot(), "in.png"))).setup().get();
        ImageView view = glitch.findViewById(R.id.imageView);
        TextView amountText = glitch.findViewById(R.id.amountValue);
        // The first render happens asynchronously, with an amount of 24, so the test waits for the
        // label before taking the bitmap.
        assertTrue(Host.idleUntil(() -> "24".contentEquals(amountText.getText()), 10000));
        Bitmap before = ((BitmapDrawable) view.getDrawable()).getBitmap();

        ((SeekBar) glitch.findViewById(R.id.amountSeek)).setProgress(90);
        Bitmap after = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals("90", amountText.getText().toString());
        // sameAs compares size and every pixel, so any change in the render fails this check.
        assertFalse(before.sameAs(after));

        glitch.findViewById(R.id.ll_next).performClick();
        awaitNext(glitch, MyWorkAlbum.class);
        assertFalse("progress dialog left up", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, saved().length);
        // The saved file decodes to exactly the bitmap on screen after the change.
        assertTrue(BitmapFactory.decodeFile(saved()[0].getPath()).sameAs(after));
    }

    @Test
    public void failedSavesStayWithToast() throws Exception {
        // The save folder lies under a plain file, so no picture can be written.
        ChangeConstants.Dir_saved_path = tmp.newFile("blocker").getPath() + "/KGF Light/";
        File in = photo(tmp.getRoot(), "in.png");
        for (Class<? extends Activity> screen : Arrays.asList(EditerMaker.class, MoreEffect.class, GlitchEffect.class)) {
            Activity a = Robolectric.buildActivity(screen, withImage(screen, in)).setup().get();
            // The condition is never true, so this only runs the looper for 300 ms, letting the
            // screen finish loading before the click; the result is ignored.
            Host.idleUntil(() -> false, 300);
            // Clears any toasts from loading, so the wait below reacts only to the save's toast.
            ShadowToast.reset();
            a.findViewById(R.id.ll_next).performClick();
            assertTrue(screen.getSimpleName(), Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
            assertEquals("Failed to save the image.", ShadowToast.getTextOfLatestToast());
            // A failed save leaves the screen as it was: no dialog showing, nothing started and
            // the screen not finishing.
            assertFalse("progress dialog left up", ShadowDialog.getLatestDialog().isShowing());
            assertNull(next(a));
            assertFalse(a.isFinishing());
        }
    }

    private static ArrayList<String> listed(RecyclerView grid) {
        // Copies the adapter's list, so later changes to it do not alter the snapshot a test
        // compares.
        return new ArrayList<>(((Adapter_Image) grid.getAdapter()).imageList);
    }

    @Test
    public void albumListsOnlyKgfPngsAndDeletes() throws Exception {
        // b sits in a subfolder, so the album's scan must recurse into it; the three files below
        // have the wrong name, the wrong extension or an upper-case extension, and must be left
        // out.
        File a = photo(dir, "KGF_Light_1.png"), b = photo(new File(dir, "sub"), "KGF_Light_2.png");
        photo(dir, "other.png");
        photo(dir, "KGF_Light_3.jpg");
        photo(dir, "KGF_Light_4.PNG");
        MyWorkAlbum album = Robolectric.buildActivity(MyWorkAlbum.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorkAlbum.class)).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 2, 10000));
        // Compared as sets, because the scan order is not asserted here.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(listed(grid)));

        String first = listed(grid).get(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delete).performClick();
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        // Right after the delete, the file is gone and the toast is shown, but the adapter still
        // reports both items; the list must not be emptied while the rescan runs.
        assertEquals("list emptied under the grid during the rescan", 2, grid.getAdapter().getItemCount());
        assertFalse(new File(first).exists());
        // The rescan finishes asynchronously and leaves exactly one item, both in the adapter and
        // on screen.
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1, 10000));
        assertFalse(listed(grid).contains(first));

        grid.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        // Deleting the last picture swaps the grid for the create view; other.png survives because
        // it was never listed.
        assertTrue(Host.idleUntil(() -> album.findViewById(R.id.ll_create).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(new File(dir, "other.png").exists());
    }

    @Test
    public void pagerOpensAtPositionAndDeleteRefreshesAlbum() throws Exception {
        for (int i = 1; i <= 3; i++) {
            photo(dir, "KGF_Light_" + i + ".png");
        }
        ActivityController<MyWorkAlbum> controller = Robolectric.buildActivity(MyWorkAlbum.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorkAlbum.class)).setup();
        MyWorkAlbum album = controller.get();
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 3, 10000));

        // Tapping the image of the second item opens the pager at that item's position.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        Intent open = next(album);
        assertEquals(ImageListPager.class.getName(), open.getComponent().getClassName());
        // The pager gets tab type 2 and the full path list, in the same order as the grid.
        assertEquals(2, open.getIntExtra("tabtype", 0));
        ArrayList<String> list = new ArrayList<>(open.getStringArrayListExtra("imagepager"));
        assertEquals(listed(grid), list);

        // Pausing the album here lets the resume below run the album's return path, as if the user
        // came back from the pager.
        controller.pause();
        ImageListPager pager = Robolectric.buildActivity(ImageListPager.class, open).setup().get();
        // The pager opens at the tapped position, 1.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        pager.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(list.get(1)).exists());
        assertTrue(new File(list.get(0)).exists() && new File(list.get(2)).exists());
        // The pager leaves a refresh request of 1 in the shared pref REFRESH_FOLDER_LIST; the
        // default of 0 makes an unset pref fail this check.
        assertEquals(1, Utils.getPref(pager, "REFRESH_FOLDER_LIST", 0));

        controller.resume();
        // On resume the album rescans, so it shows the two remaining files.
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, 10000));
        assertFalse(listed(grid).contains(list.get(1)));
        // The album resets the flag to 0; the default of 1 makes an unset pref fail this check.
        assertEquals(0, Utils.getPref(album, "REFRESH_FOLDER_LIST", 1));
    }
}
