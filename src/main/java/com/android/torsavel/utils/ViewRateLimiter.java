package com.android.torsavel.utils;

import android.view.View;

import java.util.HashMap;
import java.util.WeakHashMap;

public class ViewRateLimiter {

    /** 储存每个View的时间戳数组，WeakHashMap 自动回收无用的 View */
    private static final WeakHashMap<View, long[]> viewTimestamps = new WeakHashMap<>();

    static {
        new HashMap<>();
    }

    /**
     * 限制 View 的点击频率。
     *
     * @param view        View
     * @param count       检测的连续点击次数
     * @param intervalMs  相邻两次点击的平均间隔阈值（毫秒）
     * @return true 表示最近 count 次点击的平均间隔不超过 intervalMs（count &lt;= 1 时也为 true），否则 false
     */

    public static boolean isTooFrequent(View view, final int count, final long intervalMs) {
        // A count of 1 or less always reports too frequent, even for a null view.
        if (count <= 1) {
            return true;
        }
        if (view == null) {
            return false;
        }
        long[] timestamps = viewTimestamps.get(view);

        // Calling with a different count for the same view discards its history.
        if (timestamps == null || timestamps.length != count) {
            timestamps = new long[count];
            viewTimestamps.put(view, timestamps);
        }

        // 左移一位（丢弃最旧的时间戳）
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = System.currentTimeMillis();

        // 窗口未填满
        if (timestamps[0] == 0) return false;

        // Compares the total span with the average gap allowed; count 3 and 300 ms means three
        // clicks within 600 ms.
        boolean result = (timestamps[timestamps.length - 1] - timestamps[0]) <= (intervalMs * (timestamps.length - 1));
        if (result) {
            // After a hit the history is cleared, so count new clicks are needed before the next
            // hit.
            viewTimestamps.remove(view);
        }
        return result;
    }

}
