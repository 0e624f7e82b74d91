/*
 * Holds the magnifier's factor, width, height, background alpha, zoom and keep status. Each setter
 * saves its value straight to SharedPrefs under a key equal to the field name. MagnifierOverlay
 * reads zoomZoom and zoomKeepStatus. init loads the stored values, and reset saves the defaults
 * again.
 */
package com.quatetor.presentersdk.setting;

import com.quatetor.presentersdk.prefs.SharedPrefs;

public class ZoomSetting {
  /**
   * Separate from zoomZoom, which MagnifierOverlay.changeWidth steps by 0.02 within 0.5..2; this
   * factor changes only through its setter.
   */
  private float zoomFactor = 2;
  private int zoomWidth = 150;
  private int zoomHeight = 100;
  private float zoomBgAlpha = 0.5f;
  private float zoomZoom = 1.0f;
  /**
   * 0 lets MagnifierOverlay.stopDrawing remove the overlay; any other value keeps it.
   */
  private int zoomKeepStatus = 0;

  public void setZoomFactor(float factor) {
    zoomFactor = factor;
    SharedPrefs.putFloat("zoomFactor", zoomFactor);
  }

  public void setZoomWidth(int width) {
    zoomWidth = width;
    SharedPrefs.putInt("zoomWidth",zoomWidth);
  }

  public void setZoomHeight(int height) {
    zoomHeight = height;
    SharedPrefs.putInt("zoomHeight",zoomHeight);
  }

  public void setZoomBgAlpha(float bgAlpha) {
    zoomBgAlpha = bgAlpha;
    SharedPrefs.putFloat("zoomBgAlpha",zoomBgAlpha);
  }

  public void setZoomZoom(float zoom) {
    zoomZoom = zoom;
    SharedPrefs.putFloat("zoomZoom",zoomZoom);
  }

  public void setZoomKeepStatus(int keepStatus) {
    zoomKeepStatus = keepStatus;
    SharedPrefs.putInt("zoomKeepStatus",zoomKeepStatus);
  }

  public float getZoomFactor() {
    return zoomFactor;
  }

  public int getZoomWidth() {
    return zoomWidth;
  }

  public int getZoomHeight() {
    return zoomHeight;
  }

  public float getZoomBgAlpha() {
    return zoomBgAlpha;
  }

  public float getZoomZoom() {
    return zoomZoom;
  }

  public int getZoomKeepStatus() {
    return zoomKeepStatus;
  }

  /**
   * Each read falls back to the current field value, so keys that were never saved keep the
   * initializers.
   */
  public void init(){
    zoomFactor = SharedPrefs.getFloat("zoomFactor",zoomFactor);
    zoomWidth = SharedPrefs.getInt("zoomWidth",zoomWidth);
    zoomHeight = SharedPrefs.getInt("zoomHeight",zoomHeight);
    zoomBgAlpha = SharedPrefs.getFloat("zoomBgAlpha",zoomBgAlpha);
    zoomZoom = SharedPrefs.getFloat("zoomZoom",zoomZoom);
    zoomKeepStatus = SharedPrefs.getInt("zoomKeepStatus",zoomKeepStatus);
  }

  /**
   * The values mirror the field initializers and are saved through the setters.
   */
  public void reset(){
    setZoomFactor(2);
    setZoomWidth(150);
    setZoomHeight(100);
    setZoomBgAlpha(0.5f);
    setZoomZoom(1.0f);
    setZoomKeepStatus(0);
  }
}
