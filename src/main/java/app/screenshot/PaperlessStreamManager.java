/*
 * Fans screen-data packets out to groups of non-blocking client sockets, with at most ten clients
 * per worker thread. `addClient2` places a socket in the group already holding its IP, else in the
 * first group with room, else in a newly started `ClientGroupThread`. `sendData` wraps one frame
 * in a header and queues it to every live client, retaining the shared bean once per client. Each
 * queue wakes its group thread, which drains the clients through `tryWriteClient2`. Two maps are
 * kept in step: IP to group index, and group index to thread. A group's thread is stopped once its
 * last client is removed.
 */
package app.screenshot;

import android.os.SystemClock;
import android.util.Log;

import com.quatetor.common.bean.RefPicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All public mutators are synchronized on this singleton, as is `tryWriteClient2`, so group
 * threads and callers never write or release a connection at the same time.
 */
public class PaperlessStreamManager {
    /**
     * Keyed by each thread's own index, so an entry can be found again from `ipToGroupIndex`.
     */
    private final Map<Integer, ClientGroupThread> threadGroups;
    private final Map<String, Integer> ipToGroupIndex;
    /**
     * Shared by every group; `incrementAndGet` makes the first index 1, and indices are never
     * reused.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(0);

    /**
     * The holder's field is initialised when the interface is first touched, which gives a lazily
     * built singleton without locking.
     */
    interface InstanceHolder {
        PaperlessStreamManager instance = new PaperlessStreamManager();
    }

    private PaperlessStreamManager(){
        threadGroups = new ConcurrentHashMap<Integer, ClientGroupThread>();
        ipToGroupIndex = new ConcurrentHashMap<String, Integer>();
    }

    public static PaperlessStreamManager getInstance(){
        return PaperlessStreamManager.InstanceHolder.instance;
    }

    public synchronized void addClient2(String ip, SocketChannel socketChannel){
        LogUtil.d("PaperlessStreamManager", "addClient() ip=" + ip + ", socketChannel=" + socketChannel);

        try{
            // A failure is only logged, and the client is still added.
            socketChannel.configureBlocking(false);
        }catch (IOException e){
            LogUtil.w("PaperlessStreamManager", "addClient() call configureBlocking failed, e=" + e.toString());
        }

        ClientGroupThread clientGroupThread = null;
        // A reconnecting IP stays in its previous group, so the old connection found there can be
        // released below.
        if(ipToGroupIndex.get(ip) != null){
            int threadGroupIdx = ipToGroupIndex.get(ip);
            clientGroupThread = threadGroups.get(threadGroupIdx);
        }

        if(clientGroupThread == null) {
            // 查找可用线程
            for (Map.Entry<Integer, ClientGroupThread> entry : threadGroups.entrySet()) {
                ClientGroupThread thread = entry.getValue();
                // Ten is the per-thread client cap; groups are scanned in map order and the first
                // one with room wins.
                if (thread.getClientCount() < 10) {
                    clientGroupThread = thread;
                    break;
                }
            }
        }

        if (clientGroupThread == null) {
            // 创建新线程
            clientGroupThread = new ClientGroupThread();
            // The thread is started before it is registered; it just blocks on its empty signal
            // queue until the first `enqueueBean`.
            clientGroupThread.start();
            threadGroups.put(clientGroupThread.getThreadIndex(), clientGroupThread);
        }

        // Any older connection under the same IP in this group is closed and its queued beans
        // freed before the new one takes its key.
        releaseClient2(clientGroupThread.removeClient3(ip));
        clientGroupThread.addClient3(ip, new ClientConnection(socketChannel));
        ipToGroupIndex.put(ip, clientGroupThread.getThreadIndex());
    }

    /**
     * `end` is exclusive, so the payload is `data[offset, end)`.
     */
    public synchronized void sendData(byte[] data, int offset, int end){
        if(ipToGroupIndex.size() == 0){
            return;
        }

        final int len = end - offset;

        // 构造数据包
        byte[] header = {
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x01,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00
        };
        // The 14-byte header is all zero apart from bytes 4–5 and the payload length copied into
        // bytes 6–9. For example, offset 100 and end 1100 give len 1000 and a 1014-byte bean.
        byte[] lenByte = ByteUtil.int2Bytes(len);                                                   // 数据包长度
        System.arraycopy(lenByte, 0, header, 6, 4);

        RefPicBean refPicBean = BeanMemMgr.allocateRefPicBean(14 + len);        // header和数据包
        refPicBean.data.put(header, 0, 14);                                   // header
        refPicBean.data.put(data, offset, len);                               // 数据包
        ((Buffer) refPicBean.data).flip();

        int enqueued = 0;
        for(Map.Entry<Integer, ClientGroupThread> entry: threadGroups.entrySet()){
            // Each group adds the bean to each of its live client queues and retains it once per
            // client, returning how many took it.
            enqueued += entry.getValue().enqueueBean(refPicBean);
        }

        // When no queue took the bean, nothing will write it, so it is freed here.
        if(enqueued == 0){
            BeanMemMgr.freeRefPicBean(refPicBean);
            return;
        }
    }

    /**
     * Runs on a group thread. A client whose write throws is closed, but the loop goes on to the
     * remaining clients.
     */
    private void tryWriteClients(Map<String, ClientConnection> clients){
        // 遍历所有客户端，尝试写入数据
        for (Map.Entry<String, ClientConnection> entry : clients.entrySet()) {
            String ip = entry.getKey();
            ClientConnection c = entry.getValue();

            try{
                tryWriteClient2(c);
            }catch (Exception e){
                LogUtil.e("PaperlessStreamManager", "tryWriteClient() failed, ip=" + ip + ", e=" + e.toString());
                releaseClient2(c);
                continue;
            }
        }
    }

    /**
     * Writes from the head of the client's queue until the queue is empty or the socket accepts no
     * more bytes. A partly written buffer stays in `currentBuffer`/`currentWriteBuffer` and
     * resumes on the next signal.
     */
    private synchronized void tryWriteClient2(ClientConnection c) throws IOException {
        // 写到发送队列为空或通道暂时无法写入为止
        while (true) {
            // `releaseClient2` nulls these fields, so a released connection is skipped rather than
            // written.
            if(c.sendQueue == null || c.channel == null){
                break;
            }

            // 检查当前正在发送的数据
            if (c.currentBuffer == null) {
                c.currentBuffer = c.sendQueue.poll();
                if (c.currentBuffer == null) {
                    // 没有更多数据要发送
                    break;
                }

                // A read-only view has its own position and limit, so clients sharing one bean
                // advance independently without moving the bean's buffer.
                c.currentWriteBuffer = c.currentBuffer.data.asReadOnlyBuffer();
            }

            // 尝试写入数据
            int written = c.channel.write(c.currentWriteBuffer);
            if (written == -1) {
                // 连接已关闭
                throw new IOException("SocketChannel write failed, written == -1");

            } else if (written == 0) {
                // 没有写入任何数据，可能是缓冲区已满
                if(c.sendQueue.size() > 10){
                    throw new IOException("SocketChannel write failed, written == 0 and c.sendQueue.size() > 10");
                }
                break;
            }

            // 如果写完了整个缓冲区，继续写下一个
            if (!c.currentWriteBuffer.hasRemaining()) {
                // The activity time advances only after a whole packet is written; the timeout
                // checker in `ScreenshotTcpManager` reads it.
                c.lastActiveTime = SystemClock.uptimeMillis();

                // This drops the reference taken for this client in `enqueueBean`.
                BeanMemMgr.freeRefPicBean(c.currentBuffer);
                c.currentBuffer = null;
                c.currentWriteBuffer = null;
            }
        }
    }

    /**
     * One worker per group of up to ten clients. It sleeps until signalled and then makes one
     * write pass over all its clients.
     */
    private class ClientGroupThread extends Thread {
        private Map<String, ClientConnection> clients = new ConcurrentHashMap<>();
        /**
         * Capacity 2 with `offer` means signals beyond two pending are dropped. That loses
         * nothing, because one pass drains every queued frame.
         */
        private BlockingQueue<Integer> signalQueue =  new ArrayBlockingQueue<>(2);
        private int threadIndex;

        public ClientGroupThread() {
            threadIndex = threadCounter.incrementAndGet();
        }

        public void run() {
            setName("pls_thread_" + threadIndex);

            while (true) {
                try {
                    int signal = signalQueue.take();
                    // A -1 put by `stopThread` ends the loop; any other value triggers a write
                    // pass.
                    if(signal == -1){
                        break;
                    }else{
                        tryWriteClients(clients);
                    }

                } catch (InterruptedException e) {
                    break;
                }
            }

            LogUtil.d("ClientGroupThread", "exit() threadIndex=" + threadIndex);
        }

        public int getThreadIndex(){
            return threadIndex;
        }

        /**
         * Returns the number of clients that received the bean, so the caller can free it when the
         * total is zero.
         */
        public int enqueueBean(RefPicBean refPicBean){
            int clientCount = 0;
            if(signalQueue == null){
                return clientCount;
            }

            for (Map.Entry<String, ClientConnection> entryInner : clients.entrySet()) {
                ClientConnection clientConnection = entryInner.getValue();
                // These are null only after `releaseClient2`, so released connections get no new
                // frames or references.
                if (clientConnection.channel == null || clientConnection.sendQueue == null) {
                    continue;
                }

                clientConnection.sendQueue.add(refPicBean);
                refPicBean.retain();

                clientCount ++;
            }

            if(clientCount > 0){
                // The signal is sent only when something was queued, so an idle group is not
                // woken.
                signalQueue.offer(1);
            }

            return clientCount;
        }

        public void addClient3(String ip, ClientConnection clientConnection){
            clients.put(ip, clientConnection);
        }

        public ClientConnection removeClient3(String ip){
            return clients.remove(ip);
        }

        /**
         * The queue is cleared first so the -1 always fits the two-slot queue and is taken ahead
         * of any stale wake-ups.
         */
        public void stopThread(){
            if(signalQueue != null){
                try {
                    signalQueue.clear();
                    signalQueue.put(-1);

                } catch (InterruptedException e) {
                    Log.e("PaperlessStreamManager", "exit() e=" + e.toString());
                }
            }
        }

        public ClientConnection getClient(String ip){
            return clients.get(ip);
        }

        public int getClientCount() {
            return clients.size();
        }
    }

    /**
     * Each removal also stops a group thread once its last client is gone.
     */
    public void removeAllClients(){
        LogUtil.d("PaperlessStreamManager", "removeClientAll()");

        for (String ip : ipToGroupIndex.keySet()) {
            removeClient2(ip);
        }
    }

    /**
     * Closes the connection but leaves it registered in both the group and the IP map.
     */
    public synchronized void releaseClientByIp(String ip){
        ClientConnection c = null;
        Integer threadGroupIdx = ipToGroupIndex.get(ip);
        if(threadGroupIdx == null){
            return;

        }else{
            final ClientGroupThread clientGroupThread = threadGroups.get(threadGroupIdx);
            if(clientGroupThread == null){
                return;
            }

            c = clientGroupThread.getClient(ip);

            if(c != null){
                releaseClient2(c);
            }
        }
    }

    /**
     * Unlike `releaseClientByIp`, this also drops the IP mapping and shuts down the group thread
     * when it becomes empty.
     */
    public synchronized void removeClient2(String ip){
        ClientConnection c = null;

        Integer threadGroupIdx = ipToGroupIndex.get(ip);
        LogUtil.d("PaperlessStreamManager", "removeClient() ip=" + ip + ", threadIndex=" + threadGroupIdx);
        if(threadGroupIdx == null){
            return;

        }else{
            final ClientGroupThread clientGroupThread = threadGroups.get(threadGroupIdx);
            if(clientGroupThread == null){
                return;
            }

            c = clientGroupThread.removeClient3(ip);
            if(c != null){
                releaseClient2(c);
            }

            ipToGroupIndex.remove(ip);

            // An emptied group is stopped and dropped, so `addClient2` never picks a dead thread.
            if(clientGroupThread.getClientCount() == 0){
                clientGroupThread.stopThread();
                threadGroups.remove(threadGroupIdx);
            }
        }
    }

    public ClientConnection getClient(String ip){
        Integer threadGroupIdx = ipToGroupIndex.get(ip);
        if(threadGroupIdx == null){
            return null;

        }else{
            final ClientGroupThread clientGroupThread = threadGroups.get(threadGroupIdx);
            if(clientGroupThread == null){
                return null;
            }

            return clientGroupThread.getClient(ip);
        }
    }

    /**
     * Returns a copy, so callers can iterate while clients are added or removed.
     */
    public List<String> getClientIps(){
        List<String> m1 = new ArrayList<>();

        // 使用 keySet() 获取所有键的集合
        m1.addAll(ipToGroupIndex.keySet());

        return m1;
    }

    public int getClientCount(){
        return ipToGroupIndex.size();
    }

    /**
     * Used by every path that drops a connection, including replacement on reconnect and write
     * failures.
     */
    public synchronized void releaseClient2(ClientConnection c){
        if(c == null){
            return;
        }

        try{
            if (c.currentBuffer != null) {
                BeanMemMgr.freeRefPicBean(c.currentBuffer);
                c.currentBuffer = null;
                c.currentWriteBuffer = null;
            }

            Queue<RefPicBean> sendQueue = c.sendQueue;
            // The queue field is nulled before draining, so `enqueueBean` and `tryWriteClient2`
            // stop using the connection while its beans are being freed.
            c.sendQueue = null;
            while (true) {
                RefPicBean s = sendQueue.poll();
                if(s == null){
                    break;
                }

                // Each queued bean still holds this client's reference from `enqueueBean`, so each
                // one is freed once.
                BeanMemMgr.freeRefPicBean(s);
            }

            LogUtil.d("PaperlessStreamManager", "releaseClient() close SocketChannel: " + c.channel);

            // 设置 SO_LINGER 为 0，避免 close() 时阻塞
            c.channel.socket().setSoLinger(true, 0);
            c.channel.close();
            c.channel = null;

        }catch (Exception e){
            // Any exception ends cleanup silently; later steps, such as nulling the channel, are
            // then skipped.
            return;
        }
    }

    /**
     * Per-socket state shared by the group thread, the manager and `ScreenshotTcpManager`. Its
     * fields are public and changed in place.
     */
    class ClientConnection {
        public SocketChannel channel;
        public Queue<RefPicBean> sendQueue;
        public RefPicBean currentBuffer;            // 当前正在发送的Bean
        public ByteBuffer currentWriteBuffer;       // 当前正在发送的ByteBuffer
        /**
         * Uptime in milliseconds, set at creation, after each fully written packet, and by
         * `ScreenshotTcpManager.refreshClient`.
         */
        public long lastActiveTime;

        public ClientConnection(SocketChannel channel) {
            this.channel = channel;
            this.sendQueue = new ConcurrentLinkedQueue<>();
            lastActiveTime = SystemClock.uptimeMillis();
        }
    }
}
