/*
 * Static helpers that the type-based layouts call to write x, y, width and height into rects in
 * place. layoutGrid maps a slot count to rows and columns, then hands off to fillGrid.
 * layoutStacked sets one large left cell next to a right column. layoutByWeights sizes cells from
 * each screen's video orientation and falls back to layoutGrid for heavier mixes. Sizes with no
 * matching case leave rects untouched.
 */
package app.screen;

import java.util.ArrayList;

public abstract class GridLayouts extends GridLayoutBase {

    /**
     * This field is static, so a single value sets the sub-mode for every layout instance at once,
     * and each subclass reads it in its type 1 branch.
     */
    public static int mode;

    public static void layoutByWeights(final int[][] rects, int width, int height, int size, ArrayList<ScreenManager.Screen2> screens) {
        switch (size) {
            case 1: {
                fillGrid(rects, width, height, 1, 1);
                break;
            }
            case 2:
            case 3:
            case 4: {
                int totalWeight = 0;
                for (ScreenManager.Screen2 screen : screens) {
                    if (screen == null) continue;
                    // A landscape video (wider than tall) counts 2 and any other counts 1. Null
                    // entries are skipped, and every entry in the list is counted, not just the
                    // first size entries.
                    totalWeight = totalWeight + ((screen.getVideoWidth() > screen.getVideoHeight()) ? 2 : 1);
                }
                if (totalWeight > 4) {
                    // Three screens with total weight 5 or 6 split the area into halves with no
                    // gap, and the first two screens are placed by their orientation. A null among
                    // the first two leaves rects untouched.
                    if (size == 3 && (totalWeight == 5 || totalWeight == 6)) {
                        ScreenManager.Screen2 screen1 = screens.get(0);
                        ScreenManager.Screen2 screen2 = screens.get(1);
                        if (screen1 == null || screen2 == null) return;
                        int weight1 = (screen1.getVideoWidth() > screen1.getVideoHeight() ? 2 : 1);
                        int weight2 = (screen2.getVideoWidth() > screen2.getVideoHeight() ? 2 : 1);
                        if (weight1 == 2) {
                            rects[0][0] = 0;
                            rects[0][1] = 0;
                            rects[0][2] = width / 2;
                            rects[0][3] = height / 2;
                            if (weight2 == 2) {
                                rects[1][0] = 0;
                                rects[1][1] = height / 2;
                                rects[1][2] = width / 2;
                                rects[1][3] = height / 2;
                                rects[2][0] = width / 2;
                                rects[2][1] = 0;
                                rects[2][2] = width / 2;
                                rects[2][3] = height;
                            } else if (weight2 == 1) {
                                rects[1][0] = width / 2 ;
                                rects[1][1] = 0;
                                rects[1][2] = width / 2;
                                rects[1][3] = height;
                                rects[2][0] = 0;
                                rects[2][1] = height / 2;
                                rects[2][2] = width / 2;
                                rects[2][3] = height / 2;
                            }
                        } else {
                            rects[0][0] = 0;
                            rects[0][1] = 0;
                            rects[0][2] = width / 2;
                            rects[0][3] = height;
                            rects[1][0] = width / 2;
                            rects[1][1] = 0;
                            rects[1][2] = width / 2;
                            rects[1][3] = height / 2;
                            rects[2][0] = width / 2;
                            rects[2][1] = height / 2;
                            rects[2][2] = width / 2;
                            rects[2][3] = height / 2;
                        }
                        return;
                    }
                    layoutGrid(rects, width, height, size);
                    return;
                }
                // Up to weight 4, the screens sit side by side at full height, each as wide as its
                // weight allows. Example: width 1923 with a landscape screen then a portrait one
                // gives a unit of 1921/3 = 640, so slot 0 is 1280 wide at x 0 and slot 1 is 640
                // wide at x 1281. A null screen stops the loop and leaves later slots as they
                // were.
                for (int i = 0, offset = 0; i < size; i++, offset += rects[i - 1][2]) {
                    ScreenManager.Screen2 screen = screens.get(i);
                    if (screen == null) return;
                    int weight = (screen.getVideoWidth() > screen.getVideoHeight() ? 2 : 1);
                    int rw = (width - 1 * (totalWeight - 1)) / totalWeight * weight;
                    rects[i][0] = offset + 1 * i;
                    rects[i][1] = 0;
                    rects[i][2] = rw;
                    rects[i][3] = height;
                }
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                layoutGrid(rects, width, height, size);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each count maps to rows by columns: 1 is 1x1, 2 is 1x2, 3 or 4 is 2x2, 5 or 6 is 2x3, 7 to 9
     * is 3x3 and 10 to 16 is 4x4. fillGrid writes the whole grid, so rects needs rows times
     * columns entries, for example 16 for size 10.
     */
    public static void layoutGrid(final int[][] rects, int width, int height, int size) {
        switch (size) {
            case 1: {
                fillGrid(rects, width, height, 1, 1);
                break;
            }
            case 2: {
                fillGrid(rects, width, height, 1, 2);
                break;
            }
            case 3:
            case 4: {
                fillGrid(rects, width, height, 2, 2);
                break;
            }
            case 5:
            case 6: {
                fillGrid(rects, width, height, 2, 3);
                break;
            }
            case 7:
            case 8:
            case 9: {
                fillGrid(rects, width, height, 3, 3);
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                fillGrid(rects, width, height, 4, 4);
                break;
            }
            default:
                break;
        }

    }

    public static void fillGrid(final int[][] rects, int width, int height, int row, int column) {
        if (column > 1) {
            // Each cell gets an equal share after one pixel per gap is taken off. Example:
            // 1922x1081 as 2 rows by 3 columns gives 640x540 cells, with slot k = r*3 + c at x
            // 641c and y 541r, filled row by row.
            width = (width - 1 * (column - 1)) / column;
        }
        if (row > 1) {
            height = (height - 1 * (row - 1)) / row;
        }
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < column; c++) {
                int k = r * column + c;
                rects[k][0] = (width + 1) * c;
                rects[k][1] = (height + 1) * r;
                rects[k][2] = width;
                rects[k][3] = height;
            }
        }
    }

    public static void layoutStacked(final int[][] rects, int width, int height, int size) {
        switch (size) {
            case 1: {
                fillGrid(rects, width, height, 1, 1);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // The large cell takes two thirds of the width at full height. The rest forms a
                // right column whose cells are each a third of the height, less the gaps. Example:
                // width 1920 and height 1082 give major_w 1280 and sub_w 639 at x 1281, with cells
                // at y 0, 361 and 722.
                int major_w = width * 2 / 3;

                rects[0][0] = 0;
                rects[0][1] = 0;
                rects[0][2] = major_w;
                rects[0][3] = height;

                int sub_w = width - major_w - 1;
                int sub_h = (height - 2) / 3;
                for (int i = 1; i < size; i++) {
                    rects[i][0] = major_w + 1;
                    rects[i][1] = (i - 1) * (sub_h + 1);
                    rects[i][2] = sub_w;
                    rects[i][3] = sub_h;
                }
                break;
            }
            default:
                break;
        }
    }

}
