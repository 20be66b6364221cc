package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/** Told of every touch event that MultiTouchListener handles. */
public interface MyTouchListener {
    void callback(View view, MotionEvent event);
}
