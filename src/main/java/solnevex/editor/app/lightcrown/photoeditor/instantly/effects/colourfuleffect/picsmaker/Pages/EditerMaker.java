/*
 * Runs the photo editing screen. It first settles the banner and full-screen ads, and only then
 * does LoadContent bind the views and have Glide load the photo named by the "image_uri" extra
 * into the main image view. Editing layers sit on that image: colour adjustments and a temperature
 * bar applied as view colour filters, filter thumbnails processed from a copy of the unfiltered
 * photo, stickers on two separate layers, a frame, a blend overlay, a background, a gradient or
 * trianglify tint, and a brush overlay. Tool taps go through onClick, which hides every panel
 * before opening one, and picker screens return file paths to onActivityResult keyed by request
 * code. Saving snapshots layout_main_frame on a background task, then opens the album or share
 * screen, while Home's static ad counters, raised by taps, results and banner loads, decide when a
 * full-screen ad is requested.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.manolovn.colorbrewer.ColorBrewer;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.AdjustmentColor.ColorFilterGenerator;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect.LoadBrush;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect.OverlayBrushView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.BrewerColorGenerator;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.PointGeneratorFactory;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.trianglify.TrianglifyView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews.MultiTouchListener;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews.MyTouchListener;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.colorSeekBar.ColorSeekBar;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.stickerview.StickerView;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.AdpInsta;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter.NewBrushAdapter;

/**
 * Serves as the click listener for every tool button bound in InitViews, so onClick dispatches on
 * the clicked view's id.
 */
public class EditerMaker extends LocalActivity implements View.OnClickListener {
    /**
     * Holds the exit-confirmation dialog so dismissAlertDialog can close an earlier one before
     * ShowSaveChangesDialog builds the next; it is null while no dialog is kept.
     */
    private AlertDialog materialDialog;
    ImageView img_main_background, img_belanding, img_sticker, img_framings, img_lock, img_men, img_women, img_insta, img_overly, img_adj, img_tattoo, img_textplus, frame, img_magic_brush, img_background;
    LinearLayout ll_bursh, ll_trianglify, ll_wings, ll_neon, ll_next, ll_back, ll_men, ll_women, ll_tragnigyview_control, ll_bg, ll_gradiant_controller,
            ll_adjustSeekbar, ll_sticker, ll_frame, ll_text, ll_adjestment, ll_overly, ll_insta, ll_adj, ll_tattoo, ll_cancel_adj, ll_save_adj, ll_gradiant, ll_Grad, ll_opacity_sticker, ll_opacity_light, ll_overlay;
    private LinearLayout ll_magic_brush;
    LinearLayout effects_hor;
    RelativeLayout layout_main_frame;
    com.google.android.gms.ads.AdView mAdView;
    SeekBar seek_adj_brightness, seek_adj_contrast, seek_adj_saturation, seek_adj_exposure, seek_adj_hue, seekr, seekg, seekb, seek_er, seek_eg, seek_eb,
            seek_opacity, seek_opacity_light, seek_overlay, seek_hue;

    /**
     * Start (S) and end (E) red, green and blue parts of the top-to-bottom gradient drawn on
     * ll_Grad. UpdateGradiant overwrites all six from the six colour bars before it builds the
     * drawable, so these values feed the drawing only after that overwrite.
     */
    int SR = 255, SG = 126, SB = 75, ER = 210, EG = 45, EB = 102;
    RelativeLayout mContentRootView, mContentRootViewB;
    /**
     * True while the main photo ignores touch. The img_lock button flips it: going to false
     * attaches a MultiTouchListener so the photo can be moved, and going back to true removes the
     * listener again.
     */
    boolean lock_Status = true;
    private StickerView mCurrentView;
    private StickerView mCurrentViewB;
    RecyclerView recyclerView_insta;
    String file_path;
    /**
     * Stickers on the first layer (mContentRootView) and on the second layer (mContentRootViewB).
     * A view is added to its list when the sticker is created and removed on that sticker's delete
     * click; the first list being empty is how the sticker opacity and hue bars detect that there
     * is nothing to act on.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private ArrayList<View> mViewsB = new ArrayList<View>();
    /**
     * The photo as Glide delivered it. Each filter tap copies it before processing, so every
     * filter starts from this bitmap instead of stacking on the previously shown result.
     */
    private Bitmap original_img;
    /**
     * Handed to the MultiTouchListener installed when the photo is unlocked. A finger going down
     * on the photo marks an edit and takes edit focus away from the current sticker on both
     * layers.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        public void callback(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isEditChange = true;
                resetFocousofStiker();
            }
        }
    };
    /**
     * Set when a sticker is added or put in edit, or when the unlocked photo is touched; cleared
     * after a successful save in SaveFilesTask.
     */
    boolean isEditChange = false;
    /**
     * Layout manager, last child hit and its adapter position for the filter thumbnail strip, all
     * written by the item touch listener set up in recycleImgListInsta.
     */
    LinearLayoutManager HorizontalLayoutINSTA;
    View ChildViewINSTA;
    int rvimPositionInsta;

    /**
     * Output settings passed to Utils.savePicture. The name is fixed when the activity object is
     * constructed from whole seconds since the epoch, so a currentTimeMillis of 5000999 gives
     * KGF_Light_5000, and every save from this instance reuses that name.
     */
    private int image_quality = 100;
    /** Set by the first LoadContent, so a later banner callback does not build the editor again. */
    private boolean contentLoaded;
    private String photo_type = "png";
    private String file_name = "KGF_Light_" + System.currentTimeMillis() / 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_screen);
        mcontext = getActivity();
        // Home.adcount grows with taps, results and banner loads. Once it reaches
        // Home.adcountRepate, a full-screen ad is requested when online and the banner is loaded
        // with loader "0", which skips the progress dialog and opens the editor without waiting on
        // the banner's result; below the threshold loader "1" is passed.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity()))
                Home.loadAd(this, getActivity());
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }

    }

    /**
     * Init, which binds every view and loads the photo, runs only from here, and only on the
     * first call. The editor stays empty until an ad path or the offline branch calls this. It
     * also dismisses the progress dialog that LoadBannerAD may have shown.
     */
    private void LoadContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        Utils.progressDialogDismiss();
        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        // The path comes only from the "image_uri" extra; without it file_path keeps its null
        // value and that is what LoadImage hands to Glide.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("image_uri")) {
            file_path = b.getString("image_uri");
            Log.e(TAG, "file_path:" + file_path);
        }
        // Views must be bound before LoadImage because its Glide callback writes into
        // img_main_background, img_belanding, ll_bursh and the brush list.
        InitViews();
        LoadImage(file_path);
    }

    private void LoadImage(String file_path) {
        // Glide decodes the photo off the main thread and calls onResourceReady on the main
        // thread; the CustomTarget is not attached to any view, so the bitmap is placed on each
        // view by hand here.
        Glide.with(getActivity()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Utils.progressDialogDismiss();
                original_img = resource;
                img_main_background.setImageBitmap(resource);
                // InitViews runs before this, and its setProgress calls on the adjustment bars can
                // fire mOnSeekBarChangeListener, which sets a filter on this view. Clearing the
                // filter here shows the photo unfiltered.
                img_main_background.setColorFilter(null);
                LinearLayout ll_menu = findViewById(R.id.ll_menu);
                // A FLAG_EDITOR_TYPE of "MORE", which is also the default when the preference is
                // unset, opens brush-only mode: the tool menu is hidden, the photo also goes on
                // the blend overlay view, the brush panel is shown and its list built once, and
                // the photo is locked against moving. Any other value shows the menu and builds
                // the filter thumbnails one second later on this thread's looper.
                if (Utils.getPref(getActivity(), "FLAG_EDITOR_TYPE", "MORE").equals("MORE")) {
                    ll_menu.setVisibility(View.GONE);
                    img_belanding.setImageBitmap(resource);
                    ll_bursh.setVisibility(View.VISIBLE);
                    if (!brush_effects_loaded) {
                        showBrushEffects();
                        brush_effects_loaded = true;
                    }
                    img_main_background.setOnTouchListener(null);
                } else {
                    ll_menu.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SetInstaFiter(original_img);
                        }
                    }, 1000);
                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once; it asks for confirmation, and only the dialog's Yes button
        // finishes the activity.
        ShowSaveChangesDialog();
    }

    private void dismissAlertDialog() {
        // Dismisses a visible dialog, cancels it and drops the reference, so repeated back presses
        // replace the old dialog instead of stacking another; any exception is only logged.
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

    public void ShowSaveChangesDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            dialogBuilder.setTitle("Editing");
            dialogBuilder.setMessage("Exit to this screen ?");
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                        getActivity().finish();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            materialDialog = dialogBuilder.create();
            materialDialog.show();
            // An AlertDialog's buttons exist only after the dialog is shown, which is why the
            // colours are set after show(); getButton gives null before that.
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Thumbnails in adapter order: index 0 is the "Normal" item, which has no filter set, followed
     * by each filter of FilterPack in the pack's order. The tap handler uses the adapter position
     * directly as an index into this list.
     */
    List<ThumbnailItem> thumbnailItemList;
    AdpInsta adpInsta;

    private void SetInstaFiter(final Bitmap thumbImage) {
        // Runs on a plain background thread because processThumbs renders every thumbnail.
        // clearThumbs empties the manager's list first so a repeated call does not pile up old
        // entries, and the strip is built back on the UI thread only after the list is complete.
        Runnable r = new Runnable() {
            @Override
            public void run() {


                ThumbnailsManager.clearThumbs();
                thumbnailItemList = new ArrayList<>();
                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = "Normal";
                ThumbnailsManager.addThumb(thumbnailItem);
                List<Filter> filters = FilterPack.getFilterPack(getActivity());
                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }

                // The processed thumbnails are copied into a fresh list, so thumbnailItemList
                // holds exactly the items of this run.
                thumbnailItemList.addAll(ThumbnailsManager.processThumbs(getActivity()));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recycleImgListInsta();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    private void recycleImgListInsta() {
        // Binds the strip and fills a new adapter from thumbnailItemList, so it has to run after
        // that list is filled; SetInstaFiter ensures this by calling it from its UI-thread post.
        recyclerView_insta = findViewById(R.id.recyclerView_insta);
        HorizontalLayoutINSTA = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_insta.setLayoutManager(HorizontalLayoutINSTA);
        adpInsta = new AdpInsta(getActivity());

        recyclerView_insta.setAdapter(adpInsta);
        adpInsta.addAll(thumbnailItemList);
        recyclerView_insta.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returning true makes the detector report true only for the up event of
            // a tap, so drags and flings through the strip never apply a filter.
            GestureDetector gestureDetectorIntsta = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                ChildViewINSTA = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // Filtering runs here on the UI thread for the tapped child. original_img is first
                // copied into a mutable ARGB_8888 bitmap because the filter processes the bitmap
                // it receives, and the result replaces the shown image while original_img stays as
                // loaded.
                if (ChildViewINSTA != null && gestureDetectorIntsta.onTouchEvent(motionEvent)) {
                    rvimPositionInsta = Recyclerview.getChildAdapterPosition(ChildViewINSTA);
                    Debug.e(TAG, "rvimPositionGPU-------->" + rvimPositionInsta);
                    // Each filter tap also counts toward the full-screen ad threshold checked in
                    // onCreate.
                    Home.adcount++;
                    ThumbnailItem tI = thumbnailItemList.get(rvimPositionInsta);
                    Bitmap bmp = original_img.copy(Bitmap.Config.ARGB_8888, true);
                    Filter filter = tI.filter;
                    img_main_background.setImageBitmap(filter.processFilter(bmp));
                }
                // Returning false leaves the touch stream with the RecyclerView, so the strip
                // keeps scrolling normally.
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

    public Bitmap ScaleBitmap(Bitmap bitmap, float scalingFactor) {
        // Multiplies both sides by the factor and truncates toward zero: a 1000 by 801 bitmap at
        // 0.5 becomes 500 by 400. A factor small enough to make either side 0 makes
        // createScaledBitmap throw.
        int width, height;
        height = (int) (bitmap.getHeight() * scalingFactor);
        width = (int) (bitmap.getWidth() * scalingFactor);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private void getFactor() {
        // Reads a cached bitmap of the image view and logs its width and height along with values
        // derived from getBitmapScalingFactor; nothing on screen changes.
        new AsyncTask<Void, Void, Bitmap>() {
            Bitmap temp;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        temp = Utils.getCacheBitMap(img_main_background);
                    }
                });


                return temp;
            }

            @Override
            protected void onPostExecute(Bitmap trsult) {
                super.onPostExecute(trsult);
                int width = trsult.getWidth();
                Debug.e(TAG, "temp Width---" + trsult.getWidth());
                Debug.e(TAG, "temp Height--" + trsult.getHeight());
                Debug.e(TAG, "temp Scal Width---" + trsult.getScaledWidth((int) getBitmapScalingFactor(trsult)));
                Debug.e(TAG, "temp Scal Height--" + trsult.getScaledHeight((int) getBitmapScalingFactor(trsult)));
            }
        }.execute();
    }

    private float getBitmapScalingFactor(Bitmap bm) {


        // Fits the bitmap width into the display width minus the image view's left and right
        // margins: a 1080-wide display, margins of 20 and 20, and a 2080-wide bitmap give (1080 -
        // 40) / 2080 = 0.5. The cast needs the view's layout params to be FrameLayout params, and
        // a zero-width bitmap gives an infinite factor.
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_main_background.getLayoutParams();

        int layoutMarginsHorizontal = layoutParams.leftMargin + layoutParams.rightMargin;
        float scalingFactor = (float) (displayWidth - layoutMarginsHorizontal) / (float) bm.getWidth();
        return scalingFactor;
    }

    private void InitViews() {
        // Binds every control and attaches listeners. Order matters in places: the opacity, hue
        // and overlay bars are found before seekChange wires them, and seekbar_adjustTemp is bound
        // before adjustSeekbarMaxAndProgress moves it.
        layout_main_frame = findViewById(R.id.layout_main_frame);
        mContentRootView = findViewById(R.id.canvasView);
        mContentRootViewB = findViewById(R.id.canvasViewB);
        img_main_background = findViewById(R.id.img_main_background);
        frame = findViewById(R.id.frame);
        img_belanding = findViewById(R.id.img_belanding);
        img_background = findViewById(R.id.img_background);
        img_sticker = findViewById(R.id.img_sticker);
        img_sticker.setOnClickListener(this);
        img_lock = findViewById(R.id.img_lock);
        img_lock.setOnClickListener(this);
        img_men = findViewById(R.id.img_men);
        img_men.setOnClickListener(this);
        img_women = findViewById(R.id.img_women);
        img_women.setOnClickListener(this);
        img_tattoo = findViewById(R.id.img_tattoo);
        img_tattoo.setOnClickListener(this);
        img_framings = findViewById(R.id.img_framings);
        img_framings.setOnClickListener(this);
        img_textplus = findViewById(R.id.img_textplus);
        img_textplus.setOnClickListener(this);
        img_adj = findViewById(R.id.img_adj);
        img_adj.setOnClickListener(this);
        img_overly = findViewById(R.id.img_overly);
        img_overly.setOnClickListener(this);
        ll_opacity_sticker = findViewById(R.id.ll_opacity_sticker);
        ll_overlay = findViewById(R.id.ll_overlay);
        seek_opacity = findViewById(R.id.seek_opacity);
        seek_hue = findViewById(R.id.seek_hue);
        seek_overlay = findViewById(R.id.seek_overlay);
        ll_opacity_light = findViewById(R.id.ll_opacity_light);
        seek_opacity_light = findViewById(R.id.seek_opacity_light);
        seekChange();
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
        ll_neon = findViewById(R.id.ll_neon);
        ll_wings = findViewById(R.id.ll_wings);
        ll_bg = findViewById(R.id.ll_bg);
        ll_sticker = findViewById(R.id.ll_sticker);
        ll_frame = findViewById(R.id.ll_frame);
        ll_text = findViewById(R.id.ll_text);
        ll_adjestment = findViewById(R.id.ll_adjestment);
        ll_overly = findViewById(R.id.ll_overly);
        ll_men = findViewById(R.id.ll_men);
        ll_women = findViewById(R.id.ll_women);
        ll_tattoo = findViewById(R.id.ll_tattoo);
        ll_wings.setOnClickListener(this);
        ll_neon.setOnClickListener(this);
        ll_bg.setOnClickListener(this);
        ll_men.setOnClickListener(this);
        ll_women.setOnClickListener(this);
        ll_tattoo.setOnClickListener(this);
        ll_sticker.setOnClickListener(this);
        ll_frame.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        ll_adjestment.setOnClickListener(this);
        ll_overly.setOnClickListener(this);
        ll_insta = findViewById(R.id.ll_insta);
        ll_insta.setOnClickListener(this);
        img_insta = findViewById(R.id.img_insta);
        img_insta.setOnClickListener(this);
        effects_hor = findViewById(R.id.effects_hor);

        seek_adj_brightness = findViewById(R.id.seek_adj_brightness);
        seek_adj_contrast = findViewById(R.id.seek_adj_contrast);
        seek_adj_saturation = findViewById(R.id.seek_adj_saturation);
        seek_adj_exposure = findViewById(R.id.seek_adj_exposure);
        seek_adj_hue = findViewById(R.id.seek_adj_hue);
        seek_adj_brightness.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_contrast.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_saturation.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_exposure.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_hue.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seekbar_adjustTemp = findViewById(R.id.seekbar_adjustTemp);
        seekbar_adjustTemp.setOnColorChangeListener(mOnColorChangeListener);
        ll_adjustSeekbar = findViewById(R.id.ll_adjustSeekbar);
        ll_cancel_adj = findViewById(R.id.ll_cancel_adj);
        ll_save_adj = findViewById(R.id.ll_save_adj);
        ll_cancel_adj.setOnClickListener(this);
        ll_save_adj.setOnClickListener(this);
        ll_adj = findViewById(R.id.ll_adj);
        adjustSeekbarMaxAndProgress();
        ll_bursh = findViewById(R.id.ll_bursh);
        // The brush panel starts hidden; LoadImage in brush-only mode or the magic brush buttons
        // show it.
        ll_bursh.setVisibility(View.GONE);
        loadBrush = LoadBrush.loadBrushInstance(getActivity());
        overlayBrushView = findViewById(R.id.brushoverlay);
        layMagicBrushDelete = findViewById(R.id.layMagicBrushDelete);
        layMagicBrushDelete.setOnClickListener(this);
        layMagicBrushUndo = findViewById(R.id.layMagicBrushUndo);
        layMagicBrushUndo.setOnClickListener(this);
        layMagicBrushDone = findViewById(R.id.layMagicBrushDone);
        layMagicBrushDone.setOnClickListener(this);
        brush_effects_layout = findViewById(R.id.brush_effects_layout);
        // The brush thumbnails scroll horizontally; the adapter is attached later by
        // showBrushEffects.
        LinearLayoutManager llmForEditTools = new LinearLayoutManager(getActivity());
        llmForEditTools.setOrientation(LinearLayoutManager.HORIZONTAL);
        brush_effects_layout.setLayoutManager(llmForEditTools);
        brush_effects_layout.setItemAnimator(new DefaultItemAnimator());
        ll_magic_brush = findViewById(R.id.ll_magic_brush);
        img_magic_brush = findViewById(R.id.img_magic_brush);
        ll_magic_brush.setOnClickListener(this);
        img_magic_brush.setOnClickListener(this);

        //Gradiant
        ll_Grad = findViewById(R.id.ll_Grad);
        ll_gradiant = findViewById(R.id.ll_gradiant);
        ll_trianglify = findViewById(R.id.ll_trianglify);
        ll_gradiant.setOnClickListener(this);
        ll_trianglify.setOnClickListener(this);

        ll_gradiant_controller = findViewById(R.id.ll_gradiant_controller);
        ll_tragnigyview_control = findViewById(R.id.ll_tragnigyview_control);
        seekr = findViewById(R.id.seekr);
        seekg = findViewById(R.id.seekg);
        seekb = findViewById(R.id.seekb);
        seekr.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        seek_er = findViewById(R.id.seek_er);
        seek_eg = findViewById(R.id.seek_eg);
        seek_eb = findViewById(R.id.seek_eb);
        seek_er.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        // Both tint controllers start hidden and are opened one at a time by the gradient and
        // trianglify buttons in onClick.
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);

        // Trianglify
        trianglifyView = findViewById(R.id.trianglifyView);
        // The drawing cache is kept on so the pattern can be captured as a bitmap; each trianglify
        // control switches it off and on around its change.
        trianglifyView.setDrawingCacheEnabled(true);
        cellSizeControl = findViewById(R.id.cellSizeControl);
        varianceControl = findViewById(R.id.varianceControl);
        colorControl = findViewById(R.id.colorControl);
        pointsControl = findViewById(R.id.pointsControl);

        // These need trianglifyView bound first, since every callback they install changes its
        // drawable.
        initCellSizeControl();
        initVarianceControl();
        initColorControl();
        initPointsControl();

        // Both tint layers start at alpha 100/255, about 0.39, inside the range that
        // seek_opacity_light can later set.
        ll_Grad.setAlpha((float) 100 / 255);
        trianglifyView.setAlpha((float) 100 / 255);
    }

    private void seekChange() {
        //StickerView Opacity
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts on mCurrentView, the sticker last focused on the first layer; progress /
                // 255 gives the alpha, so 128 gives about 0.5. With no sticker left on that layer,
                // the bar hides its own panel instead.
                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);
                    mCurrentView.setAlpha((float) progress / 255);
                } else ll_opacity_sticker.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_opacity_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only values under 175 reach the gradient layer and the trianglify view, so the
                // tint tops out at 174/255, about 0.68, and higher values leave the last applied
                // alpha in place.
                if (progress < 175) {
                    ll_Grad.setAlpha((float) progress / 255);
                    trianglifyView.setAlpha((float) progress / 255);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the blend overlay's alpha from progress / 255; onActivityResult moves this
                // bar to 255 after a new overlay loads, which shows it fully opaque.
                img_belanding.setAlpha((float) progress / 255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the current first-layer sticker's hue by progress minus 100, so 100 gives
                // 0, 150 gives 50 and 40 gives -60.
                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);
                    int size = 0;

                    if (progress != 100) {
                        size = progress - 100;
                    }
                    Debug.v(TAG, "Hue Adjust Seekbar size" + size);
                    mCurrentView.setColorFilter(ColorFilterGenerator.adjustHue(size));
                } else ll_opacity_sticker.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click first drops sticker focus, hides every tool panel and blocks brush painting,
        // so only the panel the switch below opens stays visible; painting resumes only after a
        // brush is picked from the brush list. Each click also counts toward the full-screen ad
        // threshold.
        resetFocousofStiker();
        ll_adj.setVisibility(View.GONE);
        ll_adjustSeekbar.setVisibility(View.GONE);
        effects_hor.setVisibility(View.GONE);
        ll_bursh.setVisibility(View.GONE);
        overlayBrushView.ontouchoverlayWhenBrushView = true;
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);
        ll_opacity_light.setVisibility(View.GONE);
        Home.adcount++;
        switch (v.getId()) {
            // Picker tools all open the Sticker screen and tell it what to list through the
            // EMOJI_TYPE preference, written before the start. The request code decides where
            // onActivityResult puts the result: 333 a sticker on the first layer, 334 the second
            // layer, 222 the frame, 666 the blend overlay and 777 the background.
            case R.id.ll_sticker:
            case R.id.img_sticker:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "emojis");
                Intent i = new Intent(getActivity(), Sticker.class);
                startActivityForResult(i, 333);
                break;

            case R.id.ll_men:
            case R.id.img_men:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "MEN");
                Intent im = new Intent(getActivity(), Sticker.class);
                startActivityForResult(im, 333);
                break;

            // Women and wings both use request 334, so their picks land on the second sticker
            // layer, which the opacity and hue bars do not change.
            case R.id.ll_women:
            case R.id.img_women:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "women");
                Intent iw = new Intent(getActivity(), Sticker.class);
                startActivityForResult(iw, 334);
                break;
            case R.id.ll_tattoo:
            case R.id.img_tattoo:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "tattoo");
                Intent itt = new Intent(getActivity(), Sticker.class);
                startActivityForResult(itt, 333);
                break;
            case R.id.ll_wings:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "women");
                Intent iww = new Intent(getActivity(), Sticker.class);
                startActivityForResult(iww, 334);
                break;
            case R.id.ll_neon:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "shape");
                Intent ine = new Intent(getActivity(), Sticker.class);
                startActivityForResult(ine, 333);
                break;
            case R.id.ll_bg:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "background");
                Intent ibg = new Intent(getActivity(), Sticker.class);
                startActivityForResult(ibg, 777);
                break;
            case R.id.ll_frame:
            case R.id.img_framings:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "frame");
                Intent ifs = new Intent(getActivity(), Sticker.class);
                startActivityForResult(ifs, 222);
                break;
            case R.id.ll_overly:

            case R.id.img_overly:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "blend");
                Intent ib = new Intent(getActivity(), Sticker.class);
                startActivityForResult(ib, 666);
                break;
            // TextMaker returns a file path under request 444, and onActivityResult decodes it
            // into a first-layer sticker.
            case R.id.ll_text:
            case R.id.img_textplus:
                Intent itp = new Intent(getActivity(), TextMaker.class);
                startActivityForResult(itp, 444);
                break;
            case R.id.img_lock:
                // While locked, a tap installs MultiTouchListener so the photo can be moved; the
                // next tap removes the listener and locks it again.
                if (lock_Status) {
                    lock_Status = false;
                    Toast.makeText(getApplicationContext(), "Now Move Your Image.", Toast.LENGTH_LONG).show();
                    img_main_background.setOnTouchListener(new MultiTouchListener(myTouchListener));
                } else {
                    lock_Status = true;
                    Toast.makeText(getApplicationContext(), "Now Locked Your Image.", Toast.LENGTH_LONG).show();
                    img_main_background.setOnTouchListener(null);
                }
                break;

            case R.id.ll_insta:
            case R.id.img_insta:
                effects_hor.setVisibility(View.VISIBLE);
                break;
            case R.id.img_adj:
            case R.id.ll_adjestment:
                ll_adj.setVisibility(View.VISIBLE);
                ll_adjustSeekbar.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_next:
                // Saves a snapshot of the whole layout_main_frame on a background task; that
                // task's onPostExecute leaves this screen when the save succeeds.
                SaveFilesTask saveFilesTask = new SaveFilesTask(true, false);
                saveFilesTask.execute(layout_main_frame);
                break;
            case R.id.ll_cancel_adj:

                // Clears the filter, then moves every adjustment bar back to 100 and the
                // temperature bar to 50. A bar that had been moved fires mOnSeekBarChangeListener
                // again on its way back, with an offset of 0.
                img_main_background.setColorFilter(Color.TRANSPARENT);
                ll_adjustSeekbar.setVisibility(View.GONE);
                img_main_background.setColorFilter(null);
                seek_adj_brightness.setProgress(100);
                seek_adj_contrast.setProgress(100);
                seek_adj_saturation.setProgress(100);
                seek_adj_exposure.setProgress(100);
                seek_adj_hue.setProgress(100);
                seekbar_adjustTemp.setColorBarPosition(50);
                break;

            case R.id.img_magic_brush:
                ll_bursh.setVisibility(View.VISIBLE);
                // brush_effects_loaded makes the list build once, whether it is first opened here,
                // from ll_magic_brush or from LoadImage.
                if (!brush_effects_loaded) {
                    showBrushEffects();
                    brush_effects_loaded = true;
                }
                break;
            case R.id.ll_magic_brush:
                ll_bursh.setVisibility(View.VISIBLE);
                if (!brush_effects_loaded) {
                    showBrushEffects();
                    brush_effects_loaded = true;
                }
                break;
            case R.id.ll_save_adj:
                // Replaces the image with the bitmap Utils.getCacheBitMap returns for the view and
                // clears the colour filter, then hides the bars without resetting their positions.
                Bitmap bitmap = Utils.getCacheBitMap(img_main_background);
                img_main_background.setColorFilter(null);
                img_main_background.setImageBitmap(bitmap);
                ll_adjustSeekbar.setVisibility(View.GONE);
                break;
            case R.id.ll_gradiant:
                // Gradient and trianglify share the opacity bar, but only one controller is shown;
                // picking the gradient also hides the trianglify view.
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.VISIBLE);
                ll_tragnigyview_control.setVisibility(View.GONE);
                trianglifyView.setVisibility(View.GONE);

                break;
            case R.id.ll_trianglify:
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.GONE);
                ll_tragnigyview_control.setVisibility(View.VISIBLE);
                trianglifyView.setVisibility(View.VISIBLE);
                break;

            case R.id.layMagicBrushDone:
                // Done stops painting and hides the panel, while Delete and Undo change the
                // overlay's strokes and keep the panel open for more painting.
                overlayBrushView.ontouchoverlayWhenBrushView = true;
                ll_bursh.setVisibility(View.GONE);
                break;
            case R.id.layMagicBrushDelete:
                Debug.e(TAG, ":::" + "layMagicBrushDelete");
                overlayBrushView.ClearAllBrushes();
                ll_bursh.setVisibility(View.VISIBLE);
                break;
            case R.id.layMagicBrushUndo:
                overlayBrushView.UndoBrush();
                ll_bursh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returning screen counts toward the ad threshold. Every branch needs RESULT_OK,
        // non-null extras that contain the expected key, and a non-empty path; any other result is
        // ignored.
        Home.adcount++;
        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {
                        String emojis_path = data.getStringExtra("emoji_path");
                        if (emojis_path != null && emojis_path.length() != 0) {
                            Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                            loadBitmapofStickerPhoto(emojis_path);
                            // Only first-layer stickers open the opacity and hue panel, because
                            // those bars act on mCurrentView.
                            ll_opacity_sticker.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (requestCode == 334) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {
                        String emojis_path = data.getStringExtra("emoji_path");
                        if (emojis_path != null && emojis_path.length() != 0) {
                            Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                            loadBitmapofStickerPhotoB(emojis_path);
                        }
                    }
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {
                        String frame_path = data.getStringExtra("emoji_path");
                        if (frame_path != null && frame_path.length() != 0) {
                            // Glide loads the picked frame straight into the frame view, replacing
                            // any earlier frame.
                            Glide.with(getActivity()).load(frame_path).into(frame);
                        }
                    }
                }
            }
        } else if (requestCode == 444) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("text_path")) {
                        String text_path = data.getStringExtra("text_path");
                        if (text_path != null && text_path.length() != 0) {

                            try {
                                // Text comes back as a file and is decoded here on the main
                                // thread; a null decode is skipped and any exception is only
                                // logged.
                                Bitmap bm = BitmapFactory.decodeFile(text_path);
                                if (bm != null) {
                                    Debug.e(TAG, "decodeFile getHeight is " + bm.getHeight());
                                    Debug.e(TAG, "decodeFile getHeight is " + bm.getWidth());
                                    initBitmapofStiker(bm);
                                }
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {
                        String emojis_path = data.getStringExtra("emoji_path");
                        if (emojis_path != null && emojis_path.length() != 0) {
                            Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                            // The blend image goes into img_belanding, and the overlay bar is
                            // pushed to 255 so the new overlay starts fully opaque.
                            Glide.with(getActivity()).load(emojis_path).into(img_belanding);
                            ll_overlay.setVisibility(View.VISIBLE);
                            seek_overlay.setProgress(255);
                        }
                    }
                }
            }
        } else if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {
                        String emojis_path = data.getStringExtra("emoji_path");
                        if (emojis_path != null && emojis_path.length() != 0) {
                            Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                            // The picked background replaces whatever img_background showed.
                            Glide.with(getActivity()).load(emojis_path).into(img_background);
                        }
                    }
                }
            }
        }
    }

    private void loadBitmapofStickerPhoto(String emojis_path) {
        // Glide loads the picked image as a bitmap and hands it to initBitmapofStiker when ready;
        // the log line below runs at once, before the load completes.
        Glide.with(getActivity()).asBitmap().load(emojis_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                initBitmapofStiker(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        Debug.e(TAG, "emojis_path::" + emojis_path);
    }

    private void loadBitmapofStickerPhotoB(String emojis_path) {
        // Same flow as loadBitmapofStickerPhoto, except the finished bitmap goes to the second
        // layer through initBitmapofStikerB.
        Glide.with(getActivity()).asBitmap().load(emojis_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                initBitmapofStikerB(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        Debug.e(TAG, "emojis_path::" + emojis_path);
    }


    public void initBitmapofStiker(Bitmap bm) {
        // A null bitmap is ignored. Each new sticker fills its layer (MATCH_PARENT, centred), is
        // added to mViews and takes edit focus from the previous current sticker.
        if (bm != null) {
            try {
                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bm);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Deleting removes the sticker from both the tracking list and the layer.
                        mViews.remove(stickerView);
                        mContentRootView.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit focus to the touched sticker: the old current one leaves edit
                        // mode, and the new one becomes the target of the opacity and hue bars.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pl.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(stickerView, pl);
                mViews.add(stickerView);
                setCurrentEdit(stickerView);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * mCurrentView is null before the first sticker exists, so only an existing current view is
     * taken out of edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Second-layer counterpart of initBitmapofStiker, tracked in mViewsB and mContentRootViewB
     * with its own current view, mCurrentViewB.
     */
    public void initBitmapofStikerB(Bitmap bm) {
        if (bm != null) {
            try {
                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bm);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViewsB.remove(stickerView);
                        mContentRootViewB.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        mCurrentViewB.setInEdit(false);
                        mCurrentViewB = stickerView;
                        isEditChange = true;
                        mCurrentViewB.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pl.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootViewB.addView(stickerView, pl);
                mViewsB.add(stickerView);
                setCurrentEditB(stickerView);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    private void setCurrentEditB(StickerView stickerView) {
        try {
            if (mCurrentViewB != null) {
                mCurrentViewB.setInEdit(false);
            }
            mCurrentViewB = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Takes both layers' current stickers out of edit mode; called on every tool click and on each
     * finger-down on the unlocked photo.
     */
    public void resetFocousofStiker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentViewB != null) {
            mCurrentViewB.setInEdit(false);
        }
    }

    ColorSeekBar.OnColorChangeListener mOnColorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            Debug.e(TAG, "colorBarPosition--" + colorBarPosition);
            // Builds a temperature filter from the red, green and blue parts of the colour under
            // the bar and sets it on the photo; the bar position is only logged.
            img_main_background.setColorFilter(ColorFilterGenerator.adjustTemperature(Color.red(color), Color.green(color), Color.blue(color)));
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // All five bars run from 0 to 200 with 100 as neutral, and each maps progress to an
            // offset of progress minus 100, so 0 gives -100, 100 gives 0 and 160 gives 60. Each
            // case sets the photo's one colour filter, replacing the filter any other bar or the
            // temperature bar set, so the photo shows the adjustment of the control moved last.
            switch (seekBar.getId()) {
                case R.id.seek_adj_brightness:
                    Debug.v(TAG, "seek_adj_brightness");
                    int size = 0;

                    if (progress != 100) {
                        size = progress - 100;
                    }
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustBrightness(size));
                    break;
                case R.id.seek_adj_contrast:
                    Debug.v(TAG, "seek_adj_contrast");
                    size = 0;

                    if (progress != 100) {
                        size = progress - 100;
                    }

                    img_main_background.setColorFilter(ColorFilterGenerator.adjustContrast(size));
                    break;
                case R.id.seek_adj_saturation:
                    Debug.v(TAG, "Saturation Adjust Seekbar");
                    size = 0;

                    if (progress != 100) {
                        size = progress - 100;
                    }

                    img_main_background.setColorFilter(ColorFilterGenerator.adjustSaturation(size));
                    break;
                case R.id.seek_adj_exposure:
                    Debug.v(TAG, "Exposure Adjust Seekbar");
                    int exposure = 0;

                    if (progress != 100) {
                        exposure = progress - 100;
                    }

                    img_main_background.setColorFilter(ColorFilterGenerator.adjustExposure(exposure));
                    break;
                case R.id.seek_adj_hue:
                    Debug.v(TAG, "Hue Adjust Seekbar");
                    int hue = 0;

                    if (progress != 100) {
                        hue = progress - 100;
                    }

                    img_main_background.setColorFilter(ColorFilterGenerator.adjustHue(hue));

                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener lightOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every one of the six colour bars rebuilds the whole gradient from all six values, so
            // the switch only filters by id.
            switch (seekBar.getId()) {
                case R.id.seekr:
                    UpdateGradiant();
                    break;
                case R.id.seekg:
                    UpdateGradiant();
                    break;
                case R.id.seekb:
                    UpdateGradiant();
                    break;
                case R.id.seek_er:
                    UpdateGradiant();
                    break;
                case R.id.seek_eg:
                    UpdateGradiant();
                    break;
                case R.id.seek_eb:
                    UpdateGradiant();
                    break;
            }
        }

        private void UpdateGradiant() {
            // Showing ll_Grad here makes the gradient layer appear on the first change of any
            // colour bar.
            ll_Grad.setVisibility(View.VISIBLE);
            SR = seekr.getProgress();
            SG = seekg.getProgress();
            SB = seekb.getProgress();
            ER = seek_er.getProgress();
            EG = seek_eg.getProgress();
            EB = seek_eb.getProgress();

            Debug.e(TAG, "SR:" + SR + ",SG:" + SG + ",SB:" + SB + ",ER:" + ER + ",EG:" + EG + ",EB:" + EB);

            // Packs each colour as opaque ARGB: 16777216 * 0xff puts 0xFF in the alpha byte (the
            // int product wraps to 0xFF000000), red is multiplied by 65536 and green by 256. Start
            // values 255, 126 and 75 give 0xFFFF7E4B. A progress above 255 would spill into the
            // next byte, so each bar must stay within 0 to 255.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{(16777216 * 0xff) + (SR * 65536) + (SG * 256) + SB, (16777216 * 0xff) + (ER * 65536) + (EG * 256) + EB});
            gd.setCornerRadius(0f);
            // Uses setBackground from Lollipop on and the older setBackgroundDrawable below it.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                ll_Grad.setBackground(gd);
            } else {
                ll_Grad.setBackgroundDrawable(gd);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Controls of the temperature adjustment and the trianglify tint, bound in InitViews.
     */
    ColorSeekBar seekbar_adjustTemp;
    TrianglifyView trianglifyView;
    SeekBar cellSizeControl;
    SeekBar varianceControl;
    Spinner colorControl;
    Spinner pointsControl;

    private void initCellSizeControl() {
        cellSizeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is only remembered while dragging and applied when the finger lifts, so the
            // pattern is rebuilt once per drag. Cell size is progress times 10, so 5 gives 50, and
            // a final progress of 0 is ignored.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress > 0) {
                    // Turning the drawing cache off discards the cached image, so after it is
                    // turned back on the next capture reflects the new setting.
                    trianglifyView.setDrawingCacheEnabled(false);
                    trianglifyView.getDrawable()
                            .setCellSize(progress * 10);
                    trianglifyView.setDrawingCacheEnabled(true);
                }

            }
        });
    }

    private void initVarianceControl() {
        varianceControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Applied on release as progress plus 2, so progress 0 gives the lowest variance of 2
            // and 8 gives 10.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable()
                        .setVariance(progress + 2);
                trianglifyView.setDrawingCacheEnabled(true);
            }
        });
    }

    private void initColorControl() {
        // The spinner list is built in ColorBrewer.values() order, so a selected position indexes
        // that enum directly.
        List<String> list = new ArrayList<>(ColorBrewer.values().length);
        for (ColorBrewer ct : ColorBrewer.values()) {
            list.add(ct.name());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorControl.setAdapter(adapter);
        colorControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable()
                        .setColorGenerator(new BrewerColorGenerator(ColorBrewer.values()[position]));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initPointsControl() {
        // Each entry is a type's toString, and the selected string is passed back to
        // PointGeneratorFactory.from to get its generator.
        List<String> list = new ArrayList<>(PointGeneratorFactory.Type.values().length);
        for (PointGeneratorFactory.Type ct : PointGeneratorFactory.Type.values()) {
            list.add(ct.toString());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pointsControl.setAdapter(adapter);
        pointsControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable()
                        .setPointGenerator(PointGeneratorFactory.from(list.get(position)));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

//Adjustment
    public void adjustSeekbarMaxAndProgress() {
        // Gives the five adjustment bars a range of 0 to 200 with 100 as the neutral midpoint that
        // mOnSeekBarChangeListener turns into an offset of 0, and puts the temperature bar at 50.
        // InitViews calls it after the listeners are attached, so these moves reach them.
        seek_adj_brightness.setMax(200);
        seek_adj_brightness.setProgress(100);
        seek_adj_contrast.setMax(200);
        seek_adj_contrast.setProgress(100);
        seek_adj_saturation.setMax(200);
        seek_adj_saturation.setProgress(100);
        seek_adj_exposure.setMax(200);
        seek_adj_exposure.setProgress(100);
        seek_adj_hue.setMax(200);
        seek_adj_hue.setProgress(100);
        seekbar_adjustTemp.setColorBarPosition(50);


    }

    static {
        // Loads the NativeImageProcessor native library once, when the class is initialised,
        // before any instance of the screen is created.
        System.loadLibrary("NativeImageProcessor");
    }

    //            bursh
    private LinearLayout layMagicBrushDelete, layMagicBrushUndo, layMagicBrushDone;
    /**
     * Asset paths of the brush thumbnails; a thumbnail's position in this list is the index later
     * passed to loadBrush.loadBrushInstance.
     */
    private ArrayList<String> brush_effects_res = new ArrayList<>();
    /**
     * Set after the first showBrushEffects call, so the brush list is built at most once per
     * activity.
     */
    private boolean brush_effects_loaded = false;
    private RecyclerView brush_effects_layout;
    private LoadBrush loadBrush;
    private OverlayBrushView overlayBrushView;

    private void showBrushEffects() {
        // The list is filled in doInBackground and read only in onPostExecute, which runs after
        // the background step ends, where the adapter is created on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Ten thumbnails, b1 to b10, from the app's assets; clearing first keeps a
                    // second run from doubling the list.
                    brush_effects_res.clear();
                    brush_effects_res.add("file:///android_asset/brushthumb/b1.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b2.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b3.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b4.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b5.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b6.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b7.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b8.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b9.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b10.png");


                } catch (Exception e) {
                    try {
                        Debug.PrintException(e);
                    } catch (Exception e1) {
                        Debug.PrintException(e1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                NewBrushAdapter photoEditorEffectBrushAdapter = new NewBrushAdapter(getActivity(), brush_effects_res);
                brush_effects_layout.setAdapter(photoEditorEffectBrushAdapter);
                photoEditorEffectBrushAdapter.setClickListener(new NewBrushAdapter.EffectItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int positionNewBrushAdapter) {
                        // A tap loads the brush at the tapped position into the overlay after 500
                        // ms and then allows painting, lifting the block that every tool click
                        // sets.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlayBrushView.setBrushResFoundMap(loadBrush.loadBrushInstance(positionNewBrushAdapter));
                                overlayBrushView.ontouchoverlayWhenBrushView = false;
                            }
                        }, 500);
                    }
                });
            }
        }.execute();
    }

    // ============================= Banner Ad ==============================
    private AdView bannerAdView;

    private void LoadBannerAD(String fullLoader) {
        // Any loader other than "0" shows a progress dialog and is replaced by the DEFAULT_Loader
        // preference (default "1"). DEFAULT_ADS picks the banner: "1" and "4" the Google banner,
        // "2" the com.facebook.ads banner, "3" alternates, "5" hides the ad frame and opens the
        // editor. Offline, the ad frame is hidden and the editor opens at once.
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            String AdLoader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            if (!fullLoader.equals("0")) {
                Utils.progressDialog(getActivity());
                fullLoader = AdLoader;
            }

            String AdType = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");
            if (AdType.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + AdType);
                LoadBanner(1, fullLoader);
            } else if (AdType.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + AdType);
                LoadBanner(0, fullLoader);
            } else if (AdType.equals("3")) {
                Debug.e(TAG, "------ALTER---" + AdType);
                Home.adcountADSBanner++;
                // After the increment, an even count such as 4 loads the Google banner and an odd
                // count such as 5 loads the com.facebook.ads one.
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + AdType + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, fullLoader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + AdType + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, fullLoader);
                }
            } else if (AdType.equals("4")) {
                LoadBanner(1, fullLoader);
            } else if (AdType.equals("5")) {
                FrameLayout ad_the_frame = findViewById(R.id.ll_ad);
                ad_the_frame.setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            FrameLayout ad_the_frame = findViewById(R.id.ll_ad);
            ad_the_frame.setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadBanner(final int adtype, final String loader) {
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        // adtype 0 builds a com.facebook.ads banner; with loader "0" the editor opens before the
        // ad request, and with "1" it opens on the ad's load or error. Any other adtype shows the
        // Google banner and opens the editor right away.
        if (adtype == 0) {
            if (loader.equals("0")) {
                LoadContent();
            }
            // An earlier banner is destroyed before the new one is made, so bannerAdView holds one
            // live banner.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // Instantiate an AdView view
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            // Tablets, flagged by the is_tablet resource, get the 90-high banner; others the
            // 50-high one.
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);

            com.facebook.ads.AdListener bannerAdListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    // On error the editor still opens if it was waiting on this ad, and the Google
                    // banner is tried with adtype 0, so that banner's failure handler does not add
                    // another com.facebook.ads banner.
                    if (loader.equals("1")) {
                        LoadContent();
                    }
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
            // Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(bannerAdListener).build());
        } else {
            LoadGoogleBanner(0, adContainer);
            LoadContent();
        }
    }

    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {
        // Hides the other banner's container and loads the Google banner. On failure the Google
        // view is hidden, and only when adtype is 1 is the container shown again with a new
        // 50-high com.facebook.ads banner.
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    // Instantiate an AdView view
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(adView);

                    // Request an ad
                    adView.loadAd();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded to the Google banner only after LoadGoogleBanner has
        // bound mAdView.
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
        // Destroys both banner views; an exception is logged so that super.onDestroy still runs.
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

    /**
     * Captures the layout passed to execute off the main thread and saves it; the progress dialog
     * shown in onPreExecute is closed by onPostExecute on both outcomes.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String capturedImagePath = null;

            try {
                // Only the first layout passed to execute is captured, and Utils.savePicture gets
                // this activity's file_name, image_quality and photo_type.
                RelativeLayout relativeLayout = params[0];
                Bitmap bitmap = Utils.getCacheBitMap(relativeLayout);
                if (bitmap != null) {
                    capturedImagePath = Utils.savePicture(getActivity(), bitmap, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            // Null when the capture gives no bitmap or an exception is caught; onPostExecute
            // treats null or empty as a failed save.
            return capturedImagePath;
        }

        @Override
        protected void onPostExecute(String capturedImagePath) {
            super.onPostExecute(capturedImagePath);
            try {
                // Only a non-empty path counts as saved. The progress dialog then closes and the
                // editor finishes, so back does not return to it. "MORE" mode opens the album;
                // otherwise ShareImage gets the path. A failed save closes the dialog and says so.
                if (capturedImagePath == null || capturedImagePath.length() == 0) {
                    Utils.progressDialogDismiss();
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                } else {
                    isEditChange = false;
                    Utils.progressDialogDismiss();
                    if (Utils.getPref(getActivity(), "FLAG_EDITOR_TYPE", "MORE").equals("MORE")) {
                        Intent i = new Intent(getApplicationContext(), MyWorkAlbum.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), ShareImage.class);
                        i.putExtra("image_uri", capturedImagePath);
                        startActivity(i);
                        finish();
                    }
                }
            } catch (Exception e) {
                // An exception while leaving for the next screen also shows the failure toast.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }
    }
}
