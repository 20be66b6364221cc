/*
 * Shows the image named by the "image_uri" extra in a crop view and lets the user pick a crop
 * ratio and rotate it in quarter turns. On Done, a background task saves the crop as a PNG in the
 * app's files directory and opens Erasering with that file's absolute path under the same
 * "image_uri" key. onCreate reads the extra first and then builds the views, because the image
 * load in initView needs file_path. A single click listener handles every button by comparing the
 * clicked view with the fields that initView assigns.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Utils;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class Crop extends LocalActivity {


    private CropImageView cropImageView;
    /**
     * Log tag taken from the runtime class name, so here it is "Crop".
     */
    String TAG = getClass().getSimpleName();
    private LinearLayout btn_done,ll_back;
    private LinearLayout crop_169_b,crop_34_b,crop_916_b,crop_43_b,free_crop_b,crop_11_b;
    private String file_path;
    FrameLayout frm_rotate;
    /**
     * Set in doInBackground just before getCropBitmap runs, which writes the PNG to it and returns
     * its path.
     */
    File croppedFile;
    /**
     * Holds 0, 90, 180 or 270, following each rotate tap.
     */
    int degree = 0;


    /**
     * Views are matched by reference, so this only works once initView has stored every button in
     * its field and given it this listener.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_done) {
                try {
                    // onPreExecute shows the progress dialog on the UI thread, doInBackground
                    // crops and writes the file, and onPostExecute closes the dialog before it
                    // either shows a toast or moves on.
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            Utils.progressDialog(getActivity());
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            String croppedImageUri = null;

                            try {
                                // The name uses whole seconds, for example 1234567 ms / 1000 =
                                // 1234 gives "cropped_1234.png", so two crops saved within the
                                // same second write to the same file.
                                croppedFile = new File(getFilesDir(), "cropped_" + ((System.currentTimeMillis() / 1000) + ".png"));
                                croppedImageUri = getCropBitmap();
                            } catch (Exception e) {
                                Debug.printStackTrace(getActivity(), "cropped_", e);
                            }

                            // Null when creating the file, cropping or writing fails. onPostExecute
                            // then stays on this screen.
                            return croppedImageUri;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            Utils.progressDialogDismiss();
                            if (s == null) {
                                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The extra holds a plain absolute file path, not a content Uri, even
                            // though the key says "image_uri".
                            Intent intent = new Intent(getApplicationContext(), Erasering.class);
                            intent.putExtra("image_uri", s);
                            startActivity(intent);
                            // Finishing takes this screen off the back stack, so pressing back in
                            // Erasering does not return here.
                            finish();
                        }
                    }.execute();
                } catch (Exception e) {
                    Debug.printStackTrace(getActivity(), "cropped_", e);
                }
            } else if (v == ll_back) {
                onBackPressed();
            } else if (v == free_crop_b) {
                try {
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            } else if (v == crop_11_b) {
                try {
                // Square is also the mode initView sets at startup, so this button puts the crop
                // back to its starting shape.
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            } else if (v == crop_43_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            } else if (v == crop_169_b) {
                try {
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            } else if (v == crop_34_b) {
                try {
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            } else if (v == crop_916_b) {
                try {
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);

        // This order matters, because initView hands file_path to Glide.
        getIntentData();
        initView();
    }
    private void getIntentData() {
        final Bundle extras = this.getIntent().getExtras();
        // Only this key is read. Any other extras are ignored.
        if (extras != null && extras.containsKey("image_uri")) {
            file_path = extras.getString("image_uri");
            Debug.e(TAG, "file_path:" + file_path);
        }

        // A missing or empty path closes the screen. finish only schedules the close, so onCreate
        // still goes on to run initView.
        if (file_path == null || file_path.length() == 0) {
            Debug.e(TAG, "finish!!!");
            finish();
        }
    }

    private void initView() {

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(mOnClickListener);
        cropImageView = findViewById(R.id.cropimageview);
        // The crop starts out square. The handles are always shown, and the guide lines appear
        // only while the frame is touched.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));

        free_crop_b = findViewById(R.id.free_crop_btn);
        crop_11_b = findViewById(R.id.crop_11_btn);
        crop_43_b = findViewById(R.id.crop_43_btn);
        crop_169_b = findViewById(R.id.crop_169_btn);
        crop_34_b = findViewById(R.id.crop_34_btn);
        crop_916_b = findViewById(R.id.crop_916_btn);
        ll_back = findViewById(R.id.ll_back);

        free_crop_b.setOnClickListener(mOnClickListener);
        crop_11_b.setOnClickListener(mOnClickListener);
        crop_43_b.setOnClickListener(mOnClickListener);
        crop_169_b.setOnClickListener(mOnClickListener);
        crop_34_b.setOnClickListener(mOnClickListener);
        crop_916_b.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);

        // Glide decodes the bitmap off the UI thread. The crop view stays empty until
        // onResourceReady passes it the bitmap, which then also closes any progress dialog that is
        // open.
        Glide.with(getActivity()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {   //setting Bitmap
                Utils.progressDialogDismiss();
                cropImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        frm_rotate=findViewById(R.id.frm_rotate);

        frm_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The angle wraps around. For example, the fourth tap gives 270 + 90 = 360, which
                // is reset to 0.
                degree = degree + 90;

                if (degree >= 360) {
                    degree = 0;
                }
                // rotateImage turns from the current angle, so each tap is one more quarter turn.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
    }



    /**
     * Writes the current crop at full quality. PNG is lossless, so Android ignores the quality
     * value. If the file cannot be written, the error is logged and null is returned.
     */
    private String getCropBitmap() {
        // Takes the area inside the current crop frame, with any rotation already applied by the
        // view.
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();

        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            croppedBitmap.compress(Bitmap.CompressFormat.PNG,100,out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Runs only after a successful write, because the catch above returns early.
        Utils.refreshdeleteGallery(getActivity(), croppedFile);
        Debug.e(TAG, "crop_path:" + croppedFile.getAbsolutePath());
        return croppedFile.getAbsolutePath();
    }

    /**
     * Loads file_path into the crop view through the media scanner instead of Glide: the file is
     * scanned, and the returned content Uri is passed to the crop view's own loader.
     */
    private void displayImage() {
        Debug.e(TAG, "file_path:" + file_path);
        try {
            final File inputFile = new File(file_path);
            // Paths that are not existing regular files are skipped, and nothing is shown to the
            // user.
            if (inputFile.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[] {inputFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                // A null Uri means the scan gave no content entry, and this case
                                // is also ignored without a message.
                                if (picUri != null) {
                                    try {
                                        // The crop view is touched only inside runOnUiThread,
                                        // because view work has to happen on the UI thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Debug.e(TAG, "picUri : "+String.valueOf(picUri));
                                                try {
                                                    cropImageView.startLoad(picUri, new LoadCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // Load errors reported by the crop view end in this
                                                            // toast, while exceptions thrown by the startLoad
                                                            // call itself are only logged below.
                                                            Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Debug.printStackTrace(getActivity(), TAG, e);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        Debug.printStackTrace(getActivity(), TAG, e);
                                        Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // This also covers a null file_path, since new File(null) throws, and the user gets
            // the same load-failure toast.
            Debug.printStackTrace(getActivity(), TAG, e);
            Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();

        }
    }
}
