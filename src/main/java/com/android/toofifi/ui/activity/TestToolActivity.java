/*
 * Device diagnostics screen. onCreate fills text views with display resolution, hardware
 * H.264/H.265 decoder capabilities, build details and network state, and wires buttons that launch
 * a test or fetch what it needs. The video-test button acts on its own label, which onCreate sets
 * from whether the test video exists. The GPU button label follows isPackageInstalled, rechecked
 * directly or by polling through mRunnableGpu. Network fields refresh on every onResume and on
 * message 1089, which HotspotReceiver sends for access-point broadcasts. downloadFile streams an
 * OkHttp response to a file and reports through DownloadCallback.
 */
package com.android.toofifi.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.NetworkUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.common.utils.ArgObjs;
import com.quatetor.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TestToolActivity extends BaseActivity implements View.OnClickListener {
    Button btnTest;
    Button btnTestGpu;

    static final String TAG = TestToolActivity.class.getSimpleName();

    private TextView btnReturn;
    private TextView tvWifiIp;
    private TextView tvWifiSsid;
    private TextView tvApSsid;
    private TextView tvApPwd;

    private TextView tvDisplay;
    private Spinner spiner;
    private OkHttpClient httpClient;
    /** Where the test tools are downloaded from; the "test_resource_url" preference may name another server. */
    private static String testResourceUrl() {
        return DeviceUtils.getPreference("test_resource_url", "https://downloads.example/test_resource/");
    }

    /**
     * Package and activity of the GPU benchmark. onClick launches this exact component when the
     * package is installed, so both names must match the installed app.
     */
    private String gPackageName = "se.nena.nenamark2";
    private String gActivityName = "se.nena.nenamark2.NenaMark2";
    /**
     * Passed as the "number" extra to TestPlayerViewNumberActivity. onCreate resets it to 1
     * together with spinner position 0.
     */
    int selectNumber = 1;
    private TextView showTv;
    TextView tv_p2p;
    /**
     * Overwritten by getCodecInfo with the instance limit of each matching decoder, so it holds
     * the last one found.
     */
    int maxNum = 1;
    /**
     * Last result of the GPU package check, shared by checkGpuAvailability, mRunnableGpu and
     * updateGpuButton.
     */
    Boolean avilible = false;
    /**
     * Poll interval in milliseconds for mRunnableGpu; with 0 the runnable is re-posted straight
     * away.
     */
    int delayed = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    Handler mHandlerGpu = new Handler();
    // Polls until the GPU test app is installed
    Runnable mRunnableGpu = new Runnable() {
        @Override
        public void run() {
            try {
                // Re-posts itself every delayed ms until the package appears, then updates the
                // button and stops. An exception also ends polling, because nothing re-posts the
                // runnable after the catch.
                avilible = isPackageInstalled(getApplicationContext(), gPackageName);
                AppLog.logDebug(TAG, "testGPUisAlive() call runnable +avilible=" + avilible);
                if (avilible) {
                    updateGpuButton(avilible);
                } else {
                    mHandlerGpu.postDelayed(this, delayed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;

    private TextView tvDeviceInfo;
    private View rootView;
    private HotspotReceiver hotspotReceiver;

    /**
     * Receives results from downloadFile. Calls come from OkHttp's worker thread, not the main
     * thread, so UI changes inside them need posting.
     */
    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);

        void onDownloading(int progress);
    }

    /**
     * Returns at once. Later, the callback gets 0, then progress percentages, then success; or it
     * gets a failure at any of the steps below, possibly after some progress.
     */
    public void downloadFile(String url, final String desFilePath, final DownloadCallback downloadCallback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadCallback.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                int len;
                int percent;
                int bufferLen = 2048;
                byte[] buffer = new byte[bufferLen];

                // Any status outside 200 to 299 is a failure. The response is closed here because
                // its body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    downloadCallback.onDownloadFailed(new IOException("Unexpected code " + response.code()));
                    return;
                }
                File file = FileUtil.createSDFile(desFilePath);
                // A null from FileUtil.createSDFile ends the download before any bytes are read.
                if (file == null) {
                    response.close();
                    downloadCallback.onDownloadFailed(new Exception("create sd file failure, maybe no permission"));
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Reported before the first read, so listeners see a start even when the
                    // length is unknown.
                    downloadCallback.onDownloading(0);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Worked example: 1024 of 4096 bytes gives 25. contentLength() is -1 when
                        // the length is unknown, and then no progress is reported.
                        if (total > 0) {
                            percent = (int) (sum * 1.0f / total * 100);
                            downloadCallback.onDownloading(percent);
                        }
                    }
                    // Success is reported only after the whole stream has been read and flushed.
                    // The finally block closes both streams on every path and only logs close
                    // errors.
                    fos.flush();
                    downloadCallback.onDownloadSuccess(file);
                } catch (Exception e) {
                    downloadCallback.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btnTest_gpu:
                // When installed, the benchmark opens by explicit component; a negative request
                // code means no result comes back. Otherwise the APK is fetched on a new thread
                // into external storage.
                if (isPackageInstalled(getApplicationContext(), gPackageName)) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(gPackageName, gActivityName));
                    startActivityForResult(intent, -1);
                } else {
                    String path = Environment.getExternalStorageDirectory() + "/GPUTest.apk";
                    Thread thread = new Thread(new DownloadGpuToolRunnable(TestToolActivity.this, testResourceUrl() + "GPUtest.apk", path));
                    thread.start();
                }
                break;
            case R.id.btnTest:
                AppLog.logDebug(TAG, "selectNumber="+selectNumber+",btnTest.getText()="+btnTest.getText().toString());
                // The branch is chosen by comparing the label with the two texts onCreate sets.
                // Changing either label string means changing it here too.
                if (btnTest.getText().toString().equals("进入测试界面")) {
                    intent = new Intent(TestToolActivity.this, TestPlayerViewNumberActivity.class);
                    intent.putExtra("number", selectNumber);
                    startActivity(intent);
                } else if (btnTest.getText().toString().equals("下载测试视频")) {
                    String path = Environment.getExternalStorageDirectory() + "/testTool.mp4";
                    Thread thread = new Thread(new DownloadTestMp4Runnable(TestToolActivity.this, testResourceUrl() + "testTool.mp4", path));
                    thread.start();

                }
                break;
        }
    }


    /**
     * Turns both access-point state broadcasts into an empty message 1089 through
     * HandlerBroadcaster. onMessage refreshes the network fields on 1089.
     */
    static class HotspotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.logInfo(TestToolActivity.TAG, "HotsspotReceiver.onReceive() action=" + action);
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action) ||
                    "android.net.wifi.WIFI_AP2_STATE_CHANGED".equals(action)) {
                HandlerBroadcaster.getInstance().broadcastEmpty(1089);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must exist before any download is started from this screen.
        httpClient = new OkHttpClient();

        rootView = getLayoutInflater().inflate(R.layout.activity_test_tool, null);
        setContentView(rootView);
        // Views are found by resource name through ResourceUtil instead of R.id, so these names
        // must match the layout's ids.
        btnReturn = rootView.findViewById(ResourceUtil.getViewId("btn_return"));
        tvWifiSsid = rootView.findViewById(ResourceUtil.getViewId("tv_wifi_ssid"));
        tvWifiIp = rootView.findViewById(ResourceUtil.getViewId("tv_wifi_ip"));
        tvApSsid = rootView.findViewById(ResourceUtil.getViewId("tv_ap_ssid"));
        tvApPwd = rootView.findViewById(ResourceUtil.getViewId("tv_ap_pwd"));
        tvDisplay = rootView.findViewById(ResourceUtil.getViewId("tv_display"));
        spiner = (Spinner) rootView.findViewById(ResourceUtil.getViewId("spinner"));
        showTv = (TextView) rootView.findViewById(ResourceUtil.getViewId("txt_show"));
        btnTest = rootView.findViewById(ResourceUtil.getViewId("btnTest"));
        btnTestGpu = rootView.findViewById(ResourceUtil.getViewId("btnTest_gpu"));
        tvDeviceInfo = rootView.findViewById(ResourceUtil.getViewId("device_info"));
        tv_p2p = rootView.findViewById(ResourceUtil.getViewId("tv_p2p"));

        String pixel = TorsavelSupport.deviceWidth +"*"+TorsavelSupport.deviceHeight;
        tvDisplay.setText("物理分辨率：" + pixel);

        // Spinner position 0 and selectNumber 1 are set together so they agree before any
        // selection event.
        spiner.setSelection(0);
        selectNumber = 1;
        spiner.setOnItemSelectedListener(new SelectNumberItemSelectedListener(this));
        // Both reports are built on the UI thread. The H.265 call runs second, so maxNum ends with
        // an H.265 decoder's limit if one was found, otherwise H.264's.
        String info1 = getCodecInfo(true);
        String info2 = getCodecInfo(false);
        String output = info1 + "\n\n" + info2;
        AppLog.logDebug(TAG,output);
        showTv.setText(output);
        MediaCodecList allCodecs = new MediaCodecList(MediaCodecList.ALL_CODECS);

        // Logs the name of every encoder that lists video/avc. The break leaves the type loop
        // after the first match, so each codec is logged once.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        Log.d(TAG,  "SoftEncoder call Codec Name: " + info.getName());
                        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                        break;
                    }
                }
            }


        }

        // 0 checks installation immediately instead of starting the poll.
        checkGpuAvailability(0);
        String videoPath = TestPlayerViewNumberActivity.getVideoPath();
        Boolean isExit = false;
        try {
            // A null or failing path is swallowed and leaves isExit false, so the button offers
            // the download.
            isExit = new File(videoPath).exists();
        } catch (Exception e) {
        }

        // This label choice is what onClick later compares against.
        if (isExit) {
            btnTest.setText("进入测试界面");
        } else {
            btnTest.setText("下载测试视频");
        }
        btnTestGpu.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnTest.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so it receives broadcasts for the whole
        // activity lifetime.
        hotspotReceiver = new HotspotReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.net.wifi.WIFI_AP2_STATE_CHANGED");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // 2 = Context.RECEIVER_EXPORTED
            registerReceiver(hotspotReceiver, filter, 2);
        } else {
            registerReceiver(hotspotReceiver, filter);
        }

        // Gets a Wi-Fi P2P channel on the main looper, then asks for a group to be created and
        // removed. The outcomes go to the two listener objects.
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(this, getMainLooper(), null);
        manager.createGroup(channel, new CreateGroupActionListener(this));
        manager.removeGroup(channel, new RemoveGroupActionListener(TestToolActivity.this));

        // Each Build field goes on its own line of the device info text.
        String deviceInfo = "DEVICE:" + Build.BRAND + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE
                + "\nAPI: " + Build.VERSION.SDK_INT
                + "\nCHIPSET=" + Build.HARDWARE
                + "\nOSVerison=" + Build.DISPLAY
                + "\nDERIVEFINGER=" + Build.FINGERPRINT;
        AppLog.logDebug(TAG,"str2="+deviceInfo);
        tvDeviceInfo.setText(deviceInfo);

    }


    /**
     * Posts the label change to the button's queue, so it can be called from the polling runnable
     * or any thread. true selects the run label, false the download label.
     */
    private void updateGpuButton(Boolean isTest) {
        AppLog.logDebug(TAG, "btnTestTextView()+avilible=" + isTest);
        if (isTest) {
            btnTestGpu.post(new Runnable() {
                @Override
                public void run() {
                    btnTestGpu.setText("测试平台帧率");
                }
            });
        } else {
            btnTestGpu.post(new Runnable() {
                @Override
                public void run() {
                    btnTestGpu.setText("下载GPU测试工具");
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public String getCodecInfo(boolean isH264) {

        String codecmime = "video/avc";
        String output = "硬解码H264信息:\n";
        if (isH264 == false) {
            codecmime = "video/hevc";
            output = "硬解码H265信息:\n";
        }

        MediaCodecList allCodecs = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecList = allCodecs.getCodecInfos();
        boolean findCodec = false;

        for (MediaCodecInfo codec : codecList) {
            String codecName = codec.getName();
            if (codecName.contains("google")) {
                continue;
            }

            String[] types = codec.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(codecmime)) {
                    if (codecName.contains("video_decoder")) {
                        MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(type);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                        boolean isLowLatencySupported = capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
                        output += "名称: " + codecName + "\n";
                        // The instance limit is shown and stored only above API 23; below that
                        // maxNum keeps its previous value.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            output += "个数: " + capabilities.getMaxSupportedInstances() + "\n";
                            maxNum = capabilities.getMaxSupportedInstances();
                        }
                        output += "低延时: " + isLowLatencySupported + "\n";
                        findCodec = true;
                    }
                }
            }
        }
        if (findCodec == false) {
            output += "没有找到相关信息。";
        }
        return output;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        if(hotspotReceiver != null) {
            unregisterReceiver(hotspotReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TorsavelSupport.hideActivityNavBar(this);
        // Refreshing here picks up network changes made while the screen was hidden.
        refreshNetworkInfo();
    }

    /**
     * Blank values clear their field instead of leaving stale text. Access-point fields are filled
     * only when hasConnectivity returns true.
     */
    private void refreshNetworkInfo() {
        String wifiSsid = NetworkUtils.getWifiSsid(TestToolActivity.this);
        String wifiIp = NetworkUtils.getWlanIp();
        String eipAddr = NetworkUtils.getEthernetIp();
        String apSsid = TorsavelSupport.getDefaultDevName();
        String apPwd =  TorsavelSupport.getBoardInfo();
        String deviceName = TorsavelSupport.getDeviceName();
        boolean isApOn = TorsavelSupport.hasConnectivity();
        AppLog.logDebug(TAG, "initSsidPwdIp() isApOn=" + isApOn + " ,ap_ssid=" + apSsid
                + " ,ap_pwd=" + apPwd);
        if (!isApOn) {
            tvApSsid.setText("");
            tvApPwd.setText("");
        } else {
            if (!TextUtils.isEmpty(apSsid)) {
                tvApSsid.setText(apSsid);
            } else {
                tvApSsid.setText("");
            }
            if (!TextUtils.isEmpty(apPwd)) {
                tvApPwd.setText(apPwd);
            } else {
                tvApPwd.setText("");
            }
        }
        if (!TextUtils.isEmpty(wifiSsid)) {
            tvWifiSsid.setText(wifiSsid);
        } else {
            tvWifiSsid.setText("");
        }

        // Without a Wi-Fi IP, fall back to the Ethernet address
        if (!TextUtils.isEmpty(wifiIp)) {
            tvWifiIp.setText(wifiIp);
        } else if(!TextUtils.isEmpty(eipAddr)){
            tvWifiIp.setText(eipAddr);
            // In the Ethernet case the SSID field also shows the network_connect_name string
            // instead of a Wi-Fi name.
            tvWifiSsid.setText(R.string.network_connect_name);
        } else {
            tvWifiIp.setText("");
        }
    }

    @Override
    protected void onMessage(Message message) {
        if (message.obj instanceof ArgObjs) {
            ArgObjs argObjs = (ArgObjs) message.obj;
        }
        // 1078 and 1089 both refresh; 1089 is what HotspotReceiver sends. 1100 formats
        // input_max_limit with message.obj as its argument and shows the result.
        switch (message.what){
            case 1078:
            case 1089:
                refreshNetworkInfo();
                break;
            case 1100:
                String msg = String.format(getText(R.string.input_max_limit).toString(), message.obj);
                showToast(msg);
                break;
        }
    }

    /**
     * Case-insensitive linear scan of all installed packages; an empty list gives false.
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager mPackageManager = context.getPackageManager();
        List<PackageInfo> pkgList = mPackageManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase(pkgName)) {
                return true;
            }
        }
        return false;
    }

    final void checkGpuAvailability(int actionType) {
        // For 1, polling starts and the button is updated at once with the previous avilible
        // value. Any other value checks synchronously first, so the button matches the current
        // install state.
        if (actionType == 1) {
            mHandlerGpu.postDelayed(mRunnableGpu, delayed);
        } else {
            avilible = isPackageInstalled(getApplicationContext(), gPackageName);
        }
        updateGpuButton(avilible);
    }
}
