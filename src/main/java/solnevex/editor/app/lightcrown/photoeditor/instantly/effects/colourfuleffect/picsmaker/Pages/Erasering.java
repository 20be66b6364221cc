/*
 * Loads the image whose path arrives in the "image_uri" extra into an eraser view, lets the user
 * erase with an adjustable brush size and cursor offset, undo, redo or restart, then saves the
 * result as a PNG and hands its path to EditerMaker. onCreate first decides whether to request a
 * full-screen ad and then picks a banner source from saved preferences, and the banner paths call
 * LoadContent, which runs Init at most once because of the contentLoaded flag. Init wires the
 * buttons and seek bars and asks Glide for the bitmap, and the eraser view is created only in that
 * callback, so the handlers check it for null. Saving runs on a background thread in
 * SaveFilesTask, which captures the layout and opens the next screen.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.EraserView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.SquareFrameLayout;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class Erasering extends LocalActivity {
    private String TAG = getClass().getSimpleName();

    String file_path;

    LinearLayout ll_next, ll_back;
    private AdView bannerAdView;
    private LinearLayout ll_reset,ll_undo,ll_redo;
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Built once when the activity instance is created, from the current time in whole seconds, so
     * every save from this instance passes the same name, while a reset, which starts a new
     * instance, gets a new one.
     */
    private String file_name = ".tmp_" + System.currentTimeMillis() / 1000;


    SquareFrameLayout eraserviewLayout;
    SeekBar seekbar_eraser_size, seekbar_cursor_offset;
    EraserView eraserView;
    /** Set by the first LoadContent, so a later banner callback does not load the image again. */
    private boolean contentLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        mcontext = getActivity();

        // Once the shared counter reaches the repeat threshold a full-screen ad is requested when
        // online, and the banner is then loaded with "0" so no progress dialog is shown; below the
        // threshold "1" lets LoadBannerAD show the dialog and use the saved loader preference.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity()))
                Home.loadAd(this, getActivity());
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    private void LoadContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        // Closes the progress dialog that LoadBannerAD may have opened before the banner answered.
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);

        Init();
    }

    private void Init() {
        ((TextView) findViewById(R.id.header_name)).setText("Erase");

        ll_next = findViewById(R.id.ll_next);
        ll_back = findViewById(R.id.ll_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }

        eraserviewLayout = findViewById(R.id.eraserviewLayout);


        ll_undo = findViewById(R.id.ll_undo);
        ll_reset = findViewById(R.id.ll_reset);
        ll_redo = findViewById(R.id.ll_redo);

        ll_undo.setOnClickListener(mOnClickListener);
        ll_reset.setOnClickListener(mOnClickListener);
        ll_redo.setOnClickListener(mOnClickListener);
        ll_next.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);

        // Glide loads the bitmap asynchronously and calls onResourceReady on the main thread, so
        // until then eraserView stays null and only the back and reset buttons do anything.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        try {
                            DisplayMetrics metrics = new DisplayMetrics();
                            // The screen width in pixels is passed to the eraser view alongside
                            // the bitmap.
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;

                            eraserView = new EraserView(getActivity(), bitmap, width);
                            eraserviewLayout.addView(eraserView);

                            eraserviewLayout.setOnClickListener(null);
                            eraserviewLayout.setOnTouchListener(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        seekbar_cursor_offset = findViewById(R.id.seekbar_cursor_offset);
        // The bar starts at 450, and the listener below turns progress into an offset around the
        // bar's midpoint.
        seekbar_cursor_offset.setProgress(450);
        seekbar_cursor_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both branches give progress minus half the maximum; for a bar whose maximum is
                // 900, progress 450 gives 0, 600 gives 150 and 300 gives -150.
                int cursorOffset = seekBar.getProgress();
                if (cursorOffset == seekbar_cursor_offset.getMax() / 2) {
                    cursorOffset = 0;
                } else {
                    cursorOffset = seekBar.getProgress() - (seekbar_cursor_offset.getMax() / 2);
                }
                // eraserView is only created once Glide delivers the bitmap, so it is unset until
                // that callback has run, and the bar does nothing before then.
                if (eraserView != null) {
                    eraserView.setCursorOffset(cursorOffset);
                    eraserView.invalidate();
                }
            }
        });

        seekbar_eraser_size = findViewById(R.id.seekbar_eraser_size);
        seekbar_eraser_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush is never smaller than 15, because progress 0 maps to size 15 and
                // progress 40 to 55. Before the image arrives there is no eraser view to size.
                if (eraserView != null) {
                    eraserView.setBrushSize(progress + 15);
                    eraserView.invalidate();
                }
            }
        });

    }

    private void LoadBannerAD(String fullLoader) {
        // Every call counts toward the same shared counter that onCreate compares with the repeat
        // threshold.
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            String loader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            // Only with "1" is the dialog shown and the passed value replaced by the
            // "DEFAULT_Loader" preference, which defaults to "1"; "0" is kept so LoadBanner loads
            // the content at once.
            if (!fullLoader.equals("0")) {
                Utils.progressDialog(getActivity());
                fullLoader = loader;
            }

            String ads = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");

            if (ads.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + ads);
                LoadBanner(1, fullLoader);
            } else if (ads.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + ads);
                LoadBanner(0, fullLoader);
            } else if (ads.equals("3")) {
                Debug.e(TAG, "------ALTER---" + ads);
                Home.adcountADSBanner++;

                // The counter is raised before the test, so from 0 the first call gets 1 and shows
                // the Facebook banner and the next gets 2 and shows the Google one.
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + ads + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, fullLoader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + ads + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, fullLoader);
                }
            } else if (ads.equals("4")) {
                // Same source as "1", without the log line.
                LoadBanner(1, fullLoader);
            } else if (ads.equals("5")) {
                // With "5" no banner is shown and the content loads directly, as it also does when
                // offline below.
                findViewById(R.id.ll_ad).setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            findViewById(R.id.ll_ad).setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadBanner(final int adtype, final String loader) {
        final LinearLayout adContainer = findViewById(R.id.banner_container);

        if (adtype == 0) {
            // With "0" the editor loads before the banner answers; with "1" it waits for the
            // banner's load or error callback.
            if (loader.equals("0")) {
                LoadContent();
            }

            // Any earlier Facebook banner is destroyed before a new one is made, so the container
            // holds only the latest one.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            boolean is_tablet = getResources().getBoolean(R.bool.is_tablet);
            // Tablets get the 90-high banner, other devices the 50-high one.
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), is_tablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);
            AdListener fbadListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    if (loader.equals("1")) {
                        LoadContent();
                    }

                    // On failure the Google banner is tried with the same adtype, which is 0 here,
                    // so its failure listener will not add another Facebook banner.
                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1")) {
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

            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(fbadListener).build());
        } else {
            // The Google path passes 0 and loads the content at once, whatever the loader value.
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }
    }

    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {
        // The Facebook container is hidden and the Google view from the layout is shown in its
        // place.
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
                mAdView.setVisibility(View.GONE);
                // Only when called with adtype 1 does a failed Google request fall back to a new
                // 50-high Facebook banner in the container.
                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdView bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(bannerAdView);
                    bannerAdView.loadAd();
                }
            }
        });

    }

    @Override
    public void onPause() {
        // The Google banner is paused before the activity pauses and resumed after it resumes, and
        // is skipped when it was never created.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Errors while destroying either banner are logged so super.onDestroy still runs.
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

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each click, including back and reset, counts toward the shared counter that decides
            // when the full-screen ad appears.
            Home.adcount++;
            // Next, undo and redo act on the eraser view, which exists only once the image loaded.
            if ((view == ll_next || view == ll_undo || view == ll_redo) && eraserView == null) {
                return;
            }
            if (view == ll_next) {
                // The layout's drawing cache is enabled and the eraser's paint colour is turned
                // off before the background task captures the layout.
                eraserviewLayout.setDrawingCacheEnabled(true);
                eraserView.DisablePaintColor();
                new SaveFilesTask().execute(eraserviewLayout);
            } else if (view == ll_undo) {
                eraserView.onClickUndo();
            } else if (view == ll_reset) {
                // Restarts with the same intent, so the same "image_uri" is loaded again and all
                // erasing is discarded; the new instance starts with contentLoaded false and goes
                // through the ad steps again.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else if (view == ll_redo) {
                eraserView.onClickRedo();
            } else if (view == ll_back) {
                onBackPressed();
            }
        }
    };

    private class SaveFilesTask extends AsyncTask<SquareFrameLayout, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute on both success and failure.
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(SquareFrameLayout... layouts) {
            // This stays null when the capture yields no bitmap or saving throws, and
            // onPostExecute then shows the save-failed toast.
            String savedPath = null;
            try {
                Bitmap bmp = Utils.getCacheBitMap(layouts[0]);
                if (bmp != null) {
                    // Stored as a PNG at quality 100 under file_name; the returned path is what
                    // the editor receives.
                    savedPath = Utils.savePicture(getActivity(), bmp, file_name, 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return savedPath;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            Utils.progressDialogDismiss();
            // A null path leaves the user on this screen with the dialog closed and the
            // save-failed toast, which also appears if starting the next activity throws.
            if (savedPath == null) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // An empty path leaves the user here with the dialog closed and no toast.
                    if (savedPath.length() != 0) {
                        Intent intent = new Intent(getApplicationContext(), EditerMaker.class);
                        intent.putExtra("image_uri", savedPath);
                        startActivity(intent);
                        // Finishing removes this screen so the editor takes its place.
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }
        }
    }

    /**
     * Static, so the last bitmap Glide delivered outlives this activity instance; it is replaced
     * on each load.
     */
    static Bitmap bitmap;
}
