/*
 * Lays out ten to sixteen screens as x, y, width and height rows in results, chosen by subMode.
 * Sub mode 1 delegates to the shared helper. Sub modes 2 and 3 write a fixed pattern of sixteen
 * tiles, entries 0 to 15, built on a grid of sixths across and fifths down with one-pixel gaps.
 * Both fixed patterns return without writing anything if results has fewer rows than count.
 */
package app.screen;

import java.util.ArrayList;

public class GridSplitLayout extends GridLayouts {

    private int subMode;

    @Override
    public void computeLayout(
            int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        switch (this.subMode) {
            case 1: {
                // Modes 1 and 2 fall back to the plain grid here, so there is no stacked or
                // weighted layout for this many screens.
                switch (GridLayouts.mode) {
                    case 0:
                    case 2:
                        GridLayouts.layoutGrid(results, width, height, count);
                        break;
                    case 1:
                        GridLayouts.layoutGrid(results, width, height, count);
                        break;
                }
                break;
            }
            case 3: {
                if (results.length < count) {
                    break;
                }
                int index = 0;
                // Two rows of two large tiles sit above two rows of six small ones. At 1925x1080
                // the small tiles are 320x215 and the large ones 962x323. The large rows start at
                // y 0 and 324, and the small rows at y 648 and 864.
                int smallWidth = (width - 5) / 6;
                int smallHeight = (height - 4) / 5;
                int fullWidth = (width - 1) / 2;
                int fullHeight = (height - smallHeight * 2 - 3) / 2;
                int top = 0;
                // top is always 0, so this loop places its pair exactly as the next loop does,
                // only at y 0 instead of one row down.
                for (int i = 0; i < 2; i++) {
                    results[index][0] = (i + top) * (fullWidth + 1);
                    results[index][1] = (fullHeight + 1) * 0;
                    results[index][2] = fullWidth;
                    results[index][3] = fullHeight;
                    index++;
                }
                for (int i = 0; i < 2; i++) {
                    results[index][0] = i * (fullWidth + 1);
                    results[index][1] = (fullHeight + 1) * 1;
                    results[index][2] = fullWidth;
                    results[index][3] = fullHeight;
                    index++;
                }
                for (int i = 0; i < 6; i++) {
                    results[index][0] = i * (smallWidth + 1);
                    results[index][1] = (fullHeight + 1) * 2;
                    results[index][2] = smallWidth;
                    results[index][3] = smallHeight;
                    index++;
                }
                for (int i = 0; i < 6; i++) {
                    results[index][0] = i * (smallWidth + 1);
                    results[index][1] = (fullHeight + 1) * 2 + smallHeight + 1;
                    results[index][2] = smallWidth;
                    results[index][3] = smallHeight;
                    index++;
                }
                break;
            }
            case 2: {
                if (results.length < count) {
                    break;
                }

                // One big tile spans five sixths by three fifths at the top left, three small
                // tiles stack to its right, and two rows of six fill the bottom. At 1925x1080 the
                // big tile is 1600x645. The right column sits at x 1601, y 0, 216 and 432, and the
                // bottom rows start at y 646 and 862.
                results[0][0] = 0;
                results[0][1] = 0;
                results[0][2] = (width - 5) / 6 * 5;
                results[0][3] = (height - 4) / 5 * 3;
                int thirdHeight = (height - 4) / 5;
                for (int i = 1; i < 4; i++) {
                    results[i][0] = results[0][2] + 1;
                    results[i][1] = (i - 1) * (thirdHeight + 1);
                    results[i][2] = (width - 5) / 6;
                    results[i][3] = (height - 4) / 5;
                }

                int index = 0;
                int smallWidth = (width - 5) / 6;
                int smallHeight = (height - 4) / 5;
                for (int i = 4; i < 10; i++) {
                    results[i][0] = index * (smallWidth + 1);
                    results[i][1] = results[0][3] + 1;
                    results[i][2] = smallWidth;
                    results[i][3] = smallHeight;
                    index++;
                }

                index = 0;
                for (int i = 10; i < 16; i++) {
                    results[i][0] = index * (smallWidth + 1);
                    results[i][1] = results[0][3] + 1 + smallHeight + 1;
                    results[i][2] = smallWidth;
                    results[i][3] = smallHeight;
                    index++;
                }
                break;
            }
        }
    }

    public GridSplitLayout(int mode) {
        this.subMode = mode;
    }
}
