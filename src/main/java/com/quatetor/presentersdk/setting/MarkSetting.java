/*
 * Holds the mark width and color, saving each to SharedPrefs on change, plus one listener that can
 * be told about the width.
 */
package com.quatetor.presentersdk.setting;

import app.text.LogMessages;

import com.quatetor.presentersdk.listener.MarkListener;
import com.quatetor.presentersdk.prefs.SharedPrefs;

public class MarkSetting {
  private int markWidth = 5;
  private int markColor = 0;

  private MarkListener markListener;

  /**
   * Only stores the width; the listener hears about it only when onWidthChange is called
   * separately.
   */
  public void setMarkWidth(int width) {
    markWidth = width;
    SharedPrefs.putInt("markWidth", markWidth);
  }

  public void setMarkColor(int color) {
    markColor = color;
    SharedPrefs.putInt("markColor", markColor);
  }

  public int getMarkWidth() {
      // Every read also logs the current width.
      LogMessages.appendAndLog(LogMessages.newMessage("MarkSetting "), markWidth, "MarkSetting");
    return markWidth;
  }

  public int getMarkColor() {
    return markColor;
  }

  /**
   * Keeps a single listener, so a second call replaces the first.
   */
  public void addMarkListener(MarkListener listener) {
    markListener = listener;
  }

  public void onWidthChange() {
    if (markListener != null) {
      markListener.onChange(markWidth);
    }
  }

  /**
   * Loads the saved values without notifying the listener.
   */
  public void init(){
    markWidth=SharedPrefs.getInt("markWidth",markWidth);
    markColor=SharedPrefs.getInt("markColor",markColor);
  }

  public void reset(){
    setMarkWidth(5);
    setMarkColor(0);
  }
}
