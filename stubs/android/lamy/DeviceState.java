// Stand-in for the TV platform's own settings store behind the android.lamy managers: values kept in memory.
package android.lamy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the device's services were told, held for this process: a value set through one manager is
 * the value that a later get reads, through any instance.
 */
public final class DeviceState {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private DeviceState() {
    }

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /** The stored value, or def when nothing of def's type was stored under key. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key, T def) {
        Object v = VALUES.get(key);
        if (v == null || (def != null && !def.getClass().isInstance(v))) {
            return def;
        }
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> list(String key) {
        Object v = VALUES.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<T>();
            VALUES.put(key, v);
        }
        return (List<T>) v;
    }

    public static synchronized void add(String key, Object item) {
        List<Object> l = list(key);
        if (!l.contains(item)) {
            l.add(item);
        }
    }

    public static synchronized void remove(String key, Object item) {
        list(key).remove(item);
    }

    public static synchronized String key(String cls, String prop, Object... params) {
        StringBuilder b = new StringBuilder(cls).append('.').append(prop.toLowerCase());
        for (Object p : params) {
            b.append('[').append(p).append(']');
        }
        return b.toString();
    }
}
