/*
 * Long-pressing the version text advances the saved pair_dhcp value by one, wrapping after 2, and
 * shows the new value in a toast.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ToastUtil;

class TitleDhcpLongClickListener implements View.OnLongClickListener {
    final UpdateCheckDialog owner;

    @Override
    public boolean onLongClick(View v) {
        // An unset preference reads as 1, so the first long press stores 2; from 2, the next press
        // stores 0.
        int isDhcp = DeviceUtils.getPreference("pair_dhcp", 1).intValue();

        AppLog.logWarn(UpdateCheckDialog.TAG, "tv_cur_version.onLongClick() from sp. isDHCP="+isDhcp);

        // cycles through the three DHCP modes 0, 1, 2
        isDhcp = (isDhcp + 1) % 3;


        AppLog.logWarn(UpdateCheckDialog.TAG, "tv_cur_version.onLongClick() after long click. isDHCP="+isDhcp);

        DeviceUtils.savePreference("pair_dhcp", isDhcp);

        ToastUtil.showToast(owner.context, "DHCP="+isDhcp, Toast.LENGTH_SHORT);

        // Returning false leaves the long click unconsumed, so the framework's normal click
        // handling for the view can still follow.
        return false;
    }

    TitleDhcpLongClickListener(UpdateCheckDialog dialog) {
        this.owner = dialog;
    }
}
