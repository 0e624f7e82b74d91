/*
 * Holds the integer identifiers of string resources as static final int fields; the class declares
 * no methods and no instance state. Each field has a literal initializer, which makes it a
 * compile-time constant: Java copies the number into each class that uses it and allows it in
 * switch case labels, so a changed value reaches those classes only when they are recompiled. The
 * values range from 2131886080 to 2131886872 and rise with the character order of the names,
 * uppercase before lowercase and the underscore before letters, though the fields are declared in
 * groups rather than in that order.
 */
package app.res;

/**
 * string资源
 **/
@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "unused"})
public final class StringRes {
    // N_A holds 2131886080, the smallest value in the class; the next one used is 2131886090, so
    // no constant here takes 2131886081 through 2131886089.
    public static final int N_A = 2131886080;
    // The six TrackType_ constants run without gaps from 2131886090 to 2131886095 in the order of
    // their suffixes (audio, metadata, subtitle, timedtext, unknown, video), which is also the
    // order they are declared in.
    public static final int TrackType_audio = 2131886090;
    public static final int TrackType_metadata = 2131886091;
    public static final int TrackType_subtitle = 2131886092;
    public static final int TrackType_timedtext = 2131886093;
    public static final int TrackType_unknown = 2131886094;
    public static final int TrackType_video = 2131886095;
    // The lines from app_name to wait_device_mirror are not in numeric order: disable is
    // 2131886260, while device_playing, declared after enable, is 2131886259 because device sorts
    // before disable. Each of these values fills a slot in a run declared elsewhere, as
    // play_auth_request_tip below shows.
    public static final int app_name = 2131886177;
    public static final int disable = 2131886260;
    public static final int enable = 2131886266;
    public static final int device_playing = 2131886259;
    public static final int screen_locked_hint = 2131886591;
    public static final int usb_pull_out = 2131886823;
    // play_auth_request_tip, 2131886499, is the value missing between play_auth_remote_control at
    // 2131886498 and play_auth_request_tip_camera at 2131886500; a name that is a prefix of
    // another takes the lower value, so it precedes every play_auth_request_tip_ name with a
    // suffix.
    public static final int play_auth_request_tip = 2131886499;
    public static final int remote_view_tips = 2131886577;
    public static final int wait_device_mirror = 2131886839;
    // The sixteen VideoView_ constants take 2131886096 to 2131886111 with no gaps; uppercase
    // letters sort before lowercase, so VideoView_player_IjkMediaPlayer (2131886107) comes before
    // VideoView_player_none (2131886108).
    public static final int VideoView_ar_16_9_fit_parent = 2131886096;
    public static final int VideoView_ar_4_3_fit_parent = 2131886097;
    public static final int VideoView_ar_aspect_fill_parent = 2131886098;
    public static final int VideoView_ar_aspect_fit_parent = 2131886099;
    public static final int VideoView_ar_aspect_wrap_content = 2131886100;
    public static final int VideoView_ar_match_parent = 2131886101;
    public static final int VideoView_error_button = 2131886102;
    public static final int VideoView_error_text_invalid_progressive_playback = 2131886103;
    public static final int VideoView_error_text_unknown = 2131886104;
    public static final int VideoView_player_AndroidMediaPlayer = 2131886105;
    public static final int VideoView_player_IjkExoMediaPlayer = 2131886106;
    public static final int VideoView_player_IjkMediaPlayer = 2131886107;
    public static final int VideoView_player_none = 2131886108;
    public static final int VideoView_render_none = 2131886109;
    public static final int VideoView_render_surface_view = 2131886110;
    public static final int VideoView_render_texture_view = 2131886111;
    // The 27 abc_ constants fill 2131886113 to 2131886139 without gaps; an underscore sorts before
    // letters, so abc_activity_chooser_view_see_all (2131886117) precedes
    // abc_activitychooserview_choose_application (2131886118).
    public static final int abc_action_bar_home_description = 2131886113;
    public static final int abc_action_bar_up_description = 2131886114;
    public static final int abc_action_menu_overflow_description = 2131886115;
    public static final int abc_action_mode_done = 2131886116;
    public static final int abc_activity_chooser_view_see_all = 2131886117;
    public static final int abc_activitychooserview_choose_application = 2131886118;
    public static final int abc_capital_off = 2131886119;
    public static final int abc_capital_on = 2131886120;
    public static final int abc_menu_alt_shortcut_label = 2131886121;
    public static final int abc_menu_ctrl_shortcut_label = 2131886122;
    public static final int abc_menu_delete_shortcut_label = 2131886123;
    public static final int abc_menu_enter_shortcut_label = 2131886124;
    public static final int abc_menu_function_shortcut_label = 2131886125;
    public static final int abc_menu_meta_shortcut_label = 2131886126;
    public static final int abc_menu_shift_shortcut_label = 2131886127;
    public static final int abc_menu_space_shortcut_label = 2131886128;
    public static final int abc_menu_sym_shortcut_label = 2131886129;
    public static final int abc_prepend_shortcut_label = 2131886130;
    public static final int abc_search_hint = 2131886131;
    public static final int abc_searchview_description_clear = 2131886132;
    public static final int abc_searchview_description_query = 2131886133;
    public static final int abc_searchview_description_search = 2131886134;
    public static final int abc_searchview_description_submit = 2131886135;
    public static final int abc_searchview_description_voice = 2131886136;
    public static final int abc_shareactionprovider_share_with = 2131886137;
    public static final int abc_shareactionprovider_share_with_application = 2131886138;
    public static final int abc_toolbar_collapse_description = 2131886139;
    // a_cache, 2131886112, sits between the last VideoView_ value and the first abc_ value because
    // a_ sorts before abc_; v_cache and vdec, declared here, continue after v7_preference_on
    // (2131886832) with 2131886833 and 2131886834.
    public static final int a_cache = 2131886112;
    public static final int v_cache = 2131886833;
    public static final int vdec = 2131886834;
    // bit_rate through connect_status_on are in rising order but with gaps, for example 2131886201
    // to 2131886249 between bit_rate and close.
    public static final int bit_rate = 2131886201;
    public static final int close = 2131886249;
    public static final int connect_status_off = 2131886253;
    public static final int connect_status_on = 2131886254;
    public static final int exit = 2131886270;
    // From exit (2131886270) through expand_button_title (2131886324) every value is taken: the 53
    // exo_ constants on the lines below hold 2131886271 to 2131886323, in the groups controls,
    // download, item list and track.
    public static final int exo_controls_cc_disabled_description = 2131886271;
    public static final int exo_controls_cc_enabled_description = 2131886272;
    public static final int exo_controls_custom_playback_speed = 2131886273;
    public static final int exo_controls_fastforward_description = 2131886274;
    public static final int exo_controls_fullscreen_enter_description = 2131886275;
    public static final int exo_controls_fullscreen_exit_description = 2131886276;
    public static final int exo_controls_hide = 2131886277;
    public static final int exo_controls_next_description = 2131886278;
    public static final int exo_controls_overflow_hide_description = 2131886279;
    public static final int exo_controls_overflow_show_description = 2131886280;
    public static final int exo_controls_pause_description = 2131886281;
    public static final int exo_controls_play_description = 2131886282;
    public static final int exo_controls_playback_speed = 2131886283;
    public static final int exo_controls_previous_description = 2131886284;
    public static final int exo_controls_repeat_all_description = 2131886285;
    public static final int exo_controls_repeat_off_description = 2131886286;
    public static final int exo_controls_repeat_one_description = 2131886287;
    public static final int exo_controls_rewind_description = 2131886288;
    public static final int exo_controls_seek_bar_description = 2131886289;
    public static final int exo_controls_settings_description = 2131886290;
    public static final int exo_controls_show = 2131886291;
    public static final int exo_controls_shuffle_off_description = 2131886292;
    public static final int exo_controls_shuffle_on_description = 2131886293;
    public static final int exo_controls_stop_description = 2131886294;
    public static final int exo_controls_time_placeholder = 2131886295;
    public static final int exo_controls_vr_description = 2131886296;
    // The nine exo_download_ values run from 2131886297 to 2131886305 and are followed directly by
    // exo_item_list at 2131886306.
    public static final int exo_download_completed = 2131886297;
    public static final int exo_download_description = 2131886298;
    public static final int exo_download_downloading = 2131886299;
    public static final int exo_download_failed = 2131886300;
    public static final int exo_download_notification_channel_name = 2131886301;
    public static final int exo_download_paused = 2131886302;
    public static final int exo_download_paused_for_network = 2131886303;
    public static final int exo_download_paused_for_wifi = 2131886304;
    public static final int exo_download_removing = 2131886305;
    public static final int exo_item_list = 2131886306;
    public static final int exo_track_bitrate = 2131886307;
    public static final int exo_track_mono = 2131886308;
    public static final int exo_track_resolution = 2131886309;
    public static final int exo_track_role_alternate = 2131886310;
    public static final int exo_track_role_closed_captions = 2131886311;
    public static final int exo_track_role_commentary = 2131886312;
    public static final int exo_track_role_supplementary = 2131886313;
    public static final int exo_track_selection_auto = 2131886314;
    public static final int exo_track_selection_none = 2131886315;
    public static final int exo_track_selection_title_audio = 2131886316;
    public static final int exo_track_selection_title_text = 2131886317;
    public static final int exo_track_selection_title_video = 2131886318;
    public static final int exo_track_stereo = 2131886319;
    public static final int exo_track_surround = 2131886320;
    // exo_track_surround_5_point_1 and exo_track_surround_7_point_1 follow exo_track_surround
    // because the shorter name takes the lower value; the digits then order them 5 before 7.
    public static final int exo_track_surround_5_point_1 = 2131886321;
    public static final int exo_track_surround_7_point_1 = 2131886322;
    public static final int exo_track_unknown = 2131886323;
    public static final int expand_button_title = 2131886324;
    public static final int fps = 2131886329;
    public static final int hint_illegal_sys_time = 2131886336;
    public static final int hint_illegal_time = 2131886337;
    public static final int hint_illegal_time2 = 2131886338;
    // hint_illegal_time2 is 2131886338 and hint_time_out is 2131886340, so no constant here uses
    // 2131886339.
    public static final int hint_time_out = 2131886340;
    public static final int hint_timer_already = 2131886341;
    public static final int hint_timezone_changed = 2131886342;
    public static final int ijkplayer_dummy = 2131886344;
    public static final int load_cost = 2131886365;
    public static final int media_information = 2131886374;
    // The mi__ names with a doubled underscore, 2131886375 to 2131886377, come before mi_bit_rate
    // at 2131886378 because the second underscore sorts before any letter; the mi_ run then
    // continues without gaps to mi_type at 2131886391.
    public static final int mi__selected_audio_track = 2131886375;
    public static final int mi__selected_subtitle_track = 2131886376;
    public static final int mi__selected_video_track = 2131886377;
    public static final int mi_bit_rate = 2131886378;
    public static final int mi_channels = 2131886379;
    public static final int mi_codec = 2131886380;
    public static final int mi_frame_rate = 2131886381;
    public static final int mi_language = 2131886382;
    public static final int mi_length = 2131886383;
    public static final int mi_media = 2131886384;
    public static final int mi_pixel_format = 2131886385;
    public static final int mi_player = 2131886386;
    public static final int mi_profile_level = 2131886387;
    public static final int mi_resolution = 2131886388;
    public static final int mi_sample_rate = 2131886389;
    public static final int mi_stream_fmt1 = 2131886390;
    public static final int mi_type = 2131886391;
    public static final int number_picker_formatter = 2131886440;
    public static final int otm_invite = 2131886451;
    public static final int per_name_color = 2131886475;
    public static final int permission_refused = 2131886478;
    // Counting play_auth_request_tip declared above, the play_auth_ constants cover 2131886492 to
    // 2131886514 in one unbroken run of 23 values.
    public static final int play_auth_doc = 2131886492;
    public static final int play_auth_mirror = 2131886493;
    public static final int play_auth_mirrorcontrol = 2131886494;
    public static final int play_auth_music = 2131886495;
    public static final int play_auth_photo = 2131886496;
    public static final int play_auth_refuse = 2131886497;
    public static final int play_auth_remote_control = 2131886498;
    public static final int play_auth_request_tip_camera = 2131886500;
    public static final int play_auth_request_tip_doc = 2131886501;
    public static final int play_auth_request_tip_mirrorcontrol = 2131886502;
    // play_auth_request_tip_morror, 2131886503, comes after play_auth_request_tip_mirrorcontrol
    // (2131886502) because o follows i.
    public static final int play_auth_request_tip_morror = 2131886503;
    public static final int play_auth_request_tip_music = 2131886504;
    public static final int play_auth_request_tip_photo = 2131886505;
    public static final int play_auth_request_tip_remote_control = 2131886506;
    public static final int play_auth_request_tip_shot = 2131886507;
    public static final int play_auth_request_tip_speak = 2131886508;
    public static final int play_auth_request_tip_video = 2131886509;
    public static final int play_auth_snap_shot = 2131886510;
    public static final int play_auth_speak = 2131886511;
    public static final int play_auth_video = 2131886512;
    public static final int play_auth_wait_msg = 2131886513;
    public static final int play_auth_wireless_camera = 2131886514;
    public static final int please_sender_upgrade = 2131886520;
    // The pref_key_, pref_summary_ and pref_title_ groups, with presenter_ after them, run from
    // 2131886524 to 2131886570 without gaps: 14 keys, 11 summaries, 18 titles and 4 presenter
    // names.
    public static final int pref_key_enable_background_play = 2131886524;
    public static final int pref_key_enable_detached_surface_texture = 2131886525;
    public static final int pref_key_enable_no_view = 2131886526;
    public static final int pref_key_enable_surface_view = 2131886527;
    public static final int pref_key_enable_texture_view = 2131886528;
    public static final int pref_key_last_directory = 2131886529;
    public static final int pref_key_media_codec_handle_resolution_change = 2131886530;
    public static final int pref_key_pixel_format = 2131886531;
    public static final int pref_key_player = 2131886532;
    public static final int pref_key_using_android_player = 2131886533;
    public static final int pref_key_using_media_codec = 2131886534;
    public static final int pref_key_using_media_codec_auto_rotate = 2131886535;
    public static final int pref_key_using_mediadatasource = 2131886536;
    public static final int pref_key_using_opensl_es = 2131886537;
    // There are eleven pref_summary_ values against fourteen pref_key_ values;
    // pref_key_last_directory, pref_key_pixel_format and pref_key_player have no pref_summary_
    // field with the same suffix in this class.
    public static final int pref_summary_enable_background_play = 2131886538;
    public static final int pref_summary_enable_detached_surface_texture = 2131886539;
    public static final int pref_summary_enable_no_view = 2131886540;
    public static final int pref_summary_enable_surface_view = 2131886541;
    public static final int pref_summary_enable_texture_view = 2131886542;
    public static final int pref_summary_media_codec_handle_resolution_change = 2131886543;
    public static final int pref_summary_using_android_player = 2131886544;
    public static final int pref_summary_using_media_codec = 2131886545;
    public static final int pref_summary_using_media_codec_auto_rotate = 2131886546;
    public static final int pref_summary_using_mediadatasource = 2131886547;
    public static final int pref_summary_using_opensl_es = 2131886548;
    // pref_title_ includes titles with no matching pref_key_, such as pref_title_general,
    // pref_title_misc and pref_title_render_view; the group ends at 2131886566.
    public static final int pref_title_enable_background_play = 2131886549;
    public static final int pref_title_enable_detached_surface_texture = 2131886550;
    public static final int pref_title_enable_no_view = 2131886551;
    public static final int pref_title_enable_surface_view = 2131886552;
    public static final int pref_title_enable_texture_view = 2131886553;
    public static final int pref_title_general = 2131886554;
    public static final int pref_title_ijkplayer_audio = 2131886555;
    public static final int pref_title_ijkplayer_video = 2131886556;
    public static final int pref_title_media_codec_handle_resolution_change = 2131886557;
    public static final int pref_title_misc = 2131886558;
    public static final int pref_title_pixel_format = 2131886559;
    public static final int pref_title_player = 2131886560;
    public static final int pref_title_render_view = 2131886561;
    public static final int pref_title_using_android_player = 2131886562;
    public static final int pref_title_using_media_codec = 2131886563;
    public static final int pref_title_using_media_codec_auto_rotate = 2131886564;
    public static final int pref_title_using_mediadatasource = 2131886565;
    public static final int pref_title_using_opensl_es = 2131886566;
    public static final int presenter_app_title = 2131886567;
    public static final int presenter_app_title_write = 2131886568;
    public static final int presenter_pushed = 2131886569;
    public static final int presenter_write_pushed = 2131886570;
    // wireless_central_control is declared among the presenter_ names but holds 2131886850, one
    // above windows_index (2131886849), since windows sorts before wireless.
    public static final int wireless_central_control = 2131886850;
    public static final int recent = 2131886574;
    public static final int refuse_mirror = 2131886575;
    public static final int reset_hint_msg = 2131886580;
    public static final int reset_hint_title = 2131886581;
    public static final int sample = 2131886582;
    public static final int search_menu_title = 2131886606;
    public static final int seek_cost = 2131886607;
    public static final int seek_load_cost = 2131886608;
    // setting (2131886614), setting_keep_status, setting_show_center and settings (2131886619)
    // show that an underscore sorts before the letter s, which places settings last.
    public static final int setting = 2131886614;
    public static final int setting_keep_status = 2131886615;
    public static final int setting_show_center = 2131886618;
    public static final int settings = 2131886619;
    public static final int shake_duration = 2131886630;
    public static final int show_info = 2131886642;


    // speech_layser is 2131886672 and speech_mark is 2131886674, so no constant here uses
    // 2131886673; speech_mouse to speech_zoom then run without gaps to 2131886677.
    public static final int snapshot_allow = 2131886643;
    public static final int speech_layser = 2131886672;
    public static final int speech_mark = 2131886674;
    public static final int speech_mouse = 2131886675;
    public static final int speech_searchlight = 2131886676;
    public static final int speech_zoom = 2131886677;
    public static final int str_cancel = 2131886697;
    public static final int str_check_update = 2131886699;
    public static final int str_color_blue = 2131886700;
    public static final int str_color_colours = 2131886701;
    public static final int str_color_green = 2131886702;
    public static final int str_color_red = 2131886703;
    public static final int str_color_tupian = 2131886704;
    public static final int str_count_down = 2131886705;
    public static final int str_current_sys_time = 2131886706;
    public static final int str_current_time = 2131886707;
    // str_factor_1_5, str_factor_2 and str_factor_3 take 2131886708 to 2131886710 in digit order.
    public static final int str_factor_1_5 = 2131886708;
    public static final int str_factor_2 = 2131886709;

    public static final int str_factor_3 = 2131886710;
    public static final int str_hour = 2131886714;
    public static final int str_minute = 2131886716;
    public static final int str_reset_all = 2131886733;
    public static final int str_reset_finished = 2131886734;
    public static final int str_sensor_factor = 2131886736;
    public static final int str_shake_factor = 2131886737;
    // str_shake_factor_middle, str_shake_factor_strong and str_shake_factor_weak hold 2131886738
    // to 2131886740 in letter order, and str_shake_sys_time follows at 2131886741.
    public static final int str_shake_factor_middle = 2131886738;
    public static final int str_shake_factor_strong = 2131886739;
    public static final int str_shake_factor_weak = 2131886740;
    public static final int str_shake_sys_time = 2131886741;
    public static final int str_sort_func = 2131886746;
    public static final int str_speech_count_down = 2131886747;
    public static final int str_version_info = 2131886754;
    public static final int summary_collapsed_preference_list = 2131886757;
    public static final int tcp_speed = 2131886782;
    public static final int timer_count_down = 2131886784;
    public static final int title_aboutus = 2131886785;
    public static final int title_clock = 2131886786;
    public static final int title_func_selector = 2131886787;
    public static final int title_func_setting = 2131886788;
    public static final int title_help = 2131886789;
    public static final int toggle_player = 2131886794;
    public static final int toggle_ratio = 2131886795;
    public static final int toggle_render = 2131886796;
    public static final int tracks = 2131886797;
    public static final int updtae_title = 2131886818;
    // v7_preference_off and v7_preference_on come before v_cache (2131886833) because the digit 7
    // sorts before the underscore.
    public static final int v7_preference_off = 2131886831;
    public static final int v7_preference_on = 2131886832;
    public static final int windows_index = 2131886849;

    // The zk_ constants hold the highest values in the class, from 2131886856 to 2131886872; no
    // constant here uses 2131886862 or 2131886863, which lie between zk_mirctl_mode_touch and
    // zk_wireless_preview.
    public static final int zk_connected_channel = 2131886856;
    public static final int zk_host = 2131886857;
    public static final int zk_lock = 2131886858;
    public static final int zk_mirctl_mode_close = 2131886859;
    public static final int zk_mirctl_mode_look = 2131886860;
    public static final int zk_mirctl_mode_touch = 2131886861;

    public static final int zk_wireless_preview = 2131886864;
    public static final int zk_wireless_quarters = 2131886865;
    public static final int zk_wireless_snapshot = 2131886866;
    public static final int zk_wireless_snapshot_close = 2131886867;
    public static final int zk_wireless_snapshot_open = 2131886868;
    public static final int zk_wireless_speak = 2131886869;

    // zk_wireless_speak_close and zk_wireless_speak_open (2131886870 and 2131886871) fall between
    // zk_wireless_speak and zk_wireless_speaking because the underscore sorts before i.
    public static final int zk_wireless_speak_close = 2131886870;
    public static final int zk_wireless_speak_open = 2131886871;
    public static final int zk_wireless_speaking = 2131886872;

    // start_timer (2131886687) and status_bar_notification_info_overflow (2131886689) are declared
    // last, yet their values fall between speech_zoom at 2131886677 and str_cancel at 2131886697;
    // nothing in this class depends on the order in which fields are declared.
    public static final int start_timer = 2131886687;
    public static final int status_bar_notification_info_overflow = 2131886689;

}
