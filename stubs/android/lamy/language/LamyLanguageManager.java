// Stand-in for the TV platform's LamyLanguageManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.language;

import android.lamy.DeviceState;

public class LamyLanguageManager {
    public LamyLanguageManager(android.content.Context context) {
    }

    public java.util.List<java.util.Locale> getAllLanguage() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyLanguageManager", "AllLanguage")));
    }

    public String getLanguage() {
        return DeviceState.get(DeviceState.key("LamyLanguageManager", "Language"), "");
    }

    public java.util.Locale getLocale() {
        return DeviceState.get(DeviceState.key("LamyLanguageManager", "Locale"), (java.util.Locale) null);
    }

    public boolean setLanguage(String value) {
        DeviceState.put(DeviceState.key("LamyLanguageManager", "Language"), value);
        return true;
    }

    public boolean setLocale(java.util.Locale value) {
        DeviceState.put(DeviceState.key("LamyLanguageManager", "Locale"), value);
        return true;
    }
}
