// Stand-in for the TV platform's LamyDisplayManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display;

import android.lamy.DeviceState;

public class LamyDisplayManager {
    public LamyDisplayManager(android.content.Context context) {
    }

    public int FactorySetGamma(int p0, int p1, int p2) {
        return 0;
    }

    public int FactoryWhiteBalanceGetBlueGain(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceGetBlueOffset(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceGetGreenGain(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceGetGreenOffset(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceGetRedGain(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceGetRedOffset(String p0) {
        return 0;
    }

    public int FactoryWhiteBalanceSaveParameters(String p0, int p1, int p2, int p3, int p4, int p5, int p6) {
        return 0;
    }

    public int FactoryWhiteBalanceSetBlueGain(String p0, int p1) {
        return 0;
    }

    public int FactoryWhiteBalanceSetBlueOffset(String p0, int p1) {
        return 0;
    }

    public int FactoryWhiteBalanceSetGreenGain(String p0, int p1) {
        return 0;
    }

    public int FactoryWhiteBalanceSetGreenOffset(String p0, int p1) {
        return 0;
    }

    public int FactoryWhiteBalanceSetRedGain(String p0, int p1) {
        return 0;
    }

    public int FactoryWhiteBalanceSetRedOffset(String p0, int p1) {
        return 0;
    }

    public int SetGammaTestPattern(int p0) {
        return 0;
    }

    public String factorygetGAMMACurve() {
        return "";
    }

    public int factorysaveGAMMACurve(String p0) {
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

    public boolean setColorBaseMode(String p0, int p1) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorBaseMode", p0), p1);
        return true;
    }

    public boolean setColorTemp(lamy.support.enums.EnumDisplayColorTempItem p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorTemp"), p0);
        return true;
    }

    public boolean setColorTemperature(int p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "ColorTemperature"), p0);
        return true;
    }

    public boolean setContrast(int p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Contrast"), p0);
        return true;
    }

    public void setEyeComfortEnable(boolean p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "EyeComfort"), p0);
    }

    public boolean setHue(int p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Hue"), p0);
        return true;
    }

    public boolean setPreset(lamy.support.enums.EnumDisplayPresetItem p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Preset"), p0);
        return true;
    }

    public boolean setSaturation(int p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Saturation"), p0);
        return true;
    }

    public boolean setSharpness(int p0) {
        DeviceState.put(DeviceState.key("LamyDisplayManager", "Sharpness"), p0);
        return true;
    }
}
