// Stand-in for skin-support's SkinCompatHelper (library not served): its resource-id check.
package skin.support.widget;

public class SkinCompatHelper {

    /** The id itself when it names an app or framework resource (type byte set), else 0. */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) != 0 ? resId : 0;
    }
}
