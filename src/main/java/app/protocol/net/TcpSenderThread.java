/*
 * Streams queued CmdInfo messages over one TCP SocketChannel on a dedicated thread. run picks a
 * fixed packet head by headVersion. For each message taken from sendQueue, it writes the body
 * length into that head, sends the head and then data_len bytes of the body, and frees the CmdInfo
 * back to the queue's pool. A CmdInfo whose clear_queue is 1 ends the loop, as does shutdown,
 * which clears the queue and sets running to false.
 */
package app.protocol.net;

import app.text.LogMessages;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TcpSenderThread extends Thread {

    private ObjectManager<CmdInfo> sendQueue;

    private String ip;
    /**
     * volatile so that the false written by shutdown from another thread is seen by the send loop.
     */
    private volatile boolean running = true;
    private SocketChannel socketChannel = null;
    private int headVersion;
    
    public TcpSenderThread(String ip, SocketChannel socket, ObjectManager<CmdInfo> sendQueue, int headVersion) {
        this.ip = ip;
        this.socketChannel = socket;
        this.sendQueue = sendQueue;
        this.headVersion = headVersion;
    }

    public void run() {
        // All three fields are required; if any is missing, the thread ends before writing
        // anything.
        boolean nonceFlag = this.ip == null || this.socketChannel == null || this.sendQueue == null;
        if (nonceFlag) {
            LogUtil.e("protocol_tST", LogMessages.newBuilderFrom("TcpSenderThread.run() return, cause by: hasFieldNull=").append(nonceFlag).toString());
            return;
        }

        Thread.currentThread().setName(LogMessages.newBuilderFrom("TcpSender:").append(this.socketChannel.socket().getLocalPort()).toString());

        byte[] head = null;
        // Version 1 uses a 12-byte head and version 2 a 14-byte head; any other value ends the
        // thread without sending.
        if (1 == this.headVersion) {
            head = new byte[]{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        } else if (2 == this.headVersion) {
            head = new byte[]{36, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        } else {
            LogUtil.e("protocol_tST", LogMessages.newBuilderFrom("TcpSenderThread.run() return, cause by: headVersion=").append(this.headVersion).toString());
            return;
        }

        // The same head array and buffer are reused for every message; only the length bytes
        // change between messages.
        byte[] buf = head;
        ByteBuffer buffer = ByteBuffer.wrap(buf);

        LogMessages.logInfoAppendedInt(LogMessages.newBuilderFrom("TcpSenderThread.run() enter, name=").append(getName())
                .append(", socketChannel=").append(this.socketChannel).append(", headVersion="), this.headVersion, "protocol_tST");

        while (running) {
            CmdInfo sendInfo = sendQueue.takeObj();
            if (null == sendInfo) {
                continue;
            }

            if (1 == sendInfo.clear_queue) {
                sendQueue.freeObj(sendInfo);
                LogUtil.i("protocol_tST", "TcpSenderThread.run() break, because: (1 == cmdInfo.clear_queue)");
                break;
            }

            // write the body length into the packet head
            if (1 == this.headVersion) {
                // Four bytes go to offsets 6 to 9; for example, data_len 300 is converted by
                // int2Bytes and overwrites the previous message's length in place.
                byte[] dataLen = ByteUtil.int2Bytes(sendInfo.data_len);
                System.arraycopy(dataLen, 0, buffer.array(), 6, 4);
            } else if (2 == this.headVersion) {
                byte[] dataLen = ByteUtil.int2Bytes(sendInfo.data_len);
                // Version 2 keeps the length at offsets 10 to 13 of its 14-byte head.
                System.arraycopy(dataLen, 0, buffer.array(), 10, 4);
            }

            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(buf.length);

            // write advances the buffer position, so without the reset to 0 above, the next
            // message would send an empty head.
            try {
                this.socketChannel.write(buffer);
            } catch (Exception e) {
                LogMessages.logInfoAppended(LogMessages
                        .newBuilderFrom("TcpSenderThread.run() continue, because: call client_socket.write(buffer) exception, e=")
                        .append(e.toString()).append(", ip="), this.ip, "protocol_tST");
                // A failed head write skips the body, so no body follows a head that was not sent.
                sendQueue.freeObj(sendInfo);
                continue;
            }

            // Only the first data_len bytes are sent; data can be longer because pooled arrays are
            // reused.
            ByteBuffer bufferBody = ByteBuffer.wrap(sendInfo.data);
            ((Buffer) bufferBody).position(0);
            ((Buffer) bufferBody).limit(sendInfo.data_len);
            // A failed body write is only logged, and the CmdInfo is still freed below.
            try {
                this.socketChannel.write(bufferBody);
            } catch (Exception e) {
                LogMessages.logInfoAppended(LogMessages
                        .newBuilderFrom("TcpSenderThread.run() continue, because: call client_socket.write(buffer) exception, e=")
                        .append(e.toString()).append(", ip="), this.ip, "protocol_tST");
            }

            // Arrays over 1024 bytes are swapped for 1024-byte ones before the object goes back to
            // the pool, so one large message does not keep a large array pooled.
            if (sendInfo.data.length > 1024) {
                sendInfo.data = new byte[1024];
            }

            sendQueue.freeObj(sendInfo);
        }

        LogUtil.i("protocol_tST", LogMessages.newBuilderFrom("TcpSenderThread.run() exit, name=").append(getName())
                .append(", socketChannel=").append(this.socketChannel).toString());
    }

    /**
     * Clears pending messages and stops the loop at its next check; the socketChannel is not
     * closed here.
     */
    public void shutdown() {
        if (this.sendQueue != null) {
            this.sendQueue.clear();
        }
        this.running = false;
    }
}
