package com.huawei.hisight.hisight.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.HiSightContext;
import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.hisight.media.decoder.base.AvSyncCallbackManager;
import com.huawei.hisight.hisight.media.decoder.base.AvSyncData;
import com.huawei.hisight.hisight.media.decoder.base.FastVideoDecoder;
import com.huawei.hisight.hisight.media.decoder.base.FrameRenderer;
import com.huawei.hisight.hisight.media.decoder.base.LollipopVideoDecoder;
import com.huawei.hisight.hisight.media.decoder.base.VideoDecoderBase;
import com.huawei.hisight.hisight.media.queue.AvRecvQueue;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.hisight.media.receiver.FtSocket;
import com.huawei.hisight.hisight.media.receiver.HiSightReceiver;
import com.huawei.hisight.hisight.media.receiver.TcpReceiver;
import com.huawei.hisight.hisight.media.receiver.VtpReceiver;
import com.huawei.hisight.hisight.media.tools.MediaJsonTools;
import com.huawei.hisight.hisight.media.tools.NetworkEventCallback;
import com.huawei.hisight.hisight.media.tools.PingTool;
import com.huawei.hisight.hisight.rtsp.SessionCapabilities;
import com.huawei.hisight.log.HiSightLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the media receivers, the video and audio decoders, the receive queues and the sockets
 * of a projection session.
 */
public class MediaManager {
    private static final String TAG = "HiSight-M-MediaManager";

    /**
     * Whether the device's brand and manufacturer match the checked vendor strings
     */
    public static final boolean isOemDevice = (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei")
            || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("honor"))
            && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");
    private final Object lock = new Object();
    private final int mediaId;
    private final HiSightContext callbackManager;
    private final Context context;
    private final MediaListener mediaListener;
    private final MediaJsonTools mediaRenderer;
    private final AvSyncData frameTimeRecorder;
    private final NetworkListener networkListener = new NetworkListener();

    private HiSightReceiver hiSightReceiver = null;
    private HiSightReceiver audioHiSightReceiver = null;
    private MediaFormats mediaConfig = null;
    private VideoDecoderBase videoDecoder = null;
    private AudioDecoder audioDecoder = null;
    private RecvQueue recvQueue = null;
    private RecvQueue audioRecvQueue = null;
    private AvSyncCallbackManager avSyncCallbackManager;
    private int deviceType = 4;
    private FrameRenderer mediaCodecVideoRender = null;
    private Socket videoSocket = null;
    private Socket audioSocket = null;
    private Surface surface = null;
    private PingTool networkDetector = null;
    private boolean vtpActive = false;
    private Timer networkTimer = null;
    // Indicates the last network quality level
    private int lastNetworkLevel = -1;
    // The audio latency, measured in microseconds.
    private long audioLatency = 0;

    /**
     * Construct a simple MediaManager
     *
     * @param context         The context of the caller
     * @param mId             The key id of this media object
     * @param listener        The event listener interface
     * @param callbackManager The callback manager for callback register
     */
    public MediaManager(Context context, int mId, MediaListener listener, HiSightContext callbackManager) {
        this.mediaId = mId;
        // A null listener or callback manager is only logged, and construction still goes on.
        if (listener == null) {
            HiSightLog.error(TAG, "ERROR : MediaListener is null");
        }
        if (callbackManager == null) {
            HiSightLog.error(TAG, "ERROR : CallbackManager is null");
        }
        this.mediaListener = listener;
        this.callbackManager = callbackManager;

        this.frameTimeRecorder = new AvSyncData();
        this.avSyncCallbackManager = new AvSyncCallbackManager();
        this.context = context;

        this.mediaCodecVideoRender = new FrameRenderer(context);
        this.mediaRenderer = new MediaJsonTools(this.mediaListener);
    }

    /**
     * Detect the network quality with latency.
     *
     * @param fromVtp Whether the source of latency is come from VTP
     */
    private void detectNetwork(boolean fromVtp) {
        if (fromVtp) {
            // Read into a local so a concurrent stopVtp that nulls the field cannot cause a null
            // dereference between the check and the call.
            HiSightReceiver receiver = hiSightReceiver;
            if (receiver != null) {
                updateNetworkQuality(receiver.getRtt());
            }
        } else {
            networkDetector.startPing(10, 2000);
        }
    }

    /**
     * A control interface for the playback buffer mechanism. a cache request can be posted for the buffer mechanism
     * according to different streaming status.
     *
     * @param request    Whether or not a buffer cache for request playback
     * @param streamType The Stream type of the request, 1:video stream; other value:audio stream
     */
    private void updateRecvState(boolean request, int streamType) {
        // The audio offset is applied only while a cache is requested. A release request resets it
        // to 0.
        mediaCodecVideoRender.setAudioOffset(request ? audioLatency : 0);

        // Image 300ms and voice 150ms are cached during video playback.
        long timeThreshold = (streamType == 1) ? 300000L : 150000L;
        if (recvQueue != null) {
            recvQueue.requestCache(request, timeThreshold, streamType, audioLatency);
        }
        if (audioRecvQueue != null) {
            // The audio queue's threshold is shortened by the audio latency. With 80000 us
            // latency, a video request (300000) gives audio 220000 and any other stream (150000)
            // gives audio 70000. With zero latency, both queues use the same threshold.
            audioRecvQueue.requestCache(request, timeThreshold - audioLatency, streamType, audioLatency);
        }
    }

    /**
     * Open the network audio and video to prepare for remote audio playback.
     *
     * @param device        {@link ProjectionDevice} The projection device
     * @param RemotePort    The remote port
     * @param capabilities  The RTSP parameters
     * @param rtcpHandler   The RTCP message handler
     * @param isVtp         The VTP session status, false means in tcp session, true otherwise
     * @return Return true if success, false otherwise.
     */
    private boolean startAudioReceiver(ProjectionDevice device, int RemotePort, SessionCapabilities capabilities,
            Handler rtcpHandler, boolean isVtp) {
        int deviceType = device.getDeviceType();
        // Audio gets its own receiver only for device type 7, and only if none exists yet.
        // Otherwise this returns true so the caller's AND with the video result is not affected.
        if (isVtpDevice(deviceType) && audioHiSightReceiver == null) {
            boolean isVtpReceiver = (capabilities.getVtpFlag() == 2);
            // A VTP audio receiver needs both a VTP session and a VTP flag of 2. In every other
            // case audio falls back to TCP over the pre-bound audio socket.
            if (isVtp && isVtpReceiver) {
                audioHiSightReceiver = new VtpReceiver(audioRecvQueue, mediaListener, capabilities.getStatus(),
                        device.getSessionKey(), rtcpHandler, false);
                audioHiSightReceiver.setDeviceType(deviceType);
                return audioHiSightReceiver.setupInSink(
                        device.getLocalIpAddress(), device.getRemoteIpAddress(), RemotePort, true);
            } else {
                audioHiSightReceiver = new TcpReceiver(audioRecvQueue, mediaListener, capabilities.getStatus(),
                        device.getSessionKey(), rtcpHandler, false);
                audioHiSightReceiver.setDeviceType(deviceType);
                return audioHiSightReceiver.setupInSink(
                        device.getLocalIpAddress(), device.getRemoteIpAddress(), RemotePort, audioSocket);
            }
        }
        return true;
    }

    /**
     * Monitor the network quality
     *
     * @param isVtp Whether the session is vtp
     * @param mIp The projection device's IP
     */
    private void startNetworkDetect(boolean isVtp, String mIp) {
        // Each start creates a fresh Timer, and stop cancels it. VTP sessions poll the receiver's
        // RTT every second. TCP sessions ping every 20 seconds.
        networkTimer = new Timer("NetworkQualityDetect");
        if (isVtp) {
            networkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    detectNetwork(isVtp);
                }
            }, 0, 1000);
        } else {
            // The ping tool is created once and reused across later sessions until release.
            if (networkDetector == null) {
                networkDetector = new PingTool(mIp);
                networkDetector.setPingCallback(networkListener);
            }
            networkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    detectNetwork(isVtp);
                }
            }, 0, 20000);
        }
    }

    /*
     * Start multimedia by TCP
     */
    private boolean startTcpSession(ProjectionDevice device, int remoteVideoPort,
            SessionCapabilities capabilities, Handler rtcpHandler) {
        // Needs mediaConfig and deviceType to be set first, which start() does before choosing a
        // session.
        hiSightReceiver =
                new TcpReceiver(recvQueue, mediaListener, capabilities.getStatus(), device.getSessionKey(), rtcpHandler,
                        mediaConfig.getSliceNumSplice());
        hiSightReceiver.setDeviceType(deviceType);
        boolean result = hiSightReceiver.setupInSink(
                device.getLocalIpAddress(), device.getRemoteIpAddress(), remoteVideoPort, videoSocket);
        // Non-short-circuit &, so the audio receiver is started even when video setup fails.
        boolean res = result & startAudioReceiver(device, remoteVideoPort, capabilities, rtcpHandler, false);
        HiSightLog.debug(TAG, "start out, tcp return " + res);
        return res;
    }

    private boolean isVtpDevice(int deviceType) {
        return deviceType == 7;
    }

    /*
     * Start multimedia by VTP
     */
    private boolean startVtpSession(ProjectionDevice device, int remoteVideoPort,
            SessionCapabilities capabilities, Handler rtcpHandler) {
        HiSightLog.error(TAG, "remote Device support vtp, so we use vtp");
        hiSightReceiver =
                new VtpReceiver(recvQueue, mediaListener, capabilities.getStatus(), device.getSessionKey(), rtcpHandler,
                        mediaConfig.getSliceNumSplice());
        hiSightReceiver.setDeviceType(deviceType);
        boolean result = hiSightReceiver.setupInSink(
                device.getLocalIpAddress(), device.getRemoteIpAddress(), remoteVideoPort);
        // Non-short-circuit &, so audio setup runs even when video setup fails.
        boolean res = result & startAudioReceiver(device, remoteVideoPort, capabilities, rtcpHandler, true);
        HiSightLog.debug(TAG, "start out, return " + res);
        return res;
    }

    private void updateNetworkQuality(int rtt) {
        int level;
        if (rtt >= 100) {
            HiSightLog.warn(TAG, "network is bad, rtt: " + rtt);
        }
        // RTT below 100 gives level 4, 100 to 159 gives 3, 160 to 299 gives 2, and 300 or more
        // gives 1. For example, rtt 150 gives level 3.
        if (rtt < 100) {
            level = 4;
        } else if (rtt < 160) {
            level = 3;
        } else if (rtt < 300) {
            level = 2;
        } else {
            level = 1;
        }
        // The listener is told only when the level changes. The initial -1 makes sure the first
        // measurement is always reported.
        if (level != lastNetworkLevel) {
            mediaListener.setNetworkLevel(level);
            lastNetworkLevel = level;
        }
    }

    /**
     * Stop the all vtp server which contains media and audio components.
     */
    private static void stopAllVtp() {
        HiSightLog.debug(TAG, "stopAllVtp");
        VtpReceiver.stopVtpServer(true);
        VtpReceiver.stopVtpServer(false);
        VtpReceiver.stopVtp();
    }

    /*
     * Close the socket
     */
    private void closeSockets() {
        if (videoSocket != null) {
            // The field is nulled only after a successful close. On failure the socket stays
            // referenced.
            try {
                videoSocket.close();
                videoSocket = null;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : Video socket close fail : " + e.toString());
            }
        }
        if (audioSocket != null) {
            try {
                audioSocket.close();
                audioSocket = null;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : Audio socket close fail : " + e.toString());
            }
        }
    }

    /**
     * Devices with the pro audio system feature get no extra audio latency, all others get 80 ms.
     */
    private void updateAudioLatency() {
        PackageManager packageManager = context.getPackageManager();
        // Without a package manager, audioLatency keeps its previous value, initially 0.
        if (packageManager == null) {
            HiSightLog.error(TAG, "get package manager failed!");
        } else {
            boolean hasSystemFeatureAudioPro = packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
            audioLatency = hasSystemFeatureAudioPro ? 0 : 80000L;
        }
    }

    /**
     * allocate the udp port for binding, if session type is vtp, and then bind port
     *
     * @param device    The connected projection device
     * @param sType     Session Type vtp or tcp
     * @return The vtp video port, with the audio port packed into the low 16 bits when both are allocated,
     * or -1 on failure
     */
    public int allocatePorts(ProjectionDevice device, int sType) {
        if (device == null) {
            return -1;
        }

        // VTP must be running before any server is started. Every later failure stops all of it so
        // no half-started servers remain.
        if (!VtpReceiver.startVtp()) {
            return -1;
        }

        deviceType = device.getDeviceType();
        int videoPort = VtpReceiver.startVtpServer(device.getLocalIpAddress(), false);
        if (videoPort < 0) {
            stopAllVtp();
            return -1;
        }
        // An audio server is allocated only for session type 2 on a type 7 device. Otherwise only
        // the plain video port is returned.
        if (sType == 2 && isVtpDevice(deviceType)) {
            int audioPort = VtpReceiver.startVtpServer(device.getLocalIpAddress(), true);
            if (audioPort < 0) {
                stopAllVtp();
                return -1;
            }
            // Video port goes in the high 16 bits and audio port in the low 16 bits. For example,
            // video 5000 and audio 5002 give 5000 * 65536 + 5002 = 327685002. The caller unpacks
            // them with a shift and a mask.
            return (((videoPort & 0xFFFF) << 16) | (audioPort & 0xFFFF));
        }
        return videoPort;
    }

    /**
     * Binds the video socket and the audio socket to two consecutive ports, retrying until both succeed.
     *
     * @param localIp the local ip address for video and audio socket
     * @return The port the video socket is bound to; the audio socket uses the next port
     */
    public int bindSocketPorts(String localIp) {
        // Loops until both binds succeed, so this only returns once a pair of free consecutive
        // ports is found. The audio socket always uses the video port + 1.
        while (true) {
            int remotePort = TcpReceiver.randomPort();
            videoSocket = new Socket();
            audioSocket = new Socket();
            InetSocketAddress videoSA = new InetSocketAddress(localIp, remotePort);
            InetSocketAddress audioSA = new InetSocketAddress(localIp, remotePort + 1);
            try {
                videoSocket.bind(videoSA);
                audioSocket.bind(audioSA);
                return remotePort;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : bind fail : " + e.toString());
                // Both sockets are closed before retrying so a half-bound pair does not keep a
                // port. New Socket objects are created on the next pass.
                try {
                    if (videoSocket != null) {
                        videoSocket.close();
                    }
                    if (audioSocket != null) {
                        audioSocket.close();
                    }
                } catch (IOException e1) {
                    HiSightLog.error(TAG, "ERROR : close fail : " + e.toString());
                }
            }
        }
    }

    /**
     * A special interface that triggers the corresponding video buffer strategy.
     * This interface is reserved for RTSP.
     *
     * @param action RTSP action
     * @param param  RTSP action's parameter
     */
    public void onRtspAction(int action, String param) {
        HiSightLog.debug(TAG, "recvActionByRtsp " + action + " param " + param);
        boolean request = false;
        int streamType = 1;
        // Action 10001 requests a video cache. Otherwise, an active VTP session requests with
        // stream type 2, and any other case releases the cache with type 0.
        if (action == 10001) {
            request = true;
        } else if (vtpActive) {
            request = true;
            streamType = 2;
        } else {
            streamType = 0;
        }
        updateRecvState(request, streamType);
    }

    /**
     * Passes the video latency to the video receiver.
     *
     * @param latency media data latency in streaming
     */
    public void setRtpTimestamp(long latency) {
        if (hiSightReceiver != null) {
            hiSightReceiver.setVideoLatency(latency);
        }
    }

    /**
     * Start video decoder. Call this API to create video decoder.
     *
     * @param async is used to decide whether to start video decode in a new thread.
     * @param videoType video mime type
     */
    public void startVideoDecoder(boolean async, String videoType) {
        HiSightLog.debug(TAG, "startVideoMediaCodec in, isAsync: "
                + async + ", videoCodecType: " + videoType);
        if (recvQueue == null) {
            // The async path uses a fixed 30 fps. The sync path needs mediaConfig to be set
            // already, otherwise getVideoFps fails.
            recvQueue = new AvRecvQueue(false, async ? 30 : mediaConfig.getVideoFps(), 0);
        }
        RecvQueue queue = recvQueue;
        AvSyncData dataRecorder = frameTimeRecorder;
        AvSyncCallbackManager syncCallbackManager = avSyncCallbackManager;
        HiSightContext callbackManager = this.callbackManager;
        // The listener is set before the lock is released. The async creation thread needs the
        // same lock, so it always sees the listener already in place.
        synchronized (lock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videoDecoder = new FastVideoDecoder(queue, dataRecorder, syncCallbackManager, mediaId, callbackManager);
            } else {
                videoDecoder = new LollipopVideoDecoder(queue, dataRecorder, syncCallbackManager, mediaId, callbackManager);
            }
            if (async) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        } catch (IllegalArgumentException | SecurityException e) {
                            HiSightLog.error(TAG,
                                    "ERROR : startVideoMediaCodec setThreadPriority Exception : "
                                    + e.toString());
                        }
                        // Re-checked under the lock because release may null the decoder before
                        // this thread runs.
                        synchronized (lock) {
                            if (videoDecoder != null) {
                                videoDecoder.createDecoderByType(videoType);
                            } else {
                                HiSightLog.error(TAG,
                                        "ERROR : startVideoMediaCodec, but VideoDecoder is null！");
                            }
                        }
                    }
                }, "StartVideoMediaCodec").start();
            } else {
                videoDecoder.createDecoderByType(videoType);
            }
            videoDecoder.setMediaListener(mediaListener);
        }
    }

    /**
     * pause the local phone recv video on DisplayPort
     *
     * @return Returns true, no matter what
     */
    public boolean pause() {
        HiSightLog.debug(TAG, "pause in");
        synchronized (lock) {
            // Clearing the surface means the next setSurface with the same surface is not rejected
            // as a duplicate.
            surface = null;

            if (videoDecoder != null) {
                videoDecoder.stop();
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
            }
        }
        if (networkDetector != null) {
            networkDetector.pausePing();
        }
        HiSightLog.debug(TAG, "pause out, return true");
        return true;
    }

    /**
     * change resolution of video frame received from projection device
     *
     * @param density     video density
     * @param width       video width
     * @param orientation video orientation
     * @return Return true if success, false otherwise.
     */
    public boolean setRenderParams(int density, int width, int orientation) {
        return mediaRenderer.changeResolutionWhenPlaying(density, width, orientation);
    }

    /**
     * set frame timestamp used in audio render
     *
     * @param pos used to identify different audio frame
     * @param times frame timestamp
     */
    public boolean setFrameTimes(int pos, long[] times) {
        // Always reports success.
        frameTimeRecorder.writeAudioData(pos, times);
        return true;
    }

    /**
     * set display port to screen device
     *
     * @param newSurface Display port to be set
     * @return Return true if success, false otherwise.
     */
    public boolean setSurface(final Surface newSurface) {
        HiSightLog.debug(TAG, "setSurface in " + newSurface);
        if (mediaConfig == null) {
            HiSightLog.error(TAG, "ERROR : setSurface fail, because of MediaFormats is null");
            return false;
        }
        // The queue is cleared and the receiver told to play before the surface is checked, so
        // this happens even when the surface is rejected.
        if (recvQueue != null) {
            recvQueue.clear();
        }
        if (hiSightReceiver != null) {
            hiSightReceiver.play();
        } else {
            HiSightLog.error(TAG, "ERROR : play in, mHiSightReceiver is null");
        }
        synchronized (lock) {
            if (newSurface == null || !newSurface.isValid()) {
                HiSightLog.error(TAG, "ERROR : setSurface fail, because of invalid surface");
                return false;
            } else if (newSurface != surface) {
                surface = newSurface;
            } else {
                HiSightLog.error(TAG, "WARNING : setSurface duplicate");
                return true;
            }
            // A missing decoder is created synchronously here. The intrinsic lock is reentrant, so
            // the nested synchronized block in startVideoDecoder does not block.
            if (videoDecoder == null) {
                HiSightLog.error(TAG, "ERROR : setSurface in, but VideoDecoder is null!");
                startVideoDecoder(false, mediaConfig.getVideoCodecType());
                if (isVtpDevice(deviceType)) {
                    videoDecoder.setFrameRenderer(mediaCodecVideoRender);
                }
            } else {
                videoDecoder.stop();
            }
        }

        // Prepare and start run on their own thread. The true returned below does not reflect
        // whether decoding actually started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                } catch (IllegalArgumentException | SecurityException e) {
                    HiSightLog.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                }
                synchronized (lock) {
                    if (videoDecoder == null) {
                        HiSightLog.error(TAG, "ERROR : setSurface thread, but VideoDecoder is null!");
                        return;
                    }

                    boolean result = videoDecoder.prepareVideoDecoder(newSurface, mediaConfig, deviceType);
                    if (result) {
                        result = videoDecoder.startVideoDecode();
                    } else {
                        HiSightLog.debug(TAG, "setSurface thread, prepareVideoDecoder failed");
                    }
                    HiSightLog.debug(TAG, "setSurface thread end, result is " + result);
                }
            }
        }, "SetSurfaceThread").start();
        return true;
    }

    /**
     * Register AvSyncCallback to AvSyncCallbackManager.
     * The AvSyncCallback is used to synchronize audio and video position.
     * @param callback AvSyncCallback
     * @return result true, success otherwise, error
     */
    public boolean addAvSyncCallback(final IAvSyncCallback callback) {
        HiSightLog.debug(TAG, "ITaskBinder addAvSyncCallback : " + (callback != null));
        if (callback != null && avSyncCallbackManager != null) {
            avSyncCallbackManager.registerCallback(callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Start multimedia with projection device
     *
     * @param device        The connected projection device
     * @param RemotePort    The remote video port, any remote port
     * @param capabilities  The RTSP parameters
     * @param rtcpHandler   rtcpHandler used for handling Rtcp packets
     * @return Return true if success, false otherwise.
     */
    public boolean start(ProjectionDevice device, int RemotePort, SessionCapabilities capabilities, Handler rtcpHandler) {
        HiSightLog.debug(TAG, "start in");
        if (capabilities == null) {
            HiSightLog.error(TAG, "ERROR : ParamInfo is null");
            return false;
        }

        mediaConfig = capabilities.getMediaConfig();
        if (mediaConfig == null) {
            HiSightLog.error(TAG, "ERROR : MediaFormats is null");
            return false;
        }
        if (device == null || !device.isValidDevice()) {
            HiSightLog.error(TAG, "ERROR : device is illegal");
            return false;
        }
        // A missing RTCP handler is only logged, and start still continues.
        if (rtcpHandler == null) {
            HiSightLog.error(TAG, "ERROR : RtcpHandler is null");
        }
        // Audio latency must be known before the queues are asked to cache, since updateRecvState
        // reads it.
        updateAudioLatency();
        // An existing queue is reused and only its frame rate is updated.
        if (recvQueue == null) {
            recvQueue = new AvRecvQueue(false, mediaConfig.getVideoFps(), 0);
        } else {
            recvQueue.setFrameRate(mediaConfig.getVideoFps());
        }
        deviceType = device.getDeviceType();
        if (isVtpDevice(deviceType)) {
            synchronized (lock) {
                if (videoDecoder != null) {
                    videoDecoder.setFrameRenderer(mediaCodecVideoRender);
                }
            }
            // The video and audio queues are linked to each other as peers, which happens only for
            // type 7 devices.
            if (audioRecvQueue == null) {
                audioRecvQueue = new AvRecvQueue(true, 0, 48000);
            }
            recvQueue.setDownstream(audioRecvQueue);
            audioRecvQueue.setDownstream(recvQueue);
        }
        boolean res;
        if (capabilities.hasVtp() && FtSocket.isSupported()) {
            res = startVtpSession(device, RemotePort, capabilities, rtcpHandler);
        } else {
            res = startTcpSession(device, RemotePort, capabilities, rtcpHandler);
        }

        // Network detection starts only after a successful session start.
        if (res) {
            startNetworkDetect(capabilities.hasVtp() && FtSocket.isSupported(), device.getRemoteIpAddress());
        }
        return res;
    }

    /**
     * get media frame timestamp.
     *
     * @param pos used to identify different media frame
     * @return media frame timestamp
     */
    public long[] getFrameTimes(int pos) {
        return frameTimeRecorder.getVideoData(pos);
    }

    /**
     * Get the media capability as JSON, it contains the following items:
     * h265_supported: false
     * slice_num_splice: true only for VTP devices
     * slice_num_advance: false
     * max_inputbuffer_size_slice_num: 1
     * slice_size_splice: false
     * slice_size_advance: false
     * max_inputbuffer_size_slice_size: 1
     * none_slice: true for all but VTP devices
     *
     * @param deviceType Which is one type of {@link ProjectionDevice}.DEVICE_TYPE_XXX
     * @return capabilities
     */
    public String getMediaCapability(int deviceType) {
        JSONObject capability = new JSONObject();
        boolean isVtpDevice = isVtpDevice(deviceType);
        // Slice splicing is offered only to type 7 devices, and every other type gets none_slice.
        boolean isSliceNumSplice = isVtpDevice;
        boolean isNoneSlice = !isVtpDevice;

        try {
            capability.put("h265_supported", false);
            capability.put("slice_num_splice", isSliceNumSplice);
            capability.put("slice_num_advance", false);
            capability.put("max_inputbuffer_size_slice_num", 1);
            capability.put("slice_size_splice", false);
            capability.put("slice_size_advance", false);
            capability.put("max_inputbuffer_size_slice_size", 1);
            capability.put("none_slice", isNoneSlice);
        } catch (JSONException e) {
            HiSightLog.error(TAG, "ERROR : getMediaCapability, JSONException is : " + e.toString());
        }
        String caiStr = capability.toString();
        HiSightLog.debug(TAG, "getMediaCapability out, return " + caiStr);
        return caiStr;
    }

    /**
     * Play the audio media from project device
     *
     * @return Return true if success, false otherwise.
     */
    public boolean play() {
        HiSightLog.debug(TAG, "play in");
        boolean res = true;

        // Audio playback exists only for type 7 devices. For all others this returns true without
        // doing anything.
        if (isVtpDevice(deviceType)) {
            if (audioRecvQueue != null) {
                audioRecvQueue.clear();
            }
            if (audioHiSightReceiver != null) {
                audioHiSightReceiver.play();
            } else {
                HiSightLog.error(TAG, "ERROR : play in, mAudioHiSightReceiver is null");
            }
            // The decoder is created once per session and attached to the renderer. Later calls
            // only prepare and start it again.
            if (audioDecoder == null) {
                audioDecoder = new AudioDecoder(context, audioRecvQueue);
                mediaCodecVideoRender.setAudioDecoder(audioDecoder);
            }
            res = audioDecoder.prepare();
            // &= evaluates its right side, so start is attempted even when prepare failed.
            res &= audioDecoder.start(true);
        }
        HiSightLog.debug(TAG, "play out, return " + res);
        return res;
    }

    /**
     * Checks whether no packet has been received within the given time threshold.
     *
     * @param timeThreshold the time difference between the incoming packet and the current time
     * used to judge network exceptions
     * @return true if the last received packet is older than the threshold
     */
    public boolean isRecvPacketTimeout(long timeThreshold) {
        long videoLastRecvPacketTime = (hiSightReceiver != null) ? hiSightReceiver.getLastRecvPacketTime() : 0;
        long audioLastRecvPacketTime = (audioHiSightReceiver != null) ? audioHiSightReceiver.getLastRecvPacketTime() : 0;
        // The newest packet from either stream counts. A missing receiver contributes 0, so with
        // no receivers this is true once uptime exceeds the threshold.
        long lastRecvPacketTime = Math.max(videoLastRecvPacketTime, audioLastRecvPacketTime);
        long time = SystemClock.uptimeMillis();
        HiSightLog.debug(TAG, "IsRecvPacketRecentTime, time is " + time + ", res "
                + lastRecvPacketTime + ", videoLastRecvPacketTime " + videoLastRecvPacketTime
                + ", audioLastRecvPacketTime " + audioLastRecvPacketTime + ", timeThreshold is " + timeThreshold);
        // Compared against uptimeMillis, so receiver times must use that clock. For example, time
        // 10000, last 9000 and threshold 500 gives true.
        return time - lastRecvPacketTime > timeThreshold;
    }

    /**
     * Unregister AvSyncCallback from AvSyncCallbackManager.
     * The AvSyncCallback is used to synchronize audio and video position.
     * @param callback AvSyncCallback
     * @return result true, success otherwise, error
     */
    public boolean removeAvSyncCallback(final IAvSyncCallback callback) {
        HiSightLog.debug(TAG, "ITaskBinder removeAcSyncCallback : " + (callback != null));
        if (callback != null && avSyncCallbackManager != null) {
            avSyncCallbackManager.unregisterCallback(callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Start multimedia over VTP with projection device
     *
     * @param device        which support vtp
     * @param RemotePort    The remote port
     * @param capabilities  RTSP parameters
     * @param rtcpHandler   rtcpHandler for send rtcp event
     * @return Return true if success, false otherwise.
     */
    public boolean startVtp(ProjectionDevice device, int RemotePort, SessionCapabilities capabilities, Handler rtcpHandler) {
        HiSightLog.debug(TAG, "startVtp in");

        if (capabilities == null) {
            HiSightLog.error(TAG, "ERROR : ParamInfo is null");
            return false;
        }

        mediaConfig = capabilities.getMediaConfig();
        if (mediaConfig == null) {
            HiSightLog.error(TAG, "ERROR : MediaFormats is null");
            return false;
        }
        if (device == null || !device.isValidDevice()) {
            HiSightLog.error(TAG, "ERROR : device is illegal");
            return false;
        }
        if (rtcpHandler == null) {
            HiSightLog.error(TAG, "ERROR : RtcpHandler is null");
        }
        if (recvQueue == null || mediaListener == null) {
            HiSightLog.error(TAG, "ERROR : RecvQueue is null");
            return false;
        }
        if (!capabilities.hasVtp() || !FtSocket.isSupported()) {
            HiSightLog.error(TAG, "ERROR : startVtp with unsupported Vtp, return false");
            return false;
        }
        boolean res = startVtpSession(device, RemotePort, capabilities, rtcpHandler);
        HiSightLog.debug(TAG, "startVtp out, return " + res);
        return res;
    }

    /**
     * Stop multimedia with projection device
     *
     * @return Return true if success, false otherwise.
     */
    public boolean stopVtp() {
        HiSightLog.debug(TAG, "stopVtp in");
        boolean v;
        boolean a;

        // Only VTP receivers are torn down here. A TCP receiver stays in place and its half is
        // reported as false.
        if (hiSightReceiver != null && hiSightReceiver instanceof VtpReceiver) {
            hiSightReceiver.stopReceiver();
            hiSightReceiver.releaseReceiver();
            hiSightReceiver = null;
            v = true;
        } else {
            HiSightLog.error(TAG, "ERROR : stopVtp in, mHiSightReceiver is null");
            v = false;
        }

        if (audioHiSightReceiver != null && audioHiSightReceiver instanceof VtpReceiver) {
            audioHiSightReceiver.stopReceiver();
            audioHiSightReceiver.releaseReceiver();
            audioHiSightReceiver = null;
            a = true;
        } else {
            HiSightLog.error(TAG, "ERROR : stopVtp in, mAudioHiSightReceiver is null");
            a = false;
        }
        // Always called, even for TCP sessions, so the servers from allocatePorts are released.
        stopAllVtp();
        // True only when both video and audio ran over VTP.
        return v && a;
    }

    /**
     * Checks whether the source resolution is used for the given screen direction.
     *
     * @param screenDir Direction to Be Confirmed
     * @return Return true if success, false otherwise.
     */
    public boolean checkRenderState(int screenDir) {
        return mediaRenderer.useSourceResolution(screenDir);
    }

    /**
     * Stop the media session
     *
     * @return Return true if success, false otherwise.
     */
    public boolean stop() {
        HiSightLog.debug(TAG, "stop in");
        boolean v = false;

        // The timer is cancelled first so detection does not poll or ping during teardown.
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        // The result is ignored. For TCP sessions it is false as a matter of course.
        stopVtp();
        // TCP receivers are left in place by stopVtp, so they are stopped and released here.
        if (hiSightReceiver != null) {
            hiSightReceiver.stopReceiver();
            hiSightReceiver.releaseReceiver();
            hiSightReceiver = null;
        }
        if (audioHiSightReceiver != null) {
            audioHiSightReceiver.stopReceiver();
            audioHiSightReceiver.releaseReceiver();
            audioHiSightReceiver = null;
        }
        synchronized (lock) {
            surface = null;
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder.releaseMediaCodec();
                videoDecoder = null;
                v = true;
            } else {
                HiSightLog.error(TAG, "ERROR : stop in, VideoDecoder is null");
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder = null;
            } else {
                HiSightLog.error(TAG, "ERROR : stop in, AudioDecoder is null");
            }
            // Sockets are closed only after both decoders are stopped.
            closeSockets();
        }
        // The queue is dropped so the next start builds a new one. A missing queue also makes the
        // result false.
        if (recvQueue != null) {
            recvQueue.stop();
            recvQueue = null;
        } else {
            HiSightLog.error(TAG, "ERROR : stop in, RecvQueue is null");
            v = false;
        }
        if (audioRecvQueue != null) {
            audioRecvQueue.stop();
            audioRecvQueue = null;
        }
        HiSightLog.debug(TAG, "stop out, return " + v);
        return v;
    }

    /**
     * Release the projection media manager
     */
    public void release() {
        HiSightLog.debug(TAG, "release in");

        // stop runs first so decoders and receivers are quiet and the codec is released.
        stop();
        synchronized (lock) {
            if (videoDecoder != null) {
                videoDecoder.releaseMediaCodec();
                videoDecoder = null;
            }
            if (mediaCodecVideoRender != null) {
                mediaCodecVideoRender.reset();
            } else {
                HiSightLog.error(TAG, "ERROR : release in, MediaCodecVideoRender is null");
            }
        }
        // After this, add and remove callback calls return false.
        if (avSyncCallbackManager != null) {
            avSyncCallbackManager.destroy();
            avSyncCallbackManager = null;
        } else {
            HiSightLog.error(TAG, "ERROR : release in, MsdpAvSyncCallbackManager is null");
        }
        if (networkDetector != null) {
            networkDetector.release();
            networkDetector = null;
        }
    }

    /**
     * Only RTT updates change state. The other events are only logged.
     */
    private class NetworkListener implements NetworkEventCallback {
        @Override
        public void onNetworkGood() {
            HiSightLog.debug(TAG, "onNetworkGood");
        }

        @Override
        public void onNetworkBad() {
            HiSightLog.debug(TAG, "onNetworkBad");
        }

        @Override
        public void onNetworkUnreachable() {
            HiSightLog.debug(TAG, "onNetworkUnreachable");
        }

        @Override
        public void onLocalNetworkUnreachable() {
            HiSightLog.debug(TAG, "onLocalNetworkUnreachable");
        }

        @Override
        public void onHostNetworkUnreachable() {
            HiSightLog.debug(TAG, "onHostNetworkUnreachable");
        }

        @Override
        public void onRttUpdate(int rtt) {
            updateNetworkQuality(rtt);
        }
    }
}
