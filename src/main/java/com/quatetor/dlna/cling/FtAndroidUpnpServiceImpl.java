package com.quatetor.dlna.cling;

import com.quatetor.common.log.LogUtil;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * The local UPnP service that DlnaManager binds; FtAndroidUpnpService2Impl is its remote twin.
 */
public class FtAndroidUpnpServiceImpl extends AndroidUpnpServiceImpl {
    protected String logTag = "dlna_UPNP";

    @Override
    public void onCreate() {
        LogUtil.i(logTag, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(logTag, "onDestroy()");
        super.onDestroy();
    }
}
