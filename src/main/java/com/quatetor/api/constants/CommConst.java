/*
 * Holds the shared integer codes that tag device kinds, sender hardware models, play modes and
 * states, stop reasons, pull-play replies and UI actions, plus static predicates that sort a
 * device-type code into groups. Each predicate is a pure comparison on its int argument, and
 * several build on others: isPapaOrSoftDevice, isSupportRequestKeyFrameDevice and isFtSenderDevice
 * combine isPaPaDevice, isSoftDevice, isAndroidDevice and isiOSDevice, while
 * isSupportDisconnectDevice negates isPaPaDevice. Separate groups reuse the same small numbers, so
 * a code has meaning only together with the group it came from.
 */
package com.quatetor.api.constants;

public final class CommConst {
    /**
     * The IPv4 limited-broadcast address: a datagram sent to it reaches every host on the local
     * link but is not forwarded by routers.
     */
    public final static String BROADCAST_ADDRESS = "255.255.255.255";
    /**
     * Device-type codes run from 0 to 21 with no gaps or repeats; this is the int that every
     * is...Device predicate below takes.
     */
    public final static int DEVTYPE_ANDROID_PHONE = 0;
    public final static int DEVTYPE_PC_PAPA = 1;
    public final static int DEVTYPE_PC_SOFT = 2;
    public final static int DEVTYPE_MAC_PAPA = 3;
    public final static int DEVTYPE_MAC_SOFT = 4;
    public final static int DEVTYPE_AIRPLAY = 5;
    public final static int DEVTYPE_CHROME = 6;
    public final static int DEVTYPE_IOS_PHONE = 7;
    public final static int DEVTYPE_ANDROID_TV = 8;
    public final static int DEVTYPE_MZ_SDK = 9;
    public final static int DEVTYPE_DLNA = 10;
    public final static int DEVTYPE_HDMI_1302 = 11;
    public final static int DEVTYPE_LINUX = 12;
    public final static int DEVTYPE_TYPEC_1304 = 13;
    public final static int DEVTYPE_WEBCAST = 14;
    public final static int DEVTYPE_TYPEC_OTM = 15;
    public final static int DEVTYPE_4K_PAPA = 16;
    public final static int DEVTYPE_MIRACAST = 17;
    public final static int DEVTYPE_SOURCE = 18;
    public final static int DEVTYPE_4k_PAPA_1126 = 19;
    public final static int DEVTYPE_CHROME_EXT = 20;
    public final static int DEVTYPE_PAPERLESS_CLIENT = 21;

    /**
     * A plain model uses its four-digit number, e.g. 1304. An _HW variant appends a 0 (1304
     * becomes 13040), and a _BP variant appends a 1 (1307 becomes 13071). LX1215 is 12151, the
     * appended-1 form, and has no plain 1215 entry.
     */
    public final static int PAPA_UNKNOWN =       0;
    public final static int PAPA_YD1301 =        1301;
    public final static int PAPA_FT1302 =        1302;
    public final static int PAPA_FT1304 =        1304;
    public final static int PAPA_FT1304_HW =     13040;
    public final static int PAPA_FT1305 =        1305;
    public final static int PAPA_FT1305_HW =     13050;
    public final static int PAPA_FT1307 =        1307;
    public final static int PAPA_FT1307_BP =     13071;
    public final static int PAPA_FT1308 =        1308;
    public final static int PAPA_FT1308_BP =     13081;
    public final static int PAPA_FT1312 =        1312;
    public final static int PAPA_FT1312_BP =     13121;
    public final static int PAPA_LX1215 =        12151;
    public final static int PAPA_FT1216 =        1216;
    public final static int PAPA_FT1216_BP =     12161;
    public final static int PAPA_FT1205 =        1205;
    public final static int PAPA_FT1206 =        1206;
    public final static int PAPA_FT1209 =        1209;
    public final static int PAPA_FT1601 =        1601;
    public final static int PAPA_FT1602 =        1602;
    public final static int PAPA_FT1603 =        1603;

    /**
     * FUNC_ codes 0 to 3 and 11 share one numbering with the ZKSETTINGS_ codes 4 to 10 below, so
     * together they cover 0 to 11 without overlap.
     */
    public final static int FUNC_WIRELESS_SNAPSHOT     = 0;
    public final static int FUNC_WIRELESS_SPEAK        = 1;
    public final static int FUNC_MIRROR_PREVIEW        = 2;
    public final static int FUNC_ZKSETTINGS_VISIBLE    = 3;
    public final static int FUNC_ALL_LOOKMODE          = 11; 

    /**
     * Modes 1, 2, 4, 8 and 16 are single bits and can be ORed together, e.g. VIDEO | MIRROR_A =
     * 18. KICKOUT is 17 = 16 | 1, so a bitwise test for MIRROR_A or AUDIO also succeeds on it;
     * only an equality check tells it apart.
     */
    public final static int AIRFLY_PLAYMODE_NONE          = 0;
    public final static int AIRFLY_PLAYMODE_AUDIO         = 1;
    public final static int AIRFLY_PLAYMODE_VIDEO         = 2;
    public final static int AIRFLY_PLAYMODE_PHOTO         = 4;
    public final static int AIRFLY_PLAYMODE_MIRROR_V      = 8;
    public final static int AIRFLY_PLAYMODE_MIRROR_A      = 16;
    public final static int AIRFLY_PLAYMODE_KICKOUT       = 17;

    public final static int MIRACAST_PLAYMODE_NONE          = 0;
    public final static int MIRACAST_PLAYMODE_MIRROR        = 1;

    /**
     * DLNA modes 1 to 3 match PLAYMODE_VIDEO, _AUDIO and _PHOTO by value, but 0 is STOP here and
     * MIRROR in the PLAYMODE_ group, so a raw 0 can't be passed between the two groups.
     */
    public final static int DLNA_PLAYMODE_STOP            = 0;
    public final static int DLNA_PLAYMODE_VIDEO           = 1;
    public final static int DLNA_PLAYMODE_AUDIO           = 2;
    public final static int DLNA_PLAYMODE_PHOTO           = 3;

    public final static int CHROME_EXT_PLAYMODE_NONE      = 0;
    public final static int CHROME_EXT_PLAYMODE_MIRROR    = 1;

    public final static int PLAYMODE_MIRROR        = 0;
    public final static int PLAYMODE_VIDEO         = 1;
    public final static int PLAYMODE_AUDIO         = 2;
    public final static int PLAYMODE_PHOTO         = 3;
    public final static int PLAYMODE_DOCUMENT      = 4;
    public final static int PLAYMODE_CAMERA        = 5;

    /**
     * These are two separate stop codes: PLAYSTATUS_STOPED is 0, while PLAYMOVIE_STOPED below is
     * 2, where 0 means paused.
     */
    public final static int PLAYSTATUS_STOPED      = 0;
    public final static int PLAYSTATUS_PLAYED      = 1;

    public final static int PLAYMOVIE_PAUSED       = 0;
    public final static int PLAYMOVIE_RESUMED      = 1;
    public final static int PLAYMOVIE_STOPED       = 2;

    /**
     * All five timeouts are 5, but each is its own constant, so changing one leaves the others as
     * they are.
     */
    public final static int TIMEOUT_AIRPLAY_MODESET    = 5;
    public final static int TIMEOUT_DLNA_MODESET    = 5;
    public final static int TIMEOUT_CHROME_EXT_MODESET    = 5;
    public final static int TIMEOUT_MIRACAST_MODESET = 5;
    public final static int TIMEOUT_ONPLAY_SURFACE     = 5;

    /**
     * Stop reasons form one consecutive range from 0 to 6.
     */
    public final static int STOPED_BY_SENDER_ACTIVE          = 0;
    public final static int STOPED_BY_PRIOR_ON_THIS_WINDOW   = 1;
    public final static int STOPED_BY_KICKOUT_ON_OTHER_WINDOW= 2;
    public final static int STOPED_BY_SAMEIP_OTHER_CASTER    = 3;
    public final static int STOPED_BY_RECVER_ACTIVE          = 4;
    public final static int STOPED_BY_SDK_ACTIVE             = 5;
    public final static int STOPED_BY_PRIOR_FAILED           = 6;

    /**
     * Pull-play replies and auth steps share one range, 0 to 9. RESPONSE_SENDLER_PLAY_AUTH_WAIT
     * lacks the PULLPLAY_ prefix but takes 6 in the same sequence, so a new entry would need 10.
     */
    public final static int PULLPLAY_OK          = 0;
    public final static int PULLPLAY_WAIT        = 1;
    public final static int PULLPLAY_REFUSED     = 2;
    public final static int PULLPLAY_CANCEL      = 3;
    public final static int PULLPLAY_TIMEOUT     = 4;
    public final static int PULLPLAY_NOTIFY_BALL_STATUS   = 5;
    public final static int RESPONSE_SENDLER_PLAY_AUTH_WAIT = 6;
    public final static int PULLPLAY_AUTHREQUST  = 7;
    public final static int PULLPLAY_AUTHREQUST_TYPE  = 8;
    public final static int PULLPLAY_AUTH_RECEIVER_STATUS  = 9;

    /**
     * Source types are ordered differently from device types: SRCTYPE_AIRPLAY is 1 but
     * DEVTYPE_AIRPLAY is 5, and SRCTYPE_MIRACAST is 5 while DEVTYPE_MIRACAST is 17.
     */
    public final static int SRCTYPE_CAST         = 0;
    public final static int SRCTYPE_AIRPLAY      = 1;
    public final static int SRCTYPE_DLNA         = 2;
    public final static int SRCTYPE_WEBCAST      = 3;
    public final static int SRCTYPE_OTM          = 4;
    public final static int SRCTYPE_MIRACAST     = 5;
    public final static int SRCTYPE_SOURCE       = 6;
    public final static int SRCTYPE_CHROMEXT     = 7;

    /**
     * -1 marks an unknown player, and known players start at 0.
     */
    public final static int MEDIAPLAYER_UNKNOWN  = -1;
    public final static int MEDIAPLAYER_FTMEDIA  = 0;
    public final static int MEDIAPLAYER_IJKPLAYER= 1;
    public final static int MEDIAPLAYER_WEBCAST  = 2;

    /**
     * This group likewise keeps -1 for unknown and uses 0 to 3 for the known kinds.
     */
    public final static int DRTYPE_UNKNOWN       = -1;
    public final static int DRTYPE_HARDHARD      = 0;
    public final static int DRTYPE_HARDSOFT      = 1;
    public final static int DRTYPE_SOFTSOFT      = 2;
    public final static int DRTYPE_WEBCAST       = 3;

    public final static int ARSType_1504         = 0;
    public final static int ARSType_1704         = 1;

    public final static int MIRCTL_TYPE_TOUCH            = 0;
    public final static int MIRCTL_TYPE_LOOK             = 1;

    public final static int MIRCTL_FORMAT_BITMAP         = 0;
    public final static int MIRCTL_FORMAT_H264           = 1;

    public final static int MIRCTL_STATE_ENABLE          = 0;
    public final static int MIRCTL_STATE_USING           = 1;
    public final static int MIRCTL_STATE_DISABLE         = 2;
    
    public final static int BALL_ACTION_HIDE         = 0;
    public final static int BALL_ACTION_SHOW         = 1;
    public final static int BALL_ACTION_MIN          = 2;
    public final static int BALL_ACTION_REFRESH      = 3;
    public final static int BALL_ACTION_MIN_DELAY    = 4;
    public final static int BALL_ACTION_REFRESH_ALL  = 5;

    /**
     * Item states are two bits: value 2 marks show and value 1 marks on. So 3 = 2 | 1 is show_on,
     * and 1 alone is hide_on.
     */
    public final static int zksettings_item_hide_off = 0;
    public final static int zksettings_item_hide_on = 1;
    public final static int zksettings_item_show_off = 2;
    public final static int zksettings_item_show_on = 3;

    public final static int ZKSETTINGS_PIC_FULL = 4;
    public final static int ZKSETTINGS_PPT_ICON = 5;
    public final static int ZKSETTINGS_YOUTUBE = 6;
    public final static int ZKSETTINGS_MASTER_PAPA = 7;
    public final static int ZKSETTINGS_PIC_VERTICAL = 8;
    public final static int ZKSETTINGS_RECVERSETTINGS_VISIBLE = 9;
    public final static int ZKSETTINGS_SHOW_MASTER_BALL = 10;

    /**
     * Written in hex: STOP and PLAY are 0 and 1, and the preview and recording events are 11 to 14
     * (0x0b to 0x0e).
     */
    public final static int CAMERA_EVENT_STOP = 0x0000;
    public final static int CAMERA_EVENT_PLAY = 0x0001;
    public final static int CAMERA_EVENT_OPEN_PREVIEW = 0x000b;
    public final static int CAMERA_EVENT_CLOSE_PREVIEW = 0x000c;
    public final static int CAMERA_EVENT_RECORDING = 0x000d;
    public final static int CAMERA_EVENT_UNRECORD = 0x000e;

    /**
     * True for six codes: 1, 3, 11, 13, 16 and 19. The two codes that satisfy is4kPaPaDevice are a
     * subset of these.
     */
    public static boolean isPaPaDevice(int type) {
        return type == DEVTYPE_PC_PAPA || type == DEVTYPE_MAC_PAPA ||
                type == DEVTYPE_HDMI_1302 || type == DEVTYPE_TYPEC_1304 || type == DEVTYPE_4K_PAPA || type == DEVTYPE_4k_PAPA_1126;
    }
    
    /**
     * True only for 2, 4 and 12.
     */
    public static boolean isSoftDevice(int type) {
        return type == DEVTYPE_PC_SOFT || type == DEVTYPE_MAC_SOFT || type == DEVTYPE_LINUX;
    }
    
    public static boolean isPapaOrSoftDevice(int type) {
        return isPaPaDevice(type) || isSoftDevice(type);
    }
    
    /**
     * True only for 0 and 8; iOS (7) is tested separately by isiOSDevice.
     */
    public static boolean isAndroidDevice(int type) {
        return type == DEVTYPE_ANDROID_PHONE || type == DEVTYPE_ANDROID_TV;
    }
    
    public static boolean isiOSDevice(int type){
       return type==DEVTYPE_IOS_PHONE;
    }
    
    /**
     * True only for codes 1 and 2; the Mac codes 3 and 4 return false.
     */
    public static boolean isSuportCaptureMouseDevice(int type) {
        return type == DEVTYPE_PC_PAPA || type == DEVTYPE_PC_SOFT;
    }
    
    /**
     * Returns true for every code outside the isPaPaDevice set except 14 and 18, including values
     * outside 0 to 21. For example, 99 gives true, while 16 and 14 give false.
     */
    public static boolean isSupportDisconnectDevice(int type) {
        return !isPaPaDevice(type) && type != DEVTYPE_WEBCAST && type != DEVTYPE_SOURCE;
    }
    
    /**
     * Same set as isAndroidDevice or isiOSDevice, written out as three comparisons: 0, 8 and 7.
     */
    public static boolean isSupportHostDevice(int type) {
        return type == DEVTYPE_ANDROID_PHONE || type == DEVTYPE_ANDROID_TV || type == DEVTYPE_IOS_PHONE;
    }
    
    /**
     * Union of the PaPa, soft and Android groups; unlike isFtSenderDevice, it leaves out iOS (7).
     */
    public static boolean isSupportRequestKeyFrameDevice(int type) {
        return isPaPaDevice(type) || isSoftDevice(type) || isAndroidDevice(type);
    }

    /**
     * Adds iOS to the key-frame set. Codes such as 5, 14 or 21 still give false.
     */
    public static boolean isFtSenderDevice(int type) {
        return isPapaOrSoftDevice(type) || isAndroidDevice(type) || isiOSDevice(type);
    }

    /**
     * True for codes 16 and 19, both of which also satisfy isPaPaDevice.
     */
    public static boolean is4kPaPaDevice(int type) {
        return type == DEVTYPE_4K_PAPA || type == DEVTYPE_4k_PAPA_1126;
    }
}
