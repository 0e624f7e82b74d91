/*
 * Dispatches on subMode to fill results with x, y, width and height for four screens. Sub mode 3
 * passes 1 and count to fillGrid, sub mode 2 writes a fixed split with one large tile and three
 * small ones, and sub mode 1 chooses among the shared grid, stacked and weighted helpers. Sub mode
 * 1 depends on the static GridLayouts.mode, so that value must be set before computeLayout is
 * called. Any other sub mode writes nothing.
 */
package app.screen;

import java.util.ArrayList;

public class FourSplitLayout extends GridLayouts {
    /**
     * Set only by the constructor, so a different sub mode needs a new instance.
     */
    private int subMode;

    @Override
    public void computeLayout(int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        switch (subMode) {
            case 3:
                computeMax(results, width, height, count);
                break;
            case 2:
                computeSpec(results, width, height, count);
                break;
            case 1:
                computeGrid(results, width, height, count, screens);
                break;
        }
    }

    /**
     * Differs from the full-screen layout only in the last argument, which is count here where
     * that layout passes 1.
     */
    private void computeMax(int[][] results, int width, int height, int count) {
        fillGrid(results, width, height, 1, count);
    }

    private void computeSpec(int[][] results, int width, int height, int count) {
        // Any count other than 4 leaves results unchanged. One tile covers the left two-thirds and
        // three stack on the right. At 1920x1082 the left tile is 1280 wide, and the right tiles
        // are 639x360 at y 0, 361 and 722.
        if (count == 4) {
            int left = (width * 2) / 3;
            results[0][0] = 0;
            results[0][1] = 0;
            results[0][2] = left;
            results[0][3] = height;
            int smallWidth = width - left - 1;
            int smallHeight = (height - 2) / 3;
            int index = 1;
            while (index < 4) {
                results[index][0] = left + 1;
                results[index][1] = (index - 1) * (smallHeight + 1);
                results[index][2] = smallWidth;
                results[index][3] = smallHeight;
                index++;
            }
        }
    }

    private void computeGrid(int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        // Only the weighted branch uses the screens list. Mode values outside 0 to 2 return with
        // results unchanged.
        switch (GridLayouts.mode) {
            case 0:
                GridLayouts.layoutGrid(results, width, height, count);
                return;
            case 1:
                GridLayouts.layoutStacked(results, width, height, count);
                return;
            case 2:
                // Weighted layout unless the area is taller than wide
                if (height <= width) {
                    GridLayouts.layoutByWeights(results, width, height, count, screens);
                    return;
                } else {
                    GridLayouts.layoutGrid(results, width, height, count);
                    return;
                }
            default:
                return;
        }
    }

    public FourSplitLayout(int subMode) {
        this.subMode = subMode;
    }
}
