/*
 * Requests storage and camera permissions, then makes sure a frames folder exists in the app cache
 * before opening Home. Once permission is granted, initPathForFrames counts the folder's
 * subdirectories and .data files and compares that count with the one saved in preferences. A
 * non-zero match opens Home after a short delay. Otherwise COPYAZIP copies the bundled frames
 * assets on a background task, and its completion starts extractZIP, which unzips, saves the new
 * count, deletes the zip and opens Home.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class Splash extends LocalActivity {
    private File frameRoot;
    private String filename = "frames";
    String frameRootFolder;
    /**
     * Ziproot is cacheDir/frames.zip; UnZiproot is the cache root, which receives both the copied
     * assets and the extracted archive.
     */
    String Ziproot;
    String UnZiproot;
    int TotalFileCount = -1, TotalFileCountFromPref = 0;
    /**
     * Accumulates across getfileSize calls, so it must be cleared before a fresh count.
     */
    ArrayList<File> fileList = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        /*For Set Permission*/
        String rationale = "Storage permissions are required because...";
        Permissions.Options options = new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info");
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Only onGranted is handled, so frame setup starts only after every listed permission is
        // granted; setup exceptions are logged rather than thrown.
        Permissions.check(getActivity(), permissions, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    initPathForFrames();
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }
            }
        });
    }

    private void initPathForFrames() {

        /*For Set Path of Assets Folder: the app's own cache, whichever user or profile runs it*/
        String rootPath = getCacheDir() + "/";
        frameRootFolder = rootPath + filename;
        UnZiproot = rootPath;
        Ziproot = rootPath + filename + ".zip";

        frameRoot = new File(frameRootFolder);

        if (!frameRoot.exists()) {
            frameRoot.mkdirs();
            Debug.e(TAG, "frameRoot Created");
        }

        TotalFileCount = getfileSize(frameRoot);
        // The saved count defaults to the current count, so when no value is saved the check below
        // passes whenever the folder is non-empty.
        TotalFileCountFromPref = Utils.getPref(getActivity(), "frame_file_total_count", TotalFileCount);

        Log.v(TAG, "TotalFileCount==>" + TotalFileCount);

        // Example: 12 counted and 12 saved opens Home after 700 ms; 9 counted with 12 saved, or 0
        // counted, copies and extracts again.
        if ((TotalFileCountFromPref == TotalFileCount) && TotalFileCount != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), Home.class);
                    startActivity(mainIntent);
                    // Finishing keeps back from returning to the splash.
                    finish();
                }
            }, 700);
        } else {
            COPYAZIP();
        }
    }

    /**
     * Recursively adds each subdirectory and each file ending in .data to fileList and returns the
     * list's total size; the recursive return values are discarded. Example: frames holding folder
     * a with x.data and y.png adds a and x.data, giving 2. A null listing adds nothing.
     */
    public int getfileSize(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++)
            {
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getfileSize(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList.size();
    }

    private void COPYAZIP() {
        AsyncTask<Void, String, Void> task = new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // File.delete removes a directory only when it is empty.
                frameRoot.delete();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Copying runs off the main thread; an exception is logged and extraction
                    // still follows.
                    CopyAssets();
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Extraction starts only from here, after the copy loop has finished.
                extractZIP();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        };

        //executing the async task
        task.execute();
    }

    private void CopyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // Each asset under frames is copied flat into the cache root, so an asset named
            // frames.zip lands at Ziproot for extractZIP. A failure on one file is logged and the
            // loop moves on.
            files = assetManager.list("frames");
            for (String filename : files) {
                System.out.println("File name => " + filename);
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("frames" + "/" + filename);
                    Log.e(TAG, "assets Path : " + "frames" + "/" + filename);
                    out = new FileOutputStream(UnZiproot + filename);
                    Log.e(TAG, "Storage Path: " + UnZiproot + filename);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Writes only the bytes read on each pass; a 2500-byte stream goes out as 1024, 1024 and
        // 452.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    public void extractZIP() {
        final AsyncTask<Void, String, Void> task = new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Extracts into the cache root, while the count afterwards looks only under
                    // frameRoot, so only entries landing in the frames folder are counted.
                    ZipArchive.unzip(Ziproot, UnZiproot, "");
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Stores the post-extraction count so the next launch can skip copying when it
                // still matches. The list still holds the entries of the count before extraction,
                // so it is emptied first.
                fileList.clear();
                Utils.setPref(getActivity(), "frame_file_total_count", getfileSize(frameRoot));
                File zipfile = new File(Ziproot);
                zipfile.delete();
                // If the plain delete leaves the file, the canonical path is tried, then
                // Context.deleteFile with the bare name.
                if (zipfile.exists()) {
                    try {
                        zipfile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (zipfile.exists()) {
                        getApplicationContext().deleteFile(zipfile.getName());
                    }
                }
                Debug.e(TAG, "Copy Done");
                Intent mainIntent = new Intent(getApplicationContext(), Home.class);
                startActivity(mainIntent);
                finish();
            }

            @Override
            protected void onProgressUpdate(String... values) {

            }
        };

        task.execute();

    }
}
