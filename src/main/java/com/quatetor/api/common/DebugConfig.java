/*
 * Keeps at most one TestBroadcastReceiver registered on the app context, switched on or off
 * through testBroadcast.
 */
package com.quatetor.api.common;

import android.content.Context;
import android.content.IntentFilter;

import com.quatetor.common.utils.CtxUtil;

public final class DebugConfig {
    /**
     * This field is null whenever no receiver is registered. Because testBroadcast is
     * synchronized, checks and updates of the field cannot interleave.
     */
    private static TestBroadcastReceiver testReceiver;

    /**
     * Registers TestBroadcastReceiver for "com.quatetor.test.action.main" when enable is true, and
     * unregisters it when false.
     */
    public static synchronized void testBroadcast(boolean enable) {
        Context ctx = CtxUtil.getContext();
        if (ctx == null) {
            return;
        }
        if (enable && testReceiver == null) {
            testReceiver = new TestBroadcastReceiver();
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            ctx.registerReceiver(testReceiver, new IntentFilter("com.quatetor.test.action.main"), Context.RECEIVER_NOT_EXPORTED);
        } else if (!enable && testReceiver != null) {
            ctx.unregisterReceiver(testReceiver);
            testReceiver = null;
        }
    }
}
