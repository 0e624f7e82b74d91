/*
 * Lays out three slots in a way chosen by the constructor's type. Type 1 follows the shared static
 * mode. Types 2 and 3 write fixed arrangements of one large cell and two small ones, but only when
 * size is 3. Cells are split by one-pixel gaps, and any type, mode or size that does not match
 * leaves rects untouched.
 */
package app.screen;

import com.android.torsavel.common.TorsavelSupport;

import java.util.ArrayList;

public class CaseLayout extends GridLayouts {
    private int type;
    public CaseLayout(int type) {
        this.type = type;
    }
    
    @Override
    public void computeLayout(final int[][] rects, int width, int height, int size, ArrayList<ScreenManager.Screen2> screens) {
        switch (type) {
            case 1: {
                switch (mode) {
                    case 0: {
                        // With display mode 1 and three slots, two half-size cells fill the top
                        // and the third sits centred below them. Example: width 1921 and height
                        // 1081 give 960x540 cells, with the top ones at x 0 and 961 and the bottom
                        // one at x 961/2 = 480, y 541.
                        if (TorsavelSupport.displayMode == 1 && size == 3) {
                            final int win_width = width - 1;
                            final int win_height = height - 1;
                            rects[0][0] = 0;
                            rects[0][1] = 0;
                            rects[0][2] = win_width / 2;
                            rects[0][3] = win_height / 2;

                            rects[1][0] = win_width / 2 + 1;
                            rects[1][1] = 0;
                            rects[1][2] = win_width / 2;
                            rects[1][3] = win_height / 2;

                            rects[2][0] = (win_width / 2 + 1) / 2;
                            rects[2][1] = win_height / 2 + 1;
                            rects[2][2] = win_width / 2;
                            rects[2][3] = win_height / 2;
                        } else {
                            layoutGrid(rects, width, height, size);
                        }
                        break;
                    }
                    case 1: {
                        layoutStacked(rects, width, height, size);
                        break;
                    }
                    case 2: {
                        // portrait windows use the plain grid
                        if (height > width) {
                            layoutGrid(rects, width, height, size);
                        } else {
                            // Landscape windows size their cells from each screen's video
                            // orientation, so screens must hold at least size entries.
                            layoutByWeights(rects, width, height, size, screens);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                // The left half is one full-height cell, beside a right column of two half-height
                // cells at y 0 and y height/2 + 1.
                if (size == 3) {
                    rects[0][0] = 0;
                    rects[0][1] = 0;
                    rects[0][2] = width / 2;
                    rects[0][3] = height;
                    for (int i = 1; i < size; i++) {
                        rects[i][0] = width / 2 + 1;
                        rects[i][1] = (i - 1) * (height / 2 + 1);
                        rects[i][2] = width / 2;
                        rects[i][3] = height / 2;
                    }
                }
                break;
            }
            case 3: {
                if (size == 3) {
                    // Two half-width cells go on top, at x 0 and at x width/2 + 1, with one
                    // full-width cell below them.
                    for (int i = 0; i < 2; i++) {
                        rects[i][0] = (width / 2 + 1) * i;
                        rects[i][1] = 0;
                        rects[i][2] = width / 2;
                        rects[i][3] = height / 2;
                    }
                    rects[2][0] = 0;
                    rects[2][1] = height / 2 + 1;
                    rects[2][2] = width;
                    rects[2][3] = height / 2;
                }
                break;
            }
            default:
                break;
        }
    }
}
