/*
 * Runs the receiving side of a WebRTC screen cast as a lazily created singleton: when the native
 * library is present, the constructor builds three PeerConnectionFactory variants, the ICE server
 * list, the signalling command table and a heartbeat thread. Signalling JSON from
 * WebSocketTransport goes into handleMessage, where room-info joins the room and peer-join,
 * pin-check and authorize admit a sender by PIN and device policy checks. Admitted senders are
 * recorded in peerNames and in the device list. onOfferFinished then creates a Peer in peers and
 * replies to the authorization, after which offer and candidate messages drive that Peer through
 * SignalCommand handlers, and the Peer's callbacks send its answer and ICE candidates back through
 * sendJsep. clearPeers and stopWebcast tear this shared state down and report webcastStatus to the
 * main service.
 */
package app.webcast;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * WebRtc Client
 */
public class WebRtcClient {

    /**
     * Live Peer per remote uid. Entries are added only in onOfferFinished and removed by
     * removePeer and clearPeers; the offer branch of handleMessage drops offers for a uid that has
     * no entry here.
     */
    HashMap<String, Peer> peers = new HashMap<String, Peer>();

    /**
     * Host callbacks for cast events; the int results of onPeerOffer and onAuthEvent are not read
     * by this class.
     */
    public interface WebCastListener {
        void onStreamAdded(String peerId, MediaStream mediaStream);

        void onPeerRemoved(String peerId);

        int onPeerOffer(String peerId, int webcastHardDecode);

        int onAuthEvent(String peerId);

        void onScreencastQuit(String peerId);
    }

    /**
     * Built once in the constructor; each Peer picks one from its decode mode and the
     * webcastVideoType config (see the Peer constructor).
     */
    private PeerConnectionFactory hardDecoderFactory, h264DecoderFactory, softDecoderFactory;
    /**
     * One EGL context shared by every encoder and decoder factory; it stays null when the native
     * library check fails.
     */
    private EglBase.Context eglBaseContext;
    private WebCastListener listener;
    /**
     * One STUN and one TURN entry, added in the constructor and handed to every Peer's
     * RTCConfiguration.
     */
    private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
    /**
     * Used both when creating each PeerConnection and when creating answers in
     * CreateAnswerCommand.
     */
    private MediaConstraints sdpConstraints = new MediaConstraints();
    /**
     * Maps a signalling method name to its handler; handleMessage looks up "offer" and "candidate"
     * here.
     */
    private HashMap<String, SignalCommand> commands;
    private static WebRtcClient instance;
    /**
     * False means the constructor returned early, so the EGL context, factories, command table and
     * heartbeat thread are never set up; isSoExists reports it.
     */
    private boolean soExists;
    /**
     * Started once from the constructor; since the class is a singleton, there is one heartbeat
     * per process unless instance is replaced.
     */
    HeartbeatThread heartbeatThread = null;
    /**
     * Re-entry guard for connect; it is cleared only when the network is missing or the socket
     * reports onClose.
     */
    boolean isConnecting = false;
    /**
     * Request ids passed to sendJoin and sendLeave respectively.
     */
    long createRoomId = 232323, stopRoomId = 232324;
    /**
     * selfUid is the peer name in the socket URL and in join, leave and keeplive requests. roomId
     * is restored from preferences, replaced by room-info and cleared by stopWebcast.
     */
    public String selfUid = "ft_ddp", roomId = "";
    /**
     * Initialised from config, then set to -1 when the network is unavailable, -4 on socket close
     * and 0 on stop, each reported through onWebCastStatusCallback.
     */
    public int webcastStatus = 0;

    private WebRtcClient() {
        // When the "checkWebcastSo" flag is off, the || short-circuits and the file is never
        // checked, so soExists is true.
        soExists = !BuiltConfig.z("checkWebcastSo") || new File(CtxUtil.getContext().getApplicationInfo().nativeLibraryDir + "/libjingle_peerconnection_so.so").exists();
        // Leaving here skips every setup step below, including the heartbeat thread.
        if (!soExists) {
            LogUtil.w(TAG, "WebRtcClient() failure, because: checkSoExists=false");
            return;
        }
        // Restores the last room id so the next connect reuses it in the URL.
        roomId = SpUtils.getString("WebCast_room_id", "");
        webcastStatus = BuiltConfig.i("webcastEnable");

        //Initialize EGL context required for HW acceleration.
        eglBaseContext = EglBase.create().getEglBaseContext();

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(CtxUtil.getContext())
                        .createInitializationOptions();
        // The global initialize must run before any factory is built; each
        // create*ConnectionFactory method also repeats it.
        PeerConnectionFactory.initialize(initializationOptions);
        /* Create hard decoding EGL connection mode */
        hardDecoderFactory = createHardDecoderConnectionFactory(eglBaseContext);
        /* Create H264 (hard decoding) EGL connection mode */
        h264DecoderFactory = createH264DecoderConnectionFactory(eglBaseContext);
        /* Create soft decoding EGL connection mode */
        softDecoderFactory = createSoftDecoderConnectionFactory(eglBaseContext);

        // Handlers are registered by signalling method name; handleMessage passes each one the
        // nested "jsep" object.
        commands = new HashMap<String, SignalCommand>();
        commands.put("offer", new CreateAnswerCommand());
        commands.put("answer", new SetRemoteSdpCommand());
        commands.put("candidate", new AddIceCandidateCommand());

        /* 服务器们的信息 */
        PeerConnection.IceServer stunServer = new PeerConnection.IceServer("stun:cast.example:3478",
                "TURN_USERNAME",
                "TURN_PASSWORD");
        PeerConnection.IceServer turnServer = new PeerConnection.IceServer("turn:cast.example:3478",
                "TURN_USERNAME",
                "TURN_PASSWORD");
        // Order matters only as list order; both entries are used by every Peer.
        iceServers.add(stunServer);
        iceServers.add(turnServer);

        // Ask to receive both audio and video so the answer accepts the sender's media.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // Optional constraint enabling DTLS-SRTP key agreement.
        sdpConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        // The field starts null, so this runs once per instance.
        if (heartbeatThread == null) {
            heartbeatThread = new HeartbeatThread();
            heartbeatThread.start();
        }
    }

    /**
     * Tears down all senders: named devices are removed from the ball service first, then each
     * Peer gets a stop notice (when a screen exists for it) and is closed, and finally the socket
     * is closed. Called from stopWebcast and from the socket's onClose.
     */
    private void clearPeers() {
        if (peerNames.size() > 0) {
            for (String uid : peerNames.keySet()) {
                moduleApi.ballServiceApi.removeDeviceOfIp(uid, 14);
            }
        }
        peerNames.clear();
        // notifyWebStop may already remove and close the peer, so a copy is walked.
        Iterator<Map.Entry<String, Peer>> iterator1 = new HashMap<String, Peer>(peers).entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, Peer> entry = iterator1.next();
            String ip = entry.getKey();
            // A stop notice is sent only for uids that currently have a screen.
            if (moduleApi.wmServiceApi.getScreenByIpTemp(ip) != null) {
                moduleApi.webCastServiceApi.notifyWebStop(ip, 4);
            }
            // remove returns null when notifyWebStop has already taken the entry out, so close
            // runs only for peers this loop still owns and none is closed twice here.
            if (peers.remove(ip) != null) {
                entry.getValue().close();
            }
        }
        peers.clear();
        // The socket is closed last, after every Peer has been handled.
        WebSocketTransport.getInstance().close2();
    }

    /* 根据 Web 请求，创建 Peer */
    public void onOfferFinished(String peerId, int result, int webcastHardDecode) {
        // Completes an authorization: result 1 registers the device under the name stored in
        // peerNames, creates a Peer with the given decode mode and sends a positive authorize; any
        // other result sends a refusal and creates nothing.
        Log.d(TAG, "handleOfferFinished() uid  = " + peerId + ", result = " + result + ", decoderType = " + webcastHardDecode);
        if (result == 1) {
            addDevice(peerId, peerNames.get(peerId));
            Log.d(TAG, "addPeer -- id = " + peerId + ", decoderType = " + webcastHardDecode);
            // The Peer is stored before the positive reply is sent, so an offer arriving after the
            // reply finds it in peers.
            Peer peer = new Peer(peerId, webcastHardDecode);
            peers.put(peerId, peer);
            // The request id comes from nextRandomId, a value from 0 to 9999.
            WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), peerId, true);
        } else {
            WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), peerId, false);
        }
    }

    /* 处理收到的 WebSocket 信令消息 */
    public void handleMessage(JSONObject dataObjec) {
        // Dispatches on the "method" field. Any required key that is missing throws JSONException,
        // which is caught below and only printed, so a malformed message is ignored at whatever
        // point it failed.
        try {
            String method = dataObjec.getString("method");
            Log.d(TAG, "handleMessage 111 -- method = " + method);

            // peer-join carries data.uid and data.info.name.
            if (method.equals("peer-join")) {
                /*  Web 发起有效请求 */                                                                                                                 //步骤 01
                JSONObject _data = dataObjec.getJSONObject("data");
                String uid = _data.getString("uid");
                JSONObject _info = _data.getJSONObject("info");
                String name = _info.getString("name");

                String PIN = UserConfig.getPlatformPINCode();
                // With no PIN configured, the sender is registered right away and a fixed code is
                // sent. With a PIN, registration waits for a passing pin-check.
                if (TextUtils.isEmpty(PIN)) {
                    PIN = "000000";
                    peerNames.put(uid, name);
                    addDevice(uid, name);
                }
                /* PIN */
                WebSocketTransport.getInstance().sendPeerAdd(roomId, nextRandomId(), uid, PIN);

            } else if (method.equals("pin-check")) {                                                                                     //步骤 02
                // pin-check carries uid, the PIN the sender typed (pinid) and name.
                JSONObject _data = dataObjec.getJSONObject("data");
                String uid = _data.getString("uid");
                String pinFromServer = _data.getString("pinid");
                String name = _data.getString("name");

                String PIN = UserConfig.getPlatformPINCode();

                Log.d(TAG, "handleMessage 111 -- method = " + method + ", uid = " + uid);
                // The comparison ignores case. Its result is sent back either way, but the device
                // is registered only when it passed and the name is non-empty.
                boolean pass = PIN.equalsIgnoreCase(pinFromServer);
                WebSocketTransport.getInstance().sendPinCheck(roomId, nextRandomId(), uid, pass);

                if (pass && !TextUtils.isEmpty(name)) {
                    peerNames.put(uid, name);
                    addDevice(uid, name);
                }
            } else if (method.equals("authorize")) {                                                                                //步骤03
                /* Web 发起有效请求 */
                JSONObject data = dataObjec.getJSONObject("data");
                String uid = data.getString("uid");
                String name = data.getString("name");

                // Authorization gates, each of which refuses and returns: file sharing in
                // progress, device not activated, activated split count below config, non-zero
                // lock-mode code, or persisted disable_cast equal to 1.
                boolean isFileSharing = moduleApi.mainServiceApi.isFileSharing();
                if (isFileSharing) {
                    LogUtil.i(TAG, "proc webcast authorize failed, isFileSharing=" + isFileSharing);
                    /* 拒绝请求 */
                    WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    return;
                }

                if (!moduleApi.registServiceApi.isActivated()) {
                    LogUtil.i(TAG, "proc webcast authorize failed, cause by not actived !!");
                    /* 拒绝请求 */
                    WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    return;
                }
                // Example: with webCastScreenSplitNum 4 and an activated split number of 2, 2 < 4,
                // so the sender is refused.
                int splitNum = BuiltConfig.i("webCastScreenSplitNum");
                if (moduleApi.registServiceApi.getActivatedScreenSplitNum(0) < splitNum)
                {
                    LogUtil.i(TAG, "proc webcast authorize failed, cause by getActivatedScreenSplitNum < " + splitNum);
                    /* 拒绝请求 */
                    WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    // Only this gate also stops the whole cast, which leaves the room and clears
                    // every peer, not just this uid.
                    stopWebcast();
                    return;
                }
                int callCode = moduleApi.ballServiceApi.checkLockedPlayPermit(uid, 0);
                if (callCode != 0) {
                    LogUtil.e(TAG, "proc webcast authorize failed, cause by: RST0_LOCK_MODE, callCode=" + callCode);
                    /* 拒绝请求 */
                    WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    return;
                }

                int disable_cast = PersistUtil.get("disable_cast", 0);
                LogUtil.i(TAG, "proc webcast failed disable_cast=" + disable_cast);
                if (disable_cast == 1) {
                    LogUtil.e(TAG, "proc webcast failed failed, cause by: disable_cast=1");
                    /* 拒绝请求 */
                    WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    return;
                }
                // All gates passed: the sender is registered before any decision on playing.
                peerNames.put(uid, name);
                addDevice(uid, name);
                // With support_play_auth at 1, a wait view is shown. Otherwise the listener is
                // asked. No reply is sent here on either path; onOfferFinished sends it with the
                // final result.
                int playAuthorizeMode = PersistUtil.get("support_play_auth", 0);
                if (playAuthorizeMode == 1) {
                    moduleApi.ballServiceApi.showPlayAuthWaitView(uid, 8);

                } else {
                    LogUtil.e(TAG, new StringBuilder().append("proc webcast authorize success, webCastEventListener == null is ").append(listener == null).toString());
                    if (listener != null) {
                        LogUtil.e(TAG, "proc webcast authorize success, call webCastEventListener.onAuthEvent");
                        listener.onAuthEvent(uid);

                    } else {
                        // Without a listener, nothing could start the Peer, so the sender is
                        // refused.
                        LogUtil.e(TAG, "proc webcast authorize failed, cause by: webCastEventListener is NULL !!");
                        /* 拒绝请求 */
                        WebSocketTransport.getInstance().sendAuthorize(roomId, nextRandomId(), uid, false);
                    }
                }

            } else if (method.equals("screencast-quit")) { //关闭投屏但依然连接中
                // screencast-quit only notifies the listener; the Peer, name and device entry
                // remain.
                JSONObject _data = dataObjec.getJSONObject("data");
                String uid = _data.getString("uid");
                LogUtil.i(TAG, "proc webcast " + method + " \uff0c form uid = " + uid);
                if (listener != null) {
                    listener.onScreencastQuit(uid);
                }

            } else if (method.equals("peer-leave")) {                                                                                    // leave the room.

                // peer-leave drops the name and device and notifies the listener; the Peer itself
                // is closed only via removePeer or clearPeers.
                JSONObject data = dataObjec.getJSONObject("data");
                String uid = data.getString("uid");
                peerNames.remove(uid);
                moduleApi.ballServiceApi.removeDeviceOfIp(uid, 14);

                LogUtil.i(TAG, "proc webcast " + method + " \uff0c form uid = " + uid);
                if (listener != null)
                    listener.onPeerRemoved(uid);


            } else if (method.equals("offer")) {

                // Offers are nested as data.data. uid uses optString, so it is empty when missing,
                // while rid and jsep are required.
                JSONObject data = dataObjec.getJSONObject("data");
                JSONObject data2 = data.getJSONObject("data");
                String uid = data.optString("uid");
                String roomId = data2.getString("rid");

                JSONObject jsep = data2.getJSONObject("jsep");
                // An offer from a uid without a Peer (one not yet accepted through
                // onOfferFinished) is dropped.
                if (peers.get(uid) == null) {
                    Log.d(TAG, "handleMessage -- offer for unknown peer, uid = " + uid);
                    return;
                }
                // The listener learns the Peer's decode mode before the answer is built.
                if (method.equals("offer") && listener != null) {
                    listener.onPeerOffer(uid, peers.get(uid).webcastHardDecode);
                }
                // Runs CreateAnswerCommand with the jsep object holding type and sdp.
                commands.get(method).execute(uid, jsep);


            } else if (method.equals("candidate")) {

                // Same nesting as offer. AddIceCandidateCommand itself ignores unknown uids.
                JSONObject data = dataObjec.getJSONObject("data");
                JSONObject data2 = data.getJSONObject("data");
                String uid = data.optString("uid");
                String roomId = data2.getString("rid");

                JSONObject jsep = data2.getJSONObject("jsep");
                if (method.equals("offer") && listener != null) {
                    listener.onPeerOffer(uid, peers.get(uid).webcastHardDecode);
                }
                commands.get(method).execute(uid, jsep);

            } else if (method.equals("room-info")) {

                // The server assigns the room: its rid is stored in the field, then a join request
                // is sent with selfUid.
                JSONObject data = dataObjec.getJSONObject("data");
                String requestToJoin = data.getString("uid");
                roomId = data.getString("rid");
                WebSocketTransport.getInstance().sendJoin(roomId, createRoomId, selfUid);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the socket URL as the configured server URL + "/ws?rid=" + roomId + "&peer=" +
     * selfUid; with an empty roomId the rid parameter is empty.
     */
    public void connect() {
        if (isConnecting) {
            Log.d(TAG, "Do not connect cause isConnecting = " + isConnecting);
            return;
        }
        Log.d(TAG, "Start connect, isConnecting = " + isConnecting);

        String url = ShareConfig.get_webCastServerUrl() +
                "/ws?rid=" + roomId +
                "&peer=" + selfUid;
        WebSocketTransport.getInstance().url = url;  // Setting remote WebSocket address.
        // Set before the worker starts, so a second call made in the meantime returns at once.
        isConnecting = true;

        // Network checking and connecting run off the calling thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // No network: the guard is reset so connect can be retried, and status -1 is
                // reported.
                if (!CommUtil.isNetworkAvailable(CtxUtil.getContext())) {
                    LogUtil.d(TAG, "createRoom : but network is not connected! ");
                    isConnecting = false;
                    WebRtcClient.getInstance().webcastStatus = -1;
                    moduleApi.mainServiceApi.onWebCastStatusCallback(WebRtcClient.getInstance().webcastStatus, WebRtcClient.getInstance().roomId);
                    return;
                }
                // isConnecting stays true for as long as the socket is open; only onClose clears
                // it.
                WebSocketTransport.getInstance().connect2(new BaseTransport.StatusListener() {

                    @Override
                    public void onClose() {
                        isConnecting = false;
                        Log.d(TAG, "WebSocketTransport -- onClose() ");

                        // On close, all peers are torn down and status -4 is reported with the
                        // current roomId.
                        clearPeers();
                        webcastStatus = -4;
                        moduleApi.mainServiceApi.onWebCastStatusCallback(webcastStatus, roomId);
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Read reflectively from ApiManager's static "moduleApi" field. As a field initializer it runs
     * before the constructor body.
     */
    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Resets the uid's newzk support flag to 0 and adds or refreshes the device with the current
     * uptime; calling it again for the same uid refreshes that entry.
     */
    private void addDevice(String uid, String name) {
        ShareConfig.set_sender_support_newzk_map(uid, 0);
        moduleApi.ballServiceApi.addOrRefreshDevice(uid, name, 0, 14, SystemClock.uptimeMillis());
    }

    /**
     * Passed as the third DefaultVideoEncoderFactory argument, which in the WebRTC library is the
     * H.264 High Profile switch.
     */
    private static final boolean VIDEO_FLEXFEC_ENABLED = true;
    public static final String TAG = "c.d.q.a.new";

    /**
     * Returns null when the native library check failed in the constructor.
     */
    public EglBase.Context getEglBaseContext2() {
        return eglBaseContext;
    }

    /**
     * One remote sender's PeerConnection, acting as the observer for both its SDP operations and
     * its connection events; socketId is the sender's uid.
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {
        private PeerConnection connection;
        private String socketId;
        private int webcastHardDecode;

        public Peer(String id, int webcastHardDecode) {
            Log.d(TAG + "_Peer", "new Peer: id  = " + id + ", decoderType = " + webcastHardDecode + ", webcastVideoType = " + BuiltConfig.i("webcastVideoType"));
            // TCP candidates are off, all media shares one bundled transport with RTCP muxed,
            // candidates keep being gathered, and Unified Plan SDP is used.
            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            // Use ECDSA encryption.
            rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

            // Mode 0 selects the hard factory, or the H264 factory when webcastVideoType is 1; any
            // non-zero mode selects the soft factory. Example: mode 0 with type 2 gives
            // hardDecoderFactory.
            this.connection = ((webcastHardDecode == 0) ? (BuiltConfig.i("webcastVideoType") != 1 ? WebRtcClient.this.hardDecoderFactory : WebRtcClient.this.h264DecoderFactory) : WebRtcClient.this.softDecoderFactory)
                    .createPeerConnection(rtcConfig, sdpConstraints, this);
            this.socketId = id;
            this.webcastHardDecode = webcastHardDecode;
        }

        @Override
        public void onSetSuccess() {
            Log.d(TAG + "_Peer", "onSetSuccess");
        }

        @Override
        public void onCreateFailure(String s) {
            Log.d(TAG + "_Peer", "onCreateFailure -- " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.d(TAG + "_Peer", "onSetFailure -- " + s);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(TAG + "_Peer", "onIceConnectionReceivingChange");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d(TAG + "_Peer", "onDataChannel ");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.d(TAG + "_Peer", "onAddTrack ");
        }

        /**
         * Called when createAnswer succeeds: the answer becomes the local description, then its
         * type and sdp are sent with the canonical type (e.g. "answer") as the jsep method.
         */
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            Log.d(TAG + "_Peer", "-- onCreateSuccess  sdp = \n" + sdp.description);
            try {
                // setLocalDescription completes asynchronously; the jsep below is sent without
                // waiting for onSetSuccess.
                this.connection.setLocalDescription(this, sdp);

                JSONObject createOfferData = new JSONObject();
                createOfferData.put("type", sdp.type.canonicalForm());
                createOfferData.put("sdp", sdp.description);

                sendJsep(socketId, sdp.type.canonicalForm(), createOfferData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            Log.d(TAG + "_Peer", "onIceCandidatesRemoved");
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
            Log.d(TAG + "_Peer", "onIceGatheringChange");
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
            Log.d(TAG + "_Peer", "onSignalingChange");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.d(TAG + "_Peer", "onIceConnectionChange : " + iceConnectionState);
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            // Hands the received stream to the listener keyed by the sender's uid.
            Log.d(TAG + "_Peer", " -- onAddStream -- peerId = " + this.socketId + ", mediaStream = " + mediaStream.toString());
            if (listener != null) {
                listener.onStreamAdded(this.socketId, mediaStream);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d(TAG + "_Peer", "onRemoveStream " + mediaStream.getId());
            // A removed stream is reported as the whole peer being removed.
            if (listener != null)
                listener.onPeerRemoved(this.socketId);
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d(TAG + "_Peer", "onRenegotiationNeeded ");
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            Log.d(TAG + "_Peer", "onIceCandidate");
            try {
                // The keys id, label and candidate match the ones AddIceCandidateCommand reads
                // from incoming candidates.
                JSONObject candidateData = new JSONObject();
                candidateData.put("tye", "candidate");
                candidateData.put("label", candidate.sdpMLineIndex);
                candidateData.put("id", candidate.sdpMid);
                candidateData.put("candidate", candidate.sdp);

                JSONObject candidates = new JSONObject();
                // Local candidates are sent as "trickle" jseps, one per callback.
                candidates.put("type", "trickle");
                candidates.put("candidate", candidateData);
                sendJsep(socketId, "trickle", candidates);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Closes and then disposes the native connection; any exception during teardown is
         * swallowed.
         */
        public void close() {
            if (this.connection != null) {
                try {
                    this.connection.close();
                    this.connection.dispose();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Handler for one signalling method; a JSONException propagates to handleMessage's catch.
     */
    private interface SignalCommand {
        void execute(String peerId, JSONObject payload) throws JSONException;
    }

    private class CreateAnswerCommand implements SignalCommand {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "CreateAnswerCommand -- peerId = " + peerId + ", playload  = " + payload.toString());
            Peer peer = peers.get(peerId);

            // The type string is parsed through its canonical form, e.g. "offer" gives Type.OFFER.
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(payload.getString("type")), payload.getString("sdp"));
            Log.d(TAG, "CreateAnswerCommand -- sdp = " + sdp.description);

            // Both calls are asynchronous and report to the same Peer; the answer arrives in
            // Peer.onCreateSuccess.
            peer.connection.setRemoteDescription(peer, sdp);
            peer.connection.createAnswer(peer, sdpConstraints);
        }
    }

    private class SetRemoteSdpCommand implements SignalCommand {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "SetRemoteSDPCommand -- peerId = " + peerId + ", playload  = " + payload.toString());
            Peer peer = peers.get(peerId);
            // Applies a remote answer only; no local description is created.
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(payload.getString("type")), payload.getString("sdp"));
            peer.connection.setRemoteDescription(peer, sdp);
        }
    }

    private class AddIceCandidateCommand implements SignalCommand {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "AddIceCandidateCommand -- peerId = " + peerId + ", playload  = " + payload.toString());
            JSONObject candidateJson = payload.getJSONObject("candidate");
            Peer peer = peers.get(peerId);
            // Candidates for an unknown uid are ignored.
            if (peer == null) {
                return;
            }
            PeerConnection peerConnection = peer.connection;
            // Candidates that arrive before the remote description is set are discarded, not
            // queued.
            if (peerConnection.getRemoteDescription() != null) {
                // IceCandidate takes (sdpMid, sdpMLineIndex, sdp), filled from the id, label and
                // candidate keys.
                IceCandidate candidate = new IceCandidate(candidateJson.getString("id"), candidateJson.getInt("label"), candidateJson.getString("candidate"));
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    /**
     * 向服务端发送 jsep
     *
     * @param remoteUid
     * @param method    jsep is either `offer` or `answer` or `trickle`
     * @param playload
     * @throws JSONException
     */
    public void sendJsep(String remoteUid, String method, JSONObject playload) throws JSONException {
        // Envelope: request flag, method, a fixed id, and data holding rid, remoteuid, a fixed
        // appid, the jsep payload and media info declaring h264 video plus audio.
        JSONObject jsepJson = new JSONObject();
        jsepJson.put("request", true);
        jsepJson.put("method", method);
        jsepJson.put("id", 232328);

        JSONObject jsepJsonData = new JSONObject();
        // Uses the current roomId field, so jseps sent after stopWebcast carry an empty rid.
        jsepJsonData.put("rid", roomId);
        jsepJsonData.put("remoteuid", remoteUid);
        jsepJsonData.put("appid", "123456789");

        jsepJsonData.put("jsep", playload);

        JSONObject jsepJsonDataMInfo = new JSONObject();
        jsepJsonDataMInfo.put("codec", "h264");
        jsepJsonDataMInfo.put("video", true);
        jsepJsonDataMInfo.put("audio", true);
        jsepJsonData.put("minfo", jsepJsonDataMInfo);

        jsepJson.put("data", jsepJsonData);
        WebSocketTransport.getInstance().send(jsepJson);
    }

    public void removePeer(String id) {
        // Closes and forgets one Peer; an unknown id does nothing. Names and devices are not
        // touched here.
        Log.d(TAG, "removePeer-- id = " + id);
        Peer peer = peers.get(id);
        if (peer == null) {
            return;
        }
        peer.close();
        peers.remove(peer.socketId);
    }

    /**
     * Display name per admitted uid, written on each admission path and read by onOfferFinished;
     * clearPeers removes their devices before clearing it.
     */
    private HashMap<String, String> peerNames = new HashMap<>();

    /**
     * 创建单例
     */
    public static WebRtcClient getInstance() {
        // The first call runs the constructor, which does the library check and all factory setup.
        if (instance == null) {
            instance = new WebRtcClient();
        }
        return instance;
    }

    public void setListener(WebCastListener listener) {
        // Passing null turns off every callback and makes authorize requests refuse.
        this.listener = listener;
    }

    /**
     * 软解码工厂
     *
     * @param eglContext
     * @return 软解码
     */
    private PeerConnectionFactory createSoftDecoderConnectionFactory(EglBase.Context eglContext) {
        // Differs from the other two builders only in its video decoder factory. Each builder
        // creates its own audio device module.
        Log.d(TAG, "createSoftDecoderConnectionFactory-- peer.size =  " + peers.size());
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(CtxUtil.getContext())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);


        //创建 VideoEncoderFactory 编码工程
        final VideoEncoderFactory encoderFactory =
                new DefaultVideoEncoderFactory(eglContext, true, VIDEO_FLEXFEC_ENABLED);

        // The decoder is the one point that sets this factory apart.
        final VideoDecoderFactory decoderFactory = new CombinedDecoderFactory(eglContext);

        AudioDeviceModule audioDeviceModule =
                JavaAudioDeviceModule.builder(CtxUtil.getContext())
                        .createAudioDeviceModule();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        PeerConnectionFactory softDecoderFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        return softDecoderFactory;
    }

    /**
     * 硬件解码工厂
     *
     * @return 硬解码
     */
    private PeerConnectionFactory createHardDecoderConnectionFactory(EglBase.Context eglContext) {
        // Uses the library's default decoder factory bound to the shared EGL context.
        Log.d(TAG, "createHardDecoderConnectionFactory-- peer.size =  " + peers.size());
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(CtxUtil.getContext())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        //创建 VideoEncoderFactory 编码工程
        final VideoEncoderFactory encoderFactory =
                new DefaultVideoEncoderFactory(eglContext, true, VIDEO_FLEXFEC_ENABLED);
        final VideoDecoderFactory decoderFactory =
                new DefaultVideoDecoderFactory(eglContext);


        AudioDeviceModule audioDeviceModule =
                JavaAudioDeviceModule.builder(CtxUtil.getContext())
                        .createAudioDeviceModule();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        PeerConnectionFactory hardDecoderFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        return hardDecoderFactory;
    }

    /**
     * H264 硬件解码工厂
     *
     * @param eglContext
     * @return
     */
    private PeerConnectionFactory createH264DecoderConnectionFactory(EglBase.Context eglContext) {
        // Uses H264DecoderFactory as the decoder factory.
        Log.d(TAG, "createH264DecoderConnectionFactory-- peer.size =  " + peers.size());
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(CtxUtil.getContext())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        //创建 VideoEncoderFactory 编码工程
        final VideoEncoderFactory encoderFactory =
                new DefaultVideoEncoderFactory(eglContext, true, VIDEO_FLEXFEC_ENABLED);
        final VideoDecoderFactory decoderFactory =
                new H264DecoderFactory(eglContext);

        AudioDeviceModule audioDeviceModule = JavaAudioDeviceModule.builder(CtxUtil.getContext())
                .createAudioDeviceModule();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        PeerConnectionFactory h264DecoderFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        return h264DecoderFactory;
    }

    public long nextRandomId() {
        // Returns a value from 0 to 9999 inclusive from a new Random on each call, so ids can
        // repeat.
        Random r = new Random();
        int n = r.nextInt(10000);
        return n;
    }

    public boolean isSoExists() {
        return soExists;
    }

    /*
     * 离开房间并清理所有 Peer
     */
    public void stopWebcast() {

        // Order matters: leave is sent while roomId is still set, then peers and the socket are
        // torn down, then the room is cleared.
        String selfUid = WebRtcClient.getInstance().selfUid;
        String otherRid = WebRtcClient.getInstance().roomId;
        WebSocketTransport.getInstance().sendLeave(otherRid, stopRoomId, selfUid);
        clearPeers();
        // Only the in-memory room is cleared; the stored preference is not changed here.
        WebRtcClient.getInstance().roomId = "";
        webcastStatus = 0;
        // Reports status 0 with the now-empty roomId.
        moduleApi.mainServiceApi.onWebCastStatusCallback(webcastStatus, roomId);
    }


    /**
     * Keepalive loop: while running is true it blocks in wait() until notified on this thread
     * object, then sends keeplive if a room is set, then sleeps. An interrupt during wait or sleep
     * ends the loop.
     */
    class HeartbeatThread extends Thread {
        boolean running = true;

        @Override
        public void run() {
            setName("WebHeartbeatThread");
            LogUtil.i(TAG, "WebHeartbeatThread() enter, name=" + this.getName());

            while (!Thread.interrupted()) {

                synchronized (this) {
                    if (running) {
                        try {
                            LogUtil.d(TAG, "WebHeartbeatThread.run() before wait()");
                            wait();
                            LogUtil.d(TAG, "WebHeartbeatThread.run() after wait()");

                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                // keeplive is sent only while both a room and a self uid are set.
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(selfUid)) {
                    // keeplive 心跳消息
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        data.put("rid", roomId);
                        data.put("appid", "123456789");
                        data.put("selfuid", selfUid);

                        json.put("request", true);
                        json.put("id", 242424L);
                        json.put("method", "keeplive");
                        json.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebSocketTransport.getInstance().send(json);
                }
                try {
                    // Paces keeplive messages at 5000 ms, i.e. at most one every 5 seconds.
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i(TAG, "WebHeartbeatThread() exit, name=" + this.getName());
        }

    }
}
