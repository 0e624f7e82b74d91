/*
 * Holds the move speed and the shake strength and time, saving each to SharedPrefs. A changed move
 * speed is also passed to UsbDeviceManager.sendCode.
 */
package com.quatetor.presentersdk.setting;

import com.quatetor.presentersdk.config.UsbDeviceManager;
import com.quatetor.presentersdk.prefs.SharedPrefs;

public class OtherSetting {
  private int moveSpeed = 90;
  private int shakeStrong = 70;
  private int shakeTime = 100;

  /**
   * Matches the moveSpeed initializer and the value reset restores.
   */
  public int getDefaultMoveSpeed() {
    return 90;
  }

  public int getMoveSpeed() {
    return moveSpeed;
  }

  public int getShakeStrong() {
    return shakeStrong;
  }

  public int getShakeTime() {
    return shakeTime;
  }

  /**
   * Loads the stored values without sending the move speed to the device.
   */
  public void init(){
    moveSpeed = SharedPrefs.getInt("moveSpeed",moveSpeed);
    shakeStrong = SharedPrefs.getInt("shakeStrong",shakeStrong);
    shakeTime = SharedPrefs.getInt("shakeTime",shakeTime);
  }

  public void reset(){
    setMoveSpeed(90);
    setShakeStrong(70);
    setShakeTime(100);
  }

  public void setMoveSpeed(int moveSpeed) {
    // The equality check skips both the save and the device send for an unchanged speed, so reset
    // sends the speed only if it differed from 90.
    if (this.moveSpeed != moveSpeed) {
      this.moveSpeed = moveSpeed;
      SharedPrefs.putInt("moveSpeed", this.moveSpeed);
      UsbDeviceManager.getInstance().sendCode(this.moveSpeed);
    }
  }

  public void setShakeStrong(int shakeStrong) {
    this.shakeStrong = shakeStrong;
    SharedPrefs.putInt("shakeStrong", this.shakeStrong);
  }

  public void setShakeTime(int shakeTime) {
    this.shakeTime = shakeTime;
    SharedPrefs.putInt("shakeTime", this.shakeTime);
  }
}
