// Stand-in for skin-support's resource-id check (library not served).
package skin.support.widget;

public class do_ {

    /** The id itself when it names an app or framework resource (type byte set), else 0. */
    public static int στοv(int resId) {
        return (resId >>> 24) != 0 ? resId : 0;
    }
}
