package app.common.util;

/**
 * Joins strings into one, in order.
 */
public class StringHelper {
    public static String concat(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            out.append(part);
        }
        return out.toString();
    }
}
