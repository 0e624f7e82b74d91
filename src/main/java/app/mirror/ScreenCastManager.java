/*
 * Receives screen-cast audio and video from several sender paths and passes them to per-sender
 * decoders and players. Raw streams arrive on the two TCP ports registered in init. The
 * AirPlayHelper, MiracastHelper and ExtPlayerManager libraries deliver frames through listener
 * callbacks. Every path writes each frame to the StreamRouter sink first and, unless
 * disableSdkDecoder is set, also to the AudioPlayer and VideoPlayer held in maps keyed by sender
 * ip. startPlayEngine builds those players for a screen and stopPlayEngine tears them down, while
 * checkOrRestartHardDecoder2 watches each video stream for an SPS whose size differs from the
 * recorded one and creates or rebuilds the hardware decoder. A background thread compares
 * lastRecvTimes with the configured timeout and reports senders that have gone quiet, and session
 * events reach the matching service api through dispatchNotify.
 */
package app.mirror;

import android.media.MediaCodecInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import app.dorravia.server.ExtPlayer;
import app.dorravia.server.ExtPlayerManager;
import app.dorravia.server.PlayerCallback;
import app.dorravia.server.PlayerListener;
import app.media.stream.StreamRouter;
import app.protocol.net.TcpThreadFactory;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.bean.MemBean;
import com.quatetor.common.bean.PicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.H264SPSPaser;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.ShellCmdUtil;
import com.quatetor.miracast.MiracastHelper;
import com.quatetor.miracast.MiracastPlayer;
import com.quatetor.miracast.MiracastPlayerCallback;
import com.quatetor.miracast.MiracastSessionListener;
import com.quatetor.protocol.face.AcceptInterface;
import com.quatetor.protocol.face.MultiReceiverInterface;
import com.torsavel.airplay.AirPlayHelper;
import com.torsavel.airplay.AirPlayer;
import com.torsavel.media.AudioPlayer;
import com.torsavel.media.PlayerLoader;
import com.torsavel.media.VideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ScreenCastManager {
    /**
     * Start of the current one-second window for the per-second AAC packet count logged by
     * audioReceiver. It is static together with aacCount, so every sender and every manager
     * instance shares one window and one counter.
     */
    private static long startTime = System.currentTimeMillis();
    private static int aacCount = 0;

    /**
     * Counts the chunks written by dumpStream across all dump files together. startPlayEngine sets
     * it back to zero when a write flag is on, so the next dump truncates its file instead of
     * appending to an old one.
     */
    static int dumpCount = 0;
    /**
     * dumpStream stops writing once dumpCount passes this cap of 180 × 300 = 54,000 chunks, which
     * bounds the size of a debug dump.
     */
    static int maxDumpCount = 180 * 300;
    /**
     * Read by reflection from the static moduleApi field of ApiManager. It gives access to the
     * window manager api that resolves screens and to the per-protocol service apis used by
     * dispatchNotify.
     */
    private ModuleApi moduleApi;
    /**
     * Airplay players keyed by player id. airplayListener.onPlayerCreated adds entries,
     * kickOutAirplay looks them up, and AirplayTimeoutTask removes them once neither an audio nor
     * a video player is left for the sender.
     */
    private Map<Integer, AirPlayer> airplayPlayers;
    /**
     * Audio players keyed by sender ip, created in startPlayEngine and removed in stopPlayEngine.
     * Callbacks from every sender path look up their player here under audioPlayerLock.
     */
    private Map<String, AudioPlayer> audioPlayers;
    /**
     * Video players keyed by sender ip. The value may be null when hardware H.264 decoding waits
     * for the first SPS before it creates the decoder.
     */
    private Map<String, VideoPlayer> videoPlayers;
    /**
     * Per-ip decoding parameters. The presence of a key is what lets videoReceiver pass a frame
     * on, so removing the key first in stopPlayEngine makes incoming frames drop before the player
     * is stopped.
     */
    private Map<String, PlayParams> videoPlayerParams;
    private ReentrantLock airplayLock;
    private ReentrantLock audioPlayerLock;
    /**
     * Short lock around reads and writes of videoPlayers and videoPlayerParams. Where both video
     * locks are taken, videoPlayerRwLock is always taken first.
     */
    private ReentrantLock videoPlayerLock;
    /**
     * Its write side is held while a video player is created, rebuilt, stopped or toggled.
     * getVideoSize takes the read side, so a size query never runs against a player that is being
     * released.
     */
    private ReentrantReadWriteLock videoPlayerRwLock;
    private TimeoutThread timeoutThread;
    private RepublishThread republishThread;
    /**
     * Uptime in milliseconds of the last data seen per ip. TimeoutThread scans it once a second,
     * skipping zero values, and removes an entry once it reports that sender as timed out.
     */
    private Map<String, Long> lastRecvTimes;
    /**
     * Uptime of the previous video packet per ip. It is used only to compute the gap logged by
     * videoReceiver when it reaches 300 ms or more.
     */
    private Map<String, Long> lastVideoRecvTimes;
    /**
     * Uptime of the last one-second log mark for the traced ip. When a full second has passed,
     * videoReceiver forces one log line and moves the mark forward.
     */
    private Map<String, Long> lastFpsRecvTimes;
    /**
     * Base time in microseconds for calcPts mode 1, kept per ip. A value of 0 means the next frame
     * sets the base and gets a pts of 0.
     */
    private Map<String, Long> audioStartTimes;
    /**
     * Shared trace slots from ShareConfig. Slot 0 holds the ip being traced, slot 2 its SPS frame
     * size, slot 3 the frames-per-second text and slot 4 the data-rate text; updateFps and
     * checkOrRestartHardDecoder2 fill these.
     */
    private String[] playTraces = ShareConfig.playTraces;
    /**
     * Single timer thread that runs the delayed AirplayTimeoutTask scheduled by stopPlayEngine.
     */
    private Timer timer;
    /**
     * True when the last setAirplayPassword call with tag 0 carried a non-empty pin.
     * onDeviceConnect and onGetPinCode then hand out a generated four-digit code.
     */
    private boolean airplayPinOpen;
    /**
     * Generated pin code. An empty or null value makes the next connect or pin query draw a new
     * one, and dispatchAirplayNotify resets it to null whenever a session starts.
     */
    private String airplayPinCode;
    /**
     * Player for microphone audio, replaced or cleared only under the write side of micAudioLock.
     * sendMicAudioData uses it under the read side.
     */
    private AudioPlayer micAudioPlayer;
    private ReentrantReadWriteLock micAudioLock;
    /**
     * Mic stream format chosen in openMicAudioPlayer. A value of 1 starts playback with a fixed
     * raw format, and any other value parses the ADTS header of the first bean.
     */
    private int micAudioType;
    private boolean airplayInited;
    /**
     * Copy of the 11 parameters from the last successful initAirplay. reinitAirplay edits slot 9
     * of this copy and passes it back in.
     */
    private String[] airplayParams;
    public int airplayVersion;
    /**
     * Chooses how calcPts derives frame timestamps: 0 passes the sender pts through, 1 measures
     * time since the first frame, and any other value yields 0.
     */
    private int ptsMode;
    /**
     * When true, frames go only to mediaDataSink and no SDK decoders or players are built. It is
     * read at the end of init, so it stays false until init has run.
     */
    private boolean disableSdkDecoder;
    /**
     * Debug property value that overrides the built config. createVideoPlayer2 maps it to the
     * decoder type passed to createDecoder.
     */
    private int hardDecoderMode;

    /**
     * Every incoming audio and video frame is written here first, whether or not the SDK decoders
     * are enabled.
     */
    private StreamRouter mediaDataSink = new StreamRouter();

    /**
     * Must run before any stream arrives: it registers both TCP receivers, loads the player
     * libraries, installs the session listeners, and starts the helper threads. Always returns 0.
     */
    public int init() {
        // Socket buffer sizes come from debug properties and default to 0. Only the video port
        // receives them below.
        int sendBuffer = PersistUtil.getPropertyVal("debug.sendBufferSize", 0).intValue();
        int recvBuffer = PersistUtil.getPropertyVal("debug.recvBufferSize", 0).intValue();
        // The audio stream is registered on port 8890 with audioReceiver and the video stream on
        // port 10008 with videoReceiver. stopPlayEngine and shutdown refer to these same port
        // numbers.
        TcpThreadFactory.getInstance().addThreadMgr(8890, audioReceiver, 4096, 2, 1, 0, 0);
        TcpThreadFactory.getInstance().addThreadMgr(10008, videoReceiver, 20000, 2, 1, recvBuffer, sendBuffer);
        // On each new video connection this seeds lastRecvTimes, so the timeout clock runs from
        // the connection even if no frame ever arrives.
        TcpThreadFactory.getInstance().setConnectListener(10008, videoConnectListener);
        PlayerLoader.getInstance().loadLibraries(CtxUtil.getContext());
        AirPlayHelper.getInstance().initialize(CtxUtil.getContext());
        AirPlayHelper.getInstance().setSessionListener(this.airplayListener);
        // This callback registers each MiracastPlayer it is handed in miracastPlayers, keyed by
        // ip, and attaches miracastListener so that the player's later audio and video callbacks
        // reach this manager.
        MiracastHelper.getInstance().setSessionListener(new MiracastSessionListener()
        {
            @Override
            public void onSessionEnded(MiracastPlayer player)
            {
                LogUtil.d("media_task", "init() setSessionListener() onCreatePlayer()");
                miracastLock.lock();
                miracastPlayers.put(player.getIp(), player);
                LogUtil.d("media_task", "miracastMap put id=" + player.getId());
                miracastLock.unlock();
                player.setOnEventListener(miracastListener);
            }
        });

        ExtPlayerManager.getInstance().setListener(new PlayerListener() {

            // ExtPlayerManager asks for an existing player by name. The lock covers only the map
            // access, and the result is null for an unknown name.
            @Override
            public ExtPlayer getPlayer(String name) {
                chromeLock.lock();
                ExtPlayer player = chromePlayers.get(name);
                chromeLock.unlock();

                return player;
            }

            @Override
            public void onPlayerCreated(ExtPlayer player) {
                LogUtil.d("media_task", "init() setDorraViaSessionListener() onCreatePlayer()");
                chromeLock.lock();
                chromePlayers.put(player.getName(), player);
                chromeLock.unlock();

                player.setCallback(chromeListener);
            }
        });



        // The timeout thread is started only once. shutdown interrupts it and sets the field back
        // to null, so a later init starts a fresh one.
        if (this.timeoutThread == null) {
            this.timeoutThread = new TimeoutThread();
            this.timeoutThread.start();
        }
        // The republish thread runs only when the built config flag setAirPlayRepublish equals 1.
        // Otherwise the thread is never created.
        if (BuiltConfig.getInt("setAirPlayRepublish") != 1) {
            LogUtil.i("media_task", "startSetAirPlayRepublishThread() returned, " + "setAirPlayRepublish != " + 1);
        } else {
            if (this.republishThread == null) {
                republishThread = new RepublishThread();
            }
            this.republishThread.start();
        }
        this.disableSdkDecoder = BuiltConfig.getBoolean("disableSdkDecoder");
        return 0;
    }

    /**
     * Returns 0 when the helper was already initialised or initialises now, and 1 when
     * MiracastHelper.init fails. The flag is set only on success, so a failed call can simply be
     * retried.
     */
    public int initMiracast(String wsUrl, boolean hasWifiDirect) {
        LogUtil.i("media_task", "initMiracast() enter" + " params=" + wsUrl);
        if (this.miracastInited) {
            LogUtil.w("media_task", "initMiracast() isMiracastInited.");
            return 0;
        }
        boolean isOk = MiracastHelper.getInstance().init(CtxUtil.getContext(), hasWifiDirect, wsUrl);
        if (!isOk) {
            LogUtil.w("media_task", "initMiracast()" + " failure.");
            return 1;
        }
        this.miracastInited = true;
        LogUtil.i("media_task", "initMiracast() exit.");
        return 0;
    }


    /**
     * Only builds the maps, locks and config-derived values. Nothing is registered or started
     * until init is called.
     */
    public ScreenCastManager() {
        this.moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        this.airplayPlayers = new HashMap();
        this.audioPlayers = new HashMap();
        this.videoPlayers = new HashMap();
        this.videoPlayerParams = new HashMap();
        this.airplayLock = new ReentrantLock();
        this.audioPlayerLock = new ReentrantLock();
        this.videoPlayerLock = new ReentrantLock();
        this.videoPlayerRwLock = new ReentrantReadWriteLock();
        this.timeoutThread = null;
        this.lastRecvTimes = new ConcurrentHashMap<>();
        this.lastVideoRecvTimes = new ConcurrentHashMap<>();
        this.lastFpsRecvTimes = new ConcurrentHashMap<>();
        this.audioStartTimes = new ConcurrentHashMap<>();
        this.timer = new Timer();
        this.airplayPinOpen = false;
        this.airplayPinCode = null;
        this.micAudioPlayer = null;
        this.micAudioLock = new ReentrantReadWriteLock();
        this.micAudioType = 0;
        this.airplayInited = false;
        // Fixed at 11 slots. initAirplay copies exactly this many entries, so the array handed to
        // it must have at least 11.
        this.airplayParams = new String[11];
        this.airplayVersion = ShareConfig.get_airplayVersion();
        this.ptsMode = BuiltConfig.getInt("inputBufferPTSMode");
        // The debug.hardDecoderMode property wins when set; otherwise the built config value
        // hardDecoderMode is used.
        this.hardDecoderMode = PersistUtil.getPropertyVal("debug.hardDecoderMode", BuiltConfig.getInt("hardDecoderMode")).intValue();
    }

    /**
     * Builds the library init parameters from fixed slots of the caller's array: 0 is the device
     * name, 3 the password, 4 the active code, 5 the mac and 9 a numeric flag. Returns the
     * library's code, where 0 means success.
     */
    public synchronized int initAirplay(String[] airplayParams) {
        this.airplayVersion = ShareConfig.get_airplayVersion();
        int getMacFrom = BuiltConfig.getInt("macAddrFrom");
        int getDevMac = BuiltConfig.getInt("macAddrType");
        // The looked-up name is not stored; only getMacFrom travels on as params.macType.
        BuiltConfig.getString(0 == getDevMac ? "wlanAddrName" : "ethAddrName");
        AirPlayer.InitParameter params = new AirPlayer.InitParameter();
        params.deviceName = airplayParams[0];
        params.macAddr = airplayParams[5];
        params.password = airplayParams[3];
        params.activeCode = airplayParams[4];
        // Slot 9 must hold an integer string. Otherwise parseInt throws NumberFormatException
        // before the library is called.
        params.flag = Integer.parseInt(airplayParams[9]);
        params.macType = getMacFrom;
        params.whitelistFlag = ShareConfig.getPrivateScreenCastingMode();
        LogUtil.d("media_task", "initAirplay() before, airplayInitedVersion=" + this.airplayVersion);
        int callCode = AirPlayHelper.getInstance().initAirplay3(params);
        LogUtil.d("media_task", "initAirplay() after, callCode=" + callCode);
        // Only a successful init marks the helper as initialised and saves the parameters. A
        // failure leaves the previous saved copy as it was.
        if (0 == callCode) {
            this.airplayInited = true;
            // Copies this.airplayParams.length, i.e. 11, entries. A shorter input array throws
            // ArrayIndexOutOfBoundsException here, after the library has already been initialised.
            System.arraycopy(airplayParams, 0, this.airplayParams, 0, this.airplayParams.length);
            LogUtil.d("media_task", "initAirplay() ok, airplayInited=true.");
        } else {
            LogUtil.hd(false, "media_task", "initAirplay() failure, params=" + Arrays.toString(airplayParams));
        }
        return callCode;
    }

    /**
     * In private casting mode the whitelist is cleared even when airplay was never initialised.
     * The release itself happens only when the inited flag is set.
     */
    public synchronized void uninitAirplay() {
        LogUtil.d("media_task", "uninitAirplay() enter.");
        if (ShareConfig.getPrivateScreenCastingMode() == 1) {
            AirPlayHelper.getInstance().clearWhiteList();
        }
        if (!this.airplayInited) {
            LogUtil.d("media_task", "uninitAirplay() return, by (airplayInited == false)");
            return;
        }
        LogUtil.d("media_task", "uninitAirplay() before.");
        AirPlayHelper.getInstance().release();
        LogUtil.d("media_task", "uninitAirplay() after.");
        this.airplayInited = false;
        LogUtil.d("media_task", "uninitAirplay() ok, airplayInited=false.");
    }

    /**
     * The flag is cleared before MiracastHelper.unInit runs. A second call therefore returns early
     * without calling unInit again.
     */
    public void uninitMiracast() {
        LogUtil.i("media_task", "uninitMiracast() enter.");
        if (!this.miracastInited) {
            LogUtil.w("media_task", "uninitMiracast() return, by (miracastInited == false)");
            return;
        }
        this.miracastInited = false;
        MiracastHelper.getInstance().unInit();
        LogUtil.i("media_task", "uninitMiracast() ok, miracastInited = " + this.miracastInited);
    }

    /**
     * Returns 1 when airplay is not initialised, 2 when the new init fails, and 0 on success. It
     * reuses the parameters saved by the last successful initAirplay.
     */
    public synchronized int reinitAirplay() {
        LogUtil.d("media_task", "reinitAirplay() enter, airplayInitedVersion=" + this.airplayVersion + ", get_airplayVersion=" + ShareConfig.get_airplayVersion());
        if (!this.airplayInited) {
            LogUtil.w("media_task", "reinitAirplay() failure, because: (airplayInited == false), rstCode=" + 1);
            return 1;
        }

        // A full release happens when the version is 1 or the configured version has changed since
        // the last init. In other cases initAirplay is called again without a release first.
        if (1 == this.airplayVersion || this.airplayVersion != ShareConfig.get_airplayVersion()) {
            uninitAirplay();
        }
        // Refreshes slot 9 so the new init picks up the current user url mode. For example, a url
        // mode of 2 becomes the string "2", which initAirplay parses back to flag 2.
        this.airplayParams[9] = "" + UserConfig.getAirplayUrlMode();
        // initAirplay is also synchronized. The same thread already holds the monitor, so the
        // nested call enters it again without blocking.
        int callCode = initAirplay(this.airplayParams);
        if (0 != callCode) {
            LogUtil.e("media_task", "reinitAirplay() failed, cause by: (callCode != 0), rstCode=" + 2 + ", callCode=" + callCode);
            return 2;
        }
        LogUtil.d("media_task", "reinitAirplay() exit. rstCode=0");
        return 0;
    }

    public synchronized void renameAirplay(String name) {
        if (this.airplayInited) {
            LogUtil.d("media_task", "renameAirplay() airplayInited=true, name=" + name);
            AirPlayHelper.getInstance().setDeviceName(name);
        } else {
            LogUtil.w("media_task", "renameAirplay() failure, airplayInited=false, name=" + name);
        }
    }

    public void renameMiracast(String name) {
        if (this.miracastInited) {
            LogUtil.d("media_task", "renameMiracast() miracastInited=true, name=" + name);
            MiracastHelper.getInstance().setDeviceName(name);
        } else {
            LogUtil.w("media_task", "renameMiracast() failure, miracastInited=false, name=" + name);
        }
    }

    /**
     * Tag 0 opens pin mode when pinCode is non-empty and closes it when empty. Tag 1 clears the
     * generated code so the next connect draws a new one. With airplay version 1 it returns 1
     * without passing the pin to the helper; otherwise it returns 0.
     */
    public int setAirplayPassword(String pinCode, int tag) {
        if (tag == 0) {
            this.airplayPinOpen = !TextUtils.isEmpty(pinCode);
        }
        if (tag == 1) {
            this.airplayPinCode = "";
        }
        LogUtil.d("media_task", "setAirplayPassword() tag=" + tag);
        if (ShareConfig.get_airplayVersion() == 1) {
            LogUtil.h("media_task", "setAirplayPassword() failure, becasue: airplayVersion=1, pinCode=" + pinCode + ", tag=" + tag);
            return 1;
        }
        AirPlayHelper.getInstance().setPassword(pinCode);
        return 0;
    }

    /**
     * Synchronized on the same monitor as initAirplay and uninitAirplay, so the reader sees the
     * flag value they last wrote.
     */
    public boolean isAirplayInited() {
        synchronized (this) {
            return this.airplayInited;
        }
    }

    public boolean isMiracastInited() {
        return this.miracastInited;
    }

    public void kickOutAirplay(int playerId) {
        LogUtil.i("media_task", "kickOutAirplay() enter, playerId=" + playerId);
        // The lock covers only the lookup, and player.stop() runs after the lock is released. An
        // unknown id does nothing.
        this.airplayLock.lock();
        AirPlayer player = this.airplayPlayers.get(playerId);
        this.airplayLock.unlock();
        if (player != null) {
            player.stop();
        }
        LogUtil.i("media_task", "kickOutAirplay() exit.");
    }

    /**
     * Returns 0 when no MiracastPlayer is registered for the ip; otherwise it returns the player's
     * own touch type.
     */
    public int getMiracastTouchType(String ip) {
        MiracastPlayer player = this.miracastPlayers.get(ip);
        if (player != null) {
            return player.getTouchType();
        }
        return 0;
    }

    /**
     * Holds the read lock for the whole call, so the player cannot be stopped or rebuilt while its
     * size is read. When no player exists, or the entry is the null placeholder, videoSize is left
     * unchanged.
     */
    public void getVideoSize(String ip, int[] videoSize) {
        this.videoPlayerRwLock.readLock().lock();
        this.videoPlayerLock.lock();
        VideoPlayer videoPlayer = this.videoPlayers.get(ip);
        this.videoPlayerLock.unlock();
        if (videoPlayer != null) {
            videoPlayer.getVideoWidthAndHeight(videoSize);
        }
        this.videoPlayerRwLock.readLock().unlock();
    }

    /**
     * Returns -1 when no parameters are registered for the ip. Otherwise it returns the decodeMode
     * stored by startPlayEngine: 0 for the hardware path, 1 for the software path.
     */
    public int getDecodeMode(String ip) {
        this.videoPlayerLock.lock();
        PlayParams params = this.videoPlayerParams.get(ip);
        this.videoPlayerLock.unlock();
        int decodeMode = -1;
        if (params != null) {
            decodeMode = params.decodeMode;
        }
        return decodeMode;
    }

    /**
     * initParams holds the ip, decoder type, decoder mode, an unused integer, width and height in
     * slots 0–5. Returns 1 when the screen is missing, 2 when the surface is missing or invalid, 3
     * when the video player cannot be created, and 0 otherwise.
     */
    public int startPlayEngine(int playId, String[] initParams, int playQuality) {
        String ip = initParams[0];
        int decoderType = Integer.parseInt(initParams[1]);
        int decoderMode = Integer.parseInt(initParams[2]);
        // Slot 3 is parsed and the value discarded. A non-numeric entry still throws
        // NumberFormatException here.
        Integer.parseInt(initParams[3]);
        int width = Integer.parseInt(initParams[4]);
        int height = Integer.parseInt(initParams[5]);
        Screen screen = this.moduleApi.wmServiceApi.getScreenById(playId);
        LogUtil.i("media_task", "startPlayEngine() enter, screenId=" + playId + ", playMode=" + playQuality + ", params=" + Arrays.toString(initParams));
        if (Log.isLoggable("videodata_debug", Log.VERBOSE)) {
            String ipSuffix = ip.substring(Math.max(0, ip.lastIndexOf(".")));
            if (Log.isLoggable("write_h264" + ipSuffix, Log.VERBOSE) || Log.isLoggable("write_aac" + ipSuffix, Log.VERBOSE) || Log.isLoggable(
                    "write_h264_airplay" + ipSuffix, Log.VERBOSE) || Log.isLoggable("write_pcm_airplay" + ipSuffix, Log.VERBOSE)) {
                dumpCount = 0;
            }
        }
        if (null == screen) {
            LogUtil.e("media_task", "startPlayEngine() failed, cause by: (screen == null), rstCode=" + 1 + ", screenId=" + playId + ", playMode=" + playQuality + "" + ip);

            return 1;
        }
        String exitMsg;
        // With the SDK decoders disabled, the stream is only registered in mediaDataSink under the
        // screen's device type. No audio or video player is built, and the method returns 0.
        if (this.disableSdkDecoder) {
            this.mediaDataSink.addStream(ip, new StreamRouter.StreamInfo(screen.getDevTypeTemp()));
            exitMsg = "startPlayEngine() exit, return by: (disableSdkDecoder == true), rstCode=" + 0;
        } else {

            // Resets the pts base, so in calcPts mode 1 the first frame of the new session gets
            // pts 0.
            this.audioStartTimes.put(ip, Long.valueOf(0));
            // Only play quality 0 builds a video decoder. Any other value skips straight to the
            // audio player, so the ip gets audio only.
            if (playQuality == 0) {
                Surface surface = screen.getSurfaceTemp();
                boolean cond4 = surface == null || !surface.isValid();
                if (cond4) {
                    LogUtil.e("media_task", "startPlayEngine() failed, cause by: " + (null == surface ? "surface=null" : "surface.isValid()=false") + "" + 2);

                    return 2;
                }
                // Records the sender ip as a long on the screen. The same value is copied into the
                // parameters and later passed as the ip argument of size-change notifications.
                screen.setVideoDecoder(CommUtil.ipToLong(ip));
                PlayParams videoPlayerParam = new PlayParams();
                {
                    videoPlayerParam.ip = ip;
                    videoPlayerParam.codecType = decoderType;
                    videoPlayerParam.decodeMode = decoderMode;
                    videoPlayerParam.senderWidth = width;
                    videoPlayerParam.senderHeight = height;
                    videoPlayerParam.decoderWidth = width;
                    videoPlayerParam.decoderHeight = height;
                    videoPlayerParam.surface = surface;
                    videoPlayerParam.videoDecoder = screen.getVideoDecoder();
                    videoPlayerParam.srcType = screen.getSrcTypeTemp();
                }

                VideoPlayer videoPlayer = null;
                this.videoPlayerRwLock.writeLock().lock();
                LogUtil.i("media_task", "startPlayEngine() call videoPlayer_lock.writeLock().lock().");

                LogUtil.i("media_task", "startPlayEngine() " + "videoPlayerParam.toString()" + videoPlayerParam.toString() + " , useFrameWHStartDecoder=" + true);
                // Hardware decoding of H.264 (both values 0) does not create the decoder now.
                // checkOrRestartHardDecoder2 creates it when the first SPS arrives and reveals the
                // real frame size.
                if (videoPlayerParam.decodeMode == 0 && videoPlayerParam.codecType == 0) {
                    LogUtil.i("media_task", "startPlayEngine() delay createVideoPlayer() after data come in.");
                } else {
                    videoPlayer = createVideoPlayer2(videoPlayerParam);
                    if (null == videoPlayer) {
                        LogUtil.e("media_task", "startPlayEngine() failed, cause by: (videoPlayer == null), rstCode=" + 3);
                        this.videoPlayerRwLock.writeLock().unlock();
                        return 3;
                    }
                }
                // For decoder type 1 the screen is marked and the shared hard-H.265 counter is
                // lowered by one. stopPlayEngine raises it again when it sees the mark.
                if (decoderType == 1) {
                    screen.setDdType(1);
                    ShareConfig.set_hasHardDecoderH265Add(-1);
                }
                // In the deferred case a null player is stored next to the parameters. The
                // parameters key is what lets videoReceiver pass frames on to
                // checkOrRestartHardDecoder2.
                this.videoPlayerLock.lock();
                this.videoPlayerParams.put(ip, videoPlayerParam);
                this.videoPlayers.put(ip, videoPlayer);
                LogUtil.d("media_task", "startPlayEngine() called videoPlayerMap.put(ip, videoPlayer), ip=" + ip + ", videoPlayer=" + videoPlayer);
                this.videoPlayerLock.unlock();
                LogUtil.d("media_task", "startPlayEngine() call videoPlayer_lock.writeLock().unlock().");
                this.videoPlayerRwLock.writeLock().unlock();
            }
            // An audio player is built for every started screen, including the audio-only case
            // where play quality is not 0.
            AudioPlayer audioPlayer = PlayerLoader.getInstance().createHelper();

            boolean isSupportPCM = false;

            // Device types 5, 6, 16 and 20 get decoder type 0. Any other device gets 1, unless the
            // built audioDecoderType is 2, in which case it keeps 2. For example, device type 6
            // gives 0, and device type 3 with config 2 gives 2.
            if (5 == screen.getDevTypeTemp() || 6 == screen.getDevTypeTemp() ||
                    16 == screen.getDevTypeTemp() || 20 == screen.getDevTypeTemp()) {
                isSupportPCM = true;
            }


            LogUtil.d("media_task", "isSupportPCM" + isSupportPCM);
            LogUtil.i("media_task", "startPlayEngine() before call audioPlayer.createDecoder()");
            int audioDecoderType = 2;
            if(isSupportPCM){
                audioDecoderType = 0;
            }else if (BuiltConfig.getInt("audioDecoderType") != 2){
                audioDecoderType = 1;
            }

            audioPlayer.createDecoder(audioDecoderType);
            LogUtil.i("media_task", "startPlayEngine() after call audioPlayer.createDecoder()");
            // When defaultMuteWhenPlay is set, the player starts disabled and stays muted until
            // enabled elsewhere.
            boolean defaultMuteWhenPlay = BuiltConfig.getBoolean("defaultMuteWhenPlay");
            audioPlayer.setPlayEnabled(!defaultMuteWhenPlay);
            this.audioPlayerLock.lock();
            this.audioPlayers.put(ip, audioPlayer);
            this.audioPlayerLock.unlock();
            // Sources 0 and 4 in play mode 0 are watched by the timeout thread from the moment
            // they start. Other sources are watched only after their first data sets
            // lastRecvTimes.
            if ((0 == screen.getSrcTypeTemp() || 4 == screen.getSrcTypeTemp()) && 0 == screen.getPlayModeTemp()) {
                this.lastRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
            }
            exitMsg = "";
        }
        LogUtil.i("media_task", exitMsg);

        return 0;
    }
    /**
     * Tears down everything startPlayEngine built for the screen's ip, in an order that makes
     * receivers drop frames first. Screens without an airplay id are released at once; an airplay
     * player is only scheduled for removal.
     */
    public void stopPlayEngine(int screenId) {
        Screen screen = this.moduleApi.wmServiceApi.getScreenById(screenId);
        LogUtil.i("media_task", "stopPlayEngine() enter, screen=" + screen);
        if (null == screen) {
            LogUtil.w("media_task", "stopPlayEngine() failure, because: screen == null, screenId=" + screenId);

            return;
        }
        // With the SDK decoders disabled, only the mediaDataSink stream is removed. The timers and
        // connections below stay untouched.
        if (this.disableSdkDecoder) {
            this.mediaDataSink.removeStream(screen.getIp());
            LogUtil.i("media_task", "stopPlayEngine() exit, " + "return by: (disableSdkDecoder == true)");

            return;
        }
        // Undoes the hard-H.265 bookkeeping done in startPlayEngine for decoder type 1.
        if (screen.getDdType() == 1) {
            screen.setDdType(0);
            ShareConfig.set_hasHardDecoderH265Add(1);
        }
        screen.setVideoDecoder(0);
        String ip = screen.getIp();
        VideoPlayer videoPlayer = null;
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayerMap_lock.lock().");
        // The parameters go first, so videoReceiver's containsKey check drops new frames while the
        // player is being stopped below.
        this.videoPlayerLock.lock();
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayerParamMap.remove() ip=" + ip);
        this.videoPlayerParams.remove(ip);
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayerMap_lock.unlock().");
        this.videoPlayerLock.unlock();
        // The write lock keeps getVideoSize, checkOrRestartHardDecoder2 and switchRenderStateByIp
        // away while the player is stopped and released.
        this.videoPlayerRwLock.writeLock().lock();
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayer_lock.writeLock().lock().");
        videoPlayer = this.videoPlayers.get(ip);
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayerMap.remove() ip=" + ip + ", videoPlayer=" + videoPlayer);
        this.videoPlayers.remove(ip);
        if (null != videoPlayer) {
            LogUtil.i("media_task", "stopPlayEngine() call videoPlayer.stop()");
            videoPlayer.stop();
            LogUtil.i("media_task", "stopPlayEngine() before call videoPlayer.release()");
            videoPlayer.release();
            LogUtil.i("media_task", "stopPlayEngine() after call videoPlayer.release()");
        }
        LogUtil.d("media_task", "stopPlayEngine() call videoPlayer_lock.writeLock().unlock().");
        this.videoPlayerRwLock.writeLock().unlock();
        // The audio player is removed under the lock and stopped outside it. A callback that
        // fetched it just before removal may still hold the reference.
        this.audioPlayerLock.lock();
        AudioPlayer audioPlayer = this.audioPlayers.get(ip);
        this.audioPlayers.remove(ip);
        this.audioPlayerLock.unlock();
        if (null != audioPlayer) {
            LogUtil.i("media_task", "stopPlayEngine() before call audioPlayer.stop()");

            audioPlayer.stopPlayback();
            LogUtil.i("media_task", "stopPlayEngine() after call audioPlayer.stop()");
        }
        // A non-negative airplay id means an airplay player may still exist. It is removed 15,000
        // ms later, but only if no new audio or video player exists for the same ip by then.
        if (screen.getAirplayId() >= 0) {
            LogUtil.i("media_task", "stopPlayEngine() call timer.schedule(AirplayTimeout) playerId=" + screen.getAirplayId());
            this.timer.schedule(new AirplayTimeoutTask(screen.getAirplayId(), screen.getIp()), 15000);
        }
        // Without these entries the timeout thread stops checking the ip, and calcPts starts from
        // a fresh base next time.
        this.lastRecvTimes.remove(ip);
        this.audioStartTimes.remove(ip);
        // Drops any remaining audio and video TCP connections from this sender on the two ports
        // registered in init.
        TcpThreadFactory.getInstance().closeConnection(8890, ip);

        TcpThreadFactory.getInstance().closeConnection(10008, ip);
        LogUtil.i("media_task", "stopPlayEngine() exit.");

    }

    /**
     * The volume is a percentage turned into a 0–1 gain; for example, 50 becomes 0.5. The mic
     * player follows too, but only when this ip is the current shared-audio ip.
     */
    public void setUrlVolume(String ip, int urlVolume) {
        LogUtil.i("media_task", "setUrlVolume() ip=" + ip + ", volumePercent=" + urlVolume);
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIpTemp(ip);
        if (null != screen) {
            screen.setUrlVolume(urlVolume);
        }
        this.audioPlayerLock.lock();
        AudioPlayer audioPlayer = this.audioPlayers.get(ip);
        this.audioPlayerLock.unlock();
        if (null != audioPlayer) {
            audioPlayer.setVolume(((float) urlVolume) / 100.0F);
        }
        this.micAudioLock.writeLock().lock();
        if (null != this.micAudioPlayer && ip != null && ip.equals(ShareConfig.get_shareAudioIp())) {
            this.micAudioPlayer.setVolume(((float) urlVolume) / 100.0F);
        }
        this.micAudioLock.writeLock().unlock();
    }

    /**
     * Mode 0 returns the sender pts unchanged. Mode 1 stores the current time in microseconds on
     * the first frame and returns 0, then returns the elapsed microseconds. Any other mode returns
     * 0. Example: base 5,000,000 µs and a frame at 5,033,000 µs give 33,000.
     */
    private long calcPts(String ip, long pts, int playMode) {
        long ptsValue = 0L;
        switch (playMode) {
            case 0: {
                ptsValue = pts;
                break;
            }
            case 1: {
                Long startTime = this.audioStartTimes.get(ip);
                if (null == startTime || startTime.longValue() == 0) {
                    this.audioStartTimes.put(ip, System.nanoTime() / 1000L);
                } else {
                    ptsValue = System.nanoTime() / 1000L - startTime.longValue();
                }
                break;
            }
        }
        return ptsValue;
    }

    /**
     * The read lock lets many data threads submit at once, while openMicAudioPlayer waits on the
     * write side. Returns 1 with no mic player, 2 when submitBean fails, and 0 otherwise.
     */
    public int sendMicAudioData(AudioBean audioBean) {
        this.micAudioLock.readLock().lock();
        int rst = 1;
        if (null != this.micAudioPlayer) {
            // Playback starts lazily on the first bean. Type 1 uses a fixed raw format of 44100,
            // 12, 2, and any other type takes its format from that bean's ADTS header.
            if (!this.micAudioPlayer.isStarted()) {
                if (this.micAudioType == 1) {
                    this.micAudioPlayer.setRawFormat(44100, 12, 2);
                } else {
                    this.micAudioPlayer.parseAdtsHeader(audioBean);
                }
                this.micAudioPlayer.startPlayback();
            }
            // The bean's pts is overwritten with wall-clock milliseconds, so the sender's own
            // timestamp is ignored.
            audioBean.pts = System.currentTimeMillis();
            rst = 0;
            if (0 != this.micAudioPlayer.submitBean(audioBean)) {
                rst = 2;
            }
        }
        this.micAudioLock.readLock().unlock();

        return rst;
    }

    /**
     * Opening always stops and drops any existing mic player before creating a new one. Closing
     * stops it and resets the type to 0. Both branches run under the write lock and the method
     * returns 0.
     */
    public int openMicAudioPlayer(boolean open, int audioType) {
        LogUtil.i("media_task", "micAudioPlayerOpen() open=" + open + ", micAudioPlayer=" + this.micAudioPlayer + ", audioType=" + audioType);
        this.micAudioLock.writeLock().lock();
        if (open) {
            if (this.micAudioPlayer != null) {
                LogUtil.d("media_task", "micAudioPlayerOpen() before call micAudioPlayer.stop(), micAudioPlayer=" + this.micAudioPlayer);

                this.micAudioPlayer.stopPlayback();
                LogUtil.d("media_task", "micAudioPlayerOpen() after call micAudioPlayer.stop()");
                this.micAudioPlayer = null;
            }
            AudioPlayer audioPlayer = PlayerLoader.getInstance().createHelper();
            LogUtil.d("media_task", "micAudioPlayerOpen() before call audioPlayer.createDecoder()");
            // Audio type 0 gets decoder type 2 and any other type gets decoder type 0.
            audioPlayer.createDecoder(audioType == 0 ? 2 : 0);
            LogUtil.d("media_task", "micAudioPlayerOpen() after call audioPlayer.createDecoder()");
            this.micAudioPlayer = audioPlayer;
            this.micAudioType = audioType;
        } else {
            if (this.micAudioPlayer != null) {
                LogUtil.d("media_task", "micAudioPlayerOpen() before call micAudioPlayer.stop(), micAudioPlayer=" + this.micAudioPlayer);
                this.micAudioPlayer.stopPlayback();
                LogUtil.d("media_task", "micAudioPlayerOpen() after call micAudioPlayer.stop()");
                this.micAudioPlayer = null;
            }
            this.micAudioType = 0;
        }
        this.micAudioLock.writeLock().unlock();
        LogUtil.i("media_task", "micAudioPlayerOpen() rstCode=" + 0);

        return 0;
    }

    /**
     * Entry point for video frames pushed in by another component. The frame goes through the same
     * steps as the other paths: pts, sink, decoder check, fps, optional dump, timeout refresh and
     * decode.
     */
    public void onOtmMirrorData(String ip, byte[] source, int offset, int dataLength, long timestamp) {
        int nalType = 0;
        long ptsValue = calcPts(ip, timestamp, this.ptsMode);
        LogUtil.v("media_video", "" + ip + ", data.length=" + source.length
                + ", offset=" + offset + ", length=" + dataLength + "" + ptsValue);
        this.mediaDataSink.writeVideo(ip, source, 0, dataLength, ptsValue);
        if (!this.disableSdkDecoder) {
            checkOrRestartHardDecoder2(ip, source, offset, dataLength);
        }
        if (Log.isLoggable("", Log.DEBUG)) {
            int[] widthHeight = new int[2];
            int[] cropOffset = new int[4];
            int[] other = new int[5];
            nalType = H264SPSPaser.analyzeSps(source, offset, widthHeight, cropOffset, other);
            LogUtil.vd((7 == nalType || 5 == nalType), "", "onOtmMirrorData() nal_unit_type=" + nalType + ", width_height=" + Arrays.toString(widthHeight) + ", crop_offset=" + Arrays.toString(cropOffset) + ", other=" + Arrays.toString(other));
        }
        updateFps(dataLength);

        if (Log.isLoggable("videodata_debug", Log.VERBOSE) && Log.isLoggable("write_h264" + ip.substring(Math.max(0, ip.lastIndexOf("."))), Log.VERBOSE)) {
            dumpStream(source, offset, dataLength, "video.h264");
        }
        // Refreshing this entry keeps TimeoutThread from reporting the sender while frames keep
        // coming.
        this.lastRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
        this.videoPlayerLock.lock();
        VideoPlayer videoPlayer = this.videoPlayers.get(ip);
        this.videoPlayerLock.unlock();
        LogUtil.v("media_video_put", "onOtmMirrorData() before call putEncodeFrame() ip=" + ip + ", data.length=" + source.length + ", offset=" + offset + ", length=" + dataLength + "" + ptsValue);
        if (null != videoPlayer) {
            videoPlayer.putEncodeFrame(source, offset, dataLength, ptsValue);
        }
        LogUtil.v("media_video_put", "onOtmMirrorData() after call putEncodeFrame() ip=" + ip + ", data.length=" + source.length + ", offset=" + offset + ", length=" + dataLength + "" + ptsValue);
    }


    /**
     * Acts only on an SPS (NAL type 7) whose size differs from the recorded frame size. The first
     * SPS records the size and creates any deferred hardware H.264 player, and later size changes
     * rebuild the player on the hardware path.
     */
    private void checkOrRestartHardDecoder2(String ip, byte[] source, int nalOffset, int dataLength) {
        this.videoPlayerLock.lock();
        PlayParams videoPlayerParam = this.videoPlayerParams.get(ip);
        this.videoPlayerLock.unlock();
        if (null == videoPlayerParam) {
            return;
        }
        // For the traced ip, slot 2 gets the currently recorded frame width and height
        // concatenated. The value is taken before this frame's SPS is applied.
        if (videoPlayerParam.ip.equals(this.playTraces[0])) {
            this.playTraces[2] = videoPlayerParam.frameWidth + "" + videoPlayerParam.frameHeight;
        }
        int[] widthHeight = new int[2];
        int[] cropOffset = new int[4];
        int[] other = new int[5];
        int nalType = H264SPSPaser.analyzeSps(source, nalOffset, widthHeight, cropOffset, other);
        // Non-SPS frames and SPS frames with an unchanged size return here, so the costly steps
        // below run only when the size actually changes. Example: recorded 1280x720 and SPS
        // 1280x720 return at this point.
        if (7 != nalType || (widthHeight[0] == videoPlayerParam.frameWidth && widthHeight[1] == videoPlayerParam.frameHeight)) {
            return;
        }
        LogUtil.d("media_task", "checkOrRestartHardDecoder() ip=" + ip + ", width_height=" + Arrays.toString(widthHeight) + ", crop_offset=" + Arrays.toString(cropOffset) + ", other=" + Arrays.toString(other));

        // Crop offset slots 1 and 3 are published as the right and bottom crop for this ip. This
        // happens before any decoder is created or rebuilt.
        ShareConfig.setCropRightMap(ip, cropOffset[1]);
        ShareConfig.setCropBottomMap(ip, cropOffset[3]);

        if (Log.isLoggable("iframe_data", Log.VERBOSE)) {
            byte[] subBuffer = new byte[dataLength];
            System.arraycopy(source, 0, subBuffer, 0, dataLength);
            LogUtil.v("iframe_data", "checkOrRestartHardDecoder() iframeData=" + Arrays.toString(subBuffer));
        }
        VideoPlayer videoPlayer = null;
        // The write lock is held until the end, so readers of the player wait while it is swapped.
        this.videoPlayerRwLock.writeLock().lock();
        LogUtil.d("media_task", "checkOrRestartHardDecoder() call videoPlayer_lock.writeLock().lock().");
        // A zero frame size means this is the first SPS of the session. The size is recorded for
        // every mode, but a decoder is created here only in the deferred hardware H.264 case.
        if (0 == videoPlayerParam.frameWidth || 0 == videoPlayerParam.frameHeight) {
            videoPlayerParam.frameWidth = widthHeight[0];
            videoPlayerParam.frameHeight = widthHeight[1];
            videoPlayerParam.decoderWidth = widthHeight[0];
            videoPlayerParam.decoderHeight = widthHeight[1];
            LogUtil.d("media_task", "checkOrRestartHardDecoder() " + (videoPlayerParam.decodeMode == 0 ? "call createVideoPlayer(), " : "") + "videoPlayerParam=" + videoPlayerParam + ", crop_offset=" + Arrays.toString(cropOffset) + ", other=" + Arrays.toString(other));
            if (0 == videoPlayerParam.decodeMode && 0 == videoPlayerParam.codecType) {
                videoPlayer = createVideoPlayer2(videoPlayerParam);
                if (null != videoPlayer) {
                    this.videoPlayerLock.lock();
                    this.videoPlayerParams.put(ip, videoPlayerParam);
                    this.videoPlayers.put(ip, videoPlayer);
                    LogUtil.d("media_task", "checkOrRestartHardDecoder() called videoPlayerMap.put(ip, videoPlayer), ip=" + ip + ", videoPlayer=" + videoPlayer);
                    this.videoPlayerLock.unlock();
                }
            }
        } else if (videoPlayerParam.decodeMode == 0) {
            videoPlayerParam.frameWidth = widthHeight[0];
            videoPlayerParam.frameHeight = widthHeight[1];
            videoPlayerParam.decoderWidth = widthHeight[0];
            videoPlayerParam.decoderHeight = widthHeight[1];
            LogUtil.d("media_task", "checkOrRestartHardDecoder() call recreateVideoPlayer(), videoPlayerParam=" + videoPlayerParam + ", crop_offset=" + Arrays.toString(cropOffset) + ", other=" + Arrays.toString(other));
            // recreate: release the old player, then build a new one with the new frame size
            LogUtil.i("media_task", "recreateVideoPlayer() enter.");
            this.videoPlayerLock.lock();
            VideoPlayer oldPlayer = this.videoPlayers.get(videoPlayerParam.ip);
            LogUtil.i("media_task", "recreateVideoPlayer() call videoPlayerMap.remove() ip=" + videoPlayerParam.ip + ", videoPlayer=" + oldPlayer);
            this.videoPlayers.remove(videoPlayerParam.ip);
            LogUtil.i("media_task", "recreateVideoPlayer() videoPlayerMap.remove ip = " + videoPlayerParam.ip);
            this.videoPlayerLock.unlock();
            if (null != oldPlayer) {
                LogUtil.i("media_task", "recreateVideoPlayer() call videoPlayer.stop()");
                oldPlayer.stop();
                LogUtil.i("media_task", "recreateVideoPlayer() before call videoPlayer.release()");
                oldPlayer.release();
                LogUtil.i("media_task", "recreateVideoPlayer() after call videoPlayer.release()");
            }
            videoPlayer = createVideoPlayer2(videoPlayerParam);
            LogUtil.i("media_task", "recreateVideoPlayer() exit ");
            // When creation fails, the ip keeps its parameters but has no player in the map.
            // Frames are then fed to no decoder until a later SPS creates one.
            if (null != videoPlayer) {
                this.videoPlayerLock.lock();
                this.videoPlayerParams.put(ip, videoPlayerParam);
                this.videoPlayers.put(ip, videoPlayer);
                LogUtil.d("media_task", "checkOrRestartHardDecoder() called videoPlayerMap.put(ip, videoPlayer), ip=" + ip + ", videoPlayer=" + videoPlayer);
                this.videoPlayerLock.unlock();
            }
        }
        LogUtil.d("media_task", "checkOrRestartHardDecoder() call videoPlayer_lock.writeLock().unlock().");
        this.videoPlayerRwLock.writeLock().unlock();
    }

    /**
     * On the first call it only starts the window. Calls within one second add to the frame and
     * byte totals, and the first call after a second has passed writes the figures and starts a
     * new window without counting its own frame.
     */
    private void updateFps(long totalBytes) {
        if (0 == this.lastFpsTime) {
            this.lastFpsTime = System.currentTimeMillis();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastFpsTime >= 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Example: 30 frames and 384,000 bytes in 1000 ms give fps 30, a rate of 384,000 /
            // 1000 × 1000 / 1024 = 375 KB/s, and a logged speed of 375 / 1024 × 8 ≈ 2.93.
            float frames = (float) (this.frameCount * 1000);
            float elapsedTime = currentTimeMillis - this.lastFpsTime;
            float totalDataRate = (((float) (this.frameBytes * 1000)) / elapsedTime) / 1024.0f;
            StringBuilder sb = new StringBuilder();
            sb.append("fps=").append(decimalFormat.format(frames / ((float) (currentTimeMillis - this.lastFpsTime)))).append(", speed=");
            sb.append(decimalFormat.format((totalDataRate / 1024.0f) * 8.0f)).append("");
            LogUtil.v("printFps", sb.toString());

            this.playTraces[3] = decimalFormat.format(frames / elapsedTime) + "" + "fps";
            // Slot 4 shows the rate divided by 1024 once it exceeds 1024. So 375 is shown as
            // "375", and 2048 as "2".
            this.playTraces[4] = (totalDataRate > 1024 ? decimalFormat.format(totalDataRate / 1024) + "" : decimalFormat.format(totalDataRate) + "") + "";
            this.frameCount = 0;
            this.frameBytes = 0;
            this.lastFpsTime = currentTimeMillis;
            return;
        }
        this.frameCount++;
        this.frameBytes += totalBytes;
    }

    /**
     * Creates, configures and starts a video player from the parameters. It returns null only when
     * createDecoder fails, and all further settings come from the built config.
     */
    private VideoPlayer createVideoPlayer2(PlayParams videoPlayerParam) {
        LogUtil.i("media_task", "createVideoPlayer() enter, videoPlayerParam=" + videoPlayerParam);
        VideoPlayer videoPlayer = PlayerLoader.getInstance().createVideoPlayer();
        int renderMode = 0;
        LogUtil.i("media_task", "createVideoPlayer() before call videoPlayer.createDecoder(), hardDecoderMode=" + this.hardDecoderMode);
        // Maps the configured mode to a decoder type: 1 becomes 2, 2 becomes 3, and anything else
        // becomes 1. Example: config 2 with decodeMode 0 and codecType 0 calls createDecoder(0, 3,
        // w, h), while decodeMode 1 always passes 0.
        int hardDecoderMode = 1;
        if (1 == this.hardDecoderMode) {
            hardDecoderMode = 2;
        } else if (2 == this.hardDecoderMode) {
            hardDecoderMode = 3;
        }
        int codecType = 0 == videoPlayerParam.codecType ? 0 : 1;
        int decoderType = 0 == videoPlayerParam.decodeMode ? hardDecoderMode : renderMode;
        int rstCode = videoPlayer.createDecoder(codecType, decoderType, videoPlayerParam.decoderWidth, videoPlayerParam.decoderHeight);
        LogUtil.i("media_task", "createVideoPlayer() after call videoPlayer.createDecoder(), callCode=" + rstCode);
        if (0 != rstCode) {
            LogUtil.e("media_task", "createVideoPlayer() failed, callCode=" + rstCode);
            return null;
        }
        // The render mode comes from hardRenderMode on the hardware path and from softRenderMode
        // on the software path. Mode 3 means render mode 2 plus option 100 set to 1, and other
        // values leave the player default.
        if (0 == videoPlayerParam.decodeMode) {
            int hardRenderMode = BuiltConfig.getInt("hardRenderMode");

            LogUtil.i("media_task", "createVideoPlayer() hardRenderMode=" + hardRenderMode);
            switch (hardRenderMode) {
                case 1: {
                    videoPlayer.setRenderMode(1);
                    break;
                }
                case 2: {
                    videoPlayer.setRenderMode(2);
                    break;
                }
                case 3: {
                    videoPlayer.setRenderMode(2);
                    videoPlayer.setOption(100, 1);
                    break;
                }
            }
        } else if (1 == videoPlayerParam.decodeMode) {
            int softRenderMode = BuiltConfig.getInt("softRenderMode");

            LogUtil.i("media_task", "createVideoPlayer() softRenderMode=" + softRenderMode);
            switch (softRenderMode) {
                case 1: {
                    videoPlayer.setRenderMode(1);
                    break;
                }
                case 2: {
                    videoPlayer.setRenderMode(2);
                    break;
                }
                case 3: {
                    videoPlayer.setRenderMode(2);
                    videoPlayer.setOption(100, 1);
                    break;
                }
            }
        }
        // With miracast_scale_type 0, a device of type 17 on a portrait platform screen gets
        // device type 17, orientation 1 and render mode 1. This overrides the render mode chosen
        // above.
        if (BuiltConfig.getInt("miracast_scale_type") == 0) {
            Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(videoPlayerParam.ip);
            if (screen != null) {
                int devtype = screen.getDevType();
                boolean isPortscreen = UserConfig.isScreenPortrait();
                if (devtype == 17 && isPortscreen) {
                    videoPlayer.setDeviceType(17);
                    videoPlayer.setOrientation(1);
                    videoPlayer.setRenderMode(1);
                }
            }
        }

        videoPlayer.setIp(videoPlayerParam.ip);
        videoPlayer.setSurface(videoPlayerParam.surface);
        if (BuiltConfig.getInt("supportHisiLowLatency") == 1) {
            videoPlayer.setMediaFormatInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            videoPlayer.setMediaFormatInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
        }
        // supportLowLatency2 selects the format keys: 0 sets "lowlatency", 1 sets both
        // "lowlatency" and "low-latency", and 2 sets only "low-latency".
        if (BuiltConfig.getInt("supportLowLatency2") == 0) {
            videoPlayer.setMediaFormatInteger("lowlatency", 1);
        }

        if (BuiltConfig.getInt("supportLowLatency2") == 1) {
            videoPlayer.setMediaFormatInteger("lowlatency", 1);
            videoPlayer.setMediaFormatInteger("low-latency", 1);
        }
        if (BuiltConfig.getInt("supportLowLatency2") == 2) {
            videoPlayer.setMediaFormatInteger("low-latency", 1);
        }
        if (BuiltConfig.getInt("supportFastOutput") == 1) {
            videoPlayer.setMediaFormatInteger("fast-output-mode", 1);
        }
        // Fast output mode 2 applies to every source type except 1.
        if (BuiltConfig.getInt("supportFastOutput") == 2 && videoPlayerParam.srcType != 1) {
            videoPlayer.setMediaFormatInteger("fast-output-mode", 1);
        }
        // The software thread count is 2 when only one screen is open and 1 otherwise.
        videoPlayer.setMediaFormatInteger("soft_threads", (moduleApi.wmServiceApi.getScreenCount() == 1) ? 2 : 1);
        if (BuiltConfig.getInt("hardDecoderColorFormat") == 0) {
            videoPlayer.setMediaFormatInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        }
        if (BuiltConfig.getInt("hardDecoderColorFormat") == 1) {
            videoPlayer.setMediaFormatInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }
        // On a size change the hardware path reports the SPS frame size, once known, instead of
        // the decoder's size. Message 18 goes to the source's service and the screen's sender size
        // is updated.
        videoPlayer.setEventListener(new VideoPlayer.EventListener() {

            @Override
            public void onEvent(int width, int height) {
                int senderWidth = width;
                int senderHeight = height;
                if (videoPlayerParam.decodeMode == 0 && videoPlayerParam.frameWidth != 0 && videoPlayerParam.frameHeight != 0) {
                    LogUtil.i("media_task", "VideoPlayer.EventListener.onSizeChanged() before width=" + width + ", height=" + height + ", videoPlayerParam=" + videoPlayerParam);
                    senderWidth = videoPlayerParam.frameWidth;
                    senderHeight = videoPlayerParam.frameHeight;
                }
                LogUtil.i("media_task", "VideoPlayer.EventListener.onSizeChanged() after width=" + senderWidth + ", height=" + senderHeight + ", videoPlayerParam=" + videoPlayerParam);

                String[] params = new String[]{senderWidth + "", senderHeight + ""};
                // dispatchNotify picks the service api from srcType, and videoDecoder holds the ip
                // value stored by startPlayEngine.
                dispatchNotify(ScreenCastManager.this, 18, params,
                        videoPlayerParam.videoDecoder,
                        videoPlayerParam.srcType);

                Screen screen = moduleApi.wmServiceApi.getScreenByIp(videoPlayerParam.ip);
                if (screen != null) {
                    screen.setSenderWidth(senderWidth);
                    screen.setSenderHeight(senderHeight);
                }

            }
        });

        LogUtil.i("media_task", "createVideoPlayer() call videoPlayer.start() support_low_latency=" + new MediaCodecInfo.CodecCapabilities().isFeatureSupported("low-latency") + ", supportLowLatency2=" + BuiltConfig.getInt("supportLowLatency2"));
        videoPlayer.start();
        LogUtil.i("media_task", "createVideoPlayer() exit, videoPlayer=" + videoPlayer);
        return videoPlayer;
    }

    /**
     * Appends the chunk to a file in the app files directory; the first chunk after a reset
     * truncates it. Write errors are only printed, and dumpCount still advances, so failed writes
     * also count toward the cap.
     */
    private static void dumpStream(byte[] source, int offset, int dataLength, String outputPath) {
        if (dumpCount > maxDumpCount) {
            return;
        }
        String filePath = CtxUtil.getContext().getFilesDir() + "/" + outputPath;
        boolean append = false;
        try {
            if (dumpCount != 0) {
                append = true;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath), append);
            fileOutputStream.write(source, offset, dataLength);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dumpCount++;
        StringBuilder sb = new StringBuilder();
        sb.append("").append(dumpCount);
        sb.append(", length=").append(dataLength);
        LogUtil.v("media_task", sb.toString());
    }

    /**
     * Routes a callback message to the service for the source type: 0 and 4 go to the cast
     * service, 1 to airplay, 2 to dlna, 5 to miracast and 7 to dorraVia. Any other source type
     * returns 0 without notifying anyone.
     */
    static int dispatchNotify(ScreenCastManager manager, int what, String[] args, long ipValue, int srcType) {
        switch (srcType) {
            case 0: {
                return manager.moduleApi.castServiceApi.onNotify(what, args, ipValue);
            }
            case 4: {
                return manager.moduleApi.castServiceApi.onNotify(what, args, ipValue);
            }
            case 1: {
                return manager.moduleApi.airplayServiceApi.onNotify(what, args, ipValue);
            }
            case 2: {
                return manager.moduleApi.dlnaServiceApi.onNotify(what, args, ipValue);
            }
            case 5: {
                return manager.moduleApi.miracastServiceApi.onNotify(what, args, ipValue);
            }
            case 7: {
                return manager.moduleApi.dorraViaCastServiceApi.onNotify(what, args, ipValue);

            }
        }
        return 0;
    }

    /**
     * Handles audio beans from the TCP audio port. The return code says what happened: 1 for a
     * 16-byte packet, 2 when only the sink is used, 3 with no player, 4 for the packet that
     * started playback, 5 for a skipped or failed packet, and 0 for a submitted one.
     */
    private MultiReceiverInterface audioReceiver = new MultiReceiverInterface() {
        // Counts packets after playback started for device type 13. It belongs to this receiver
        // object, so all senders on the port share one counter.
        int pendingCount = 0;

        @Override
        public void receive(int bindPort, String ip, int port, byte[] buffer, int offset, int length) {
            LogUtil.w("media_task", "audioReceiverInterface.receive() call error.");
        }

        @Override
        public int receive(int bindPort, String ip, int port, MemBean bean) {
            int rstCode = 0;
            AudioBean audioBean = (AudioBean) bean;
            // Packets of exactly 16 bytes are dropped before they reach the sink or the player.
            if (16 == audioBean.data_len) {
                LogUtil.v("media_audio", "audioReceiverInterface.receive() return by (length == 16), bind_port=" + bindPort + "" + ip + ", port=" + port + ", audioBean.data_len=" + audioBean.data_len);
                return 1;
            }
            if (Log.isLoggable("print_aac_count", Log.VERBOSE)) {
                aacCount++;
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime >= 1000) {
                    LogUtil.v("media_audio", "The number of times AAC data is received per second: " + aacCount);
                    aacCount = 0;
                    startTime = currentTime;
                }
            }

            LogUtil.v("media_audio", "audioReceiverInterface.receive() " + "bind_port=" + bindPort + "" + ip + ", port=" + port + ", audioBean.data_len=" + audioBean.data_len);
            ScreenCastManager.this.mediaDataSink.writeAudio(ip, audioBean.data.array(), 0, audioBean.data_len, System.currentTimeMillis());
            if (ScreenCastManager.this.disableSdkDecoder) {
                return 2;
            }
            ScreenCastManager.this.audioPlayerLock.lock();
            AudioPlayer audioPlayer = ScreenCastManager.this.audioPlayers.get(ip);
            ScreenCastManager.this.audioPlayerLock.unlock();
            if (null == audioPlayer) {
                return 3;
            } else if (!audioPlayer.isStarted()){

                Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
                if (screen!= null && screen.getDevTypeTemp() == 6) {
                    audioPlayer.setRawFormat(22050, 4, 2);
                }else if(screen!= null && screen.getDevTypeTemp() == 16) {
                    audioPlayer.setRawFormat(48000, 12, 2);
                }else {
                    audioPlayer.parseAdtsHeader(audioBean);
                }
                audioPlayer.startPlayback();
                if(screen != null && screen.getDevTypeTemp() == 13){
                    pendingCount = 1;
                }
                return 4;
            } else {
                // skip the first packets after playback started for this device type
                if (pendingCount > 0) {
                    // With pendingCount set to 1 at start, the next 99 packets raise it to 2
                    // through 100 and are dropped. The packet that raises it to 101 resets it and
                    // is submitted.
                    pendingCount++;
                    if (pendingCount <= 100) {
                        return 5;
                    }
                }

                pendingCount = 0;
                int call = audioPlayer.submitBean(audioBean);
                if (0 != call) {
                    rstCode = 5;
                } else {
                    rstCode = 0;
                }
            }
            return rstCode;
        }
    };
    /**
     * Handles video from the TCP video port in both raw and bean form. Each packet refreshes the
     * timeout entry, is dropped when the ip has no parameters or is a 24-byte NAL of type 6, and
     * otherwise goes to the sink, the decoder check and the player.
     */
    private MultiReceiverInterface videoReceiver = new MultiReceiverInterface() {
        // Refreshed only inside the videodata_debug block, so it keeps its last value after that
        // tag is switched off.
        boolean disableDecode = false;

        @Override
        public void receive(int bindPort, String ip, int port, byte[] data, int offset, int length) {
            // The sender's pts is not used on this path: mode 0 yields 0, and mode 1 measures time
            // since the first frame.
            long ptsValue = ScreenCastManager.this.calcPts(ip, 0, ScreenCastManager.this.ptsMode);

            Long startTime = ScreenCastManager.this.lastVideoRecvTimes.get(ip);
            if (null == startTime) {
                startTime = Long.valueOf(0);
            }
            // Milliseconds since the previous packet from this ip. With no previous packet the
            // base is 0, so the value equals the uptime and the gap is logged.
            long recvTime = SystemClock.uptimeMillis() - startTime.longValue();
            boolean isRecvTraceIp = ip.equals(ScreenCastManager.this.playTraces[0]);
            long logTime = 0;
            // For the traced ip the fps figures are updated, and one log line is forced per second
            // by moving the lastFpsRecvTimes mark.
            if (isRecvTraceIp) {
                //算帧率
                ScreenCastManager.this.updateFps(length);

                startTime = ScreenCastManager.this.lastFpsRecvTimes.get(ip);
                logTime = SystemClock.uptimeMillis() - (null == startTime ? 0 : startTime.longValue());
                if (logTime >= 1000) {
                    ScreenCastManager.this.lastFpsRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                }
            }

            LogUtil.vd(recvTime >= 300 || logTime >= 1000, "media_video",
                    "videoReceiverInterface.receive() " + "bind_port=" + bindPort
                            + "" + ip + ", port=" + port + ", data.length=" + data.length
                            + ", offset=" + offset + ", length=" + length
                            + ", recvtime=" + recvTime);
            ScreenCastManager.this.lastRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));

            // No parameters for the ip means the stream was never started or has been stopped, so
            // the packet is dropped. With the SDK decoders disabled, packets pass to the sink
            // without parameters.
            if ((!ScreenCastManager.this.videoPlayerParams.containsKey(ip)) && !ScreenCastManager.this.disableSdkDecoder){
                ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                LogUtil.v("media_video", "videoReceiverInterface.receive() return by ip=" + ip + " removed");
                return;
            }
            // A 24-byte packet whose NAL type is 6, which is SEI in H.264, is dropped before it
            // reaches the sink.
            if((length == 24) && (H264SPSPaser.getNalType(data)   == 6)){
                ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                return;
            }
            ScreenCastManager.this.mediaDataSink.writeVideo(ip, data, 0, length, ptsValue);
            int nalType = 0;
            if (!ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.checkOrRestartHardDecoder2(ip, data, offset, length);
            }
            if (Log.isLoggable("videodata_debug", Log.VERBOSE)) {
                String ipSuffix = ip.substring(Math.max(0, ip.lastIndexOf(".")));
                if (Log.isLoggable("write_h264" + ipSuffix, Log.VERBOSE)) {
                    dumpStream(data, offset, length, "video.h264");
                }
                // With the printFps flag for this ip, untraced senders also update the shared fps
                // window. The traced ip has already been counted above.
                if (Log.isLoggable("printFps" + ipSuffix, Log.VERBOSE) && !isRecvTraceIp) {
                    updateFps(length);
                }

                if (Log.isLoggable("", Log.DEBUG)) {
                    int[] widthHeight = new int[2];
                    int[] cropOffset = new int[4];
                    int[] other = new int[5];
                    nalType = H264SPSPaser.analyzeSps(data, offset, widthHeight, cropOffset, other);
                    LogUtil.vd((7 == nalType || 5 == nalType), "",
                            "videoReceiverInterface.receive() nal_unit_type=" + nalType
                                    + ", width_height=" + Arrays.toString(widthHeight)
                                    + ", crop_offset=" + Arrays.toString(cropOffset)
                                    + ", other=" + Arrays.toString(other)
                                    + ", length=" + length);
                }

                this.disableDecode = Log.isLoggable("disable_decode", Log.VERBOSE);
            }
            ScreenCastManager.this.videoPlayerLock.lock();
            VideoPlayer videoPlayer = ScreenCastManager.this.videoPlayers.get(ip);
            ScreenCastManager.this.videoPlayerLock.unlock();
            if (!this.disableDecode) {
                LogUtil.v("media_video_put", "videoReceiverInterface.receive() before call putEncodeFrame() " + "bind_port=" + bindPort + "" + ip + ", port=" + port + ", data.length=" + data.length + ", offset=" + offset + ", length=" + length + "" + ptsValue);
                if (null != videoPlayer) {
                    videoPlayer.putEncodeFrame(data, offset, length, ptsValue);
                }

                LogUtil.v("media_video_put", "videoReceiverInterface.receive() after call putEncodeFrame() " + "bind_port=" + bindPort + "" + ip + ", port=" + port + ", data.length=" + data.length + ", offset=" + offset + ", length=" + length);
            }
            // Every path that reaches the player marks the time here, so the next packet's gap is
            // measured from this point.
            ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
        }

        @Override
        public int receive(int bindPort, String ip, int port, MemBean bean) {
            int rstCode = -1;
            long ptsValue = ScreenCastManager.this.calcPts(ip, 0, ScreenCastManager.this.ptsMode);
            PicBean videoBean = (PicBean) bean;
            // The computed pts is written into the bean, because the player takes the whole bean
            // below.
            videoBean.pts = ptsValue;
            Long startTime = ScreenCastManager.this.lastVideoRecvTimes.get(ip);
            if (null == startTime) {
                startTime = Long.valueOf(0);
            }
            long recvTime = SystemClock.uptimeMillis() - startTime.longValue();
            boolean isRecvTraceIp = ip.equals(ScreenCastManager.this.playTraces[0]);
            long logTime = 0;
            if (isRecvTraceIp) {
                //算帧率
                ScreenCastManager.this.updateFps(videoBean.data_len);

                startTime = ScreenCastManager.this.lastFpsRecvTimes.get(ip);
                logTime = SystemClock.uptimeMillis() - (null == startTime ? 0 : startTime.longValue());
                if (logTime >= 1000) {
                    ScreenCastManager.this.lastFpsRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                }
            }
            LogUtil.vd((recvTime >= 300 || logTime >= 1000), "media_video",
                    "videoReceiverInterface.receive() " +
                            "bind_port=" + bindPort + "" + ip +
                            ", port=" + port + ", picBean.data_len=" + videoBean.data_len + ", recvtime=" + recvTime);

            ScreenCastManager.this.lastRecvTimes.put(ip, SystemClock.uptimeMillis());

            if ((!ScreenCastManager.this.videoPlayerParams.containsKey(ip))
                    && !ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                LogUtil.v("media_video", "videoReceiverInterface.receive() return by ip=" + ip + " removed");
                return 1;
            }
             if((videoBean.data_len == 24) && (H264SPSPaser.getNalType(videoBean.data.array())   == 6)){
                 ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
                 return 2;
             }
            ScreenCastManager.this.mediaDataSink.writeVideo(ip, videoBean.data.array(), 0, videoBean.data_len, ptsValue);
            int nalType = 0;
            if (!ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.checkOrRestartHardDecoder2(ip, videoBean.data.array(), 0, videoBean.data_len);
            }
            if (Log.isLoggable("videodata_debug", Log.VERBOSE)) {
                String ipSuffix = ip.substring(Math.max(0, ip.lastIndexOf(".")));
                if (Log.isLoggable("write_h264" + ipSuffix, Log.VERBOSE)) {
                    dumpStream(videoBean.data.array(), 0, videoBean.data_len, "video.h264");
                }
                if (Log.isLoggable("printFps" + ipSuffix, Log.VERBOSE) && !isRecvTraceIp) {
                    updateFps(videoBean.data_len);
                }

                if (Log.isLoggable("", Log.DEBUG)) {
                    int[] widthHeight = new int[2];
                    int[] cropOffset = new int[4];
                    int[] other = new int[5];
                    nalType = H264SPSPaser.analyzeSps(videoBean.data.array(), 0, widthHeight, cropOffset, other);
                    LogUtil.vd((7 == nalType || 5 == nalType), "",
                            "videoReceiverInterface.receive() nal_unit_type=" + nalType
                                    + ", width_height=" + Arrays.toString(widthHeight)
                                    + ", crop_offset=" + Arrays.toString(cropOffset)
                                    + ", other=" + Arrays.toString(other)
                                    + ", length=" + videoBean.data_len);
                }

                this.disableDecode = Log.isLoggable("disable_decode", Log.VERBOSE);
            }
            ScreenCastManager.this.videoPlayerLock.lock();
            VideoPlayer videoPlayer = ScreenCastManager.this.videoPlayers.get(ip);
            ScreenCastManager.this.videoPlayerLock.unlock();
            // A null placeholder from the deferred hardware start also ends up here with -1, so
            // frames are fed only to the sink and the decoder check until the SPS creates the
            // player.
            if (!this.disableDecode && null != videoPlayer) {
                LogUtil.v("media_video_put", "videoReceiverInterface.receive() before call putEncodeFrame() " + "bind_port=" + bindPort + "" + ip + ", port=" + port + ", picBean.data_len=" + videoBean.data_len + "" + ptsValue);

                int callCode = videoPlayer.putEncodeFrame(videoBean);

                rstCode = 0;
                if (0 != callCode) {
                    rstCode = 3;
                }
                LogUtil.v("media_video_put", "videoReceiverInterface.receive() after call putEncodeFrame() " + "bind_port=" + bindPort + "" + ip + ", port=" + port + ", picBean.data_len=" + videoBean.data_len);

            }
            ScreenCastManager.this.lastVideoRecvTimes.put(ip, Long.valueOf(SystemClock.uptimeMillis()));
            return rstCode;
        }
    };

    private AcceptInterface videoConnectListener = new AcceptInterface() {

        @Override
        public void accept(int bindPort, String ip, SocketChannel channel) {
            LogUtil.i("media_task", "videoConnectListener.accept() bind_port=" + bindPort + "" + ip);
            ScreenCastManager.this.lastRecvTimes.put(ip, SystemClock.uptimeMillis());
        }
    };

    /**
     * airplay video & audio
     */
    private AirPlayer.SessionListener airplayListener = new AirPlayer.SessionListener() {

        @Override
        public void onProbePlayerAbility(String ip, int[] ability) {
            int screenCnt = moduleApi.wmServiceApi.getScreenCount();
            if (screenCnt <= 1) {
                ability[0] = Math.max(24, BuiltConfig.getInt("singleAirplayMaxFrame"));
                ability[1] = BuiltConfig.getInt("airplayMaxResolution") == 0 ? 1920 : 1280;
                ability[2] = BuiltConfig.getInt("airplayMaxResolution") == 0 ? 1080 : 720;
            } else if ((UserConfig.is4k() || UserConfig.isHdmiOut4k()) && moduleApi.wmServiceApi.getScreenCount() <= 3) {
                ability[0] = 24;
                ability[1] = 1280;
                ability[2] = 720;
            } else {
                ability[0] = 24;
                ability[1] = 800;
                ability[2] = 600;
            }
            // Each debug.ability property replaces its slot when set to a value other than -1.
            // Example: debug.ability1 = 1920 changes only slot 1.
            int ability_0 = PersistUtil.getPropertyVal("debug.ability0", -1);
            int ability_1 = PersistUtil.getPropertyVal("debug.ability1", -1);
            int ability_2 = PersistUtil.getPropertyVal("debug.ability2", -1);
            if (-1 != ability_0) {
                ability[0] = ability_0;
            }
            if (-1 != ability_1) {
                ability[1] = ability_1;
            }
            if (-1 != ability_2) {
                ability[2] = ability_2;
            }

            LogUtil.i("media_task", "onProbePlayerAbility() "
                    + "playerIp=" + ip
                    + ", ability=" + Arrays.toString(ability)
                    + "" + UserConfig.is4k()
                    + "" + UserConfig.isHdmiOut4k());
        }

        @Override
        public void onDeviceConnect(String name, String model, String rawmac, String ipAddress, String osName, String osVersion) {
            LogUtil.i("media_task", "onDeviceConnect()"
                    + " name=" + name
                    + ", model=" + model
                    + ", mac=" + rawmac
                    + "" + ipAddress
                    + ", osName=" + osName
                    + ", osVersion=" + osVersion);

            if (0 == BuiltConfig.getInt("airplayPincodeType")) {
                return;
            }
            if (airplayPinOpen) {
                if (ShareConfig.getPrivateScreenCastingMode() == 1) {
                    return;
                }
                if (TextUtils.isEmpty(airplayPinCode)) {
                    // nextInt(8999) yields 0 to 8998, so the code is always four digits, between
                    // 1000 and 9998.
                    int code = 1000 + new SecureRandom().nextInt(8999);
                    airplayPinCode = code + "";
                    LogUtil.d("media_task", "onDeviceConnect() call setAirplayPassword() on (airplayPinOpen==true)");
                    AirPlayHelper.getInstance().setPassword(airplayPinCode);
                }
                moduleApi.mainServiceApi.airplayPincodeChanged(airplayPinCode);
            } else {
                airplayPinCode = "";
                LogUtil.d("media_task", "onDeviceConnect() call setAirplayPassword() on (airplayPinOpen==false), lastPINCode=" + airplayPinCode);
                AirPlayHelper.getInstance().setPassword(airplayPinCode);
            }
        }

        @Override
        public String onGetPinCode(String ip) {
            if (0 == BuiltConfig.getInt("airplayPincodeType")) {
                String pinCode = UserConfig.getPlatformPINCode();
                LogUtil.i("media_task", "onGetPinCode() airplayPincodeType=0, ip=" + ip);
                return pinCode;
            }

            if (airplayPinOpen) {
                if (ShareConfig.getPrivateScreenCastingMode() == 1) {
                    return "";
                }
                if (TextUtils.isEmpty(airplayPinCode)) {
                    int code = 1000 + new SecureRandom().nextInt(8999);
                    airplayPinCode = code + "";
                    LogUtil.d("media_task", "onGetPinCode() airplayPincodeType=" + 1 + ", ip=" + ip);
                }
                String pinCode = airplayPinCode;
                moduleApi.mainServiceApi.airplayPincodeChanged(airplayPinCode);
                return pinCode;
            }
            airplayPinCode = "";
            LogUtil.d("media_task", "onGetPinCode() airplayPincodeType=" + 1 + ", ip=" + ip + ", lastPINCode=" + airplayPinCode);
            return airplayPinCode;
        }

        @Override
        public void onVerifyPinSuccess(String ip) {
            LogUtil.i("media_task", "onVerifyPinSuccess() ip=" + ip);
        }

        @Override
        public void onPlayerCreated(AirPlayer player) {
            airplayLock.lock();
            airplayPlayers.put(player.getPlayerId(), player);
            airplayLock.unlock();
            player.setListener(airplayCallback);
        }
    };

    private AirPlayer.PlayerListener airplayCallback = new AirPlayer.PlayerListener() {

        // Resolves the screen by player id to find the ip, then sends the message as source type
        // 1. A missing screen gives a null ip, which is passed to CommUtil.ipToLong unchanged.
        private int dispatchAirplayNotify(int callbackMsg, String[] args, int playId) {
            LogUtil.v("media_task", "onAirplayNotify() enter, what=" + MediaServiceApi.CallbackMsg.name(callbackMsg)
                    + ", playId=" + playId
                    + ", params=" + Arrays.toString(args));
            Screen screen = moduleApi.wmServiceApi.getScreenByPlayerId(playId);
            String ip = (null == screen) ? null : screen.getIpTemp();
            // a new session starts: forget the generated pin code
            if (0 == callbackMsg
                    || 15 == callbackMsg
                    || 6 == callbackMsg) {
                ScreenCastManager.this.airplayPinCode = null;
            }

            // The return value of the service is passed back, which is how the duration, position
            // and status queries below get their answers.
            int callCode = ScreenCastManager.dispatchNotify(ScreenCastManager.this, callbackMsg, args, CommUtil.ipToLong(ip), 1);
            LogUtil.v("media_task", "onAirplayNotify() exit, what=" + MediaServiceApi.CallbackMsg.name(callbackMsg) + ", playId=" + playId);

            return callCode;
        }

        @Override
        public void onStopAudioPlayer(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            dispatchAirplayNotify(17, params, player.getPlayerId());
        }

        @Override
        public void onResumeVideo(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            dispatchAirplayNotify(9, params, player.getPlayerId());
        }

        @Override
        public void onRotate(AirPlayer player, int rotateType) {
            String[] params = new String[]{"" + player.getPlayerId(), "" + rotateType};
            dispatchAirplayNotify(2, params, player.getPlayerId());
        }

        @Override
        public void onRefreshTrackInfo(AirPlayer player, String album, String artist, String title) {
            String[] params = new String[]{"" + player.getPlayerId(), album, title, artist};
            dispatchAirplayNotify(5, params, player.getPlayerId());
        }

        @Override
        public int onGetVideoPositionMSec(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            return dispatchAirplayNotify(12, params, player.getPlayerId());
        }

        @Override
        public void onSetVolume(AirPlayer player, int volume) {
            String[] params = new String[]{"" + player.getPlayerId(), "" + volume};
            dispatchAirplayNotify(4, params, player.getPlayerId());
        }

        @Override
        public void onStopVideo(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            dispatchAirplayNotify(7, params, player.getPlayerId());
        }

        @Override
        public void onPauseVideo(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            dispatchAirplayNotify(8, params, player.getPlayerId());
        }

        @Override
        public int onMirrorVideoData(AirPlayer player, byte[] data, int length, long pts) {
            long ptsValue = ScreenCastManager.this.calcPts(player.getName(), pts, ScreenCastManager.this.ptsMode);
            LogUtil.v("media_video", "onMirrorVideoData() " + "player.getPlayId()=" + player.getPlayerId() + ", size=" + length + ", ptsValue=" + ptsValue);

            mediaDataSink.writeVideo(player.getName(), data, 0, length, ptsValue);

            int nalType = 0;
            if (!ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.checkOrRestartHardDecoder2(player.getName(), data, 0, length);
            }
            if (Log.isLoggable("", Log.DEBUG)) {
                int[] widthHeight = new int[2];
                int[] cropOffset = new int[4];
                int[] other = new int[5];
                nalType = H264SPSPaser.analyzeSps(data, 0, widthHeight, cropOffset, other);
                LogUtil.vd((7 == nalType || 5 == nalType), "",
                        "onMirrorVideoData() nal_unit_type=" + nalType
                                + ", width_height=" + Arrays.toString(widthHeight)
                                + ", crop_offset=" + Arrays.toString(cropOffset)
                                + ", other=" + Arrays.toString(other));
            }

            if (Log.isLoggable("videodata_debug", Log.VERBOSE) && Log.isLoggable("write_h264_airplay" + player.getName().substring(Math.max(0, player.getName().lastIndexOf("."))), Log.VERBOSE)) {
                dumpStream(data, 0, length, "airplay.h264");
            }
            ScreenCastManager.this.videoPlayerLock.lock();
            VideoPlayer videoPlayer = ScreenCastManager.this.videoPlayers.get(player.getName());
            ScreenCastManager.this.videoPlayerLock.unlock();
            LogUtil.v("media_video_put", "onMirrorVideoData() before call putEncodeFrame() " + "player.getPlayId()=" + player.getPlayerId() + ", size=" + length + ", ptsValue=" + ptsValue);

            if (null != videoPlayer) {
                videoPlayer.putEncodeFrame(data, 0, length, ptsValue);
            }
            LogUtil.v("media_video_put", "onMirrorVideoData() after call putEncodeFrame() " + "player.getPlayId()=" + player.getPlayerId() + ", size=" + length + ", ptsValue=" + ptsValue);

            return 0;
        }

        @Override
        public int onAudioData(AirPlayer player, byte[] data, int length, long pts) {
            onMirrorAudioData(player, data, length, pts);
            return 0;
        }

        @Override
        public int onMirrorAudioData(AirPlayer player, byte[] data, int length, long pts) {
            LogUtil.v("media_audio", "onMirrorAudioData() " + "player.getPlayId()=" + player.getPlayerId() + ", size=" + length + ", ptsValue=" + pts);
            ScreenCastManager.this.mediaDataSink.writeAudio(player.getName(), data, 0, length, System.currentTimeMillis());
            if (ScreenCastManager.this.disableSdkDecoder) {
                return 0;
            }
            ScreenCastManager.this.audioPlayerLock.lock();
            AudioPlayer audioPlayer = ScreenCastManager.this.audioPlayers.get(player.getName());
            ScreenCastManager.this.audioPlayerLock.unlock();

            if (audioPlayer != null) {
                if (!audioPlayer.isStarted()) {
                    audioPlayer.setRawFormat(44100, 12, 2);

                    audioPlayer.startPlayback();

                    Screen screen = moduleApi.wmServiceApi.getScreenByPlayerId(player.getPlayerId());
                    // For a screen in play mode 2, the start of audio reports the platform width
                    // and height as the play size.
                    if (screen != null && screen.getPlayModeTemp() == 2) {
                        LogUtil.i("media_task", "onMirrorAudioData() call onPlayWHChanged()");
                        moduleApi.mainServiceApi.onPlayWHChanged(player.getName(), UserConfig.getPlatformWidth(), UserConfig.getPlatformHeight());
                    }
                }
                audioPlayer.writePcm(data, 0, length, pts);
            }

            return 0;
        }

        @Override
        public int onGetVideoDurationMSec(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            return dispatchAirplayNotify(11, params, player.getPlayerId());
        }

        @Override
        public int onStartAudioPlayer(AirPlayer player, String data, String phoneName, String event) {
            String[] params = new String[]{"" + player.getPlayerId(), data, event, phoneName};
            return dispatchAirplayNotify(15, params, player.getPlayerId());
        }

        @Override
        public void onSeekVideo(AirPlayer player, long position) {
            String[] params = new String[]{"" + player.getPlayerId(), "" + position};
            dispatchAirplayNotify(10, params, player.getPlayerId());
        }

        @Override
        public int onStartMirrorPlayer(AirPlayer player, String data, String phoneName, String event) {
            String[] params = new String[]{"" + player.getPlayerId(), data, event, phoneName};
            return dispatchAirplayNotify(0, params, player.getPlayerId());
        }

        @Override
        public int onStartVideoPlayback(AirPlayer player, String url, String info) {
            String[] params = new String[]{"" + player.getPlayerId(), player.getName(), url};
            return dispatchAirplayNotify(6, params, player.getPlayerId());
        }

        @Override
        public void onRefreshCoverArtFromBuffer(AirPlayer player, byte[] src, int srcLength) {
            moduleApi.mainServiceApi.onRefreshCoverArtFromBuffer(player.getName(), src, srcLength);

            LogUtil.v("media_task", "onRefreshCoverArtFromBuffer() player=" + player + ", size=" + srcLength + " , p_src = " + src);

        }

        @Override
        public void onStopMirrorPlayer(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            dispatchAirplayNotify(3, params, player.getPlayerId());
        }

        @Override
        public void onNotifyAudioCodecInfo(AirPlayer player, int bitsdep, int channels, int sampleRate) {
            LogUtil.v("media_task", "onNotifyAudioCodecInfo() player=" + player + ", bitsdep=" + bitsdep + ", channels=" + channels + ", sampleRate=" + sampleRate);
        }

        @Override
        public void onNotifyMirrorAudioCodecInfo(AirPlayer player, int bitsdep, int channels, int sampleRate) {
            LogUtil.v("media_task", "onNotifyMirrorAudioCodecInfo() player=" + player + ", bitsdep=" + bitsdep + ", channels=" + channels + ", sampleRate=" + sampleRate);
        }

        @Override
        public int onGetVideoPlayerStatus(AirPlayer player) {
            String[] params = new String[]{"" + player.getPlayerId()};
            return dispatchAirplayNotify(13, params, player.getPlayerId());
        }
    };

    /**
     * Byte, frame and time totals for the current updateFps window. They are shared by every
     * sender that updates fps.
     */
    private long frameBytes = 0;
    private int frameCount = 0;
    private long lastFpsTime = 0;
    /**
     * miracast
     */
    private boolean miracastInited = false;
    /**
     * MiracastPlayer instances keyed by ip, filled by the session listener in init.
     * setMiracastTouch and getMiracastTouchType read them.
     */
    private Map<String, MiracastPlayer> miracastPlayers = new HashMap();
    private ReentrantLock miracastLock = new ReentrantLock();

    private MiracastPlayerCallback miracastListener = new MiracastPlayerCallback() {

        @Override
        public void onStarted(MiracastPlayer player) {
            LogUtil.i("media_task", "MiracastEventListener() onStop() " + "player=" + player.getId() + "" + player.getIp());
            String[] params = new String[]{player.getIp()};
            dispatchMiracastNotify(3, params);
        }

        @Override
        public int writeData(MiracastPlayer player, byte[] data, int length, long time) {
            LogUtil.v("media_audio", "onAudioData() " + "player.getPlayId()=" + player.getId() + ", size=" + length + ", ptsValue=" + time);

            ScreenCastManager.this.mediaDataSink.writeAudio(player.getIp(), data, 0, length, time);
            if (ScreenCastManager.this.disableSdkDecoder) {
                return length;
            }
            ScreenCastManager.this.audioPlayerLock.lock();
            AudioPlayer audioPlayer = ScreenCastManager.this.audioPlayers.get(player.getIp());
            ScreenCastManager.this.audioPlayerLock.unlock();

            if (audioPlayer != null) {
                if (!audioPlayer.isStarted()) {
                    AudioBean audioBean = BeanMemMgr.allocateAudioBean(length);
                    audioBean.data.put(data, 0, length);
                    audioPlayer.parseAdtsHeader(audioBean);
                    BeanMemMgr.freeAudioBean(audioBean);

                    audioPlayer.startPlayback();
                }
                audioPlayer.writePcm(data, 0, length, System.currentTimeMillis());
            }

            return length;
        }

        @Override
        public int getState(MiracastPlayer player) {
            String[] params = new String[]{player.getIp(), "" + player.getId(), "", player.getName()};

            LogUtil.i("media_task", "onStart() params = " + Arrays.toString(params));
            return dispatchMiracastNotify(0, params);
        }

        @Override
        public void onStatus(MiracastPlayer player, int type) {
            LogUtil.i("media_task", "onNotifyVideoCodecInfo() type=" + type);
        }

        @Override
        public void onSizeChanged(MiracastPlayer player, int mode, int bitsdep, int channels, int sampleRate) {
            LogUtil.i("media_task", "onNotifyAudioCodecInfo() enter ");
            String playId = player.getIp();
            AudioPlayer audioPlayer = ScreenCastManager.this.audioPlayers.get(playId);
            if (audioPlayer != null) {
                if (mode == 1) {
                    audioPlayer.createDecoder(mode);
                    LogUtil.i("media_task", "onNotifyAudioCodecInfo() set params type =" + mode +
                            " , bitsdep = " + bitsdep + " ,channels = " + channels + " , sampleRate = " + sampleRate);
                    audioPlayer.setRawFormat(sampleRate, channels, bitsdep);
                }
            }
            LogUtil.i("media_task", "onNotifyAudioCodecInfo() exit ");
        }

        @Override
        public int readData(MiracastPlayer player, byte[] data, int length, long time) {
            long ptsValue = ScreenCastManager.this.calcPts(player.getIp(), time, ScreenCastManager.this.ptsMode);
            int offset = 0;
            if (H264SPSPaser.getNalType(data) == 9) {
                offset = 6;
            }
            mediaDataSink.writeVideo(player.getIp(), data, 0, length, ptsValue);
            int nalType = 0;
            if (!ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.checkOrRestartHardDecoder2(player.getIp(), data, offset, length);
            }
            if (Log.isLoggable("", Log.DEBUG)) {
                int[] widthHeight = new int[2];
                int[] cropOffset = new int[4];
                int[] other = new int[5];
                nalType = H264SPSPaser.analyzeSps(data, offset, widthHeight, cropOffset, other);
                LogUtil.vd((7 == nalType || 5 == nalType), "",
                        "onVideoData() nal_unit_type=" + nalType
                                + ", width_height=" + Arrays.toString(widthHeight)
                                + ", crop_offset=" + Arrays.toString(cropOffset)
                                + ", other=" + Arrays.toString(other));
            }

            if (Log.isLoggable("videodata_debug", Log.VERBOSE)) {
                dumpStream(data, 0, length, "miracast.h264");
            }
            //算帧率
            if (player.getIp().equals(ScreenCastManager.this.playTraces[0])) {
                ScreenCastManager.this.updateFps(length);
            }
            ScreenCastManager.this.videoPlayerLock.lock();
            VideoPlayer videoPlayer = ScreenCastManager.this.videoPlayers.get(player.getIp());
            ScreenCastManager.this.videoPlayerLock.unlock();
            LogUtil.v("media_video_put", "onVideoData() before call putEncodeFrame() " + "player.getPlayId()=" + player.getId() + ", size=" + length + ", ptsValue=" + ptsValue);

            if (null != videoPlayer) {
                videoPlayer.putEncodeFrame(data, 0, length, ptsValue);
            }
            LogUtil.v("media_video_put", "onVideoData() after call putEncodeFrame() " + "player.getPlayId()=" + player.getId() + ", size=" + length + ", ptsValue=" + ptsValue);

            return 0;
        }

        // args[0] must be the sender ip, because it is converted to the ip value passed with the
        // message to the miracast service.
        private int dispatchMiracastNotify(int what, String[] args) {
            LogUtil.i("media_task", "onMirrorPlayerNotify() enter" + ", what=" + MediaServiceApi.CallbackMsg.name(what) + ", params=" + Arrays.toString(args));
            int callCode = ScreenCastManager.dispatchNotify(ScreenCastManager.this, what, args, CommUtil.ipToLong(args[0]), 5);
            LogUtil.i("media_task", "onMirrorPlayerNotify() exit, callCode = " + callCode);
            return callCode;
        }
    };

    /**
     * ExtPlayer instances keyed by name, filled and read through the PlayerListener set in init.
     */
    private Map<String, ExtPlayer> chromePlayers = new HashMap<>();
    private ReentrantLock chromeLock = new ReentrantLock();

    private PlayerCallback chromeListener = new PlayerCallback() {
        @Override
        public int onStart(ExtPlayer player) {
            String ip = player.getName();
            String playId = player.getId();
            LogUtil.i("media_task", "DorraViaListener onStart() ip = " + ip + ", playId = " + playId);
            if (TextUtils.isEmpty(player.getIp())) {
                player.setIp("chrome");
            }

            String[] params = new String[]{ip, playId, "", player.getIp()};

            LogUtil.i("media_task", "onStart() params = " + Arrays.toString(params));
            return notifyChrome(0, params);
        }

        @Override
        public void onStop(ExtPlayer player) {
            String ip = player.getName();
            LogUtil.i("media_task", "" + ip);

            notifyChrome(3, new String[]{ip});

        }

        @Override
        public int onAudioFrame(ExtPlayer player, byte[] data, int size, long ts) {
            String ip = player.getName();
            LogUtil.v("media_audio", "onAudioData() " + "ip=" + ip + ", size=" + size + "" + ts);

            mediaDataSink.writeAudio(ip, data, 0, size, ts);
            if(disableSdkDecoder){
                return size;
            }
            AudioPlayer audioPlayer = ScreenCastManager.this.audioPlayers.get(ip);
            if (audioPlayer != null) {
                if (!audioPlayer.isStarted()) {
                    audioPlayer.setRawFormat(48000, 12, 2);
                    audioPlayer.startPlayback();
                    LogUtil.i("media_task", "==audioPlayer.start()");
                }
                audioPlayer.writePcm(data, 0, size, System.currentTimeMillis());
            } else {
                LogUtil.w("media_task", "audioPlayer =null; ip =" + player.getName());
            }
            return size;
        }

        @Override
        public int onVideoFrame(ExtPlayer player, byte[] data, int size,
                                long ts) {
            String ip = player.getName();

            long ptsValue = ScreenCastManager.this.calcPts(ip, ts, ScreenCastManager.this.ptsMode);

            mediaDataSink.writeVideo(ip, data, 0, size, ptsValue);
            int nalType = 0;
            if (!ScreenCastManager.this.disableSdkDecoder) {
                ScreenCastManager.this.checkOrRestartHardDecoder2(ip, data, 0, size);
            }
            if (Log.isLoggable("", Log.DEBUG)) {
                int[] widthHeight = new int[2];
                int[] cropOffset = new int[4];
                int[] other = new int[5];
                nalType = H264SPSPaser.analyzeSps(data, 0, widthHeight, cropOffset, other);
                LogUtil.vd((7 == nalType || 5 == nalType), "",
                        "onVideoData() nal_unit_type=" + nalType
                                + ", width_height=" + Arrays.toString(widthHeight)
                                + ", crop_offset=" + Arrays.toString(cropOffset)
                                + ", other=" + Arrays.toString(other));
            }

            if (Log.isLoggable("" + ip, Log.VERBOSE)) {
                dumpStream(data, 0, size, "dorraVia.h264");
            }
            ScreenCastManager.this.videoPlayerLock.lock();
            VideoPlayer videoPlayer = ScreenCastManager.this.videoPlayers.get(player.getName());
            ScreenCastManager.this.videoPlayerLock.unlock();

            if (null != videoPlayer) {
                videoPlayer.putEncodeFrame(data, 0, size, ptsValue);
            } else {
                LogUtil.w("media_task", "videoplayer =null ; ip =" + player.getName());
            }

            return size;
        }

        // Uses args[0] as the ip value and routes the message as source type 7.
        private int notifyChrome(int what, String[] args) {
            String ip = args[0];
            LogUtil.i("media_task", "onChromePlayerNotify() enter" + ", what=" + MediaServiceApi.CallbackMsg.name(what) + ", params=" + Arrays.toString(args));
            int callCode = ScreenCastManager.dispatchNotify(ScreenCastManager.this, what, args, CommUtil.ipToLong(ip), 7);

            LogUtil.i("media_task", "onChromePlayerNotify() exit, callCode = " + callCode);
            return callCode;
        }
    };

    /**
     * Changes the format only of a player that has already started. Mono maps to 4 and any other
     * channel count to 12, and 16-bit maps to 2 and any other depth to 3. Type 0 sets the decoded
     * format and type 1 the raw format, and playback restarts when the setter returns true.
     */
    public void modifyMirrorAudioParam(String mirrorip, int sampleRate, int channels, int bitsdep, int type) {
        LogUtil.i("media_task", "modifyMirrorAudioParam() enter.");
        this.audioPlayerLock.lock();
        AudioPlayer audioPlayer = this.audioPlayers.get(mirrorip);
        this.audioPlayerLock.unlock();
        String str = "";

        if (null != audioPlayer && audioPlayer.isStarted()) {
            boolean flush = false;

            if (type == 0) {
                flush = audioPlayer.setDecodedFormat(sampleRate, channels == 1 ? 4 : 12, bitsdep == 16 ? 2 : 3);
            } else if (type == 1) {
                flush = audioPlayer.setRawFormat(sampleRate, channels == 1 ? 4 : 12, bitsdep == 16 ? 2 : 3);
            }
            if (flush) {
                LogUtil.w("media_task", "modifyMirrorAudioParam() call audioPlayer.start().");
                audioPlayer.startPlayback();
            }
        }
        LogUtil.w("media_task", str);
    }

    /**
     * Asks every audio player and the mic player, when present, to refresh their output device.
     */
    public void refreshSpeaker() {
        LogUtil.i("media_task", "setSpeakerPreferredDevice()");
        for (String ip : this.audioPlayers.keySet()) {
            AudioPlayer audioPlayer = this.audioPlayers.get(ip);
            if (null != audioPlayer) {
                audioPlayer.refreshDevice();
            }
        }
        AudioPlayer micPlayer = this.micAudioPlayer;
        if (null != micPlayer) {
            micPlayer.refreshDevice();
        }
    }

    /**
     * Unregisters both TCP ports and interrupts the two helper threads. The fields are set back to
     * null so that init can start them again.
     */
    public void shutdown() {
        TcpThreadFactory.getInstance().removeThreadMgr(8890);
        TcpThreadFactory.getInstance().removeThreadMgr(10008);
        if (null != this.timeoutThread) {
            this.timeoutThread.interrupt();
            this.timeoutThread = null;
        }
        if (null != this.republishThread) {
            this.republishThread.interrupt();
            this.republishThread = null;
        }
    }

    /**
     * Delayed removal of an airplay player after its screen stops. The player id and ip are fixed
     * when stopPlayEngine schedules the task.
     */
    private class AirplayTimeoutTask extends TimerTask {
        int playId = 0;
        String playIp = null;

        public AirplayTimeoutTask(int playId, String ip) {
            this.playId = playId;
            this.playIp = ip;
            LogUtil.d("media_task", "AirplayTimeout() playId=" + playId + ", playIp=" + ip);
        }

        @Override
        public void run() {
            Thread.currentThread().setName("AirRemoveDelay");
            LogUtil.d("media_task", "AirplayTimeout.run() enter, playId=" + this.playId + ", playIp=" + this.playIp);

            ScreenCastManager.this.audioPlayerLock.lock();
            boolean isAudioPlayed = ScreenCastManager.this.audioPlayers.containsKey(this.playIp);
            ScreenCastManager.this.audioPlayerLock.unlock();

            ScreenCastManager.this.videoPlayerLock.lock();
            boolean isVideoPlayed = ScreenCastManager.this.videoPlayers.containsKey(this.playIp);
            ScreenCastManager.this.videoPlayerLock.unlock();
            // The player is removed only when the ip has neither an audio nor a video player, so a
            // session restarted within the delay keeps its player.
            if (!isAudioPlayed && !isVideoPlayed) {
                LogUtil.i("media_task", "AirplayTimeout.run() call airPlayerMap.remove(playId) by 10s timeout.");
                ScreenCastManager.this.airplayLock.lock();
                ScreenCastManager.this.airplayPlayers.remove(this.playId);
                ScreenCastManager.this.airplayLock.unlock();
            }

            LogUtil.d("media_task", "AirplayTimeout.run() exit, isAudioPlayed=" + isAudioPlayed + ", isVideoPlayed=" + isVideoPlayed);
        }
    }

    /**
     * When a sender times out and the debug property is set, this captures the arp entry, about 3
     * s of logcat and a dmesg snapshot into the app files directory.
     */
    private class LogcatThread extends Thread {
        private String ip = null;

        public LogcatThread(String ip) {
            this.ip = ip;
        }

        @Override
        public void run() {
            try {
                // the ip goes into shell commands, so only address characters are accepted
                if (!this.ip.matches("[0-9a-fA-F.:]+")) {
                    return;
                }
                final String ipSuffix = this.ip.substring(Math.max(0, this.ip.lastIndexOf(".")));
                setName("LogcatThr" + ipSuffix);

                final String currentTimestamp = new SimpleDateFormat("", Locale.getDefault()).format(new Date());

                String str = ShellCmdUtil.exec("cat /proc/net/arp | grep " + this.ip);
                LogUtil.w("LogcatThread", "" + str);
                Thread logCatThread = new Thread() {
                    @Override
                    public void run() {
                        String logDest = "logcat" + ipSuffix + "_" + currentTimestamp;

                        ShellCmdUtil.exec("logcat > " + CtxUtil.getContext().getFilesDir() + "/" + logDest);
                    }
                };
                Thread logDmesgThread = new Thread() {
                    @Override
                    public void run() {
                        String logDest = "dmesg" + ipSuffix + "_" + currentTimestamp;

                        ShellCmdUtil.exec("dmesg > " + CtxUtil.getContext().getFilesDir() + "/" + logDest);
                    }
                };
                // logcat runs until it is stopped, so the join waits at most 3000 ms and pkill
                // then ends the capture. dmesg gets up to 1000 ms.
                logCatThread.start();
                logCatThread.join(3000);
                ShellCmdUtil.exec("pkill logcat");

                logDmesgThread.start();
                logDmesgThread.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks every entry in lastRecvTimes once a second. It updates the screen's no-data seconds
     * and, when the gap exceeds the timeout while the screen status is 1, reports the sender stop
     * and drops the entry.
     */
    private class TimeoutThread extends Thread {
        TimeoutThread() {
        }

        @Override
        public void run() {
            setName("MediaRcvTimeout");
            LogUtil.i("media_task", "DataReceiveTimeoutThread() enter, name=" + getName());
            while (!Thread.interrupted()) {
                // The timeout is read on every pass, so changes to the configured seconds take
                // effect within a second.
                long videoTimeout = ShareConfig.getTimeoutSecond() * 1000;
                Long curTime = SystemClock.uptimeMillis();
                // ConcurrentHashMap iteration allows the remove call inside this loop, and it sees
                // entries that receiver threads add meanwhile.
                for (Map.Entry<String, Long> entry : ScreenCastManager.this.lastRecvTimes.entrySet()) {
                    Long startTime = entry.getValue();
                    if ((null != startTime) && (0 != startTime.longValue())) {
                        String ip = entry.getKey();
                        Screen screen = ScreenCastManager.this.moduleApi.wmServiceApi.getScreenByIp(ip);
                        if (null != screen) {
                            screen.setNodataReceived((int) (curTime.longValue() - startTime.longValue()) / 1000);
                        }
                        // Example: a 10 s timeout, last data at uptime 100,000 ms and now 111,000
                        // ms gives a gap of 11,000, which is more than 10,000, so the stop is sent
                        // with reason 5.
                        if (curTime.longValue() - startTime.longValue() > videoTimeout) {
                            if ((null != screen) && (1 == screen.getStatus())) {
                                LogUtil.w("media_task", "DataReceiveTimeoutThread() checked timeout(" + videoTimeout + "" + entry.getKey());
                                CommApiProc.checkAndNotifySenderStop(ScreenCastManager.this.moduleApi, "" + entry.getKey(), 5);
                                ScreenCastManager.this.lastRecvTimes.remove(entry.getKey());

                                // 视频接收超时时输出日志命令开关

                                if (1 == PersistUtil.getPropertyVal("debug.timeout_logcat", Integer.valueOf(-1)).intValue()) {
                                    new LogcatThread(entry.getKey()).start();
                                }

                            }
                        }
                    }

                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i("media_task", "DataReceiveTimeoutThread() exit, name=" + getName());
        }
    }

    /**
     * Flips the video render state through option 101 (0 becomes 1, anything else becomes 0) and
     * the audio output mode the same way. The write lock is held throughout, so no rebuild can
     * swap the player meanwhile.
     */
    public void switchRenderStateByIp(String playerIp) {
        LogUtil.i("media_task", "switchRenderStateByIp() enter, ip=" + playerIp);
        int videoRenderState;
        int audioRenderState;

        this.videoPlayerRwLock.writeLock().lock();
        LogUtil.d("media_task", "switchRenderStateByIp() call videoPlayer_lock.writeLock().lock().");
        this.videoPlayerLock.lock();
        VideoPlayer videoPlayer = this.videoPlayers.get(playerIp);

        LogUtil.d("media_task", "switchRenderStateByIp: videoPlayer=" + videoPlayer + ", videoPlayerMap.size=" + this.videoPlayers.size());
        this.videoPlayerLock.unlock();

        if (null == videoPlayer) {
            LogUtil.w("media_task", "switchRenderStateByIp() failed, cause by: (videoPlayer == null).");
        } else {
            videoRenderState = videoPlayer.getRenderState();
            int newVideoState = (videoRenderState == 0) ? 1 : 0;
            int setOptionCode = videoPlayer.setOption(101, newVideoState);

            LogUtil.i("media_task", "setRenderStateByIp() " + "ip=" + playerIp + "" + ", change video renderState: " + videoRenderState + "" + newVideoState + "" + setOptionCode);
        }

        this.audioPlayerLock.lock();
        AudioPlayer audioPlayer = this.audioPlayers.get(playerIp);
        this.audioPlayerLock.unlock();
        if (null == audioPlayer) {
            LogUtil.w("media_task", "switchRenderStateByIp() failed, cause by: (audioPlayer == null).");
        } else {
            videoRenderState = audioPlayer.getOutputMode();
            audioRenderState = videoRenderState == 0 ? 1 : 0;
            audioPlayer.setOutputMode(audioRenderState);

            LogUtil.i("media_task", "setRenderStateByIp() " + "ip=" + playerIp + "" + ", change audio renderState: " + videoRenderState + "" + audioRenderState + "" + 0);
        }
        LogUtil.i("media_task", "setRenderStateByIp() exit, call videoPlayer_lock.writeLock().unlock()");
        this.videoPlayerRwLock.writeLock().unlock();
    }

    /**
     * Passes the touch event to the sender's MiracastPlayer and the local view size together with
     * the SPS frame size. The frame size stays 0x0 until the first SPS has been seen.
     */
    public void setMiracastTouch(String playIp, MotionEvent event, int remoteWidth, int remoteHeight) {
        LogUtil.v("media_task",
                "setOnTouchByMiracast() " + "ip=" + playIp + " , event.getAction()=" + event.getAction() + " , displayWidth=" + remoteWidth + " , displayHeight="
                        + remoteHeight);
        MiracastPlayer player = this.miracastPlayers.get(playIp);
        if (null != player) {
            player.setTouchEvent(event);

            PlayParams playParams = this.videoPlayerParams.get(playIp);
            if (null != playParams) {
                LogUtil.v("media_task", "setOnTouchByMiracast()  frameWidth=" + playParams.frameWidth + " , frameHeight=" + playParams.frameHeight);

                player.setLocalResolution(remoteWidth, remoteHeight, playParams.frameWidth, playParams.frameHeight);
            }
        }
    }

    /**
     * Muting pauses playback and unmuting resumes it. An ip without a player is ignored.
     */
    public void setAudioMute(String ip, boolean isMute) {
        LogUtil.v("media_task", "" + ip + "" + isMute);
        this.audioPlayerLock.lock();
        AudioPlayer audioPlayer = this.audioPlayers.get(ip);
        this.audioPlayerLock.unlock();
        if ((null != audioPlayer) && (isMute)) {
            audioPlayer.pausePlayback();
        }
        if ((null != audioPlayer) && (!isMute)) {
            audioPlayer.resumePlayback();
        }
    }

    /**
     * Per-ip decoding settings. The sender size comes from startPlayEngine, the frame size from
     * the stream's SPS, and the decoder size is what createDecoder receives.
     * checkOrRestartHardDecoder2 updates the last two in place.
     */
    private class PlayParams {
        String ip = null;
        int codecType = 0;
        int decodeMode = 0;
        int senderWidth = 0;
        int senderHeight = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        int decoderWidth = 0;
        int decoderHeight = 0;
        Surface surface = null;
        long videoDecoder = 0;
        int srcType = 0;

        PlayParams() {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ip).append('\'');
            sb.append(", senderWidth=").append(senderWidth);
            sb.append(", senderHeight=").append(senderHeight);
            sb.append(", frameWidth=").append(frameWidth);
            sb.append(", frameHeight=").append(frameHeight);
            sb.append(", decoderWidth=").append(decoderWidth);
            sb.append(", decoderHeight=").append(decoderHeight);
            sb.append(", decoderType=").append(codecType);
            sb.append(", decoderMode=").append(decodeMode);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Calls setRepublish every 3000 ms while airplay is initialised. An interrupt during sleep
     * ends the loop.
     */
    class RepublishThread extends Thread {
        @Override
        public void run() {
            setName("AirPlayRepubTh");
            LogUtil.i("media_task", "SetAirPlayRepublishThread() enter, name=" + getName());
            int sleepInterval = 3 * 1000;
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(sleepInterval);
                    if (ScreenCastManager.this.airplayInited) {
                        AirPlayHelper.getInstance().setRepublish();
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i("media_task", "SetAirPlayRepublishThread() exit");
        }
    }
}
