// Stand-in for the TV platform's LamyTmpFuncManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

public class LamyTmpFuncManager {
    private static final LamyTmpFuncManager INSTANCE = new LamyTmpFuncManager();

    public static LamyTmpFuncManager getService() {
        return INSTANCE;
    }

    public android.lamy.smartserver.ISmartResponse invoke(int value1, int value2, String value3) {
        return Unavailable.INSTANCE;
    }
}
