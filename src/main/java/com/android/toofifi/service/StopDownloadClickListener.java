/*
 * On click, sets DownloadUtil's download state to 0 and then hides the service's loading view.
 */
package com.android.toofifi.service;

import android.view.View;

import com.quatetor.common.utils.DownloadUtil;

class StopDownloadClickListener implements View.OnClickListener {
    final ExtraService service;

    StopDownloadClickListener(final ExtraService service) {

        this.service = service;
    }

    @Override
    public void onClick(View view) {
        DownloadUtil.getInstance().setDownloadState(0);
        this.service.hideLoadingView();
    }
}
