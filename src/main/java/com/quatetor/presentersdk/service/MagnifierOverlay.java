/*
 * Hosts a MagnifierLayoutView in a full-screen overlay window and moves its magnifier to the
 * pointer position. init creates the view and window parameters, then centers the magnifier while
 * it is still detached. setVisible pairs addView with the view's show() and hide() with
 * removeView, and the visible flag tracks whether the view is attached. stopDrawing hides the
 * magnifier when the zoom keep status is 0. changeWidth saves a new zoom value and then asks the
 * view to refresh its size.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.view.MagnifierLayoutView;

class MagnifierOverlay extends OverlayMode {

  private WindowManager windowManager;
  public WindowManager.LayoutParams layoutParams;
  private MagnifierLayoutView magnifierView;
  private boolean visible;
  private Point2 screenSize;

  private int posX;
  private int posY;

  @Override
  public void init(WindowManager wm, Context context, Point2 screen, int size) {
    windowManager = wm;
    magnifierView = new MagnifierLayoutView(context, screen, size);
    magnifierView.setFocusableInTouchMode(true);

    // Both dimensions are MATCH_PARENT and the format is TRANSLUCENT; the window type follows the
    // API 26 overlay rule.
    layoutParams =
        new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT);
    layoutParams.gravity = Gravity.TOP | Gravity.START;
    screenSize = screen;
    hide();
  }

  public void setVisible(boolean visible) {
    if (visible) {
      if (this.visible) {
        return;
      }
      // The view is attached before show() is called, and on hiding, hide() runs before
      // removeView, so both calls act on an attached view.
      windowManager.addView(magnifierView, layoutParams);
      magnifierView.show();
      this.visible = true;
    } else {
      if (!this.visible) {
        return;
      }
      magnifierView.hide();
      windowManager.removeView(magnifierView);
      this.visible = false;
    }
  }

  @Override
  public void startDrawing() {
    setVisible(true);
  }

  @Override
  public void stopDrawing() {
    // Keep status 0 removes the magnifier when drawing stops; nonzero values leave it up.
    if (PresenterSettings.getInstance().getZoomSetting().getZoomKeepStatus() == 0) {
      setVisible(false);
    }
  }

  @Override
  public void changeWidth(boolean isAdd) {
    float zoom = PresenterSettings.getInstance().getZoomSetting().getZoomZoom();
    if (isAdd) {
      zoom += 0.02;
    } else {
      zoom -= 0.02;
    }
    // A step that would land outside 0.5..2 returns early, so neither the save nor refreshSize
    // happens.
    if (zoom > 2) {
      return;
    }
    if (zoom < 0.5) {
      return;
    }
    // refreshSize runs right after the store, so the view runs it with the new zoom already saved.
    PresenterSettings.getInstance().getZoomSetting().setZoomZoom(zoom);
    magnifierView.refreshSize();
  }

  @Override
  public boolean canLeave() {
    // A showing magnifier is hidden and leaving is refused once; the next call returns true.
    if (visible) {
      setVisible(false);
      return false;
    }
    return true;
  }

  @Override
  public void moveTo(int x, int y) {
    // The previous position and the screen bounds go to clamp before the magnifier is moved.
    posX = clamp(posX, x, 0, screenSize.getX());
    posY = clamp(posY, y, 0, screenSize.getY());

    magnifierView.moveMagnifier(posX, posY);
  }

  @Override
  public void show() {}

  @Override
  public void hide() {
    posX = screenSize.getX() / 2;
    posY = screenSize.getY() / 2;

    magnifierView.moveMagnifier(posX, posY);
    setVisible(false);
  }
}
