/*
 * Loads a photo from the "image_uri" extra with Glide, applies a glitch effect tuned by four seek
 * bars, and saves the result as a PNG before opening MyWorkAlbum. onCreate first settles ads using
 * the shared counters on Home, and LoadBannerAD picks a banner network from a stored preference.
 * The ad paths reach LoadContent, which runs Init only once. Init wires the buttons and bars and
 * starts the image load; when the bitmap arrives, initGlitch draws the first render. Every bar
 * change re-runs Glitcher.glitch from the untouched originalBitmap with all four current values,
 * so glitchBitmap matches the visible settings when SaveImg writes it.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Glitcher;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class GlitchEffect extends LocalActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar amountSeek;
    private SeekBar seedSeek;
    private SeekBar iterationsSeek;
    private SeekBar qualitySeek;

    private TextView amountText;
    private TextView seedText;
    private TextView iterationsText;
    private TextView qualityText;

    /**
     * Starting values for the first render; initGlitch copies them onto the bars and labels, and
     * onProgressChanged overwrites them as the user drags.
     */
    private int amount = 24;
    private int seed = 53;
    private int iterations = 21;
    private int quality = 69;

    private ImageView imageView;
    /**
     * Kept as the source for every render, so each new glitch starts from the loaded photo rather
     * than stacking on the previous glitch output.
     */
    private Bitmap originalBitmap;

    private Bitmap glitchBitmap;
    /**
     * Set by the first LoadContent call so that several ad callbacks still start the editor only
     * once.
     */
    private boolean contentLoaded;

    /**
     * Both buttons add to Home.adcount, which counts actions toward the next interstitial
     * threshold checked in onCreate.
     */
    LinearLayout ll_back, ll_next;

    com.google.android.gms.ads.AdView mAdView;
    private AdView bannerAdView;


    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glitch_effect);
        mcontext = getActivity();

        // Once the shared counter reaches the repeat threshold, an interstitial is requested (only
        // when online) and the banner runs with loader "0", so the editor opens without a progress
        // dialog; below the threshold, loader "1" lets the stored preference decide whether the
        // screen waits for the banner.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity()))
                Home.loadAd(GlitchEffect.this, getActivity());

            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    /**
     * This is the single entry into the editor UI after the ad decision, and only its first call
     * loads, so a later banner callback does not load the photo again. It also clears the
     * progress dialog shown by LoadBannerAD.
     */
    private void LoadContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        Utils.progressDialogDismiss();
        // The ad placeholder text is hidden once the editor content takes over.
        findViewById(R.id.txt_ad).setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        ((ImageView) findViewById(R.id.img_back)).setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        ((TextView) findViewById(R.id.header_name)).setText("Glitch");

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.adcount += 1;
                onBackPressed();
            }
        });

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.adcount += 1;
                SaveImg();
            }
        });

        imageView = findViewById(R.id.imageView);
        amountText = findViewById(R.id.amountValue);
        seedText = findViewById(R.id.seedValue);
        iterationsText = findViewById(R.id.iterationsValue);
        qualityText = findViewById(R.id.qualityValue);

        amountSeek = findViewById(R.id.amountSeek);
        seedSeek = findViewById(R.id.seedSeek);
        iterationsSeek = findViewById(R.id.iterationsSeek);
        qualitySeek = findViewById(R.id.qualitySeek);

        amountSeek.setOnSeekBarChangeListener(this);
        seedSeek.setOnSeekBarChangeListener(this);
        iterationsSeek.setOnSeekBarChangeListener(this);
        qualitySeek.setOnSeekBarChangeListener(this);

        // Without the "image_uri" extra, file_path keeps its previous value and is still handed to
        // Glide.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("image_uri")) {
            file_path = bundle.getString("image_uri");
            Log.e(TAG, "file_path:" + file_path);
        }
        // Glide decodes off the main thread and calls onResourceReady back on it, so the image
        // view and the first glitch render happen only after the photo is decoded.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        originalBitmap = resource;
                        imageView.setImageBitmap(originalBitmap);
                        initGlitch();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; it asks for confirmation first, and the header
        // back button goes through this too.
        ShowSaveChangesDialog();
    }

    /**
     * Closes and forgets any earlier confirmation dialog so repeated back presses replace it
     * instead of stacking dialogs; failures are only logged.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing())
                    materialDialog.dismiss();
                materialDialog.cancel();
                materialDialog = null;
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private AlertDialog materialDialog;

    public void ShowSaveChangesDialog() {
        try {

            dismissAlertDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle("Editing");
            builder.setMessage("Exit to this screen Go To Home?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                        // Confirming ends this activity without saving the edit.
                        getActivity().finish();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                }
            });

            materialDialog = builder.create();
            materialDialog.show();

            // Button colours are set after show(), because the dialog's buttons are looked up only
            // once the dialog has been built and shown.
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Saving runs on a background thread behind a progress dialog; doInBackground returns the
     * saved path, or null when there is no glitch render yet or the save throws.
     */
    private void SaveImg() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.progressDialog(getActivity());
            }

            @Override
            protected String doInBackground(Void... params) {

                String savepath = null;
                try {
                    if (glitchBitmap != null) {
                        // The name uses whole seconds, e.g. 1234567 ms gives "KGF_Light_1234"; the
                        // quality is 100 and the format is PNG.
                        savepath = Utils.savePicture(getActivity(), glitchBitmap, ("KGF_Light_" + System.currentTimeMillis() / 1000), 100, "png");
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
                }
                return savepath;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Utils.progressDialogDismiss();
                // Nothing was saved: the edit stays on screen, and the toast says so.
                if (result == null) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the user is sent to the saved-work album and this editor is finished,
                // so back does not return here.
                Intent intent = new Intent(getApplicationContext(), MyWorkAlbum.class);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    /**
     * Renders the glitch with the current field values, then syncs each label and bar; a
     * setProgress call that changes a bar's position fires onProgressChanged with fromUser false,
     * which re-renders with the same values.
     */
    public void initGlitch() {
        glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
        imageView.setImageBitmap(glitchBitmap);

        amountText.setText(amount + "");
        amountSeek.setProgress(amount);

        seedText.setText(seed + "");
        seedSeek.setProgress(seed);

        iterationsText.setText(iterations + "");
        iterationsSeek.setProgress(iterations);

        qualityText.setText(quality + "");
        qualitySeek.setProgress(quality);
    }


    /**
     * Each case stores one parameter and re-renders from originalBitmap with all four values,
     * synchronously on the main thread for every progress step, including while the user drags.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.amountSeek:
                amount = progress;
                glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
                imageView.setImageBitmap(glitchBitmap);
                amountText.setText(progress + "");
                break;

            case R.id.seedSeek:
                seed = progress;
                glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
                imageView.setImageBitmap(glitchBitmap);
                seedText.setText(progress + "");
                break;
            case R.id.iterationsSeek:
                iterations = progress;
                glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
                imageView.setImageBitmap(glitchBitmap);
                iterationsText.setText(progress + "");
                break;
            case R.id.qualitySeek:
                // Quality never drops below 1: dragging the bar to 0 renders and shows quality 1,
                // while any other position is used as is, e.g. 40 renders with 40.
                if (progress == 0) {
                    quality = 1;
                    glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
                    imageView.setImageBitmap(glitchBitmap);
                    qualityText.setText("1");
                } else {
                    quality = progress;
                    glitchBitmap = Glitcher.glitch(originalBitmap, amount, seed, iterations, quality);
                    imageView.setImageBitmap(glitchBitmap);
                    qualityText.setText(progress + "");
                }
                break;
        }
    }

    /**
     * Tracking start and stop need no handling because every change is applied in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every call adds to Home.adcount. When online, the "DEFAULT_ADS" preference picks the banner:
     * "1" and "4" Google, "2" Facebook, "3" alternating, "5" no banner and the editor opens at
     * once; offline also hides the ad frame and opens the editor directly.
     */
    private void LoadBannerAD(String fullLoader) {
        Home.adcount += 1;

        if (Utils.isInternetConnected(getActivity())) {
            final String gfullloader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            String gBannerAds = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");

            // Loader "0" keeps the immediate-open mode; otherwise the stored "DEFAULT_Loader"
            // value replaces it and a progress dialog covers the screen until LoadContent
            // dismisses it.
            if (!fullLoader.equals("0")) {
                fullLoader = gfullloader;
                Utils.progressDialog(getActivity());
            }

            if (gBannerAds.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + gBannerAds);
                LoadBanner(1, fullLoader);
            } else if (gBannerAds.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + gBannerAds);
                LoadBanner(0, fullLoader);
            } else if (gBannerAds.equals("3")) {
                Debug.e(TAG, "------ALTER---" + gBannerAds);
                Home.adcountADSBanner += 1;
                // The counter is shared through Home, so the network alternates between visits: a
                // value of 0 becomes 1, which is odd and gives Facebook; the next call makes it 2,
                // which gives Google.
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + gBannerAds + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, fullLoader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + gBannerAds + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, fullLoader);
                }
            } else if (gBannerAds.equals("4")) {
                LoadBanner(1, fullLoader);
            } else if (gBannerAds.equals("5")) {
                FrameLayout frameAd = findViewById(R.id.ll_ad);
                frameAd.setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            FrameLayout frameAd = findViewById(R.id.ll_ad);
            frameAd.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * adtype 0 shows a Facebook banner; any other value goes to the Google banner and opens the
     * editor straight away without waiting for the ad.
     */
    private void LoadBanner(final int adtype, final String loader) {
        final LinearLayout adContainer = findViewById(R.id.banner_container);

        if (adtype == 0) {
            // With loader "0" the editor opens before the Facebook ad is requested, so its
            // callbacks then hit the contentLoaded guard.
            if (loader.equals("0"))
                LoadContent();

            // Any earlier Facebook view is destroyed before a new one is created and added to the
            // container.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // Tablets get the 90-high banner, other devices the 50-high one.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            bannerAdView = new com.facebook.ads.AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);

            // Create an ad listener to get notified when the ad is loaded.
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    // With loader "1" the screen waits behind the progress dialog until the
                    // Facebook ad either loads or fails; on failure the editor still opens, and a
                    // Google banner is tried in its place.
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Ad loaded callback
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());
        } else {
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }
    }

    /**
     * Hides the Facebook container and requests a Google banner in the layout's adView; the
     * listener is attached right after loadAd.
     */
    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // On failure the Google view is hidden; only with adtype 1 is a Facebook 50-high
                // banner put into the container instead.
                mAdView.setVisibility(View.GONE);
                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    // instantiate the banner ad
                    final AdView fb_banner_ad = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(fb_banner_ad);
                    fb_banner_ad.loadAd();
                }
            }
        });
    }

    /**
     * The Google banner is paused and resumed with the activity so it follows the screen's
     * visibility.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Both banner views are destroyed before the activity goes; any exception is logged so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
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
