// Stand-in for the TV platform's LamyUpgradeManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.system;

public class LamyUpgradeManager {
    public LamyUpgradeManager() {
    }

    public boolean install(String path, boolean value2) {
        return true;
    }

    public void release() {
    }
}
