/*
 * An abstract contract to fill rects with a position and size for each screen slot.
 */
package app.screen;

import java.util.ArrayList;

public abstract class GridLayoutBase {

    public abstract void computeLayout(int[][] rects, int width, int height, int size, ArrayList<ScreenManager.Screen2> screens);
}
