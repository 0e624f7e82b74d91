/*
 * Draws a spotlight: it dims the whole view with translucent black and clears an oval around a
 * center point back to transparent. setCenter stores the point and raises needsRefresh. A
 * background RefreshThread then calls postInvalidate about every 30 ms. onDraw reads the alpha,
 * oval size and zoom from the shared LightSetting on every frame. The thread starts on
 * construction, stops on detach and starts again on reattach.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import androidx.annotation.Nullable;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.setting.LightSetting;

public class LightView extends View implements View.OnHoverListener{
    static String TAG = LightView.class.getSimpleName();
    private Context context;
    private float centerX;
    private float centerY;
    private Paint clearPaint;

    /**
     * Set by setCenter and never cleared here, so once a position exists the view is redrawn on
     * every cycle.
     */
    public boolean needsRefresh = false;
    private PointerIcon pointerIcon = null;
    /**
     * One-shot flag: onDraw wipes the canvas once and then sets it back to false.
     */
    public boolean clearCanvas = false;
    private int scale = 1;
    private LightSetting setting = PresenterSettings.getInstance().getLightSetting();

    private void initPaint() {
        // A TYPE_NULL pointer icon hides the system mouse pointer over the spotlight, and it is
        // only available from Android N.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            pointerIcon= PointerIcon.getSystemIcon(context, PointerIcon.TYPE_NULL);
            setPointerIcon(pointerIcon);
        }
        Log.e(TAG, "CustomMouseView.initPaint()");
        clearPaint = new Paint();
        clearPaint.setAntiAlias( true );
        clearPaint.setColor(Color.WHITE);
        // With the CLEAR transfer mode, whatever this paint draws erases the pixels beneath it, so
        // the white color itself never shows.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnHoverListener(this);
        if(refreshThread == null){
            refreshThread = new RefreshThread();
            refreshThread.start();
        }
    }

    public LightView(Context context, int scale) {
        super(context);
        this.context = context;
        this.scale = scale;
        initPaint();
    }
    public LightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public LightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }
    public float getCenterX() {
        return centerX;
    }
    public float getCenterY() {
        return centerY;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(clearCanvas){
            Log.d(TAG,"---clean--- ");
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            clearCanvas=false;
        }
        // Dim the whole view, then punch a clear oval around the center
        canvas.drawColor(Color.argb((int) (255f * setting.getLightBgAlpha()), 0, 0, 0));
        // The dim layer's alpha is 255 times getLightBgAlpha, so 0.6 gives 153. Each half-axis of
        // the oval is size times zoom times scale, so width 100, height 60, zoom 1.5 and scale 2
        // clear 300 px to each side and 180 px above and below the center.
        canvas.drawOval(new RectF(centerX-setting.getLightWidth()*setting.getLightZoom()*scale,
                centerY-setting.getLightHeight()*setting.getLightZoom()*scale,
                centerX+setting.getLightWidth()*setting.getLightZoom()*scale,
                centerY+setting.getLightHeight()*setting.getLightZoom()*scale),
                clearPaint );
    }

    public void setCenter(float centerX, float centerY) {
        needsRefresh = true;
        this.centerX = centerX;
        this.centerY = centerY;
    }
    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    volatile RefreshThread refreshThread;
    // Redraws the view about every 30 ms once a position has been set
    class RefreshThread extends Thread {
        public void run() {
            Thread.currentThread().setName("RefreshViewTh");
            // The loop ends when running goes false or when a newer thread has replaced this one
            // in refreshThread, so reattaching never leaves two threads redrawing.
            while (running && refreshThread == this) {
                SystemClock.sleep(30);
                if (needsRefresh) {
                    postInvalidate();
                }
            }
        }
    }

    private volatile boolean running=true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(refreshThread == null){
            running = true;
            refreshThread = new RefreshThread();
            refreshThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        // Clearing the reference makes onAttachedToWindow create a new thread on the next attach.
        refreshThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return false;
    }
}
