/*
 * Gathers the string keys under which settings and device state are stored. Some are plain
 * stored-setting keys, and some are persist.-prefixed names in the system-property form. Some are
 * final, and others are plain static fields that can be reassigned.
 */
package com.quatetor.api.constants;

public final class SpKey {
    public final static String SPKEY_SUPPORT_PLAY_AUTH   ="support_play_auth";
    public final static String SPKEY_DISABLE_CAST="disable_cast";

    /** 记录初始化sdk的索引值 */
    public static String SPKEY_SDK_INIT_INDEX= "sdk_init_index";
    /**
     * Like SPKEY_SDK_INIT_INDEX above, these keys are not final, so an assignment anywhere changes
     * the key that every later reader uses.
     */
    public static String SPKEY_PAPA_CUSTOM_FUNCTION_TYPE="papa_custom_function_type";
    public static String SPKEY_BYOM_SOURCE_TYPE="byom_source_type";

    /**
     * Names beginning with persist. are system-property keys. Of these, PERSIST_MAC4_ADDR and
     * PERSIST_MIRACAST_CAST are reassignable, while the two papa keys are final.
     */
    public static String PERSIST_MAC4_ADDR="persist.sys.oemsn_mac_addr";
    public static String PERSIST_MIRACAST_CAST="persist.miracast.cast";
    public static final  String PERSIST_PAPA_MASTER_ID="persist.sys.papa.master.id";
    public static final  String PERSIST_PAPA_UUID="persist.sys.papa.uu.id";
    /**
     * Registration and device code keys, which are also non-final.
     */
    public static String KEY_GOOGLECAST_REG_CODE="googlecast_reg_code";
    public static String KEY_GOOGLECAST_DEV_CODE="googlecast_dev_code";
    public final static String PAIR_PAPA_INSERT_COUNT = "pair_papa_insert_count";

    public static String TARGET_CAMERA2_ID = "target_camera2_id";

    /** uvccamera */
    public static String UVCCAMERA_PID = "uvccamera_pid";
    public static String UVCCAMERA_VID = "uvccamera_vid";
    public static String UVCCAMERA_FIRST = "uvccamera_first";

    /**
     * The WZH_ and ZK_ all-look-mode keys are separate strings, so each stores its own value.
     */
    public final static String WZH_ALL_LOOK_MODE = "wzh_all_look_mode";
    public final static String ZK_ALL_LOOK_MODE = "zk_all_look_mode";
    public final static String ZK_WIRELESS_SNAPSHOT = "zk_wireless_snapshot";
    public final static String ZK_WIRELESS_SPEAK = "zk_wireless_speak";
    public final static String ZK_MIRROR_PREVIEW = "zk_mirror_preview";
    public final static String ZK_SETTINGS_VISIBLE = "zk_settings_visible";
    public final static String ZK_MIR_CTRL_STATE = "zk_mir_ctrl_state";

    /**
     * The small ball's position (x and y) and its visibility are kept under three separate keys.
     */
    public final static String ZK_SMALLBALL_X = "zk_smallball_x";
    public final static String ZK_SMALLBALL_Y = "zk_smallball_y";
    public final static String ZK_SMALLBALL_SHOW = "zk_smallball_show";

    public final static String ZKSZ_PPT_ICON_SHOW_ITEM = "zksz_ppt_icon_show_item";
    public final static String ZKSZ_MASTER_CAST_DEVICE_ITEM = "zksz_master_cast_device_item";
    public final static String ZKSZ_LANDSCAPE_MAX_ITEM = "zksz_landscape_max_item";
    public final static String ZKSZ_SCREEN_PORTRAIT_ITEM = "zksz_screen_portrait_item";

    public final static String COMMERCIAL_ACTIVATE_INFO = "ft_commercial_activate_info";

    // 系统属性
    public final static String PERSIST_SCREEN_ACTIVATE_STATUS = "persist.sys.activate_status";
    public final static String PERSIST_SOFT_TTT = "persist.sys.soft.ttt";
    public final static String PERSIST_SOFT_TRT = "persist.sys.soft.trt";
    public final static String  PERSIST_PAPERLESS_ON_STATE   = "persist.sys.paperless_on_state";
    public final static String  PERSIST_PAPERLESS_LOCK_STATE = "persist.sys.lock_state";
    public final static String  PERSIST_PAPERLESS_NUM        = "persist.sys.paperless_num";
    public final static String  PERSIST_PAPERLESS_GID        = "persist.sys.paperless_gid";
    public final static String  PRESENTER_INFO        = "presenter_info";
    /**
     * This property name differs from PERSIST_MAC4_ADDR (sn_mac_addr versus oemsn_mac_addr), so
     * the two store separate values.
     */
    public final static String  PERSIST_TFF_SN_MAC_ADDR = "persist.sys.sn_mac_addr";

    /**
     * Despite its sp_persist prefix, the value lacks the persist. dot form that the
     * system-property names above use.
     */
    public final static String  SP_PAPERLESS_LOCK_DEVICES        = "sp_persist_lock_devices";
}
