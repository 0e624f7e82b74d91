/*
 * Lays out nine slots in a way chosen by the constructor's type. Type 1 follows the shared static
 * mode. When size is 9, types 2 and 3 place one large cell and eight small ones with one-pixel
 * gaps. Anything else leaves rects unchanged.
 */
package app.screen;

import java.util.ArrayList;

public class CatchLayout extends GridLayouts {
    
    private int type;
    public CatchLayout(int type) {
        this.type = type;
    }
    
    @Override
    public void computeLayout(final int[][] rects, int width, int height, int size, ArrayList<ScreenManager.Screen2> screens) {
        switch (type) {
            case 1: {
                switch (mode) {
                    case 0:
                    case 2: {
                        layoutGrid(rects, width, height, size);
                        break;
                    }
                    case 1: {
                        layoutStacked(rects, width, height, size);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                if (size == 9) {
                    // The left half is the large cell, and the right half holds two columns of
                    // four. Example: width 1922 and height 1083 give major_w 960, sub_w 480 and
                    // sub_h 270, with columns at x 961 and 1442 and rows at y 0, 271, 542 and 813.
                    int major_w = (width - 2) / 2;
                    rects[0][0] = 0;
                    rects[0][1] = 0;
                    rects[0][2] = major_w;
                    rects[0][3] = height;
                    
                    int sub_w = (width - 2) / 4;
                    int sub_h = (height - 3) / 4;
                    for (int i = 1; i < 5; i++) {
                        rects[i][0] = major_w + 1;
                        rects[i][1] = (i - 1) * (sub_h + 1);
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                    for (int i = 5; i < size; i++) {
                        rects[i][0] = major_w + 2 + sub_w;
                        rects[i][1] = (i - 5) * (sub_h + 1);
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                }
                break;
            }
            case 3: {
                if (size == 9) {
                    int major_w = width * 4 / 5;
                    int major_h = height * 4 / 5;
                    int sub_w = (width - 4) / 5;
                    int sub_h = (height - 4) / 5;
                    rects[0][0] = 0;
                    rects[0][1] = 0;
                    rects[0][2] = major_w;
                    rects[0][3] = major_h;
                    // The bottom row fills from right to left, from slot 4 at x 4*(sub_w+1) down
                    // to slot 8 at x 0, using the fifth-of-height sub_h.
                    for (int i = 4; i < size; i++) {
                        rects[i][0] = (8 - i) * (sub_w + 1);
                        rects[i][1] = major_h + 1;
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                    // This reassignment comes only after the bottom row is written, so the right
                    // column's three cells split the large cell's height instead. For 1920x1080,
                    // major_h 864 gives (864-2)/3 = 287, with cells at y 0, 288 and 576.
                    sub_h = (major_h - 2) / 3;
                    for (int i = 1; i < 4; i++) {
                        rects[i][0] = major_w + 1;
                        rects[i][1] = (i - 1) * (sub_h + 1);
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
