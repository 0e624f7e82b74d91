/*
 * Computes six-screen tile rectangles into results as x, y, width and height, chosen by subMode.
 * Sub mode 1 defers to the shared grid or stacked helper through the static GridLayouts.mode. Sub
 * modes 2 and 3 write fixed arrangements, and only when count is 6. Any other combination leaves
 * results unchanged.
 */
package app.screen;

import java.util.ArrayList;

public class SixSplitLayout extends GridLayouts {

    private int subMode;

    @Override
    public void computeLayout(
            int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screen2s) {
        switch (this.subMode) {
            case 1: {
                switch (GridLayouts.mode) {
                    case 0:
                    case 2:
                        GridLayouts.layoutGrid(results, width, height, count);
                        break;
                    case 1:
                        GridLayouts.layoutStacked(results, width, height, count);
                        break;
                }
                break;
            }
            case 3: {
                if (count == 6) {
                    // A large tile fills the top-left two-thirds, two small tiles stack to its
                    // right, and three more run along the bottom from right to left. At 1921x1081
                    // the large tile is 1280x720 and the small tiles are 639x359. The right column
                    // is at x 1281, y 0 and 360, and the bottom row is at y 721, x 1281, 640 and
                    // 0.
                    int left = (width - 1) * 2 / 3;
                    int top = (height - 1) * 2 / 3;
                    results[0][0] = 0;
                    results[0][1] = 0;
                    results[0][2] = left;
                    results[0][3] = top;

                    int w = (width - 2) / 3;
                    int h = (height - 2) / 3;
                    results[1][0] = left + 1;
                    results[1][1] = 0;
                    results[1][2] = w;
                    results[1][3] = h;

                    results[2][0] = left + 1;
                    results[2][1] = h + 1;
                    results[2][2] = w;
                    results[2][3] = h;

                    results[3][0] = left + 1;
                    results[3][1] = top + 1;
                    results[3][2] = w;
                    results[3][3] = h;

                    results[4][0] = w + 1;
                    results[4][1] = top + 1;
                    results[4][2] = w;
                    results[4][3] = h;

                    results[5][0] = 0;
                    results[5][1] = top + 1;
                    results[5][2] = w;
                    results[5][3] = h;
                }
                break;
            }
            case 2:
                if (count == 6) {
                    // Two wide tiles stack in the left three-quarters and four narrow ones line
                    // the right edge. At 1921x1081 the wide tiles are 1440x540 at y 0 and 541. The
                    // narrow ones are 480x269 at x 1441, y 0, 270, 540 and 810.
                    int left = (width - 1) * 3 / 4;
                    int top = (height - 1) / 2;
                    results[0][0] = 0;
                    results[0][1] = 0;
                    results[0][2] = left;
                    results[0][3] = top;

                    results[1][0] = 0;
                    results[1][1] = height / 2 + 1;
                    results[1][2] = left;
                    results[1][3] = top;

                    int w = (width - 1) / 4;
                    int h = (height - 3) / 4;
                    int index = 2;
                    while (index < 6) {
                        // The column position is measured back from the right edge rather than
                        // from left + 1.
                        results[index][0] = width - w;
                        results[index][1] = (index - 2) * (h + 1);
                        results[index][2] = w;
                        results[index][3] = h;
                        index++;
                    }
                }
                break;
        }

    }

    public SixSplitLayout(int mode) {
        this.subMode = mode;
    }
}
