/*
 * Shows the image paths from MySatus.statusList in a two-column grid and adds them in batches of
 * six each time the adapter asks for more. A touch listener stores the path under a single tap in
 * singleimgpath. CliclItemsStatus then either opens ImageListPager on the loaded list or downloads
 * singleimgpath on a background task and saves it. The context, the loaded list and the chosen
 * path are static, so the static entry points depend on onCreateView having run and use the state
 * of the latest view created. storeImage chooses its toast, and whether to share, from the
 * DownloandType set by the last CliclItemsStatus call.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.WAdp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments.BaseFragment;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.ImageListPager;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.MySatus;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class StatusList extends BaseFragment {

    /**
     * Set from getActivity in onCreateView. The static methods use it for toasts, the progress
     * dialog, intents and sharing, so they fail before any view has been created.
     */
    public static Context context;
    RecyclerView recyclerView;
    View ChildView;
    int rvimPosition;
    public static String TAG;
    static String singleimgpath;
    public static File pictureFile;
    /**
     * Batch size for both the first fill and each load-more step.
     */
    int iCount = 6;
    StatusAdapter statusAdapter;
    static String positionImgpath;
    /**
     * The part of MySatus.statusList that is currently loaded into the grid. It is handed to the
     * adapter, and each change to it here is followed by a notify call. While a batch is pending,
     * its last entry is null.
     */
    public static ArrayList<String> statusListHalf = new ArrayList<>();
    /**
     * Type from the latest CliclItemsStatus call, read later by storeImage once the download has
     * finished.
     */
    static int DownloandType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_list, container, false);
        TAG = this.getClass().getName();
        context = getActivity();

        // Every view creation resets the list to the first iCount (6) paths, or all of them when
        // MySatus.statusList holds fewer.
        statusListHalf.clear();
        for (int i = 0; i < iCount && i < MySatus.statusList.size(); i++) {
            statusListHalf.add(MySatus.statusList.get(i));
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        statusAdapter = new StatusAdapter(recyclerView, statusListHalf, getActivity());
        recyclerView.setAdapter(statusAdapter);

        statusAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The list grows only while fewer than MySatus.TotalLength paths are loaded.
                // Otherwise the completion toast is shown and nothing is added.
                if (statusListHalf.size() < MySatus.TotalLength) {
                    // A null placeholder row is appended and announced for the wait. The delayed
                    // runnable removes it before adding real paths.
                    statusListHalf.add(null);
                    statusAdapter.notifyItemInserted(statusListHalf.size() - 1);
                    final Handler handler = new Handler();
                    // Runs 500 ms later on the handler of the thread that created it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed first so that index below counts only
                            // real paths and the next batch starts right after them. The size
                            // after removal equals the placeholder's old position, which is why
                            // notifyItemRemoved uses it.
                            statusListHalf.remove(statusListHalf.size() - 1);
                            statusAdapter.notifyItemRemoved(statusListHalf.size());
                            //Generating more data
                            int index = statusListHalf.size();
                            // Reading statusList up to end assumes it holds at least TotalLength
                            // entries.
                            int end = Math.min(index + iCount, MySatus.TotalLength);
                            // A batch adds up to iCount entries, never past TotalLength. With
                            // TotalLength 14, size 12 grows to 14, and then nothing remains.
                            if (index >= MySatus.TotalLength) {
                                Toast.makeText(getActivity(), "Loading Images Completed !", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = index; i < end; i++) {
                                    statusListHalf.add(MySatus.statusList.get(i));
                                }
                                statusAdapter.notifyDataSetChanged();
                                statusAdapter.setLoaded();
                            }
                        }
                    }, 500);
                } else {

                    Toast.makeText(getActivity(), "Loading Images Completed ", Toast.LENGTH_SHORT).show();
                }
            }
        });


        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector reports true only for a single tap-up, so scrolls and flings leave the
            // selection unchanged.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;

                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

                // Finds the grid cell under the touch point. Touches between cells give null and
                // record nothing.
                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    rvimPosition = Recyclerview.getChildAdapterPosition(ChildView);
                    // The adapter position indexes the loaded list, so the tapped cell's path is
                    // stored for a later download.
                    singleimgpath = statusListHalf.get(rvimPosition);
                }

                // Returning false never claims the gesture, so the items still get their touches
                // and the grid still scrolls.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return view;
    }


    /**
     * position is a list index given as text. Type 1 opens the pager at that index. Any other type
     * downloads singleimgpath, which is the last tapped path rather than position, and only does
     * so when a connection is available. For example, type 2 downloads, then saves and shares.
     */
    public static void CliclItemsStatus(String position, int type) {
        Debug.e(TAG, "CLICK singleimgpath-------->" + singleimgpath);
        Debug.e(TAG, "CLICK position-------->" + position);
        Debug.e(TAG, "CLICK type-------->" + type);
        positionImgpath = position;
        DownloandType = type;

        if (type == 1) {
            LoadActivityStatus(position);
        } else {
            if (Utils.isInternetConnected(context)) {
                new DownloadImage().execute(singleimgpath);

            } else {
                Toast.makeText(context, "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static void LoadActivityStatus(String position) {
        Intent AppIntent = new Intent(context, ImageListPager.class);
        AppIntent.putExtra("imagepager", statusListHalf);
        // position must parse as an int; otherwise Integer.parseInt throws NumberFormatException.
        AppIntent.putExtra("currentPos", Integer.parseInt(position));
        AppIntent.putExtra("tabtype", 1);
        context.startActivity(AppIntent);
    }

    /**
     * Shows the progress dialog, fetches the URL in params[0] off the main thread, then saves the
     * result and dismisses the dialog on the main thread.
     */
    public static class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = "DownloadImage";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(context);
        }

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                // Any exception while opening or decoding is caught below, and the method returns
                // null instead of throwing.
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Debug.e(TAG, "values--" + values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download reaches storeImage as a null bitmap, which saves nothing.
            storeImage(result);
            Utils.progressDialogDismiss();

        }
    }

    public static void storeImage(Bitmap image) {
        // The suffix is whole seconds, so two saves within the same second get the same name.
        String name = "KGF_Light_" + System.currentTimeMillis() / 1000L;
        // Nothing saved (no image, or the write failed): the failure toast, and no share.
        if (Utils.savePicture(context, image, name, 100, "png") == null) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            return;
        }
        // Types 1 and 3 only show a toast. Type 2 also opens sharing for the saved file.
        if (DownloandType==1){
            Toast.makeText(context, "Download completed." , Toast.LENGTH_SHORT).show();
        }else if (DownloandType==2){
            Toast.makeText(context, "Successfully Saved." , Toast.LENGTH_SHORT).show();
            // savePicture wrote the file as name + ".png" under Dir_saved_path.
            ShareImage(ChangeConstants.Dir_saved_path + name + ".png");
        }else if (DownloandType==3) {
            Toast.makeText(context, "Download completed." , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes sure Dir_saved_path exists and returns null if it cannot be created. The returned path
     * adds a KGF_Light subfolder plus positionImgpath; for example, "3" gives
     * KGF_Light/KGF_Light3.png. That subfolder is not created here.
     */
    public static File getOutputMediaFile() {

        File mediaStorageDir = new File(ChangeConstants.Dir_saved_path);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + "KGF_Light/KGF_Light" + positionImgpath + ".png");
    }

    public static void StatusW(String path) {
        // Sends the path to the share dialog with a fixed target package name.
        ChangeConstants.shareImageDialog(context, path, "com.whatsapp");
    }

    public static void ShareImage(String path) {
        ChangeConstants.ShareImage(context, path);
    }

    /**
     * Detaching and reattaching rebuilds the fragment's view. This reruns onCreateView and resets
     * the grid to its first batch.
     */
    private void refresh() {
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
