package com.huawei.hisight.hisight;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.ConnectionStatusEvent;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.hisight.device.DeviceRegistry;
import com.huawei.hisight.discovery.CastPlusDiscovery;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.rtsp.RtspCtlListener;
import com.huawei.hisight.hisight.rtsp.RtspEncoder;
import com.huawei.hisight.hisight.rtsp.RtspMessage;
import com.huawei.hisight.hisight.rtsp.RtspNetManager;
import com.huawei.hisight.hisight.rtsp.SessionCapabilities;
import com.huawei.hisight.log.HiSightLog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sink's session logic behind PlayerSinkService. connectDevice opens the RTSP session to the
 * source (port 7236 of its address) and sends OPTIONS; the source's GET_PARAMETER is answered with
 * this sink's capabilities, its SET_PARAMETER sets the video format and presentation URL, and a
 * his_trigger_method of SETUP, PLAY, PAUSE or TEARDOWN makes the sink send that request. The answer
 * to SETUP gives the source's media port (server_port of Transport); once PLAY is answered the
 * MediaManager receives the RTP stream on it. Clients hear of it through ConnectionStatusEvents:
 * 4003 connected, 4004 disconnected, 4005 connection failed, 4006 media started.
 */
public class HiSightCore {
    public static final int RTSP_PORT = 7236;
    public static final int EVENT_CONNECTED = 4003;
    public static final int EVENT_DISCONNECTED = 4004;
    public static final int EVENT_CONNECT_FAILED = 4005;
    public static final int EVENT_MEDIA_STARTED = 4006;
    private static final String TAG = "HiSight-Core";
    private static final int CHOICE_ACCEPT = 1;
    private static final int MODULE_REMOTE_CTRL = 1;
    private static final int EVENT_KEY = 1;
    private static final int EVENT_MOTION = 2;

    private final Context context;
    private final DeviceRegistry registry;
    private final HiSightContext callbacks = new HiSightContext();
    private final SessionCapabilities capabilities = new SessionCapabilities();
    private final Map<Integer, String> pendingRequests = new HashMap<>();
    private final SessionListener sessionListener = new SessionListener();
    private CastPlusDiscovery discovery;
    private RtspNetManager netManager;
    private MediaManager mediaManager;
    private ProjectionDevice device;
    private IRemoteCtrlEventProcessor remoteCtrlProcessor;
    private Surface surface;
    private String presentationUrl;
    private int authMode;
    private int cseq = 1;
    private int mediaPort = -1;
    private boolean connected = false;

    public HiSightCore(Context context, DeviceRegistry registry) {
        this.context = context;
        this.registry = registry;
        capabilities.setScale(1.0);
    }

    public synchronized void release() {
        closeSession();
        if (discovery != null) {
            discovery.release();
            discovery = null;
        }
        callbacks.release();
    }

    public boolean setAuthMode(int pid, AuthInfo authInfo) {
        if (authInfo == null) {
            return false;
        }
        authMode = authInfo.getAuthMode();
        return true;
    }

    public boolean registerCallback(int pid, IEventListener listener) {
        return callbacks.registerCallback(listener);
    }

    public boolean unregisterCallback(int pid, IEventListener listener) {
        return callbacks.unregisterCallback(listener);
    }

    /**
     * Type 0 carries the sink's display as {"width":..,"height":..,"rotation":..}.
     */
    public boolean inputJsonData(int pid, int type, String json) {
        if (type != 0) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            capabilities.setScrWidth(object.optInt("width", capabilities.getScrWidth()));
            capabilities.setScrHeight(object.optInt("height", capabilities.getScrHeight()));
            return true;
        } catch (JSONException e) {
            HiSightLog.error(TAG, "inputJsonData: " + e.getMessage());
            return false;
        }
    }

    /**
     * The players pass their video width and height as the first two values.
     */
    public boolean setSinkPlayerParameters(int pid, int width, int height, int shareSurface, int streamType) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        capabilities.setWidth(width);
        capabilities.setHeight(height);
        return true;
    }

    public synchronized boolean setSurface(int pid, Surface newSurface) {
        surface = newSurface;
        return mediaManager == null || mediaManager.setSurface(newSurface);
    }

    public synchronized boolean addAvSyncCallback(int pid, IAvSyncCallback callback) {
        return mediaManager != null && mediaManager.addAvSyncCallback(callback);
    }

    public synchronized boolean removeAvSyncCallback(int pid, IAvSyncCallback callback) {
        return mediaManager != null && mediaManager.removeAvSyncCallback(callback);
    }

    public synchronized boolean connectDevice(int pid, ProjectionDevice projectionDevice) {
        closeSession();
        registry.addDevice(projectionDevice);
        device = projectionDevice;
        netManager = new RtspNetManager(sessionListener);
        netManager.setIgnoreEncryption(true);
        String options = RtspEncoder.encapOptionsRequest(nextCseq("OPTIONS"), capabilities);
        int sent = netManager.sendRtspData(device.getRemoteIpAddress(), device.getLocalIpAddress(), RTSP_PORT, false,
                options.getBytes(StandardCharsets.UTF_8));
        if (sent < 0) {
            callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_CONNECT_FAILED, projectionDevice));
            closeSession();
            return false;
        }
        return true;
    }

    public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
        if (choice == null || choice.getChoice() != CHOICE_ACCEPT || choice.getRelatedDevice() == null) {
            return false;
        }
        return connectDevice(0, choice.getRelatedDevice());
    }

    public synchronized boolean disconnectDevice(int pid, ProjectionDevice projectionDevice) {
        if (!isCurrent(projectionDevice)) {
            return false;
        }
        sendRequest(RtspEncoder.encapTearDownRequest(nextCseq("TEARDOWN"), uri()));
        closeSession();
        registry.removeDevice(projectionDevice.getDeviceId());
        return true;
    }

    public synchronized boolean play(int pid, ProjectionDevice projectionDevice) {
        return isCurrent(projectionDevice)
                && sendRequest(RtspEncoder.encapPlayRequest(nextCseq("PLAY"), uri(), 0));
    }

    public synchronized boolean pause(int pid, ProjectionDevice projectionDevice) {
        return isCurrent(projectionDevice) && sendRequest(RtspEncoder.encapPauseRequest(nextCseq("PAUSE"), uri()));
    }

    public synchronized boolean isSupportRemoteCtrl(int pid) {
        return connected && capabilities.isUibcSupported();
    }

    public synchronized boolean sendKeyEvent(int pid, KeyEvent event) {
        return device != null && sendRequest(RtspEncoder.encapEventChangeRequest(MODULE_REMOTE_CTRL, EVENT_KEY,
                "keycode=" + event.getKeyCode() + ";action=" + event.getAction(), uri(), nextCseq("SET_PARAMETER")));
    }

    public synchronized boolean sendMotionEvent(int pid, MotionEvent event) {
        return device != null && sendRequest(RtspEncoder.encapEventChangeRequest(MODULE_REMOTE_CTRL, EVENT_MOTION,
                "action=" + event.getAction() + ";x=" + event.getX() + ";y=" + event.getY(), uri(),
                nextCseq("SET_PARAMETER")));
    }

    public synchronized boolean sendRemoteCtrlEvent(int pid, RemoteCtrlEvent event) {
        return device != null && sendRequest(RtspEncoder.encapEventChangeRequest(MODULE_REMOTE_CTRL, event.getEventType(),
                event.getEventParam(), uri(), nextCseq("SET_PARAMETER")));
    }

    public void setRemoteCtrlEventProcessor(int pid, IRemoteCtrlEventProcessor processor) {
        remoteCtrlProcessor = processor;
    }

    /**
     * Advertises this sink through nearby discovery while discoverable.
     */
    public synchronized boolean setDiscoverable(int pid, boolean discoverable, DeviceInfo deviceInfo) {
        if (discovery == null) {
            discovery = new CastPlusDiscovery(context);
            discovery.init();
        }
        if (!discoverable) {
            discovery.stopAdvertise();
            return true;
        }
        discovery.setDeviceInfo(deviceInfo);
        return discovery.startAdvertise();
    }

    public boolean setCapability(int pid, HiSightCapability capability) {
        if (capability == null) {
            return false;
        }
        capabilities.setScrWidth(capability.getScreenWidth());
        capabilities.setScrHeight(capability.getScreenHeight());
        capabilities.setWidth(capability.getVideoWidth());
        capabilities.setHeight(capability.getVideoHeight());
        capabilities.setFps(capability.getVideoFps());
        capabilities.setDpi(capability.getDisplayDpi());
        capabilities.setUibcSupported(capability.getIsSupportRemoteCtrl());
        return true;
    }

    public synchronized long[] readAvSyncData(int pid, int index) {
        return mediaManager == null ? null : mediaManager.getFrameTimes(index);
    }

    public synchronized boolean writeAvSyncData(int pid, int index, long[] data) {
        return mediaManager != null && mediaManager.setFrameTimes(index, data);
    }

    private boolean isCurrent(ProjectionDevice projectionDevice) {
        return projectionDevice != null && device != null && connected
                && device.getDeviceId().equals(projectionDevice.getDeviceId());
    }

    private int nextCseq(String method) {
        pendingRequests.put(cseq, method);
        return cseq++;
    }

    private String uri() {
        return presentationUrl != null ? presentationUrl : "rtsp://" + device.getRemoteIpAddress() + "/hisight";
    }

    private boolean sendRequest(String request) {
        return netManager != null && netManager.sendRtspRequest(request);
    }

    private synchronized void closeSession() {
        if (mediaManager != null) {
            mediaManager.stop();
            mediaManager.release();
            mediaManager = null;
        }
        if (netManager != null) {
            netManager.closeSocket();
            netManager = null;
        }
        if (connected) {
            connected = false;
            callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_DISCONNECTED, device));
        }
        pendingRequests.clear();
        presentationUrl = null;
        mediaPort = -1;
    }

    private synchronized void onRequest(RtspMessage msg) {
        String method = msg.getFirstLine().split(" ")[0];
        Map<String, String> headers = msg.getHeaders();
        String response;
        if ("OPTIONS".equals(method)) {
            response = RtspEncoder.encapDefaultResponse(msg, "200 OK",
                    "Public: org.hisight, SETUP, TEARDOWN, PLAY, PAUSE, GET_PARAMETER, SET_PARAMETER", null);
        } else if ("GET_PARAMETER".equals(method)) {
            response = RtspEncoder.encapGetParamResponse(msg, "200 OK", capabilities.hasVtp(), capabilities);
        } else if ("SET_PARAMETER".equals(method)) {
            applyParameters(headers);
            response = RtspEncoder.encapCommonResponse(msg, "200 OK");
        } else {
            response = RtspEncoder.encapCommonResponse(msg, "501 Not Implemented");
        }
        sendRequest(response);
        String trigger = headers.get("his_trigger_method");
        if ("SETUP".equals(trigger)) {
            sendRequest(RtspEncoder.encapSetupRequest(nextCseq("SETUP"), uri(), 0));
        } else if ("PLAY".equals(trigger)) {
            sendRequest(RtspEncoder.encapPlayRequest(nextCseq("PLAY"), uri(), 0));
        } else if ("PAUSE".equals(trigger)) {
            sendRequest(RtspEncoder.encapPauseRequest(nextCseq("PAUSE"), uri()));
        } else if ("TEARDOWN".equals(trigger)) {
            sendRequest(RtspEncoder.encapTearDownRequest(nextCseq("TEARDOWN"), uri()));
            closeSession();
        }
    }

    /**
     * his_video_formats is "codecs C;fps F;...;width W;height H", as this sink writes it.
     */
    private void applyParameters(Map<String, String> headers) {
        String url = headers.get("his_presentation_url");
        if (url != null) {
            presentationUrl = url;
        }
        String formats = headers.get("his_video_formats");
        if (formats == null) {
            return;
        }
        Map<String, Integer> values = new HashMap<>();
        for (String item : formats.split(";")) {
            String[] pair = item.trim().split(" ");
            if (pair.length == 2) {
                values.put(pair[0], RtspMessage.parseIntSafe(pair[1]));
            }
        }
        Integer width = values.get("width");
        Integer height = values.get("height");
        Integer codecs = values.get("codecs");
        Integer fps = values.get("fps");
        capabilities.setMediaConfig(new MediaFormats(width != null ? width : capabilities.getWidth(),
                height != null ? height : capabilities.getHeight(), codecs != null ? codecs : capabilities.getCodecs(),
                fps != null ? fps : capabilities.getFps(), null));
    }

    private synchronized void onResponse(RtspMessage msg) {
        String cseqValue = msg.getHeaders().get("cseq");
        String method = cseqValue == null ? null : pendingRequests.remove(RtspMessage.parseIntSafe(cseqValue.trim()));
        if (method == null || msg.getStatusCode() != 200) {
            HiSightLog.error(TAG, "response to " + method + ": " + msg.getFirstLine());
            if ("OPTIONS".equals(method) && !connected) {
                callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_CONNECT_FAILED, device));
                closeSession();
            }
            return;
        }
        if ("OPTIONS".equals(method) && !connected) {
            connected = true;
            callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_CONNECTED, device));
        } else if ("SETUP".equals(method)) {
            String transport = msg.getHeaders().get("transport");
            int index = transport == null ? -1 : transport.indexOf("server_port=");
            if (index >= 0) {
                String port = transport.substring(index + "server_port=".length()).split("[;-]")[0];
                mediaPort = RtspMessage.parseIntSafe(port.trim());
            }
            sendRequest(RtspEncoder.encapPlayRequest(nextCseq("PLAY"), uri(), 0));
        } else if ("PLAY".equals(method) && mediaManager == null) {
            startMedia();
        }
    }

    private void startMedia() {
        if (capabilities.getMediaConfig() == null) {
            capabilities.setMediaConfig(new MediaFormats(capabilities.getWidth(), capabilities.getHeight(),
                    capabilities.getCodecs(), capabilities.getFps(), null));
        }
        mediaManager = new MediaManager(context, 0, sessionListener, callbacks);
        if (!mediaManager.start(device, mediaPort, capabilities, null)) {
            HiSightLog.error(TAG, "media start failed");
            mediaManager.stop();
            mediaManager.release();
            mediaManager = null;
            callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_CONNECT_FAILED, device));
            return;
        }
        mediaManager.play();
        if (surface != null) {
            mediaManager.setSurface(surface);
        }
        callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_MEDIA_STARTED, device));
    }

    /**
     * Session and media events of the one projection that the core runs.
     */
    private class SessionListener implements RtspCtlListener, MediaListener {
        @Override
        public void onConnected() {
            HiSightLog.info(TAG, "rtsp connected");
        }

        @Override
        public void onLocalReady(int localPort) {
            HiSightLog.debug(TAG, "rtsp local port " + localPort);
        }

        @Override
        public void onDisconnected() {
            closeSession();
        }

        @Override
        public void onRequest(RtspMessage msg) {
            HiSightCore.this.onRequest(msg);
        }

        @Override
        public void onResponse(RtspMessage msg) {
            HiSightCore.this.onResponse(msg);
        }

        @Override
        public void onKeepAlive(long timeoutMs) {
            synchronized (HiSightCore.this) {
                sendRequest(RtspEncoder.encapGetParameter(nextCseq("GET_PARAMETER"), capabilities.getScale()));
            }
        }

        @Override
        public void onConnectSuccess() {
            HiSightLog.info(TAG, "media connected");
        }

        @Override
        public void onConnectFail() {
            callbacks.notifyEvent(0, new ConnectionStatusEvent(EVENT_CONNECT_FAILED, device));
        }

        @Override
        public void onReceiveError() {
            HiSightLog.error(TAG, "media receive error");
        }

        @Override
        public void onReceiverStopped() {
            HiSightLog.info(TAG, "media receiver stopped");
        }

        @Override
        public void onRtpPacketLoss(int identifier, int oldRecvNumber, int currRecvNum) {
            HiSightLog.debug(TAG, "rtp loss " + identifier + ": " + oldRecvNumber + " -> " + currRecvNum);
        }

        @Override
        public void onSsrcError(int ssrcId, int defaultId) {
            HiSightLog.error(TAG, "ssrc " + ssrcId + " is not " + defaultId);
        }

        @Override
        public void onRecvCsrc(int[] csrcArray) {
            HiSightLog.debug(TAG, "csrc count " + csrcArray.length);
        }

        @Override
        public void onRecvHuaweiRtpExpand(int displayMode, int videoWidth, int videoHeight, int rotation,
                                          boolean navigationBarShowing) {
            HiSightLog.debug(TAG, "display " + displayMode + " " + videoWidth + "x" + videoHeight + " r" + rotation);
        }

        @Override
        public void onRecvPesExpand(byte[] expand) {
            HiSightLog.debug(TAG, "pes expand " + expand.length);
        }

        @Override
        public void onError(String error) {
            HiSightLog.error(TAG, "media error: " + error);
        }

        @Override
        public void onMediaEvent(int eventId, String json) {
            callbacks.notifyEvent(0, new Event(eventId));
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            HiSightLog.info(TAG, "video size " + width + "x" + height);
        }

        @Override
        public void setNetworkLevel(int level) {
            HiSightLog.info(TAG, "network level " + level);
        }
    }
}
