/*
 * Lets the user pick one image of the current sticker type and hands its absolute path back to the
 * caller as the activity result. onCreate reads the type from preferences and sets up a
 * three-column grid whose taps are caught by an item-touch listener. LoadFiles then fills fileList
 * and the adapter from the cache folder. If that folder has no usable files, DownloadStickers
 * fetches the type's zip with DownloadEmojis and calls LoadFiles again when it completes. fileList
 * and the adapter are fed from the same sorted list, so a tapped grid position indexes fileList
 * directly.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData.DownloadEmojis;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.ADPFrames;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Grid of the images of one sticker type (pref EMOJI_TYPE), read from the frames folder of the
 * cache. A type not in the cache is downloaded first. A tap returns its path as "emoji_path".
 */
public class Sticker extends LocalActivity {
    String type;
    RecyclerView recyclerView;
    ADPFrames adpFrames;
    ArrayList<String> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker);
        mcontext = getActivity();

        type = Utils.getPref(getActivity(), "EMOJI_TYPE", "emojis");

        ((TextView) findViewById(R.id.header_name)).setText(type.substring(0, 1).toUpperCase() + type.substring(1));
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The type is never ".ttf", so ADPFrames shows images.
        recyclerView.setAdapter(adpFrames = new ADPFrames(getActivity(), type));
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector returns true on the up event of a single tap, so the check below acts
            // only on taps, not on drags or flings.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                View child = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // child is the cell under the finger; together with the tap check, this finds the
                // item of a finished tap.
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = rv.getChildAdapterPosition(child);
                    // A cell that is no longer bound to an item reports NO_POSITION, and such a
                    // tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        Intent intent = new Intent();
                        intent.putExtra("emoji_path", fileList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                // Returning false never claims the gesture, so the grid keeps scrolling normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // A type already in the cache shows at once without using the network; only an empty
        // folder leads to a download.
        if (!LoadFiles()) {
            if (Utils.isInternetConnected(getActivity())) {
                DownloadStickers();
            } else {
                Toast.makeText(getActivity(), "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists the files of frames/&lt;type&gt;/ by name, leaving out a downloaded .zip. Returns
     * whether there is any.
     */
    private boolean LoadFiles() {
        // Cleared first because LoadFiles runs again after a download and would otherwise list the
        // old names twice.
        fileList.clear();
        // The app's cache, which Splash and DownloadEmojis unpack into.
        File[] files = new File(getCacheDir(), "frames/" + type).listFiles();
        if (files != null) {
            // File sorts by path name as text, so the order is stable but not numeric, for example
            // 1.png, 10.png, 2.png.
            Arrays.sort(files);
            for (File file : files) {
                // Folders are skipped as well, so only plain image files reach the grid.
                if (file.isFile() && !file.getName().endsWith(".zip")) {
                    fileList.add(file.getAbsolutePath());
                }
            }
        }
        Debug.e(TAG, type + " files:" + fileList.size());
        // The grid gets fileList in the same order, which keeps a tapped position pointing at the
        // right path.
        adpFrames.addAll(fileList);
        return !fileList.isEmpty();
    }

    private void DownloadStickers() {
        // The folder argument frames/<type> is the one LoadFiles lists, so its rerun on completion
        // finds whatever was unpacked there.
        new DownloadEmojis(this, true, "http://images.example/stickers/" + type + ".zip", type + ".zip", "frames/" + type, new DownloadEmojis.OnTaskStateListner() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskCompleted() {
                // Reloads from disk rather than from the download result; if the folder is still
                // empty, the grid stays empty.
                LoadFiles();
            }

            @Override
            public void onTaskRunning() {
            }

            @Override
            public void onTaskFail() {
                Toast.makeText(getActivity(), "Download failed.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Sets an explicit cancelled result so the caller can tell that no sticker was chosen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
