package app.extra.task;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;

// 延时后等待SDK初始化完成，再启动额外服务。
/*package*/ class ServicesStartThread extends Thread {
    private static final String TAG = "extra_task";

    private final ExtraTaskManager services;

    ServicesStartThread(ExtraTaskManager service) {
        this.services = service;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "startServicesDelayed.run() enter.");
        try {
            // A fixed delay from config comes first, then the SDK is polled every 200 ms.
            Thread.sleep(BuiltConfig.i("bgServicesStartDelayed"));
            while (!Thread.interrupted()) {
                if(ShareConfig.is_sdkInited()) {
                    LogUtil.d(TAG, "startServicesDelayed.run()"
                            + (services.startedServicesTime == 0
                                ? " call startExtraServices()"
                                : " started_services_time>0")
                    );
                    // A nonzero startedServicesTime means services already started. The loop ends
                    // after the first ready check either way.
                    if(services.startedServicesTime == 0) { // 只支持执行一次
                        services.startExtraServices2();
                    }
                    break;
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // An interrupt during either sleep ends the thread without starting services.
            e.printStackTrace();
        }
        LogUtil.d(TAG, "startServicesDelayed.run() exit.");
    }
}
