package app.mirror.control;

import android.util.Log;

import app.screenshot.MirrorController;
import app.screenshot.ScreenshotTcpManager;
import app.state.GlobalState;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.H264SPSPaser;
import com.quatetor.protocol.face.AcceptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.mirror.media.screen.record.FrameListener;
import app.mirror.media.screen.record.ScreenRecordManager;

public final class MirrorController2 extends MirrorController {
    private static Collection<FrameListener> listeners = new HashSet<>();
    private static Set<Object> callbacks = new HashSet<>();
    private static CallbackApi.FrameCallback frameCallback = new CallbackApi.FrameCallback() {
        @Override
        public int onFrame(byte[] data, int offset, int length, long pts) {
            // Each frame is sent with an 8-byte pts header ahead of the NAL payload; for a
            // 1000-byte payload the buffer is 1008 bytes, with the payload starting at offset 8.
            int sendLen2 = length + 8;
            byte[] sendbuf2 = new byte[sendLen2];
            ByteUtil.long2Bytes(sendbuf2, 0, pts);
            System.arraycopy(data, offset, sendbuf2, 8, length);
            // The NAL type is read past the header. Type 7 (SPS) switches every client to subtype
            // 1, and types 7 and 5 (IDR) are reported to listeners as key frames.
            int nal_type = H264SPSPaser.getNalType(sendbuf2, 8);
            if (nal_type == 7) {
                LogUtil.v("extra_mirrorctrl5", "frameCallback2.onFrame() call setCansendAll(1), on (nal_type == 7)");
                ScreenshotTcpManager.getInstance().setAllSubTypes(1);
            }
            if (Log.isLoggable("record_h264", Log.VERBOSE)) {
                writeDataToFile(sendbuf2, 8, length, "record.h264");
            }
            LogUtil.v("extra_mirrorctrl5", "frameCallback2.onFrame() before call sendScreenData() length=" + length + ", nal_type=" + nal_type);
            int cc = ScreenshotTcpManager.getInstance().sendScreenData2(sendbuf2, 0, sendLen2, 1);
            LogUtil.v("extra_mirrorctrl5", "frameCallback2.onFrame() after call sendScreenData() length=" + length + ", callCode=" + cc);

            for (FrameListener frameListener : listeners) {
                // Listeners get the whole buffer, header included, but `length` is the payload
                // size without the 8 header bytes.
                frameListener.onFrame(sendbuf2, length, nal_type == 7 || nal_type == 5);
            }

            if (cc != 0) {
                LogUtil.w("extra_mirrorctrl5", "frameCallback2.onFrame() called sendScreenData() failure, callCode=" + cc + ", length=" + length);
            }
            // A non-zero return is the send failure code.
            return cc;
        }
    };
    static int writeCount = 0, maxWriteCount = 2000;

    private Map<String, Integer> sendIps = new ConcurrentHashMap<>();


    private AtomicBoolean sending = new AtomicBoolean(false);
    private FrameListener frameListener = new FrameListener() {
        @Override
        public void onFrame(byte[] data, int length, boolean keyFrame) {
            // Frames from the screen record manager already carry the 8-byte pts header, and
            // `length` includes it. That is why the file write skips 8 bytes and writes length-8.
            int nal_type = H264SPSPaser.getNalType(data, 8);
            if (nal_type == 7) {
                LogUtil.v("extra_mirrorctrl5", "FrameCallback.onFrame() call setCansendAll(1), on (nal_type == 7)");
                ScreenshotTcpManager.getInstance().setAllSubTypes(1);
            }
            if (Log.isLoggable("record_h264", Log.VERBOSE)) {
                writeDataToFile(data, 8, length-8, "record.h264");
            }
            LogUtil.v("extra_mirrorctrl5", "FrameCallback.onFrame() before call sendScreenData() length=" +
                    length + ", nal_type=" + nal_type +", keyFrame=" + keyFrame);
            int cc = ScreenshotTcpManager.getInstance().sendScreenData2(data, 0, length, 1);
            LogUtil.v("extra_mirrorctrl5", "FrameCallback.onFrame() after call sendScreenData() length=" + length + ", callCode=" + cc);
            if (cc != 0) {
                LogUtil.w("extra_mirrorctrl5", "FrameCallback.onFrame() called sendScreenData() failure, callCode=" + cc + ", length=" + length);
            }
        }
    };

    static void writeDataToFile(byte[] sendbuf2, int offset, int length, String file) {
        // Dumping stops once writeCount passes 2000, so at most 2001 frames are written per
        // session.
        if (writeCount > maxWriteCount) {
            ;
        } else {
            String filePath = CtxUtil.getContext().getFilesDir() + "/" + file;
            try {
                // The first write after a reset truncates the file and later writes append.
                // Because accept() sets writeCount back to 0, each new session starts a fresh
                // recording.
                FileOutputStream fout = new FileOutputStream(new File(filePath), writeCount == 0 ? false : true);
                fout.write(sendbuf2, offset, length);
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            writeCount++;
            LogUtil.v("extra_mirrorctrl5", "writedata2file() count=" + writeCount + ", length=" + length);
        }
    }

    protected AcceptInterface acceptInterface = new AcceptInterface() {
        @Override
        public void accept(int what, String ip, SocketChannel socketChannel) {
            // Only IPs registered by applyResolution() are served. Any other connection is
            // ignored.
            if (!sendIps.containsKey(ip)) {
                LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() return by: (!ips.contains(ip))");
                return;
            }
            LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() socketChannel=" + socketChannel);
            int cc = 0;

            // Only the first accepted client starts capture. Clients that arrive while sending
            // only re-request the stream.
            if (!sending.get()) {
                writeCount = 0;

                if (BuiltConfig.i("screenrecordType") == 1) {
                    cc = MirrorController2.addFrameCallback(frameCallback);
                    LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() called add(frameCallback2), callCode=" + cc);
                } else {
                    // cc is 0 only when a media projection is obtained within the 10000 wait.
                    cc = MirrorController.getMediaProjection2(10000) != null ? 0 : 1;
                    LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() called ScreenRecordManager.getInstance().add(frameCallback), callCode=" + cc);
                    if (cc != 0 && (BuiltConfig.i("screenshotType") == 3)) {
                        // no media projection: fall back to the window manager capture
                        LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() screenshotType==3, try use WindowManage, callCode=" + cc);
                        cc = 0;
                    }
                    if (cc == 0) {
                        ScreenRecordManager.getInstance().addListener(frameListener);
                    }
                }
                if (cc == 0) {
                    sending.set(true);
                } else {
                    // On failure every pending IP is dropped, so later accepts return early until
                    // applyResolution() registers them again.
                    sendIps.clear();
                    LogUtil.w("extra_mirrorctrl5", "userAcceptInterface.accept() call sendoutMap.clear() cause by: callCode=" + cc);
                }
            } else {
                if (BuiltConfig.i("screenrecordType") == 1) {
                    LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() call add(frameCallback2)");
                    cc = MirrorController2.addFrameCallback(frameCallback);
                } else {
                    cc = MirrorController.getMediaProjection2(10000) != null ? 0 : 1;
                    if (cc == 0) {
                        int count = ScreenshotTcpManager.getInstance().getCountByType(1);
                        // The bitrate is 3,000,000 when more than 10 type-1 clients are connected,
                        // and 2,000,000 otherwise.
                        ScreenRecordManager.getInstance().setBitrate(count > 10 ? 3000000 : 2000000);
                        ScreenRecordManager.getInstance().addListener(null);
                    }
                    LogUtil.i("extra_mirrorctrl5", "userAcceptInterface.accept() called ScreenRecordManager.getInstance().add(null), callCode=" + cc);
                }
            }
        }
    };

    @Override
    public void onStatus(String ip) {
        LogUtil.i("extra_mirrorctrl5", "stop() before call stopSend(), ip=" + ip);
        ScreenshotTcpManager.getInstance().removeClient(ip);
        int sendThreadCount = ScreenshotTcpManager.getInstance().getCountByType(1);
        LogUtil.i("extra_mirrorctrl5", "stop() after call stopSend(), ip=" + ip + ", sendThreadCount1=" + sendThreadCount);
        // Capture is torn down only when no type-1 client remains. The IP is removed from sendIps
        // in every case.
        if (sendThreadCount <= 0) {
            sending.set(false);

            if (BuiltConfig.i("screenrecordType") == 1) {
                // This locks the same monitor as the static synchronized add/remove methods, which
                // also change `callbacks`.
                synchronized (MirrorController2.class) {
                    if (frameCallback != null) {
                        LogUtil.d("extra_mirrorctrl5", "remove2() call callbacks.remove()");
                        callbacks.remove(frameCallback);
                    }
                    // `callbacks` also holds frame listeners, so the recorder stops only when
                    // neither a callback nor a listener is left.
                    if (callbacks.isEmpty() && GlobalState.screenRecordListener != null) {
                        LogUtil.d("extra_mirrorctrl5", "remove2() call screenRecordRequstListener.stop()");
                        GlobalState.screenRecordListener.stop();
                        PlayConfig.setMirrorRecording(false);
                    }
                }
                MirrorController.setStartTime(0L);
            } else {
                ScreenRecordManager.getInstance().removeListener(frameListener);
            }
        }
        sendIps.remove(ip);
    }

    @Override
    public void resume() {
        LogUtil.i("extra_mirrorctrl5", "init()");
        ScreenshotTcpManager.getInstance().init3();
        ScreenshotTcpManager.getInstance().setAcceptListener(acceptInterface);
        sendIps.clear();

        LogUtil.d("extra_mirrorctrl5", "initScreenRecordManager() enter.");
        int width = UserConfig.getPlatformWidth(), height = UserConfig.getPlatformHeight();

        if (BuiltConfig.i("screensrecord_fixed_resolution") == 1) {
            width = BuiltConfig.i("screen_record_width");
            height = BuiltConfig.i("screen_record_height");
        }

        // A 3840 long side is halved, so 3840x2160 becomes 1920x1080.
        if (Math.max(width, height) == 3840) {
            width /= 2;
            height /= 2;
        }

        if (BuiltConfig.i("encodeHeight16Align") == 1) {
            // This rounds up to a multiple of 16, so 1080 becomes 1088 and 1920 stays 1920.
            width = width % 16 == 0 ? width : (width / 16 * 16 + 16);
            height = height % 16 == 0 ? height : (height / 16 * 16 + 16);
        }

        LogUtil.i("extra_mirrorctrl5", "initScreenRecordManager() call ScreenRecordManager.getInstance().reset() width=" + width + ", height=" + height);

        // The same size, a bitrate of 3,000,000 and the value 15 are used both as defaults and as
        // the current config.
        ScreenRecordManager.getInstance().setDefaults(width, height,  3000000, 15);
        ScreenRecordManager.getInstance().updateConfig(width, height, 3000000, 15, ShareConfig.get_mediaProjection());

        LogUtil.d("extra_mirrorctrl5", "initScreenRecordManager() exit.");
    }

    /**
     * If the recorder already has users, it is stopped and restarted with this callback. The
     * callback is recorded only when start() returns 0 and it is non-null. With no recorder
     * listener the result stays -1.
     */
    public static synchronized int addFrameCallback(CallbackApi.FrameCallback frameCallback) {
        int cc = -1;
        if (GlobalState.screenRecordListener != null) {
            if (!callbacks.isEmpty()) {
                LogUtil.d("extra_mirrorctrl5", "add2() call screenRecordRequstListener.stop()");
                GlobalState.screenRecordListener.stop();
            }
            LogUtil.d("extra_mirrorctrl5", "add2() call screenRecordRequstListener.start()");
            cc = GlobalState.screenRecordListener.start(frameCallback);
        }
        if (cc == 0 && frameCallback != null) {
            callbacks.add(frameCallback);
            PlayConfig.setMirrorRecording(true);
        }
        LogUtil.d("extra_mirrorctrl5", "add2() callCode=" + cc + ", frameCallback=" + frameCallback);
        return cc;
    }

    /**
     * The recorder is always started with the shared static frameCallback, which fans frames out
     * to `listeners`. The listener is also put in `callbacks` so that it keeps the recorder alive.
     */
    public static synchronized int addFrameListener(FrameListener fl) {
        int cc = -1;
        if (GlobalState.screenRecordListener != null) {
            if (!callbacks.isEmpty()) {
                LogUtil.d("extra_mirrorctrl5", "add1() call screenRecordRequstListener.stop()");
                GlobalState.screenRecordListener.stop();
            }
            LogUtil.d("extra_mirrorctrl5", "add1() call screenRecordRequstListener.start()");
            cc = GlobalState.screenRecordListener.start(frameCallback);
        }
        if (cc == 0) {
            callbacks.add(fl);
            listeners.add(fl);
            PlayConfig.setMirrorRecording(true);
        }
        LogUtil.d("extra_mirrorctrl5", "add1() callCode=" + cc + ", frameCallback=" + fl);
        return cc;
    }

    /**
     * The recorder is stopped only after the last entry leaves `callbacks`.
     */
    public static synchronized void removeFrameListener(FrameListener fl) {
        LogUtil.d("extra_mirrorctrl5", "remove1() call callbacks.remove()");
        callbacks.remove(fl);
        listeners.remove(fl);
        if (callbacks.isEmpty() && GlobalState.screenRecordListener != null) {
            LogUtil.d("extra_mirrorctrl5", "remove1() call screenRecordRequstListener.stop()");
            GlobalState.screenRecordListener.stop();
            PlayConfig.setMirrorRecording(false);
        }
    }

    @Override
    public void applyResolution(String ip, int format) {
        super.applyResolution(ip, format);
        LogUtil.i("extra_mirrorctrl5", "play() ip=" + ip + ", format=" + format);

        ScreenshotTcpManager.getInstance().setClientType(ip, format);
        ScreenshotTcpManager.getInstance().setSubType(ip, 0);

        // Registering the IP here is what lets accept() serve its connection.
        sendIps.put(ip, 0);
    }

    @Override
    public void pause() {
        LogUtil.i("extra_mirrorctrl5", "exit()");
        ScreenshotTcpManager.getInstance().stop();
    }

}
