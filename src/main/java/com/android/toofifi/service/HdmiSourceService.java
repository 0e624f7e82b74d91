package com.android.toofifi.service;
import com.android.torsavel.service.HdmiSurfaceCallback;


import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import app.camera.hdmi.HdmiCameraController;
import app.activation.FtSdkProxy;
import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;
import com.quatetor.api.common.ISourcePlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Bridges HDMI-in capture to an ISourcePlayer. The player's callbacks open and close the camera,
 * and a GPIO value decides when the player connects.
 */
public class HdmiSourceService extends Service {
    private static final String TAG = "HdmiSourceService";
    private String deviceName = "HDMI IN";
    private volatile boolean running;
    private IntentFilter intentFilter;
    private int videoWidth = 1920;
    private int videoHeight = 1080;
    private ISourcePlayer sourcePlayer;
    private HdmiCameraController cameraStreamer;
    private SurfaceView surfaceView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ConnectThread connectThread;
    /**
     * Any "com.actionx.hdmiin" broadcast only re-reads the GPIO state. refreshHdmiInState ignores
     * it when nothing has changed.
     */
    private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.actionx.hdmiin".equals(intent.getAction())) {
                HdmiSourceService.refreshHdmiInState(HdmiSourceService.this);
            }

        }
    };
    /**
     * Keeps playback in step with the camera: start once the device opens, and stop when it
     * disconnects or fails. Each branch checks isPlaying, so repeated events never start or stop
     * twice.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        public void onOpened(CameraDevice device) {
            AppLog.d("HdmiSourceService", LogMessages.newBuilderFrom("onOpened, isPlaying=").append(HdmiSourceService.this.sourcePlayer != null && !HdmiSourceService.this.sourcePlayer.isPlaying()).toString());
            if (HdmiSourceService.this.sourcePlayer != null && !HdmiSourceService.this.sourcePlayer.isPlaying()) {
                HdmiSourceService.this.sourcePlayer.startPlay();
            }

        }

        public void onDisconnected(CameraDevice device) {
            AppLog.d("HdmiSourceService", "onDisconnected");
            if (HdmiSourceService.this.sourcePlayer != null && HdmiSourceService.this.sourcePlayer.isPlaying()) {
                HdmiSourceService.this.sourcePlayer.stopPlay();
            }

        }

        public void onError(CameraDevice device, int error) {
            AppLog.d("HdmiSourceService", "onError");
            if (HdmiSourceService.this.sourcePlayer != null && HdmiSourceService.this.sourcePlayer.isPlaying()) {
                HdmiSourceService.this.sourcePlayer.stopPlay();
            }

        }
    };
    private ISourcePlayer.SourcePlayerCallback playerCallback = new ISourcePlayer.SourcePlayerCallback() {
        public int onStart(ISourcePlayer player) {
            AppLog.d("HdmiSourceService", "onStart() enter, player=" + player);
            player.setVideoWidthAndHeight(HdmiSourceService.this.videoWidth, HdmiSourceService.this.videoHeight);
            // The controller is created once and kept until onStop nulls it, so a later onStart
            // reuses the same instance and listener.
            if (HdmiSourceService.this.cameraStreamer == null) {
                HdmiSourceService service = HdmiSourceService.this;
                service.cameraStreamer = new HdmiCameraController(service);
                HdmiCameraController controller = HdmiSourceService.this.cameraStreamer;
                int width = HdmiSourceService.this.videoWidth;
                int height = HdmiSourceService.this.videoHeight;
                HdmiSourceService.this.cameraStreamer.setStateListener(HdmiSourceService.this.cameraStateCallback);
            }

            // A result of 2 from openCamera2 only triggers the camera_in_use toast. onStart
            // returns 0 either way.
            if (HdmiSourceService.this.cameraStreamer.openCamera2() == 2) {
                HdmiSourceService service = HdmiSourceService.this;
                ToastUtil.showToast(service, service.getResources().getText(ResourceUtil.getStringId("camera_in_use")), Toast.LENGTH_SHORT);
            }

            return 0;
        }

        public int onStop(ISourcePlayer player) {
            AppLog.d("HdmiSourceService", "onStop() enter, player=" + player);
            // Nulling after close makes the next onStart build a fresh controller.
            if (HdmiSourceService.this.cameraStreamer != null) {
                HdmiSourceService.this.cameraStreamer.closeCamera();
                HdmiSourceService.this.cameraStreamer = null;
            }

            return 0;
        }

        public void onPlayerCreate(ISourcePlayer player) {
            AppLog.d("HdmiSourceService", "onPlayerCreate() enter, player=" + player);
            // The player must be stored before refreshHdmiInState runs, because the connect thread
            // and the disconnect path both act only on a non-null sourcePlayer.
            HdmiSourceService.this.sourcePlayer = player;
            HdmiSourceService.this.sourcePlayer.setDeviceName(HdmiSourceService.this.deviceName);
            HdmiSourceService.refreshHdmiInState(HdmiSourceService.this);
        }

        public void onSurface(ISourcePlayer player, Surface surface) {
            AppLog.d("HdmiSourceService", "onSurface() enter, player=" + player + ", surface=" + surface);
            // A surface that arrives before onStart has made a controller is dropped. Both
            // surfaces are set before schedulePreviewCreation, and the extra one exists only when
            // onCreate built the overlay.
            if (HdmiSourceService.this.cameraStreamer != null) {
                HdmiSourceService.this.cameraStreamer.setPreviewSurface(surface);
                if (HdmiSourceService.this.surfaceView != null) {
                    HdmiSourceService.this.cameraStreamer.setExtraSurface(HdmiSourceService.this.surfaceView.getHolder().getSurface());
                }

                HdmiSourceService.this.cameraStreamer.schedulePreviewCreation();
            }

        }

        public int onVideoSizeChanged(ISourcePlayer player, int width, int height, int oldWidth, int oldHeight) {
            return 0;
        }

        public void onSoundChange(ISourcePlayer player, boolean on) {
            AppLog.d("HdmiSourceService", "onSoundChange() enter, player=" + player + ", on=" + on);
            HdmiSourceService.this.cameraStreamer.setPreviewRunning(on);
        }
    };
    public HdmiSourceService() {
    }

    /**
     * Acts only when the GPIO state differs from running, so repeated broadcasts are harmless. On
     * connect, at most one live ConnectThread is started. On disconnect, playback is stopped, the
     * player disconnected and the thread interrupted.
     */
    static void refreshHdmiInState(HdmiSourceService service) {
        boolean connected = isHdmiInConnected();
        if (connected != service.running) {
            if (connected) {
                service.running = true;
                if (service.connectThread == null || !service.connectThread.isAlive()) {
                    service.connectThread = service.new ConnectThread();
                    service.connectThread.start();
                }

            } else {
                service.running = false;
                if (service.sourcePlayer != null) {
                    if (service.sourcePlayer.isPlaying()) {
                        service.sourcePlayer.stopPlay();
                    }

                    service.sourcePlayer.disconnect();
                }

                if (service.connectThread != null) {
                    // running is already false here, so the interrupt cuts the 3000 ms sleep short
                    // and the loop exits at its next check.
                    service.connectThread.interrupt();
                    service.connectThread = null;
                }

            }
        }
    }
    public void onCreate() {
        super.onCreate();
        // The callback is registered first so that onPlayerCreate can reach this service.
        FtSdkProxy.getInstance().setSourcePlayerCallback(this.playerCallback);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("com.actionx.hdmiin");
        // Above API 35 the three-argument overload is used, with flag value 2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.registerReceiver(this.hdmiReceiver, this.intentFilter,2);
        } else {
            this.registerReceiver(this.hdmiReceiver, this.intentFilter);
        }

        // The overlay surface is made only when the longer screen side is not 3840 px, and only
        // once.
        if (Math.max(TorsavelSupport.displayWidth, TorsavelSupport.displayHeight) != 3840 && this.surfaceView == null) {
            this.surfaceView = new SurfaceView(this);
            this.windowManager = (WindowManager)this.getSystemService("window");
            this.layoutParams = new WindowManager.LayoutParams();
            WindowManager.LayoutParams params = this.layoutParams;
            params.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params = this.layoutParams;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // With x = -3940 and width 3840 the right edge sits at -100. With y = -2260 and height
            // 2160 the bottom sits at -100. So the whole 3840x2160 window lies outside the visible
            // area.
            params.width = 3840;
            params.height = 2160;
            params.x = -3940;
            params.y = -2260;
            this.windowManager.addView(this.surfaceView, this.layoutParams);
            this.surfaceView.getHolder().addCallback(new HdmiSurfaceCallback(this));
        }

    }
    /**
     * Returns true only when the first line of the GPIO value file is exactly "0". An empty line,
     * a missing file or a read error all give false.
     */
    public static boolean isHdmiInConnected(){
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/sys/class/gpio/gpio23/value");
            bufferedReader = new BufferedReader(fileReader);
            String result = bufferedReader.readLine();
            AppLog.d(TAG, "HdmiSourceService, getHdmiInStateFor3200C() result=" + result);
            if (TextUtils.isEmpty(result)) {
                AppLog.w(TAG, "getHdmiInStateFor3200C() failed TextUtils.isEmpty(result)=true");
            } else {
                if (result.equals("0")) {
                    return true;
                }

                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        return false;
    }
    /**
     * Reads the same GPIO node with the same "0" rule as isHdmiInConnected, so both return the
     * same value.
     */
    public static boolean isHdmiInSignal() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String result = "";

        boolean signal;
        try {
            fileReader = new FileReader("/sys/class/gpio/gpio23/value");
            bufferedReader = new BufferedReader(fileReader);
            result = bufferedReader.readLine();
            if (TextUtils.isEmpty(result)) {
                return false;
            }

            if (result.equals("0")) {
                signal = true;
                return signal;
            }

            signal = false;
        } catch (IOException e) {
            e.printStackTrace();
            boolean failed = false;
            return failed;
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        return signal;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.hdmiReceiver);
        this.running = false;
        if (this.connectThread != null) {
            this.connectThread.interrupt();
            this.connectThread = null;
        }
        if (this.surfaceView != null && this.windowManager != null) {
            this.windowManager.removeView(this.surfaceView);
            this.surfaceView = null;
        }
    }
    /**
     * Publishes this instance through ClientApplication. START_NOT_STICKY means the service is not
     * recreated after being killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClientApplication.hdmiSourceService = this;
        return START_NOT_STICKY;
    }
    /**
     * Calls connect every 3000 ms while running is true. A null player just skips that round.
     */
    class ConnectThread extends Thread {
        ConnectThread() {
        }

        public void run() {
            while(HdmiSourceService.this.running) {
                if (HdmiSourceService.this.sourcePlayer != null) {
                    HdmiSourceService.this.sourcePlayer.connect();
                }

                try {
                    sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }
    }
}
