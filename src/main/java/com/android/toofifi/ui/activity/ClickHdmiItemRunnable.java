/*
 * Simulates a tap on the activity's commonMenuItem, running whatever click listener that view has.
 */
package com.android.toofifi.ui.activity;

class ClickHdmiItemRunnable implements Runnable {
    ClickHdmiItemRunnable(Settings3200Activity activity) {
        this.activity = activity;
    }

    final Settings3200Activity activity;

    public void run() {
        this.activity.commonMenuItem.performClick();
    }
}
