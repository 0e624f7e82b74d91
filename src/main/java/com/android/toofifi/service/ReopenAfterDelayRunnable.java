/*
 * When run, calls HotspotMonitorService.openOrCloseApByConnM for the held service with true.
 */
package com.android.toofifi.service;

import com.quatetor.common.log.LogUtil;

class ReopenAfterDelayRunnable implements Runnable {
    final HotspotMonitorService service;

    ReopenAfterDelayRunnable(final HotspotMonitorService service) {

        this.service = service;
    }

    public void run() {
        LogUtil.d("HotspotMonitorService", "关闭后的5秒操作开启");
        HotspotMonitorService.openOrCloseApByConnM(this.service, true);
    }
}
