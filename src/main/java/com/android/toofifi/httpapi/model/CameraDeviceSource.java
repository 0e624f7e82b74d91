/*
 * Camera device source backed by MediaSessionCompat, which stores the selection and supplies the
 * camera list. It is a raw DeviceSource, so its methods take and return IBean. The automatic
 * choice is stored with id "" but reported by getSelected with id "-1".
 */
package com.android.toofifi.httpapi.model;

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

public class CameraDeviceSource implements DeviceSource {
    @Override
    public void setSelected(IBean device) {
        // Any IBean that is not a ByomDeviceBean makes this cast throw ClassCastException.
        ByomDeviceBean value = (ByomDeviceBean) device;

        // Null, empty or "-1" ids all mean automatic. A passed-in bean is changed in place to id
        // "", the auto label and type -1 before it is saved.
        if (value == null || TextUtils.isEmpty(value.getId()) || "-1".equals(value.getId())) {
            if (value == null) {
                value = new ByomDeviceBean();
            }
            value.setId("");
            value.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
            value.setType(-1);
        }
        // The log records the code returned by saveSelectedCamera together with the saved bean.
        AppLog.debug("CameraDataFetcher", "set saveSelected CODE=" + MediaSessionCompat.saveSelectedCamera(value) + ", cameraBean=" + value);
    }

    @Override
    public IBean getSelected() {
        ByomDeviceBean cameraDevice = MediaSessionCompat.getSelectedCamera();
        // The auto bean returned here has id "-1", while the list's auto entry has id "".
        // DeviceViewModel.loadDevices therefore finds no id match and posts this bean itself
        // unless equals matches.
        if (TextUtils.isEmpty(cameraDevice.getId()) || "-1".equals(cameraDevice.getId())) {
            cameraDevice.setId("-1");
            cameraDevice.setName(ClientApplication.getInstance().getResources().getString(R.string.mic_auto));
            cameraDevice.setType(-1);
        }
        return cameraDevice;
    }

    @Override
    public List<ByomDeviceBean> getAvailableDevices() {
        List<ByomDeviceBean> devices = new ArrayList<>();
        // The auto entry comes first, followed by every camera from getCameraList() without
        // renaming.
        ByomDeviceBean auto = new ByomDeviceBean("",
                ClientApplication.getInstance().getResources().getString(R.string.mic_auto),
                -1, "", "Auto");
        devices.add(auto);

        devices.addAll(MediaSessionCompat.getCameraList());
        return devices;
    }
}
