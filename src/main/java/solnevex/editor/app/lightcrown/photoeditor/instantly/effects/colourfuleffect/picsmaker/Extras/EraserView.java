package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted into width x width, centred, and erases it to transparent where the finger
 * goes, with a round brush. Whole strokes can be undone and redone.
 * <p>
 * The bitmap is scaled to its on-screen size once, so view and bitmap pixels differ only by the
 * centring offset. Every state is the fitted original with each kept stroke drawn once over it:
 * {@code base} holds the finished strokes, {@code shown} is base plus the stroke being drawn.
 */
public class EraserView extends View {
    private static final String TAG = "EraserView";

    private final int width;
    private final int left, top;
    private final Bitmap original, base, shown;
    private final Canvas baseCanvas, shownCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private int brushSize = 30;
    private int cursorOffset = 0;
    private boolean touching, showCursor = true;
    private float fingerX, fingerY;

    /** One erase stroke in bitmap coordinates, with the brush diameter it was drawn with. */
    private static class Stroke {
        final Path path = new Path();
        final float size;

        Stroke(float size) {
            this.size = size;
        }
    }

    public EraserView(Context context, Bitmap bitmap, int width) {
        super(context);
        this.width = width;
        float scale = Math.min((float) width / bitmap.getWidth(), (float) width / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        left = (width - w) / 2;
        top = (width - h) / 2;
        Debug.e(TAG, "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " fitted to " + w + "x" + h);

        original = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(original).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        base = original.copy(Bitmap.Config.ARGB_8888, true);
        shown = original.copy(Bitmap.Config.ARGB_8888, true);
        baseCanvas = new Canvas(base);
        shownCanvas = new Canvas(shown);

        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    /** Brush diameter in pixels. */
    public void setBrushSize(int size) {
        brushSize = size;
    }

    /** The erase point sits this many pixels above the finger (below when negative). */
    public void setCursorOffset(int offset) {
        cursorOffset = offset;
    }

    /** Hides the cursor circle (until the next touch), so a capture of the view shows none. */
    public void DisablePaintColor() {
        showCursor = false;
        invalidate();
    }

    public void onClickUndo() {
        if (strokes.isEmpty()) {
            return;
        }
        undone.add(strokes.remove(strokes.size() - 1));
        baseCanvas.drawBitmap(original, 0, 0, copyPaint);
        for (Stroke stroke : strokes) {
            erase(baseCanvas, stroke);
        }
        shownCanvas.drawBitmap(base, 0, 0, copyPaint);
        invalidate();
    }

    public void onClickRedo() {
        if (undone.isEmpty()) {
            return;
        }
        Stroke stroke = undone.remove(undone.size() - 1);
        strokes.add(stroke);
        erase(baseCanvas, stroke);
        shownCanvas.drawBitmap(base, 0, 0, copyPaint);
        invalidate();
    }

    private void erase(Canvas canvas, Stroke stroke) {
        erasePaint.setStrokeWidth(stroke.size);
        canvas.drawPath(stroke.path, erasePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(shown, left, top, null);
        if (touching && showCursor) {
            canvas.drawCircle(fingerX, fingerY - cursorOffset, brushSize / 2f, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        float x = fingerX - left;
        float y = fingerY - cursorOffset - top;
        int action = event.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            showCursor = true;
            undone.clear();
            current = new Stroke(brushSize);
            current.path.moveTo(x, y);
        }
        if (current != null) {
            // shown = base + the stroke so far, drawn once
            current.path.lineTo(x, y);
            shownCanvas.drawBitmap(base, 0, 0, copyPaint);
            erase(shownCanvas, current);
            if (end) {
                strokes.add(current);
                erase(baseCanvas, current);
                current = null;
            }
        }
        if (end) {
            touching = false;
        }
        invalidate();
        return true;
    }
}
