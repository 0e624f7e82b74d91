/*
 * Handles the test action that DebugConfig registers. onReceive checks the intent action and
 * returns, doing no other work in either case.
 */
package com.quatetor.api.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TestBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!("com.quatetor.test.action.main".equals(intent.getAction())))
            return;
    }
}
