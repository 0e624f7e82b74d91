/*
 * Accepts screenshot TCP clients and sends each frame either through a per-client send thread or
 * through `PaperlessStreamManager`. `init3` starts the listener and a timeout thread. Each
 * accepted socket goes to `addTcpThreadInfo`, which picks the path by device type or by existing
 * paperless registration. `sendScreenData2` fans a frame out by client type and subtype. The
 * timeout thread, once per second, asks the extra service to stop screening for any client
 * inactive for 15 seconds. Types and subtypes are kept in maps separate from the connections and
 * are cleared only by `removeClient` or, for types, by `init3`.
 */
package app.screenshot;

import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import app.bean.ScreenBuffer;
import app.protocol.net.ConnectListenThread;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.protocol.face.AcceptInterface;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ScreenshotTcpManager {
    private ConnectListenThread server = null;
    private Map<String, ThreadInfo> clientInfoMap = new ConcurrentHashMap<>();
    private TimeoutCheckThread timeoutThread = null;
    private boolean inited = false;
    private AcceptInterface acceptListener = null;
    /**
     * Keyed by IP; a missing entry is read as type 0 by `getClientType`.
     */
    private Map<String, Integer> clientTypes = new ConcurrentHashMap<>();
    /**
     * A client receives ordinary-path frames only while its subtype is 1.
     */
    private Map<String, Integer> clientSubTypes = new ConcurrentHashMap<>();
    /**
     * Read by reflection from a static field of `ApiManager` once, when the singleton is built.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    interface InstanceHolder {
        ScreenshotTcpManager instance = new ScreenshotTcpManager();
    }

    private ScreenshotTcpManager() {
    }

    public static ScreenshotTcpManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The connection is registered before the external listener is told, so the listener can
     * already find the client.
     */
    private AcceptInterface acceptor = new AcceptInterface() {
        @Override
        public void accept(int index, String ip, SocketChannel socketChannel) {
            addTcpThreadInfo(index, ip, socketChannel);

            if (acceptListener != null) {
                acceptListener.accept(index, ip, socketChannel);
            }
        }
    };

    /**
     * Returns 0 when it starts the listener and timeout thread, or 1 if already initialised.
     * Client types are cleared on every call either way.
     */
    public synchronized int init3() {
        clientTypes.clear();

        if (!inited) {
            inited = true;

            server = new ConnectListenThread(10012, acceptor);
            server.start();

            if (timeoutThread == null) {
                timeoutThread = new TimeoutCheckThread();
                timeoutThread.start();
            }

            return 0;
        }

        LogUtil.w("screenshot_tMgr", "init() failure, becasue: _inited=true");
        return 1;
    }

    private void addTcpThreadInfo(int index, String ip, SocketChannel socketChannel) {

        LogUtil.d("screenshot_tMgr", "addTcpThreadInfo() enter, socketChannel=" + socketChannel);

        // When true, the socket goes to `PaperlessStreamManager` instead of getting its own send
        // thread.
        boolean isNeedRefPic = false;

        PapaDevice papaDevice = moduleApi.ballServiceApi.getPapaDeviceByIp(ip);
        if (papaDevice != null && papaDevice.getPlayDeviceType() == 21) {      //如果为无纸化设备，投屏流程使用回传引用
            isNeedRefPic = true;
        }

        // An IP already registered as paperless keeps that path when it reconnects.
        if (PaperlessStreamManager.getInstance().getClient(ip) != null) {       //如果为无纸化客户端，也使用回传引用
            isNeedRefPic = true;
        }

        // Any earlier connection for this IP, on either path, is closed before the new one is
        // added.
        removeTcpThreadInfo(ip);

        if (!isNeedRefPic) {
            ThreadInfo threadInfo = new ThreadInfo();
            // Each ordinary client gets a pool of 8 reusable `ScreenBuffer` objects, which its
            // send thread drains.
            ObjectManager<ScreenBuffer> sendInfoObjMgr = new ObjectManager<ScreenBuffer>(ScreenBuffer.class, 8);
            ScreenshotTcpSendThread sendThread = new ScreenshotTcpSendThread(ip, socketChannel, sendInfoObjMgr, 3);
            sendThread.start();

            threadInfo.channel = socketChannel;
            threadInfo.sendManager = sendInfoObjMgr;
            threadInfo.sender = sendThread;

            clientInfoMap.put(ip, threadInfo);
        } else {
            PaperlessStreamManager.getInstance().addClient2(ip, socketChannel);
        }

        LogUtil.d("screenshot_tMgr", "addTcpThreadInfo() exit.");
    }

    /**
     * Called on client activity. It updates the timestamp the timeout thread checks on whichever
     * path holds the IP.
     */
    public void refreshClient(String ip) {
        if (PaperlessStreamManager.getInstance().getClient(ip) != null) {
            PaperlessStreamManager.ClientConnection clientConnection = PaperlessStreamManager.getInstance().getClient(ip);
            if (clientConnection != null) {
                clientConnection.lastActiveTime = SystemClock.uptimeMillis();
            }
        }

        ThreadInfo threadInfo = clientInfoMap.get(ip);
        if (threadInfo != null) {
            if (threadInfo.sender != null) {
                threadInfo.sender.updateActiveTime();
            }
        }
    }

    /**
     * Returns 1 if an ordinary client's pool has no free buffer. That return also skips any
     * clients not yet visited in the loop.
     */
    public int sendScreenData2(byte[] data, int offset, int len, int clientType) {

        //如果clientType = 1无纸化，投屏流程使用回传引用
        if (clientType == 1) {
            // The paperless path takes an exclusive end, hence `offset + len`.
            PaperlessStreamManager.getInstance().sendData(data, offset, offset + len);
        }

        for (String clientIp : clientInfoMap.keySet()) {
            if (clientType != getClientType(clientIp)) {
                continue;
            }

            Integer communicateSubType = clientSubTypes.get(clientIp);
            // A missing subtype counts as 0, so a client gets frames only after `setSubType(ip,
            // 1)`.
            if (1 != (communicateSubType != null ? communicateSubType : 0)) {
                continue;
            }

            ObjectManager<ScreenBuffer> sendInfoObjMgr = null;
            ThreadInfo threadInfo = clientInfoMap.get(clientIp);
            if (threadInfo != null) {
                sendInfoObjMgr = threadInfo.sendManager;
            }

            if (sendInfoObjMgr != null) {
                ScreenBuffer sendBuffer = sendInfoObjMgr.allocateObj();
                if (sendBuffer != null) {
                    // Frames over 1 MiB get a fresh buffer of the exact size; smaller ones reuse
                    // the pooled buffer.
                    if(len > 1048576){
                        sendBuffer.buffer = ByteBuffer.allocate(len);
                    }
                    LogUtil.v("screenshot_tMgr", "sendScreenData() len=" + len + ", sendInfoObjMgr.getObjQueue().size()=" + sendInfoObjMgr.getObjQueue().size());
                    sendBuffer.buffer.put(data, offset, len);
                    sendBuffer.length = len;
                    // Queuing the buffer hands it to the send thread, which writes `length` bytes.
                    sendInfoObjMgr.offerObj(sendBuffer);
                } else {
                    // 分配发送缓冲失败时返回1
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Unlike `removeTcpThreadInfo`, this also forgets the client's type and subtype.
     */
    public void removeClient(String ip) {
        removeTcpThreadInfo(ip);

        clientTypes.remove(ip);
        clientSubTypes.remove(ip);
    }

    public void removeTcpThreadInfo(String ip) {
        if (PaperlessStreamManager.getInstance().getClient(ip) != null) {
            PaperlessStreamManager.getInstance().removeClient2(ip);
        }

        ThreadInfo threadInfo = clientInfoMap.get(ip);
        if (threadInfo != null) {
            // The entry is removed first, so `sendScreenData2` and the timeout thread stop finding
            // it before its sender and pool are torn down.
            clientInfoMap.remove(ip);

            if (threadInfo.sender != null) {
                threadInfo.sender.stopSend();
                threadInfo.sender = null;
            }
            if (threadInfo.sendManager != null) {
                threadInfo.sendManager.reset();
                threadInfo.sendManager = null;
            }
            try {
                // Close failures, including a null channel, are only printed, and the channel
                // field is still cleared.
                LogUtil.d("screenshot_tMgr", "removeTcpThreadInfo() ip=" + ip + ", fd=" + MediaSessionCompat.socketFd(threadInfo.channel.socket()));
                threadInfo.channel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            threadInfo.channel = null;
        }
    }

    /**
     * Ordinary clients come first, then paperless ones.
     */
    public List<String> getClientIps() {
        List<String> clientIps = new ArrayList<>();
        for (String name : clientInfoMap.keySet()) {
            clientIps.add(name);
        }

        List<String> paperlessIps = PaperlessStreamManager.getInstance().getClientIps();
        clientIps.addAll(paperlessIps);

        return clientIps;
    }

    public int getClientCount() {
        int count = clientInfoMap.size();
        count += PaperlessStreamManager.getInstance().getClientCount();
        return count;
    }

    /**
     * Paperless clients are not looked up in `clientTypes`; they are all counted as type 1.
     */
    public int getCountByType(int clientType) {
        int count = 0;
        for (String clientIp : clientInfoMap.keySet()) {
            final Integer i = clientTypes.get(clientIp);
            if (i == null) {
                continue;
            }

            if (i == clientType) {
                count++;
            }
        }

        if (clientType == 1) {      //无纸化客户端类型，需要单独加上
            count += PaperlessStreamManager.getInstance().getClientCount();
        }

        return count;
    }

    /**
     * Shuts down the listener, ordinary clients, timeout thread and paperless clients, then allows
     * `init3` to run again.
     */
    public synchronized void stop() {
        if (server != null) {
            server.requestStop();
        }

        // `ConcurrentHashMap` key views tolerate removal during iteration, so removing entries
        // inside this loop is allowed.
        for (String ip : clientInfoMap.keySet()) {
            removeTcpThreadInfo(ip);
        }

        if (timeoutThread != null) {
            timeoutThread.interrupt();
            timeoutThread = null;
        }

        PaperlessStreamManager.getInstance().removeAllClients();

        inited = false;
    }

    public int getClientType(String ip) {
        final Integer i = clientTypes.get(ip);
        return i == null ? 0 : i;
    }

    public void setSubType(String ip, int subType) {
        clientSubTypes.put(ip, subType);
    }

    /**
     * Only IPs that already have a subtype are updated; no new entries are added.
     */
    public void setAllSubTypes(int subType) {
        Set<String> keys = clientSubTypes.keySet();
        for (String key : keys) {
            setSubType(key, subType);
        }
    }

    /**
     * Holds one ordinary client's socket, send thread and buffer pool, torn down together by
     * `removeTcpThreadInfo`.
     */
    private class ThreadInfo {
        private ObjectManager<ScreenBuffer> sendManager = null;
        private ScreenshotTcpSendThread sender = null;
        private SocketChannel channel = null;
    }

    private class TimeoutCheckThread extends Thread {

        public void run() {
            setName("ExtraSndTimeout");
            LogUtil.i("screenshot_tMgr", "CheckTimeoutThread() enter, name=" + getName());

            // Timed-out IPs are collected first and acted on after both scans, so stopping a
            // client does not happen mid-iteration.
            List<String> needCloseList = new ArrayList<>();

            // `Thread.interrupted` clears the flag; an interrupt during `sleep` is handled by the
            // break below instead.
            while (!Thread.interrupted()) {
                needCloseList.clear();
                final long currentCurTime = SystemClock.uptimeMillis();

                for (String ip : clientInfoMap.keySet()) {
                    ThreadInfo threadInfo = clientInfoMap.get(ip);
                    // The entry can be removed between reading the key set and this lookup,
                    // and its sender can be cleared by a removal on another thread.
                    ScreenshotTcpSendThread sender = threadInfo == null ? null : threadInfo.sender;
                    if (sender == null) {
                        continue;
                    }

                    long lastHeartBeatTime = sender.getLastActiveTime();
                    long during = currentCurTime - lastHeartBeatTime;
                    // For example, a last activity at 10000 ms checked at 26000 ms gives 16000 ≥
                    // 15000, so the IP is closed.
                    if (during >= 15000L) {
                        LogUtil.d("screenshot_tMgr", "CheckTimeoutThread() tcpThreadInfoMap check timeout, ip=" + ip);
                        needCloseList.add(ip);
                    }
                }

                List<String> paperlessIps = PaperlessStreamManager.getInstance().getClientIps();
                for (String paperlessIp : paperlessIps) {
                    PaperlessStreamManager.ClientConnection clientConnection = PaperlessStreamManager.getInstance().getClient(paperlessIp);
                    // A connection already gone counts as last active at time 0, so the IP is
                    // treated as timed out.
                    long during = currentCurTime - (clientConnection == null ? 0 : clientConnection.lastActiveTime);
                    if (during >= 15000L) {
                        LogUtil.d("screenshot_tMgr", "CheckTimeoutThread() PaperlessStreamManager check timeout, ip=" + paperlessIp);
                        needCloseList.add(paperlessIp);
                    }
                }

                for (String ip : needCloseList) {
                    if (ip == null) {
                        continue;
                    }

                    LogUtil.w("screenshot_tMgr", "CheckTimeoutThread() check timeout, to call stopServerScreen() ip=" + ip);
                    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
                    // The timeout is handed to the extra service rather than removed here
                    // directly.
                    moduleApi.extraServiceApi.stopServerScreen(ip);
                }

                try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    break;
                }
            }

            LogUtil.i("screenshot_tMgr", "CheckTimeoutThread() exit, name=" + getName());
        }
    }

    /**
     * Called after the connection is registered, from the listener thread's accept callback.
     */
    public void setAcceptListener(AcceptInterface acceptListener) {
        this.acceptListener = acceptListener;
    }

    /**
     * Type 1 also makes `sendScreenData2` send to this client when it is called with type 1.
     */
    public void setClientType(String ip, int clientType) {
        clientTypes.put(ip, clientType);
    }
}
