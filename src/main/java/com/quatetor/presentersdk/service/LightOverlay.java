/*
 * Shows a full-screen overlay window with a LightView that is centered on the pointer. It follows
 * the same lifecycle as the laser overlay: init prepares the window and centers the view without
 * attaching it, and startDrawing attaches it. stopDrawing detaches the window only when the light
 * keep status is 0, and canLeave hides a showing light before it allows a switch. changeWidth
 * adjusts the stored light zoom in PresenterSettings and does not touch the view.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.view.LightView;

class LightOverlay extends OverlayMode {

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private LightView lightView;
  private boolean visible;
  private Point2 screenSize;

  private int posX;
  private int posY;

  @Override
  public void init(WindowManager wm, Context context, Point2 screen, int size) {
    windowManager = wm;
    lightView = new LightView(context, size);
    lightView.setFocusableInTouchMode(true);

    layoutParams = new WindowManager.LayoutParams();
    // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY; earlier releases use
    // TYPE_SYSTEM_ALERT.
    layoutParams.type =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    layoutParams.gravity = Gravity.TOP | Gravity.START;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.width = screen.getX();
    layoutParams.height = screen.getY();

    screenSize = screen;
    // At this point nothing is attached, so hide only resets the center; the visibility guard
    // skips removeView.
    hide();
  }

  /**
   * The visible flag prevents adding the same view twice or removing one that is not attached, and
   * WindowManager throws in either case.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      if (this.visible) {
        return;
      }
      windowManager.addView(lightView, layoutParams);
      this.visible = true;
    } else {
      if (!this.visible) {
        return;
      }
      windowManager.removeView(lightView);
      this.visible = false;
    }
  }

  @Override
  public void startDrawing() {
    setVisible(true);
  }

  @Override
  public void stopDrawing() {
    // 0 means hide when drawing stops; any other keep status keeps the light shown.
    if (PresenterSettings.getInstance().getLightSetting().getLightKeepStatus() == 0) {
      setVisible(false);
    }
  }

  @Override
  public void changeWidth(boolean isAdd) {
    float zoom = PresenterSettings.getInstance().getLightSetting().getLightZoom();
    if (isAdd) {
      // zoom += 0.02 adds a double and casts the result back to float, so 1.0 becomes 1.02.
      zoom += 0.02;
    } else {
      zoom -= 0.02;
    }
    // Out-of-range steps are ignored instead of clamped, so the stored zoom never leaves 0.5..2
    // through this method.
    if (zoom > 2) {
      return;
    }
    if (zoom < 0.5) {
      return;
    }
    PresenterSettings.getInstance().getLightSetting().setLightZoom(zoom);
  }

  @Override
  public boolean canLeave() {
    // The first call while shown only hides the light and returns false; a later call returns
    // true.
    if (visible) {
      setVisible(false);

      return false;
    }
    return true;
  }

  @Override
  public void moveTo(int x, int y) {
    posX = clamp(posX, x, 0, screenSize.getX());
    posY = clamp(posY, y, 0, screenSize.getY());

    lightView.setCenter(posX, posY);
  }

  @Override
  public void show() {}

  @Override
  public void hide() {
    // Recenters the pointer, so the next moveTo starts from the middle of the screen, for example
    // 540,960 on a 1080x1920 screen.
    posX = screenSize.getX() / 2;
    posY = screenSize.getY() / 2;

    lightView.setCenter(posX, posY);
    setVisible(false);
  }
}
