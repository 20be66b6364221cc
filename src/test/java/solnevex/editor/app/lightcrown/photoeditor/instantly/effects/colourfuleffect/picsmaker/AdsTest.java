/*
 * Robolectric tests that the My Album screen still shows its content under every DEFAULT_ADS value
 * from 1 to 5, both online and offline, and that Home's adcount goes up once per open. Each test
 * first resets adcountRepate and dismisses any leftover progress dialog, since both are static and
 * would carry over between tests. albumLoads builds the activity and idles until the header text
 * is set and exactly one of the grid and the create prompt is visible. It then checks that no
 * dialog is still showing.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Home;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.MyWorkAlbum;

/** J17: whatever the ad settings and the network, a screen still shows its content; the interstitial counter. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void reset() {
        Home.adcountRepate = 3;
        Utils.progressDialogDismiss();
    }

    /** Opens My Album and waits until its content shows: the header, the grid or the "create" prompt, no dialog. */
    static MyWorkAlbum albumLoads(String what) throws InterruptedException {
        MyWorkAlbum album = Robolectric.buildActivity(MyWorkAlbum.class).setup().get();
        TextView header = album.findViewById(R.id.header_name);
        View create = album.findViewById(R.id.ll_create);
        View grid = album.findViewById(R.id.recyclerView_video);
        boolean shown = Host.idleUntil(() -> "My Alubum".contentEquals(header.getText())
                && (create.getVisibility() == View.VISIBLE) != (grid.getVisibility() == View.VISIBLE), 10000);
        assertTrue("no content with " + what, shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog left up with " + what, dialog == null || !dialog.isShowing());
        return album;
    }

    @Test
    public void everyAdSettingStillLoadsContent() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (boolean offline : new boolean[]{false, true}) {
            // A null active network makes the offline pass; the online pass uses the info captured
            // before the loop.
            shadowOf(cm).setActiveNetworkInfo(offline ? null : online);
            for (int ads = 1; ads <= 5; ads++) {
                // Reset for each setting so that one open is counted from zero, giving 1.
                Home.adcount = 0;
                Utils.setPref(RuntimeEnvironment.getApplication(), "DEFAULT_ADS", String.valueOf(ads));
                albumLoads("DEFAULT_ADS " + ads + (offline ? " offline" : " online"));
                assertEquals(1, Home.adcount); // each open counts
            }
        }
    }

    @Test
    public void interstitialTurnResetsCounterAndScreenLoads() throws Exception {
        // Starting exactly at adcountRepate puts this open on the turn where loadAd runs.
        Home.adcount = Home.adcountRepate;
        MyWorkAlbum album = albumLoads("adcount at adcountRepate");
        assertEquals("loadAd resets the counter, then this open counts", 1, Home.adcount);

        // Set above adcountRepate to show that a direct loadAd call brings the counter back to 0
        // from any value.
        Home.adcount = 7;
        Home.loadAd(album, album);
        assertEquals(0, Home.adcount);
        Host.idleUntil(() -> false, 300); // the stand-in's "no fill" answer arrives without harm
        assertEquals(0, Home.adcount);
    }
}
