/*
 * Integer constants for four key codes and five function types. The TYPE values are what
 * FuncSelector stores and cycles, with TYPE_MOUSE = 0 always first in its enabled list.
 */
package com.quatetor.presentersdk.setting;

public class PtConfig {
  public static final int KEY_UP = 0;
  public static final int KEY_DOWN = 1;
  public static final int KEY_DO = 2;
  public static final int KEY_FUN = 3;

  // Mouse
  public static final int TYPE_MOUSE = 0;
  // Light
  public static final int TYPE_LIGHT = 1;
  // Laser
  public static final int TYPE_LASER = 2;
  // Zoom
  public static final int TYPE_ZOOM = 3;
  // Mark
  public static final int TYPE_MARK = 4;
}
