/*
 * Receives an RTP stream over FtSocket VTP sockets, acting as the listening side. Static state
 * holds up to two listening sockets and their ports, slot 0 for the primary config and slot 1 for
 * the secondary, shared by every instance; startVtp and startVtpServer set this up, and
 * stopVtpServer and stopVtp tear it down. For each instance, setupInSink starts a thread that
 * accepts one connection on the slot chosen by vtpMode, then reads length-prefixed frames into the
 * depacketizer until it is stopped or a read fails. stopReceiver may run from another thread and
 * closes the accepted socket.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.ByteUtils;
import com.huawei.hisight.log.HiSightLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class VtpReceiver extends HiSightReceiver {
    /**
     * Listening descriptor per config; -1 when that slot is not listening.
     */
    private static final int[] ftServerFds = new int[]{-1, -1};

    private static final int[] ftLocalPorts = new int[]{-1, -1};

    /**
     * Records whether startVtp succeeded, so stopVtp calls FtSocket.stopVtp only in that case.
     */
    private static boolean vtpStarted = false;

    /**
     * Descriptor of the accepted connection. It is written by the receive thread and closed by
     * setupInSink or stopReceiver; -1 means none.
     */
    private int acceptedFd = -1;

    /**
     * 0 selects the primary server slot and 1 the secondary; set by the four-argument setupInSink.
     */
    private int vtpMode = 0;

    /**
     * Volatile so the receive thread sees a stop that happens while it is blocked in accept.
     */
    private volatile boolean isStopped = false;

    /**
     * Constructor for class VtpReceiver.
     *
     * @param recvQueue   recvQueue
     * @param listener    listener
     * @param deviceType  deviceType
     * @param encodeCtx   encodeCtx
     * @param handler     handler
     * @param isForDummyRun isForDummyRun
     */
    public VtpReceiver(RecvQueue recvQueue, MediaListener listener, int deviceType,
                       byte[] encodeCtx, Handler handler, boolean isForDummyRun) {
        super(recvQueue, listener, deviceType, encodeCtx, handler, isForDummyRun);
        HiSightLog.debug("HiSight-M-RecvVTP", "HiSightVtpReceiver Constructor out");
    }

    /**
     * Returns the listening port, or -1 after closing the socket and resetting the slot when
     * creating, binding or listening fails. Binding to port 0 lets the stack choose the port,
     * which getLocalPort then reads back for the caller.
     */
    public static int startVtpServer(String localAddr, boolean isSecondaryConfig) {
        HiSightLog.debug("HiSight-M-RecvVTP", "startVtpServer");
        ftServerFds[isSecondaryConfig ? 1 : 0] = FtSocket.ftSocket();
        if (ftServerFds[isSecondaryConfig ? 1 : 0] == -1) {
            HiSightLog.error("HiSight-M-RecvVTP", "ERROR : ft socket error");
            return -1;
        }
        FtSocket.setVtpConfig(ftServerFds[isSecondaryConfig ? 1 : 0], 188, 101);
        // Interface binding failures are only logged, so the bind below still runs.
        bindInterface(ftServerFds[isSecondaryConfig ? 1 : 0], localAddr);
        if (FtSocket.bind(ftServerFds[isSecondaryConfig ? 1 : 0], localAddr, 0)
            == -1) {
            HiSightLog.error("HiSight-M-RecvVTP", "ERROR : ft socket bind error");
            FtSocket.close(ftServerFds[isSecondaryConfig ? 1 : 0]);
            ftServerFds[isSecondaryConfig ? 1 : 0] = -1;
            return -1;
        }
        int listenRet = FtSocket.listen(ftServerFds[isSecondaryConfig ? 1 : 0], 10);
        if (listenRet != 0) {
            HiSightLog.error("HiSight-M-RecvVTP", "ERROR : ft socket listen error");
            FtSocket.close(ftServerFds[isSecondaryConfig ? 1 : 0]);
            ftServerFds[isSecondaryConfig ? 1 : 0] = -1;
            return -1;
        }
        ftLocalPorts[isSecondaryConfig ? 1 : 0] = FtSocket.getLocalPort(ftServerFds[isSecondaryConfig ? 1 : 0]);
        return ftLocalPorts[isSecondaryConfig ? 1 : 0];
    }

    public static void stopVtpServer(boolean isSecondaryConfig) {
        HiSightLog.debug("HiSight-M-RecvVTP", "stopVtpServer");
        // Returns at once when the slot is not listening, so a second call does nothing.
        if (ftServerFds[isSecondaryConfig ? 1 : 0] == -1) {
            return;
        }
        FtSocket.close(ftServerFds[isSecondaryConfig ? 1 : 0]);
        ftServerFds[isSecondaryConfig ? 1 : 0] = -1;
        ftLocalPorts[isSecondaryConfig ? 1 : 0] = -1;
    }

    /**
     * Keeps calling recv for the bytes still missing and joins the chunks; a null chunk throws.
     * For length 100 with chunks of 60 and 40, the second call asks for 40 and the loop stops at
     * 100.
     */
    private byte[] recvFully(int socketFd, int length) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int readLength = 0;
        while (readLength < length) {
            byte[] data = FtSocket.recv(socketFd, length - readLength, 0);
            if (data == null) {
                byteStream.close();
                throw new IOException();
            }
            readLength += data.length;
            byteStream.write(data, 0, data.length);
        }
        byte[] receiveData = byteStream.toByteArray();
        byteStream.close();
        return receiveData;
    }

    /**
     * Walks every address of every interface and binds fd to each interface that owns an address
     * whose text equals targetAddr. No match leaves fd unbound, and enumeration errors are only
     * logged.
     */
    private static void bindInterface(int fd, String targetAddr) {
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            if (networks == null) {
                HiSightLog.error("HiSight-M-RecvVTP", "Can not get any interfaces!");
                return;
            }
            for (NetworkInterface network : Collections.list(networks)) {
                Enumeration<InetAddress> addrs = network.getInetAddresses();
                for (InetAddress addr : Collections.list(addrs)) {
                    if (addr.getHostAddress().equals(targetAddr)) {
                        HiSightLog.info("HiSight-M-RecvVTP",
                                "start to bind to interface : " + network.getName() + ", addr : " + targetAddr);
                        FtSocket.bindToInterface(fd, network.getName());
                    }
                }
            }
        } catch (SocketException e) {
            HiSightLog.error("HiSight-M-RecvVTP", "ERROR : failed to bind interface : " + e.toString());
        }
    }

    /**
     * startVtp.
     *
     * @return start result
     */
    public static boolean startVtp() {
        HiSightLog.debug("HiSight-M-RecvVTP", "startVtp");
        // 0 means success; any other value leaves vtpStarted false.
        int ret = FtSocket.startVtp();
        if (ret != 0) {
            vtpStarted = false;
            HiSightLog.error("HiSight-M-RecvVTP", "ERROR : startVtpServer in, startVtp error");
            return false;
        } else {
            vtpStarted = true;
        }
        HiSightLog.debug("HiSight-M-RecvVTP", "startVtpServer in, startVTP success");
        return true;
    }

    /**
     * stopVtp.
     */
    public static void stopVtp() {
        HiSightLog.debug("HiSight-M-RecvVTP", "stopVtp");
        // Closes any server slot that stopVtpServer did not close, before the stack is stopped.
        for (int i = 0; i < 2; ++i) {
            if (ftServerFds[i] != -1) {
                HiSightLog.error("HiSight-M-RecvVTP", "ERROR: server fd(" + ftServerFds[i] + ") has not been closed!");
                FtSocket.close(ftServerFds[i]);
                ftServerFds[i] = -1;
                ftLocalPorts[i] = -1;
            }
        }
        if (vtpStarted) {
            FtSocket.stopVtp();
        }
        vtpStarted = false;
    }

    /**
     * Ends when running is cleared, when the header read is short or fails, when the length is out
     * of range, or when the body read fails.
     */
    private void recvLoop() {
        while (running) {
            HiSightLog.performanceLog("HiSight-M-RecvVTP", "VTP readByte start.");
            long startTime = System.nanoTime() / 1000;
            // The 4-byte header is taken with a single recv. Fewer bytes end the loop instead of
            // being retried, as recvFully does for the body.
            byte[] data = FtSocket.recv(acceptedFd, 4, 0);
            if (data == null || data.length != 4) {
                HiSightLog.error("HiSight-M-RecvVTP", "ERROR : startRecv head length is error");
                break;
            }
            int length = ByteUtils.bytesToInt(data);
            // Same bounds as the TCP path: from 1 byte up to 10 MiB.
            if (length <= 0 || length > 10485760) {
                HiSightLog.error("HiSight-M-RecvVTP", "ERROR : startRecv illegal frameLength " + length);
                break;
            }
            try {
                byte[] frameData = recvFully(acceptedFd, length);
                long currentTime = System.nanoTime();
                long delayTime = currentTime / 1000 - startTime;
                HiSightLog.performanceLog("HiSight-M-RecvVTP", "VTP readByte done, frameLength: " + length);
                depacketizer.feedRtpPacket(frameData, delayTime);
            } catch (IOException e) {
                HiSightLog.error("HiSight-M-RecvVTP", "ERROR : startRecv frame IOException : " + e.toString());
                break;
            }
        }
    }

    @Override
    public int getRtt() {
        // Without a connection there is nothing to query, so 0 is reported.
        if (acceptedFd == -1) {
            return 0;
        }
        FtSocketNetworkStatInfo networkStatInfo =
            FtSocket.getFtSocketNetworkStatInfo(acceptedFd, FtSocketNetworkStatInfo.FTSOCKET_NETWORK_STAT_INFO_PATH_SLASH);
        if (networkStatInfo == null) {
            HiSightLog.error("HiSight-M-RecvVTP", "networkStatInfo is null!");
            return 0;
        }
        return networkStatInfo.getRtt();
    }

    @Override
    public void setVideoLatency(long videoLatency) {
        super.setVideoLatency(videoLatency);
    }

    /**
     * setupInSink.
     *
     * @param localAddr localAddr
     * @param remoteAddr remoteAddr
     * @param remotePort remotePort
     * @return result
     */
    @Override
    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort) {
        isStopped = false;
        // Closes a connection left from an earlier setup before accepting a new one.
        if (acceptedFd != -1) {
            FtSocket.close(acceptedFd);
            acceptedFd = -1;
        }
        Runnable receiveRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(-15);
                } catch (IllegalArgumentException | SecurityException e) {
                    HiSightLog.error("HiSight-M-RecvVTP", "ERROR : setThreadPriority Exception : " + e.toString());
                }
                int vtpFd = vtpMode == 1 ? 1 : 0;
                // Blocks until a sender connects. A slot never opened by startVtpServer holds -1
                // here.
                acceptedFd = FtSocket.accept(ftServerFds[vtpFd]);
                if (acceptedFd == -1) {
                    MediaListener myListener = listener;
                    if (myListener != null) {
                        myListener.onConnectFail();
                    }
                    HiSightLog.error("HiSight-M-RecvVTP", "ERROR : ft socket accept error");
                    return;
                }
                // A stopReceiver that ran while accept was blocking has set isStopped, so the new
                // connection is closed instead of being read.
                if (isStopped) {
                    FtSocket.close(acceptedFd);
                    acceptedFd = -1;
                    return;
                }
                // The accepted socket gets the same configuration and interface binding as the
                // listening one.
                FtSocket.setVtpConfig(acceptedFd, 188, 101);
                bindInterface(acceptedFd, localAddr);
                MediaListener myListener = listener;
                if (myListener != null) {
                    myListener.onConnectSuccess();
                    running = true;
                    HiSightLog.debug("HiSight-M-RecvVTP", "ft socket accept success!");
                    recvLoop();
                    HiSightLog.debug("HiSight-M-RecvVTP", "HiSightVtpReceiver stop recv");
                }
            }
        };
        Thread receiveThread = new Thread(receiveRunnable, "HiSightVtpReceiver");
        receiveThread.start();
        // Returns true once the thread starts; accept success or failure is reported through the
        // listener.
        return true;
    }

    /**
     * setupInSink.
     *
     * @param localAddr          localAddr
     * @param remoteAddr         remoteAddr
     * @param remotePort         remotePort
     * @param isSecondaryConfig primary or secondary config
     * @return result
     */
    @Override
    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort, boolean isSecondaryConfig) {
        // Chooses which server slot the accept thread will use.
        vtpMode = isSecondaryConfig ? 1 : 0;
        return setupInSink(localAddr, remoteAddr, remotePort);
    }

    @Override
    public void stopReceiver() {
        // Set before the close so that an accept returning afterwards discards its connection.
        isStopped = true;
        super.stopReceiver();
        if (acceptedFd != -1) {
            FtSocket.close(acceptedFd);
            acceptedFd = -1;
        }
    }
}
