/*
 * Each backlight operation (on/off, brightness, automatic light and the light-sensor query) goes
 * straight to one LamyBackLightManager built from the given Context in the constructor, and its
 * return value comes back unchanged.
 */
package lamy.support.backlight;

import android.content.Context;
import android.lamy.display.LamyBackLightManager;

public class BackLightManager {
    private static final String TAG = "BackLightManager";

    private Context mContext;
    private LamyBackLightManager mLamyBackLightManager;

    public BackLightManager(Context context) {
        mContext = context;
        mLamyBackLightManager = new LamyBackLightManager(context);
    }

    /**
     * Returns the delegate's int status as is; this class gives it no meaning of its own.
     */
    public int enableBacklight(boolean enable) {
        return mLamyBackLightManager.enableBacklight(enable);
    }

    public int getBrightness() {
        return mLamyBackLightManager.getBrightness();
    }

    public boolean isAutoLight() {
        return mLamyBackLightManager.isAutoLight();
    }

    public boolean isBackLightOn() {
        return mLamyBackLightManager.isBackLightOn();
    }

    public boolean isLightSensorSupport() {
        return mLamyBackLightManager.isLightSensorSupport();
    }

    public boolean setAutoLightEnabled(boolean enabled) {
        return mLamyBackLightManager.setAutoLightEnabled(enabled);
    }

    public boolean setBrightness(int brightness) {
        return mLamyBackLightManager.setBrightness(brightness);
    }
}
