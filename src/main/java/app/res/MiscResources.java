/*
 * Declares a second table of compile-time int constants, one per name, with no methods or shared
 * state. Its values span 2131689490 to 2131689647, entirely above the 2131230727 to 2131231260
 * span of the drawable table, so no value here equals one there.
 */
package app.res;

public final class MiscResources {
  public static final int shadow = 2131689602;
  public static final int zk_bottom_11 = 2131689607;
  public static final int zk_bottom_12 = 2131689608;
  public static final int zk_bottom_21 = 2131689609;
  public static final int zk_bottom_22 = 2131689610;
  public static final int zk_bottom_31 = 2131689611;
  public static final int zk_bottom_32 = 2131689612;
  public static final int zk_bottom_33 = 2131689613;
  public static final int zk_bottom_41 = 2131689614;
  public static final int zk_bottom_42 = 2131689615;
  /**
   * The gaps come after shadow (2131689602 to 2131689607) and after zk_bottom_42 (2131689615 to
   * 2131689619). From here through zk_unlock_normal the values run consecutively: 29 names, last
   * minus first is 28.
   */
  public static final int zk_connect_no = 2131689619;
  public static final int zk_connect_normal = 2131689620;
  public static final int zk_connect_selected = 2131689621;
  public static final int zk_connected_icon = 2131689622;
  public static final int zk_four_quarters = 2131689623;
  public static final int zk_host = 2131689624;
  public static final int zk_host_normal = 2131689625;
  public static final int zk_host_selected = 2131689626;
  public static final int zk_img_floatview_bg_buttom = 2131689627;
  public static final int zk_img_floatview_bg_buttom2 = 2131689628;
  public static final int zk_img_floatview_bg_mid = 2131689629;
  public static final int zk_img_floatview_bg_up = 2131689630;
  public static final int zk_img_split_mid = 2131689631;
  public static final int zk_item_number = 2131689632;
  public static final int zk_lock = 2131689633;
  public static final int zk_lock_selected = 2131689634;
  public static final int zk_look_no = 2131689635;
  public static final int zk_look_normal = 2131689636;
  public static final int zk_look_selected = 2131689637;
  public static final int zk_min_normal = 2131689638;
  public static final int zk_min_press = 2131689639;
  public static final int zk_nonhost = 2131689640;
  public static final int zk_playing_icon = 2131689641;
  public static final int zk_preview = 2131689642;
  public static final int zk_touch_no = 2131689643;
  public static final int zk_touch_normal = 2131689644;
  public static final int zk_touch_selected = 2131689645;
  public static final int zk_unlock = 2131689646;
  public static final int zk_unlock_normal = 2131689647;
  /**
   * Declared last, yet it holds the smallest value in this class, 2131689490, which is 112 below
   * shadow. Declaration order has no effect on a constant's value or on access by name.
   */
  public static final int ic_launcher = 2131689490;
}
