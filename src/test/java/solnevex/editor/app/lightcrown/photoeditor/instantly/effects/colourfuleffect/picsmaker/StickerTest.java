/*
 * Tests the sticker picker with a bundled type, a type that has to be downloaded and a type with
 * no pack, and tests the pack downloader on a zip entry whose name climbs out of its target
 * folder. open() sets the EMOJI_TYPE pref before building the Sticker screen, since the screen
 * gets its type only from that pref. The picker's files live under the app cache in frames/<type>,
 * and clear() wipes a folder first so each case starts from a known state. The download cases run
 * against a content server from Host.serve, which is stopped in finally.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData.DownloadEmojis;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData.DownloadingDialog;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Sticker;
import webhost.ContentServer;

/** J6 Sticker (a bundled type, a downloaded type, a pack the host lacks) and J16 DownloadEmojis with a zip-slip entry. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Deletes depth-first: children go before their folder, because delete fails on a folder that
     * is not empty. For a plain file, listFiles returns null and only the file itself is deleted.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                clear(f);
            }
        }
        dir.delete();
    }

    /** Opens Sticker as EditerMaker does: the type in the pref, then a plain intent. */
    private static Sticker open(String type) {
        // Set before the activity is built, so the screen sees this type when it is created.
        Utils.setPref(RuntimeEnvironment.getApplication(), "EMOJI_TYPE", type);
        return Robolectric.buildActivity(Sticker.class,
                new Intent(RuntimeEnvironment.getApplication(), Sticker.class)).setup().get();
    }

    @Test
    public void bundledTypeListsFilesAndTapReturnsPath() throws Exception {
        // The names Splash unpacks, so a Splash run at the same time leaves three files.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/emojis");
        clear(dir);
        dir.mkdirs();
        // Three different opaque colours, so each file holds a different picture.
        int[] colors = {0xFFE02020, 0xFF20E020, 0xFF2020E0};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            // The files are named 1.data to 3.data, the names the existing comment refers to.
            try (FileOutputStream out = new FileOutputStream(new File(dir, (i + 1) + ".data"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Sticker a = open("emojis");
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // A bundled type is listed as soon as setup returns, with no waiting.
        assertEquals(3, grid.getAdapter().getItemCount());

        View cell = grid.getChildAt(1);
        // getLeft and getTop are relative to the grid, so they give the centre of the second cell
        // directly in the grid's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap finishes the screen with RESULT_OK; cell index 1 maps to the file named 2.data.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(dir, "2.data").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("emoji_path"));
    }

    @Test
    public void missingTypeIsDownloadedWithDialogAndListed() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/MEN");
        // Cleared so the type is missing locally and has to be downloaded.
        clear(dir);
        ContentServer server = Host.serve();
        try {
            Sticker a = open("MEN");
            // The latest dialog shown (the download may already be over when setup returns).
            Dialog dialog = ShadowDialog.getLatestDialog();
            // instanceof is false on null, so this also checks that some dialog was shown.
            assertTrue(dialog instanceof DownloadingDialog);
            final RecyclerView grid = a.findViewById(R.id.recycler_view);
            // Waits up to 15 s for the three downloaded files to appear in the grid; each must
            // then exist in the type's folder.
            assertTrue("not listed", Host.idleUntil(() -> grid.getAdapter().getItemCount() == 3, 15000));
            for (String name : new String[]{"men_1.png", "men_2.png", "men_3.png"}) {
                assertTrue(name, new File(dir, name).isFile());
            }
            // Once the download is done, the dialog is dismissed.
            assertTrue(Host.idleUntil(() -> !dialog.isShowing(), 5000));

            // A type the host has no pack for: the failure is told, and the grid stays empty.
            Sticker none = open("NOPE");
            assertTrue(Host.idleUntil(() -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()), 15000));
            // The failed type leaves the grid empty and the dialog closed.
            assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void zipSlipEntryWritesNothingOutside() throws Exception {
        // A prebuilt zip in a web root of its own, at a path the stand-in serves as a plain file.
        File web = tmp.newFolder("web");
        new File(web, "packs").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(web, "packs/evil.zip")))) {
            zip.putNextEntry(new ZipEntry("ok.txt"));
            zip.write("ok".getBytes());
            // This entry name starts with "../", so joining it to the target folder without a
            // check would resolve to frames/teditor_evil.txt, the file checked below.
            zip.putNextEntry(new ZipEntry("../teditor_evil.txt"));
            zip.write("evil".getBytes());
            // putNextEntry closes the first entry by itself, and the try-with-resources block
            // finishes the archive.
            zip.closeEntry();
        }
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/teditor_evil");
        File outside = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/teditor_evil.txt");
        // Leftovers from earlier runs are removed, so the existence checks reflect this run only.
        clear(folder);
        outside.delete();

        // A bare Activity gives the downloader a context in which to show its dialog.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous listener set flags that the lambdas below can read.
        final boolean[] completed = new boolean[1], failed = new boolean[1];
        ContentServer server = Host.serve(web);
        try {
            // Downloads evil.zip into frames/teditor_evil under the cache and unpacks it there,
            // reporting back through the listener.
            new DownloadEmojis(a, true, "http://images.example/packs/evil.zip", "evil.zip", "frames/teditor_evil",
                    new DownloadEmojis.OnTaskStateListner() {
                        public void onTaskStarted() {
                        }

                        public void onTaskCompleted() {
                            completed[0] = true;
                        }

                        public void onTaskRunning() {
                        }

                        public void onTaskFail() {
                            failed[0] = true;
                        }
                    }).execute();
            // The downloading dialog is up as soon as execute returns.
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadingDialog);
            // The climbing entry makes the task report failure rather than completion.
            assertTrue("listener not told", Host.idleUntil(() -> failed[0], 15000));
            assertFalse(completed[0]);
        } finally {
            server.stop();
        }
        // The zip itself arrived with a nonzero size, so the failure came from unpacking, and
        // nothing was written to the outside path.
        assertTrue("zip not downloaded", new File(folder, "evil.zip").length() > 0);
        assertFalse("written outside its folder", outside.exists());
        // Removes the downloaded folder so later runs start clean.
        clear(folder);
    }
}
