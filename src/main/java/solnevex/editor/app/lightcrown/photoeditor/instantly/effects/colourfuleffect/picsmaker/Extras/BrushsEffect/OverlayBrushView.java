package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.BrushsEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic brush layer over the photo. While painting is on, a finger lays the current brush's
 * stamps along its path, one stroke per touch. Strokes are kept as stamp placements, so removing
 * the last stroke or all of them is exact.
 */
public class OverlayBrushView extends View {

    /** True: touches pass through to the views below. False: a finger paints. */
    public boolean ontouchoverlayWhenBrushView = true;

    /** One stamp of a stroke, centred at x, y. */
    private static class Stamp {
        final Bitmap bitmap;
        final float x, y;

        Stamp(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    private final ArrayList<List<Stamp>> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    /** Drawn size of a stamp; stamps are laid half a size apart. */
    private final float stampSize;
    private List<Bitmap> brush = new ArrayList<>();
    private List<Stamp> stroke;
    private int nextStamp;
    private float lastX, lastY;

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stampSize = 32 * getResources().getDisplayMetrics().density;
    }

    /** Makes the given stamps (from LoadBrush) the current brush. */
    public void setBrushResFoundMap(List<Bitmap> brush) {
        this.brush = brush;
    }

    public void ClearAllBrushes() {
        strokes.clear();
        invalidate();
    }

    /** Removes the last stroke (the undo button). */
    public void UndoBrush() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ontouchoverlayWhenBrushView || brush.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new ArrayList<>();
                strokes.add(stroke);
                addStamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke == null) {
                    return false;
                }
                float spacing = stampSize / 2;
                float dx = x - lastX, dy = y - lastY;
                float distance = (float) Math.hypot(dx, dy);
                for (float d = spacing; d <= distance; d += spacing) {
                    addStamp(lastX + dx * spacing / distance, lastY + dy * spacing / distance);
                }
                break;
            default:
                stroke = null;
                break;
        }
        return true;
    }

    /** Adds the next stamp of the brush (they take turns) and moves the stroke's end to it. */
    private void addStamp(float x, float y) {
        stroke.add(new Stamp(brush.get(nextStamp++ % brush.size()), x, y));
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = stampSize / 2;
        for (List<Stamp> s : strokes) {
            for (Stamp stamp : s) {
                dst.set(stamp.x - half, stamp.y - half, stamp.x + half, stamp.y + half);
                canvas.drawBitmap(stamp.bitmap, null, dst, paint);
            }
        }
    }
}
