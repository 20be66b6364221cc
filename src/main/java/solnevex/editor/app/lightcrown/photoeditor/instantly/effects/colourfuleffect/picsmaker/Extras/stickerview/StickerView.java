/*
 * Keeps one Matrix that maps the bitmap into view coordinates. Placement, dragging and corner
 * scale/rotate all change that matrix, and drawing and hit tests read it. A touch down chooses a
 * mode from where it lands (delete corner, scale corner, bitmap or nothing), moves apply that
 * mode's change, and any other action ends it. mapCorners fills corners from the matrix and must
 * run before corners is read. The owning screen learns of delete and edit requests through
 * OperationListener and sets the edit state with setInEdit.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the editor canvas: a bitmap that can be moved, scaled and turned. In edit mode a
 * frame is drawn round it with a delete corner (top left) and a scale/rotate corner (bottom right).
 * Touches that miss the bitmap and its corners are not consumed, so the layers below get them.
 */
public class StickerView extends View {

    /** Told when the delete corner is tapped, and when a sticker not in edit is touched. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * The gesture kind chosen on touch down; moves act only for DRAG and SCALE_ROTATE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /** The bitmap's corners on screen: left-top, right-top, right-bottom, left-bottom. */
    private final float[] corners = new float[8];
    /**
     * Radius of both corner discs, 12dp, used both when drawing and when hit-testing.
     */
    private final float cornerRadius;

    private Bitmap mBitmap;
    /**
     * Set by the first place call that succeeds. setBitmap clears it, so a new bitmap is
     * re-centred and any earlier move, scale or turn is dropped.
     */
    private boolean placed;
    private boolean isInEdit;
    private int mode = MODE_NONE;
    /**
     * lastX and lastY drive dragging; lastDistance and lastAngle are measured from the bitmap's
     * centre and drive scale/rotate.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 12 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
    }

    /** Shows the bitmap centred, scaled to fit half of the view. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        // place returns early here if the view has no size yet; onSizeChanged then does the
        // placement.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Applies the filter to the sticker's pixels (the hue bar), or removes it with null. */
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The first placement waits for the view to have a size. */
    private void place() {
        if (placed || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the bitmap into half the width and half the height, keeping its aspect ratio. In a
        // 1000x800 view a 400x400 bitmap gets min(1.25, 1.0) = 1.0 and is moved by (300, 200) to
        // sit centred.
        float scale = Math.min(getWidth() / 2f / mBitmap.getWidth(), getHeight() / 2f / mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (!isInEdit) {
            return;
        }
        mapCorners();
        for (int i = 0; i < 8; i += 2) {
            // Joins each corner to the next; the modulo wraps the last corner back to the first to
            // close the frame.
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], linePaint);
        }
        float r = cornerRadius / 2;
        // Delete corner: a red disc with a white cross.
        cornerPaint.setColor(Color.RED);
        canvas.drawCircle(corners[0], corners[1], cornerRadius, cornerPaint);
        canvas.drawLine(corners[0] - r, corners[1] - r, corners[0] + r, corners[1] + r, linePaint);
        canvas.drawLine(corners[0] - r, corners[1] + r, corners[0] + r, corners[1] - r, linePaint);
        // Scale/rotate corner: a blue disc with a white ring.
        cornerPaint.setColor(Color.BLUE);
        canvas.drawCircle(corners[4], corners[5], cornerRadius, cornerPaint);
        canvas.drawCircle(corners[4], corners[5], r, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBitmap == null) {
                    return false;
                }
                mapCorners();
                // The delete corner is tested first, so where the two discs overlap on a tiny
                // sticker the tap deletes. mode stays NONE, so the rest of that gesture does
                // nothing.
                if (isInEdit && Math.hypot(x - corners[0], y - corners[1]) <= cornerRadius) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && Math.hypot(x - corners[4], y - corners[5]) <= cornerRadius) {
                    mode = MODE_SCALE_ROTATE;
                    float[] c = centre();
                    // The finger's starting distance and angle from the bitmap's centre, which the
                    // first move compares against.
                    lastDistance = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (isOnBitmap(x, y)) {
                    mode = MODE_DRAG;
                    // A sticker that is not in edit still starts dragging; onEdit only tells the
                    // listener it was touched.
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    float[] c = centre();
                    float distance = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    if (distance > 0 && lastDistance > 0) {
                        // Scales by the distance ratio about the centre: moving from 100px to
                        // 120px scales by 1.2. The zero checks avoid dividing by zero when the
                        // finger is exactly on the centre.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, c[0], c[1]);
                    }
                    // Rotates by the change in angle. When atan2 jumps from 179 to -179 degrees,
                    // the -358 degree turn equals +2, so the wrap does no harm. Scaling and
                    // turning about the centre keep it fixed, so centre() returns the same point
                    // on the next move.
                    matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and extra-pointer events end the gesture; only the first pointer's x
                // and y are ever read.
                mode = MODE_NONE;
                return true;
        }
    }

    /** The bitmap's centre on screen. */
    private float[] centre() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates through the inverse matrix. The test then
        // follows the turned rectangle exactly rather than its bounding box.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= mBitmap.getWidth() && p[1] >= 0 && p[1] <= mBitmap.getHeight();
    }
}
