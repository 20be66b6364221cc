/*
 * A view that shows a trianglify mesh by drawing its own TrianglifyDrawable. Any setter called on
 * the drawable returned by getDrawable invalidates that drawable, and the callback passes this on
 * so the view redraws.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.trianglify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** The trianglify light layer: a view filled with its {@link TrianglifyDrawable}. */
public class TrianglifyView extends View {
    private final TrianglifyDrawable drawable = new TrianglifyDrawable();

    public TrianglifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this callback, the drawable's invalidateSelf would reach no view, and setter
        // changes would not appear until the view redrew for another reason.
        drawable.setCallback(this);
    }

    /** The mesh settings; each setter redraws this view. */
    public TrianglifyDrawable getDrawable() {
        return drawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting new bounds makes the mesh stale, so the next draw builds it again to fit the new
        // width and height.
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
