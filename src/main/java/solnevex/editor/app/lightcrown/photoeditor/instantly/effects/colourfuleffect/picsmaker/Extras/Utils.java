package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Shared helpers: preferences, network state, the app-wide progress dialog, saving pictures.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String PREF_NAME = "KGF_Light_prefs";

    /** The one progress dialog of the app; null when none was shown or it was dismissed. */
    private static ProgressDialog progressDialog;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int getPref(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the non-cancelable "Please wait..." dialog, unless one is already showing. */
    public static void progressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Dismisses the progress dialog if one shows; does nothing otherwise. */
    public static void progressDialogDismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        progressDialog = null;
    }

    /**
     * Writes the bitmap to Dir_saved_path + name + "." + type (PNG for "png", JPEG otherwise),
     * has the media scanner scan it and returns its absolute path; null for a null bitmap or a failed write.
     */
    public static String savePicture(Context context, Bitmap bitmap, String name, int quality, String type) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(ChangeConstants.Dir_saved_path + name + "." + type);
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            Debug.printStackTrace(context, TAG, e);
            return null;
        }
        refreshdeleteGallery(context, file);
        return file.getAbsolutePath();
    }

    /** Draws the view, at its laid-out size, into a new bitmap; null when the view has no size. */
    public static Bitmap getCacheBitMap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Asks the media scanner to scan the file, so the media store learns it was added or deleted. */
    public static void refreshdeleteGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The themed context that the app's AlertDialogs are built on. */
    public static Context GetDialogContext(Activity activity) {
        return new ContextThemeWrapper(activity, R.style.DialogTheme);
    }
}
