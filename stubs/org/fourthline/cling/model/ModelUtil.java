// Stand-in for cling's ModelUtil (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model;

public class ModelUtil {
    public static String toTimeString(long seconds) {
        return org.jupnp.model.ModelUtil.toTimeString(seconds);
    }

    public static long fromTimeString(String time) {
        return org.jupnp.model.ModelUtil.fromTimeString(time);
    }
}
