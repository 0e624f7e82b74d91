/*
 * Holds the laser radius, color and keep status, and writes each change straight to SharedPrefs
 * under the field's own name.
 */
package com.quatetor.presentersdk.setting;

import com.quatetor.presentersdk.prefs.SharedPrefs;

public class LaserSetting {
  private int laserRadius = 20;

  private int laserColor = 0xffff0000;

  private int laserKeepStatus = 0;

  public void setLaserRadius(int radius) {
    laserRadius = radius;
    SharedPrefs.putInt("laserRadius", laserRadius);
  }

  public void setLaserColor(int color) {
    laserColor = color;
    SharedPrefs.putInt("laserColor", laserColor);
  }

  public void setLaserKeepStatus(int keepStatus) {
    laserKeepStatus = keepStatus;
    SharedPrefs.putInt("laserKeepStatus", laserKeepStatus);
  }

  public int getLaserRadius() {
    return laserRadius;
  }

  public int getLaserColor() {
    return laserColor;
  }

  public int getLaserKeepStatus() {
    return laserKeepStatus;
  }

  /**
   * The current field values serve as fallbacks, so keys that were never saved keep the
   * initializer defaults.
   */
  public void init(){
    laserRadius=SharedPrefs.getInt("laserRadius",laserRadius);
    laserColor=SharedPrefs.getInt("laserColor",laserColor);
    laserKeepStatus = SharedPrefs.getInt("laserKeepStatus",laserKeepStatus);
  }

  /**
   * Goes through the setters, so the defaults are saved too; they match the field initializers.
   */
  public void reset(){
    setLaserRadius(20);
    setLaserColor(0xffff0000);
    setLaserKeepStatus(0);
  }
}
