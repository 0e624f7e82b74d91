/*
 * Collects the license-server base addresses, the request paths for license calls, and integer IDs
 * for dialogs, toast messages and common notifications.
 */
package com.quatetor.api.constants;

public final class ServerConst {
    /**
     * These are two alternative base addresses. The paths below begin with a slash and carry no
     * scheme or host, so they form a full URL only when appended to one of these bases.
     */
    public final static String KEY_LICENSE_REQUEST_SERVER_ADDRESS1 = "https://license1.example";
    public final static String KEY_LICENSE_REQUEST_SERVER_ADDRESS2 = "https://license2.example";

    /**授权请求路径*/
    public final static String KEY_LICENSE_REQUEST_MULTIPLELICENSE_AUTHORIZTION = "/MPAPI/System/MultipleLicenseAuthoriztion";
    public final static String KEY_LICENSE_REQUEST_NEWLICENSE_AUTHORIZTION      = "/MPAPI/System/NewLicenseAuthoriztion";
    public final static String KEY_LICENSE_REQUEST_UPDATE_AIRPLAY_LICENSE       = "/MPAPI/System/UpdateAirPlayLicense";

    /**
     * Dialog IDs (101 to 102), toast IDs (1001 to 1027) and notify IDs (2001 to 2002) lie in
     * ranges that don't overlap, so an ID's value alone shows which kind it is.
     */
    public final static int DIALOG_USB_PERMISSION       = 101;
    public final static int DIALOG_RECORD_PERMISSION    = 102;

    /**
     * Toast IDs run consecutively from 1001 to 1027 without gaps, so a new toast would take 1028.
     */
    public final static int TOAST_NO_SUPPORT_CALL_CHROME_DEVICE         = 1001;
    public final static int TOAST_NO_SUPPORT_CALL_IOS_PHONE_DEVICE      = 1002;
    public final static int TOAST_NO_SUPPORT_CALL_MIRRORCONTROL_DEVICE  = 1003;
    public final static int TOAST_CANT_PLAY_DLNA_BY_PIN_OPENED          = 1004;
    public final static int TOAST_CANT_PLAY_HDMI_BY_HDMI_PULLEDOUT      = 1005;
    public final static int TOAST_REFUSE_MIRROR_BY_PULL_PLAY            = 1006;
    public final static int TOAST_REFUSE_MIRROR_BY_SENDER_NOT_SUPPORT_PLAY_AUTH   = 1007;
    public final static int TOAST_REFUSE_MIRROR_BY_SENDER_CANCEL_PLAY_AUTH   = 1008;
    public final static int TOAST_REFUSE_MIRROR_BY_IS_FILE_SHARING      = 1009;
    public final static int TOAST_NO_SUPPORT_CALL_WEBCAST_DEVICE        = 1010;
    public final static int TOAST_MIRCTL_SNAPSHOT_ENABLE = 1011;
    public final static int TOAST_MIRCTL_SNAPSHOT_DISABLE = 1012;
    public final static int TOAST_MIRCTL_SPEAK_ENABLE = 1013;
    public final static int TOAST_MIRCTL_SPEAK_DISABLE = 1014;
    public final static int TOAST_MIRCTL_MODE_TOUCH = 1015;
    public final static int TOAST_MIRCTL_MODE_LOOK = 1016;
    public final static int TOAST_MIRCTL_MODE_CLOSE = 1017;
    public final static int TOAST_MIRCTL_PREVIEW = 1018;
    public final static int TOAST_MIRCTL_QUARTERS = 1019;

    public final static int TOAST_PLEASE_SENDER_UPGRADE = 1020;
    public static final int TOAST_UNSUPPORT_OPEN_UVC_ON_USB2_0 = 1021;
    public static final int TOAST_NO_INSTALL_PROCESS_DOC_APP = 1022;
    public final static int TOAST_TRANSCREEN_NOT_ACTIVATED              = 1023;
    public static final int TOAST_MIRCTL_SNAPSHOING_ = 1024;
    public final static int TOAST_MIRACAST_EXCEEDING_LIMIT         = 1025;
    
    public final static int TOAST_DEVICE_NO_SUPPORT_CONTROL             = 1026;
    public final static int TOAST_CURRENT_IP_CASTING             = 1027;

    /**
     * Start and stop notifications for mirror control take 2001 and 2002.
     */
    public final static int COMMON_NOTIFY_ID_START_MIRROR_CONTROL = 2001;
    public final static int COMMON_NOTIFY_ID_STOP_MIRROR_CONTROL  = 2002;
}
