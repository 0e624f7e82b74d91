// Stand-in for the TV platform's LamyUserInfo (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.usermanager;

import android.lamy.DeviceState;

public class LamyUserInfo {
    public LamyUserInfo(String userName) {
    }

    public void setPassword(String p0) {
        DeviceState.put(DeviceState.key("LamyUserInfo", "Password"), p0);
    }
}
