// Stand-in for the TV platform's LamyDisplayManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display;

import android.lamy.DeviceState;

public class LamyDisplayManager {
    public LamyDisplayManager(android.content.Context context) {
    }

    public int FactorySetGamma(int value1, int value2, int value3) {
        return 0;
    }

    public int FactoryWhiteBalanceGetBlueGain(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceGetBlueOffset(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceGetGreenGain(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceGetGreenOffset(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceGetRedGain(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceGetRedOffset(String value) {
        return 0;
    }

    public int FactoryWhiteBalanceSaveParameters(String value1, int value2, int value3, int value4, int value5, int value6, int value7) {
        return 0;
    }

    public int FactoryWhiteBalanceSetBlueGain(String value1, int value2) {
        return 0;
    }

    public int FactoryWhiteBalanceSetBlueOffset(String value1, int value2) {
        return 0;
    }

    public int FactoryWhiteBalanceSetGreenGain(String value1, int value2) {
        return 0;
    }

    public int FactoryWhiteBalanceSetGreenOffset(String value1, int value2) {
        return 0;
    }

    public int FactoryWhiteBalanceSetRedGain(String value1, int value2) {
        return 0;
    }

    public int FactoryWhiteBalanceSetRedOffset(String value1, int value2) {
        return 0;
    }

    public int SetGammaTestPattern(int value) {
        return 0;
    }

    public String factorygetGAMMACurve() {
        return "";
    }

    public int factorysaveGAMMACurve(String value) {
        return 0;
    }

    public int getColorBaseMode() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "ColorBaseMode"), 0);
    }

    public lamy.support.enums.EnumDisplayColorTempItem getColorTemp() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "ColorTemp"), lamy.support.enums.EnumDisplayColorTempItem.values()[0]);
    }

    public int getColorTemperature() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "ColorTemperature"), 0);
    }

    public int getContrast() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "Contrast"), 0);
    }

    public boolean getEyeComfortEnable() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "EyeComfort"), false);
    }

    public int getHue() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "Hue"), 0);
    }

    public lamy.support.enums.EnumDisplayPresetItem getPreset() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "Preset"), lamy.support.enums.EnumDisplayPresetItem.values()[0]);
    }

    public int getSaturation() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "Saturation"), 0);
    }

    public int getSharpness() {
        return DeviceState.get(DeviceState.key("LamyDisplayManager", "Sharpness"), 0);
    }

    public boolean setColorBaseMode(String value1, int value2) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorBaseMode"), value2);
        return true;
    }

    public boolean setColorTemp(lamy.support.enums.EnumDisplayColorTempItem value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorTemp"), value);
        return true;
    }

    public boolean setColorTemperature(int value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorTemperature"), value);
        return true;
    }

    public boolean setContrast(int value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Contrast"), value);
        return true;
    }

    public void setEyeComfortEnable(boolean value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "EyeComfort"), value);
    }

    public boolean setHue(int value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Hue"), value);
        return true;
    }

    public boolean setPreset(lamy.support.enums.EnumDisplayPresetItem value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Preset"), value);
        return true;
    }

    public boolean setSaturation(int value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Saturation"), value);
        return true;
    }

    public boolean setSharpness(int value) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Sharpness"), value);
        return true;
    }
}
