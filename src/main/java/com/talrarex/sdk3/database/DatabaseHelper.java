/*
 * Static facade that forwards every typed read and write to the UNFDatabase singleton. It fetches
 * that singleton afresh on each call and holds no state of its own. Two kinds of storage are
 * reached. Provider entries are keyed by the name() of an enum constant. System properties are
 * keyed by a raw string, or by an EnumProperties constant that getPropKeyByEnum first turns into a
 * literal key. Enum-keyed property calls whose constant has no mapping stop before reaching the
 * store and return null or false.
 */
package com.talrarex.sdk3.database;

import android.text.TextUtils;

import com.talrarex.middleware.sdkprovider.contentprovider.EnumBooleanProvider;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumFloatProvider;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumIntegerProvider;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumStringProvider;
import com.talrarex.middleware.sdkprovider.systemproperties.EnumProperties;
import com.talrarex.unf.Dao.UNFDatabase;

/**
 * All members are static, so callers use the class directly; every public method is a one-line
 * delegation apart from the two EnumProperties overloads, which add a key lookup and an early
 * exit.
 */
public final class DatabaseHelper {

    private static final String TAG = "XBH-SDK-DatabaseHelper";

    /**
     * The provider key is type.name(), the constant's declared identifier, so renaming a constant
     * in EnumBooleanProvider changes which stored entry is read; a null type throws
     * NullPointerException from name() before the store is touched.
     */
    public static boolean getBooleanDataFromProvider(EnumBooleanProvider type, boolean defaultValue) {
        return UNFDatabase.getInstance().UNFGetBooleanDataFromProvider(type.name(), defaultValue);
    }

    /**
     * The key string is passed through unchanged, with no mapping or validation here, so any
     * property name the store accepts can be read.
     */
    public static boolean getBooleanSystemProperties(String key, boolean defaultValue) {
        return UNFDatabase.getInstance().UNFGetBooleanSystemProperties(key, defaultValue);
    }

    /**
     * Same naming rule as the boolean read: the key is EnumFloatProvider's constant name, and
     * defaultValue is handed to the store, which decides when to return it.
     */
    public static float getFloatDataFromProvider(EnumFloatProvider type, float defaultValue) {
        return UNFDatabase.getInstance().UNFGetFloatDataFromProvider(type.name(), defaultValue);
    }

    /**
     * Integer counterpart of the provider reads; the key comes from EnumIntegerProvider.name().
     */
    public static int getIntDataFromProvider(EnumIntegerProvider type, int defaultValue) {
        return UNFDatabase.getInstance().UNFGetIntDataFromProvider(type.name(), defaultValue);
    }

    /**
     * Raw-key integer property read; any parsing of the stored text into an int, and any fallback
     * to defaultValue, happens inside UNFDatabase.
     */
    public static int getIntSystemProperties(String key, int defaultValue) {
        return UNFDatabase.getInstance().UNFGetIntSystemProperties(key, defaultValue);
    }

    /**
     * Raw-key long property read, delegated in the same way as the int variant.
     */
    public static long getLongSystemProperties(String key, long defaultValue) {
        return UNFDatabase.getInstance().UNFGetLongSystemProperties(key, defaultValue);
    }

    // Maps a property enum to its system property key; unmapped values yield an empty string.
    private static String getPropKeyByEnum(EnumProperties prop){
        // Switching on a null prop throws NullPointerException. Keys are fixed literals, not built
        // from constant names, so they cannot be derived mechanically: RO_PRODUCT_CUSTOMER_CODE
        // maps to "ro.product.customer.ver", and ENABLE_MUTE_BY_OFF_BLACK_BOARD maps to a key with
        // no dots at all. A constant added to EnumProperties needs its own case here, otherwise
        // both enum-keyed public methods treat it as unmapped.
        switch (prop) {
            case RO_PRODUCT_DEF_AP_NAME:
                return "ro.product.def.ap_name";
            case RO_PRODUCT_DEF_AP_PASSWORD:
                return "ro.product.def.ap_password";
            case RO_PRODUCT_CUSTOMER_CODE:
                return "ro.product.customer.ver";
            case RO_PRODUCT_OTA_SERVER:
                return "ro.product.ota.server";
            case RO_PRODUCT_CHIP_TYPE:
                return "ro.product.chip.type";
            case RO_BACKLIGHT_AUTO_UI_ENABLE:
                return "ro.backlight.auto.ui.enable";
            case RO_LANGO_SOURCE_HDMI4:
                return "ro.lango.SOURCE_HDMI4";
            case RO_PRODUCT_BOARD_TYPE:
                return "ro.product.board.type";
            case RO_NAVITIMER_ALARM_SOUND:
                return "ro.navitimer.alarm.sound";
            case SYS_OTA_BOOT_FIRST:
                return "sys.ota.boot.first";
            case SYS_KEY_LOCK_MODE:
                return "sys.key.lock.mode";
            case SYS_HOTKEY_INTERCEPT:
                return "sys.hotkey.intercept";
            case SYS_LANGO_FATT_MODE:
                return "sys.lango.fatt.mode";
            case SYS_TVPLAYER_SHOWN:
                return "sys.tvplayer.shown";
            case SYS_USB_SWITCH_STATUS:
                return "sys.usb.switch.status";
            case SYS_DP_RES_STATUS:
                return "sys.dp.res.status";
            case SYS_CONTROLPANEL_RESUME:
                return "sys.controlpanel.resume";
            case SYS_SOURCEMENU_RESUME:
                return "sys.sourcemenu.resume";
            case SYS_POWER_POWERDIALOGSHOW:
                return "sys.power.PowerDialogShow";
            case SYS_XBH_TIMER_TIME:
                return "sys.xbh.timer.time";
            case PERSIST_BOOT_DEFOPENAP:
                return "persist.boot.defOpenAp";
            case PERSIST_XBH_TWOFINGER_SLEEP:
                return "persist.xbh.twofinger.sleep";
            case PERSIST_STANDBY_ENABLE:
                return "persist.standby.enable";
            case PERSIST_STANDBY_TIMEOUT:
                return "persist.standby.timeout";
            case PERSIST_LOCKSCREEN_TIMEOUT:
                return "persist.lockscreen.timeout";
            case PERSIST_HARDWARE_WAKEUP:
                return "persist.hardware.wakeup";
            case PERSIST_XBH_DATE_FORMAT:
                return "persist.xbh.date.format";
            case PERSIST_XBH_TIME_FORMAT:
                return "persist.xbh.time.format";
            case PERSIST_SYS_AGING_VIDEO:
                return "persist.sys.aging.video";
            case PERSIST_SETUPWIZARD_COMPLETE:
                return "persist.setupwizard.complete";
            case PERSIST_PRODUCT_CHILDLOCK:
                return "persist.product.childLock";
            case PERSIST_SYS_STANDARD_MODE:
                return "persist.sys.standard_mode";
            case PERSIST_SYS_DISPLAY_4K2K:
                return "persist.sys.display.4k2k";
            case PERSIST_ENABLE_ORIGINAL_HANDWRITING:
                return "persist.enable.original.handwriting";
            case PERSIST_VENDOR_GPU_TE:
                return "persist.vendor.gpu.te";
            case PERSIST_SYS_XBH_ERASER_WIDTH:
                return "persist.sys.xbh.eraser_width";
            case PERSIST_SYS_XBH_ERASER_HEIGHT:
                return "persist.sys.xbh.eraser_height";
            case PERSIST_SYS_XBH_ERASER_FACTOR:
                return "persist.sys.xbh.eraser_factor";
            case PERSIST_SYS_XBH_ERASER_MAX_WID:
                return "persist.sys.xbh.eraser_max_wid";
            case PERSIST_THRESHOLD_SMALL_PENCIL_WIDTH:
                return "persist.threshold.small.pencil_width";
            case PERSIST_THRESHOLD_SMALL_PENCIL_HEIGHT:
                return "persist.threshold.small.pencil_height";
            case PERSIST_THRESHOLD_BIG_PENCIL_WIDTH:
                return "persist.threshold.big.pencil_width";
            case PERSIST_THRESHOLD_BIG_PENCIL_HEIGHT:
                return "persist.threshold.big.pencil_height";
            case PERSIST_SYS_STD_TOUCH_POINT:
                return "persist.sys.std_touch.point";
            case PERSIST_SYS_SIM_TOUCH_POINT:
                return "persist.sys.sim_touch.point";
            case PERSIST_SYS_EVENTDRAW:
                return "persist.sys.eventdraw";
            case PERSIST_SYS_STANDARD_BIG_SMALL_ENABLE:
                return "persist.sys.standard.big_small.enable";
            case PERSIST_SYS_QRCODE_IP:
                return "persist.sys.qrcode.ip";
            case PERSIST_SIMPLE_ERASER_FACTOR:
                return "persist.simple.eraser_factor";
            case PERSIST_SYS_WB_MAX_NUM:
                return "persist.sys.wb.max.num";
            case PERSIST_SYS_WB_SHOW_SIMPLEMODE:
                return "persist.sis.wb.show.simplemode";
            case PERSIST_SYS_LAUNCH_BROWSER:
                return "persist.sys.launch.browser";
            case PERSIST_SYS_LAUNCH_CALCULATOR:
                return "persist.sys.launch.calculator";
            case PERSIST_SYS_LAUNCH_CALENDAR:
                return "persist.sys.launch.calendar";
            case PERSIST_SYS_LAUNCH_GALLERY:
                return "persist.sys.launch.gallery";
            case PERSIST_SUS_LAUNCH_SCREENCAST:
                return "persist.sys.launch.screencast";
            case PERSIST_TIMEOUT_OPS_SHUTDOWN:
                return "persist.timeout.ops.shutdown";
            case PERSIST_TEMPTHRESHOLD_ENABLEFAN:
                return "persist.tempThreshold.enableFan";
            case PERSIST_CONTROLFAN_CHECKCOUNT:
                return "persist.controlFan.checkCount";
            case PERSIST_XBH_WARNING_TEMP:
                return "persist.xbh.warning.temp";
            case PERSIST_XBH_STANDBY_TEMP:
                return "persist.xbh.standby.temp";
            case PERSIST_LAUNCHER_MARQUEE_TYPE:
                return "persist.launcher.marquee.type";
            case PERSIST_SYS_TIMEZONE:
                return "persist.sys.timezone";
            case PERSIST_CUSTOM_OPS_SAVE:
                return "persist.custom.ops.save";
            case PERSIST_CUSTOM_LIGHT_SAVE:
                return "persist.custom.light.save";
            case PERSIST_SYS_POWER_EVENT:
                return "persist.sys.power.event";
            case PERSIST_SYS_MUTE_STATE:
                return "persist.sys.mute.state";
            case PERSIST_SYS_DEFSUBJECT:
                return "persist.sys.defsubject";
            case PERSIST_XBH_APP_LOG_ENABLE:
                return "persist.xbh.app_log.enable";
            case PERSIST_XBH_APP_LOGFILE_ENABLE:
                return "persist.xbh.app_logfile.enable";
            case PERSIST_XBH_APP_CATCH_ENABLE:
                return "persist.xbh.app_catch.enable";
            case PERSIST_SYS_NAVI_AUTOHIDE:
                return "persist.sys.navi.autohide";
            case PERSIST_SYS_NAVI_AUTOHIDEMODEL:
                return "persist.sys.navi.autohidemodel";
            case PERSIST_PRODUCT_SLIDEBARANIMATION:
                return "persist.product.slidebarAnimation";
            case PERSIST_XBH_NAVIGATION_ENABLE:
                return "persist.xbh.navigation.enable";
            case PERSIST_LISTENALONE_STATUS:
                return "persist.listenalone.status";
            case PERSIST_SYS_OFFBLACKBOARDLIGHT:
                return "persist.sys.offblackboardlight";
            case PERSIST_SYS_DISABLETV:
                return "persist.sys.disabletv";
            case PERSIST_XBH_FLOATBALL_ENABLE:
                return "persist.xbh.floatball.enable";
            case TEMP_DISABLE_TOUCH_INDUCTION:
                return "temp.disable.touch.induction";
            case SYSTEM_DRAWBOARD_ACTIVITY_ISSHOW:
                return "system.drawboard_activity.isshow";
            case ENABLE_MUTE_BY_OFF_BLACK_BOARD:
                return "enableMuteByOffBlackBoard";
            // Reached by any constant lacking a case; the empty string acts as the "no key"
            // sentinel that the public callers test with TextUtils.isEmpty.
            default:
                return "";
        }
    }

    /**
     * Overload with no default; what comes back for an absent entry is decided entirely by
     * UNFDatabase's single-argument method.
     */
    public static String getStringDataFromProvider(EnumStringProvider type) {
        return UNFDatabase.getInstance().UNFGetStringDataFromProvider(type.name());
    }

    /**
     * Same key rule as the other provider reads: EnumStringProvider.name() is the stored key, and
     * defaultValue is passed through to the store.
     */
    public static String getStringDataFromProvider(EnumStringProvider type, String defaultValue) {
        return UNFDatabase.getInstance().UNFGetStringDataFromProvider(type.name(), defaultValue);
    }

    /**
     * Lookup goes enum, then literal key, then store; for example, PERSIST_SYS_TIMEZONE resolves
     * to "persist.sys.timezone" before the read.
     */
    public static String getStringSystemProperties(EnumProperties prop, String defaultValue) {
        String key = getPropKeyByEnum(prop);
        // An unmapped constant returns null here, not defaultValue, so callers must null-check the
        // result even when they pass a non-null default.
        if (TextUtils.isEmpty(key)) return null;

        return UNFDatabase.getInstance().UNFGetStringSystemProperties(key, defaultValue);
    }

    /**
     * Raw-key overload without a default; no enum mapping is applied, so the key must already be
     * the full property name.
     */
    public static String getStringSystemProperties(String key) {
        return UNFDatabase.getInstance().UNFGetStringSystemProperties(key);
    }

    /**
     * Raw-key read with a default, bypassing getPropKeyByEnum; it reaches the same store method as
     * the enum overload, minus the unmapped check.
     */
    public static String getStringSystemProperties(String key, String defaultValue) {
        return UNFDatabase.getInstance().UNFGetStringSystemProperties(key, defaultValue);
    }

    /**
     * The returned boolean is whatever UNFDatabase reports for the write; the key is
     * EnumBooleanProvider.name(), matching what getBooleanDataFromProvider reads back.
     */
    public static boolean setBooleanDataFromProvider(EnumBooleanProvider type, boolean flag) {
        return UNFDatabase.getInstance().UNFSetBooleanDataFromProvider(type.name(), flag);
    }

    /**
     * The float write uses the same name() key as getFloatDataFromProvider, so a value written
     * here is read back under the same constant.
     */
    public static boolean setFloatDataFromProvider(EnumFloatProvider type, float value) {
        return UNFDatabase.getInstance().UNFSetFloatDataFromProvider(type.name(), value);
    }

    /**
     * The integer write is keyed by EnumIntegerProvider.name(), pairing with
     * getIntDataFromProvider.
     */
    public static boolean setIntDataFromProvider(EnumIntegerProvider type, int value) {
        return UNFDatabase.getInstance().UNFSetIntDataFromProvider(type.name(), value);
    }

    /**
     * The string write is keyed by EnumStringProvider.name(); both string read overloads use the
     * same key.
     */
    public static boolean setStringDataFromProvider(EnumStringProvider type, String value) {
        return UNFDatabase.getInstance().UNFSetStringDataFromProvider(type.name(), value);
    }

    /**
     * The key comes from the same switch as the enum read, so a write and a later read with the
     * same constant always resolve to one property name.
     */
    public static boolean setStringSystemProperties(EnumProperties prop, String value) {
        String key = getPropKeyByEnum(prop);
        // An unmapped constant returns false without any write reaching the store, which callers
        // cannot tell apart from a write the store itself rejected.
        if (TextUtils.isEmpty(key)) return false;

        return UNFDatabase.getInstance().UNFSetStringSystemProperties(key, value);
    }

    /**
     * Uses the same store call as the enum setter but takes the key verbatim.
     * setSystemProperties("persist.sys.timezone", v) and
     * setStringSystemProperties(PERSIST_SYS_TIMEZONE, v) end in identical
     * UNFSetStringSystemProperties calls; only this form can write keys that have no
     * EnumProperties constant.
     */
    public static boolean setSystemProperties(String key, String value) {
        return UNFDatabase.getInstance().UNFSetStringSystemProperties(key, value);
    }
}
