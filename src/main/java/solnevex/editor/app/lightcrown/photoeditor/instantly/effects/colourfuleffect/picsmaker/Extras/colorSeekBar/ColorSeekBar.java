/*
 * Draws a rounded temperature bar with a round thumb and turns touches into a position from 0 to
 * 100. A touch or a direct setColorBarPosition call clamps the position, redraws the bar and
 * reports the position and its blended colour to the listener. onSizeChanged lays out the bar and
 * its gradient once the size is known. Until then the bar is empty and touches are ignored.
 * getColor and the gradient share the same three stops, so the thumb's fill follows the bar
 * beneath it.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar with a thumb, used for the temperature adjustment. Positions run 0-100:
 * cool blue at 0, exactly white at 50 and warm orange at 100, blended in between.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * This class always passes 0 as alphaBarPosition.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /** The colours at positions 0, 50 and 100. */
    private static final int[] COLORS = {0xFF66A3FF, 0xFFFFFFFF, 0xFFFFA347};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    private int colorBarPosition = 50;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /** Moves the thumb to position (0-100) and tells the listener the colour there. */
    public void setColorBarPosition(int position) {
        // Out-of-range input is clamped, so a touch left of the bar gives 0 and one right of it
        // gives 100.
        colorBarPosition = Math.max(0, Math.min(100, position));
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, 0, getColor());
        }
    }

    /** The colour at the thumb's position. */
    public int getColor() {
        // Picks the half the position lies in and how far along that half it is. Position 75 gives
        // from 1 and t 0.5, so the colour is halfway from white to orange, rgb(255, 209, 163).
        // Position 50 gives exactly white and 100 exactly the last stop, so from + 1 never passes
        // index 2.
        int from = colorBarPosition < 50 ? 0 : 1;
        float t = (colorBarPosition - from * 50) / 50f;
        int a = COLORS[from], b = COLORS[from + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec as usual. Height asks for 32dp, which resolveSize lets
        // an exact or tighter spec override.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = thumbRadius();
        // The bar is 6dp tall and centred vertically. It is inset by the thumb radius at each end,
        // so the thumb stays whole at positions 0 and 100.
        bar.set(radius, h / 2f - 3 * density, w - radius, h / 2f + 3 * density);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS,
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
    }

    /** Half the height, at most 14dp; also the bar's margin at each end. */
    private float thumbRadius() {
        return Math.min(getHeight() / 2f, 14 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float x = bar.left + bar.width() * colorBarPosition / 100f;
        // Shrinking by the 2dp stroke width keeps the outline ring inside the end margin.
        float radius = thumbRadius() - 2 * density;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, bar.centerY(), radius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, bar.centerY(), radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bar.width() > 0) {
            // Every action, whether down, move or up, maps x to a position. With a 300px bar, x
            // 150px past bar.left gives 50.
            setColorBarPosition(Math.round((event.getX() - bar.left) * 100 / bar.width()));
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
