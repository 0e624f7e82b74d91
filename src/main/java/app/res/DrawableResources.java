/*
 * Declares a flat table of named int constants. Each constant maps an identifier to a fixed
 * integer, and the table has no methods, state or call order. Values rise strictly from 2131230727
 * at the top to 2131231260 at the bottom, with names grouped by prefix in alphabetical order, so a
 * name's position in the file matches the order of its value. Every field is a static final int
 * with a literal initializer, so Java treats it as a compile-time constant and copies the number
 * into any class that reads it.
 */
package app.res;

/**
 * Marked final so it cannot be subclassed, and it carries no instance data. Changing a value here
 * without recompiling the classes that reference it leaves those classes using the old number,
 * because reads of compile-time constants are inlined and may also appear as switch case labels.
 */
public final class DrawableResources {
  /**
   * The abc_ run from here to abc_vector_test is dense. Its 86 names take the values 2131230727
   * through 2131230812, each exactly one above the previous, so 2131230812 minus 2131230727 gives
   * 85 steps for 86 entries. A name inserted inside this run without renumbering would collide
   * with a neighbour.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material = 2131230729;
  public static final int abc_btn_check_material = 2131230730;
  public static final int abc_btn_check_material_anim = 2131230731;
  /**
   * Names that differ only in a suffix such as _000 and _015 are still separate literals, here
   * 2131230732 and 2131230733. Nothing in the code computes a value from the suffix digits.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material = 2131230734;
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  public static final int abc_btn_radio_material = 2131230736;
  public static final int abc_btn_radio_material_anim = 2131230737;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  public static final int abc_cab_background_internal_bg = 2131230742;
  public static final int abc_cab_background_top_material = 2131230743;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
  public static final int abc_control_background_material = 2131230745;
  public static final int abc_dialog_material_background = 2131230746;
  public static final int abc_edit_text_material = 2131230747;
  public static final int abc_ic_ab_back_material = 2131230748;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  public static final int abc_ic_clear_material = 2131230750;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
  public static final int abc_ic_go_search_api_material = 2131230752;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
  public static final int abc_ic_menu_overflow_material = 2131230755;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
  public static final int abc_ic_search_api_material = 2131230759;
  public static final int abc_ic_star_black_16dp = 2131230760;
  public static final int abc_ic_star_black_36dp = 2131230761;
  public static final int abc_ic_star_black_48dp = 2131230762;
  public static final int abc_ic_star_half_black_16dp = 2131230763;
  public static final int abc_ic_star_half_black_36dp = 2131230764;
  public static final int abc_ic_star_half_black_48dp = 2131230765;
  public static final int abc_ic_voice_search_api_material = 2131230766;
  public static final int abc_item_background_holo_dark = 2131230767;
  public static final int abc_item_background_holo_light = 2131230768;
  public static final int abc_list_divider_material = 2131230769;
  public static final int abc_list_divider_mtrl_alpha = 2131230770;
  public static final int abc_list_focused_holo = 2131230771;
  public static final int abc_list_longpressed_holo = 2131230772;
  public static final int abc_list_pressed_holo_dark = 2131230773;
  public static final int abc_list_pressed_holo_light = 2131230774;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
  public static final int abc_list_selector_background_transition_holo_light = 2131230776;
  public static final int abc_list_selector_disabled_holo_dark = 2131230777;
  public static final int abc_list_selector_disabled_holo_light = 2131230778;
  public static final int abc_list_selector_holo_dark = 2131230779;
  public static final int abc_list_selector_holo_light = 2131230780;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
  public static final int abc_popup_background_mtrl_mult = 2131230782;
  public static final int abc_ratingbar_indicator_material = 2131230783;
  public static final int abc_ratingbar_material = 2131230784;
  public static final int abc_ratingbar_small_material = 2131230785;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
  public static final int abc_seekbar_thumb_material = 2131230791;
  public static final int abc_seekbar_tick_mark_material = 2131230792;
  public static final int abc_seekbar_track_material = 2131230793;
  public static final int abc_spinner_mtrl_am_alpha = 2131230794;
  public static final int abc_spinner_textfield_background_material = 2131230795;
  public static final int abc_switch_thumb_material = 2131230796;
  public static final int abc_switch_track_mtrl_alpha = 2131230797;
  public static final int abc_tab_indicator_material = 2131230798;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
  public static final int abc_text_cursor_material = 2131230800;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
  public static final int abc_textfield_default_mtrl_alpha = 2131230808;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
  public static final int abc_textfield_search_material = 2131230811;
  public static final int abc_vector_test = 2131230812;

  /**
   * The bg_ group starts 8 above abc_vector_test (2131230812 to 2131230820) and is itself sparse,
   * stepping 9, 3, 1 and 6 between its five entries. Values in this file therefore cannot be
   * predicted by counting lines, and a new value has to be checked against every existing one to
   * stay distinct.
   */
  public static final int bg_code = 2131230820;
  public static final int bg_flagview = 2131230829;
  public static final int bg_movie_big_selector = 2131230832;
  public static final int bg_movie_close_selector = 2131230833;
  public static final int bg_movie_small_selector = 2131230839;

  /**
   * Eight consecutive values, 2131230865 to 2131230872, one per name. Each state and each
   * animation has its own constant rather than a base value plus an offset.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230865;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230866;
  public static final int btn_checkbox_unchecked_mtrl = 2131230867;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230868;
  public static final int btn_radio_off_mtrl = 2131230869;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230870;
  public static final int btn_radio_on_mtrl = 2131230871;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230872;

  /**
   * The exo_ group is the longest unbroken run in the file: 79 names from 2131230918 to
   * 2131230996, so its first and last values differ by 78. The controls_, ic_, icon_,
   * notification_ and styled_controls_ subsets reuse suffixes such as play, pause and rewind, yet
   * each is a distinct constant with its own value, so callers must pick the exact name they need.
   */
  public static final int exo_controls_fastforward = 2131230918;
  public static final int exo_controls_fullscreen_enter = 2131230919;
  public static final int exo_controls_fullscreen_exit = 2131230920;
  public static final int exo_controls_next = 2131230921;
  public static final int exo_controls_pause = 2131230922;
  public static final int exo_controls_play = 2131230923;
  public static final int exo_controls_previous = 2131230924;
  public static final int exo_controls_repeat_all = 2131230925;
  public static final int exo_controls_repeat_off = 2131230926;
  public static final int exo_controls_repeat_one = 2131230927;
  public static final int exo_controls_rewind = 2131230928;
  public static final int exo_controls_shuffle_off = 2131230929;
  public static final int exo_controls_shuffle_on = 2131230930;
  public static final int exo_controls_vr = 2131230931;
  public static final int exo_edit_mode_logo = 2131230932;
  public static final int exo_ic_audiotrack = 2131230933;
  public static final int exo_ic_check = 2131230934;
  public static final int exo_ic_chevron_left = 2131230935;
  public static final int exo_ic_chevron_right = 2131230936;
  public static final int exo_ic_default_album_image = 2131230937;
  public static final int exo_ic_forward = 2131230938;
  public static final int exo_ic_fullscreen_enter = 2131230939;
  public static final int exo_ic_fullscreen_exit = 2131230940;
  public static final int exo_ic_pause_circle_filled = 2131230941;
  public static final int exo_ic_play_circle_filled = 2131230942;
  public static final int exo_ic_rewind = 2131230943;
  public static final int exo_ic_settings = 2131230944;
  public static final int exo_ic_skip_next = 2131230945;
  public static final int exo_ic_skip_previous = 2131230946;
  public static final int exo_ic_speed = 2131230947;
  public static final int exo_ic_subtitle_off = 2131230948;
  public static final int exo_ic_subtitle_on = 2131230949;
  public static final int exo_icon_circular_play = 2131230950;
  public static final int exo_icon_fastforward = 2131230951;
  public static final int exo_icon_fullscreen_enter = 2131230952;
  public static final int exo_icon_fullscreen_exit = 2131230953;
  public static final int exo_icon_next = 2131230954;
  public static final int exo_icon_pause = 2131230955;
  public static final int exo_icon_play = 2131230956;
  public static final int exo_icon_previous = 2131230957;
  public static final int exo_icon_repeat_all = 2131230958;
  public static final int exo_icon_repeat_off = 2131230959;
  public static final int exo_icon_repeat_one = 2131230960;
  public static final int exo_icon_rewind = 2131230961;
  public static final int exo_icon_shuffle_off = 2131230962;
  public static final int exo_icon_shuffle_on = 2131230963;
  public static final int exo_icon_stop = 2131230964;
  public static final int exo_icon_vr = 2131230965;
  public static final int exo_notification_fastforward = 2131230966;
  public static final int exo_notification_next = 2131230967;
  public static final int exo_notification_pause = 2131230968;
  public static final int exo_notification_play = 2131230969;
  public static final int exo_notification_previous = 2131230970;
  public static final int exo_notification_rewind = 2131230971;
  public static final int exo_notification_small_icon = 2131230972;
  public static final int exo_notification_stop = 2131230973;
  public static final int exo_rounded_rectangle = 2131230974;
  public static final int exo_styled_controls_audiotrack = 2131230975;
  public static final int exo_styled_controls_check = 2131230976;
  public static final int exo_styled_controls_fastforward = 2131230977;
  public static final int exo_styled_controls_fullscreen_enter = 2131230978;
  public static final int exo_styled_controls_fullscreen_exit = 2131230979;
  public static final int exo_styled_controls_next = 2131230980;
  public static final int exo_styled_controls_overflow_hide = 2131230981;
  public static final int exo_styled_controls_overflow_show = 2131230982;
  public static final int exo_styled_controls_pause = 2131230983;
  public static final int exo_styled_controls_play = 2131230984;
  public static final int exo_styled_controls_previous = 2131230985;
  public static final int exo_styled_controls_repeat_all = 2131230986;
  public static final int exo_styled_controls_repeat_off = 2131230987;
  public static final int exo_styled_controls_repeat_one = 2131230988;
  public static final int exo_styled_controls_rewind = 2131230989;
  public static final int exo_styled_controls_settings = 2131230990;
  public static final int exo_styled_controls_shuffle_off = 2131230991;
  public static final int exo_styled_controls_shuffle_on = 2131230992;
  public static final int exo_styled_controls_speed = 2131230993;
  public static final int exo_styled_controls_subtitle_off = 2131230994;
  public static final int exo_styled_controls_subtitle_on = 2131230995;
  public static final int exo_styled_controls_vr = 2131230996;
  /**
   * These ic_ values start at 2131231001, five above exo_styled_controls_vr at 2131230996. The
   * next ic_ block, at ic_theme_description, jumps to 2131231065, so the ic_ prefix does not form
   * one contiguous range.
   */
  public static final int ic_action_dark_aspect_ratio = 2131231001;
  public static final int ic_action_dark_filter = 2131231002;
  public static final int ic_action_dark_settings = 2131231003;
  public static final int ic_arrow_down_24dp = 2131231004;


  public static final int ic_theme_description = 2131231065;
  public static final int ic_theme_folder = 2131231066;
  public static final int ic_theme_play_arrow = 2131231067;

  /**
   * The icon_ values are sparse: 2131231088, then 2131231091. Each name ending in _pressed sits
   * exactly one above its base name, for example icon_movie_big 2131231091 and
   * icon_movie_big_pressed 2131231092. That pairing exists only in the literals; no code derives
   * one value from the other.
   */
  public static final int icon_laser = 2131231088;
  public static final int icon_movie_big = 2131231091;
  public static final int icon_movie_big_pressed = 2131231092;
  public static final int icon_movie_close = 2131231093;
  public static final int icon_movie_close_pressed = 2131231094;
  public static final int icon_movie_small = 2131231099;
  public static final int icon_movie_small_pressed = 2131231100;
  public static final int icon_pencil = 2131231103;
  /**
   * image_mouse_view and image_touch_view take the consecutive values 2131231112 and 2131231113,
   * nine above icon_pencil at 2131231103.
   */
  public static final int image_mouse_view = 2131231112;
  public static final int image_touch_view = 2131231113;

  /**
   * Twelve consecutive values from 2131231129 to 2131231140, so the last entry here is 11 above
   * the first. This is the final dense run before the irregular permission and play groups.
   */
  public static final int notification_action_background = 2131231129;
  public static final int notification_bg = 2131231130;
  public static final int notification_bg_low = 2131231131;
  public static final int notification_bg_low_normal = 2131231132;
  public static final int notification_bg_low_pressed = 2131231133;
  public static final int notification_bg_normal = 2131231134;
  public static final int notification_bg_normal_pressed = 2131231135;
  public static final int notification_icon_background = 2131231136;
  public static final int notification_template_icon_bg = 2131231137;
  public static final int notification_template_icon_low_bg = 2131231138;
  public static final int notification_tile_bg = 2131231139;
  public static final int notify_panel_notification_icon_bg = 2131231140;
  /**
   * permission_dialog_bg and permit_btn_bg are adjacent at 2131231153 and 2131231154.
   * permit_btn_text_bg then skips three to 2131231157, and the play_auth_ entries run
   * consecutively from 2131231161 to 2131231163.
   */
  public static final int permission_dialog_bg = 2131231153;
  public static final int permit_btn_bg = 2131231154;
  public static final int permit_btn_text_bg = 2131231157;
  public static final int permit_dialog_bg = 2131231158;
  public static final int play_auth_btn_bg = 2131231161;
  public static final int play_auth_btn_text_bg = 2131231162;
  public static final int play_auth_dialog_bg = 2131231163;
  /**
   * A single entry placed 6 above play_auth_dialog_bg (2131231163 to 2131231169).
   * presenter_color_straw follows 4 higher, at 2131231173.
   */
  public static final int preference_list_divider_material = 2131231169;

  public static final int presenter_color_straw = 2131231173;



  // tooltip
  public static final int tooltip_frame_dark = 2131231247;
  /**
   * One above tooltip_frame_dark (2131231247). That value follows presenter_color_straw at
   * 2131231173, which at 74 is the widest step between neighbouring values in this file.
   */
  public static final int tooltip_frame_light = 2131231248;

  /**
   * The zk_ group closes the file with eight consecutive values, 2131231253 to 2131231260, the
   * largest in this class. zk_floatview_bg through zk_floatview_bg3 are separate constants; their
   * trailing digits are not used to compute anything.
   */
  public static final int zk_floatview_bg = 2131231253;
  public static final int zk_floatview_bg1 = 2131231254;
  public static final int zk_floatview_bg2 = 2131231255;
  public static final int zk_floatview_bg3 = 2131231256;
  public static final int zk_floatview_bg_min = 2131231257;
  public static final int zk_floatview_min_selector = 2131231258;
  /**
   * zk_text_font_style2 at 2131231260 holds the highest value here. A constant added after it
   * needs a larger value to keep the ascending order, although Java itself imposes no order on
   * field values.
   */
  public static final int zk_text_font_style = 2131231259;
  public static final int zk_text_font_style2 = 2131231260;
}
