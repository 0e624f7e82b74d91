/*
 * Sends queued CmdInfo messages as UDP datagrams from a socket bound to one local port. The
 * constructor creates and configures the socket. run then loops taking CmdInfo from sendQueue,
 * addresses a reused DatagramPacket to each message's ip and port, sends data_len bytes and frees
 * the object back to the pool. The loop ends on a CmdInfo whose clear_queue is 1, or after
 * shutdown closes the socket, clears the queue and sets running to false. If binding fails, the
 * socket stays null and run returns at once.
 */
package app.protocol.net;

import app.text.LogMessages;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;

import android.support.v4.media.session.MediaSessionCompat;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class UdpSenderThread extends Thread {
    private ObjectManager<CmdInfo> sendQueue;
    private int bindPort = 0;
    private DatagramSocket socket = null;
    private volatile boolean running = true;

    public UdpSenderThread(int bind_port, ObjectManager<CmdInfo> sendQueue) {
        this.bindPort = bind_port;
        this.sendQueue = sendQueue;

        try {
            // Created unbound so that SO_REUSEADDR is set before bind, because changing that
            // option after binding has undefined behaviour.
            this.socket = new DatagramSocket(null);
            this.socket.setReuseAddress(true);
            SocketAddress bd = new InetSocketAddress(this.bindPort);
            this.socket.bind(bd);
            // Broadcast is enabled so that ip may be a broadcast address; both buffer sizes are
            // requested as 16384 bytes, and the log shows what the system actually granted.
            this.socket.setBroadcast(true);
            this.socket.setSendBufferSize(16384);
            this.socket.setReceiveBufferSize(16384);

            LogUtil.d("protocol_uST", "UdpReceiverThread() bind_port=" + this.bindPort
                    + ", sendBufferSize=16384"
                    + ", getReceiveBufferSize=" + this.socket.getReceiveBufferSize()
                    + ", getSendBufferSize=" + this.socket.getSendBufferSize());
        } catch (SocketException e) {
            // Leaving the socket null makes run log the failure and return instead of sending.
            this.socket = null;

            LogUtil.w("protocol_uST", LogMessages
                    .newBuilderFrom("UdpSenderThread() bind socket failure, because: SocketException e=")
                    .append(e.toString()).append(", bind_port=").append(bind_port).toString());
        }
    }

    public void run() {
        boolean hasFieldNull = this.socket == null || this.sendQueue == null;
        if (hasFieldNull) {
            LogUtil.e("protocol_uST", LogMessages
                    .newBuilderFrom("UdpSenderThread.run() return, cause by: hasFieldNull=").append(hasFieldNull)
                    .append(", bind_port=").append(this.bindPort).toString());
            return;
        }

        Thread.currentThread().setName(LogMessages.newBuilderFrom("UdpSender:").append(this.bindPort).toString());

        // The packet object is reused for every message; this initial 1024-byte array is replaced
        // by setData each time.
        byte[] buf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);

        LogUtil.i("protocol_uST", LogMessages.newBuilderFrom("UdpSenderThread.run() enter, name=").append(getName())
                .append(", datagramSocket=").append(this.socket.getLocalSocketAddress())
                .append(", fd=").append(MediaSessionCompat.datagramSocketFd(this.socket)).toString());

        while (this.running) {
            CmdInfo sendInfo = this.sendQueue.takeObj();
            if (null == sendInfo) {
                continue;
            }

            if (1 == sendInfo.clear_queue) {
                this.sendQueue.freeObj(sendInfo);
                LogUtil.i("protocol_uST", "UdpSenderThread.run() break, because: (1 == sendInfo.clear_queue)");
                break;
            }

            try {
                // setData resets the packet length to the whole array, so setLength must come
                // after it; a data_len larger than data makes setLength throw, which lands in the
                // catch below.
                packet.setData(sendInfo.data);
                packet.setLength(sendInfo.data_len);
                packet.setPort(sendInfo.port);
                // getByName may resolve a host name; a failed lookup is caught below and that
                // message is dropped.
                packet.setAddress(InetAddress.getByName(sendInfo.ip));

                if (null != this.socket) {
                    this.socket.send(packet);
                }
            } catch (Exception e) {
                // Send failures for cmdId 162 are logged at verbose level without a stack trace;
                // all other cmdIds print the trace and log a warning.
                if (162 == sendInfo.cmdId) {
                    StringBuilder sb = LogMessages
                            .newBuilderFrom("UdpSenderThread.run() call datagramSocket.send(sendPacket) failure, ip=")
                            .append(sendInfo.ip).append(", port=").append(sendInfo.port).append(", cmdId=");
                    LogMessages.logVerboseAppendedInt(sb, sendInfo.cmdId, "protocol_uST");
                } else {
                    e.printStackTrace();
                    LogUtil.w("protocol_uST", "UdpSenderThread.run() call datagramSocket.send(sendPacket) failure, ip="
                            + sendInfo.ip + ", port=" + sendInfo.port + ", cmdId=" + sendInfo.cmdId);
                }
            }

            // Same cap as the TCP sender: arrays over 1024 bytes are replaced with 1024-byte ones
            // before the object is pooled.
            if (sendInfo.data.length > 1024) {
                sendInfo.data = new byte[1024];
            }

            this.sendQueue.freeObj(sendInfo);
        }

        LogMessages.logInfoAppendedInt(LogMessages.newBuilderFrom("UdpSenderThread.run() exit, name=")
                .append(getName()).append(", bind_port="), this.bindPort, "protocol_uST");
    }

    /**
     * The socket is closed and nulled so later iterations skip send, pending messages are cleared,
     * and running false ends the loop at its next check.
     */
    public void shutdown() {
        if (null != this.socket) {
            LogUtil.i("protocol_uST", LogMessages
                    .newBuilderFrom("exit() to call datagramSocket.close(), ip=")
                    .append(this.socket.getLocalSocketAddress())
                    .append(", fd=").append(MediaSessionCompat.datagramSocketFd(this.socket))
                    .toString());

            this.socket.close();
            this.socket.disconnect();
            this.socket = null;
        }

        if (this.sendQueue != null) {
            this.sendQueue.clear();
        }

        this.running = false;
    }
}
