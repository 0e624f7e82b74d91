// Stand-in for the TV platform's LamyInputMethodManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.inputmethod;

import android.lamy.DeviceState;

public class LamyInputMethodManager {
    public LamyInputMethodManager(android.content.Context context) {
    }

    public java.util.List<android.view.inputmethod.InputMethodInfo> getAllInputMethod() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyInputMethodManager", "AllInputMethod")));
    }

    public String getInputMethod() {
        return DeviceState.get(DeviceState.key("LamyInputMethodManager", "InputMethod"), "");
    }

    public boolean setInputMethod(String value) {
        DeviceState.put(DeviceState.key("LamyInputMethodManager", "InputMethod"), value);
        return true;
    }
}
