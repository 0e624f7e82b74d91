/*
 * Starts a service in another package. If that package is not installed, it shows a short
 * localized toast and returns. Otherwise it sends an explicit MAIN intent that names the package's
 * service class, and it logs the result. The SidebarService given to the constructor is not
 * stored.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.SidebarService;


import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;

public class OpenMarkTask implements Runnable {

    @Override
    public void run() {
        if (!TorsavelSupport.isPackageInstalled("com.quatetor.mark")) {
            AppLog.warn("do", "openMark() pkg = com.quatetor.mark no installed");
            // The message is looked up by resource name, so a string named app_uninstalled must
            // exist.
            ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(), ClientApplication.getInstance().getString(ResourceUtil.getStringId("app_uninstalled")), Toast.LENGTH_SHORT);
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.quatetor.mark", "com.quatetor.mark.MarkService"));
            // Exceptions from building or starting the intent are caught and logged here, not
            // passed on to the caller.
            ClientApplication.getInstance().startService(intent);
            AppLog.warn("do", "openMark() startService() ");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.warn("do", "openMark() e = " + e.getMessage());
        }
    }

    public OpenMarkTask(SidebarService service) {
    }
}
