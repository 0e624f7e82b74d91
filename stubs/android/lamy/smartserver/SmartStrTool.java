// Stand-in for the TV platform's SmartStrTool (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

public class SmartStrTool {

    public static boolean isAnyEmpty(String... values) {
        for (String v : values) {
            if (v == null || v.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
