package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webhost.ContentServer;

/**
 * The host's part for the start and the tests: the content server stand-in behind the JVM's proxy setting, and the
 * idle loop that lets AsyncTask and Glide results arrive on the main looper.
 */
public final class Host {

    private Host() {
    }

    /** Serves stubs/web (or the given folder) and points http:// requests of this JVM at it. */
    public static ContentServer serve(File root) throws Exception {
        ContentServer server = ContentServer.start(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static ContentServer serve() throws Exception {
        return serve(new File("stubs/web"));
    }

    /** Runs the main looper (its clock moving 50 ms a turn) until the condition holds; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
