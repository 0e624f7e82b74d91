/*
 * Draws a laser-pointer dot, or a pointer bitmap, at a center point set from outside. setCenter
 * stores the point and raises needsRefresh. A background RefreshThread then calls postInvalidate
 * about every 30 ms. onDraw reads the laser color and radius from the shared LaserSetting on every
 * frame, so setting changes show on the next redraw. The thread starts on construction, stops on
 * detach and starts again on reattach.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import androidx.annotation.Nullable;

import app.res.DimenIds;
import app.res.DrawableResources;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.setting.LaserSetting;

public class LaserView extends View implements View.OnHoverListener{
    static String TAG = LaserView.class.getSimpleName();
    private Context context;
    private float centerX;
    private float centerY;
    private Paint haloPaint;
    private Paint laserPaint;
    private Bitmap laserBitmap;

    /**
     * Set by setCenter and not cleared in this class, so after the first position the thread keeps
     * requesting redraws.
     */
    public boolean needsRefresh = false;
    private PointerIcon pointerIcon = null;
    /**
     * One-shot flag: onDraw clears the canvas once and then resets it to false.
     */
    public boolean clearCanvas = false;
    private int scale = 1;
    private LaserSetting setting = PresenterSettings.getInstance().getLaserSetting();

    private void initPaint() {
        // A TYPE_NULL pointer icon hides the system mouse pointer over this view, and this API
        // needs Android N or later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            pointerIcon= PointerIcon.getSystemIcon(context, PointerIcon.TYPE_NULL);
            setPointerIcon(pointerIcon);
        }
        Log.e(TAG, "CustomMouseView.initPaint()");
        laserPaint = new Paint();
        laserPaint.setAntiAlias( true );
        laserPaint.setColor( setting.getLaserColor());
        haloPaint = new Paint();
        haloPaint.setAntiAlias( true );
        haloPaint.setColor( 0xffffffff );
        setOnHoverListener(this);
        // The null check stops a second thread from starting when one already exists.
        if(refreshThread == null){
            refreshThread = new RefreshThread();
            refreshThread.start();
        }
    }

    public LaserView(Context context, int scale) {
        super(context);
        this.context = context;
        this.scale = scale;
        initPaint();
    }
    public LaserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public LaserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clearCanvas =false;
        }
        if(setting.getLaserColor() != 0) {
            laserPaint.setColor(setting.getLaserColor());
            // The white halo is drawn first and 2 units larger, so it shows as a ring around the
            // colored dot; with radius 10 and scale 2 the halo is 24 px and the dot 20 px.
            canvas.drawCircle(centerX, centerY, (setting.getLaserRadius()+2)*scale, haloPaint);
            canvas.drawCircle(centerX, centerY, setting.getLaserRadius()*scale, laserPaint);
        }else {
            // A laser color of 0 means the bitmap pointer is drawn instead of a dot
            int w= (int) getResources().getDimension(DimenIds.x80);
            // The bitmap is decoded and scaled to w by w only once, then reused for every frame.
            if(laserBitmap==null){
                laserBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableResources.icon_laser);
                laserBitmap = Bitmap.createScaledBitmap(laserBitmap, w, w, true);
            }
            // Subtracting half the width puts the bitmap's middle on the center; with w 80 and
            // center (500, 300) the top-left lands at (460, 260).
            canvas.drawBitmap(laserBitmap, centerX - w/2, centerY-w/2, haloPaint);
        }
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
            // The loop ends when running goes false or when refreshThread points to a newer
            // thread, so a detach followed by a quick reattach leaves only the new thread running.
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
        // Clearing the reference lets onAttachedToWindow start a fresh thread later.
        refreshThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return false;
    }
}
