// Stand-in for the TV platform's CloseableUtils (vendor framework android.lamy, not on this host).
package android.lamy.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
