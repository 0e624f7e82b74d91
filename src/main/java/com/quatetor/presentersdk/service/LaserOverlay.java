/*
 * Shows a full-screen overlay window with a LaserView whose center follows pointer coordinates.
 * init builds the window parameters and centers the view without attaching it. startDrawing
 * attaches the window, and stopDrawing detaches it unless the laser keep status is nonzero.
 * canLeave detaches a showing laser before it allows a switch away. The visible flag records
 * whether the view is added to the WindowManager, and posX/posY carry the pointer from one move to
 * the next until hide puts it back at the center.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.view.LaserView;

class LaserOverlay extends OverlayMode {

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private LaserView laserView;
  private boolean visible;
  private Point2 screenSize;

  private int posX;
  private int posY;

  @Override
  public void init(WindowManager wm, Context context, Point2 screen, int size) {
    windowManager = wm;
    laserView = new LaserView(context, size);
    laserView.setFocusableInTouchMode(true);

    layoutParams = new WindowManager.LayoutParams();
    // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O (API 26) on; older releases use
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
    // The window starts at the top-left corner and spans the whole screen, so the positions passed
    // to setCenter are measured from the screen's corner.
    layoutParams.width = screen.getX();
    layoutParams.height = screen.getY();

    screenSize = screen;
    // Nothing is attached yet, so here hide only centers the pointer; setVisible(false) returns
    // early.
    hide();
  }

  /**
   * The guards make repeated calls no-ops, because WindowManager throws if a view is added twice
   * or removed while not attached.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      if (this.visible) {
        return;
      }
      windowManager.addView(laserView, layoutParams);
      this.visible = true;
    } else {
      if (!this.visible) {
        return;
      }
      windowManager.removeView(laserView);
      this.visible = false;
    }
  }

  @Override
  public void startDrawing() {
    setVisible(true);
  }

  @Override
  public void stopDrawing() {
    // A keep status of 0 hides the laser when drawing stops; any other value leaves it on screen.
    if (PresenterSettings.getInstance().getLaserSetting().getLaserKeepStatus() == 0) {
      setVisible(false);
    }
  }

  @Override
  public void changeWidth(boolean isAdd) {
    int radius = PresenterSettings.getInstance().getLaserSetting().getLaserRadius();
    if (isAdd) {
      radius += 1;
    } else {
      radius -= 1;
    }
    // A step that would leave 12..28 is dropped, not clamped: from 28, adding gives 29 and the
    // stored radius stays 28.
    if (radius > 28) {
      return;
    }
    if (radius < 12) {
      return;
    }
    PresenterSettings.getInstance().getLaserSetting().setLaserRadius(radius);
  }

  @Override
  public boolean canLeave() {
    // A visible laser is hidden and the switch refused, so the first call returns false and the
    // next call returns true.
    if (visible) {
      setVisible(false);

      return false;
    }
    return true;
  }

  @Override
  public void moveTo(int x, int y) {
    // Each axis goes through clamp with the previous position, the requested one, and bounds from
    // 0 to the screen size.
    posX = clamp(posX, x, 0, screenSize.getX());
    posY = clamp(posY, y, 0, screenSize.getY());

    laserView.setCenter(posX, posY);
  }

  @Override
  public void show() {}

  @Override
  public void hide() {
    // Integer division, so a 1920x1080 screen centers at 960,540.
    posX = screenSize.getX() / 2;
    posY = screenSize.getY() / 2;

    laserView.setCenter(posX, posY);
    setVisible(false);
  }
}
