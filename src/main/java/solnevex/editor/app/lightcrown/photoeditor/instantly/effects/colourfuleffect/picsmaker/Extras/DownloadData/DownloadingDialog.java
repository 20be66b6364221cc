/*
 * Full-screen dialog that shows a title and an animated download bar, with a close icon that stops
 * the linked work. The owner passes progress in through UpdateProgress and registers the task to
 * stop through setAsync. The close icon calls the cancel listener, dismisses the dialog and
 * cancels that task.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import is.arontibo.library.ElasticDownloadView;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Debug;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.R;

public class DownloadingDialog extends Dialog {


    ElasticDownloadView elastic_download_view;
    private String TAG = "CustomDownloadingDialog";
    private DialogCancelListener dialogCancelListener;
    private Context mActivity;

    private String title;
    private ImageView imgClose;
    /**
     * Task cancelled by the close icon; set by setAsync and may stay null.
     */
    private AsyncTask async;

    public DownloadingDialog(Context context, String title, DialogCancelListener dialogCancelListener) {
        super(context);
        mActivity = context;
        this.title=title;
        this.dialogCancelListener=dialogCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must come before setContentView, because Android throws if it
            // is called later, so this order has to stay.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }
        setContentView(R.layout.downloadingdialog);


        try {
            // MATCH_PARENT on both sides with a transparent background lets the layout fill the
            // whole screen.
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }

        TextView txt_roung_pg_title = findViewById(R.id.txt_roung_pg_title);


        if(title!=null)
        {
            txt_roung_pg_title.setText(title);
        }

        elastic_download_view= findViewById(R.id.elastic_download_view);
        elastic_download_view.startIntro();



        imgClose=findViewById(R.id.imgClose);
        imgClose.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elastic_download_view.fail();
                // Without a listener the click only plays the fail animation, and the dialog stays
                // open while the task keeps running.
                if(dialogCancelListener!=null)
                {
                    dialogCancelListener.responce(true);
                    DownloadingDialog.this.dismiss();
                    if (async!=null)
                    {
                        async.cancel(true);
                    }
                }
            }
        });
    }



    /**
     * Any error is logged and dropped. Before onCreate has run, elastic_download_view is null, and
     * the resulting NullPointerException is caught here.
     */
    public void UpdateProgress(int value) {
        try {
            elastic_download_view.setProgress(value);
            Debug.e(TAG, "Progress Value ==> " + value);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    public void setAsync(AsyncTask async) {
        this.async = async;
    }
}
