/*
 * Runs screen casting over WebRTC by joining WebRtcClient room events to a command bus whose play
 * (1001) and stop (1002) commands come back into procTask. A play flows from onAuthEvent or
 * handleIpEvent through procWebCastPlay2, which reserves a screen and answers the offer, then
 * onPeerOffer calls displayScreen2 to promote the reserved screen fields. A per-peer one-slot
 * queue lets onStreamAdded wait for displayScreen2 before it attaches the video track to the
 * screen's surface view. Stops come from peer-left and cast-quit events through notifySenderStop8,
 * which drops repeats within 2 s, and then through procWebCastStop2.
 */
package app.webcast2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.text.LogMessages;
import app.webcast.WebRtcClient;
import app.webcast.WebSocketTransport;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.ReflectUtil;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;

/**
 * Holds the per-peer maps and two locks that every path below shares; the play steps hold playLock
 * and the stop step holds stopLock, so a stop is not blocked by a play in progress.
 */
public class WebCastService {

    /**
     * Every method goes through this object to reach the window, player, UI and bus services.
     */
    private ModuleApi moduleApi;
    /**
     * Held by procWebCastPlay2 and displayScreen2, so one peer's screen reservation cannot
     * interleave with another peer's promotion of its screen fields.
     */
    private ReentrantLock playLock;
    /**
     * Held for the whole of procWebCastStop2, so stop commands run one at a time.
     */
    private ReentrantLock stopLock;
    /**
     * Static and shared by every instance, keyed by peer id and kept in insertion order; a stream
     * is stored only if it has at least one video track, and it is removed when its screen is torn
     * down.
     */
    public static Map<String, MediaStream> mediaStreams = Collections.synchronizedMap(new LinkedHashMap<String, MediaStream>());
    /**
     * Handoff slots keyed by peer id: procWebCastPlay2 creates one, displayScreen2 fills it and
     * onStreamAdded consumes and removes it.
     */
    Map<String, BlockingQueue<String>> surfaceQueues = Collections.synchronizedMap(new HashMap<String, BlockingQueue<String>>());
    /**
     * Uptime in milliseconds of the last accepted stop for each peer; notifySenderStop8 reads it
     * to drop repeated stops.
     */
    Map<String, Long> lastStopTimes = Collections.synchronizedMap(new HashMap<String, Long>());
    int autoCreateCount = 0;

    /**
     * Reads moduleApi reflectively from ApiManager's static field "moduleApi", so that field must
     * be set before this service is built.
     */
    public WebCastService() {
        this.playLock = new ReentrantLock();
        this.stopLock = new ReentrantLock();
        this.moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    }

    /**
     * Runs commands that receiveBus hands back. The stop type is cmdInfo.obj unboxed as an
     * Integer, which notifySenderStop8 supplies as its isKick argument.
     */
    private ProcTaskApi procTask = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            // Any other command id is ignored, and the result is 0 in every case.
            switch (cmdInfo.cmdId) {
                case 1001:
                    procWebCastPlay2(WebCastService.this, cmdInfo.ip, 0);
                    break;
                case 1002:
                    procWebCastStop2(WebCastService.this, cmdInfo.ip, (Integer) cmdInfo.obj);
                    break;
            }
            return 0;
        }
    };

    /**
     * Receives WebRtcClient room callbacks once createRoom2 registers it; no callback here blocks
     * except onStreamAdded.
     */
    WebRtcClient.WebCastListener roomListener = new WebRtcClient.WebCastListener() {

        @Override
        public int onAuthEvent(String peerId) {
            LogMessages.logInfoStrings("onAuthEvent, peerId =",peerId,"WebCastServiceTask");
            // Goes through the bus, not straight to procWebCastPlay2, so the play runs when
            // procTask is executed with command 1001.
            return moduleApi.procServiceApi.receiveBus(1001, 0, peerId, 0, null, 0, procTask, null);
        }

        @Override
        public void onStreamAdded(String peerId, MediaStream stream) {
            // A stream with only audio is never stored, so no sink can later be attached for that
            // peer.
            if (stream.videoTracks.size() > 0) {
                mediaStreams.put(peerId, stream);
            }
            if (stream.audioTracks.size() > 0) {
                // Mutes the first incoming audio track; only the video is rendered.
                stream.audioTracks.get(0).setEnabled(false);
            }

            // The queue exists only between procWebCastPlay2 and here; when there is none, the
            // stream is stored but no sink is attached in this method.
            BlockingQueue<String> surfaceQueue = surfaceQueues.get(peerId);
            if (surfaceQueue != null) {
                try {
                    // Wait until displayScreen() has prepared the surface for this peer
                    String res = surfaceQueue.poll(5L, TimeUnit.SECONDS);
                    // Removed whether the wait succeeded or timed out, so a late offer from
                    // displayScreen2 finds no queue and does nothing.
                    surfaceQueues.remove(peerId);
                    // poll returns null after the 5 s timeout, which isEmpty treats as empty, so
                    // the failure is only logged.
                    if(TextUtils.isEmpty(res)){
                        LogUtil.i("WebCastServiceTask","onAddStreamEvent() ERROR: surfaceBlockingQueue.poll get nothing,   peerId =" + peerId);
                    }else{
                        Screen screen = moduleApi.wmServiceApi.getScreenByIp(peerId);
                        if(screen != null){
                            LogUtil.i("WebCastServiceTask","onAddStreamEvent()  addSink to WebCastSurfaceView   peerId =" + peerId);
                            // The stream is looked up by the screen's current ip, which
                            // displayScreen2 has just set to this peer id.
                            MediaStream mediaStream = mediaStreams.get(screen.getIp());
                            if (mediaStream != null) {
                                mediaStream.videoTracks.get(0).addSink((WebCastSurfaceView) screen.getWebCastSurfaceView());
                            }
                        }else{
                            LogUtil.i("WebCastServiceTask","onAddStreamEvent() ERROR: screen is NULL,  something is wrong !! peerId =" + peerId);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPeerRemoved(String peerId) {
            LogMessages.logInfoStrings("onPeerLeaveEvent(): peerId =", peerId, "WebCastServiceTask");
            // Leaving the room and quitting the cast are handled the same way, as a non-kick stop,
            // so the peer is not sent a kick request.
            notifySenderStop8(peerId, 0);
        }

        @Override
        public void onScreencastQuit(String peerId) {
            LogMessages.logInfoStrings("onCastStopEvent():  peerId =", peerId, "WebCastServiceTask");
            notifySenderStop8(peerId, 0);
        }

        @Override
        public int onPeerOffer(String peerId, int drType) {
            LogMessages.logInfoMixed("onCastStopEvent(): peerId =", peerId, ", drType = ",drType,"WebCastServiceTask");
            // Always returns 0; the playMode passed on is always 0.
            displayScreen2(WebCastService.this, peerId, 0, drType);
            return 0;
        }
    };

    /**
     * Moves a screen that procWebCastPlay2 reserved from its temp fields to its live fields, first
     * tearing down whatever that screen was already playing. It ends by filling the peer's queue
     * so that onStreamAdded can attach the video.
     */
    static void displayScreen2(final WebCastService d, final String ip, final int playMode, final int drType) {
        d.playLock.lock();
        try {
        int[] outInfo = new int[1];
        // Looks up the screen by the temp ip that procWebCastPlay2 stored, not by the live ip.
        Screen screen = d.moduleApi.wmServiceApi.getScreenByIpTemp(ip);
        LogUtil.i("WebCastServiceTask", "displayScreen()  enter,  peerId =" + ip + ", screen = " + screen.toString());
        LogUtil.i("WebCastServiceTask", "displayScreen() to get WebCastSurfaceView , peerId =" + ip);
        int[] port = new int[2];
        // Device type 14 is the same value procWebCastPlay2 writes with setDevTypeTemp; the
        // returned surface is kept as temp and then cleared from the live field further down.
        screen.setSurfaceTemp(d.moduleApi.mainServiceApi.onScreenPlay(ip, 14, playMode, "", port, outInfo));
        // Status 1 means the screen is already playing, so the old session must be released before
        // it is overwritten.
        if (screen.getStatus() == 1) {
            int oldDrType = screen.getDrType();
            // Only drTypes 0 and 1 are handed back to PlayConfig; -1 means no render path was
            // held.
            if ((oldDrType == 0) || (oldDrType == 1)) {
                LogUtil.i("WebCastServiceTask", "displayScreen() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped=" + oldDrType + ", drType=" + drType);
                PlayConfig.releaseDrType(oldDrType);
            }

            if (oldDrType != -1) {
                // The player code picks the teardown: 1 stops the ijk URL playback, 0 stops the
                // media engine by screen id, and 2 detaches the old WebRTC track from the surface
                // view, clears and releases the view, and drops the stored stream.
                if (screen.getMediaPlayer() == 1L) {
                    LogMessages.logInfoConcat("displayScreen() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=",oldDrType,"WebCastServiceTask");
                    d.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
                } else if (screen.getMediaPlayer() == 0L) {
                    LogMessages.logInfoConcat("displayScreen() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=",oldDrType,"WebCastServiceTask");
                    d.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                } else if (screen.getMediaPlayer() == 2L) {
                    LogUtil.d("WebCastServiceTask", "displayScreen() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_WEBCAST), drTyped=" + oldDrType);
                    if(screen.getWebCastSurfaceView() != null) {
                        MediaStream oldStream = mediaStreams.get(screen.getIp());
                        if (oldStream != null && !oldStream.videoTracks.isEmpty()) {
                            oldStream.videoTracks.get(0).removeSink((WebCastSurfaceView) screen.getWebCastSurfaceView());
                        }
                        ((WebCastSurfaceView) screen.getWebCastSurfaceView()).clearImage();
                        ((WebCastSurfaceView) screen.getWebCastSurfaceView()).release();
                    }
                    mediaStreams.remove(screen.getIp());
                }
            }
            screen.setMediaPlayer(2L);
            // Compares against the live ip before it is overwritten. A different sender on this
            // window gets stop type 1; the same ip with srcType not 0 gets type 3; same ip and
            // srcType 0 sends nothing.
            if (!ip.equals(screen.getIp())) {
                LogMessages.logScreenIp(screen, LogMessages.newBuilderFrom("displayScreen() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp="),
                    ", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW", "WebCastServiceTask");
                CommApiProc.checkAndNotifySenderStop(d.moduleApi, screen.getIp(), 1);
            } else {
                if (screen.getSrcType() != 0) {
                    LogMessages.logScreenIp(screen, LogMessages.newBuilderFrom("displayScreen() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp="), ", stopType=STOPED_BY_SAMEIP_OTHER_CASTER", "WebCastServiceTask");
                    CommApiProc.checkAndNotifySenderStop(d.moduleApi, screen.getIp(), 3);
                } else {
                    LogUtil.i("WebCastServiceTask", "displayScreen() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");
                }
            }
        }
        // From here every live field is rewritten, with srcType copied from its temp value.
        screen.setDrType(drType);
        screen.setMediaPlayer(2L);
        LogUtil.i("WebCastServiceTask", "displayScreen() to call startPlayEngine(), playMode=" + playMode);
        screen.setStatus(1);
        screen.setIp(ip);
        screen.setAirplayId(-1);
        screen.setDevType(14);
        screen.setPlayMode(playMode);
        screen.setSrcType(screen.getSrcTypeTemp());
        screen.setSurface(null);
        screen.setUrlTitle(null);
        screen.setUrlArtist(null);
        screen.setUrlAlbum(null);
        screen.setWzEncoder(0);
        // The surface view comes from the temp field that bindRenderer sets, so bindRenderer must
        // run for this ip first.
        screen.setWebCastSurfaceView(screen.getWebCastSurfaceViewTemp());
        ((WebCastSurfaceView) screen.getWebCastSurfaceView()).getHolder().addCallback(new SurfaceCallback(d));
        // Refreshes the floating ball UI and marks the device as playing (1) and its sender as not
        // stopped (0).
        d.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
        d.moduleApi.ballServiceApi.updateDeviceInfo(ip, 1);
        d.moduleApi.ballServiceApi.updateCallSenderPlayStopStatus(ip, 0);
        // Signal onStreamAdded() that the surface for this peer is ready
        BlockingQueue<String> surfaceBlockingQueue = d.surfaceQueues.get(ip);
        // Clearing first makes room in the one-slot queue so that offer cannot fail on a leftover
        // entry; no queue means onStreamAdded already timed out or was never set up.
        if (surfaceBlockingQueue != null) {
            surfaceBlockingQueue.clear();
            surfaceBlockingQueue.offer(ip);
        }
        // Reports status 1 for this ip only after the queue signal has been sent.
        CommApiProc.onProcessingStatus(d.moduleApi, ip, 1);
        } finally {
            d.playLock.unlock();
        }
    }

    /**
     * Reserves a screen for the peer, stores its temp fields, and answers the WebRTC offer through
     * startPlay. The answer is 1 with a drType when a screen is reserved and play is allowed,
     * otherwise 2 with -1; both paths release playLock.
     */
    static void procWebCastPlay2(WebCastService d, String ip, int playMode) {
        int[] outStreamType = {-1};
        LogUtil.i("WebCastServiceTask", "procWebCastPlay() enter");
        // Capacity 1, because displayScreen2 offers exactly one value per play.
        ArrayBlockingQueue<String> surfaceBlockingQueue = new ArrayBlockingQueue<String>(1);
        // Registered before taking playLock, so the slot already exists even while another peer's
        // play holds the lock.
        d.surfaceQueues.put(ip, surfaceBlockingQueue);
        d.playLock.lock();
        Consumer consumer = new Consumer();
        Screen screen = null;
        LogMessages.logScreenCount(d.moduleApi.wmServiceApi, LogMessages.newBuilderFrom("procWebCastPlay() before call getScreenByConsumer() screen_count="), "WebCastServiceTask");
        // Asks the window manager for a screen for a consumer tagged with this peer id; the screen
        // count is logged before and after because this call may allocate one.
        screen = d.moduleApi.wmServiceApi.getScreenByConsumer(consumer.setWebcastId(ip));
        LogMessages.logScreenCount(d.moduleApi.wmServiceApi, LogMessages.newBuilderFrom("procWebCastPlay() after call getScreenByConsumer() screen_count="), "WebCastServiceTask");
        if (screen == null) {
            LogUtil.e("WebCastServiceTask", "procWebCastPlay() failed, cause by: screen == null");
        } else {
            // Only temp fields are written here; displayScreen2 copies them to the live fields
            // once the offer arrives.
            screen.setIpTemp(ip);
            screen.setAirplayIdTemp(-1);
            screen.setPlayModeTemp(playMode);
            screen.setDevTypeTemp(14);
            // During a user-wide stop, the reservation is undone only if the screen is idle
            // (status 0), so a screen still playing keeps its state, and the offer is answered
            // with 2.
            if (ShareConfig.is_allStopingNowByUser()) {
                LogUtil.e("WebCastServiceTask", "procWebCastPlay() failed, cause by: is_allStopingNowByUser == true");
                if (screen.getStatus() == 0) {
                    LogUtil.w("WebCastServiceTask", "procWebCastPlay() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                    screen.reset();
                }
            } else {
                int drType;
                // A playing screen passes its current drType to getAndroidDrType; an idle one
                // passes -1.
                if (screen.getStatus() == 1) {
                    drType = PlayConfig.getAndroidDrType(screen.getDrType(), outStreamType);
                } else {
                    drType = PlayConfig.getAndroidDrType(-1, outStreamType);
                }
                LogUtil.d("WebCastServiceTask", "procWebCastPlay()  drType = " + drType + ", screen = "+ screen.toString());
                d.startPlay(ip, 1, drType);
                d.playLock.unlock();
                LogUtil.i("WebCastServiceTask", "procWebCastPlay() exit");
                return;
            }
        }
        // Reached when no screen is found or a user-wide stop is in progress.
        d.startPlay(ip, 2, -1);
        d.playLock.unlock();
    }

    /**
     * Tears down a cast screen under stopLock; screens with srcType other than 3 are left alone.
     * Types 1 and 3 skip the player teardown and reset. Type 3 also skips onScreenStop. Only types
     * other than 1, 2 and 3 ask onScreenStop to refresh the UI; for example, stopType 0 from
     * notifySenderStop8 gives a full teardown and refreshUi true.
     */
    static void procWebCastStop2(WebCastService d, String ip, int stopType) {
        d.stopLock.lock();
        Screen screen = d.moduleApi.wmServiceApi.getScreenByIp(ip);
        LogMessages.logInfoConcat("procWebCastStop() enter, stopType=",stopType,"WebCastServiceTask");
        if (screen == null) {
            LogUtil.w("WebCastServiceTask", "procWebCastStop() failure, because: (screen == null)");
        } else if (screen.getSrcType() != 3) {
            LogUtil.w("WebCastServiceTask", "procWebCastStop() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_CAST), screen.getSrcTyped()=" + screen.getSrcType());
        } else {
            LogUtil.i("WebCastServiceTask", "procWebCastStop() to call releaseDrType() by drTyped=" + screen.getDrType() + ", MediaPlayer =  " + screen.getMediaPlayer());
            boolean refreshUi = false;
            // Types 1 and 3 come from displayScreen2, where the screen is being reused by the new
            // cast, so it must not be reset here.
            if ((stopType != 3) && (stopType != 1)) {
                // The player teardown runs only when a drType is held, with the same three player
                // cases as in displayScreen2.
                if (screen.getDrType() != -1) {
                    if (screen.getMediaPlayer() == 1L) {
                        LogMessages.logInfoConcat("procWebCastStop() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=",stopType,"WebCastServiceTask");
                        d.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
                    } else if (screen.getMediaPlayer() == 0L) {
                        LogMessages.logInfoConcat("procWebCastStop() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType=",stopType,"WebCastServiceTask");
                        d.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                    } else {
                        if (screen.getMediaPlayer() == 2L) {
                            LogUtil.d("WebCastServiceTask", "procWebCastStop() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_WEBCAST), stopType=" + stopType);
                            if(screen.getWebCastSurfaceView() != null){
                                MediaStream oldStream = mediaStreams.get(screen.getIp());
                                if (oldStream != null && !oldStream.videoTracks.isEmpty()) {
                                    oldStream.videoTracks.get(0).removeSink((WebCastSurfaceView) screen.getWebCastSurfaceView());
                                }
                                ((WebCastSurfaceView) screen.getWebCastSurfaceView()).clearImage();
                                ((WebCastSurfaceView) screen.getWebCastSurfaceView()).release();
                            }
                            mediaStreams.remove(screen.getIp());
                        }
                    }
                }
                // drTypes 0 and 1 are handed back through logInfoAndReleaseDrType before reset
                // clears the screen.
                int drType = screen.getDrType();
                if ((drType == 0) || (drType == 1)) {
                    LogMessages.logInfoAndReleaseDrType("procWebCastStop() to call releaseDrType() by drTyped=", drType, "WebCastServiceTask", drType);
                }
                LogUtil.i("WebCastServiceTask", "procWebCastStop() to call screen.reset()");
                screen.reset();
            }
            LogUtil.i("WebCastServiceTask", "procWebCastStop() to call refreshFloatSmallballUi(BALL_ACTION_MIN) & updateDeviceInfo(PLAYSTATUS_STOPED)");
            d.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            d.moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);
            // Type 3 returns before onScreenStop, so only the ball UI and device info are updated.
            if (stopType != 3) {
                if ((stopType != 1) && (stopType != 2)) {
                    refreshUi = true;
                }
                LogMessages.logInfoBoolean("procWebCastStop() to call onScreenStop() refreshUi=",refreshUi,"WebCastServiceTask");
                d.moduleApi.mainServiceApi.onScreenStop(ip, refreshUi);
                // When no screen is left, mirroring is stopped as well.
                if (d.moduleApi.wmServiceApi.getScreenCount() == 0) {
                    d.moduleApi.extraServiceApi.onStopMirror();
                }
            }
            LogUtil.i("WebCastServiceTask", "procWebCastStop() exit.");
        }
        d.stopLock.unlock();
    }

    /**
     * Returns 1 if a stop for this uid was accepted less than 2000 ms ago, otherwise 0. For
     * example, a stop at uptime 10000 followed by another at 11500 is dropped, but one at 12000
     * goes through.
     */
    public int notifySenderStop8(String uid, int isKick) {
        LogMessages.logInfoStrings("notifySenderStop() uid = ", uid, "WebCastServiceTask");
        // Ignore repeated stop notifications for the same peer within 2 seconds
        Long lastStop = lastStopTimes.get(uid);
        if (lastStop != null && SystemClock.uptimeMillis() - lastStop < 2000) {
            LogMessages.logInfoStrings("drop this notifySenderStop() uid = ",uid,"WebCastServiceTask");
            return 1;
        }
        // The time is recorded before the stop is sent, so a second event arriving during this
        // call is already dropped.
        lastStopTimes.put(uid, SystemClock.uptimeMillis());
        // A non-zero isKick first sends a kickpeople request for this uid in the current room over
        // the WebSocket; if building the JSON throws, the request is still sent with whatever
        // fields were added.
        if(isKick != 0){
            WebSocketTransport transport = WebSocketTransport.getInstance();
            String roomId = WebRtcClient.getInstance().roomId;
            JSONObject request = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("rid", roomId);
                data.put("appid", "123456789");
                data.put("remoteuid", uid);
                request.put("request", true);
                request.put("id", 12212);
                request.put("method", "kickpeople");
                request.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            transport.send(request);
        }
        // isKick also becomes the stop type that procTask passes to procWebCastStop2.
        moduleApi.procServiceApi.receiveBus(1002, 0, uid, 0, null, 0, procTask, isKick);
        // The peer is removed from WebRtcClient after the stop command is queued, whatever type
        // that stop has.
        WebRtcClient.getInstance().removePeer(uid);
        return 0;
    }

    /**
     * Sets up and connects the room, returning 1 if the screen split is too small or the native
     * library is missing, otherwise 0. Only the split check reports status -1 through the
     * callback.
     */
    public int createRoom2(int bauto) {
        int ActivatedScreenSplitNum = moduleApi.registServiceApi.getActivatedScreenSplitNum(0);
        // The number of activated screen splits must reach the value configured as
        // webCastScreenSplitNum.
        if(ActivatedScreenSplitNum < BuiltConfig.i("webCastScreenSplitNum")) {
            LogUtil.d("WebCastServiceTask","createRoom : but ActivatedScreenSplitNum is not 9 \uff01! ");
            WebRtcClient.getInstance().webcastStatus = -1;
            moduleApi.mainServiceApi.onWebCastStatusCallback(WebRtcClient.getInstance().webcastStatus, WebRtcClient.getInstance().roomId);
            return 1;
        }
        if(!WebRtcClient.getInstance().isSoExists()){
            LogUtil.w("WebCastServiceTask", "createRoom() failure, cause by: isSoExists=false");
            return 1;
        }

        String roomId = SpUtils.getString("WebCast_room_id", "");
        // The stored room id is reused unless none is saved or bauto is 1, in which case a new one
        // is made and saved.
        if (TextUtils.isEmpty(roomId) || bauto == 1) {
            Random random = new SecureRandom();
            // Always six digits: nextInt(900000) gives 0 to 899999, so the id runs from 100000 to
            // 999999; a draw of 23456 gives "123456".
            roomId = "" + (100000 + random.nextInt(900000));
            SpUtils.putString("WebCast_room_id", roomId);
        }
        // The local MAC with colons removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        String selfUid = CommUtil.getLocalMac().replaceAll(":", "");
        WebRtcClient.getInstance().roomId = roomId;
        WebRtcClient.getInstance().selfUid = selfUid;
        LogUtil.d("WebCastServiceTask","createRoom : roomId = " + roomId+", selfUid = " + selfUid);
        // The listener is set before connect so that room events reach roomListener.
        WebRtcClient.getInstance().setListener(roomListener);
        WebRtcClient.getInstance().connect();
        return 0;
    }

    /**
     * Starts AutoCreateThread only when webcastEnable is 1 and the native library is present; it
     * returns 0 either way.
     */
    public int autoCreateRoom() {
        if(BuiltConfig.i("webcastEnable") == 1 && WebRtcClient.getInstance().isSoExists()){
            LogUtil.d("WebCastServiceTask","autoCreateRoom  start, will finish in 60 seconds if necessary!");
            new AutoCreateThread(this).start();
        }
        return 0;
    }

    /**
     * boldPlay 1 answers the offer with a reserved screen and its drType; 2 is sent with drType
     * -1.
     */
    private void startPlay(String ip, int boldPlay, int drType) {
        WebRtcClient.getInstance().onOfferFinished(ip, boldPlay, drType);
    }

    /**
     * opType 7 enqueues the same play command that onAuthEvent does; any other value sends an
     * authorize message with a false flag for this ip in the current room.
     */
    public int handleIpEvent(String ip, int opType) {
        if (opType == 7) {
            moduleApi.procServiceApi.receiveBus(1001, 0, ip, 0, null, 0, procTask, null);
        } else {
            WebSocketTransport.getInstance().sendAuthorize(WebRtcClient.getInstance().roomId, WebRtcClient.getInstance().nextRandomId(), ip, false);
        }
        return 0;
    }

    /**
     * Sets up the surface view as a WebRTC renderer using WebRtcClient's EGL context, then parks
     * it in the temp field of the screen reserved for this ip, where displayScreen2 later picks it
     * up.
     */
    public int bindRenderer(String ip, WebCastSurfaceView surfaceView) {
        surfaceView.init(WebRtcClient.getInstance().getEglBaseContext2(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                Log.d("ScreenViewUtil", "createRender onFirstFrameRendered");
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                Log.d("ScreenViewUtil", "createRender onFrameResolutionChanged videoWidth = " + videoWidth + ", videoHeight = " + videoHeight + ", rotation  = " + rotation + ", viewW="+surfaceView.getWidth()+", viewH="+surfaceView.getHeight());
                // Each change in resolution is passed on so the window can be resized for this ip.
                moduleApi.mainServiceApi.onPlayWHChanged(ip, videoWidth, videoHeight);
            }
        });
        // Aspect-fit scaling keeps the whole frame visible with no mirroring;
        // setZOrderMediaOverlay draws the view above other surfaces.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setMirror(false);
        surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surfaceView.setEnableHardwareScaler(true);
        // If no screen is reserved under this temp ip, the view is initialised but not stored.
        Screen screen = moduleApi.wmServiceApi.getScreenByIpTemp(ip);
        if (screen != null) {
            screen.setWebCastSurfaceViewTemp(surfaceView);
        }
        return 0;
    }

    /**
     * Stops the WebRTC session and clears the stop times and pending queues; mediaStreams, being
     * static, is not cleared here.
     */
    public void release2() {
        WebRtcClient.getInstance().stopWebcast();
        lastStopTimes.clear();
        surfaceQueues.clear();
    }

    /**
     * Reports the current status and room id through the callback and also returns the status.
     */
    public int reportStatus() {
        moduleApi.mainServiceApi.onWebCastStatusCallback(WebRtcClient.getInstance().webcastStatus, WebRtcClient.getInstance().roomId);
        return WebRtcClient.getInstance().webcastStatus;
    }
}
