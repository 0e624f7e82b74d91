// Stand-in for the device's HDMI output resolution service: it lists the modes that the platform reports for each display.
package display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class ResolutionStore {
    private final DisplayManager displayManager;

    private ResolutionStore(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public static ResolutionStore getInstance(Context context) {
        return new ResolutionStore(context.getApplicationContext());
    }

    /**
     * Modes of the output at this index, as "WIDTHxHEIGHT@RATE"; null when there is no such output.
     */
    public String[] getResolutions(int output) {
        Display[] displays = displayManager.getDisplays();
        if (output < 0 || output >= displays.length) {
            return null;
        }
        Display.Mode[] modes = displays[output].getSupportedModes();
        String[] resolutions = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            resolutions[i] = modes[i].getPhysicalWidth() + "x" + modes[i].getPhysicalHeight() + "@" + Math.round(modes[i].getRefreshRate());
        }
        return resolutions;
    }
}
