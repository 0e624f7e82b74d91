/*
 * Runs a background service that plays incoming speech audio and shows a floating "speaking"
 * overlay plus decoded images received from a single remote address. Two UDP receivers do the
 * work: port 10015 feeds Speex packets to an AudioTrack, and port 10018 reassembles chunked image
 * packets into pooled FrameBuffers that a QueueThread, built over the same pool and the imageTaker
 * callback, decodes into the static speakingBitmap. The overlay is shown and hidden only through
 * handler messages 100 and 101, and a watchdog thread hides it once lastSpeakTime is more than 700
 * ms old. onStartCommand must run with nonzero flags before the receivers, threads and overlay
 * exist; onDestroy tears all of them down.
 */
package com.quatetor.extra.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.api.utils.StatusBarUtil;
import com.android.toofifi.view.widget.FloatingActionButton;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.protocol.face.ReceiverInterface;
import com.torsavel.mobile.speex.SpeexUtil;

import app.bean.FrameBuffer;
import app.extra.codec.GrowableByteStream;
import app.state.GlobalState;
import app.extra.task.ExtraTaskManager;
import app.protocol.net.ProtocolFactory;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.text.LogMessages;

public class MicroPhoneService extends Service {

    {
        // Looked up once on creation; the result is not kept.
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    }

    /**
     * Overlay window holding speakingView; it stays null until initFloatView runs, so every user
     * checks it first.
     */
    private FloatingActionButton floatButton;
    private WindowManager.LayoutParams floatParams;
    private boolean initialized = false;
    /**
     * Filled in asynchronously by the StatusBarUtil callback; adjustFloatLocation shifts the
     * overlay up by it.
     */
    private int statusBarHeight = 0;
    private TextView speakingText;
    public static Bitmap speakingBitmap;
    /**
     * Holds the FrameBuffer.length of the last frame taken, which the image receiver fills from
     * the imageLength header field.
     */
    public static int frameIndex;
    private View speakingView;
    private RecordingTimeoutThread timeoutThread = null;
    /**
     * Uptime in milliseconds of the last speech activity; zero means stopped, and it is written by
     * network, caller and watchdog threads alike.
     */
    private long lastSpeakTime = 0;
    private QueueThread<FrameBuffer> imageQueueThread = null;
    /**
     * Pool of 32 reusable frame buffers shared by the image receiver, which offers filled frames,
     * and the queue thread that consumes them.
     */
    private ObjectManager<FrameBuffer> imageObjectPool = new ObjectManager<>(FrameBuffer.class, 32);
    private SpeexAudioReceiver audioReceiver = null;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 shows the overlay and 101 hides it; posting through the handler keeps
            // view changes off the watchdog and network threads.
            int i = msg.what;
            if (i != 100) {
                if (i != 101) {
                    return;
                }
                LogUtil.d("extra_microphoneS", "case MSG_SPEAKING_WINDOW_HIDE:");
                if (MicroPhoneService.this.floatButton == null) {
                    return;
                }
                MicroPhoneService.this.floatButton.setVisibility(View.GONE);
                return;
            }
            LogUtil.d("extra_microphoneS", "case MSG_SPEAKING_WINDOW_SHOW:");
            // The overlay is not shown while GlobalState.pendingAddress is set, which is the same
            // address whose image packets are accepted.
            if (MicroPhoneService.this.floatButton == null || !TextUtils.isEmpty(GlobalState.pendingAddress)) {
                return;
            }
            MicroPhoneService.this.floatButton.setVisibility(View.VISIBLE);
        }
    };
    private ReceiverInterface imageReceiver = new ReceiverInterface() {
        GrowableByteStream imageOutputStream = new GrowableByteStream(1048576);
        int expectCutIndex = 0;
        int expectCutCount = 0;
        int expectTotalLength = 0;

        private int readBigEndianInt(byte[] data, int offset) {
            // Assembles four bytes big-endian, with each term masked into its own byte slot; for
            // example bytes 00 00 01 00 give 256.
            return data[offset + 3] & 255 | ((data[offset + 1] << 24) >>> 8) | ((data[offset + 2] << 8) & 65280) | (data[offset] << 24);
        }

        @Override
        public void receive(int bindPort, String remoteIp, int remotePort, byte[] data, int offset, int length) {
            StringBuilder sb;
            LogUtil.v("extra_microphoneS", LogMessages.concatStringIntThreeStrings("cameraReceiverInterface.receive() bind_port=", bindPort, ", ip=", remoteIp, ", port=").append(remotePort).append(", length=").append(length).toString());
            // Packets from any address other than pendingAddress are ignored silently.
            if (remoteIp.equals(GlobalState.pendingAddress)) {
                // Every packet carries a 44-byte header: total length at 16, chunk index at 20,
                // chunk count at 24, chunk payload length at 36, image length at 40; payload
                // starts at byte 44.
                if (length < 44 || data.length < 44) {
                    LogUtil.w("extra_microphoneS", LogMessages.newBuilderFrom("procImageData() return, cause by: header too short, length=").append(length).toString());
                    return;
                }
                int totalLength = readBigEndianInt(data, 16);
                int cutIndex = readBigEndianInt(data, 20);
                int cutCount = readBigEndianInt(data, 24);
                int singleLength = readBigEndianInt(data, 36);
                int imageLength = readBigEndianInt(data, 40);
                // Chunk 0 starts a new image, resetting the expected index and buffer and taking
                // the count and total length from this header.
                if (cutIndex == 0) {
                    this.expectCutIndex = 0;
                    this.expectCutCount = cutCount;
                    this.expectTotalLength = totalLength;
                    this.imageOutputStream.reset();
                }
                // An out-of-order chunk is only logged; the partial image stays buffered until the
                // next chunk 0 resets it.
                if (cutIndex != this.expectCutIndex) {
                    StringBuilder indexMismatch = LogMessages.newBuilderFrom("procImageData() return, cause by: (index != expect_cut_index), expect_cut_index=");
                    LogMessages.appendValues(indexMismatch, this.expectCutIndex, ", index=", cutIndex, ", totalLength=");
                    sb = indexMismatch;
                } else {
                    StringBuilder cutInfo = LogMessages.newBuilderFrom("procImageData() expect_cut_index=");
                    LogMessages.appendValues(cutInfo, this.expectCutIndex, ", index=", cutIndex, ", expect_cut_count=");
                    LogMessages.appendValues(cutInfo, this.expectCutCount, ", cutCount=", cutCount, ", expect_total_length=");
                    LogMessages.appendValues(cutInfo, this.expectTotalLength, ", totalLength=", totalLength, ", singleLength=");
                    LogUtil.v("extra_microphoneS", cutInfo.append(singleLength).append(", getObjQueue.size()=").append(MicroPhoneService.this.imageObjectPool.getObjQueue().size()).toString());
                    // Rejects a payload length that is negative, runs past the received bytes, or
                    // would overfill the announced total, so the stream never grows beyond
                    // expectTotalLength.
                    if (singleLength < 0 || singleLength > length - 44 || singleLength > data.length - 44
                            || singleLength > this.expectTotalLength - this.imageOutputStream.size()) {
                        LogUtil.w("extra_microphoneS", LogMessages.newBuilderFrom("procImageData() return, cause by: invalid singleLength=").append(singleLength).toString());
                        return;
                    }
                    this.imageOutputStream.write(data, 44, singleLength);
                    int expectedCount = this.expectCutCount;
                    int currentIndex = this.expectCutIndex;
                    this.expectCutIndex = currentIndex + 1;
                    // Completion is checked once the index reaches the count given by chunk 0; for
                    // example with cutCount 2, chunks 0 and 1 return here and chunk 2 triggers
                    // assembly.
                    if (expectedCount <= currentIndex) {
                        if (this.imageOutputStream.size() == this.expectTotalLength) {
                            // When more than 3 frames are queued, older ones are returned to the
                            // pool until one remains, so display does not fall behind the stream.
                            if (MicroPhoneService.this.imageObjectPool.getObjQueue().size() > 3) {
                                while (MicroPhoneService.this.imageObjectPool.getObjQueue().size() > 1) {
                                    MicroPhoneService.this.imageObjectPool.freeObj(MicroPhoneService.this.imageObjectPool.pollObj());
                                }
                            }
                            FrameBuffer buf = MicroPhoneService.this.imageObjectPool.allocateObj();
                            if (buf != null) {
                                // A buffer without storage or too small for the image is handed
                                // back to the pool and the frame is dropped.
                                if (buf.data == null || this.imageOutputStream.size() > buf.data.length) {
                                    LogUtil.w("extra_microphoneS", LogMessages.newBuilderFrom("procImageData() return, cause by: image too large, size=").append(this.imageOutputStream.size()).toString());
                                    MicroPhoneService.this.imageObjectPool.freeObj(buf);
                                    return;
                                }
                                // Here offset holds the byte count and length holds the header's
                                // image length; imageTaker reads them back in those same roles.
                                buf.offset = this.imageOutputStream.size();
                                buf.length = imageLength;
                                System.arraycopy(this.imageOutputStream.toByteArray(), 0, buf.data, 0, buf.offset);
                                MicroPhoneService.this.imageObjectPool.offerObj(buf);
                                return;
                            }
                            return;
                        }
                        StringBuilder lengthMismatch = LogMessages.newBuilderFrom("procImageData() return, cause by: (imageOutputStream.getLength() != expect_total_length), expect_total_length=");
                        lengthMismatch.append(this.expectTotalLength);
                        lengthMismatch.append(", imageOutputStream.getLength=");
                        sb = lengthMismatch;
                        // Reuses totalLength so the shared log line below prints the actual
                        // buffered size.
                        totalLength = this.imageOutputStream.size();
                    } else {
                        return;
                    }
                }
                LogUtil.w("extra_microphoneS", sb.append(totalLength).toString());
            }
        }
    };
    private QueueTakeInterface<FrameBuffer> imageTaker = new QueueTakeInterface<FrameBuffer>() {
        private Bitmap showImage(byte[] bRaw, int iSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass decodes only the bounds to choose a sample size before allocating pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            Bitmap oldBitmap = BitmapFactory.decodeByteArray(bRaw, 0, iSize, options);
            // Scales each side down to about 1280 pixels; for example 2560x1440 gives factors 2
            // and 2, so inSampleSize is 2 and the bitmap decodes at 1280x720.
            int heightFactor = (int) Math.ceil(options.outHeight / 1280.0f);
            int widthFactor = (int) Math.ceil(options.outWidth / 1280.0f);
            if (heightFactor > 1 || widthFactor > 1) {
                if (heightFactor > widthFactor) {
                    options.inSampleSize = heightFactor;
                } else {
                    options.inSampleSize = widthFactor;
                }
            }
            options.inJustDecodeBounds = false;
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
            MicroPhoneService.speakingBitmap = BitmapFactory.decodeByteArray(bRaw, 0, iSize, options);
            if (MicroPhoneService.speakingBitmap != null) {
                // Message 1170 is broadcast only when decoding produced a bitmap.
                GlobalState.broadcastEmptyMessage(1170);
            }
            return MicroPhoneService.speakingBitmap;
        }

        @Override
        public void take(FrameBuffer data) {
            MicroPhoneService.frameIndex = data.length;
            showImage(data.data, data.offset);
        }
    };

    @Override
    public void onCreate() {
        LogUtil.i("extra_microphoneS", "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, counts as flags 0, which skips
        // initialization and registration.
        int mFlags = intent == null ? 0 : intent.getIntExtra("start_service_flags", 0);
        LogUtil.i("extra_microphoneS", LogMessages.concatStringIntStringIntString("onStartCommand(), mFlags=", mFlags, ", mFlag=", mFlags & 1, ", intent=").append(intent != null).toString());
        // Called before any early exit so every start path goes through it.
        PermissionUtil.startForegroundForAndroid8(this);
        if (mFlags != 0) {
            // The lock and the initialized flag make setup run at most once even if several start
            // commands arrive.
            synchronized (this) {
                LogUtil.i("extra_microphoneS", "init() enter.");
                if (this.initialized) {
                    LogUtil.w("extra_microphoneS", "init() return by: inited=true");
                } else {
                    this.initialized = true;
                    initFloatView();
                    initMicroPhone();
                    LogUtil.i("extra_microphoneS", "init() exit.");
                }
            }
        }
        if (mFlags != 0) {
            // Publishes this instance in a static field so playMicroPhone and stopMicroPhone can
            // be called on it from outside.
            ExtraTaskManager.microPhoneService = this;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the label text on configuration change so it follows the new configuration's
        // resources.
        TextView textView = this.speakingText;
        if (textView != null) {
            textView.setText(StringRes.zk_wireless_speaking);
        }
        if (this.floatButton != null && this.floatParams != null) {
            adjustFloatLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("extra_microphoneS", "onDestroy()");
        // Drops pending show and hide messages so none reach the overlay after it is removed.
        this.handler.removeCallbacksAndMessages(null);
        LogUtil.i("extra_microphoneS", "initMicroPhone()");
        // Unregistering both ports before releasing the track keeps new packets from arriving
        // during teardown.
        ProtocolFactory.getInstance().removeUdpReceiver(10015);
        ProtocolFactory.getInstance().removeUdpReceiver(10018);
        SpeexAudioReceiver speexAudioReceiver = this.audioReceiver;
        if (speexAudioReceiver != null) {
            speexAudioReceiver.releaseAudioTrack();
        }
        QueueThread<FrameBuffer> queueThread = this.imageQueueThread;
        if (queueThread != null) {
            queueThread.exit();
            this.imageQueueThread = null;
        }
        Thread thread = this.timeoutThread;
        if (thread != null) {
            thread.interrupt();
            this.timeoutThread = null;
        }
        // Only removes the overlay if it is still attached to a window.
        if (this.floatButton != null && this.floatButton.getParent() != null) {
            this.floatButton.getWindowManager().removeView(this.floatButton);
        }
    }

    private void initFloatView() {
        View inflate = LinearLayout.inflate(this, LayoutRes.window_speaking, null);
        this.speakingView = inflate;
        this.speakingText = (TextView) inflate.findViewById(ViewIds.tv_code);
        FloatingActionButton.Builder floatingActionButtonBuilder = new FloatingActionButton.Builder(this);
        // Creates the overlay as a system window that neither takes focus nor blocks touches
        // outside it.
        floatingActionButtonBuilder.setSystemOverlay(true, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        floatingActionButtonBuilder.setContentView(this.speakingView, null);
        floatingActionButtonBuilder.setGravity(Gravity.TOP | Gravity.LEFT);
        FloatingActionButton build = floatingActionButtonBuilder.build();
        this.floatButton = build;
        WindowManager.LayoutParams systemWindowParams = build.getSystemWindowParams();
        this.floatParams = systemWindowParams;
        systemWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.floatParams.height = getResources().getDimensionPixelOffset(DimenIds.speaking_floatview_height);
        // Starting x for the overlay; for example with a platform width of 1280 and float area not
        // 1, x is (1280 - 160) / 2 = 560.
        this.floatParams.x = (UserConfig.getPlatformFloatarea() == 1 ? 1920 - (this.floatParams.width / 2) : UserConfig.getPlatformWidth() - 160) / 2;
        this.floatButton.setLayoutParams(this.floatParams);
        this.floatButton.setVisibility(View.GONE);
        this.floatButton.setClickable(true);
        // Once the status bar height is known, the overlay is moved; adjustFloatLocation also
        // recomputes x.
        StatusBarUtil.getStatusBarHeight(new StatusBarUtil.StatusBar() {
            @Override
            public void onStatusBarHeight(int statusBarHeight) {
                MicroPhoneService.this.statusBarHeight = statusBarHeight;
                MicroPhoneService.this.adjustFloatLocation();
            }
        });
        // The overlay starts hidden and is shown later by playMicroPhone through message 100.
        hideFloatView();
    }

    private class SpeexAudioReceiver implements ReceiverInterface {
        private AudioTrack audioTrack;
        /**
         * Sized to one decoder frame, so each packet decodes into at most one frame of samples.
         */
        private short[] pcmBuffer = new short[SpeexUtil.getInstance().getFrameSize()];
        private int sampleRate = 11025;
        private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        /**
         * Set by releaseAudioTrack so later packets cannot recreate the track.
         */
        private boolean released = false;

        SpeexAudioReceiver() {
        }

        /**
         * Synchronized with releaseAudioTrack so the track is never written while it is being
         * released.
         */
        @Override
        public synchronized void receive(int bindPort, String remoteIp, int remotePort, byte[] data, int offset, int length) {
            LogUtil.v("extra_microphoneS", LogMessages.concatStringIntThreeStrings("SpeexAudioReceiver.receive() bind_port=", bindPort, ", ip=", remoteIp, ", port=").append(remotePort).append(", length=").append(length).toString());
            if (this.released) {
                return;
            }
            // The track is created lazily on the first packet, including packets that are then
            // dropped by the setting check below.
            if (this.audioTrack == null) {
                LogUtil.i("extra_microphoneS", LogMessages.newBuilderFrom("SpeexAudioReceiver.receive() call audioTrack.play() sampleRateInHz=").append(this.sampleRate).append(", channelConfig=").append(this.channelConfig).append(", audioFormat=").append(this.audioFormat).toString());
                this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, this.channelConfig, this.audioFormat, AudioTrack.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat), AudioTrack.MODE_STREAM);
                this.audioTrack.play();
            }
            // Audio is only decoded and played when the persisted zk_wireless_speak setting equals
            // 1.
            if (PersistUtil.get("zk_wireless_speak", 0).intValue() != 1) {
                LogUtil.w("extra_microphoneS", "SpeexAudioReceiver.receive() return by (ZK_WIRELESS_SPEAK != 1)");
                return;
            }
            int outSize = SpeexUtil.getInstance().decode(data, this.pcmBuffer, length);
            if (outSize > 0) {
                this.audioTrack.write(this.pcmBuffer, 0, outSize);
            }
            // Each accepted packet refreshes lastSpeakTime, keeping the watchdog from hiding the
            // overlay while speech keeps arriving.
            MicroPhoneService.this.lastSpeakTime = SystemClock.uptimeMillis();
        }

        protected synchronized void releaseAudioTrack() {
            this.released = true;
            if (this.audioTrack != null) {
                LogUtil.i("extra_microphoneS", "SpeexAudioReceiver.receive() call audioTrack.stop()");
                this.audioTrack.flush();
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            }
        }
    }

    private void initMicroPhone() {
        LogUtil.i("extra_microphoneS", "initMicroPhone()");
        // Threads are only created when absent, but a fresh audio receiver is built and registered
        // on every call.
        if (this.imageQueueThread == null) {
            this.imageQueueThread = new QueueThread<>(this.imageObjectPool, this.imageTaker);
            this.imageQueueThread.start();
        }
        if (this.timeoutThread == null) {
            this.timeoutThread = new RecordingTimeoutThread();
            this.timeoutThread.start();
        }
        this.audioReceiver = new SpeexAudioReceiver();
        // The two numbers after each receiver are passed through to ProtocolFactory unchanged.
        ProtocolFactory.getInstance().addUdpReceiver(10015, this.audioReceiver, 4096, 4096);
        ProtocolFactory.getInstance().addUdpReceiver(10018, this.imageReceiver, 1500, 262144);
    }

    private class RecordingTimeoutThread extends Thread {
        RecordingTimeoutThread() {
        }

        @Override
        public void run() {
            LogUtil.i("extra_microphoneS", LogMessages.setThreadNameAndBuild("ExtraSayTimeout", "CheckRecordingTimeoutThread() enter, name=").append(getName()).toString());
            // Polls every 800 ms until interrupted; an interrupt during sleep also ends the loop
            // through the catch below.
            while (!Thread.interrupted()) {
                long diff_time = SystemClock.uptimeMillis() - MicroPhoneService.this.lastSpeakTime;
                // Hides after more than 700 ms of silence; for example a last packet at 10000 ms
                // and a check at 10750 ms gives 750 and hides, while a lastSpeakTime of 0 means
                // stopped and never hides.
                if (MicroPhoneService.this.lastSpeakTime > 0 && diff_time > 700 && MicroPhoneService.this.floatButton.getVisibility() == View.VISIBLE) {
                    LogUtil.d("extra_microphoneS", "CheckRecordingTimeoutThread() call hideFlaotView() diff_time=" + diff_time);
                    MicroPhoneService.this.hideFloatView();
                }
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i("extra_microphoneS", LogMessages.newBuilderFrom("CheckRecordingTimeoutThread() exit, name=").append(getName()).toString());
        }
    }

    public void playMicroPhone() {
        LogUtil.i("extra_microphoneS", "microPhonePlay()");
        // Stamping the time first gives the watchdog a full 700 ms before it may hide the overlay
        // just shown.
        this.lastSpeakTime = SystemClock.uptimeMillis();
        LogUtil.d("extra_microphoneS", "showFlaotView() call MSG_SPEAKING_WINDOW_SHOW");
        this.handler.sendEmptyMessage(100);
    }

    public void stopMicroPhone() {
        LogUtil.i("extra_microphoneS", "mircroPhoneStop()");
        // Zeroing the time stops the watchdog from acting until the next play.
        this.lastSpeakTime = 0L;
        hideFloatView();
    }

    private void hideFloatView() {
        LogUtil.d("extra_microphoneS", "hideFlaotView() call MSG_SPEAKING_WINDOW_HIDE");
        this.handler.sendEmptyMessage(101);
    }

    private void adjustFloatLocation() {
        // Moves the overlay up by the status bar height, or half of it when float area is 1; for
        // example a height of 48 gives y of -48 or -24.
        int offsetY = 0 - (UserConfig.getPlatformFloatarea() == 1 ? this.statusBarHeight / 2 : this.statusBarHeight);
        this.floatParams.y = offsetY;
        this.floatParams.x = (UserConfig.getPlatformWidth() - 160) / 2;
        LogUtil.d("extra_microphoneS", LogMessages.newBuilderFrom("adjustFloatLocation: isScreenPortrait()=").append(UserConfig.isScreenPortrait()).toString());
        LogMessages.logDebugAppendedIntValue(new StringBuilder().append("adjustFloatLocation() status_bar_height=").append(this.statusBarHeight).append(", floatParam.x=").append(this.floatParams.x).append(", floatParam.y="), this.floatParams.y, "extra_microphoneS");
        this.floatButton.getWindowManager().updateViewLayout(this.floatButton, this.floatParams);
    }
}
