package com.quatetor.extra.multiscreen.manager;

import android.util.Log;

import app.mirror.control.MirrorController2;
import app.mirror.media.screen.record.FrameListener;
import app.mirror.media.screen.record.ScreenRecordManager;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.bean.MediaServerInfo;
import com.quatetor.extra.multiscreen.common.RequestBase;
import com.quatetor.extra.multiscreen.listener.ClientChannelListener;
import com.quatetor.extra.multiscreen.listener.DeviceListener;
import com.quatetor.extra.multiscreen.listener.TouchListener;
import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;
import com.quatetor.extra.multiscreen.server.handler.PermissionManager;
import com.quatetor.extra.multiscreen.utils.MainHandlerUtil;
import com.quatetor.extra.multiscreen.utils.SPUtil;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Singleton that owns control and media channels by device id, sends heartbeats every 3 s and
 * relays device events to listeners through MainHandlerUtil.run.
 */
public class ClientSession implements ClientChannelListener, DeviceListener {

    private static class SingletonHolder {
        static ClientSession instance = new ClientSession();
    }

    public static ClientSession getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A control channel per device id, present only after a successful login. closeChannel looks
     * channels up here by identity.
     */
    private final ConcurrentMap<String, Channel> clientChannels;
    /**
     * Ids that have logged in before, persisted under TABLE_SERVER. Automatic retries only
     * reconnect ids found here.
     */
    private final ConcurrentMap<String, Boolean> serverTable;
    private final Timer heartbeatTimer;
    private List<DeviceListener> listeners;
    /**
     * Guarded by synchronizing on the list itself.
     */
    private List<DeviceInfo> devices;
    /**
     * Changed only inside MainHandlerUtil.run tasks, separately from devices.
     */
    private List<DeviceInfo> deviceInfoList;
    private ClientConnectHandler connectHandler;

    /**
     * One callback per media channel. A non-empty map means isMirroring returns true.
     */
    private final ConcurrentMap<Channel, VideoFrameCallback> frameCallbacks;

    private MediaClientConnectHandler mediaConnectHandler;
    private final ConcurrentMap<String, Channel> mediaChannels;

    private boolean mirrorStarted;
    /**
     * Ranges 0 to 2 and is persisted as MODE_MIRROR. 0 mirrors every logged-in device, 1 mirrors
     * only after startMirror, and 2 refuses connects and drops all sessions.
     */
    private int mirrorMode;
    private TouchListener touchListener;

    private ClientSession() {

        clientChannels = new ConcurrentHashMap<>();
        serverTable = new ConcurrentHashMap<>();
        // Daemon timer, so it never keeps the process alive on its own.
        heartbeatTimer = new Timer("ClientHeartbeatService", true);
        listeners = new ArrayList<>();
        devices = new ArrayList<>();
        deviceInfoList = new ArrayList<>();

        connectHandler = new ClientConnectHandler(this);

        frameCallbacks = new ConcurrentHashMap<>();
        mediaConnectHandler = new MediaClientConnectHandler(this);
        mediaChannels = new ConcurrentHashMap<>();
    }

    static class VideoFrameCallback implements FrameListener {

        private final Channel channel;
        private final int streamId;

        VideoFrameCallback(Channel channel, int streamId) {
            this.channel = channel;
            this.streamId = streamId;
        }

        @Override
        public void onFrame(byte[] frameData, int frameFlags, boolean header) {
            RequestBase.sendMirrorVideoData(channel, frameData, streamId);
        }
    }

    /**
     * Resets the device that owns this control channel to state 0 and removes the channel's entry.
     * Returns the owner's id, or null when the channel is not in clientChannels. removeSelf also
     * forgets the id, so automatic retries skip it.
     */
    private String closeChannel(Channel channel, boolean removeSelf) {
        for (Iterator<Map.Entry<String, Channel>> it = clientChannels.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Channel> clientEntry = it.next();
            Channel clientChannel = clientEntry.getValue();
            String key = clientEntry.getKey();
            if (clientChannel == channel) {
                if (removeSelf) {
                    removeFromServerTable(key);
                }
                synchronized (devices) {
                    for (DeviceInfo deviceInfo : devices) {
                        synchronized (deviceInfo) {
                            if (key.equals(deviceInfo.getId())) {
                                // Notifies only on an actual change, so repeated closes do not
                                // repeat the 0 event.
                                if (deviceInfo.getState() != 0) {
                                    deviceInfo.setChannel(null);
                                    deviceInfo.setState(0);
                                    onConnect(0, deviceInfo);
                                }
                                break;
                            }
                        }
                    }
                }
                it.remove();
                Log.d("OTMHelper", "closeChannel");
                return key;
            }
        }
        return null;
    }

    /**
     * Called by the media connect thread. A channel is kept only while push is set and state is 2.
     * A null channel re-requests mirroring while push is still set.
     */
    public void onMediaConnect(DeviceInfo deviceInfo, Channel channel) {
        if (channel != null) {
            if (deviceInfo.isPush() && deviceInfo.getState() == 2) {
                deviceInfo.setMediaChannel(channel);
                Channel oldChannel = mediaChannels.put(deviceInfo.getId(), channel);
                if(oldChannel!=null){
                    removeFrameCallback(channel);
                    oldChannel.close();
                    Log.d("ScreenRecordThread", "Channel != null");
                }
                int streamId = deviceInfo.getStreamId();
                VideoFrameCallback callback = new VideoFrameCallback(channel, streamId);
                frameCallbacks.put(channel, callback);

                // screenrecordType 1 takes frames from MirrorController2, and anything else takes
                // them from ScreenRecordManager. removeFrameCallback must choose the same source.
                int type = BuiltConfig.i("screenrecordType");
                if (type == 1) {
                    MirrorController2.addFrameListener(callback);
                } else {
                    ScreenRecordManager.getInstance().addListener(callback);
                    // Resets the recorder when its larger side is at most 1280. For example,
                    // 1280x720 resets and 1920x1080 does not.
                    if (Math.max(ScreenRecordManager.getInstance().getWidth(), ScreenRecordManager.getInstance().getHeight()) <= 1280) {
                        ScreenRecordManager.getInstance().resetDefaults(ShareConfig.get_mediaProjection());
                    }
                }
            } else {
                Log.d("OTMHelper", " " + deviceInfo.isPush() + ", " + deviceInfo.getState());
            }
        } else {
            Log.d("OTMHelper", "onMediaConnect null");
            if (deviceInfo.isPush()) {
                startDeviceMirror(deviceInfo);
            }
        }
    }

    private void removeFrameCallback(Channel channel) {
        VideoFrameCallback callback = frameCallbacks.remove(channel);
        if (callback != null) {
            int type = BuiltConfig.i("screenrecordType");
            if (type == 1) {
                MirrorController2.removeFrameListener(callback);
            } else {
                ScreenRecordManager.getInstance().removeListener(callback);
            }
        }
    }

    public void addListener(DeviceListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void addTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * Refuses ids that already have a control channel. Automatic attempts also require a
     * serverTable entry.
     */
    public boolean canConnect(DeviceInfo deviceInfo, boolean autoRetry) {
        if (clientChannels.containsKey(deviceInfo.getId())) {
            return false;
        }
        if (autoRetry && !serverTable.containsKey(deviceInfo.getId())) {
            return false;
        }
        return true;
    }

    public void connect(DeviceInfo deviceInfo) {
        // Mode 2 allows no connections. When getScreenPlayById is true, the device gets event 6
        // instead of a connection.
        if (mirrorMode == 2) {
            return;
        }
        if (PermissionManager.getInstance().getScreenPlayById(deviceInfo.getId())) {
            onConnect(6, deviceInfo);
        } else {
            connectHandler.start(deviceInfo, false);
        }
    }

    public boolean containsClient(String id) {
        return clientChannels.containsKey(id);
    }

    public void disconnect(DeviceInfo deviceInfo) {
        // Only state 2 devices are handled. The clientChannels entry goes before logout, so the
        // channel's later close finds no owner and starts no reconnect.
        if (deviceInfo.getState() == 2) {
            synchronized (deviceInfo) {
                removeFromServerTable(deviceInfo.getId());
                disconnectMedia(deviceInfo);
                clientChannels.remove(deviceInfo.getId());

                RequestBase.logout(deviceInfo.getChannel());

                deviceInfo.setChannel(null);
                deviceInfo.setState(0);
                onConnect(0, deviceInfo);
            }
        }
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    /**
     * Restores the server table and mode, with an out-of-range mode falling back to 0. Each call
     * schedules another 3 s heartbeat task.
     */
    public void init() {
        ConcurrentMap<String, Boolean> tempTable = (ConcurrentMap<String, Boolean>) SPUtil.getBean("TABLE_SERVER");
        if (tempTable != null) {
            serverTable.putAll(tempTable);
        }

        int mode = SPUtil.getInt("MODE_MIRROR", 0);
        if (mode < 0 || mode > 2) {
            mode = 0;
        }
        this.mirrorMode = mode;

        heartbeatTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    scanHeartBeatTable();
                } catch (Throwable e) {
                    Log.e("ClientSession", "scanHeartBeatTable exception");
                }
            }
        }, 3000, 3 * 1000);
    }

    public boolean isMirroring() {
        return frameCallbacks == null ? false : frameCallbacks.size() > 0;
    }

    @Override
    public void onAdd(final DeviceInfo deviceInfo) {
        synchronized (devices) {
            devices.add(deviceInfo);
        }

        // Auto-connect, which canConnect allows only for ids already in serverTable.
        connectHandler.start(deviceInfo, true);
        MainHandlerUtil.run(new Runnable() {
            @Override
            public void run() {
                deviceInfoList.add(deviceInfo);
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onAdd(deviceInfo);
                    }
                }
            }
        });
    }

    /**
     * Unlike a plain channel close, this forgets the id in serverTable and does not reconnect.
     */
    public void onCancelPermisson(Channel channel) {
        String id = closeChannel(channel, true);
        if (id != null) {
            synchronized (devices) {
                for (DeviceInfo deviceInfo : devices) {
                    if (id.equals(deviceInfo.getId())) {
                        disconnectMedia(deviceInfo);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onChange(final DeviceInfo deviceInfo) {
        MainHandlerUtil.run(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onChange(deviceInfo);
                    }
                }
            }
        });
    }

    @Override
    public void onChannelClose(Channel channel, boolean media) {
        if (media) {
            onMediaDisconnect(channel);
        } else {
            // A control close keeps the serverTable entry, drops media and restarts automatic
            // connecting for that device.
            String id = closeChannel(channel, false);
            if (id != null) {
                synchronized (devices) {
                    for (DeviceInfo deviceInfo : devices) {
                        if (id.equals(deviceInfo.getId())) {
                            disconnectMedia(deviceInfo);
                            connectHandler.start(deviceInfo, true);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnect(final int state, final DeviceInfo deviceInfo) {
        MainHandlerUtil.run(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onConnect(state, deviceInfo);
                    }
                }
            }
        });
    }

    /**
     * Every failure sets state 0. Codes 10 and 1003 also forget the id. Manual attempts report 3
     * or 4, while automatic ones report 5 and keep retrying.
     */
    public void onLogin(Channel channel, DeviceInfo deviceInfo, int code, boolean autoRetry) {
        if (code == 0) {
            if (PermissionManager.getInstance().getScreenPlayById(deviceInfo.getId())) {
                // Login succeeded, but the device gets event 6 and the channel is closed instead
                // of being kept.
                deviceInfo.setState(0);
                removeFromServerTable(deviceInfo.getId());
                onConnect(6, deviceInfo);

                channel.close();
            } else {
                deviceInfo.setChannel(channel);
                deviceInfo.setState(2);
                onConnect(2, deviceInfo);

                // Persists only on the first successful login of an id.
                if (!serverTable.containsKey(deviceInfo.getId())) {
                    serverTable.put(deviceInfo.getId(), true);
                    SPUtil.putBean("TABLE_SERVER", serverTable);
                }

                clientChannels.put(deviceInfo.getId(), channel);

                // && binds first, so this reads as mode 0, or mode 1 after startMirror.
                if (mirrorMode == 0 || mirrorMode == 1 && mirrorStarted) {
                    startDeviceMirror(deviceInfo);
                }
            }
        } else {
            if (code == 10) {
                deviceInfo.setState(0);
                removeFromServerTable(deviceInfo.getId());
                if (!autoRetry) {
                    onConnect(3, deviceInfo);
                    return;
                }
            } else if (code == 1003) {
                deviceInfo.setState(0);
                removeFromServerTable(deviceInfo.getId());
                if (!autoRetry) {
                    onConnect(4, deviceInfo);
                    return;
                }
            } else {
                deviceInfo.setState(0);
                if (!autoRetry) {
                    onConnect(4, deviceInfo);
                    return;
                }
            }
            onConnect(5, deviceInfo);
        }
    }

    /**
     * Mirroring restarts only while push is set. disconnectMedia clears push before closing, so
     * deliberate drops do not restart it.
     */
    public void onMediaDisconnect(Channel channel) {
        removeFrameCallback(channel);
        synchronized (devices) {
            for (DeviceInfo deviceInfo : devices) {
                if (channel != deviceInfo.getMediaChannel()) {
                    continue;
                }
                if (deviceInfo.isPush()) {
                    startDeviceMirror(deviceInfo);
                }
                break;
            }
        }
    }

    @Override
    public void onRemove(final DeviceInfo deviceInfo) {
        synchronized (devices) {
            devices.remove(deviceInfo);
        }
        connectHandler.stop(deviceInfo);
        MainHandlerUtil.run(new Runnable() {
            @Override
            public void run() {
                deviceInfoList.remove(deviceInfo);
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onRemove(deviceInfo);
                    }
                }
            }
        });
    }

    public void onTouch(byte[] data) {
        // first byte is the point count; each point takes 5 bytes after a 5 byte header
        if (data == null || data.length == 0 || (data[0] * 5 + 5) != data.length) {
            // A count of 2 requires exactly 15 bytes. Any other length stops here.
            Log.e("OTMHelper", "onTouch err");
            return;
        }
        // Without a touch listener, valid data is dropped.
        if(touchListener!=null) {
            touchListener.onTouch(data);
        }
    }

    public void removeListener(DeviceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Writes to storage only when the id was present.
     */
    private void removeFromServerTable(String id) {
        if (serverTable.containsKey(id)) {
            serverTable.remove(id);
            SPUtil.putBean("TABLE_SERVER", serverTable);
        }
    }

    public void scanHeartBeatTable() {
        sendHeartBeats(clientChannels);
        sendHeartBeats(mediaChannels);
    }

    /**
     * Heartbeat results are only logged. No channel is closed from here.
     */
    private void sendHeartBeats(ConcurrentMap<String, Channel> channels ) {
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            RequestBase.heartBeat(entry.getValue(), new InvokeCallback() {
                @Override
                public void operationComplete(int code, byte[] data) {
                    Log.d("OTMHelper", "heartBeat " + code);
                }
            });
        }
    }

    public void setMirrorMode(int mode) {
        // Out-of-range and unchanged modes are ignored. The new mode is persisted before it is
        // applied.
        if (mode < 0 || mode > 2) {
            return;
        }
        if (mode == this.mirrorMode) {
            return;
        }
        this.mirrorMode = mode;
        SPUtil.putInt("MODE_MIRROR", mirrorMode);
        switch (this.mirrorMode) {

            case 0: {
                startAllMirrors();
                break;
            }
            case 1: {
                stopAllMirrors();
                break;
            }
            case 2: {
                if (serverTable.size() > 0) {
                    serverTable.clear();
                    SPUtil.putBean("TABLE_SERVER", serverTable);
                }

                // Cleared before the logouts, so the resulting closes find no owner and no
                // reconnect starts.
                clientChannels.clear();
                synchronized (devices) {
                    for (DeviceInfo deviceInfo : devices) {
                        if (deviceInfo.getState() == 2) {
                            synchronized (deviceInfo) {
                                disconnectMedia(deviceInfo);
                                RequestBase.logout(deviceInfo.getChannel());

                                deviceInfo.setChannel(null);
                                deviceInfo.setState(0);
                                onConnect(0, deviceInfo);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * In modes 0 and 2 this only sets the flag that later mode-1 logins read.
     */
    public void startMirror() {
        mirrorStarted = true;
        if (mirrorMode == 1) {
            startAllMirrors();
        }
    }

    private void disconnectMedia(DeviceInfo deviceInfo) {
        Channel mediaChannel = mediaChannels.remove(deviceInfo.getId());
        // Push is cleared before the close, so onMediaDisconnect does not restart mirroring.
        deviceInfo.setPush(false);
        if (mediaChannel != null) {
            removeFrameCallback(mediaChannel);
            mediaChannel.close();
        }
    }

    private void startAllMirrors() {
        synchronized (devices) {
            for (DeviceInfo deviceInfo : devices) {
                startDeviceMirror(deviceInfo);
            }
        }
    }

    /**
     * Sets play state 7 on every device, but sends stopMirror only to those in state 2.
     */
    private void stopAllMirrors() {
        synchronized (devices) {
            long now = System.currentTimeMillis();
            for (DeviceInfo deviceInfo : devices) {
                int state = deviceInfo.getState();
                deviceInfo.setPlayState(7);
                if (state == 2) {
                    disconnectMedia(deviceInfo);
                    RequestBase.stopMirror(deviceInfo.getChannel());
                }
            }
        }
    }

    /**
     * Only state 2 devices are handled. The peer is asked to mirror at the recorder's size. On
     * code 0 the returned stream id and port are stored and the media connection opens. Events 7
     * and 8 fire only in mode 0.
     */
    private void startDeviceMirror(final DeviceInfo deviceInfo) {
        if (deviceInfo.getState() != 2) {
            return;
        }
        deviceInfo.setPlayState(7);
        if (mirrorMode == 0) {
            onConnect(7, deviceInfo);
        }
        RequestBase.startMirror(deviceInfo.getChannel(), ScreenRecordManager.getInstance().getWidth(), ScreenRecordManager.getInstance().getHeight(), new InvokeCallback() {
            @Override
            public void operationComplete(int code, byte[] data) {
                if (code == 0) {
                    try {
                        MediaServerInfo mediaServerInfo = RemotingSerializable.decode(data, MediaServerInfo.class);
                        deviceInfo.setPlayState(8);
                        if (mirrorMode == 0) {
                            onConnect(8, deviceInfo);
                        }
                        deviceInfo.setStreamId(mediaServerInfo.getStreamId());
                        deviceInfo.setPort(mediaServerInfo.getPort());
                        // Must be set before the media connect, because onMediaConnect keeps a
                        // channel only while push is set.
                        deviceInfo.setPush(true);

                        mediaConnectHandler.start(deviceInfo);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * In modes 0 and 2 this only clears the flag.
     */
    public void stopMirror() {
        mirrorStarted = false;
        if (mirrorMode == 1) {
            stopAllMirrors();
        }
    }

    public void unInit() {
        // A cancelled Timer cannot take new tasks, so init after this throws.
        heartbeatTimer.cancel();
    }
}
