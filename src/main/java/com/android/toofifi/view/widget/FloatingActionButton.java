/*
 * Builds a button that either sits in the calling activity's content frame or floats as its own
 * window over other apps, and adds itself to that parent during construction. The Builder gathers
 * the context, layout params, gravity and optional content view and passes them to the
 * constructor; setSystemOverlay chooses the mode. The position and size fields are plain holders
 * for callers, and refresh removes an overlay window again.
 */
package com.android.toofifi.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {
  /**
   * Set only for overlay buttons. getSystemWindowParams returns it for them, while in-activity
   * buttons get newly built overlay params instead.
   */
  private WindowManager.LayoutParams systemParams = null;

  private View contentView;
  private boolean systemOverlay;
  /**
   * Position recorded by setPosition or the setters; within this class only the getters read it.
   */
  private int paramX;
  private int paramY;
  /**
   * For overlay buttons the constructor seeds width and height from the window params, e.g. 120 by
   * 120 from createOverlayParams; in-activity buttons keep 0 until set.
   */
  private int paramW;
  private int paramH;

  public FloatingActionButton(Context context) {
    super(context);
  }

  /**
   * The params type must match the mode: FrameLayout.LayoutParams inside an activity,
   * WindowManager.LayoutParams for an overlay. A mismatch ends in a ClassCastException whose
   * message names the needed type.
   */
  public FloatingActionButton(Context context, ViewGroup.LayoutParams params,
      Drawable normalStateDrawable, int gravity, View contentView,
      FrameLayout.LayoutParams contentParams, boolean systemOverlay) {
    super(context);
    this.systemOverlay = systemOverlay;
    if (systemOverlay) systemParams = (WindowManager.LayoutParams) params;

    // Ensure that given context is a instance of activity for the case systemOverlay = false.
    if (!this.systemOverlay && !(context instanceof Activity)) {
      // Without overlay mode the button is added to the activity's content view, so a non-activity
      // context is refused before any layout work.
      throw new RuntimeException(
          "Given context must be an instance of Activity, since this FAB is not a systemOverlay.");
    }
    // Update super layout with updated param
    if (!this.systemOverlay) {
      // The gravity argument overwrites whatever gravity the params already carried, so the
      // Builder's gravity field decides placement.
      try {
        ((FrameLayout.LayoutParams) params).gravity = gravity;
        setLayoutParams((FrameLayout.LayoutParams) params);
      } catch (ClassCastException e) {
        throw new ClassCastException(
            "layoutParams must be an instance of FrameLayout.LayoutParams, since this FAB is not a systemOverlay");
      }
    } else {
      try {
        ((WindowManager.LayoutParams) params).gravity = gravity;
        paramW = ((WindowManager.LayoutParams) params).width;
        paramH = ((WindowManager.LayoutParams) params).height;
        setLayoutParams((WindowManager.LayoutParams) params);
      } catch (ClassCastException e) {
        throw new ClassCastException(
            "layoutParams must be an instance of WindowManager.LayoutParams, since this FAB is a systemOverlay");
      }
    }
    // Overlay buttons start not clickable, in-activity buttons clickable.
    setClickable(!this.systemOverlay);
    setBackgroundResource(normalStateDrawable);

    if (contentView != null) {
      this.contentView = contentView;
      if (contentParams == null) {
        contentParams =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
      }
      // Gravity is forced to CENTER even on caller-supplied params. The content view takes no
      // clicks, so they reach the button itself.
      contentParams.gravity = Gravity.CENTER;
      contentView.setClickable(false);
      addView(contentView, contentParams);
    }

    // Adding to the current window
    if (this.systemOverlay) {
      try {
        // Adding an overlay window needs the overlay permission; the SecurityException is rethrown
        // with a message naming it.
        getWindowManager().addView(this, params);
      } catch (SecurityException e) {
        throw new SecurityException(
            "Your application must have SYSTEM_ALERT_WINDOW permission to create a system window.");
      }
    } else {
      ((ViewGroup) getActivityContentView()).addView(this, params);
    }
  }

  private void setBackgroundResource(Drawable r) {
    setBackground(r);
  }

  @TargetApi(Build.VERSION_CODES.O) private static WindowManager.LayoutParams createOverlayParams(
      int touchFlags) {
    int overlayFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    // Uses the app-overlay window type from Android O on, and the older system alert type below
    // it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      overlayFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
    WindowManager.LayoutParams params =
        new WindowManager.LayoutParams(120, 120, overlayFlag, touchFlags, PixelFormat.TRANSLUCENT);
    // This format replaces the TRANSLUCENT one passed to the constructor. The CENTER gravity is
    // later replaced by the constructor's gravity argument.
    params.format = PixelFormat.RGBA_8888;
    params.gravity = Gravity.CENTER;
    return params;
  }

  /**
   * Finds the activity's content frame, the parent an in-activity button is added to. A
   * non-activity context becomes a ClassCastException with a clearer message.
   */
  public View getActivityContentView() {
    // Ensure that context is of the type activity
    try {
      Activity activity = (Activity) getContext();
      return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    } catch (ClassCastException e) {
      throw new ClassCastException("Please provide an Activity context for this FloatingActionButton.");
    }
  }

  public View getContentView() {
    return contentView;
  }

  public int getParamH() {
    return paramH;
  }

  public int getParamW() {
    return paramW;
  }

  public int getParamX() {
    return paramX;
  }

  public int getParamY() {
    return paramY;
  }

  /**
   * In-activity buttons get fresh 120 by 120 overlay params with not-focusable and not-touch-modal
   * flags on each call, so callers share no state through them.
   */
  public WindowManager.LayoutParams getSystemWindowParams() {
    if (!systemOverlay) {
      return createOverlayParams(
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
    return systemParams;
  }

  public WindowManager getWindowManager() {
    return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
  }

  public void setParamH(int paramH) {
    this.paramH = paramH;
  }

  public void setParamW(int paramW) {
    this.paramW = paramW;
  }

  public void setParamX(int paramX) {
    this.paramX = paramX;
  }

  public void setParamY(int paramY) {
    this.paramY = paramY;
  }

  /**
   * Records the window position that an animation or a later layout starts from.
   */
  public void setPosition(int x, int y) {
    this.paramX = x;
    this.paramY = y;
  }

  public void setSize(int w, int h) {
    this.paramW = w;
    this.paramH = h;
  }

  /**
   * Takes an overlay button off the screen, so that a rebuilt one can replace it.
   */
  public void refresh() {
    // Only an attached overlay is removed from the window manager; an in-activity button stays in
    // its parent.
    if (systemOverlay && isAttachedToWindow()) {
      getWindowManager().removeView(this);
    }
  }

  /**
   * Defaults to an in-activity button of 120 by 120 pixels at the top left with 20 pixel margins;
   * build passes no background drawable.
   */
  public static class Builder {
    private Context context;
    private ViewGroup.LayoutParams layoutParams;
    private View contentView;
    private FrameLayout.LayoutParams params;
    private boolean systemOverlay;
    private int gravity;

    public Builder(Context context) {
      this.context = context;
      FrameLayout.LayoutParams defaultParams =
          new FrameLayout.LayoutParams(120, 120, Gravity.TOP | Gravity.LEFT);
      int margin = 20;
      defaultParams.setMargins(margin, margin, margin, margin);// 窗体外边距
      this.layoutParams = defaultParams;
      // Gravity starts as TOP|LEFT and setSystemOverlay leaves it alone. So an overlay built
      // without setGravity ends at the top left, not at the CENTER set in createOverlayParams.
      gravity = defaultParams.gravity;
      int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      setSystemOverlay(false, flag);
    }

    public Builder setSystemOverlay(boolean systemOverlay, int touchFlags) {
      this.systemOverlay = systemOverlay;
      // Passing false does not restore the activity defaults, which only the Builder constructor
      // sets, so the order of calls matters.
      if (systemOverlay) this.layoutParams = createOverlayParams(touchFlags);
      return this;
    }

    public FloatingActionButton build() {
      return new FloatingActionButton(context, layoutParams, null, gravity, contentView, params,
          systemOverlay);
    }

    public Builder setContentView(View view, FrameLayout.LayoutParams params) {
      this.contentView = view;
      this.params = params;
      return this;
    }

    public Builder setGravity(int gravity) {
      this.gravity = gravity;
      return this;
    }
  }
}
