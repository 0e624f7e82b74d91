/*
 * Draws a movable, resizable rectangle over a dimmed mask and lets the user edit it by touch. In
 * onTouchEvent, a press near the rectangle selects one of eight handles or the body, and later
 * moves either shift the whole rectangle inside width by height or reposition the chosen edges,
 * then redraw and notify the callback. rect is the one shared state: onDraw reads it, onTouchEvent
 * and setSize write it, and getRect hands out that same instance. Both constructors run init
 * before any drawing, setting the bounds that onDraw and the move clamp use.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.torsavel.common.TorsavelSupport;

public class RegionView extends View {
    private Paint paint;
    private int width;
    private int height;
    private Rect rect;
    private int handleRadius = 8;
    /**
     * Half the side of each square hit box around a handle, and how far outside rect a press still
     * counts; a handle at (270, 480) takes presses from (245, 455) to (295, 505).
     */
    private int touchSlop = 25;
    /**
     * Last touch position while moving the body; each move step measures its offset from here and
     * then overwrites it.
     */
    private int downX;
    private int downY;
    private boolean dragging = false;
    /**
     * -1 when no handle is held, 0 for moving the whole rectangle, 1 to 4 for the corners
     * clockwise from top-left, 5 to 8 for the top, bottom, left and right midpoints.
     */
    private int activeHandle = -1;
    private RegionCallback callback;


    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is half-transparent black, and the four strips cover everything outside rect
        // without overlapping: top and bottom span the full width, left and right only the band
        // between rect.top and rect.bottom.
        paint.setColor(0x7F000000);
        paint.setStyle(Paint.Style.FILL);

        // 绘制四个区域
        canvas.drawRect(0, 0, width, rect.top, paint); // 上
        canvas.drawRect(0, rect.bottom, width, height, paint); // 下
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint); // 左
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint); // 右

        // 绘制边框
        paint.setStrokeWidth(2f);
        // The same Paint serves mask, border and dots, so colour and style are set again before
        // each stage.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // 绘制四个角
        canvas.drawCircle(rect.left, rect.top, handleRadius, paint);
        canvas.drawCircle(rect.right, rect.top, handleRadius, paint);
        canvas.drawCircle(rect.right, rect.bottom, handleRadius, paint);
        canvas.drawCircle(rect.left, rect.bottom, handleRadius, paint);

        // 绘制四边中点
        int midX = (rect.left + rect.right) / 2;
        int midY = (rect.top + rect.bottom) / 2;
        canvas.drawCircle(midX, rect.top, handleRadius, paint);
        canvas.drawCircle(midX, rect.bottom, handleRadius, paint);
        canvas.drawCircle(rect.left, midY, handleRadius, paint);
        canvas.drawCircle(rect.right, midY, handleRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to whole pixels to match the integer Rect.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断点击的按钮
                int left = rect.left - touchSlop;
                int top = rect.top - touchSlop;
                int right = rect.right + touchSlop;
                int bottom = rect.bottom + touchSlop;
                // This first test uses rect grown by touchSlop on every side; presses outside it
                // start no drag and go to the superclass.
                if (hitTest(x, y, left, top, right, bottom)) {
                    dragging = true;

                    left = rect.left;
                    top = rect.top;
                    right = rect.right;
                    bottom = rect.bottom;
                    int midX = (left + right) / 2;
                    int midY = (top + bottom) / 2;
                    activeHandle = -1;

                    // Corners are tested before midpoints and both before the body, so where hit
                    // boxes overlap the earlier handle wins. A press in the grown margin that
                    // matches none of them keeps activeHandle at -1; later moves then reassign the
                    // unchanged bounds, so nothing changes until release.
                    if (hitTest(x, y, left - touchSlop, top - touchSlop, left + touchSlop, top + touchSlop)) {
                        activeHandle = 1; // 左上
                    } else if (hitTest(x, y, right - touchSlop, top - touchSlop, right + touchSlop, top + touchSlop)) {
                        activeHandle = 2; // 右上
                    } else if (hitTest(x, y, right - touchSlop, bottom - touchSlop, right + touchSlop, bottom + touchSlop)) {
                        activeHandle = 3; // 右下
                    } else if (hitTest(x, y, left - touchSlop, bottom - touchSlop, left + touchSlop, bottom + touchSlop)) {
                        activeHandle = 4; // 左下
                    } else if (hitTest(x, y, midX - touchSlop, top - touchSlop, midX + touchSlop, top + touchSlop)) {
                        activeHandle = 5; // 上中
                    } else if (hitTest(x, y, midX - touchSlop, bottom - touchSlop, midX + touchSlop, bottom + touchSlop)) {
                        activeHandle = 6; // 下中
                    } else if (hitTest(x, y, left - touchSlop, midY - touchSlop, left + touchSlop, midY + touchSlop)) {
                        activeHandle = 7; // 左中
                    } else if (hitTest(x, y, right - touchSlop, midY - touchSlop, right + touchSlop, midY + touchSlop)) {
                        activeHandle = 8; // 右中
                    } else if (hitTest(x, y, rect.left, rect.top, rect.right, rect.bottom)) {
                        activeHandle = 0;
                    }

                    downX = x;
                    downY = y;
                    if (callback != null) {
                        callback.onRegionPressed();
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Body drag: the offset since the last event is applied per axis only if the
                    // shifted rect stays within 0..width or 0..height, so with left at 10 a step
                    // of -20 is dropped horizontally while the vertical part may still apply.
                    if (activeHandle == 0) {
                        int mdx = x - downX;
                        int mdy = y - downY;
                        if (rect.left + mdx >= 0 && rect.right + mdx <= width) {
                            rect.left += mdx;
                            rect.right += mdx;
                        }
                        if (rect.top + mdy >= 0 && rect.bottom + mdy <= height) {
                            rect.top += mdy;
                            rect.bottom += mdy;
                        }
                        // The anchor advances even when a step was rejected, so the dropped offset
                        // is not retried on the next move.
                        downX = x;
                        downY = y;
                    } else {
                        // Resize works on a copy of the bounds: the chosen edges jump to the
                        // finger position and the other edges stay.
                        left = rect.left;
                        top = rect.top;
                        right = rect.right;
                        bottom = rect.bottom;
                        switch (activeHandle) {
                            case 1:
                                left = x;
                                top = y;
                                break;
                            case 2:
                                right = x;
                                top = y;
                                break;
                            case 3:
                                right = x;
                                bottom = y;
                                break;
                            case 4:
                                left = x;
                                bottom = y;
                                break;
                            case 5:
                                top = y;
                                break;
                            case 6:
                                bottom = y;
                                break;
                            case 7:
                                left = x;
                                break;
                            case 8:
                                right = x;
                                break;
                        }
                        // Each axis is committed only if it stays wider or taller than 100 pixels;
                        // dragging the left edge to 750 against a right edge at 810 leaves 60, so
                        // left and right keep their old values. This also keeps an edge from
                        // crossing the opposite one.
                        if (right - left > 100) {
                            rect.left = left;
                            rect.right = right;
                        }
                        if (bottom - top > 100) {
                            rect.top = top;
                            rect.bottom = bottom;
                        }
                    }
                    // Redraw and notify after every move while dragging, even when a step was
                    // rejected.
                    invalidate();
                    if (callback != null) {
                        callback.onRegionChanged();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release clears the drag state and notifies the callback whether or not a drag
                // had started.
                dragging = false;
                activeHandle = -1;
                if (callback != null) {
                    callback.onRegionReleased();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public RegionView(Context context) {
        super(context);
        init();
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The starting size comes from TorsavelSupport fields, not from the view's measured size;
        // rect starts as the middle half on each axis, so 1080 by 1920 gives (270, 480, 810,
        // 1440).
        width = TorsavelSupport.displayWidth;
        height = TorsavelSupport.displayHeight;
        rect = new Rect(width / 4, height / 4, width / 4 * 3, height / 4 * 3);
    }

    /**
     * Inclusive on all four edges.
     */
    private boolean hitTest(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Returns rect itself, so changes made by the caller affect what is drawn and hit-tested.
     */
    public Rect getRect() {
        return rect;
    }

    public void setOptionCallback(RegionCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the bounds used for drawing and clamping and resets rect to the centred half-size
     * region, discarding any edits.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        rect.set(width / 4, height / 4, width / 4 * 3, height / 4 * 3);
        invalidate();
    }

    /**
     * Pressed fires on a press inside the grown area, Changed on each move while dragging, and
     * Released on every release.
     */
    public interface RegionCallback {

        void onRegionPressed();
        void onRegionChanged();
        void onRegionReleased();
    }
}
