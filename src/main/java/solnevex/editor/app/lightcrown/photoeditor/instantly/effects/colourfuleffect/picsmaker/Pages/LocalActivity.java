package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class LocalActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    /** Set by the subclasses, usually to getActivity(). */
    protected Context mcontext;

    public Activity getActivity() {
        return this;
    }
}
