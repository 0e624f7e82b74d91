/*
 * Loads a device configuration from JSON, reading config.json from the app assets first and
 * /sdcard/config.json only when the assets have none. Both paths join the file's lines and pass
 * the text to parseConfig, which picks the defaultConfigSDK array for configType 0 or
 * defaultConfigSP otherwise. Type 0 rewrites this class's static fields and can copy them into a
 * caller's map, while type 1 writes fields on TorsavelSupport and some stored preferences. All
 * loaded values live in static fields shared across the process, so each load overwrites what an
 * earlier load set. Results are 0 for success and negative codes for failures.
 */
package com.android.torsavel.utils;
import com.android.toofifi.utils.DeviceUtils;


import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazy singleton with no instance state of its own: every configuration value is a static field,
 * so the instance only gives callers access to loadConfig.
 */
public class ConfigLoader {
  private static ConfigLoader instance = null;

  /**
   * Synchronized so two threads making the first call at the same time still share a single
   * instance.
   */
  public static synchronized ConfigLoader getInstance() {
    if (instance == null) {
      instance = new ConfigLoader();
    }
    return instance;
  }

  private ConfigLoader() {
  }

  /**
   * These initial values match the fallbacks that parseConfig assigns when a key is missing, so
   * changing a default here also needs the matching change in parseConfig to keep behaviour the
   * same before and after a load.
   */
  private static String oemName = TorsavelSupport.encodeWithSuffix("LG00");
  private static int hardDecoderMax = 1;
  private static int miracastMode = 1;
  private static int macAddrType = 1;
  private static int hardDecoderH265Max = 0;
  private static int ijkPlayerType = 0;
  private static int audioDecoderType = 1;
  private static int androidDecoderType = 0;
  private static int airplayDecoderType = 1;
  private static int screenshotType = 1;
  private static int cameraApiVersion = 1;
  private static int cameraPreviewType = 0;
  private static int zoomScreenShotType = 0;
  private static int screenShotDelayTime = 0;
  private static int resendLongPress = 0;
  private static int renderResolutionMax = 1;
  private static int render4KFpsMax = 25;
  private static int render4KBitrateMax = 10000;
  private static int dlnaVersion = 0;
  /**
   * Stays empty until a type 0 load finds an oemActivationCode key.
   */
  private static String oemActivationCode = "";
  private static int miracastScaleType = 2;
  //是否支持批量激活
  public static int isBatchActivation = 0;
  //是否需要校验OEMCode
  public static int isNeedCheckOemCode = 1;
  //是否支持presenter
  public static int supportPresenter = 1;
  // mac is_mac_udisk_1312
  public static int isMacUdisk1312bp = 0;
  /**
   * load the config from config.json in the assets, or from /sdcard/config.json if the assets have none.
   * @param map        receives the parsed SDK values, may be null.
   * @param configType 0 reads defaultConfigSDK, otherwise defaultConfigSP.
   * @return return the result.      0 is success.
   */
  public int loadConfig(Map<String, Object> map, int configType) {
    AppLog.info("ft_config", "getConfigFromAssetstJson() enter. configType=" + configType);
    // Reads the context through the application singleton, so the application must already be
    // created before this is called.
    Context context = ClientApplication.getInstance().getApplicationContext();
    int configState = 0;
    AssetManager am = null;
    boolean exists = true;
    try {
      am = context.getAssets();
      // The stream is opened only to test whether the asset exists and is closed at once; the
      // content is read later through a fresh stream.
      InputStream inputStream = am.open("config.json");
      inputStream.close();
    } catch (FileNotFoundException e) {
      exists = false;
    } catch (IOException e) {
      exists = false;
    }

    AppLog.error("ft_config", "getConfigFromAssetstJson() enter. exists=" + exists);

    if (!exists) {
      // Fallback path: the sdcard reader parses the file itself, so on success nothing is left to
      // read here.
      configState = getConfigFromSdcardJson(map, configType);
      AppLog.error("ft_config", "getConfigFromAssetstJson() call getConfigFromSdcardJson(). callCode=" + configState);
      // Any nonzero sdcard result is reported as -101, so the more detailed code (-1 file missing,
      // -4 read failure, or a parse code) reaches only the log.
      if (configState != 0) {
        AppLog.error("ft_config", "getConfigFromAssetstJson()"
            + ". is config.json existed : " + exists
            + "; errorCode=" + -101
            + "; callCode=" + configState);

        return -101;
      }
      // the sdcard config has been applied, the assets have no config.json to read
      return configState;
    }

    // Reopens the asset because the probe stream above was already closed.
    try {
      InputStream inputStream = ClientApplication.getInstance().getApplicationContext().
          getAssets().open("config.json");
      InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
      BufferedReader br = new BufferedReader(isr);
      StringBuilder sb = new StringBuilder();
      String line;

      // readLine drops the line breaks, so the lines are joined with no separator before parsing.
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }

      // Closing the BufferedReader also closes the reader and stream it wraps; these closes are
      // skipped when an exception is thrown first.
      br.close();
      isr.close();

      configState = parseConfig(map, sb.toString(), configType);
      return configState;
    } catch (Exception e) {
      AppLog.error("ft_config", "getConfigFromAssetstJson() failed. errorCode=" + -1
          + "; catch exception: " + e.getMessage());
      return -1;
    }
  }

  /**
   * Reads /sdcard/config.json and hands its text to parseConfig. Returns -1 when the file is
   * missing, -4 when reading or closing fails, and otherwise whatever parseConfig returns.
   */
  private int getConfigFromSdcardJson(Map<String, Object> map, int configType) {
    AppLog.info("ft_config", "getConfigFromSdcardJson() enter. configType=" + configType);
    int errorCode = 0;
    Map<String, Object> configMap = new HashMap<String, Object>();

    File file = new File("/sdcard/config.json");

    if (!file.exists()) {
      errorCode = -1;
      AppLog.error("ft_config", "getConfigFromSdcardJson() failed. "
          + "json is not existed");
    } else {
      StringBuilder sb = new StringBuilder();
      String line;
      FileReader fileReader = null;
      BufferedReader br = null;
      // Starts as a failure code and becomes 0 only after every line has been read.
      int ret = -3;

      try {
        fileReader = new FileReader(file);
        br = new BufferedReader(fileReader);

        while ((line = br.readLine()) != null) {
          sb.append(line);
        }

        ret = 0;
      } catch (IOException e1) {
        AppLog.error("ft_config", "getConfigFromSdcardJson() failed errorCode = -2. catch IOException:" + e1.getMessage());
        ret = -2;
      } finally {
        // Closes both readers whether or not reading succeeded. A failing close resets ret to -3
        // even after a full read, which then turns into -4 below and the read text is discarded.
        try {
          if (br != null) {
            br.close();
          }

          if (fileReader != null) {
            fileReader.close();
          }
        } catch (IOException e) {
          AppLog.error("ft_config", "getConfigFromSdcardJson() failed errorCode = -3. catch IOException:"
              + e.getMessage());
          ret = -3;
        }
      }

      // Only a clean read and close reaches the parser; every other outcome is reported as -4.
      if (ret == 0) {
        errorCode = parseConfig(map, sb.toString(), configType);
      } else {
        errorCode = -4;
        AppLog.error("ft_config", "getConfigFromSdcardJson() failed errorCode = -4.");
      }
    }

    return errorCode;
  }

  /**
   * Applies one JSON document. Returns -1 for empty text, -2 for an empty array and -3 for any
   * exception, for example malformed JSON, a missing array key, or a value that getInt cannot turn
   * into a number.
   */
  private int parseConfig(Map<String, Object> map, String config, int type) {
    if (TextUtils.isEmpty(config)) {
      int errorCode = -1;
      AppLog.error("ft_config", "doConfig() failed. errorCode=" + errorCode + ", config_content is empty.");
      return errorCode;
    }

    int errorCode = 0;

    try {
      JSONObject jsonObject = new JSONObject(config);
      // Any type other than 0 reads defaultConfigSP, but only type 1 applies it; for example type
      // 2 parses the SP array, applies nothing and returns 0.
      String key = type == 0 ? "defaultConfigSDK" : "defaultConfigSP";
      // getJSONArray throws when the key is absent or is not an array, so those cases end in the
      // catch block with -3 rather than in the -2 check below.
      JSONArray jsonArray = jsonObject.getJSONArray(key);

      if (jsonArray == null || jsonArray.length() < 1) {
        errorCode = -2;
        AppLog.error("ft_config", "doConfig() failed. errorCode=" + errorCode);
        return errorCode;
      }

      int size = jsonArray.length();
      JSONObject configObj = null;
      // Each element of the array is applied in order. For type 0, every element resets every
      // field, so only the last element's values remain. For type 1, the fields set without a
      // condition also end up with the last element's values.
      for (int i = 0; i < size; i++) {
        configObj = jsonArray.getJSONObject(i);

        if (type == 0) {
          //oem_name
          if (configObj.has("oem_name")) {
            // Each type 0 key that is missing resets its field to the default rather than keeping
            // the value from an earlier load, so a partial file returns unmentioned settings to
            // their defaults.
            oemName = TorsavelSupport.encodeWithSuffix(configObj.getString("oem_name"));
          } else {
            oemName = TorsavelSupport.encodeWithSuffix("LG00");
          }

          //hardDecoderMax
          if (configObj.has("hardDecoderMax")) {
            // getInt throws on a value it cannot convert, which aborts the whole parse with -3
            // while fields assigned earlier in the loop keep their new values.
            hardDecoderMax = configObj.getInt("hardDecoderMax");
          } else {
            hardDecoderMax = 1;
          }

          if (configObj.has("miracastMode")) {
            miracastMode = configObj.getInt("miracastMode");
          } else {
            miracastMode = 1;
          }

          if (configObj.has("macAddrType")) {
            macAddrType = configObj.getInt("macAddrType");
          } else {
            macAddrType = 1;
          }

          if (configObj.has("hardDecoderH265Max")) {
            hardDecoderH265Max = configObj.getInt("hardDecoderH265Max");
          } else {
            hardDecoderH265Max = 0;
          }

          if (configObj.has("ijkPlayerType")) {
            ijkPlayerType = configObj.getInt("ijkPlayerType");
          } else {
            ijkPlayerType = 0;
          }

          if (configObj.has("audioDecoderType")) {
            audioDecoderType = configObj.getInt("audioDecoderType");
          } else {
            audioDecoderType = 1;
          }

          if (configObj.has("androidDecoderType")) {
            androidDecoderType = configObj.getInt("androidDecoderType");
          } else {
            androidDecoderType = 0;
          }

          if (configObj.has("airplayDecoderType")) {
            airplayDecoderType = configObj.getInt("airplayDecoderType");
          } else {
            airplayDecoderType = 1;
          }

          if (configObj.has("screenshotType")) {
            screenshotType = configObj.getInt("screenshotType");
          } else {
            screenshotType = 1;
          }

          if (configObj.has("cameraApiVersion")) {
            cameraApiVersion = configObj.getInt("cameraApiVersion");
          } else {
            cameraApiVersion = 1;
          }

          if (configObj.has("cameraPreviewType")) {
            cameraPreviewType = configObj.getInt("cameraPreviewType");
          } else {
            cameraPreviewType = 0;
          }

          if (configObj.has("zoomScreenShotType")) {
            zoomScreenShotType = configObj.getInt("zoomScreenShotType");
          } else {
            zoomScreenShotType = 0;
          }

          if (configObj.has("screenShotDelayTime")) {
            screenShotDelayTime = configObj.getInt("screenShotDelayTime");
          } else {
            screenShotDelayTime = 0;
          }

          if (configObj.has("resendLongPress")) {
            resendLongPress = configObj.getInt("resendLongPress");
          } else {
            resendLongPress = 0;
          }

          if (configObj.has("renderResolutionMax")) {
            renderResolutionMax = configObj.getInt("renderResolutionMax");
          } else {
            renderResolutionMax = 1;
          }

          if (configObj.has("render4KFpsMax")) {
            render4KFpsMax = configObj.getInt("render4KFpsMax");
          } else {
            render4KFpsMax = 25;
          }

          if (configObj.has("render4KBitrateMax")) {
            render4KBitrateMax = configObj.getInt("render4KBitrateMax");
          } else {
            render4KBitrateMax = 10000;
          }

          if (configObj.has("dlnaVersion")) {
            dlnaVersion = configObj.getInt("dlnaVersion");
          } else {
            dlnaVersion = 0;
          }

          if (configObj.has("isBatchActivation")) {
            isBatchActivation = configObj.getInt("isBatchActivation");
          } else {
            isBatchActivation = 0;
          }

          if (configObj.has("isNeedCheckOemCode")) {
            isNeedCheckOemCode = configObj.getInt("isNeedCheckOemCode");
          } else {
            isNeedCheckOemCode = 1;
          }

          if (configObj.has("oemActivationCode")) {
            oemActivationCode = configObj.getString("oemActivationCode");
          } else {
            oemActivationCode = "";
          }

          if (configObj.has("supportPresenter")) {
            supportPresenter = configObj.getInt("supportPresenter");
          } else {
            supportPresenter = 1;
          }

          if (configObj.has("miracast_scale_type")) {
            miracastScaleType = configObj.getInt("miracast_scale_type");
          } else {
            miracastScaleType = 2;
          }

          if (configObj.has("is_mac_udisk_1312bp")) {
            isMacUdisk1312bp = configObj.getInt("is_mac_udisk_1312bp");
          } else {
            isMacUdisk1312bp = 0;
          }

          // Fills the caller's map after every element, so with several elements the map ends up
          // holding the last element's values, with boxed Integer and String values under the JSON
          // key names.
          if (map != null) {
            map.put("oem_name", TorsavelSupport.encodeWithSuffix(oemName));
            map.put("hardDecoderMax", hardDecoderMax);
            map.put("miracastMode", miracastMode);
            map.put("macAddrType", macAddrType);
            map.put("hardDecoderH265Max", hardDecoderH265Max);
            map.put("ijkPlayerType", ijkPlayerType);
            map.put("audioDecoderType", audioDecoderType);
            map.put("androidDecoderType", androidDecoderType);
            map.put("airplayDecoderType", airplayDecoderType);
            map.put("screenshotType", screenshotType);
            map.put("cameraApiVersion", cameraApiVersion);
            map.put("cameraPreviewType", cameraPreviewType);
            map.put("zoomScreenShotType", zoomScreenShotType);
            map.put("screenShotDelayTime", screenShotDelayTime);
            map.put("resendLongPress", resendLongPress);
            map.put("renderResolutionMax", renderResolutionMax);
            map.put("render4KFpsMax", render4KFpsMax);
            map.put("render4KBitrateMax", render4KBitrateMax);
            map.put("dlnaVersion", dlnaVersion);
            map.put("isBatchActivation", isBatchActivation);
            map.put("isNeedCheckOemCode", isNeedCheckOemCode);
            map.put("oemActivationCode", oemActivationCode);
            map.put("supportPresenter", supportPresenter);
            map.put("miracast_scale_type", miracastScaleType);
            map.put("is_mac_udisk_1312bp", isMacUdisk1312bp);
          }

          // Log of the resulting type 0 values.
          AppLog.info("ft_config", "doConfig() info:" + ",\n oem_name=" + oemName + ",\n BuildConfig.oem_name=LG00"
              + ",\n hardDecoderMax=" + hardDecoderMax
              + ",\n miracastMode=" + miracastMode
              + ",\n macAddrType=" + macAddrType
              + ",\n hardDecoderH265Max=" + hardDecoderH265Max
              + ",\n ijkPlayerType=" + ijkPlayerType
              + ",\n audioDecoderType=" + audioDecoderType
              + ",\n androidDecoderType=" + androidDecoderType
              + ",\n airplayDecoderType=" + airplayDecoderType
              + ",\n screenshot_type=" + screenshotType
              + ",\n cameraApiVersion=" + cameraApiVersion
              + ",\n cameraPreviewType=" + cameraPreviewType
              + ",\n zoomScreenShotType=" + zoomScreenShotType
              + ",\n screenShotDelayTime=" + screenShotDelayTime
              + ",\n resendLongPress=" + resendLongPress
              + ",\n audioDecoderType=" + audioDecoderType
              + ",\n renderResolutionMax=" + renderResolutionMax
              + ",\n render4KFpsMax=" + render4KFpsMax
              + ",\n render4KBitrateMax=" + render4KBitrateMax
              + ",\n dlnaVersion=" + dlnaVersion
              + ",\n supportPresenter=" + supportPresenter
              + ",\n isBatchActivation=" + isBatchActivation
              + ",\n isNeedCheckOemCode=" + isNeedCheckOemCode
              + ",\n oemActivationCode=" + oemActivationCode
              + ",\n miracast_scale_type=" + miracastScaleType
              + ",\n is_mac_udisk_1312bp=" + isMacUdisk1312bp);
        } else if (type == 1) {
          //support_dlna_device
          if (DeviceUtils.getPreference("support_dlna_device", -99) == -99) {
            // A preference read of -99 is the sentinel for no stored value. Only then does the
            // config supply the field, defaulting to 1 when the key is absent; otherwise the
            // TorsavelSupport field is left unchanged.
            TorsavelSupport.supportDlnaDevice = configObj.has("support_dlna_device") ? configObj.getInt("support_dlna_device") : 1;
          }

          //sp_PptIconShow
          if (DeviceUtils.getPreference("ppt_icon_show", -99) == -99) {
            // Same sentinel rule, except that the JSON key is sp_PptIconShow while the preference
            // key is ppt_icon_show.
            TorsavelSupport.pptIconShow = configObj.has("sp_PptIconShow") ? configObj.getInt("sp_PptIconShow") : 0;
          }

          //support_mirror_permission
          if (DeviceUtils.getPreference("support_mirror_permission", -99) == -99) {
            TorsavelSupport.supportMirrorPermission = configObj.has("support_mirror_permission") ? configObj.getInt("support_mirror_permission") : 0;
          }

          //master_control_show
          if (DeviceUtils.getPreference("show_master_control", -99) == -99) {
            // The preference key is show_master_control while the JSON key is
            // sp_ShowMasterControl.
            TorsavelSupport.showMasterControl = configObj.has("sp_ShowMasterControl") ? configObj.getInt("sp_ShowMasterControl") : 1;
          }

          //ClientConfig.supportMiracastDevice
          if (TorsavelSupport.getIntProperty("support_miracast_device", -99) == -99) {
            // This gate reads a value through TorsavelSupport.getIntProperty rather than a
            // DeviceUtils preference, but uses the same -99 sentinel.
            TorsavelSupport.supportMiracastDevice = configObj.has("support_miracast_device") ? configObj.getInt("support_miracast_device") : 1;
          }

          //open_device_miracast
          if (DeviceUtils.getPreference("spkey_open_miracast", null) == null) {
            // Gated on a null lookup instead of the -99 sentinel; the value itself is still read
            // with getInt.
            TorsavelSupport.openDeviceMiracast = configObj.has("open_device_miracast") ? configObj.getInt("open_device_miracast") : 0;
          }

          //screen_seize_mode
          if (DeviceUtils.getPreference("seize_mode", -99) == -99) {
            TorsavelSupport.screenSeizeMode = configObj.has("screen_seize_mode") ? configObj.getInt("screen_seize_mode") : 0;
          }

          //pair_dhcp
          if (DeviceUtils.getPreference("pair_dhcp", -99) == -99) {
            // Writes the value into preferences instead of a field. After the first save the
            // sentinel no longer matches, so later loads and later array elements leave the stored
            // value alone; for example, if the first element saves 1 and the second has 0, 1
            // stays.
            if (configObj.has("pair_dhcp")) {
              DeviceUtils.savePreference("pair_dhcp", configObj.getInt("pair_dhcp"));
            }
          }

          //ClientConfig.SP_ISUSEPINCODE
          if (DeviceUtils.getPreference(TorsavelSupport.spUsePincodeKey, -99) == -99) {
            // Same persist-once rule, with a key name taken from TorsavelSupport.
            if (configObj.has(TorsavelSupport.spUsePincodeKey)) {
              DeviceUtils.savePreference(TorsavelSupport.spUsePincodeKey, configObj.getInt(TorsavelSupport.spUsePincodeKey));
              AppLog.info("ft_config", "configObj.getInt(ClientConfig.SP_ISUSEPINCODE)=" + configObj.getInt(TorsavelSupport.spUsePincodeKey));
            }
          }

          //ClientConfig.SP_ISSHOWFLOAT
          if (DeviceUtils.getPreference(TorsavelSupport.spShowFloatKey, -99) == -99) {
            if (configObj.has(TorsavelSupport.spShowFloatKey)) {
              // Persist-once again; the value is read a second time only for the log line.
              DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, configObj.getInt(TorsavelSupport.spShowFloatKey));
              AppLog.info("ft_config", "configObj.getInt(ClientConfig.SP_ISSHOWFLOAT)=" + configObj.getInt(TorsavelSupport.spShowFloatKey));
            }
          }

          //screen_show_mode
          if (DeviceUtils.getPreference("screen_show_mode", -99) == -99) {
            // The JSON key is sp_screen_show_mode, and the default is 2 when it is absent.
            TorsavelSupport.screenShowMode = configObj.has("sp_screen_show_mode") ? configObj.getInt("sp_screen_show_mode") : 2;
          }

          //android_surface_type
          TorsavelSupport.androidSurfaceType = configObj.has("android_surface_type") ? configObj.getInt("android_surface_type") : 1;

          //airplay_surface_type
          TorsavelSupport.airplaySurfaceType = configObj.has("airplay_surface_type") ? configObj.getInt("airplay_surface_type") : 1;

          //ijk_surface_type
          TorsavelSupport.ijkSurfaceType = configObj.has("ijk_surface_type") ? configObj.getInt("ijk_surface_type") : 1;

          //hideUvcCamera
          TorsavelSupport.hideUvcCamera = configObj.has("hideUvcCamera") ? configObj.getInt("hideUvcCamera") : 0;

          //cameraSurfaceType
          TorsavelSupport.cameraSurfaceType = configObj.has("cameraSurfaceType") ? configObj.getInt("cameraSurfaceType") : 0;

          //support_CastEngine
          TorsavelSupport.supportCastEngine = configObj.has("support_CastEngine") ? configObj.getInt("support_CastEngine") : 1;

          //support_sidebar_ui  mtv侧边栏
          TorsavelSupport.supportSidebarUi = configObj.has("support_sidebar_ui") ? configObj.getInt("support_sidebar_ui") : 1;

          //item_support_mirror_permission
          TorsavelSupport.itemSupportMirrorPermission = configObj.has("item_support_mirror_permission")
              ? configObj.getInt("item_support_mirror_permission") : 1;

          //oem_name
          TorsavelSupport.licenseCode = configObj.has("oem_name") ? configObj.getString("oem_name") : "LG00";

          //miracast_scale_type
          TorsavelSupport.miracastScaleType = configObj.has("miracast_scale_type") ? configObj.getInt("miracast_scale_type") : 2;

          //miracast_scale_count
          TorsavelSupport.appVersion = configObj.has("miracast_scale_count")
              ? configObj.getInt("miracast_scale_count") : 3.86f;

          // Log of the resulting type 1 values.
          AppLog.info("ft_config", "doConfig() info:"
              + " ClientConfig.c_support_dlna_device=" + TorsavelSupport.supportDlnaDevice
              + ",\n ClientConfig.screen_show_mode=" + TorsavelSupport.screenShowMode
              + ",\n ClientConfig.ppt_icon_show=" + TorsavelSupport.pptIconShow
              + ",\n ClientConfig.support_mirror_permission=" + TorsavelSupport.supportMirrorPermission
              + ",\n ClientConfig.master_control_show=" + TorsavelSupport.showMasterControl
              + ",\n ClientConfig.supportMiracastDevice=" + TorsavelSupport.supportMiracastDevice
              + ",\n ClientConfig.openDeviceMiracast=" + TorsavelSupport.openDeviceMiracast
              + ",\n ClientConfig.screen_seize_mode=" + TorsavelSupport.screenSeizeMode
              + ",\n ClientConfig.android_surface_type=" + TorsavelSupport.androidSurfaceType
              + ",\n ClientConfig.airplay_surface_type=" + TorsavelSupport.airplaySurfaceType
              + ",\n ClientConfig.ijk_surface_type=" + TorsavelSupport.ijkSurfaceType
              + ",\n ClientConfig.hideUvcCamera=" + TorsavelSupport.hideUvcCamera
              + ",\n ClientConfig.cameraSurfaceType=" + TorsavelSupport.cameraSurfaceType
              + ",\n ClientConfig.supportCastEngine=" + TorsavelSupport.supportCastEngine
              + ",\n ClientConfig.mtvSupportSidebarUi=" + TorsavelSupport.supportSidebarUi
              + ",\n ClientConfig.item_support_mirror_permission=" + TorsavelSupport.itemSupportMirrorPermission
              + ",\n ClientConfig.oem_name=" + TorsavelSupport.licenseCode
              + ",\n ClientConfig.miracast_scale_type=" + TorsavelSupport.miracastScaleType
              + ",\n ClientConfig.miracast_scale_count=" + TorsavelSupport.appVersion);
        }
      }
    } catch (Exception e) {
      // A failure partway through leaves every assignment and saved preference made before it in
      // place; nothing is rolled back.
      errorCode = -3;
      AppLog.error("ft_config", "doConfig() failed. errorCode=" + errorCode + "; catch exception: " + e.getMessage());
    }

    // Reaches 0 only when every element was applied without an exception.
    return errorCode;
  }
}
