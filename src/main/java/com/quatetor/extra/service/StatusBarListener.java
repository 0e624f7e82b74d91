/*
 * Stores the reported status bar height on the speech tool service, then calls its static
 * initViews, which runs only after the height is in place.
 */
package com.quatetor.extra.service;

import com.quatetor.api.utils.StatusBarUtil;

class StatusBarListener implements StatusBarUtil.StatusBar {
    final SpeechToolService service;

    StatusBarListener(SpeechToolService service) {
        this.service = service;
    }

    @Override // com.quatetor.api.utils.StatusBarUtil.StatusBar
    public void onStatusBarHeight(int i) {
        this.service.statusBarHeight = i;
        SpeechToolService.initViews(this.service);
    }
}
