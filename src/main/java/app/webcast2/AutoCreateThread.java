/*
 * Runs on its own thread to create a webcast room by calling the host service's createRoom2 until
 * it returns 0. It stops early on success, or once the host's shared autoCreateCount reaches 10.
 */
package app.webcast2;

import app.webcast.WebRtcClient;

import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

class AutoCreateThread extends Thread {
    private final WebCastService host;
    AutoCreateThread(WebCastService host) {
        super();
        this.host = host;
    }

    @Override
    public void run()
    {
        // Retry room creation up to 10 times, waiting 6 seconds between attempts
        while (host.autoCreateCount < 10) {
            // When the network is down, it sets the client's webcast status to -1 and still counts
            // this as an attempt, so a long outage uses up all ten tries.
            if(!CommUtil.isNetworkAvailable(CtxUtil.getContext())){
                WebRtcClient.getInstance().webcastStatus = -1;
                host.autoCreateCount++;
                LogUtil.d("WebCastServiceTask", "autoCreateRoom : network error, waiting , autoCreateCount = " + host.autoCreateCount);
            }
            else{
                int result = host.createRoom2(0);

                LogUtil.d("WebCastServiceTask", "autoCreateRoom : autoCreateCount = " + host.autoCreateCount + ", result = " + result);

                // Only a result of zero counts as success, and returning here skips both the count
                // increment and the sleep.
                if (result == 0) {
                    return;
                }
                host.autoCreateCount++;
            }


            try {
                Thread.sleep(1000 * 6);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }
}
