/*
 * Shows the finished picture with share buttons and links to three further editors, wrapped in
 * banner and interstitial ads. onCreate requests a banner first, and screen setup in Init runs
 * only through LoadContent, which the banner path calls either right after the request or when the
 * device is offline. Init reads the image path from the "image_uri" extra and sends every click to
 * onClick. Share buttons hand the path to ChangeConstants, while the editor links store a choice
 * in flag and load an interstitial; GotoMore then opens the chosen editor once the ad is dismissed
 * or fails.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ChangeConstants;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class ShareImage extends LocalActivity implements View.OnClickListener {
    ImageView img_share, img_right, img_back, share_facebook, share_whatup, share_instagram, share_gplus, share_twitter, share_other;
    LinearLayout ll_back, ll_next, ll_more_effect, ll_more_magic, ll_more_glitch;
    private String image_path;
    /**
     * Editor choice set by onClick before LoadFullADFace and read later by GotoMore: 1 opens
     * MoreEffect, 2 EditerMaker, 3 GlitchEffect; any other value, including the initial 0, makes
     * GotoMore do nothing.
     */
    int flag = 0;
    private AdView bannerAdView;
    /**
     * Replaced on every LoadFullADFace call; onDestroy releases whichever interstitial the field
     * holds at that time.
     */
    public  InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);

        // mcontext has to be set before any click, because LoadFullADFace reads its resources and
        // builds the interstitial through it.
        mcontext = getActivity();
        // Views are not wired here: LoadBannerAD ends in LoadContent on both its online and
        // offline paths, and that is what calls Init.
        LoadBannerAD();
        Home.loadAd(this,getActivity());      //for init Ads
    }

    private void LoadContent() {
        // Closes the progress dialog that LoadBannerAD opens while online.
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        Utils.setPref(getActivity(), "FLAG_EDITOR_TYPE", "MORE");
        // The three checks guard each other in order: a null intent, null extras or a missing
        // "image_uri" key leads to finish() instead of reading the path.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            image_path = getIntent().getExtras().getString("image_uri");
        } else
            finish();

        TextView headerrText = findViewById(R.id.header_name);
        headerrText.setText("Share Photo");

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        ll_more_effect = findViewById(R.id.ll_more_effect);
        ll_more_magic = findViewById(R.id.ll_more_magic);
        ll_more_glitch = findViewById(R.id.ll_more_glitch);
        img_right = findViewById(R.id.img_right);
        img_right.setVisibility(View.INVISIBLE);
        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));

        img_share = findViewById(R.id.img_share);
        // Glide loads the picture from the path string taken from the intent.
        Glide.with(getActivity()).load(image_path).into(img_share);
        share_facebook = findViewById(R.id.share_facebook);
        share_whatup = findViewById(R.id.share_whatup);
        share_instagram = findViewById(R.id.share_instagram);
        share_gplus = findViewById(R.id.share_gplus);
        share_twitter = findViewById(R.id.share_twitter);
        share_other = findViewById(R.id.share_other);
        share_facebook.setOnClickListener(this);
        share_whatup.setOnClickListener(this);
        share_instagram.setOnClickListener(this);
        share_gplus.setOnClickListener(this);
        share_twitter.setOnClickListener(this);
        share_other.setOnClickListener(this);
        // The three editor links go through onClick, which sets flag and starts the interstitial
        // instead of navigating directly.
        ll_more_effect.setOnClickListener(this);
        ll_more_magic.setOnClickListener(this);
        ll_more_glitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, back and share included, bumps the shared Home.adcount counter before the
        // switch dispatches it.
        Home.adcount++;
        switch (v.getId()) {

            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.ll_next:
                Intent gotoHome_ll_next = new Intent(getApplicationContext(), Splash.class);
                gotoHome_ll_next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoHome_ll_next);
                finish();
                break;

            case R.id.share_facebook:
                // Passes the image path with the package id of the target app; the other
                // app-specific share cases differ only in that id.
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.facebook.katana");
                break;

            case R.id.share_whatup:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.whatsapp");
                break;

            case R.id.share_instagram:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.instagram.android");
                break;

            case R.id.share_gplus:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.google.android.apps.plus");
                break;
            case R.id.share_twitter:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.twitter.android");
                break;
            case R.id.ll_more_effect:
                // flag must be set before LoadFullADFace, because the ad callbacks call GotoMore
                // later and it reads the value then.
                flag = 1;
                LoadFullADFace();
                break;
            case R.id.ll_more_glitch:
                flag = 3;
                LoadFullADFace();
                break;
            case R.id.ll_more_magic:
                flag = 2;
                LoadFullADFace();
                break;
            case R.id.share_other:
                // The generic share passes no package id, only the image path.
                ChangeConstants.ShareImage(getActivity(), image_path);
                break;
        }
    }

    /**
     * Forwards image_path under the same "image_uri" key this screen was started with and finishes
     * this screen, so back from the editor does not return here.
     */
    private void GotoMore() {
        if (flag == 1) {
            Intent i = new Intent(getApplicationContext(), MoreEffect.class);
            i.putExtra("image_uri", image_path);
            startActivity(i);
            finish();
        } else if (flag == 2) {
            Intent i = new Intent(getApplicationContext(), EditerMaker.class);
            i.putExtra("image_uri", image_path);
            startActivity(i);
            finish();
        } else if (flag == 3) {
            Intent i = new Intent(getApplicationContext(), GlitchEffect.class);
            i.putExtra("image_uri", image_path);
            startActivity(i);
            finish();
        }
    }


    //Loads the FB interstitial, then opens the chosen editor
    public void LoadFullADFace() {

        // Placement id comes from the fb_full_screen string resource; a fresh com.facebook.ads
        // interstitial is built on every call.
        String placementId = mcontext.getResources().getString(R.string.fb_full_screen);
        interstitialAd = new InterstitialAd(mcontext, placementId);

        // Set a listener to get notified on changes or when the user interact with the ad.
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {    //Ad dismiss part
                // Interstitial dismissed callback
                // The user leaves this screen only after closing the ad, not when it is shown.
                GotoMore();
            }

            @Override
            public void onError(Ad ad, AdError adError) {   //ad erroring part
                // Ad error callback
                try {
                    // On an ad error the user still proceeds to the chosen editor and the dialog
                    // is closed; both calls share the try, so an exception there is printed rather
                    // than thrown out of the callback.
                    GotoMore();
                    Utils.progressDialogDismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Logged after the try, so the error message is recorded even if GotoMore or the
                // dismiss throws.
                Debug.e("ShareImage", "@@@FB ERROR:" + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                try {
                    Utils.progressDialogDismiss();
                    // Shown as soon as it loads; navigation then waits for
                    // onInterstitialDismissed.
                    interstitialAd.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // load adds
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    @Override
    protected void onDestroy() {
        // Each ad object is released only if it was created, and the try keeps a failure here from
        // skipping super.onDestroy below.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (mAdView != null) {
                mAdView.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Online, a progress dialog opens and LoadBanner takes over, calling LoadContent itself;
     * offline, the ad area is hidden and content loads directly. On either path LoadContent runs
     * once.
     */
    private void LoadBannerAD() {
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            Utils.progressDialog(getActivity());

            // LoadBanner always gets adtype 1 here.
            Debug.e(TAG, "------LoadGoogleBanner---1");
            LoadBanner(1, "0");
            // Returning here skips the offline branch below.
            return;
        }

        // No network: the whole ad area is hidden and no banner is requested.
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        LoadContent();
    }


    //for fb and google both banner Ads
    private void LoadBanner(final int adtype, final String loader) {

        // adtype 0 tries a com.facebook.ads banner first with the Google banner as fallback; any
        // other adtype goes straight to Google. loader "0" loads content before the ad request,
        // "1" waits for the Facebook banner to load or fail.
        final LinearLayout adContainer = findViewById(R.id.banner_container);

        if (adtype == 0) {

            if (loader.equals("0"))
                LoadContent();


            // Releases any banner from an earlier call before building a new one.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            // Layouts where the is_tablet bool resource is true get the 90-high banner, others the
            // 50-high one.
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner),
                    getResources().getBoolean(R.bool.is_tablet) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());

                    // With loader "1" content waits for the ad result, so the error and load
                    // callbacks both call LoadContent.
                    if (loader.equals("1"))
                        LoadContent();

                    // This branch only runs with adtype 0, so the Google fallback gets 0 and its
                    // failure only hides the Google view.
                    LoadGoogleBanner(adtype, adContainer);


                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1"))
                        LoadContent();
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());

        } else {

            // With 0, a Google failure just hides the view; content loads right after the request
            // without waiting for the ad.
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }

    }

    /*Google Banner Ad Code*/
    private com.google.android.gms.ads.AdView mAdView;

    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {

        // Hides the Facebook container and shows the Google AdView from the layout. On load
        // failure the Google view is hidden; only adtype 1 then shows the container with a fixed
        // 50-high Facebook banner.
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        final AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);

                if (adtype != 1)
                    return;

                adContainer.setVisibility(View.VISIBLE);
                AdView banneradView = new AdView(getActivity(), getResources().getString(R.string.fb_banner),
                        AdSize.BANNER_HEIGHT_50);

                adContainer.addView(banneradView);

                banneradView.loadAd();

            }
        });
    }

    @Override
    public void onPause() {
        // Pause before super and resume after it; the null check covers the offline path, where
        // LoadGoogleBanner never runs and mAdView stays null.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

}
