package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.trianglify;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;

import com.manolovn.colorbrewer.ColorBrewer;

import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.BrewerColorGenerator;
import solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify.PointGeneratorFactory;

/**
 * Fills its bounds with a mesh of flat coloured triangles: the point generator lays out points on
 * grid rows, each grid cell is split in two triangles, and each triangle takes the colour of the
 * palette at its centre. Every setter rebuilds the mesh and redraws.
 */
public class TrianglifyDrawable extends android.graphics.drawable.Drawable {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private int cellSize = 60;
    private int variance = 6;
    private BrewerColorGenerator colorGenerator = new BrewerColorGenerator(ColorBrewer.values()[0]);
    private PointGeneratorFactory.Type pointGenerator = PointGeneratorFactory.Type.values()[0];
    /** Triangle corners, six numbers per triangle, and one colour per triangle; null when stale. */
    private float[] triangles;
    private int[] colors;

    public TrianglifyDrawable() {
        // Not anti-aliased (new Paint() is, on recent Android): triangles sharing an edge then
        // tile with no seam between them.
        paint.setAntiAlias(false);
    }

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
        rebuild();
    }

    public void setVariance(int variance) {
        this.variance = variance;
        rebuild();
    }

    public void setColorGenerator(BrewerColorGenerator colorGenerator) {
        this.colorGenerator = colorGenerator;
        rebuild();
    }

    public void setPointGenerator(PointGeneratorFactory.Type pointGenerator) {
        this.pointGenerator = pointGenerator;
        rebuild();
    }

    private void rebuild() {
        triangles = null;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        triangles = null;
    }

    private void buildMesh() {
        Rect b = getBounds();
        PointF[][] p = pointGenerator.generatePoints(b.width(), b.height(), cellSize, variance);
        int cells = (p.length - 1) * (p[0].length - 1);
        triangles = new float[cells * 12];
        colors = new int[cells * 2];
        int t = 0;
        for (int r = 0; r < p.length - 1; r++) {
            for (int c = 0; c < p[r].length - 1; c++) {
                PointF a = p[r][c], e = p[r][c + 1], d = p[r + 1][c], f = p[r + 1][c + 1];
                // The diagonal alternates by row, which gives the hexagonal layout its even triangles.
                if (r % 2 == 0) {
                    t = addTriangle(t, a, e, d);
                    t = addTriangle(t, e, f, d);
                } else {
                    t = addTriangle(t, a, f, d);
                    t = addTriangle(t, a, e, f);
                }
            }
        }
    }

    private int addTriangle(int t, PointF a, PointF b, PointF c) {
        float[] v = {a.x, a.y, b.x, b.y, c.x, c.y};
        System.arraycopy(v, 0, triangles, t * 6, v.length);
        Rect bounds = getBounds();
        colors[t] = colorGenerator.getColor((a.x + b.x + c.x) / 3 / bounds.width(),
                (a.y + b.y + c.y) / 3 / bounds.height());
        return t + 1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        if (triangles == null) {
            buildMesh();
        }
        canvas.save();
        canvas.clipRect(b);
        canvas.translate(b.left, b.top);
        for (int t = 0; t < colors.length; t++) {
            path.reset();
            path.moveTo(triangles[t * 6], triangles[t * 6 + 1]);
            path.lineTo(triangles[t * 6 + 2], triangles[t * 6 + 3]);
            path.lineTo(triangles[t * 6 + 4], triangles[t * 6 + 5]);
            path.close();
            paint.setColor(colors[t]);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
