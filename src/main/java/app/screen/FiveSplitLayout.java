/*
 * Fills results with one row per screen, holding x, y, width and height, for a five-screen split
 * chosen by subMode. Sub mode 1 hands off to the shared grid or stacked helper according to the
 * static GridLayouts.mode. Sub modes 2 and 3 place fixed tiles, and only when count is exactly 5.
 * Any other sub mode or count leaves results untouched.
 */
package app.screen;

import java.util.ArrayList;

public class FiveSplitLayout extends GridLayouts {

    /**
     * Set once by the constructor and read on every computeLayout call.
     */
    private int subMode;

    @Override
    public void computeLayout(
            int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        switch (this.subMode) {
            case 1: {
                // Mode 2 is handled the same as mode 0 here, and any other mode value writes
                // nothing.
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
                if (count == 5) {
                    // One tall tile takes the left three-quarters and four tiles stack on the
                    // right, with one-pixel gaps. At 1920x1083 tile 0 is 1440 wide, and the right
                    // tiles are 479x270 at y 0, 271, 542 and 813.
                    int left = width * 3 / 4;
                    results[0][0] = 0;
                    results[0][1] = 0;
                    results[0][2] = left;
                    results[0][3] = height;

                    int w = width - left - 1;
                    int h = (height - 3) / 4;
                    int index = 1;
                    while (index < count) {
                        results[index][0] = left + 1;
                        results[index][1] = (index - 1) * (h + 1);
                        results[index][2] = w;
                        results[index][3] = h;
                        index++;
                    }
                }
                break;
            }
            case 2:
                if (count == 5) {
                    // Two tiles share the left two-thirds, one above the other, and three stack on
                    // the right. At 1920x1080 the left tiles are 1280x540, with the second at y
                    // 541, and the right tiles are 639x359 at y 0, 360 and 720.
                    int w = width * 2 / 3;
                    int left = (height) / 2;
                    results[0][0] = 0;
                    results[0][1] = 0;
                    results[0][2] = w;
                    results[0][3] = left;

                    results[1][0] = 0;
                    results[1][1] = left + 1;
                    results[1][2] = w;
                    results[1][3] = left;

                    int secWidth = width - w - 1;
                    int secHeight = (height - 2) / 3;
                    int index = 2;
                    while (index < count) {
                        results[index][0] = w + 1;
                        results[index][1] = (index - 2) * (secHeight + 1);
                        results[index][2] = secWidth;
                        results[index][3] = secHeight;
                        index++;
                    }
                }
                break;
        }
    }

    public FiveSplitLayout(int mode) {
        this.subMode = mode;
    }
}
