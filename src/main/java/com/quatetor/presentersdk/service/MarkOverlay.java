/*
 * Mode 4: a full-screen MarkView for freehand marks plus a small pencil icon window that follows a
 * cursor point. moveTo shifts the cursor by deltas clamped to the screen, moves the pencil, and
 * feeds the mark view while drawing is on; startDrawing and stopDrawing bracket each stroke. Pen
 * color and width come from the shared MarkSetting when the mode is shown, and changeWidth updates
 * that setting. Both windows are added and removed only through setMarkVisible and
 * setPencilVisible, which track whether each is attached.
 */
package com.quatetor.presentersdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import app.res.DrawableResources;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.setting.MarkSetting;
import com.quatetor.presentersdk.view.MarkView;

class MarkOverlay extends OverlayMode {

    private MarkView markView;
    private ImageView pencilView;

    private Point2 screenSize;
    private WindowManager windowManager;

    /**
     * Cursor position in screen pixels; starts at the centre and is reset to it by hide.
     */
    private int markX;
    private int markY;

    private boolean markVisible;
    private boolean pencilVisible;
    private MarkSetting markSetting = PresenterSettings.getInstance().getMarkSetting();
    WindowManager.LayoutParams pencilParams;
    private WindowManager.LayoutParams markParams;
    /**
     * True between startDrawing and stopDrawing; moves are drawn only then.
     */
    private boolean drawing;

    @Override
    public void init(WindowManager wm, Context context, Point2 size, int modeScale) {
        windowManager = wm;
        markView = new MarkView(context,modeScale);
        markView.setFocusableInTouchMode(true);

        markParams = new WindowManager.LayoutParams();
        markParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        markParams.format = PixelFormat.RGBA_8888;
        markParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        markParams.gravity = Gravity.START | Gravity.TOP;
        markParams.x = 0;
        markParams.y = 0;
        // Width uses getHeight and height uses getWidth, as BlackLockController does.
        markParams.width = size.getHeight();
        markParams.height = size.getWidth();



        pencilView = new ImageView(context);
        pencilView.setBackgroundResource(DrawableResources.icon_pencil);
        pencilParams = new WindowManager.LayoutParams();
        pencilParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT: WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        pencilParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps the pencil from taking focus from the mark view beneath it.
        pencilParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        pencilParams.gravity = Gravity.LEFT | Gravity.TOP;

        pencilParams.x = size.getHeight() / 2;
        // The icon sits 22 pixels above the cursor; show and moveTo keep this same offset.
        pencilParams.y = size.getWidth() / 2 - 22;
        pencilParams.width = 32;
        pencilParams.height = 32;

        screenSize = size;
        markX = size.getHeight() / 2;
        markY = screenSize.getWidth() / 2;
    }

    @Override
    public void show() {
        markView.setPenColor(markSetting.getMarkColor());
        // Applies the stored width to the view before the windows are added.
        markView.endStroke(markSetting.getMarkWidth(),false);
        pencilParams.x = markX;
        pencilParams.y = markY - 22;
        setMarkVisible(true);
        setPencilVisible(true);
    }

    @Override
    public boolean canLeave() {
        // Clears the marks; when resetCanvas returns true the mode stays, so clearing takes its
        // own key press.
        return !markView.resetCanvas();
    }

    @Override
    public void hide() {
        // The next show starts the cursor at the centre again.
        markX = screenSize.getHeight() / 2;
        markY = screenSize.getWidth() / 2;

        markView.resetCanvas();
        setPencilVisible(false);
        setMarkVisible(false);
    }

    @Override
    public void moveTo(int dx, int dy) {
        // Clamped to 0 through the screen size; with a 1920 limit, x 1900 plus dx 50 gives 1920.
        markX = clamp(markX, dx, 0, screenSize.getHeight());
        markY = clamp(markY, dy, 0, screenSize.getWidth());
        pencilParams.x = markX;
        pencilParams.y = markY - 22;
        // updateViewLayout needs the view attached, so the pencil moves only while it is visible.
        if (pencilVisible) {
            windowManager.updateViewLayout(pencilView, pencilParams);
        }
        if(drawing){
            // 2 marks a move point; startDrawing sends 1 and stopDrawing sends 0.
            markView.handleTouch(markX,markY,2);
        }

    }

    @Override
    public void changeWidth(boolean reduce) {
        // Read from the shared setting each time, so repeated 30 ms calls build on the last saved
        // width.
        int width = PresenterSettings.getInstance().getMarkSetting().getMarkWidth();
        if (reduce) {
            width++;
        } else {
            width--;
        }
        // Steps outside 3 to 12 are dropped: width 12 with reduce true gives 13, and nothing
        // changes.
        if (width > 12){
            return;
        }
        if (width < 3){
            return;
        }
        PresenterSettings.getInstance().getMarkSetting().setMarkWidth(width);
        // Applies the new width to the view, then notifies listeners of the setting.
        markView.endStroke(width,true);
        PresenterSettings.getInstance().getMarkSetting().onWidthChange();
    }

    @Override
    public void startDrawing() {
        drawing=true;
        markView.handleTouch(markX,markY,1);
    }

    @Override
    public void stopDrawing() {
        drawing=false;
        markView.handleTouch(markX,markY,0);
    }

    /**
     * Skips repeat adds and removes, which WindowManager would reject with an exception.
     */
    public void setPencilVisible(boolean visible) {
        if(visible){
            if(pencilVisible){
                return;
            }
            windowManager.addView(pencilView, pencilParams);
        }else {
            if(!pencilVisible){
                return;
            }
            windowManager.removeView(pencilView);
        }
        pencilVisible=visible;
    }
    public void setMarkVisible(boolean visible) {
        if(visible){
            if(markVisible){
                return;
            }
            windowManager.addView(markView, markParams);
        }else {
            if(!markVisible){
                return;
            }
            windowManager.removeView(markView);
        }
        markVisible=visible;
    }
}
