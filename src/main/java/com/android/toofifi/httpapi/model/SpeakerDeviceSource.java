/*
 * Speaker device source that mirrors the mic source, storing its selection and reading its list
 * through MediaSessionCompat's speaker methods. The automatic choice is id "1100", type -1,
 * described and addressed as "Auto", and it uses the same mic_auto label string as the mic source.
 * The list starts with that auto entry and then every speaker from getSpeakerList, with the
 * built-in speaker renamed.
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

public class SpeakerDeviceSource implements DeviceSource {
    @Override
    public void setSelected(IBean device) {
        // Throws ClassCastException for any IBean that is not a ByomDeviceBean.
        ByomDeviceBean bean = (ByomDeviceBean) device;
        // A null bean or empty id is rewritten in place to the auto values before saving; any
        // other id is saved as given.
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
        AppLog.debug("SpeakerDataFetcher", "set saveSelected CODE=" + MediaSessionCompat.saveSelectedSpeaker(bean));
    }

    @Override
    public IBean getSelected() {
        // Despite its name, this variable holds the stored speaker selection, which is turned into
        // the auto values only when its id is empty or its type is -1.
        ByomDeviceBean auto = MediaSessionCompat.getSelectedSpeaker();
        if (TextUtils.isEmpty(auto.getId()) || auto.getType() == -1) {
            auto.setId("1100");
            auto.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
            auto.setType(-1);
            auto.setDescribe("Auto");
            auto.setAddress("Auto");
        }
        return auto;
    }

    @Override
    public List<ByomDeviceBean> getAvailableDevices() {
        List<ByomDeviceBean> devices = new ArrayList<>();
        // The description here is "" while the selection methods use "Auto"; DeviceViewModel still
        // pairs them by id "1100".
        ByomDeviceBean auto = new ByomDeviceBean("1100",
                ClientApplication.getInstance().getResources().getString(R.string.mic_auto),
                -1, "", "Auto");
        devices.add(auto);

        List<ByomDeviceBean> recordDevices = MediaSessionCompat.getSpeakerList();
        for (ByomDeviceBean device : recordDevices) {
            // Only built-in speaker entries get the localized system-default name, and the beans
            // from getSpeakerList are changed in place.
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                device.setName(ClientApplication.getInstance().getResources().getString(R.string.sys_def_speaker));
            }
        }
        devices.addAll(recordDevices);
        return devices;
    }

}
