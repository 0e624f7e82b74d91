/*
 * Fills rects with one x, y, width, height entry per screen slot. The arrangement comes from the
 * constructor's type and, for type 1, from the static mode shared through GridLayouts. Types 2 and
 * 3 place cells by hand for 7 or 8 slots, with one-pixel gaps between them. Any other type, mode
 * or count leaves rects unchanged.
 */
package app.screen;

import java.util.ArrayList;

public class BreakLayout extends GridLayouts {

    private int type;

    public BreakLayout(int type) {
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
                if (size == 7 || size == 8) {
                    // Four large cells fill three quarters of the width as a 2x2 block. Example:
                    // width 1922 and height 1080 give major_w (1920*3/4)/2 = 720 and major_h 540,
                    // so the block's cells start at x 0 and 721 and at y 0 and 541.
                    int major_w = (width - 2) * 3 / 4 / 2;
                    int major_h = height / 2;

                    rects[0][0] = 0;
                    rects[0][1] = 0;
                    rects[0][2] = major_w;
                    rects[0][3] = major_h;

                    rects[1][0] = 0;
                    rects[1][1] = major_h + 1;
                    rects[1][2] = major_w;
                    rects[1][3] = major_h;

                    rects[2][0] = major_w + 1;
                    rects[2][1] = 0;
                    rects[2][2] = major_w;
                    rects[2][3] = major_h;

                    rects[3][0] = major_w + 1;
                    rects[3][1] = major_h + 1;
                    rects[3][2] = major_w;
                    rects[3][3] = major_h;
                    // The leftover width forms a right-hand column of up to four small cells. With
                    // the numbers above, sub_w = 1922 - 1442 = 480 and sub_h = 1077/4 = 269, so
                    // slots 4 to 7 sit at x 1442 and y 0, 270, 540 and 810.
                    int sub_w = width - (major_w + 1) * 2;
                    int sub_h = (height - 3) / 4;
                    for (int i = 4; i < size; i++) {
                        rects[i][0] = (major_w + 1) * 2;
                        rects[i][1] = (i - 3 - 1) * (sub_h + 1);
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                }
                break;
            }
            case 3: {
                if (size == 7 || size == 8) {
                    int major_w = width * 3 / 4;
                    int major_h = height * 3 / 4;

                    rects[0][0] = 0;
                    rects[0][1] = 0;
                    rects[0][2] = major_w;
                    rects[0][3] = major_h;

                    int sub_w = (width - 3) / 4;
                    int sub_h = (height - 3) / 4;
                    // Slots 1 to 4 stack down the right column, so slot 4 lands in the
                    // bottom-right corner beside the bottom row.
                    for (int i = 1; i < 5; i++) {
                        rects[i][0] = major_w + 1;
                        rects[i][1] = (i - 1) * (sub_h + 1);
                        rects[i][2] = sub_w;
                        rects[i][3] = sub_h;
                    }
                    // The bottom row fills from right to left: slot 5 at x 2*(sub_w+1), slot 6 at
                    // sub_w+1 and slot 7 at 0, all at y major_h+1.
                    for (int i = 5; i < size; i++) {
                        rects[i][0] = (7 - i) * (sub_w + 1);
                        rects[i][1] = major_h + 1;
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
