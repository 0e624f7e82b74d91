/*
 * Computes two-screen rectangles into results. Sub mode 1 picks the shared grid, stacked or
 * weighted helper from the static GridLayouts.mode, and sub mode 2 calls fillGrid with count and
 * 1. Other sub modes, and mode values outside 0 to 2, leave results unchanged.
 */
package app.screen;

import java.util.ArrayList;

public class TwoSplitLayout extends GridLayouts {

    private int subMode;

    @Override
    public void computeLayout(
            int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        switch (this.subMode) {
            case 1: {
                switch (GridLayouts.mode) {
                    case 0:
                        GridLayouts.layoutGrid(results, width, height, count);
                        break;
                    case 1:
                        GridLayouts.layoutStacked(results, width, height, count);
                        break;
                    case 2:
                        // Weighted layout unless the area is taller than wide
                        if (height > width) {
                            GridLayouts.layoutGrid(results, width, height, count);
                        } else {
                            GridLayouts.layoutByWeights(results, width, height, count, screens);
                        }
                        break;
                }
                break;
            }
            case 2: {
                // Passes count in the position where FourSplitLayout's sub mode 3 passes 1, with
                // the two arguments swapped.
                GridLayouts.fillGrid(results, width, height, count, 1);
                break;
            }
        }
    }

    public TwoSplitLayout(int mode) {
        subMode = mode;
    }
}
