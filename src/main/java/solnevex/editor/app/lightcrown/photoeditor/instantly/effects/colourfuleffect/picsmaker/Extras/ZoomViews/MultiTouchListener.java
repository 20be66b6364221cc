package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger (translation) and scales and turns it with two (pinch and
 * twist). Points are taken in the parent's frame, so the view's own transform does not disturb
 * them. Every event is passed on to the MyTouchListener.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final MyTouchListener myTouchListener;
    /** True when the finger count changed and the next move only records the starting point. */
    private boolean restart = true;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                restart = true;
                move(view, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                restart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                move(view, event);
                break;
        }
        myTouchListener.callback(view, event);
        return true;
    }

    private void move(View view, MotionEvent event) {
        float[] points = new float[event.getPointerCount() > 1 ? 4 : 2];
        for (int i = 0; i < points.length / 2; i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        if (points.length == 2) {
            if (!restart) {
                view.setTranslationX(view.getTranslationX() + points[0] - lastX);
                view.setTranslationY(view.getTranslationY() + points[1] - lastY);
            }
            lastX = points[0];
            lastY = points[1];
        } else {
            float dx = points[2] - points[0], dy = points[3] - points[1];
            float span = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (!restart && lastSpan > 0) {
                float scale = view.getScaleX() * span / lastSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
            lastSpan = span;
            lastAngle = angle;
        }
        restart = false;
    }
}
