/*
 * Downloads a zip from a URL into a folder in the app cache, then unpacks it into that same
 * folder, using two AsyncTasks that run one after the other. The download task streams bytes to
 * disk and publishes percent progress to an optional DownloadingDialog. Its onPostExecute starts
 * extractZIP, which checks every entry path before unzipping. The listener hears onTaskStarted,
 * repeated onTaskRunning calls, then onTaskFail or onTaskCompleted, chosen by the failed flag that
 * both tasks share.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData;

import android.content.Context;
import android.os.AsyncTask;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;

public class DownloadEmojis extends AsyncTask<Void,String,Void>
{


    private static final String TAG = "DownloadEmojis";
    private File frameRoot;

    /**
     * Cache subfolder named after filename. UnZiproot holds the same path and Ziproot the zip file
     * inside it; all three are set by initPathForFrames.
     */
    private String frameRootFolder;
    private String Ziproot;
    private  String UnZiproot;


    private final String urls;
    private final String zipname;
    private final String filename;
    private final Context context;
    private DownloadingDialog dialog;
    private boolean dialogShow=false;
    /** Set when the download or the extraction fails, so the listener hears onTaskFail. */
    private boolean failed=false;

    public interface OnTaskStateListner {
        public void onTaskStarted();

        public void onTaskCompleted();

        public void onTaskRunning();

        public void onTaskFail();
    }
    private OnTaskStateListner onTaskStateListner;

    /**
     * The dialog is built only when dialogShow is true. Every later dialog call checks the same
     * flag, so dialog stays null otherwise.
     */
    public DownloadEmojis(Context context,boolean dialogShow,String urls, String zipname, String filename, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.dialogShow = dialogShow;
        this.onTaskStateListner = onTaskStateListner;
        this.urls = urls;
        this.zipname = zipname;
        this.filename = filename;

        if(dialogShow)
        {
            dialog=new DownloadingDialog(context, "Downloading...", new DialogCancelListener() {
                @Override
                public void responce(Boolean isCancel) {
                    Debug.e(TAG,"dialogCancelListener::" +isCancel);
                    if(isCancel)
                    {
                        // Cancels this download task with interruption. AsyncTask then runs
                        // onCancelled instead of onPostExecute, and onCancelled is not overridden
                        // here, so neither extraction nor a further listener call follows.
                        cancel(true);
                    }
                }
            });
            dialog.setAsync(this);
            dialog.setCanceledOnTouchOutside(false);
            // Back presses and outside taps are ignored, so the dialog's close icon is the only
            // way to dismiss it by hand.
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initPathForFrames();
        if(dialogShow)
        {
            dialog.show();
        }
        onTaskStateListner.onTaskStarted();

    }

    @Override
    protected Void doInBackground(Void... params) {

        onTaskStateListner.onTaskRunning();

        try{
            // The length is read from this connection, while the bytes come from a second stream
            // opened by url.openStream below.
            URL url = new URL(urls);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            // getContentLength gives -1 when no length is sent, and the progress check below skips
            // that case.
            int lenghtOfFile = conexion.getContentLength();
            Debug.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            // Both streams close even when a read fails, and FileOutputStream replaces any earlier
            // file at Ziproot.
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(Ziproot)) {

                byte data[] = new byte[1024];
                // total is a long so total * 100 cannot overflow: at 30,000,000 bytes the product
                // is 3,000,000,000, which is past the int limit of about 2.1 billion.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the reported length, e.g. 512 of 2048 bytes gives "25". It is
                    // sent as text and parsed back to int in onProgressUpdate. An unknown length
                    // (-1) sends none.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
            }

        }catch(Exception ex){
            // A failed download is logged and marked, so onPostExecute tells the listener
            // instead of extracting.
            Debug.PrintException(ex);
            failed = true;

        }

        return null;
    }


    @Override
    protected void onProgressUpdate(String... progress) {

        Debug.d("Download File Async", progress[0]);

       if(dialogShow)
       {
           dialog.UpdateProgress(Integer.parseInt(progress[0]));
       }
    }

    @Override
    protected void onPostExecute(Void unused) {
        onTaskStateListner.onTaskRunning();
        if(dialogShow)
        {
            dialog.dismiss();
        }
        // On failure the listener hears onTaskFail and the zip is never opened; otherwise
        // extraction runs in a second task.
        if (failed) {
            onTaskStateListner.onTaskFail();
            return;
        }
        extractZIP();


    }

    /**
     * Relies on Ziproot and UnZiproot from initPathForFrames, so it needs onPreExecute to have run
     * first. It reuses the same dialog and shows it again after the download dismissed it.
     */
    public void extractZIP()
    {

        // Second task: check the entries, then unzip. onTaskFail fires instead of onTaskCompleted
        // if either step threw.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onTaskStateListner.onTaskRunning();

                if(dialogShow)
                {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                onTaskStateListner.onTaskRunning();

                try {
                    // The check runs first, so an entry that would land outside UnZiproot throws
                    // before unzip writes anything, and the catch turns that into onTaskFail.
                    checkZipEntries(Ziproot,UnZiproot);
                    ZipArchive.unzip(Ziproot,UnZiproot,"");

                } catch (Exception e) {
                    Debug.PrintException(e);
                    failed = true;
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (failed) {
                    onTaskStateListner.onTaskFail();
                } else {
                    onTaskStateListner.onTaskCompleted();
                }
                if(dialogShow)
                {
                    dialog.dismiss();
                }

            }

            @Override
            protected void onProgressUpdate(String... progress) {

                Debug.d("Extract File Async", progress[0]);

                if(dialogShow)
                {
                    dialog.UpdateProgress(Integer.parseInt(progress[0]));
                }
            }
        }.execute();
    }

    /**
     * Each entry name is joined to destPath and made canonical, which removes ".." parts, and the
     * result must equal the base folder or start with the base plus a separator. With base
     * /c/emoji, the entry "../x.png" gives /c/x.png and throws. The separator also makes
     * /c/emoji2/a fail instead of matching the emoji prefix.
     */
    private static void checkZipEntries(String zipPath, String destPath) throws IOException
    {
        String base = new File(destPath).getCanonicalPath();
        String basePrefix = base + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destPath, entry.getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Example: filename "emoji" and zipname "emoji.zip" give UnZiproot <cache dir>/emoji and
     * Ziproot <cache dir>/emoji/emoji.zip.
     */
    private void initPathForFrames()
    {


        // The zip file is stored inside the same folder it is extracted into.
        // The app's own cache, whichever user or profile runs it.
        UnZiproot=frameRootFolder= context.getCacheDir() + "/" + filename;

        Ziproot=frameRootFolder+"/"+ zipname;


        // The folder must exist before FileOutputStream opens Ziproot inside it; otherwise that
        // open throws and the download is marked failed.
        frameRoot = new File(frameRootFolder);
        if (!frameRoot.exists()) {
            frameRoot.mkdirs();
        }
    }
}
