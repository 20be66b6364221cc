/*
 * Robolectric tests that open the MySatus activity against a local HTTP content server and check
 * its wallpaper grid and its paged status list. setUp starts a server over the default content,
 * points the app's save path at a temporary folder and empties the static status list and total.
 * tearDown stops whichever server is current and restores the path. Each test opens the activity,
 * polls with Host.idleUntil until a fragment's RecyclerView shows items, and then checks adapter
 * counts, the launched pager intent, the saved files and the toasts. Some tests stop the server
 * and serve another folder to get missing or fewer items.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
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
import java.nio.file.Files;
import java.time.Duration;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ImageListPager;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.MySatus;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments.ImageList;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.WAdp.StatusList;
import webhost.ContentServer;

/** J14 wallpapers and J15 status, both pages of MySatus, fed by the content server stand-in over stubs/web. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Gives each test a fresh root folder, which holds the save folder and any folder served
     * instead of the default content.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Tests may stop this server and assign one over another folder, so tearDown stops the current
     * one.
     */
    private ContentServer server;
    /**
     * The app's save path as it was before setUp, put back in tearDown.
     */
    private String savedPath;

    @Before
    public void setUp() throws Exception {
        // The default content: the tests expect 107 wallpapers and 14 statuses from it.
        server = Host.serve();
        savedPath = ChangeConstants.Dir_saved_path;
        // ShareTest.dir and the app's save path name the same folder under the temporary root; the
        // save path gets a trailing slash.
        ShareTest.dir = new File(tmp.getRoot(), "KGF Light");
        ChangeConstants.Dir_saved_path = ShareTest.dir.getAbsolutePath() + "/";
        // Resets the static status state so each test starts from an empty list and a total of
        // zero.
        MySatus.statusList.clear();
        MySatus.TotalLength = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        ChangeConstants.Dir_saved_path = savedPath;
    }

    private static MySatus open() {
        return Robolectric.buildActivity(MySatus.class, new Intent(RuntimeEnvironment.getApplication(), MySatus.class))
                .setup().get();
    }

    /** The list of the page of that type, once its view exists and shows items. */
    private static RecyclerView list(MySatus status, Class<? extends Fragment> type) {
        for (Fragment f : status.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                // Returns null while the list has no children, so callers of idleUntil keep
                // polling until items are laid out.
                return rv.getChildCount() > 0 ? rv : null;
            }
        }
        return null;
    }

    @Test
    public void wallpapersOpenPagerAndDownload() throws Exception {
        MySatus status = open();
        // One-element array, so the lambda can store the list it finds in a local variable that
        // stays effectively final.
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(Host.idleUntil(() -> (grid[0] = list(status, ImageList.class)) != null, 10000));
        assertEquals(107, grid[0].getAdapter().getItemCount());

        // Cell 6, past the first four, shows its own wallpaper once scrolled to.
        grid[0].scrollToPosition(6);
        ImageView[] cell = new ImageView[1];
        // Holds only once a holder exists for position 6 and its image has a drawable, meaning the
        // wallpaper has been loaded.
        assertTrue(Host.idleUntil(() -> grid[0].findViewHolderForAdapterPosition(6) != null
                && (cell[0] = grid[0].findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.img)).getDrawable() != null, 10000));
        cell[0].performClick();
        Intent pager = ShareTest.next(status);
        assertEquals(ImageListPager.class.getName(), pager.getComponent().getClassName());
        // The pager gets the tapped position and the URLs of all 107 wallpapers.
        assertEquals(6, pager.getIntExtra("currentPos", -1));
        assertEquals(107, pager.getStringArrayListExtra("imagepager").size());

        // The list's touch listener records the touched item; the download button then fetches it.
        ShareTest.tap(grid[0], grid[0].findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ll_download));
        assertTrue(Host.idleUntil(() -> "Download completed.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        File[] saved = ShareTest.saved();
        assertEquals(1, saved.length);
        // The file name is the prefix followed by digits, with a .png extension, even though the
        // source is a jpg.
        assertTrue(saved[0].getName().matches("KGF_Light_\\d+\\.png"));
        Bitmap got = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture must match the served file "1 (6).jpg" in size and in its centre
        // pixel.
        Bitmap want = BitmapFactory.decodeFile("stubs/web/KGF/GanpatiWallpaper/1 (6).jpg");
        assertEquals(want.getWidth(), got.getWidth());
        assertEquals(want.getHeight(), got.getHeight());
        assertEquals(want.getPixel(want.getWidth() / 2, want.getHeight() / 2), got.getPixel(got.getWidth() / 2, got.getHeight() / 2));

        // The host no longer has the picture: nothing is saved, and the toast says so.
        server.stop();
        // A server over an empty folder answers 404 for every path, so the download fails.
        server = Host.serve(tmp.newFolder("empty"));
        ShareTest.tap(grid[0], grid[0].findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ll_download));
        assertTrue(Host.idleUntil(() -> "Failed to save the image.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed download adds no file, so only the first one remains.
        assertEquals(1, ShareTest.saved().length);
    }

    @Test
    public void fewerThanSixStatusesAllShow() throws Exception {
        // A folder with only three status images makes the served photoset list three photos.
        File web = tmp.newFolder("web");
        new File(web, "status").mkdirs();
        for (String id : new String[]{"101", "102", "103"}) {
            Files.copy(new File("stubs/web/status/" + id + "_o.jpg").toPath(), new File(web, "status/" + id + "_o.jpg").toPath());
        }
        server.stop();
        server = Host.serve(web);
        MySatus status = open();
        assertTrue(Host.idleUntil(() -> list(status, StatusList.class) != null, 10000));
        assertEquals(3, MySatus.TotalLength);
        // Three is fewer than one batch of six, so the whole list shows at once.
        assertEquals(MySatus.statusList, StatusList.statusListHalf);
    }

    @Test
    public void statusPagesSixAtATimeAndStopsAtTotalLength() throws Exception {
        MySatus status = open();
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(Host.idleUntil(() -> (rv[0] = list(status, StatusList.class)) != null, 10000));
        // The default content has 14 statuses.
        assertEquals(14, MySatus.TotalLength);
        // The first layout already reaches within 5 of the end, so the next 6 are asked for at once.
        assertEquals(MySatus.statusList.subList(0, 6), StatusList.statusListHalf.subList(0, 6));
        // After 300 ms of the 500 ms delay, the second batch must not have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the delay is 500 ms
        assertEquals(MySatus.statusList.subList(0, 6), StatusList.statusListHalf.subList(0, 6));
        // At most one entry beyond the first six is allowed at this point.
        assertTrue(StatusList.statusListHalf.size() <= 7);
        assertTrue(Host.idleUntil(() -> StatusList.statusListHalf.size() == 12, 1000));
        assertEquals(MySatus.statusList.subList(0, 12), StatusList.statusListHalf);
        // Clicking btn_status while items remain to load must not raise a toast.
        status.findViewById(R.id.btn_status).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Scrolled to the end: the last batch adds the 2 that remain of TotalLength (14), then loading is completed.
        rv[0].scrollBy(0, 100000);
        assertTrue(Host.idleUntil(() -> StatusList.statusListHalf.size() == 14, 2000));
        assertEquals(MySatus.statusList, StatusList.statusListHalf);
        // A second scroll at the end, with nothing left to load, gives the completion toast and
        // leaves the list at 14.
        rv[0].scrollBy(0, 100000);
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Loading Images Completed"));
        assertEquals(MySatus.statusList, StatusList.statusListHalf);
    }
}
