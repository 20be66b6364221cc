/*
 * Starts every edit. The gallery and camera buttons launch a pick, onActivityResult turns the
 * result into a file path or a content Uri string and opens Crop with it, and the other buttons
 * open their own screens. cameraPath carries the camera's target file from PickImage, through a
 * possible recreation of the activity, to onActivityResult. At creation the screen also fetches ad
 * settings off the main thread into preferences and adcountRepate. loadAd is the shared static
 * method other screens call to show an interstitial.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters.AddData;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters.MetaValuesData;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.PhotoPickerHelper.Config;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

/**
 * Main menu: pick a photo (gallery or camera) to edit, or open My Album, Wallpapers &amp; Status or
 * the privacy policy. It also loads the ad settings, and holds the interstitial counters that
 * every screen shares.
 */
public class Home extends LocalActivity implements View.OnClickListener {
    /** Screens add to adcount; once it reaches adcountRepate they call loadAd. */
    public static int adcount = 0, adcountRepate = 3, adcountADSBanner = 0;

    /**
     * LoadAdSettings parses this JSON into MetaValuesData and uses only the first addDatas entry.
     */
    private static final String ADS_URL = "http://images.example/ads.json";

    /** The camera's output file while a capture is running, null for a gallery pick. */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        mcontext = getActivity();
        if (savedInstanceState != null) {
            // Restoring it matters because the activity may be recreated while the camera app
            // runs; without it the capture result would be read as a gallery pick.
            cameraPath = savedInstanceState.getString("cameraPath");
        }

        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_status).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);

        // Runs on every creation, recreation included, so the settings are fetched again each
        // time.
        LoadAdSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                PickImage(Config.TYPE_CHOOSER_GALLERY_ONLY);
                break;
            case R.id.btn_camera:
                PickImage(Config.TYPE_CAMERA);
                break;
            case R.id.btn_album:
                startActivity(new Intent(getActivity(), MyWorkAlbum.class));
                break;
            case R.id.btn_status:
                startActivity(new Intent(getActivity(), MySatus.class));
                break;
            case R.id.btn_privacy:
                startActivity(new Intent(getActivity(), Privacy_policy.class));
                break;
            default:
                break;
        }
    }

    /**
     * TYPE_CAMERA captures into a cache file shared through the FileProvider; any other type
     * picks an image from the gallery.
     */
    private void PickImage(int type) {
        Intent intent;
        if (type == Config.TYPE_CAMERA) {
            // The timestamp gives each capture its own file in the app cache.
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            // getUriForFile throws IllegalArgumentException if no provider with this authority
            // covers the cache directory.
            Uri uri = FileProvider.getUriForFile(getActivity(), getPackageName() + ".provider", file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the picture through the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Cleared so that onActivityResult reads the returned data instead of an old camera
            // file.
            cameraPath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, Config.REQUEST_CODE_PICK_SINGLE_IMAGE);
        } catch (ActivityNotFoundException e) {
            Debug.PrintException(e);
            Toast.makeText(getActivity(), "No app found to pick a photo.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored, and cameraPath keeps its value.
        if (requestCode != Config.REQUEST_CODE_PICK_SINGLE_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // A camera file path wins. Otherwise the gallery's content Uri is passed as a string, so
        // Crop receives either an absolute path or a Uri string under image_uri.
        String path = cameraPath;
        if (path == null && data != null && data.getData() != null) {
            path = data.getData().toString();
        }
        Debug.e(TAG, "picked:" + path);
        if (path != null) {
            // Anything but "MORE" makes the editor the full one, which saves on to ShareImage.
            Utils.setPref(getActivity(), "FLAG_EDITOR_TYPE", "NORMAL");
            Intent intent = new Intent(getActivity(), Crop.class);
            intent.putExtra("image_uri", path);
            startActivity(intent);
        }
    }

    /**
     * Reads the ad settings in the background. The first entry sets DEFAULT_ADS, DEFAULT_Loader
     * and adcountRepate; offline or on any failure the current values stay.
     */
    private void LoadAdSettings() {
        if (!Utils.isInternetConnected(getActivity())) {
            return;
        }
        // doInBackground runs off the main thread and onPostExecute runs on it; the counter field
        // carries the parsed number from one to the other.
        new AsyncTask<Void, Void, AddData>() {
            int counter;

            @Override
            protected AddData doInBackground(Void... voids) {
                try (Reader reader = new InputStreamReader(new URL(ADS_URL).openStream(), "UTF-8")) {
                    MetaValuesData data = new Gson().fromJson(reader, MetaValuesData.class);
                    // An empty list, a null field or a non-numeric counter throws here or just
                    // below and is caught, giving null. A counter of " 5 " is trimmed and parsed
                    // to 5.
                    AddData addData = data.addDatas.get(0);
                    counter = Integer.parseInt(addData.counter.trim());
                    return addData;
                } catch (Exception e) {
                    Debug.PrintException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AddData addData) {
                if (addData == null) {
                    return;
                }
                Utils.setPref(getActivity(), "DEFAULT_ADS", addData.ads);
                Utils.setPref(getActivity(), "DEFAULT_Loader", addData.loader);
                // This value lives only in memory. Unlike ads and loader it is not saved, so it
                // goes back to 3 when the process restarts and stays there until the next fetch
                // succeeds.
                adcountRepate = counter;
                Debug.e(TAG, "ads:" + addData.ads + " loader:" + addData.loader + " counter:" + counter);
            }
        }.execute();
    }

    /**
     * The interstitial: resets adcount and loads a full screen ad that shows itself once loaded,
     * unless the activity is finishing by then.
     */
    public static void loadAd(final Activity activity, Context context) {
        // Reset before loading, so the count starts over even when the ad later fails.
        adcount = 0;
        // context builds the ad; activity is used only to check whether that screen is still alive
        // when the ad arrives.
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_full_screen));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Destroying the ad after dismissal or error releases it; each call to loadAd
                // creates a new one.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Debug.e("Home", "Interstitial error " + adError.getErrorMessage());
                interstitialAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loading is asynchronous, so this check is made when the ad arrives, not when it
                // was requested.
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config, and nothing shows until onAdLoaded
        // runs.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }
}
