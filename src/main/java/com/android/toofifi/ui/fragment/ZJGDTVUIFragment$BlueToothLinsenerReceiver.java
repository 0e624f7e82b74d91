/*
 * Logs Bluetooth adapter state changes and ignores every other broadcast action.
 */
package com.android.toofifi.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.torsavel.common.AppLog;

public class ZJGDTVUIFragment$BlueToothLinsenerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                String str;
                // Codes 10 to 13 are BluetoothAdapter's STATE_OFF, STATE_TURNING_ON, STATE_ON and
                // STATE_TURNING_OFF. A missing extra reads as 0 and, like any other value, returns
                // without logging.
                switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0)) {
                    case 10:
                        str = "blue closed";
                        break;
                    case 11:
                        str = "blue opening";
                        break;
                    case 12:
                        str = "blue opened";
                        break;
                    case 13:
                        str = "blue closing";
                        break;
                    default:
                        return;
                }
                AppLog.logInfo("onReceive", str);
                break;
            default:
                break;
        }
    }
}
