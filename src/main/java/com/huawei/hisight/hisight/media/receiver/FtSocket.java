/*
 * Exposes a JNI socket library as static native methods. The static initializer tries to load the
 * library once, and isSupported reports whether that load succeeded, so callers can check it
 * before using any native method.
 */
package com.huawei.hisight.hisight.media.receiver;

import com.huawei.hisight.log.HiSightLog;

public class FtSocket {
    private static boolean sIsSupportVtp;

    static {
        try {
            System.loadLibrary("jniFtSocketSink");
            sIsSupportVtp = true;
        } catch (UnsatisfiedLinkError error) {
            HiSightLog.debug("HiSight-M-FtSocket", "load jniFtSocket error  " + error.getMessage());
            sIsSupportVtp = false;
        }
    }

    public static boolean isSupported() {
        HiSightLog.debug("HiSight-M-FtSocket", "sIsSupportVtp = " + sIsSupportVtp);
        return sIsSupportVtp;
    }

    /**
     * Sockets are plain int descriptors, and VtpReceiver treats -1 as the failure value.
     */
    public static native int accept(int addr);

    public static native void bindToInterface(int fd, String name);

    public static native int bind(int fd, String addr, int port);

    public static native int close(int addr);

    public static native int ftSocket();

    public static native FtSocketNetworkStatInfo getFtSocketNetworkStatInfo(int fd, String path);

    public static native int getLocalPort(int addr);

    public static native int listen(int fd, int backlog);

    public static native byte[] recv(int addr, int maxLen, int flag);

    public static native void setVtpConfig(int fd, int cos, int udpPri);

    public static native int startVtp();

    public static native void stopVtp();
}
