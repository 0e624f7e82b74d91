/*
 * Ignores count and screens and passes 1 and 1 to fillGrid for any input.
 */
package app.screen;

import java.util.ArrayList;

public class FullScreenLayout extends GridLayouts {
    @Override
    public void computeLayout(int[][] results, int width, int height, int count, ArrayList<ScreenManager.Screen2> screens) {
        GridLayouts.fillGrid(results, width, height, 1, 1);
    }
}
