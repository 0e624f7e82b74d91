/*
 * Keeps timer values in static fields that classes in the app share.
 */
package com.android.toofifi.ui.presenter;

public class TimerState {
    public static int timerFlag = 0;
    /**
     * Set to the moment the class loads, so until a timer sets it, the end time already lies in
     * the past.
     */
    public static long endTime = System.currentTimeMillis();
}
