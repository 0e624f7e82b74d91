package app.extra.task;

import app.text.LogMessages;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.extra.multiscreen.sdk.OTMHelper;

/*package*/ class OtmInitThread extends Thread {
    /**
     * Runs once per thread start; OTM setup happens only when supportOtm is exactly 1, and it may
     * block until the capture conditions hold.
     */
    private static final String TAG = "extra_task";

    private final ExtraTaskManager services;

    OtmInitThread(ExtraTaskManager service) {
        this.services = service;
    }

    @Override
    public void run() {
        LogUtil.i(TAG, "initOtmService() thread enter.");
        boolean supportOtm = (BuiltConfig.i("supportOtm") == 1);
        LogUtil.v(TAG, "initOtmService() supportOtm=" + supportOtm);
        if(supportOtm) {
            // 等待截屏条件就绪且用户已设置分屏数。
            for(;;) {
                // Wait until capture is possible, either through a media projection or with
                // screenshotType 3, and a nonzero split count. Polls every 200 ms with no timeout.
                if((ShareConfig.get_mediaProjection() != null
                        || BuiltConfig.i("screenshotType") == 3)
                        && ShareConfig.get_screenSplitNumByUser() != 0) {
                    break;
                }
                try {
                    Thread.sleep(200);
                    LogUtil.v(TAG, "initOtmService() failed Thread.sleep(200);. "
                            + "ShareConfig.get_mediaProjection()"
                            + "=" + ShareConfig.get_mediaProjection()
                            + "; "
                            + "ShareConfig.get_screenSplitNumByUser()"
                            + "=" + ShareConfig.get_screenSplitNumByUser());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the wait but still goes on to the ars_otm check, so init
                    // can run before the conditions hold.
                    break;
                }
            }
            boolean ars_otm = ShareConfig.supportNewFunc(2);
            LogMessages.logInfoBoolean("initOtmService() ars_otm=", ars_otm, TAG);
            if(ars_otm) {
                LogUtil.i(TAG, "initOtmService() call OTMHelper.getInstance().init"
                        + "(), deviceName=" + ShareConfig.get_deviceName()
                        + "; macAddress=" + CommUtil.getLocalMac());
                // Init runs before both listeners are added. The listeners are the shared
                // instances held by services.
                OTMHelper.getInstance().init(CtxUtil.getContext(),
                        ShareConfig.get_deviceName(), CommUtil.getLocalMac());
                OTMHelper.getInstance().addScreenPlayListener(
                        services.screenPlayListener);
                OTMHelper.getInstance().addTouchListener(
                        services.touchListener);
            }
        }
        LogUtil.i(TAG, "initOtmService() thread exit.");
    }
}
