/*
 * Holds the light's width, height, background alpha, zoom and keep status. Each setter mirrors its
 * value to SharedPrefs under a key named after the field. The 0.5..2 zoom range is enforced by
 * LightOverlay.changeWidth, not here.
 */
package com.quatetor.presentersdk.setting;

import com.quatetor.presentersdk.prefs.SharedPrefs;

public class LightSetting {
  private int lightWidth = 150;
  private int lightHeight = 100;
  private float lightBgAlpha = 0.5f;

  private float lightZoom = 1.0f;
  /**
   * 0 lets LightOverlay.stopDrawing hide the overlay; a nonzero value keeps it on screen.
   */
  private int lightKeepStatus = 0;

  public void setLightWidth(int width) {
    lightWidth = width;
    SharedPrefs.putInt("lightWidth", lightWidth);
  }

  public void setLightHeight(int height) {
    lightHeight = height;
    SharedPrefs.putInt("lightHeight", lightHeight);
  }

  public void setLightBgAlpha(float bgAlpha) {
    lightBgAlpha = bgAlpha;
    SharedPrefs.putFloat("lightBgAlpha", lightBgAlpha);
  }

  public void setLightZoom(float zoom) {
    lightZoom = zoom;
    SharedPrefs.putFloat("lightZoom", lightZoom);
  }

  public void setLightKeepStatus(int keepStatus) {
    lightKeepStatus = keepStatus;
    SharedPrefs.putInt("lightKeepStatus", lightKeepStatus);
  }

  public float getLightBgAlpha() {
    return lightBgAlpha;
  }

  public int getLightHeight() {
    return lightHeight;
  }

  public int getLightKeepStatus() {
    return lightKeepStatus;
  }

  public int getLightWidth() {
    return lightWidth;
  }

  public float getLightZoom() {
    return lightZoom;
  }

  /**
   * Each stored value is read with the current field as fallback, so unsaved keys keep their
   * initializer values.
   */
  public void init(){
    lightWidth=SharedPrefs.getInt("lightWidth",lightWidth);
    lightHeight=SharedPrefs.getInt("lightHeight",lightHeight);
    lightBgAlpha = SharedPrefs.getFloat("lightBgAlpha",lightBgAlpha);
    lightZoom=SharedPrefs.getFloat("lightZoom",lightZoom);
    lightKeepStatus=SharedPrefs.getInt("lightKeepStatus",lightKeepStatus);
  }

  /**
   * Calls the setters so the defaults are also saved, which overwrites every stored light value.
   */
  public void reset(){
    setLightWidth(150);
    setLightHeight(100);
    setLightBgAlpha(0.5f);
    setLightZoom(1.0f);
    setLightKeepStatus(0);
  }
}
