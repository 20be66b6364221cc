package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras;

import android.content.Context;
import android.util.Log;

/**
 * Logging helpers used across the app; everything goes to android.util.Log.
 */
public class Debug {

    private static final String TAG = "Debug";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** Logs the stack trace of the exception. */
    public static void PrintException(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    /** Logs the stack trace of the exception under the given tag. */
    public static void printStackTrace(Context context, String tag, Exception e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
