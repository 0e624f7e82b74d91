/*
 * Static helpers used across the client: a height animation that expands or collapses views,
 * zipping and unzipping files, string-backed preference storage, discovery of storage roots, and
 * HDMI and connected-device queries. Every preference call goes through getPreferences, which
 * caches one SharedPreferences instance in a static field. Values written by the save methods are
 * stored as strings, and getPreference parses them back to the type of its default.
 * setDevicePreData is the request entry point that ties the device helpers together: it parses
 * JSON into a PapaConnectDevice, then by device type consults getPapaConnectDevices,
 * getCurrentActivityType, HdmiSourceService or startRkCamera2, and reports failures by writing
 * errorCode and errorMessage into the caller's map. getHdmiOutResolutions builds on
 * getHdmiSimpleBeans, which first reads the connection state of both outputs.
 */
package com.android.toofifi.utils;
import com.android.torsavel.utils.AlphanumericInputFilter;
import com.android.torsavel.utils.TopActivityUtils;
import com.android.torsavel.utils.VisibilityGoneListener;


import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.screen.ScreenManager;
import app.activation.FtSdkProxy;
import display.ResolutionStore;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.httpapi.bean.HdmiOutResolutionBean;
import com.android.toofifi.httpapi.bean.PapaConnectDevice;
import com.android.toofifi.httpapi.bean.SimpleBean;
import com.android.toofifi.service.HdmiSourceService;
import com.android.toofifi.ui.ClientApplication;
import com.google.gson.Gson;
import com.quatetor.api.bean.PapaDevice;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DeviceUtils {
    private static final String HDMIUTILS_TAG = "HDMIUtils";
    /**
     * Created on first use by setDevicePreData and reused for every later JSON parse.
     */
    private static Gson gson;
    /**
     * Reassigned on each getHdmiOutResolutions call and used there for the second output's
     * resolutions (index 1).
     */
    private static ResolutionStore resolutionStore;
    /**
     * Filled once, on the first call that finds output 1 connected, and used for that output's
     * resolutions (index 0).
     */
    private static ResolutionStore secondaryResolutionStore;
    /**
     * Cache behind getPreferences; once it is set, the Context passed to later calls is not used.
     */
    private static SharedPreferences prefs;

    /**
     * Animates the view's layout height over duration milliseconds: a visible view shrinks from
     * its current height to 0, and any other view is made visible and grows from 0 to its measured
     * natural height.
     */
    public static void toggleExpand(final View view, int duration) {
        if (view.getVisibility() == View.VISIBLE) {
            // 折叠动画
            ValueAnimator collapseAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
            // Each frame writes the animated value into the layout params and requests layout, so
            // the parent re-lays out the view at that height; the view keeps the last value as a
            // fixed pixel height.
            collapseAnimator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            });
            // The listener is given the view to act on when the collapse finishes; the height
            // itself is left at 0 by the last frame.
            collapseAnimator.addListener(new VisibilityGoneListener(view));
            collapseAnimator.setDuration(duration);
            collapseAnimator.start();

        } else {
            // 展开动画
            view.setVisibility(View.VISIBLE);
            // Measuring with the parent's exact width lets wrapping content report its true
            // height; with no View parent, the width is left unconstrained.
            int widthSpec = view.getParent() instanceof View
                    ? View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // An unspecified height spec yields the full content height regardless of the current
            // layout params, which may still hold 0 from an earlier collapse.
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int targetHeight = view.getMeasuredHeight();

            // The expansion restarts from 0, so the first frame sets the height to 0 even though
            // the view is already visible.
            ValueAnimator expandAnimator = ValueAnimator.ofInt(0, targetHeight);
            expandAnimator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            });
            expandAnimator.setDuration(duration);
            expandAnimator.start();
        }
    }
    /**
     * Writes each regular file directly inside sourceDirPath as a top-level zip entry named by its
     * file name; subdirectories and their contents are skipped, so a directory holding only
     * subdirectories produces a zip with no entries and no exception.
     */
    public static void zipDirectory(Context context, String sourceDirPath, String zipFilePath)
            throws IOException {
        File sourceDir = new File(sourceDirPath);

        // Checked before the output is opened, so a missing source leaves no zip file behind.
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            throw new IllegalArgumentException("源目录不存在或不是目录：" + sourceDirPath);
        }

        // The output file is created here, before the empty-directory check below, so that
        // exception still leaves a file at zipFilePath.
        try (FileOutputStream fos = new FileOutputStream(zipFilePath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            // listFiles returns null on an I/O error, which is treated the same as an empty
            // directory.
            File[] files = sourceDir.listFiles();

            if (files == null || files.length == 0) {
                throw new IllegalArgumentException("源目录为空：" + sourceDirPath);
            }

            byte[] buffer = new byte[4096];

            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }

                // Each input is closed by its own try block after its entry is closed, so only one
                // source file is open at a time.
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    zos.putNextEntry(zipEntry);

                    int length;
                    // Copies in 4096-byte chunks until read returns -1 at end of file.
                    while ((length = bis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }

                    zos.closeEntry();
                }
            }

            // 通知系统媒体库更新文件信息
            MediaScannerConnection.scanFile(context, new String[]{zipFilePath}, null, (path, uri) -> {
            });
        }
    }



    /**
     * Stores value as its string form, so null becomes the text "null" and 3 becomes "3"; apply
     * updates memory at once and writes to disk in the background, so this returns before the
     * write is durable.
     */
    public static void savePreferenceAsync(String key, Object value) {
        String valueStr = value + "";
        SharedPreferences preferences = getPreferences(ClientApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, valueStr + "");
        editor.apply();
    }

    /**
     * Uses the same string conversion as savePreferenceAsync, but commit blocks until the write
     * reaches disk; its success result is ignored.
     */
    public static void savePreferenceSync(String key, Object value) {
        SharedPreferences preferences = getPreferences(ClientApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value + "");
        editor.commit();
    }


    /**
     * Lazily opens the private "Torsavel_SP" file through the application context, so no Activity
     * context is held in the static cache.
     */
    private static SharedPreferences getPreferences(Context context) {

        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("Torsavel_SP", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Public access to the same cached instance, letting callers read or listen to keys written by
     * the save methods.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }


    /**
     * Returns a label and path for each storage root found: the primary external storage first
     * when it is a readable directory, then other volumes. From API 24 the StorageManager volume
     * list is used; below that, the roots are derived from the app's external files directories.
     */
    public static List<StorageInfo> listStorageVolumes(Context context){
        List<StorageInfo> pathList = new ArrayList<>();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (isReadableDirectory(sdcardPath)) {
            pathList.add(new StorageInfo(context.getResources().getString(R.string.sdcard_str), sdcardPath));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = storageManager.getStorageVolumes();

            for (StorageVolume volume : volumes) {
                // Non-removable volumes are skipped.
                if (volume.isRemovable()) { // 只处理可移除的存储卷
                    try {
                        // getDescription gives the user-visible label; the literal text "^H" is
                        // removed before trimming.
                        String description = volume.getDescription(context).replace("^H", "").trim();
                        String path = null;

                        // 针对不同的 Android 版本获取路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Android 11 及以上
                            File directory = volume.getDirectory(); // 返回 File 对象
                            // getDirectory returns null for a volume that is not mounted; the
                            // entry is still added below with a null path.
                            path = (directory != null) ? directory.getPath() : null; // 获取路径
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Android 7-10
                            path = (String) StorageVolume.class.getMethod("getPath").invoke(volume); // 使用反射获取路径
                        }

                        // 输出与存储卷相关的名称和路径
                        Log.d("USB_INFO", "U盘名称: " + description);
                        Log.d("USB_INFO", "U盘路径: " + path);
                        // Added even when path is null, so callers must handle null paths from
                        // this branch.
                        pathList.add(new StorageInfo(description, path));
                    } catch (Exception e) {
                        // A failure for one volume, such as a missing reflective method, skips
                        // only that volume.
                        Log.e("USB_INFO", "获取U盘信息出错", e);
                    }
                }
            }
        }else{
            // Returns one app-specific directory per volume; entries for unavailable volumes are
            // null.
            File[] allStorageDirs = context.getExternalFilesDirs(null);
            for (File file : allStorageDirs) {
                if (file != null) {
                    String path = file.getAbsolutePath();
                    if (path != null) {
                        // Cuts the app-specific suffix to get the volume root; for example,
                        // /storage/ABCD-1234/Android/data/pkg/files becomes /storage/ABCD-1234.
                        int androidDataIndex = path.indexOf("/Android/data/");
                        if (androidDataIndex != -1) {
                            path = path.substring(0, androidDataIndex);
                        }
                    }

                    if (!isReadableDirectory(path)) {
                        continue;
                    }
                    // The primary storage was already added at the top.
                    if (path.equals(sdcardPath)) {
                        continue;
                    }
                    // Linear duplicate check against the roots collected so far.
                    boolean isContain = false;
                    for (StorageInfo storageInfo : pathList) {
                        if (storageInfo.path.equals(path)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        String name = "";
                        if (!path.isEmpty()) {
                            // Takes the first path segment after /storage/ as the label, so the
                            // example above is named ABCD-1234; a root not under /storage/ gets an
                            // empty name.
                            Pattern pattern = Pattern.compile("/storage/([^/]+)");
                            Matcher matcher = pattern.matcher(path);
                            if (matcher.find()) {
                                name = matcher.group(1);
                            }
                        }
                        pathList.add(new StorageInfo(name, path));
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Null-tolerant check that the path names an existing directory the process can read.
     */
    private static boolean isReadableDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory() && dir.canRead();
    }

    /**
     * Builds one HdmiOutResolutionBean for each connected output whose resolution list is
     * non-null. Output 1 reads list index 0 from secondaryResolutionStore, and output 2 reads
     * index 1 from resolutionStore; with nothing connected, the list is empty.
     */
    public static List<HdmiOutResolutionBean> getHdmiOutResolutions() {
        resolutionStore = ResolutionStore.getInstance(ClientApplication.getInstance());
        List<HdmiOutResolutionBean> list = new ArrayList<>();
        String[] hdmi_resolutions = null;
        String[] hdmi_resolutions2 = null;
        List<SimpleBean> simpleBeans = getHdmiSimpleBeans();
        if (!simpleBeans.isEmpty()) {
            for (SimpleBean simpleBean : simpleBeans) {
                if (simpleBean.getId() == 1) {
                    // Created once and kept for later calls, unlike resolutionStore, which is
                    // fetched again on every call.
                    if (secondaryResolutionStore == null) {
                        secondaryResolutionStore = ResolutionStore.getInstance(ClientApplication.getInstance().getApplicationContext());
                    }
                    hdmi_resolutions = secondaryResolutionStore.getResolutions(0);
                    if(hdmi_resolutions != null) {
                        for (int i = 0; i < hdmi_resolutions.length; i++) {
                            // Logs each resolution string; the array itself is used unchanged
                            // below.
                            AppLog.logInfo(HDMIUTILS_TAG, "getCurHdmiResolutionsList() hdmi_resolutions=" +
                                    hdmi_resolutions[i]);
                        }
                    }
                } else if(simpleBean.getId() == 2){
                    hdmi_resolutions2 = resolutionStore.getResolutions(1);
                    if(hdmi_resolutions2 != null){
                        for (int i = 0; i < hdmi_resolutions2.length; i++) {
                            AppLog.logInfo(HDMIUTILS_TAG, "getCurHdmiResolutionsList() hdmi_resolutions=" +
                                    hdmi_resolutions2[i]);
                        }
                    }
                }
            }
        }
        // Added in fixed order after the loop, so output 1 precedes output 2 whatever order the
        // beans came in.
        if(hdmi_resolutions != null){
            HdmiOutResolutionBean hdmiOutResolutionBean = new HdmiOutResolutionBean(1,"HDMI1");
            hdmiOutResolutionBean.setResolutions(hdmi_resolutions);
            list.add(hdmiOutResolutionBean);
        }
        if(hdmi_resolutions2 != null){
            HdmiOutResolutionBean hdmiOutResolutionBean = new HdmiOutResolutionBean(2,"HDMI2");
            hdmiOutResolutionBean.setResolutions(hdmi_resolutions2);
            list.add(hdmiOutResolutionBean);
        }

        return list;
    }

    /**
     * Reports which outputs are connected: output 1 from the extcon state file, output 2 from the
     * persist.sys.hdmiout2 property, each counted only when its value parses to exactly 1.
     */
    public static List<SimpleBean> getHdmiSimpleBeans() {
        List<SimpleBean> list = new ArrayList<>();
        try{
            SimpleBean simpleBeanHdmi1 = new SimpleBean(1,"HDMI1");
            SimpleBean simpleBeanHdm2 = new SimpleBean(2,"HDMI2");
            String brostate = ShellExecutor.execute("cat /sys/class/extcon/hdmi/state");
            Log.i(HDMIUTILS_TAG, "init: main hdmi state=" + brostate);
            // Takes the text after the last '=' as the state; for example, the output "HDMI=1"
            // splits to [HDMI, 1] and gives 1, while output with no '=' is parsed whole.
            String[] s = brostate.trim().split("=");
            int hdmiState = -1;
            if (s.length > 0) {
                // A non-numeric value throws here; since the beans are added only after both
                // values are parsed, the catch below then returns an empty list.
                hdmiState = Integer.parseInt(s[s.length - 1]);
                Log.i(HDMIUTILS_TAG, "init: main hdmiState  hdmiState=" + hdmiState);
            }
            int hdmiState2 = -1;
            // The default "0" applies when the property is unset, leaving output 2 off.
            String property = "0";
            property = TorsavelSupport.getStringProperty("persist.sys.hdmiout2", property);
            // An empty property value keeps hdmiState2 at -1, which also counts as off.
            if(!TextUtils.isEmpty(property)){
                hdmiState2 = Integer.parseInt(property);
            }

            AppLog.logInfo(HDMIUTILS_TAG,"ScreenScale hdmi1State=" + hdmiState+", hdmi2State="+hdmiState2);

            if(hdmiState == 1){
                list.add(simpleBeanHdmi1);
            }
            if(hdmiState2 == 1){
                list.add(simpleBeanHdm2);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Converts the SDK's device list into PapaConnectDevice entries, keeping only devices whose
     * play type passes TorsavelSupport.isSpecialCode.
     */
    public static List<PapaConnectDevice> getPapaConnectDevices() {
        List<PapaDevice> devices = FtSdkProxy.getInstance().getDevices();
        List<PapaConnectDevice> papaDevices = new ArrayList<>();
        if (!devices.isEmpty()) {
            for (PapaDevice papaDeivce : devices) {
                if(TorsavelSupport.isSpecialCode(papaDeivce.getPlayDeviceType())){
                    PapaConnectDevice connectDevice = new PapaConnectDevice();
                    connectDevice.setIp(papaDeivce.getIp());
                    connectDevice.setName(papaDeivce.getName());
                    // Every converted device is tagged as type 1, the type that setDevicePreData
                    // matches against this list and that startDevicePlayback acts on.
                    connectDevice.setDeviceType(1);
                    connectDevice.setStatus(papaDeivce.getStatus());
                    connectDevice.setCreateTime(papaDeivce.getCreateTime());
                    connectDevice.setAvailableStatus(papaDeivce.getZk_look_state());
                    papaDevices.add(connectDevice);
                }
            }
        }
        return papaDevices;
    }

    /**
     * Handles a device request given as JSON and reports failures into param. It uses code 1101
     * for an empty body, 1102 when the device, device list or input signal is missing, and 1110
     * for the remaining paths shown below. On success, errorCode stays 0 and param is left
     * untouched.
     */
    public static void setDevicePreData(String paramsJson, Map<String, Object> param) {
        AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData params paramsJson=" + paramsJson);
        int errorCode = 0;
        String errorMsg = null;
        if (TextUtils.isEmpty(paramsJson)) {
            errorCode = 1101;
        } else {
            try {
                if (gson == null) {
                    gson = new Gson();
                }
                PapaConnectDevice connectDevice = gson.fromJson(paramsJson,PapaConnectDevice.class);
                // A body that parses but has no ip is treated like a missing device.
                if (connectDevice == null || TextUtils.isEmpty(connectDevice.getIp())) {
                    errorMsg = "setDevicePreData ConnectDevice is null";
                    errorCode = 1102;
                } else {
                    final int type = connectDevice.getDeviceType();
                    AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData ConnectDevice is null type=" + type);
                    switch (type) {
                        // Type 1: the device must appear, matched by ip, in the current
                        // getPapaConnectDevices list.
                        case 1:
                            List<PapaConnectDevice> papaDevices = getPapaConnectDevices();
                            if (papaDevices.size() >= 1) {
                                PapaConnectDevice matchedDevice = null;
                                for (PapaConnectDevice device : papaDevices) {
                                    // Devices without an ip are skipped, so equals is never called
                                    // on a null ip.
                                    if (TextUtils.isEmpty(device.getIp())) {
                                        continue;
                                    }
                                    if (device.getIp().equals(connectDevice.getIp())) {
                                        matchedDevice = device;
                                        break;
                                    }
                                }
                                if (matchedDevice == null) {
                                    errorMsg = "setDevicePreData not have device";
                                    errorCode = 1102;
                                } else {
                                    ScreenManager.Screen2 screen2 = null;
                                    // Screens are checked only while the multi-screen activity is
                                    // on top (type 1); in any other activity, screen2 stays null
                                    // and playback is started.
                                    if (getCurrentActivityType() == 1) {
                                        ScreenManager.Screen2[] screens = ScreenManager.getInstance().getShownScreens();
                                        if (screens.length > 0) {
                                            for (ScreenManager.Screen2 screen : screens) {
                                                if (screen.getIp().equals(connectDevice.getIp())) {
                                                    AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData device mirroring....");
                                                    screen2 = screen;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // already mirroring this device: nothing to start
                                    if (screen2 == null) {
                                        startDevicePlayback(matchedDevice);
                                    }
                                }

                            } else {
                                errorMsg = "setDevicePreData papaDevices is empty";
                                errorCode = 1102;
                            }
                            break;
                        // Type 2 needs an input signal. If the camera app is already on top
                        // (activity type 2), nothing is done; otherwise it is launched, and a
                        // failed launch reports 1102 with the generic message.
                        case 2:
                            AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData hdmi");
                            boolean isHdmiIn = HdmiSourceService.isHdmiInSignal();
                            if (isHdmiIn) {
                                int activityType = getCurrentActivityType();
                                if (activityType == 2) {
                                    AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData hdmi mirroring....");
                                } else {
                                    AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData hdmi start....");
                                    boolean flag = startRkCamera2();
                                    if (!flag) {
                                        errorCode = 1102;
                                    }
                                }
                            } else {
                                errorMsg = "setDevicePreData not have hdmi in";
                                errorCode = 1102;
                            }
                            break;
                        // Type 3 force-stops the camera package through the shell and then sets
                        // 1110, so param receives the execution-exception message after the stop.
                        case 3:
                            AppLog.logDebug(HDMIUTILS_TAG, "setDevicePreData hdmi");
                            String commond = "am force-stop com.android.rockchip.camera2";
                            ShellExecutor.execute(commond);
                            errorCode = 1110;
                            break;
                        // Unknown types get the same 1110 report.
                        default:
                            errorCode = 1110;
                            break;
                    }

                }
                if (errorMsg != null) {
                    AppLog.logDebug(HDMIUTILS_TAG, errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = 1110;
            }

        }
        // Maps the code into param. Code 0 writes nothing, and for 1102 the message written is "No
        // device found" whatever errorMsg was logged.
        switch (errorCode) {
            case 1101:
                param.put("errorMessage", "No valid request parameters");
                param.put("errorCode", errorCode);
                break;
            case 1102:
                errorMsg = "No device found";
                param.put("errorMessage", errorMsg);
                param.put("errorCode", errorCode);
                break;
            case 1110:
                param.put("errorCode", errorCode);
                param.put("errorMessage", "An exception occurred during the execution process");
                break;
            default:
                break;

        }

    }

    /**
     * For a type 1 device, sends callSenderPlayStop to its ip with argument 1 through the SDK
     * proxy; other types do nothing. The return value is 0 in every case.
     */
    public static int startDevicePlayback(PapaConnectDevice connectDevice) {
        int result = 0;
        if (connectDevice.getDeviceType() == 1) {
            FtSdkProxy.getInstance().callSenderPlayStop(connectDevice.getIp(), 1);
        }
        return result;
    }

    /**
     * Reads only the first line of the given file and returns true exactly when it is "0". An
     * empty path, an empty or missing first line, or a read error returns false.
     */
    public static boolean isAudioOutOff(String audioOutInStatePath) {
        if (TextUtils.isEmpty(audioOutInStatePath)) {
            return false;
        }
        FileReader fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileReader(audioOutInStatePath);
            reader = new BufferedReader(fis);
            String result = reader.readLine();
            AppLog.logInfo(HDMIUTILS_TAG, "HDMIUtils, getAudioOutInStateFor3200C() result=" + result);
            if (TextUtils.isEmpty(result)) {
                AppLog.logError(HDMIUTILS_TAG, "getAudioOutInStateFor3200C() failed " +
                        "TextUtils.isEmpty(result)=" + TextUtils
                        .isEmpty(result));
                return false;
            } else {
                return result.equals("0");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed here; a failure while closing is only printed and does not
            // change the returned value.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Launches the camera package's launcher activity in a new task from the application context.
     * Returns false when that fails, including when the package has no launch intent and intent is
     * null.
     */
    public static boolean startRkCamera2() {
        AppLog.logDebug(HDMIUTILS_TAG, "startRkCamera2");
        try {
            PackageManager packageManager = ClientApplication.getInstance().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.android.rockchip.camera2");
            // NEW_TASK is required because the start comes from an application context rather than
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ClientApplication.getInstance().startActivity(intent);
            AppLog.logDebug(HDMIUTILS_TAG, "startRkCamera2 success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logDebug(HDMIUTILS_TAG, "startRkCamera2 end");
        return false;
    }

    /**
     * Classifies the top activity by substring match on its name: 2 for the camera activity, 1 for
     * this app's MultiScreenActivity, and 0 for anything else.
     */
    public static int getCurrentActivityType() {
        String activityName = TopActivityUtils.getTopActivityForSystemApp();
        AppLog.logDebug(HDMIUTILS_TAG, "activityName=" + activityName);
        if (activityName.contains("com.android.rockchip.camera2") && activityName.contains("RockchipCamera2")) {
            return 2;
        } else if (activityName.contains("com.android.toofifi") && activityName.contains("ui" +
                ".activity.MultiScreenActivity")) {
            return 1;
        }
        return 0;
    }

    /**
     * setFilters replaces any filters already on the field with the alphanumeric one; the watcher
     * is then added alongside any existing watchers.
     */
    public static void setupInputFilter(EditText editText) {
        // 设置输入过滤器
        editText.setFilters(new InputFilter[] {new AlphanumericInputFilter()});
        editText.addTextChangedListener(new DigitGroupingWatcher(editText));
    }

    /**
     * Deletes the key synchronously with commit, so a following getPreference returns its default.
     */
    public static void removePreference(String key) {
        SharedPreferences preferences = getPreferences(ClientApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Reads the key as a string and converts it to the type of defaultValue; String, Integer,
     * Boolean, Double, Float and Long are handled. Any other type, or an unparsable value, returns
     * defaultValue.
     */
    public static <T> T getPreference(String key, T defaultValue) {
        SharedPreferences preferences = getPreferences(ClientApplication.getInstance().getApplicationContext());
        String defaultStr = defaultValue + "";
        // When the key is absent, the default's own text is returned and parsed back; for example,
        // getPreference("k", 5) on an empty store parses "5" to 5.
        String value = preferences.getString(key, defaultStr + "");
        String stored = value != null ? value : defaultStr;
        T temp = null;
        try {
            // A null default falls back to String.class, but no instanceof branch below matches
            // null, so the method returns null.
            Class type = defaultValue != null ? defaultValue.getClass() : String.class;
            if (defaultValue instanceof String) {
                temp = (T) type.cast(stored);
            }
            if (defaultValue instanceof Integer) {
                temp = (T) type.cast(Integer.parseInt(stored));
            }
            if (defaultValue instanceof Boolean) {
                // parseBoolean does not throw: any text other than "true" (ignoring case) gives
                // false rather than the default.
                temp = (T) type.cast(Boolean.parseBoolean(stored));
            }
            if (defaultValue instanceof Double) {
                temp = (T) type.cast(Double.parseDouble(stored));
            }
            if (defaultValue instanceof Float) {
                temp = (T) type.cast(Float.parseFloat(stored));
            }
            if (defaultValue instanceof Long) {
                temp = (T) type.cast(Long.parseLong(stored));
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = defaultValue;
        }
        if (temp != null) {
            return temp;
        }
        return defaultValue;
    }

    /**
     * Synchronous save; the extra concatenation does not change the stored text.
     */
    public static void savePreference(String key, Object value) {
        savePreferenceSync(key, value + "");
    }

    /**
     * Extracts every entry of the named asset zip under targetDir, creating directories as needed
     * and overwriting existing files. All failures are printed and swallowed, so a partial
     * extraction gives the caller no signal.
     */
    public static void unzipFromAssets(Context context, String zipFileName, String targetDir) {
        AssetManager assetManager = context.getAssets();
        InputStream assetInputStream = null;
        try {
            assetInputStream = assetManager.open(zipFileName);
            try (ZipInputStream zipInputStream = new ZipInputStream(assetInputStream)) {
                File destDir = new File(targetDir);
                if (!destDir.exists()) {
                    destDir.mkdirs(); // 创建目标目录
                }

                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // Entry names are used as relative paths under destDir, keeping the archive's
                    // folder layout.
                    File entryFile = new File(destDir, entry.getName());

                    if (entry.isDirectory()) {
                        entryFile.mkdirs(); // 创建子目录
                    } else {
                        // Parent directories are created even when the archive has no directory
                        // entries for them.
                        File parent = entryFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs(); // 创建目录结构
                        }

                        try (OutputStream outputStream = new FileOutputStream(entryFile)) {
                            byte[] buffer = new byte[1024];
                            int length;
                            // Reads until the end of the current entry, where read returns -1.
                            while ((length = zipInputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, length);
                            }
                        }
                    }
                    // Closing the entry skips any unread data before the next getNextEntry call.
                    zipInputStream.closeEntry();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed here as well as by the ZipInputStream; a failing close is
            // only printed.
            if (assetInputStream != null) {
                try {
                    assetInputStream.close(); // 关闭输入流
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
