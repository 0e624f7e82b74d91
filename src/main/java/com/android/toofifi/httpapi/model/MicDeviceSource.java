/*
 * Microphone device source backed by MediaSessionCompat. The automatic choice is always written as
 * id "1100", type -1, with the auto label and "Auto" as both description and address. The list
 * starts with that auto entry and then every mic from getMicList, with the built-in mic renamed to
 * the localized system-default label.
 */
package com.android.toofifi.httpapi.model;

import android.media.AudioDeviceInfo;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.inter.DeviceSource;
import com.android.toofifi.httpapi.inter.IBean;
import com.android.toofifi.ui.ClientApplication;

import java.util.ArrayList;
import java.util.List;

public class MicDeviceSource implements DeviceSource {
    @Override
    public void setSelected(IBean device) {
        // Throws ClassCastException for any IBean that is not a ByomDeviceBean.
        ByomDeviceBean bean = (ByomDeviceBean) device;
        // Only a null bean or an empty id is turned into the auto values, changing a passed-in
        // bean in place; any other id is saved unchanged.
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            if (bean == null) {
                bean = new ByomDeviceBean();
            }
            bean.setId("1100");
            bean.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
            bean.setType(-1);
            bean.setDescribe("Auto");
            bean.setAddress("Auto");
        }
        AppLog.debug("MicDataFetcher", "set saveSelected CODE=" + MediaSessionCompat.saveSelectedMic(bean));
    }

    @Override
    public IBean getSelected() {
        ByomDeviceBean mic = MediaSessionCompat.getSelectedMic();
        // Type -1 also counts as automatic even with a non-empty id; for example, a stored id "7"
        // with type -1 comes back as "1100".
        if (TextUtils.isEmpty(mic.getId()) || mic.getType() == -1) {
            mic.setId("1100");
            mic.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
            mic.setType(-1);
            mic.setDescribe("Auto");
            mic.setAddress("Auto");
        }
        return mic;
    }

    @Override
    public List<ByomDeviceBean> getAvailableDevices() {
        List<ByomDeviceBean> devices = new ArrayList<>();

        // This entry's description is "" rather than the "Auto" used by the selection methods.
        // DeviceViewModel still pairs them, because it also matches by id "1100".
        ByomDeviceBean auto = new ByomDeviceBean("1100",
                ClientApplication.getInstance().getResources().getString(R.string.mic_auto),
                -1, "", "Auto");
        devices.add(auto);
        List<ByomDeviceBean> recordDevices = MediaSessionCompat.getMicList();
        for (ByomDeviceBean device : recordDevices) {
            // Renaming changes the beans returned by getMicList before they are added, and only
            // entries of the built-in mic type are renamed.
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                device.setName(ClientApplication.getInstance().getResources().getString(R.string.sys_def_mic));
            }
        }
        devices.addAll(recordDevices);
        return devices;
    }
}
