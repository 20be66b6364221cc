package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where saved pictures go, and sharing them.
 */
public class ChangeConstants {

    /** Folder of the saved pictures, under the public Pictures folder; ends in "/". */
    public static String Dir_saved_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/KGF Light/";

    private static Intent sendIntent(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Opens a chooser to send the image to any app. */
    public static void ShareImage(Context context, String path) {
        context.startActivity(Intent.createChooser(sendIntent(context, path), "Share Image"));
    }

    /** Sends the image to the given app, or says in a toast that the app is not installed. */
    public static void shareImageDialog(Context context, String path, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, packageName + " is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = sendIntent(context, path);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
