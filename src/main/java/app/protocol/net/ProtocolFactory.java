/*
 * Process-wide registry of UDP endpoints keyed by local port. addUdpReceiver starts one
 * ReceiverServer per port. addUdpSender creates a CmdInfo queue and a UdpSenderThread that drains
 * it, storing both under the same port, so getSendQueue lets callers enqueue datagrams for that
 * thread. The remove methods stop the worker and drop its entries, and a port can only be
 * registered again after its removal. All access goes through the single instance returned by
 * getInstance.
 */
package app.protocol.net;

import app.text.LogMessages;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.protocol.face.ReceiverInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolFactory {
    private Map<Integer, UdpSenderThread> udpSenders = new ConcurrentHashMap<Integer, UdpSenderThread>();
    private Map<Integer, ReceiverServer> udpReceivers = new ConcurrentHashMap<Integer, ReceiverServer>();
    // 发送消息的队列
    private Map<Integer, ObjectManager<CmdInfo>> sendQueues = new ConcurrentHashMap<Integer, ObjectManager<CmdInfo>>();

    /**
     * Interface fields are implicitly static final, so the instance is created when InstanceHolder
     * is first used, under the JVM's class-initialization locking.
     */
    private interface InstanceHolder {
        ProtocolFactory instance = new ProtocolFactory();
    }

    public static ProtocolFactory getInstance() {  
        return InstanceHolder.instance;  
    }

    private ProtocolFactory() {
    }

    /**
     * Returns 0 on success and 1 when receiverInterface is null or the port already has a
     * receiver; the receiver is started before it is registered in the map.
     */
    public int addUdpReceiver(int receivePort, ReceiverInterface receiverInterface, int maxLength, int expired_ms) {
        LogUtil.d("protocol_uFactory", "addUdpReceiverThread() enter, port=" + receivePort + ", receiverInterface=" + receiverInterface 
                + ", maxLength=" + maxLength + ", receiveBufferSize=" + expired_ms);

        if (null == receiverInterface) {
            LogUtil.e("protocol_uFactory", LogMessages.joinStringInt("addUdpReceiverThread() failed, cause by: (udpReceiveThreadInterface == null), rstCode=",
                    1));
            return 1;
        }
        
        ReceiverServer receiver = this.udpReceivers.get(receivePort);
        if (receiver != null) {
            LogUtil.e("protocol_uFactory", LogMessages.concatStringIntStringInt("addUdpReceiverThread() failed, cause by: this port is bind! port=", receivePort, ", rstCode=",
                    1));
            return 1;
        }

        receiver = new ReceiverServer(receivePort, receiverInterface, maxLength, expired_ms);
        receiver.start();
        this.udpReceivers.put(receivePort, receiver);

        LogUtil.d("protocol_uFactory", "addUdpReceiverThread() exit.");
        return 0;
    }
    
    public void removeUdpReceiver(int port) {
        ReceiverServer receiver = this.udpReceivers.get(port);
        if (receiver != null) {
            LogUtil.d("protocol_uFactory", "removeUdpReceiverThread() port=" + port);
            receiver.close();
            this.udpReceivers.remove(port);
        }
    }

    /**
     * Returns 0 on success and 2 if the port already has a sender, so one port does not get a
     * second thread or queue.
     */
    public int addUdpSender(int bind_port) {
        LogMessages.logDebugConcat("addUdpSenderThread() enter, port=", bind_port, "protocol_uFactory");

        UdpSenderThread thread = this.udpSenders.get(bind_port);
        if (thread != null) {
            LogMessages.logErrorFourParts("addUdpSenderThread() failed, cause by: this port is bind! port=", bind_port, ", rstCode=", 2,
                    "protocol_uFactory");
            return 2;
        }

        // One queue per port, shared by the new thread and the sendQueues map; the thread drains
        // whatever getSendQueue callers put here.
        ObjectManager<CmdInfo> sendQueue = new ObjectManager<CmdInfo>(CmdInfo.class);

        thread = new UdpSenderThread(bind_port, sendQueue);
        thread.start();
        this.sendQueues.put(bind_port, sendQueue);
        this.udpSenders.put(bind_port, thread);

        LogUtil.d("protocol_uFactory", "addUdpSenderThread() exit.");
        return 0;
    }

    public void removeUdpSender(int port) {
        UdpSenderThread udpSender = this.udpSenders.get(port);
        if (udpSender != null) {
            LogUtil.d("protocol_uFactory", "removeUdpSenderTherad() port=" + port);
            udpSender.shutdown();
            this.udpSenders.remove(port);
        }

        // The queue is dropped even when no sender thread was found, so afterwards neither map
        // holds the port.
        ObjectManager<CmdInfo> sendQueue = this.sendQueues.get(port);
        if (sendQueue != null) {
            sendQueue.reset();
            this.sendQueues.remove(port);
        }
    }
    
    /**
     * Returns null for a port with no sender, including after removeUdpSender.
     */
    public ObjectManager<CmdInfo> getSendQueue(int port) {
        return this.sendQueues.get(port);
    }
}
