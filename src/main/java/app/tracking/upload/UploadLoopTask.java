/*
 * Body of the single uploader thread. Each round blocks on the shared one-slot queue for a token
 * from notifyUploader, polls until the network is reachable, then starts one upload. The result
 * arrives later on UploadCallback, so the loop goes straight back to waiting. The thread ends when
 * it is interrupted while waiting or polling.
 */
package app.tracking.upload;

import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.NetworkUtil;

import app.text.LogMessages;

class UploadLoopTask implements Runnable {
    final BuryingPointUploader tracking;

    UploadLoopTask(BuryingPointUploader tracking) {
        this.tracking = tracking;
    }

    @Override // java.lang.Runnable
    public void run() {
        int interrupted = 0;
        LogUtil.i("BuryingPointUploader", LogMessages.setThreadNameAndBuild("uploadBuryingPointThread", "uploadBuryingPointThread() enter, name=").append(Thread.currentThread().getName()).toString());
        while (!Thread.interrupted()) {
            LogUtil.w("BuryingPointUploader", "uploadBuryingPointThread() 大循环开始");
            try {
                // Taking the token frees the slot, so a later notifyUploader can offer again.
                BuryingPointUploader.blockingQueue.take();
            } catch (InterruptedException e1) {
                LogUtil.w("BuryingPointUploader", "uploadBuryingPointThread() break by: e1=" + e1);
                break;
            }
            LogUtil.w("BuryingPointUploader", "uploadBuryingPointThread() 开始判断是否有网络");
            // Wait until the network is reachable, polling every 10 seconds
            while (true) {
                if (!Thread.interrupted()) {
                    LogUtil.v("BuryingPointUploader", "--判断是否有网络循环");
                    // Both the system connectivity check and NetworkUtil.checkInternetAccessed(5)
                    // must pass; otherwise the thread sleeps 10 seconds and checks again.
                    if (!CommUtil.isNetworkAvailable(this.tracking.context) || !NetworkUtil.checkInternetAccessed(5)) {
                        try {
                            LogUtil.w("BuryingPointUploader", "uploadBuryingPointThread() stare sleep ");
                            Thread.sleep(10000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The inner break only leaves the polling loop, so this flag carries
                            // the interruption out to the outer loop.
                            interrupted = 1;
                            break;
                        }
                        LogUtil.v("BuryingPointUploader", "uploadBuryingPointThread() continue by: isNetworkAvailable=false");
                        continue;
                    }
                } else {
                    interrupted = 1;
                }
                break;
            }
            // Exits the thread; the token already taken is dropped without an upload.
            if (interrupted != 0) {
                break;
            }
            LogUtil.v("BuryingPointUploader", "有网络了");
            BuryingPointUploader.uploadBuriedToServer(this.tracking);
        }
        LogUtil.i("BuryingPointUploader", LogMessages.newBuilderFrom("uploadBuryingPointThread() exit, name=").append(Thread.currentThread().getName()).toString());
    }
}
