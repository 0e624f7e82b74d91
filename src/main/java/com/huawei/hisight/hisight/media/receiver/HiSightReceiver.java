/*
 * Base receiver that TcpReceiver and VtpReceiver extend. It owns the RtpDepacketizer that received
 * packets are fed into, the running flag that subclass receive loops poll, and the listener they
 * report connection events to. Its setupInSink overloads and getRtt return fixed values here; each
 * subclass overrides the ones its transport supports.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.hisight.media.queue.RtpDepacketizer;
import com.huawei.hisight.log.HiSightLog;

import java.net.Socket;

public class HiSightReceiver {
    /**
     * Package-visible so subclass loops can poll it; stopReceiver and releaseReceiver clear it.
     */
    boolean running = false;

    RtpDepacketizer depacketizer;

    MediaListener listener = null;

    HiSightReceiver(RecvQueue recvQueue, MediaListener listener, int deviceType, byte[] sps, Handler handler,
                    boolean isNotSurface) {
        HiSightLog.debug("HiSight-M-Recv", "HiSightReceiver Constructor in");
        if (listener != null) {
            this.listener = listener;
        } else {
            HiSightLog.error("HiSight-M-Recv", "ERROR : HiSightReceiver in, but listener is null");
        }
        if (recvQueue != null) {
            // The depacketizer is built only when a queue is given, so it stays null when
            // recvQueue is null, and most methods below check for that before using it.
            depacketizer = new RtpDepacketizer(recvQueue, listener, deviceType, sps, handler, isNotSurface);
        } else {
            HiSightLog.error("HiSight-M-Recv", "ERROR : HiSightReceiver in, but recvQueue is null");
        }
    }

    /**
     * Update video latency for audio timestamp.
     * @param videoLatency latency time
     */
    public void setVideoLatency(long videoLatency) {
        depacketizer.storeRtcpOffset(videoLatency);
    }

    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort) {
        return false;
    }

    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort, boolean isSecondaryConfig) {
        return false;
    }

    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort, Socket socket) {
        return false;
    }

    public void play() {
        HiSightLog.debug("HiSight-M-Recv", "play in");
        if (depacketizer != null) {
            depacketizer.onPlaying();
        } else {
            HiSightLog.error("HiSight-M-Recv", "ERROR : play, RtpDepacketizer is null");
        }
    }

    /**
     * Only clears the flag, so a loop blocked in a read stays blocked until the subclass closes
     * its connection.
     */
    public void stopReceiver() {
        HiSightLog.debug("HiSight-M-Recv", "stopReceiver");
        running = false;
    }

    /**
     * Unlike stopReceiver, this also stops the depacketizer.
     */
    public void releaseReceiver() {
        HiSightLog.debug("HiSight-M-Recv", "releaseReceiver");
        if (depacketizer != null) {
            depacketizer.stop();
        } else {
            HiSightLog.error("HiSight-M-Recv", "ERROR : stopReceiver, RTPDepacketizer is null");
        }
        running = false;
    }

    public int getRtt() {
        return 0;
    }

    /**
     * Returns 0 when there is no depacketizer.
     */
    public long getLastRecvPacketTime() {
        if (depacketizer != null) {
            return depacketizer.getLastRecvMillis();
        }
        HiSightLog.error("HiSight-M-Recv", "ERROR : getLastRecvPacketTime in, but RtpDepacketizer is null");
        return 0;
    }

    public void setDeviceType(int newDeviceType) {
        if (depacketizer != null) {
            depacketizer.setDeviceType(newDeviceType);
        } else {
            HiSightLog.error("HiSight-M-Recv", "ERROR : setDeviceType in, but RtpDepacketizer is null");
        }
    }
}
