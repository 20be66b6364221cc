/*
 * Shows a photo passed in through the "image_uri" extra under a shape mask, and lets the user drag
 * and scale the photo and pick the mask from images in the assets "shape" folder. The shapes
 * appear in a horizontal list; tapping one loads that image with Glide and sets it as the mask of
 * the MaskableFrameLayout. Next renders the whole composed frame to a bitmap in an AsyncTask,
 * saves it as a PNG and opens MyWorkAlbum. Before any of this, a banner ad is chosen from saved
 * preferences, and the screen content is built by LoadContent. LoadContent runs either right away
 * or from a banner callback.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.MaskableFrameLayout;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews.MultiTouchListener;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews.MyTouchListener;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.AdpShape;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * The view fields below are assigned in init, which runs only through LoadContent, so they stay
 * null until an ad path or the offline path reaches LoadContent.
 */
public class MoreEffect extends LocalActivity implements View.OnClickListener {
    String singleimgpathshape, file_path;
    MaskableFrameLayout masklayout;
    ImageView img_shape_crop;
    List<String> imgListshape;
    RecyclerView.LayoutManager rvm_shape;
    AdpShape adpShape;
    /**
     * Holds the shape asset file names in listing order. The tap handler uses an adapter position
     * as an index into this list.
     */
    ArrayList<String> mIMAGEListshape = new ArrayList<>();
    LinearLayoutManager HorizontalLayoutshape;
    RecyclerView shape_crop_list_recyclerView;
    View ChildViewshape;
    LinearLayout ll_back, ll_next;
    RelativeLayout layout_main_frame;
    com.google.android.gms.ads.AdView mAdView;
    /**
     * An empty callback given to MultiTouchListener in init, so touches on the photo trigger no
     * extra action on this screen.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void callback(View view, MotionEvent motionEvent) {
        }
    };

    /**
     * Computed once per activity instance from the current time in whole seconds, so repeated
     * saves from this screen pass the same name to Utils.savePicture.
     */
    private String file_name = "KGF_Light_" + (System.currentTimeMillis() / 1000);
    private boolean contentLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_effect);
        mcontext = getActivity();

        // Once the shared counter reaches Home.adcountRepate, an interstitial is requested when
        // online and the banner runs with loader "0", so content does not wait for the banner.
        // Below the threshold, loader "1" is passed on.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity())) {
                Home.loadAd(this, getActivity());
            }
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    private void LoadContent() {
        // Only the first call loads, so a later banner callback does not load the photo again.
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        // Closes the progress dialog that LoadBannerAD opens when the loader is not "0".
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);

        init();
    }

    private void init() {
        ((ImageView) findViewById(R.id.img_back)).setImageDrawable(getResources().getDrawable(R.drawable.ic_home));

        masklayout = findViewById(R.id.masklayout);
        layout_main_frame = findViewById(R.id.layout_main_frame);

        img_shape_crop = findViewById(R.id.img_shape_crop);

        // If the extras or the "image_uri" key are absent, file_path keeps its earlier value,
        // which is null on first entry.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }

        // The photo loads asynchronously, and the touch listener is attached only when the bitmap
        // arrives, so the photo cannot be moved before it is shown.
        Glide.with(getActivity()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Utils.progressDialogDismiss();
                img_shape_crop.setImageBitmap(resource);

                img_shape_crop.setOnTouchListener(new MultiTouchListener(myTouchListener));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        // The shape list is built right after the photo request starts, without waiting for the
        // photo to arrive.
        LoadShape();

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Shape Crop");

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
    }

    /**
     * Returns bare file names, not paths, so callers add the asset folder prefix themselves, as
     * the tap handler does.
     */
    private List<String> getImageshape(Context context) throws IOException {
        AssetManager asset = context.getAssets();
        String[] files = asset.list("shape");
        return Arrays.asList(files);
    }

    /**
     * Appends to mIMAGEListshape rather than replacing it. The once-only guard in LoadContent
     * keeps the list from being filled twice.
     */
    private void LoadShape() {
        try {
            imgListshape = getImageshape(getActivity());
            Debug.e(TAG, "imgPath2-->" + imgListshape);
            for (int i = 0; i < imgListshape.size(); i++) {
                String img = imgListshape.get(i);
                Debug.e(TAG, "img-->" + img);
                mIMAGEListshape.add(img);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        recycleshapeList();
    }

    private void recycleshapeList() {
        shape_crop_list_recyclerView = findViewById(R.id.shape_crop_list_recyclerView);
        rvm_shape = new LinearLayoutManager(this.getApplicationContext());
        shape_crop_list_recyclerView.setLayoutManager(rvm_shape);

        adpShape = new AdpShape(getActivity());
        // This horizontal, non-reversed manager replaces the earlier one and is the one that stays
        // on the RecyclerView.
        HorizontalLayoutshape = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        shape_crop_list_recyclerView.setLayoutManager(HorizontalLayoutshape);
        shape_crop_list_recyclerView.setAdapter(adpShape);
        adpShape.addAll(mIMAGEListshape);

        // Taps are found by intercepting touches rather than through per-item click listeners. The
        // gesture detector reports true only on a single tap-up, so drags and flings are not taken
        // as selections.
        shape_crop_list_recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

                // This is null when the touch falls between or outside items, which skips the tap
                // handling below.
                ChildViewshape = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (ChildViewshape != null && gestureDetector.onTouchEvent(motionEvent)) {

                    // The position is used as an index into mIMAGEListshape, the list given to the
                    // adapter with addAll.
                    rvimPositionshape = Recyclerview.getChildAdapterPosition(ChildViewshape);
                    Debug.e("More", "rvimPositionshape-------->" + rvimPositionshape);
                    Debug.e("More", "rvimPositionshape -------->" + mIMAGEListshape.get(rvimPositionshape));

                    singleimgpathshape = "file:///android_asset/shape/" + mIMAGEListshape.get(rvimPositionshape);
                    Debug.e("More", "singleimgpathshape-------->" + singleimgpathshape);

                    // Errors from starting the mask load are logged, so a bad tap does not crash
                    // the list.
                    try {
                        setCropMasking(singleimgpathshape);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
                // Always returns false, so the RecyclerView keeps handling every event itself,
                // including scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }

        });
    }

    /**
     * Holds the last tapped adapter position, written by the touch interceptor.
     */
    int rvimPositionshape;

    /**
     * Each successful load replaces the previous mask. If a load fails, the current mask stays,
     * since only onResourceReady acts.
     */
    private void setCropMasking(final String path) {
        Glide.with(getActivity()).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable mask = new BitmapDrawable(resource);
                masklayout.setMask(mask);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the screen closes only through the dialog's Yes button.
        ShowSaveChangesDialog();
    }

    private AlertDialog materialDialog;

    /**
     * Handles a null or already dismissed dialog, and clears the field so the next call builds a
     * fresh one.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void ShowSaveChangesDialog() {
        try {
            // Any earlier dialog is closed first, so repeated back presses leave only one dialog
            // on screen.
            dismissAlertDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle("Editing");
            builder.setMessage("Exit to this screen Go To Home ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) dialog.dismiss();
                        // Finishes only this activity; what appears next depends on the back
                        // stack.
                        getActivity().finish();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) dialog.dismiss();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            materialDialog = builder.create();
            materialDialog.show();
            // AlertDialog buttons exist only after show(), so the recolouring has to come after
            // it.
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only these two ids are handled; any other view sent to this listener does nothing.
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.ll_next:
                // Passes the whole main frame, so the saved image is the masked, moved photo as
                // drawn on screen, not the source file.
                new SaveFilesTask(true, false).execute(layout_main_frame);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before saving starts; onPostExecute closes this progress
            // dialog.
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... views) {
            String resultPath = null;
            try {
                // Renders views[0], the layout passed to execute, into a bitmap. A null bitmap
                // skips the save, and null is returned.
                Bitmap bitmap = Utils.getCacheBitMap(views[0]);
                if (bitmap != null) {
                    // Saves as PNG at quality 100 under file_name. Any exception leaves resultPath
                    // null, which onPostExecute turns into the failure toast.
                    resultPath = Utils.savePicture(getActivity(), bitmap, file_name, 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return resultPath;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // The dialog closes. Only a non-empty path opens MyWorkAlbum and closes this
                // screen; otherwise the save-failed toast shows.
                Utils.progressDialogDismiss();
                if (result == null || result.length() == 0) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success, MyWorkAlbum opens and this screen finishes, so going back from the
                // album does not return here.
                Intent intent = new Intent(getApplicationContext(), MyWorkAlbum.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // A launch error shows the same failure toast as a failed save.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }
    }


    /*--------------------- LOAD AD Code Start ------------------------*/

    private AdView bannerAdView;

    /**
     * A loader of "0" means content loads without waiting for a banner. Any other value shows a
     * progress dialog and is replaced by the saved DEFAULT_Loader preference, which defaults to
     * "1"; LoadContent later dismisses the dialog.
     */
    private void LoadBannerAD(String FULL_AD_LOADER) {
        // Counts every entry to this screen, online or not. onCreate compares this shared counter
        // with Home.adcountRepate on later visits.
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {

            String DEFAULT_Loader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            if (!FULL_AD_LOADER.equals("0")) {
                Utils.progressDialog(getActivity());
                FULL_AD_LOADER = DEFAULT_Loader;
            }

            // DEFAULT_ADS picks the network: "1" and "4" choose Google, "2" (the default) chooses
            // Facebook, "3" alternates between them, and "5" shows no banner.
            String DEFAULT_AD = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");
            if (DEFAULT_AD.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + DEFAULT_AD);
                LoadBanner(1, FULL_AD_LOADER);
            } else if (DEFAULT_AD.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + DEFAULT_AD);
                LoadBanner(0, FULL_AD_LOADER);
            } else if (DEFAULT_AD.equals("3")) {
                Debug.e(TAG, "------ALTER---" + DEFAULT_AD);
                // The counter lives in Home, so it carries across visits: for example, 1 is odd
                // and picks Facebook, then 2 is even and picks Google on the next visit.
                Home.adcountADSBanner++;
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + DEFAULT_AD + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, FULL_AD_LOADER);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + DEFAULT_AD + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, FULL_AD_LOADER);
                }
            } else if (DEFAULT_AD.equals("4")) {
                LoadBanner(1, FULL_AD_LOADER);
            } else if (DEFAULT_AD.equals("5")) {
                FrameLayout ll_ad = findViewById(R.id.ll_ad);
                ll_ad.setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            // When offline, no banner is requested, the ad frame is hidden and content loads at
            // once.
            FrameLayout ll_ad = findViewById(R.id.ll_ad);
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * A value of 0 for adtype requests a Facebook banner and any other value a Google banner.
     * On the Facebook path, content loads before the request when the loader is "0", or in a
     * listener callback when it is "1", so it loads once either way.
     */
    private void LoadBanner(final int adtype, final String full_ad_loader) {
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        if (adtype == 0) {
            if (full_ad_loader.equals("0")) {
                LoadContent();
            }
            // Releases any earlier Facebook banner before the reference is replaced.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // Tablets get the 90-high banner and phones the 50-high one.
            boolean tablet = getResources().getBoolean(R.bool.is_tablet);
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), tablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);
            AdListener listener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    if (full_ad_loader.equals("1")) {
                        LoadContent();
                    }
                    // The Facebook failure passes on adtype, which is 0 on this path. The Google
                    // listener then skips its own Facebook fallback, so a failure cannot bounce
                    // between networks.
                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (full_ad_loader.equals("1")) {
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

            // The listener is attached through the load config that goes with this loadAd call, so
            // the callbacks above handle this request's result.
            AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig().withAdListener(listener).build();
            bannerAdView.loadAd(loadAdConfig);
        } else {
            // On the Google path, content loads right after the request starts, without waiting
            // for its result and whatever the loader value.
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }

    }

    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {
        // The Facebook container is hidden so only the Google view takes the banner space. If a
        // load fails with adtype equal to 1, the container is shown again with a 50-high Facebook
        // banner.
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // A failed Google banner is hidden so it takes no layout space.
                mAdView.setVisibility(View.GONE);
                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdView bannerView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(bannerView);
                    bannerView.loadAd();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // mAdView stays null until LoadGoogleBanner runs, so pause and resume are skipped on the
        // Facebook, no-banner and offline paths.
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

    @Override
    public void onDestroy() {
        // The banners held in fields are destroyed before super.onDestroy. Any exception is logged
        // so the activity still finishes its teardown.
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
/*--------------------- LOAD AD Code End------------------------*/

}
