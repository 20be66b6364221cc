/*
 * Shows the user's saved edited images in a two-column grid after first starting a banner ad and,
 * when the shared counter Home.adcount has reached Home.adcountRepate, a full-screen ad. Startup
 * runs from onCreate to LoadBannerAD and then to LoadBanner or LoadGoogleBanner, and LoadContent
 * builds the screen either at once or when the banner load ends, depending on the loader flag.
 * Init then starts GetingFile, which scans the save folder on a background thread into fileList
 * and hands it to setData on the UI thread. Taps come back through onVideoSelectListener to open,
 * share or delete an image. A delete, or a preference flag seen in onResume, starts a fresh scan.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.Adapter_Image;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class MyWorkAlbum extends LocalActivity implements Adapter_Image.VideoSelectListener {
    static String TAG = "MyWorkAlbum";

    RecyclerView recyclerView_video;
    Adapter_Image adapterListOfImage;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Absolute paths of the matching images. GetingFile replaces it with a new list at each scan
     * and getfile fills it. onVideoSelectListener indexes into it by adapter position, so its
     * order must match the grid's.
     */
    ArrayList<String> fileList = new ArrayList<>();
    /**
     * Facebook banner. It is destroyed and rebuilt on each Facebook load and released in
     * onDestroy.
     */
    private AdView bannerAdView;
    /**
     * Google banner taken from the layout. It is paused, resumed and destroyed along with the
     * activity.
     */
    com.google.android.gms.ads.AdView mAdView;

    LinearLayout ll_create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work);

        mcontext = getActivity();

        // LoadBannerAD increments the static Home.adcount on every visit, so once the count
        // reaches Home.adcountRepate a full-screen ad starts here when online. The "0" flag then
        // lets the grid load at once. With "1", a progress dialog is shown and the loader mode
        // comes from the DEFAULT_Loader preference.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity())) {
                Home.loadAd(MyWorkAlbum.this, getActivity());
            }
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    private void LoadContent() {
        // LoadContent can be reached while the progress dialog from LoadBannerAD is still up, so
        // it closes the dialog before building the screen.
        Utils.progressDialogDismiss();
        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        TextView txt_header_name = findViewById(R.id.header_name);
        txt_header_name.setText("My Alubum");

        LinearLayout ll_back = findViewById(R.id.ll_back);
        LinearLayout ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView_video = findViewById(R.id.recyclerView_video);
        ll_create = findViewById(R.id.ll_create);

        GetingFile();
    }

    private void GetingFile() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // getfile only appends, so the scan fills a new list, made on the UI thread. The
                // grid's adapter keeps the old one untouched until setData hands it the new one.
                fileList = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // An exception from the scan is only logged. onPostExecute still runs and
                    // shows whatever was collected, or the empty view.
                    File direcotry = new File(ChangeConstants.Dir_saved_path);
                    getfile(direcotry);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Debug.e(TAG, "fileList@@@@" + fileList);
                setData();
            }
        }.execute();
    }

    public void setData() {
        // With no images, ll_create takes the grid's place. Otherwise a fresh two-column vertical
        // staggered layout and a new adapter are built each time, so a rescan after a delete
        // redraws the whole grid.
        if (fileList.size() == 0) {
            ll_create.setVisibility(View.VISIBLE);
            recyclerView_video.setVisibility(View.GONE);
        } else {
            ll_create.setVisibility(View.GONE);
            recyclerView_video.setVisibility(View.VISIBLE);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView_video.setLayoutManager(staggeredGridLayoutManager);
            // The adapter gets the list that the finished scan filled.
            adapterListOfImage = new Adapter_Image(fileList, getActivity(), this);
            recyclerView_video.setAdapter(adapterListOfImage);
        }
    }

    @Override
    public void onVideoSelectListener(int position, int ftype) {
        // ftype picks the action: 1 opens the pager with the whole path list and the tapped index,
        // 2 shares the file and 4 deletes it. Any other value only reads the path.
        String url = fileList.get(position);
        if (ftype == 1) {
            Intent i = new Intent(getActivity(), ImageListPager.class);
            i.putExtra("imagepager", fileList);
            i.putExtra("currentPos", position);
            i.putExtra("tabtype", 2);
            startActivity(i);

        } else if (ftype == 2) {
            ShareImage(url);
        } else if (ftype == 4) {
            DeleteImage(url);
        }
    }

    // Recursively collects the saved "KGF_Light" PNG files below the given directory
    public ArrayList<String> getfile(File direcotry) {
        // listFiles gives null for a path that is not a readable directory, which quietly ends
        // that branch. The walk is depth-first, and a file is kept only when its name ends in
        // lowercase ".png" and contains "KGF_Light". For example, KGF_Light_12.png matches but
        // KGF_Light_12.PNG does not.
        File[] files = direcotry.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    getfile(files[i]);
                } else {
                    if ((files[i].getName().endsWith(".png")) && files[i].getName().contains("KGF_Light")) {
                        fileList.add(files[i].getAbsolutePath());
                    }
                }
            }
        }
        // This returns the shared field itself, so every nested call appends to one list and the
        // caller can ignore the return value.
        return fileList;
    }

    public void DeleteImage(String path) {
        File file = new File(path);
        // After a successful delete, the folder is rescanned so that fileList and the grid drop
        // the file. On failure nothing changes except the toast.
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            GetingFile();
        } else {
            Toast.makeText(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    public void ShareImage(String path) {
        ChangeConstants.ShareImage(mcontext, path);
    }

    /*======================== All Ad Intigrate ======================*/

    // Counts the ad view and picks the banner network from the saved preferences
    private void LoadBannerAD(String FullADLoader) {
        // The count is raised before the network check, so offline visits also move Home.adcount
        // toward the full-screen ad threshold.
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            String dfad_Loader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            // Any flag other than "0" shows a progress dialog and is replaced by the
            // DEFAULT_Loader preference (default "1"). In LoadBanner, that value decides whether
            // content waits for the Facebook result.
            if (!FullADLoader.equals("0")) {
                Utils.progressDialog(getActivity());
                FullADLoader = dfad_Loader;
            }
            // DEFAULT_ADS picks the network, with default "2": 1 and 4 mean Google, 2 means
            // Facebook, 3 alternates between them and 5 shows no banner.
            String dfad_type = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");

            if (dfad_type.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + dfad_type);
                LoadBanner(1, FullADLoader);
            } else if (dfad_type.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + dfad_type);
                LoadBanner(0, FullADLoader);
            } else if (dfad_type.equals("3")) {
                Debug.e(TAG, "------ALTER---" + dfad_type);
                // The alternation tests the static Home.adcountADSBanner after incrementing it.
                // From 0 it becomes 1, which is odd, so Facebook loads. The next time it becomes
                // 2, which is even, so Google loads.
                Home.adcountADSBanner++;
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + dfad_type + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, FullADLoader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + dfad_type + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, FullADLoader);
                }
            } else if (dfad_type.equals("4")) {
                LoadBanner(1, FullADLoader);
            } else if (dfad_type.equals("5")) {
                // With no banner wanted, the ad frame is hidden and the grid loads at once, the
                // same as when offline.
                FrameLayout ll_ad = findViewById(R.id.ll_ad);
                ll_ad.setVisibility(View.GONE);
                LoadContent();

            }
        } else {
            FrameLayout ll_ad = findViewById(R.id.ll_ad);
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    // adtype 0 loads the facebook banner, otherwise the Google banner
    private void LoadBanner(int adtype, String ADTYPE) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        if (adtype == 0) {
            // With "0", the grid loads before the Facebook banner. With "1", it waits for
            // onAdLoaded or onError below, and any dialog from LoadBannerAD stays up until then.
            if (ADTYPE.equals("0")) {
                LoadContent();
            }
            // Any earlier Facebook banner is destroyed before it is replaced.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            // R.bool.is_tablet selects the taller 90 banner size on tablets and the 50 size
            // elsewhere.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);

            AdListener bannerAdListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    if (ADTYPE.equals("1")) {
                        LoadContent();
                    }
                    // When Facebook fails, the Google banner is tried with adtype 0. If that also
                    // fails, it is simply hidden.
                    LoadGoogleBanner(adtype, adContainer);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ADTYPE.equals("1")) {
                        LoadContent();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig().withAdListener(bannerAdListener).build();
            bannerAdView.loadAd(loadAdConfig);
        } else {
            // The Google path does not wait: content loads right after the request starts,
            // whatever the loader flag says.
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }
    }

    // Google banner; falls back to a facebook banner on failure when adtype is 1
    private void LoadGoogleBanner(int adtype, LinearLayout adContainer) {
        // The Facebook container and the layout's Google view share the banner slot, so one is
        // hidden while the other shows.
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                mAdView.setVisibility(View.GONE);
                // Only adtype 1 retries, using a fresh standard-size Facebook banner placed in the
                // container.
                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdView bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(bannerAdView);
                    bannerAdView.loadAd();
                }
            }
        });
    }
// ============>>>>>>>>>>>>>>>>>>>>>>>>> All Ad Fb + Google banner Integrated <<<<<<<<<<<<<<<<==============

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // onPause clears REFRESH_FOLDER_LIST, so a rescan happens on return only if another screen
        // sets the flag to 1 after this one pauses.
        Utils.setPref(mcontext, "REFRESH_FOLDER_LIST", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        if (Utils.getPref(mcontext, "REFRESH_FOLDER_LIST", 0) == 1) {
            GetingFile();
            Utils.setPref(mcontext, "REFRESH_FOLDER_LIST", 0);
        }
    }


    @Override
    public void onDestroy() {

        // Both ad views are released inside a try, so an error there is logged and super.onDestroy
        // still runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }
}
