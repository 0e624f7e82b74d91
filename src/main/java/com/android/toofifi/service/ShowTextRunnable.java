/*
 * Makes the service's loading view visible and sets its title to the text captured at
 * construction, once run.
 */
package com.android.toofifi.service;

import android.view.View;

class ShowTextRunnable implements Runnable {
    final ExtraService service;
    final String text;

    ShowTextRunnable(final ExtraService service, String text) {

        this.service = service;
        this.text = text;
    }

    @Override
    public void run() {
        this.service.loadingView.setVisibility(View.VISIBLE);
        this.service.titleView.setText(text);
    }
}
