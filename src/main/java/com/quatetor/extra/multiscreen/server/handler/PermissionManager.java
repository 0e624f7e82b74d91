/*
 * Decides whether incoming screen-sharing requests are accepted, using a saved permission mode,
 * and passes mirroring events between network sessions and one screen-play listener. onRequest
 * either answers a PermissionSession at once or hands it to the permission listener, whose
 * decision comes back through allow or reject. allow registers a Connection with the connection
 * manager. While mirroring runs, onStartMirror maps each stream sequence id to its connection id
 * so onMirrorData can route frames, and onStopMirror or onClose drop that mapping.
 * setConnectionService must be called before any method that reaches the connection manager.
 */
package com.quatetor.extra.multiscreen.server.handler;

import android.text.TextUtils;

import com.quatetor.extra.multiscreen.bean.ScreenInfo;
import com.quatetor.extra.multiscreen.common.RequestBase;
import com.quatetor.extra.multiscreen.listener.PermissionlListener;
import com.quatetor.extra.multiscreen.listener.ScreenPlayListener;
import com.quatetor.extra.multiscreen.remoting.common.RemotingHelper;
import com.quatetor.extra.multiscreen.remoting.netty.NettyRemotingAbstract;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;
import com.quatetor.extra.multiscreen.server.ConnectionManager;
import com.quatetor.extra.multiscreen.server.bean.Connection;
import com.quatetor.extra.multiscreen.server.bean.MirrorSession;
import com.quatetor.extra.multiscreen.server.bean.PermissionSession;
import com.quatetor.extra.multiscreen.utils.SPUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PermissionManager {
    /**
     * Kept within 0 to 2: 0 answers every request with allow, 2 with reject, and 1 defers to the
     * permission listener; before init runs it holds Java's default 0.
     */
    private int permissionMode;
    private PermissionlListener permissionListener;
    private ScreenPlayListener screenPlayListener;
    private ConnectionManager connectionManager;

    /**
     * Maps the sequence id given at mirror start to the owning connection id; a concurrent map, so
     * onMirrorData reads it without a lock while entries are added and removed.
     */
    private final ConcurrentMap<Integer, String> mirrorConnectionIds = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        static PermissionManager instance = new PermissionManager();
    }

    /**
     * Scans values linearly because the map is keyed by sequence id, removes the first entry whose
     * value equals id and reports whether one existed; a connection mapped under two sequence ids
     * loses only one per call.
     */
    private boolean removeMirrorConnection(String id) {
        boolean find = false;
        Iterator<Map.Entry<Integer, String>> ite = mirrorConnectionIds.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Integer, String> entry = ite.next();
            if (entry.getValue().equals(id)) {
                find = true;
                ite.remove();
                break;
            }
        }
        return find;
    }

    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return SingletonHolder.instance;
    }

    public void addPermissionlListener(PermissionlListener l) {
        this.permissionListener = l;
    }

    public void addScreenPlayListener(ScreenPlayListener listener) {
        this.screenPlayListener = listener;
    }

    public synchronized void allow(PermissionSession channel) {
        String[] ret = RemotingHelper.parseChannelRemoteAddr(channel.getCtx().channel()).split(":");

        Connection connection = new Connection(channel.getCtx().channel(), channel.getUser(), ret[0]);
        // The connection is registered before the reply, so it can already be found by id when the
        // client receives code 0.
        connectionManager.add(channel.getCtx().channel(), connection);
        if (screenPlayListener != null) {
            screenPlayListener.onConnect(connection.getId(), connection.getIp(), connection.getName());
        }

        final RemotingCommand response = RemotingCommand.createResponseCommand(0);
        NettyRemotingAbstract.responseCommand(channel.getCtx(), channel.getRequestCommand(), response);
    }

    public int getPermissionMode() {
        return permissionMode;
    }

    public boolean getScreenPlayById(String id) {
        return connectionManager.getById(id) != null;
    }

    public void init() {
        int mode = SPUtil.getInt("MODE_PERMISSION", 0);
        // Stored values outside 0..2 fall back to 0, so onRequest always sees a known mode.
        permissionMode = (mode >= 0 && mode <= 2) ? mode : 0;
    }

    public void onClose(Connection connection) {
        removeMirrorConnection(connection.getId());
    }

    public void onLogout(Connection connection, boolean close) {
        if (screenPlayListener != null) {
            screenPlayListener.onDisconnect(connection.getId());
        }
    }

    public void onMirrorData(int seqId, byte[] buffer, int offset, int len, long time) {
        if (screenPlayListener != null) {
            String connectionId = mirrorConnectionIds.get(seqId);
            // Frames whose sequence id was never started, or has already been stopped, are dropped
            // without notice.
            if (connectionId == null) {
                return;
            }

            screenPlayListener.onMirrorData(connectionId, buffer, offset, len, time);
        }
    }

    public void onRequest(PermissionSession channel) {
        if (permissionMode == 0) {
            allow(channel);
        } else if (permissionMode == 2) {
            reject(channel);
        } else if (permissionListener != null) {
            permissionListener.onPermisson(channel);
        }
    }

    public void onStartMirror(Connection connection, ScreenInfo info, int seqId) {
        mirrorConnectionIds.put(seqId, connection.getId());

        if (screenPlayListener != null) {
            screenPlayListener.onStartMirror(connection.getId(), info.getWidth(), info.getHeight());
        }
    }

    public void onStopMirror(Connection connection) {
        // The listener hears of a stop only if a mapping existed, so a repeated stop, or a stop
        // after onClose, gives no second callback.
        boolean find = removeMirrorConnection(connection.getId());

        if (find) {
            if (screenPlayListener != null) {
                screenPlayListener.onStopMirror(connection.getId());
            }
        }
    }

    public void reject(PermissionSession channel) {
        // Uses the same reply path as allow, but with code 10 and without registering a
        // Connection.
        final RemotingCommand response = RemotingCommand.createResponseCommand(10);
        NettyRemotingAbstract.responseCommand(channel.getCtx(), channel.getRequestCommand(), response);
    }

    public void sendTouchData(String connectionId, byte[] touch) {
        if (TextUtils.isEmpty(connectionId)) {
            return;
        }

        // Locking on the interned string makes touch sends and stopScreenPlay for the same id wait
        // on one another, because equal ids share a single String instance after intern().
        synchronized (connectionId.intern()) {
            Connection connection = connectionManager.getById(connectionId);
            if (connection == null) {
                return;
            }

            RequestBase.sendTouchData(connection.getChannel(), touch);
        }
    }

    public void setConnectionService(ConnectionManager connectionService) {
        this.connectionManager = connectionService;
    }

    public void setPermissionMode(int mode) {
        if (mode >= 0 && mode <= 2 && mode != permissionMode) {
            permissionMode = mode;
            // Only valid, changed modes are saved; out-of-range values are ignored without error.
            SPUtil.putInt("MODE_PERMISSION", mode);
        }
    }

    public void startScreenPlay(String id) {
        Connection connection = connectionManager.getById(id);
        if (connection == null) {
            return;
        }

        MirrorSession mirrorSession = connection.getSession();
        if (mirrorSession == null) {
            return;
        }
        // The pending session is cleared before replying, so a second call for the same id returns
        // early instead of answering the mirror request twice.
        connection.setSession(null);

        final RemotingCommand response = RemotingCommand.createResponseCommand(0);
        // The session's screen info is serialized into the body of the success reply.
        response.setBody(RemotingSerializable.encode(mirrorSession.getInfo()));
        NettyRemotingAbstract.responseCommand(mirrorSession.getCtx(), mirrorSession.getRequestCommand(), response);
    }

    public void stopScreenPlay(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        synchronized (id.intern()) {
            Connection connection = connectionManager.getById(id);
            if (connection == null) {
                return;
            }

            // The connection leaves the manager before the cancel is sent on its channel, so
            // lookups by this id fail from here on.
            connectionManager.remove(connection.getChannel());
            RequestBase.cancelPermission(connection.getChannel());
        }
    }
}
