/*
 * Clears all remote devices from the manager's UPnP registry, then starts a fresh control-point
 * search, so the list is rebuilt from new responses; exceptions are only logged.
 */
package com.quatetor.dlna.cling;

import android.util.Log;

import java.util.TimerTask;

class AliveSearchTask extends TimerTask {
    final DlnaManager owner;
    AliveSearchTask(DlnaManager dlna) {
        super();
        owner = dlna;
    }
    @Override
    public void run() {
        try {
            owner.upnpService.getRegistry().removeAllRemoteDevices();
            owner.upnpService.getControlPoint().search();
        } catch (Exception ex) {
            Log.e("dlna_MGR", "dlnaSendAlive exception e" + ex.getMessage());
        }
    }
}
