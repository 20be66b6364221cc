/*
 * Hosts a two-tab pager for wallpapers and status images, where the status tab appears only after
 * a background download of a JSON photoset succeeds. onCreate wires the tab buttons and the pager,
 * then LoadStatus checks the connection and runs an AsyncTask that parses the photoset with Gson
 * into a list of photo URLs. Back on the main thread, the result replaces the static statusList
 * and TotalLength and sets statusReady. It then notifies the adapter so getCount grows from 1 to
 * 2. SelectTab keeps the two buttons' colours in step with the page, whether a swipe or a button
 * changed it.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters.ImageListResponse;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments.ImageList;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.WAdp.StatusList;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Two pages: the Wallpapers grid (ImageList) at once, and the Status grid (StatusList) once the
 * photoset has arrived into statusList.
 */
public class MySatus extends LocalActivity {
    /** The url_o of every photo of the photoset; StatusList pages through it. */
    public static ArrayList<String> statusList = new ArrayList<>();
    /**
     * Size of statusList after the last successful load; static, so like statusList it outlives
     * this screen.
     */
    public static int TotalLength;

    /**
     * Read in LoadStatus; the body has to fit ImageListResponse or the load ends as a failure.
     */
    private static final String STATUS_URL = "http://images.example/status/photoset.json";

    ViewPager viewPager;
    FragmentPagerAdapter adapter;
    TextView btn_wallpapers, btn_status;
    /** A list kept from an earlier load (or before a recreation) is shown until the new one. */
    boolean statusReady = !statusList.isEmpty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_status);
        mcontext = getActivity();

        ((TextView) findViewById(R.id.header_name)).setText("Wallpapers & Status");
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.view_pager);
        // getItem is asked for position 1 only once getCount reports 2, so the Status fragment is
        // not created before its list exists.
        viewPager.setAdapter(adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ImageList() : new StatusList();
            }

            @Override
            public int getCount() {
                // The Status page exists only once its list has arrived.
                return statusReady ? 2 : 1;
            }
        });
        // Swipes arrive here, and so do button taps, since setCurrentItem to another page also
        // fires onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SelectTab(position);
            }
        });

        btn_wallpapers = findViewById(R.id.btn_wallpapers);
        btn_status = findViewById(R.id.btn_status);
        btn_wallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the list arrives there is no page 1 to move to, so the tap only shows a
                // message.
                if (statusReady) {
                    viewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(getActivity(), "Status is not loaded.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // No page-change event fires for the first page, so the starting colours are set by hand.
        SelectTab(0);

        // Started after the adapter is set, because onPostExecute calls
        // adapter.notifyDataSetChanged.
        LoadStatus();
    }

    private void SelectTab(int position) {
        int selected = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        // Each button takes the primary colour only for its own position; the other button gets
        // the fixed unselected colour.
        btn_wallpapers.setBackgroundColor(position == 0 ? selected : 0xFF9E9E9E);
        btn_status.setBackgroundColor(position == 1 ? selected : 0xFF9E9E9E);
    }

    /** Reads the photoset in the background, then adds the Status page. */
    private void LoadStatus() {
        // Offline, no task starts, so the Status page shows on this visit only if statusReady was
        // already true from a kept list.
        if (!Utils.isInternetConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                // Runs off the main thread; try-with-resources closes the stream on success and on
                // any exception.
                try (Reader reader = new InputStreamReader(new URL(STATUS_URL).openStream(), "UTF-8")) {
                    ImageListResponse response = new Gson().fromJson(reader, ImageListResponse.class);
                    ArrayList<String> list = new ArrayList<>();
                    // A response with no photoset or photoList throws here and is caught below,
                    // ending as null.
                    for (ImageListResponse.PhotoSet.Photo photo : response.photoset.photoList) {
                        list.add(photo.url_o);
                    }
                    return list;
                } catch (Exception e) {
                    Debug.PrintException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<String> list) {
                // The download can finish after the screen is gone; views and the adapter are then
                // left alone.
                if (isDestroyed()) {
                    return;
                }
                // An empty photoset counts as a failure, so statusList keeps its earlier contents
                // instead of being emptied.
                if (list == null || list.isEmpty()) {
                    Toast.makeText(getActivity(), "Could not load the status list.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaced on the main thread after the background work is done, so readers on
                // that thread never see a half-filled list.
                statusList.clear();
                statusList.addAll(list);
                TotalLength = statusList.size();
                Debug.e(TAG, "TotalLength:" + TotalLength);
                // Must be set before notifyDataSetChanged, since getCount reads it to report the
                // second page.
                statusReady = true;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
