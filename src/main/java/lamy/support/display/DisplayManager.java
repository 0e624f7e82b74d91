/*
 * Thin wrapper that hands picture, gamma and white-balance calls straight to a LamyDisplayManager
 * created from the constructor's Context, returning its result unchanged. None of these methods
 * checks the delegate for null. The one exception to delegation is setLightConfig, which fills a
 * StatusLightSettings itself and applies it through StatusLight. The nested ColorBaseMode enum
 * pairs mode names with fixed ints.
 */
package lamy.support.display;

import android.content.Context;
import android.lamy.display.LamyDisplayManager;
import android.lamy.display.light.StatusLight;
import android.lamy.display.light.StatusLightSettings;

import lamy.support.enums.EnumDisplayColorTempItem;
import lamy.support.enums.EnumDisplayPresetItem;

public class DisplayManager {

    private static final String TAG = "DisplayManager";
    /**
     * Shared by every method except setLightConfig, which talks to StatusLight directly.
     */
    private LamyDisplayManager mLamyDisplayManager = null;

    private Context mContext = null;

    public DisplayManager(Context context) {
        mContext = context;
        mLamyDisplayManager = new LamyDisplayManager(mContext);
    }

    /**
     * Passes the gamma, temperature and factor indexes through unchanged; the int result is
     * whatever status the delegate reports.
     */
    public int FactorySetGamma(int gamma_index, int temp_index, int factor_index) {
        return mLamyDisplayManager.FactorySetGamma(gamma_index, temp_index, factor_index);
    }

    /**
     * Each white-balance getter reads one gain or offset for the preset named by preset_mode.
     */
    public int FactoryWhiteBalanceGetBlueGain(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetBlueGain(preset_mode);
    }

    public int FactoryWhiteBalanceGetBlueOffset(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetBlueOffset(preset_mode);
    }

    public int FactoryWhiteBalanceGetGreenGain(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetGreenGain(preset_mode);
    }

    public int FactoryWhiteBalanceGetGreenOffset(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetGreenOffset(preset_mode);
    }

    public int FactoryWhiteBalanceGetRedGain(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetRedGain(preset_mode);
    }

    public int FactoryWhiteBalanceGetRedOffset(String preset_mode) {
        return mLamyDisplayManager.FactoryWhiteBalanceGetRedOffset(preset_mode);
    }

    /**
     * Writes all six red, green and blue gains and offsets for one preset in a single call, where
     * the setters below change one value each.
     */
    public int FactoryWhiteBalanceSaveParameters(String preset_mode, int red_gain, int red_offset, int green_gain, int green_offset, int blue_gain, int blue_offset) {
        return mLamyDisplayManager.FactoryWhiteBalanceSaveParameters(preset_mode, red_gain, red_offset, green_gain, green_offset, blue_gain, blue_offset);
    }

    public int FactoryWhiteBalanceSetBlueGain(String preset_mode, int blue_gain) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetBlueGain(preset_mode, blue_gain);
    }

    public int FactoryWhiteBalanceSetBlueOffset(String preset_mode, int blue_offset) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetBlueOffset(preset_mode, blue_offset);
    }

    public int FactoryWhiteBalanceSetGreenGain(String preset_mode, int green_gain) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetGreenGain(preset_mode, green_gain);
    }

    public int FactoryWhiteBalanceSetGreenOffset(String preset_mode, int green_offset) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetGreenOffset(preset_mode, green_offset);
    }

    public int FactoryWhiteBalanceSetRedGain(String preset_mode, int red_gain) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetRedGain(preset_mode, red_gain);
    }

    public int FactoryWhiteBalanceSetRedOffset(String preset_mode, int red_offset) {
        return mLamyDisplayManager.FactoryWhiteBalanceSetRedOffset(preset_mode, red_offset);
    }

    /**
     * Selects the test pattern for a gamma index; which indexes are valid is decided by the
     * delegate.
     */
    public int SetGammaTestPattern(int gamma_index) {
        return mLamyDisplayManager.SetGammaTestPattern(gamma_index);
    }

    /**
     * The gamma curve travels as a String both here and in factorysaveGAMMACurve, in a format the
     * delegate defines.
     */
    public String factorygetGAMMACurve() {
        return mLamyDisplayManager.factorygetGAMMACurve();
    }

    public int factorysaveGAMMACurve(String gammadata) {
        return mLamyDisplayManager.factorysaveGAMMACurve(gammadata);
    }

    /**
     * Returns the mode as a bare int, while setColorBaseMode takes a mode String plus an int
     * value.
     */
    public int getColorBaseMode() {
        return mLamyDisplayManager.getColorBaseMode();
    }

    /**
     * Returns the colour-temperature preset item, whereas getColorTemperature returns a raw int
     * value.
     */
    public EnumDisplayColorTempItem getColorTemp() {
        return mLamyDisplayManager.getColorTemp();
    }

    public int getColorTemperature() {
        return mLamyDisplayManager.getColorTemperature();
    }

    public int getContrast() {
        return mLamyDisplayManager.getContrast();
    }

    public boolean getEyeComfortEnable() {
        return mLamyDisplayManager.getEyeComfortEnable();
    }

    public int getHue() {
        return mLamyDisplayManager.getHue();
    }

    public EnumDisplayPresetItem getPreset() {
        return mLamyDisplayManager.getPreset();
    }

    public int getSaturation() {
        return mLamyDisplayManager.getSaturation();
    }

    public int getSharpness() {
        return mLamyDisplayManager.getSharpness();
    }

    public boolean setColorBaseMode(String mode, int value) {
        return mLamyDisplayManager.setColorBaseMode(mode, value);
    }

    public boolean setColorTemp(EnumDisplayColorTempItem item) {
        return mLamyDisplayManager.setColorTemp(item);
    }

    public boolean setColorTemperature(int color_temperature) {
        return mLamyDisplayManager.setColorTemperature(color_temperature);
    }

    public boolean setContrast(int contrast) {
        return mLamyDisplayManager.setContrast(contrast);
    }

    /**
     * Unlike the other setters this returns nothing, so callers get no success flag.
     */
    public void setEyeComfortEnable(boolean enabled) {
        mLamyDisplayManager.setEyeComfortEnable(enabled);
    }

    public boolean setHue(int hue) {
        return mLamyDisplayManager.setHue(hue);
    }

    /**
     * Applies the given settings to the first status light.
     */
    public boolean setLightConfig(boolean enable, long color, int level, boolean flash, int on_time, int off_time) {
        // A fresh settings object is filled from the arguments on every call, so no value from an
        // earlier call carries over; color is a long and the blink times are passed as given.
        final StatusLightSettings mLightSettings = new StatusLightSettings();
        mLightSettings.on = enable;
        mLightSettings.color = color;
        mLightSettings.brightness = level;
        mLightSettings.blinkEnable = flash;
        mLightSettings.blinkontime = on_time;
        mLightSettings.blinkofftime = off_time;

        // Index 0 picks the light, and the boolean result comes straight from setLightSettings.
        return StatusLight.getLight(0).setLightSettings(mLightSettings);
    }

    public boolean setPreset(EnumDisplayPresetItem item) {
        return mLamyDisplayManager.setPreset(item);
    }

    public boolean setSaturation(int saturation) {
        return mLamyDisplayManager.setSaturation(saturation);
    }

    public boolean setSharpness(int sharpness) {
        return mLamyDisplayManager.setSharpness(sharpness);
    }

    /**
     * Each mode carries an explicit int from 0 to 4, returned by toInt, so the number does not
     * depend on declaration order.
     */
    public enum ColorBaseMode {
        COLOR_BASE_MODE_OFF(0),
        COLOR_BASE_MODE_OPTIMIZE(1),
        COLOR_BASE_MODE_ENHANCE(2),
        COLOR_BASE_MODE_DEMO(3),
        COLOR_BASE_MODE_MAX(4);

        private int val;

        ColorBaseMode(int value) {
            this.val = value;
        }

        public int toInt() {
            return this.val;
        }
    }

}
