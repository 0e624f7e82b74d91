/*
 * When run, calls setPointerIcon on the sidebar service with the held view and true.
 */
package com.android.toofifi.service;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final SidebarService service;
    final View view;

    ShowViewRunnable(final SidebarService service, View view) {

        this.service = service;
        this.view = view;
    }

    public void run() {
        this.service.setPointerIcon(this.view, true);
    }
}
