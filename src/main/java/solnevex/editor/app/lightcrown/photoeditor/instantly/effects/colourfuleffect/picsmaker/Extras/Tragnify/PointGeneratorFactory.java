package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Tragnify;

import android.graphics.PointF;

import java.util.Random;

/**
 * The point layouts of the trianglify mesh. Each {@link Type} is its own generator: it lays points
 * on rows of a grid and moves each one off its place by a repeatable random amount.
 */
public class PointGeneratorFactory {

    public enum Type {
        GRID("Jittered grid", 1f, false),
        HEXAGON("Hexagonal", 0.866f, true);

        private final String label;
        private final float rowFactor;
        private final boolean shiftOddRows;

        Type(String label, float rowFactor, boolean shiftOddRows) {
            this.label = label;
            this.rowFactor = rowFactor;
            this.shiftOddRows = shiftOddRows;
        }

        /**
         * Returns rows of points, all rows the same length, covering width x height and one cell
         * beyond every edge. Odd rows of the hexagonal layout are shifted by half a cell. Each point
         * moves up to variance / 50 of a cell (under a quarter cell up to
         * variance 12, so no triangle flips over) in x and y; the same settings give the same points.
         */
        public PointF[][] generatePoints(int width, int height, int cellSize, int variance) {
            float rowHeight = cellSize * rowFactor;
            int rows = (int) Math.ceil(height / rowHeight) + 3;
            int cols = (int) Math.ceil(width / (float) cellSize) + 3;
            float jitter = cellSize * variance / 50f;
            Random random = new Random(42);
            PointF[][] points = new PointF[rows][cols];
            for (int r = 0; r < rows; r++) {
                float shift = shiftOddRows && r % 2 == 1 ? cellSize / 2f : 0;
                for (int c = 0; c < cols; c++) {
                    points[r][c] = new PointF((c - 1) * cellSize + shift + (random.nextFloat() * 2 - 1) * jitter,
                            (r - 1) * rowHeight + (random.nextFloat() * 2 - 1) * jitter);
                }
            }
            return points;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /** Maps a type's toString() text (as shown in the points spinner) back to that type. */
    public static Type from(String text) {
        for (Type type : Type.values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown point generator: " + text);
    }
}
