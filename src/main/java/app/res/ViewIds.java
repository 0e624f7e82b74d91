/*
 * Holds a flat table of named int identifiers for views, kept as public static final fields on a
 * final class with no instance state and no methods. Callers read a field by name and get its
 * fixed int. Nothing in the class looks values up, checks them or changes them. Most fields get
 * their value in their declaration and are compile-time constants. The rest are blank finals that
 * the static initializer fills in when the class is first initialized, so those few are read at
 * run time instead of being copied into the calling code.
 */
package app.res;

/** Provides caller with IDs of individual view objects.
 */
public final class ViewIds {

  /**
   * One declaration lists every field, and its order is not the order of the values: normal
   * (2131362405) sits after screen (2131362677). So never derive one id from a neighbour by adding
   * or subtracting. Each field given a literal here is a constant variable, so the compiler copies
   * its value into every class that reads it. A changed number reaches a caller only once that
   * caller is recompiled. Where a field sits does not decide how it is set: iv_zk_preview and
   * tv_min in the later run carry literals, while image_ctl_layout and image_view in the earlier
   * run are blank.
   */
  public static final int
    accessibility_action_clickable_span = 2131361799,
    accessibility_custom_action_0 = 2131361800,
    accessibility_custom_action_1 = 2131361801,
    accessibility_custom_action_10 = 2131361802,
    accessibility_custom_action_11 = 2131361803,
    accessibility_custom_action_12 = 2131361804,
    accessibility_custom_action_13 = 2131361805,
    accessibility_custom_action_14 = 2131361806,
    accessibility_custom_action_15 = 2131361807,
    accessibility_custom_action_16 = 2131361808,
    accessibility_custom_action_17 = 2131361809,
    accessibility_custom_action_18 = 2131361810,
    accessibility_custom_action_19 = 2131361811,
    accessibility_custom_action_2 = 2131361812,
    accessibility_custom_action_20 = 2131361813,
    accessibility_custom_action_21 = 2131361814,
    accessibility_custom_action_22 = 2131361815,
    accessibility_custom_action_23 = 2131361816,
    accessibility_custom_action_24 = 2131361817,
    accessibility_custom_action_25 = 2131361818,
    accessibility_custom_action_26 = 2131361819,
    accessibility_custom_action_27 = 2131361820,
    accessibility_custom_action_28 = 2131361821,
    accessibility_custom_action_29 = 2131361822,
    accessibility_custom_action_3 = 2131361823,
    accessibility_custom_action_30 = 2131361824,
    accessibility_custom_action_31 = 2131361825,
    accessibility_custom_action_4 = 2131361826,
    accessibility_custom_action_5 = 2131361827,
    accessibility_custom_action_6 = 2131361828,
    accessibility_custom_action_7 = 2131361829,
    accessibility_custom_action_8 = 2131361830,
    accessibility_custom_action_9 = 2131361831,
    action0 = 2131361832,
    action_bar = 2131361833,
    action_bar_activity_content = 2131361834,
    action_bar_container = 2131361835,
    action_bar_root = 2131361836,
    action_bar_spinner = 2131361837,
    action_bar_subtitle = 2131361838,
    action_bar_title = 2131361839,
    action_container = 2131361840,
    action_context_bar = 2131361841,
    action_divider = 2131361842,
    action_image = 2131361843,
    action_menu_divider = 2131361844,
    action_menu_presenter = 2131361845,
    action_mode_bar = 2131361846,
    action_mode_bar_stub = 2131361847,
    action_mode_close_button = 2131361848,
    action_recent = 2131361849,
    action_sample = 2131361850,
    action_settings = 2131361851,
    action_show_info = 2131361852,
    action_show_tracks = 2131361853,
    action_text = 2131361854,
    action_toggle_player = 2131361855,
    action_toggle_ratio = 2131361856,
    action_toggle_render = 2131361857,
    actions = 2131361858,
    activity_chooser_view_content = 2131361860,
    add = 2131361861,
    alertTitle = 2131361862,
    always = 2131361864,
    async = 2131361871,
    blocking = 2131361878,
    body = 2131361879,
    bottom = 2131361881,
    buttonPanel = 2131361961,
    cancel_action = 2131361973,
    center = 2131361983,
    checkbox = 2131361987,

    checked = 2131361988,
    chronometer = 2131361989,
    content = 2131362009,
    contentPanel = 2131362010,
    custom = 2131362012,
    customPanel = 2131362013,
    decor_content_parent = 2131362015,
    default_activity_button = 2131362016,
    dialog_button = 2131362025,
    dialog_title = 2131362029,
    drawer_layout = 2131362038,
    edit_query = 2131362039,
    end = 2131362040,
    end_padder = 2131362041,

    exo_ad_overlay = 2131362049,
    exo_artwork = 2131362050,
    exo_audio_track = 2131362051,
    exo_basic_controls = 2131362052,
    exo_bottom_bar = 2131362053,
    exo_buffering = 2131362054,
    exo_center_controls = 2131362055,
    exo_check = 2131362056,
    exo_content_frame = 2131362057,
    exo_controller = 2131362058,
    exo_controller_placeholder = 2131362059,
    exo_controls_background = 2131362060,
    exo_duration = 2131362061,
    exo_error_message = 2131362062,
    exo_extra_controls = 2131362063,
    exo_extra_controls_scroll_view = 2131362064,
    exo_ffwd = 2131362065,
    exo_ffwd_with_amount = 2131362066,
    exo_fullscreen = 2131362067,
    exo_icon = 2131362068,
    exo_main_text = 2131362069,
    exo_minimal_controls = 2131362070,
    exo_minimal_fullscreen = 2131362071,
    exo_next = 2131362072,
    exo_overflow_hide = 2131362073,
    exo_overflow_show = 2131362074,
    exo_overlay = 2131362075,
    exo_pause = 2131362076,
    exo_play = 2131362077,
    exo_play_pause = 2131362078,
    exo_playback_speed = 2131362079,
    exo_position = 2131362080,
    exo_prev = 2131362081,
    exo_progress = 2131362082,
    exo_progress_placeholder = 2131362083,
    exo_repeat_toggle = 2131362084,
    exo_rew = 2131362085,
    exo_rew_with_amount = 2131362086,
    exo_settings = 2131362087,
    exo_settings_listview = 2131362088,
    exo_shuffle = 2131362089,
    exo_shutter = 2131362090,
    exo_sub_text = 2131362091,
    exo_subtitle = 2131362092,
    exo_subtitles = 2131362093,
    exo_text = 2131362094,
    exo_time = 2131362095,
    exo_track_selection_view = 2131362096,
    exo_vr = 2131362097,
    expand_activities_button = 2131362098,
    expanded_menu = 2131362099,
    file_list_view = 2131362100,
    fill = 2131362101,
    fit = 2131362105,
    fixed_height = 2131362107,
    fixed_width = 2131362108,

    forever = 2131362113,
    group_divider = 2131362121,
    home = 2131362123,
    hud_view = 2131362130,
    icon = 2131362135,
    icon_frame = 2131362136,
    icon_group = 2131362137,
    image = 2131362139,
    image_ctl_layout,
    image_view,
    info = 2131362156,
    italic = 2131362163,
    item_touch_helper_previous_elevation = 2131362164,
    left = 2131362241,
    line1 = 2131362244,
    line3 = 2131362262,
    line_zk_bottom_5 = 2131362298,
    listMode = 2131362299,
    list_item = 2131362301,
    media_actions = 2131362387,
    media_controller_compat_view_tag = 2131362388,
    message = 2131362389,
    multiply = 2131362394,
    name = 2131362395,
    never = 2131362397,
    none = 2131362404,
    notification_background = 2131362406,
    notification_main_column = 2131362407,
    notification_main_column_container = 2131362408,
    null_view = 2131362411,
    off = 2131362417,
    on = 2131362418,
    p_dialog_btn_cancel = 2131362421,
    p_dialog_msg = 2131362422,
    parentPanel = 2131362427,
    path_view = 2131362429,
    progress_circular = 2131362461,
    progress_horizontal = 2131362462,
    radio = 2131362464,
    recycler_view = 2131362511,
    render_view = 2131362512,
    right = 2131362530,
    right_drawer = 2131362531,
    right_icon = 2131362532,
    right_side = 2131362533,
    rl_floatview_bottom2 = 2131362539,
    screen = 2131362677,
    normal = 2131362405,
    scrollIndicatorDown = 2131362689,
    scrollIndicatorUp = 2131362690,
    scrollView = 2131362691,
    search_badge = 2131362693,
    search_bar = 2131362694,
    search_button = 2131362695,
    search_close_btn = 2131362696,
    search_edit_frame = 2131362697,
    search_go_btn = 2131362698,
    search_mag_icon = 2131362699,
    search_plate = 2131362700,
    search_src_text = 2131362701,
    search_voice_btn = 2131362702,
    seekbar = 2131362709,
    seekbar_value = 2131362710,
    select_dialog_listview = 2131362712,
    shortcut = 2131362715,
    spacer = 2131362739,
    spinner = 2131362741,
    split_action_bar = 2131362745,
    src_atop = 2131362748,
    start = 2131362752,
    status_bar_latest_event_content = 2131362753,
    submenuarrow = 2131362756,
    submit_area = 2131362757,
    src_in = 2131362749,
    src_over = 2131362750,
    surface_view = 2131362769,
    switchWidget = 2131362778,
    swv_snapshot = 2131362783,
    swv_speak = 2131362784,
    tabMode = 2131362786,
    tag_accessibility_actions = 2131362788,
    tag_accessibility_clickable_spans = 2131362789,
    tag_accessibility_heading = 2131362790,
    tag_accessibility_pane_title = 2131362791,
    tag_on_apply_window_listener = 2131362792,
    tag_on_receive_content_listener = 2131362793,
    tag_on_receive_content_mime_types = 2131362794,
    tag_screen_reader_focusable = 2131362795,
    tag_state_description = 2131362796,
    tag_transition_group = 2131362797,
    tag_unhandled_key_event_manager = 2131362798,
    tag_unhandled_key_listeners = 2131362799,
    tag_window_insets_animation_callback = 2131362800,
    table = 2131362787,
    text = 2131362802,
    text2 = 2131362804,
    textSpacerNoButtons = 2131362805,
    textSpacerNoTitle = 2131362806,
    texture_view = 2131362814,
    time = 2131362815,
    title = 2131362817,
    titleDividerNoCustom = 2131362818,
    title_template = 2131362821,
    toast_text_view = 2131362824,
    toolbar = 2131362825,
    top = 2131362826,
    topPanel = 2131362827,
    track_list_view = 2131362831,
    unchecked = 2131363031,
    uniform = 2131363032,
    up = 2131363034,
    value = 2131363039,

    when_playing = 2131363058,
    spherical_gl_surface_view = 2131362740,
    video_decoder_gl_surface_view = 2131363043,
    video_view = 2131363044,
    view_tree_lifecycle_owner = 2131363054,
    wrap_content = 2131363062,
    zoom = 2131363064,

    // Fields without an initializer here are assigned in the static block below.
    btn_allow,
    btn_dev_number,
    btn_refused,
    floatview_stroke_bg,
    img_connect,
    img_host,
    img_lock,
    img_look,
    img_min,
    iv_zk_bottom1,
    iv_zk_bottom2,
    iv_zk_bottom3,
    iv_zk_bottom4,
    iv_zk_preview = 2131362221,
    line_divider,
    line_zk_bottom_1,
    line_zk_bottom_2,
    line_zk_bottom_3,
    line_zk_bottom_4,
    ll_img_connect,
    ll_img_host,
    ll_img_lock,
    ll_img_look,
    ll_root,
    ll_zk_preview,
    ll_zk_touch,
    ll_zk_wireless_snapshot,
    ll_zk_wireless_speak,
    llayout_zk_speaking,
    panel_view,
    pb_loading,
    permission_item_msg,
    permission_listview,
    photo_image_big,
    photo_image_close,
    photo_image_small,
    play_auth_btn_divider_view,
    rl_floatview_bottom,
    rl_floatview_up,
    rl_img_min,
    root,
    rv_floatview,
    sub_text,
    touch_image_view,
    tv_client_name,
    tv_code,
    tv_min = 2131362928,
    tv_wireless_central_control,
    tv_wirless_speaking,
    tv_zk_host = 2131363024,
    tv_zk_lock = 2131363025,
    tv_zk_wireless_preview = 2131363026,
    tv_zk_wireless_snapshot = 2131363027,
    tv_zk_wireless_speak = 2131363028;

  static {
    // Java requires each blank final static field to be assigned exactly once before this block
    // ends. Dropping one of these lines, or assigning a field that already has an initializer
    // above, stops the class from compiling. These fields are not constant variables, so they
    // cannot serve as switch case labels. A caller also reads them from this class at run time,
    // and the first such read triggers class initialization, which runs this block.
    btn_allow = 2131361885;
    btn_dev_number = 2131361904;
    btn_refused = 2131361936;
    floatview_stroke_bg = 2131362112;
    // image_ctl_layout and image_view are declared among the initialized fields above but left
    // blank there, so they are set here. Their values 2131362140 and 2131362141 follow directly on
    // image, which is initialized to 2131362139.
    image_ctl_layout = 2131362140;
    image_view = 2131362141;
    img_connect = 2131362143;
    img_host = 2131362144;
    img_lock = 2131362146;
    img_look = 2131362147;
    img_min = 2131362151;
    // The four iv_zk_bottom ids run from 2131362217 to 2131362220. iv_zk_preview, set in its
    // declaration, continues the same run at 2131362221.
    iv_zk_bottom1 = 2131362217;
    iv_zk_bottom2 = 2131362218;
    iv_zk_bottom3 = 2131362219;
    iv_zk_bottom4 = 2131362220;
    line_divider = 2131362284;
    // line_zk_bottom_1 to line_zk_bottom_4 take 2131362294 to 2131362297. line_zk_bottom_5 is set
    // in its declaration to the next value, 2131362298, so all five must be read together when one
    // is renumbered.
    line_zk_bottom_1 = 2131362294;
    line_zk_bottom_2 = 2131362295;
    line_zk_bottom_3 = 2131362296;
    line_zk_bottom_4 = 2131362297;
    // The four ll_img ids, 2131362326 to 2131362329, pair by suffix with the img ids set just
    // above (connect, host, lock, look). They are still separate numbers, so a lookup by one does
    // not find the other.
    ll_img_connect = 2131362326;
    ll_img_host = 2131362327;
    ll_img_lock = 2131362328;
    ll_img_look = 2131362329;
    ll_root = 2131362343;
    ll_zk_preview = 2131362375;
    ll_zk_touch = 2131362376;
    ll_zk_wireless_snapshot = 2131362377;
    ll_zk_wireless_speak = 2131362378;
    llayout_zk_speaking = 2131362379;
    panel_view = 2131362424;
    pb_loading = 2131362431;
    // permission_item_msg and permission_listview are consecutive at 2131362437 and 2131362438.
    // The three photo_image ids then follow without a gap, from 2131362439 to 2131362441.
    permission_item_msg = 2131362437;
    permission_listview = 2131362438;
    photo_image_big = 2131362439;
    photo_image_close = 2131362440;
    photo_image_small = 2131362441;
    play_auth_btn_divider_view = 2131362450;
    // rl_floatview_bottom (2131362538) and rl_floatview_up (2131362540) bracket
    // rl_floatview_bottom2, which is initialized above to 2131362539. The three names are
    // therefore spread across the declaration and this block.
    rl_floatview_bottom = 2131362538;
    rl_floatview_up = 2131362540;
    rl_img_min = 2131362542;
    root = 2131362655;
    rv_floatview = 2131362663;
    sub_text = 2131362755;
    touch_image_view = 2131362829;
    tv_client_name = 2131362897;
    tv_code = 2131362898;
    // tv_wireless_central_control and tv_wirless_speaking take 2131363022 and 2131363023. These
    // sit just below tv_zk_host at 2131363024, which, like the other tv_zk fields, keeps its
    // literal in the declaration and is a compile-time constant.
    tv_wireless_central_control = 2131363022;
    tv_wirless_speaking = 2131363023;
  }
}
