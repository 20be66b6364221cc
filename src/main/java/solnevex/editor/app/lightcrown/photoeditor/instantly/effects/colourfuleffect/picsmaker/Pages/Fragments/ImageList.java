/*
 * Shows a two-column grid of remote wallpaper URLs and handles the actions raised from its items.
 * onCreateView builds the static ImagePaths list and hands it to ADPimage. It also installs a
 * touch listener that records the URL under each tapped item in singleimgpath. ADPimage's click
 * handlers then call the static CliclItems: action 1 opens ImageListPager at that position, while
 * actions 2 and 3 fetch singleimgpath with a background DownloadImage task that saves the bitmap
 * through storeImage. The static context, singleimgpath and DownloandType carry state between
 * these steps.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ImageListPager;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class ImageList extends BaseFragment {
    public static String TAG;
    /**
     * Set from getActivity() in onCreateView; every static method here uses it for intents,
     * toasts, the progress dialog and saving.
     */
    public static Context context;
    public static ArrayList<String> ImagePaths = new ArrayList<>();
    View ChildView;
    int rvimPosition;
    ADPimage aDPimage;
    static String singleimgpath;
    static String positionImgpath;
    /**
     * Holds the action code of the last click, kept so storeImage, which runs only after the
     * background fetch, knows what to do with the result.
     */
    static int DownloandType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_list, container, false);
        TAG = this.getClass().getName();
        context = getActivity();

        // ImagePaths is static, so without clearing it would gain 107 more entries each time the
        // view is recreated.
        ImagePaths.clear();
        int startvalue = 0;
        int endvalue = 106;
        // The bound is inclusive, so p runs from 0 to 106 and entry i holds the URL numbered i.
        for (int p = startvalue; p <= endvalue; p++) {
            ImagePaths.add("http://images.example/KGF/GanpatiWallpaper/1%20(" + p + ").jpg");
        }
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler_view.setAdapter(aDPimage = new ADPimage(getActivity()));
        // The adapter copies ImagePaths in the same order, so a grid position is also an index
        // into ImagePaths.
        aDPimage.addAll(ImagePaths);
        // Remembers the image under a tapped item so share/download know which one to fetch
        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Reports a completed single tap: because onSingleTapUp returns true, onTouchEvent
            // returns true on the up event that ends a tap.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    // The adapter position equals the ImagePaths index because the adapter holds a
                    // copy in the same order. For example, tapping the third cell gives 2 and the
                    // URL numbered 2.
                    rvimPosition = Recyclerview.getChildAdapterPosition(ChildView);
                    singleimgpath = ImagePaths.get(rvimPosition);
                }
                // Returning false never takes the event from the children, so the item's own click
                // listeners still receive the tap.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        return view;
    }

    /**
     * position must parse as an int for action 1. Actions 2 and 3 ignore it and fetch
     * singleimgpath, which the touch listener set from the tapped item.
     */
    public static void CliclItems(String position, int ftype) {
        Debug.e(TAG, "CLICK singleimgpath-------->" + singleimgpath);
        Debug.e(TAG, "CLICK position-------->" + position);
        Debug.e(TAG, "CLICK type-------->" + ftype);
        positionImgpath = position;
        DownloandType = ftype;
        if (ftype == 1) {
            Intent intent = new Intent(context, ImageListPager.class);
            intent.putExtra("imagepager", ImagePaths);
            intent.putExtra("currentPos", Integer.parseInt(position));
            intent.putExtra("tabtype", 1);
            context.startActivity(intent);
        } else {
            if (Utils.isInternetConnected(context)) {
                new DownloadImage().execute(singleimgpath);
            } else {
                Toast.makeText(context, "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the fetch in doInBackground.
     * The progress dialog is therefore shown before the download and dismissed after storeImage
     * has run.
     */
    public static class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = DownloadImage.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(context);
        }

        private Bitmap downloandImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                // This blocking network read is allowed because it runs from doInBackground, off
                // the main thread. Any exception, such as a bad URL or an unreachable host, is
                // logged and leaves the result null.
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image
                bitmap = BitmapFactory.decodeStream(inputStream);

                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }

            return bitmap;
        }


        @Override
        protected Bitmap doInBackground(String... strings) {
            return downloandImageBitmap(strings[0]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Debug.e(TAG, "values--" + values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            storeImage(result);

            Utils.progressDialogDismiss();
        }


    }

    public static void storeImage(Bitmap image) {
        // Whole seconds since the epoch name the file, e.g. 12345678 ms becomes KGF_Light_12345.
        String fName = "KGF_Light_" + System.currentTimeMillis() / 1000;
        // A failed fetch (null image) or write saves nothing: the failure toast, and no share.
        if (Utils.savePicture(context, image, fName, 100, "png") == null) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            return;
        }

        if (DownloandType == 1) {
            Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
        }
        if (DownloandType == 2) {
            Toast.makeText(context, "Successfully Saved.", Toast.LENGTH_SHORT).show();
            // The share path is rebuilt from the saved-files directory plus the same fName and png
            // extension that were passed to savePicture.
            ShareImage(ChangeConstants.Dir_saved_path + fName + ".png");
        }
        if (DownloandType == 3) {
            Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void StatusW(String path) {
        // Passes the path and the "com.whatsapp" package name to ChangeConstants.shareImageDialog.
        ChangeConstants.shareImageDialog(context, path, "com.whatsapp");
    }

    public static void ShareImage(String path) {
        ChangeConstants.ShareImage(context, path);
    }

    private void refresh() {
        // Detaching and then attaching the same fragment recreates its view, which reruns
        // onCreateView and rebuilds ImagePaths and the adapter.
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
