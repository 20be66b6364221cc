/*
 * Runs the app's launch path under Robolectric. It builds Splash from a launcher intent; if Splash
 * started a permission activity, it grants every permission that activity asked for and feeds the
 * granted result back. It then waits up to 30 seconds for Splash to start Home, and builds Home.
 * Each activity reached goes through opened(), which prints its name and saves a PNG of its window
 * to target/screens/. The content server from Host.serve is stopped in finally, so it does not
 * outlive the test even when an assertion fails.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Home;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Splash;
import webhost.ContentServer;

/**
 * Starts the app as the launcher does, with Robolectric as the Android host: `mvn -B -ntp test -Dtest=Start`.
 * It answers the permission request with "allow", follows the app to Home, prints each activity as it opens and
 * writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ContentServer server = Host.serve();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
            opened(splash);

            // Only the first started intent is looked at; it is null when Splash started nothing,
            // and the grant step is then skipped.
            Intent ask = shadowOf(splash).getNextStartedActivity();
            if (ask != null) {
                PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
                opened(permissions);
                ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
                System.out.println("asked: " + Arrays.toString(request.requestedPermissions) + " -> allow");
                // Permissions are granted in the shadow application first, so later permission
                // checks pass; the result is then delivered with one PERMISSION_GRANTED entry for
                // each requested name.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }

            // The permission request itself is an intent of the host's, with no component: it is passed over.
            final Intent[] next = new Intent[1];
            // Keeps drawing intents until one has a component; the return value is ignored because
            // the assertion below checks the outcome.
            Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                    && next[0].getComponent() != null, 30000);
            assertTrue("Splash did not open Home", next[0] != null && next[0].getComponent() != null
                    && Home.class.getName().equals(next[0].getComponent().getClassName()));
            Home home = Robolectric.buildActivity(Home.class, next[0]).setup().get();
            // The condition is never true, so the looper runs for 1.5 s, letting Home finish its
            // asynchronous loading before the screenshot.
            Host.idleUntil(() -> false, 1500);
            opened(home);
        } finally {
            server.stop();
        }
    }

    private static void opened(Activity activity) throws Exception {
        System.out.println("opened: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // A zero width means the window was never laid out; measuring it to exactly 480x800 keeps
        // the bitmap from being zero-sized, which createBitmap rejects.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named by the activity's simple class name, so a screen captured twice
        // overwrites its earlier picture.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
