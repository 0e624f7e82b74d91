/*
 * Receives an RTP stream over a TCP connection to the sender. setupInSink starts a thread that
 * connects (reusing a given socket if there is one), tunes the socket, and then reads
 * length-prefixed frames, feeding each one to the depacketizer with the time spent reading it.
 * Each frame is a 4-byte length followed by that many bytes, capped at 10 MiB. The connection
 * outcome and any read failure are reported to the listener, and stopReceiver tears the connection
 * down from another thread by closing the stream and the socket.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.log.ByteUtils;
import com.huawei.hisight.log.HiSightLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.IllegalBlockingModeException;
import java.security.SecureRandom;

public class TcpReceiver extends HiSightReceiver {
    private Socket socket = null;

    private String localIp = null;

    private InputStream inputStream = null;

    /**
     * Loops until exactly length bytes have arrived, since one read may return fewer; end of
     * stream before then throws. With length 10 and reads of 6 then 4, offset moves from 0 to 6
     * and the buffer is returned after the second read.
     */
    private byte[] readFully(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int length2 = length;
        int offset = 0;
        while (true) {
            int count = stream.read(buffer, offset, length2);
            if (count == -1) {
                throw new IOException("end of stream after " + offset + " of " + length + " bytes");
            }
            length2 -= count;
            if (length2 == 0) {
                return buffer;
            }
            offset += count;
        }
    }

    /*
     * Random Port
     */
    public static int randomPort() {
        // Yields ports from 1024 to 65534. nextInt(65534) gives 0..65533, the modulo by 64511
        // folds values of 64511 and above back to 0..1022, and 1024 is added. For example, 64600
        // becomes 89 and then port 1113.
        final int startPort = 1024;
        final int endPort = 65534;
        final int portSection = endPort - startPort + 1;
        final SecureRandom random = new SecureRandom();
        return random.nextInt(endPort) % portSection + startPort;
    }

    private void closeSocket() {
        HiSightLog.debug("HiSight-M-RecvTCP", "closeSocket in");
        if (socket != null) {
            try {
                socket.close();
                // Cleared only when close succeeds.
                socket = null;
            } catch (IOException e) {
                HiSightLog.error("HiSight-M-RecvTCP", "ERROR : closeSocket IOException : " + e.toString());
            }
        } else {
            HiSightLog.error("HiSight-M-RecvTCP", "ERROR : closeSocket, mSocket is null");
        }
    }

    /**
     * It's a Constructor of the Recv of RTP type.
     * @param recvQueue Queue
     * @param listener media listener
     * @param deviceType DeviceType
     * @param encodeContext csd data
     * @param handler handler
     * @param isForDummyRun Dummy run
     */
    public TcpReceiver(RecvQueue recvQueue, MediaListener listener, int deviceType,
                       byte[] encodeContext, Handler handler, boolean isForDummyRun) {
        super(recvQueue, listener, deviceType, encodeContext, handler, isForDummyRun);
        HiSightLog.debug("HiSight-M-RecvTCP", "HiSightTCPController Constructor out");
    }

    /**
     * Ends when running is cleared, on an out-of-range length, or on any read failure; the last
     * two are reported through onReceiveError.
     */
    private void receiveLoop() {
        while (running) {
            try {
                HiSightLog.performanceLog("HiSight-M-RecvTCP", "TCP readByte start.");
                long startTime = System.nanoTime() / 1000;
                // read the first four bytes data as the total length of the subsequent data
                byte[] socketBytes = readFully(inputStream, 4);
                int frameLength = ByteUtils.bytesToInt(socketBytes);
                // Rejects zero, negative values and anything above 10 MiB before a buffer of that
                // size is allocated.
                if (frameLength <= 0 || frameLength > 10485760) {
                    HiSightLog.error("HiSight-M-RecvTCP", "ERROR : startRecv illegal frameLength " + frameLength);
                    listener.onReceiveError();
                    break;
                }
                socketBytes = readFully(inputStream, frameLength);
                long currentTime = System.nanoTime();
                // Microseconds from before the length prefix to after the payload, so it includes
                // any wait for the frame to start arriving.
                long delayTime = currentTime / 1000 - startTime;
                HiSightLog.performanceLog("HiSight-M-RecvTCP", "TCP readByte done, frameLength: " + frameLength);
                depacketizer.feedRtpPacket(socketBytes, delayTime);
            } catch (IOException e) {
                HiSightLog.error("HiSight-M-RecvTCP", "ERROR : startRecv IOException : " + e.toString());
                listener.onReceiveError();
                break;
            }
        }
    }

    @Override
    public void setVideoLatency(long videoLatency) {
        super.setVideoLatency(videoLatency);
    }

    /**
     * Setup the TCP Client to receive the RTP stream.
     * @param localAddr the localAddr to connect
     * @param remoteAddr the remote addr to be connected
     * @param remotePort the port to be connected
     * @return the initialization state of the receiving thread
     */
    @Override
    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort) {
        // Passes null so the worker thread creates and binds its own socket.
        return setupInSink(localAddr, remoteAddr, remotePort, (Socket) null);
    }

    @Override
    public boolean setupInSink(String localAddr, String remoteAddr, int remotePort, Socket connectedSocket) {
        HiSightLog.debug("HiSight-M-RecvTCP", "setupInSink in");
        this.localIp = localAddr;
        this.socket = connectedSocket;
        Runnable receiveRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Negative values raise the thread priority on Android.
                    android.os.Process.setThreadPriority(-15);
                    // A new socket is bound to localIp on an ephemeral port. Without a local
                    // address, the attempt is reported as a failure before any connect.
                    if (socket == null) {
                        socket = new Socket();
                        if (!TextUtils.isEmpty(localIp)) {
                            socket.bind(new InetSocketAddress(localIp, 0));
                        } else {
                            HiSightLog.error("HiSight-M-RecvTCP", "ERROR : mLocalIp isEmpty");
                            closeSocket();
                            listener.onConnectFail();
                            return;
                        }
                    }
                    socket.setSendBufferSize(1048576);
                    socket.setReceiveBufferSize(10485760);
                    InetSocketAddress socketAddress = new InetSocketAddress(remoteAddr, remotePort);
                    // Waits at most 60 seconds; a timeout surfaces as an IOException handled
                    // below.
                    socket.connect(socketAddress, 60000);
                    if (!socket.isConnected()) {
                        HiSightLog.error("HiSight-M-RecvTCP", "ERROR : onSocketConnectFail");
                        listener.onConnectFail();
                        closeSocket();
                        return;
                    }
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                    socket.setTrafficClass(188);
                    // Set only after a successful connect; receiveLoop then runs until
                    // stopReceiver clears it or a read fails.
                    running = true;
                    inputStream = socket.getInputStream();
                    HiSightLog.debug("HiSight-M-RecvTCP", "connect success");
                    listener.onConnectSuccess();
                    if (inputStream != null) {
                        receiveLoop();
                    }
                    HiSightLog.debug("HiSight-M-RecvTCP", "HiSightTcpReceiver stop recv");
                } catch (IOException | SecurityException | IllegalArgumentException
                        | IllegalBlockingModeException e) {
                    HiSightLog.error("HiSight-M-RecvTCP", "ERROR : connect fail : " + e.toString());
                    closeSocket();
                    listener.onConnectFail();
                }
            }
        };
        final Thread receiveThread = new Thread(receiveRunnable, "HiSightTcpReceiver");
        receiveThread.start();
        HiSightLog.debug("HiSight-M-RecvTCP", "setupInSink end");
        // True means only that the worker thread started; the connection result arrives through
        // the listener.
        return true;
    }

    @Override
    public void stopReceiver() {
        super.stopReceiver();
        // Closing the stream and socket makes a read blocked in receiveLoop fail, so that loop
        // ends through its IOException branch and also reports onReceiveError.
        try {
            if (inputStream != null) {
                inputStream.close();
            } else {
                HiSightLog.error("HiSight-M-RecvTCP", "ERROR : stopReceiver, inputStream is null");
            }
            closeSocket();
        } catch (IOException e) {
            HiSightLog.error("HiSight-M-RecvTCP", "ERROR : stopReceiver IOException : " + e.toString());
        }
        listener.onReceiverStopped();
    }
}
