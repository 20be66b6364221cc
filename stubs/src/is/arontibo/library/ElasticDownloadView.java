// Stand-in for the elastic download progress view: a plain progress bar with a percent label
// and a failed state.
package is.arontibo.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a horizontal bar filled to the current percent, with the percent above it. After
 * {@link #fail()} the whole bar turns red and the label reads "Failed".
 */
public class ElasticDownloadView extends View {

    private static final int TRACK_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFF2196F3;
    private static final int FAIL_COLOR = 0xFFE53935;

    private float progress;
    private boolean failed;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ElasticDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Starts again from an empty bar. */
    public void startIntro() {
        progress = 0;
        failed = false;
        invalidate();
    }

    /** Percent, 0 to 100. */
    public void setProgress(float percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void fail() {
        failed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        float cy = getHeight() / 2f;
        float half = 4 * density;

        barPaint.setColor(failed ? FAIL_COLOR : TRACK_COLOR);
        canvas.drawRect(left, cy - half, right, cy + half, barPaint);
        if (!failed) {
            barPaint.setColor(PROGRESS_COLOR);
            canvas.drawRect(left, cy - half, left + (right - left) * progress / 100f, cy + half, barPaint);
        }
        textPaint.setColor(failed ? FAIL_COLOR : PROGRESS_COLOR);
        canvas.drawText(failed ? "Failed" : Math.round(progress) + "%", getWidth() / 2f, cy - 3 * half, textPaint);
    }
}
