/*
 * Draws a presentation pointer overlay in one of three modes: a dimmed screen with a clear oval
 * around the pointer, a laser dot or laser icon, or a magnifier that shows a screen capture,
 * darkens it and draws an enlarged elliptical crop around the pointer. The pointer position comes
 * from hover events, unless mouseConnectStatus is 1, or from setTouchPosition. Sizes, alpha and
 * zoom factor are read from GlobalState.currentPresenter on each draw. setModeAndRefresh posts
 * message 257 to capture the screen through getScreenShot2, or 258 to release it. A DrawThread
 * polls the static isRefresh flag every 50 ms and invalidates while it is set; the thread stops on
 * detach and is restarted on attach.
 */
package com.quatetor.extra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import app.state.GlobalState;
import app.screenshot.ScreenCapture;
import app.res.DimenIds;
import app.res.DrawableResources;
import com.quatetor.extra.common.DimenValues;

import com.quatetor.api.bean.Presenter;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;

public class CustomMouseView extends View implements View.OnHoverListener {
    static String TAG = "extra_mouseview";
    /**
     * Size in pixels of the magnifier ellipse on screen. It is recomputed on each magnifier draw
     * and read by cropToCircle, so cropToCircle depends on onDraw having set it first.
     */
    private int zoomBoxWidth = 400;
    private int zoomBoxHeight = 200;
    private Paint redPaint,whitePaint,bitmapPaint,clearPaint;

    private Bitmap screenShot,tempBitmap,laserBitmap;
    private float touchX,touchY;
    /**
     * onDraw handles only modes 1, 2 and 3, so the initial -1 draws nothing. radius is the width
     * of the white ring around the laser dot, loaded in pixels in initPaint.
     */
    private int switchMode = -1, radius = 2;
    /**
     * Retries left when a capture returns null; set to 3 by setModeAndRefresh and counted down in
     * getScreenShot2.
     */
    private int tryScreenShotCount = 0;
    private int zoomMode = 1;
    /**
     * Last size passed to getScreenShot2, used as the bounds of the half-resolution magnifier
     * path.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    /**
     * Wall-clock time in ms of the last capture, compared against the 1000 ms reuse window in
     * message 257.
     */
    private long lastScreenShotTime = 0;
    /**
     * Static, so one flag is shared by every instance: each DrawThread invalidates while it is
     * true, and the magnifier draws nothing while it is false.
     */
    public static boolean isRefresh = false;
    private PointerIcon pointerIcon = null;
    /**
     * Tied to the looper of the thread that constructs the view, so captures and releases run on
     * that thread one message at a time.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // 这里截屏
                    int screenWidth = ShareConfig.get_physical_w();
                    int screenHeight = ShareConfig.get_physical_h();
                    Log.d(TAG, "case MSG_TAKESCREENSHOT_DELAYED: w="+screenWidth+", h="+screenHeight);

                    // Forces magnifier mode whatever mode setModeAndRefresh set, since only mode 3
                    // uses the capture.
                    setSwitchMode(3);
                    long currentTime = System.currentTimeMillis();
                    long timeDifference = currentTime - lastScreenShotTime;
                    // Example: a capture taken 600 ms ago gives a difference of 600 < 1000, so the
                    // old bitmap is kept and only a redraw is requested.
                    if (screenShot == null || timeDifference >= 1000) {// 无截屏或距上次截屏已满1秒，则重新截屏
                        // The device angle is negated so the capture is rotated back against the
                        // device rotation.
                        getScreenShot2(screenWidth, screenHeight,0- ShareConfig.get_device_angle());
                        lastScreenShotTime = currentTime;
                        if (isShown()) setIsRefresh(true);
                    }else{
                        //再去刷新
                        if (isShown()) setIsRefresh(true);
                    }
                    break;
                case 258:
                    // 这里释放截屏
                    if (screenShot != null) {
                        screenShot.recycle();
                    }
                    // Clearing the reference makes onDraw's null check skip the magnifier until
                    // the next capture.
                    screenShot = null;
                    break;
            }
        }
    };
    /**
     * Volatile because attach and detach write it on the view's thread while DrawThread reads it.
     */
    private volatile boolean running = true;
    private Context context;
    private void initPaint() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // On API 24 and up the system pointer is hidden over this view, so only the drawn
            // overlay marks the position.
            pointerIcon = PointerIcon.getSystemIcon(context, PointerIcon.TYPE_NULL);
            setPointerIcon(pointerIcon);
        }
        Log.i(TAG, "CustomMouseView.initPaint()");
        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.WHITE);
        // Drawing the searchlight oval with CLEAR erases the dim fill inside it, leaving a
        // transparent spot.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnHoverListener(this);
        // Only one draw thread runs at a time per instance, even though every constructor calls
        // initPaint.
        if (null== drawThread) {
            drawThread = new DrawThread();
            drawThread.start();
        }
        radius = getContext().getResources().getDimensionPixelOffset(DimenIds.y2);
    }
    DrawThread drawThread;
    class DrawThread extends Thread{
        public void run(){
            Thread.currentThread().setName("CustomMouseDraw");
            LogUtil.i(TAG, "CustomMouseViewT1() enter, name="+getName());
            while(running){
                // A 50 ms sleep gives at most about 20 redraws per second while refreshing.
                SystemClock.sleep(50);

                if(isRefresh)
                    postInvalidate();
            }
            LogUtil.i(TAG, "CustomMouseViewT1() exit, name="+getName());
        }
    }
    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // A new thread is started only if the old one has ended. A thread still in its sleep after
        // a quick detach and re-attach sees running true again and keeps looping.
        if (null == drawThread || !drawThread.isAlive()) {
            drawThread = new DrawThread();
            drawThread.start();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // The loop exits after its current sleep, so the thread ends within about 50 ms.
        running = false;
        super.onDetachedFromWindow();
    }
    @Override
    protected void onDraw(Canvas canvas) {

        // Example: searchlightWidth 100 and searchlightAdjustsize 1.5 give an oval from touchX-150
        // to touchX+150; searchlightAlpha 0.6 dims with alpha 153.
        if (switchMode == 1) {// 开启聚光灯
            canvas.drawColor(Color.argb((int) (GlobalState.currentPresenter.searchlightAlpha * 255), 0, 0, 0));
            canvas.drawOval(new RectF(touchX - GlobalState.currentPresenter.searchlightWidth * GlobalState.currentPresenter.searchlightAdjustsize, touchY - GlobalState.currentPresenter.searchlightHeight * GlobalState.currentPresenter.searchlightAdjustsize, touchX + GlobalState.currentPresenter.searchlightWidth * GlobalState.currentPresenter.searchlightAdjustsize, touchY + GlobalState.currentPresenter.searchlightHeight * GlobalState.currentPresenter.searchlightAdjustsize), clearPaint);

        } else if (switchMode == 2) {// 开启激光笔
            // A nonzero laserClolor selects the drawn dot, a white ring radius pixels wider under
            // a red dot; zero selects the icon bitmap.
            if (0 != GlobalState.currentPresenter.laserClolor) {
                canvas.drawCircle(touchX, touchY, GlobalState.currentPresenter.laserAdjustsize + radius, whitePaint);
                canvas.drawCircle(touchX, touchY, GlobalState.currentPresenter.laserAdjustsize, redPaint);
            } else {
                int size = GlobalState.currentPresenter.laserAdjustsize2;
                if (null == laserBitmap) {
                    Bitmap laser = BitmapFactory.decodeResource(getContext().getResources(), DrawableResources.icon_laser);
                    laserBitmap = Bitmap.createScaledBitmap(laser, size, size, true);
                }
                // The cached icon is rescaled when laserAdjustsize2 changes, so the size setting
                // applies without decoding again.
                if (null != laserBitmap && laserBitmap.getWidth() != GlobalState.currentPresenter.laserAdjustsize2) {
                    laserBitmap = Bitmap.createScaledBitmap(laserBitmap, size, size, true);
                }
                // Centers the icon: size 40 puts its top-left corner 20 pixels up and left of the
                // pointer.
                canvas.drawBitmap(laserBitmap, touchX - size / 2, touchY - size / 2, whitePaint);
            }
        } else if (switchMode == 3) {// 开启放大镜
            // This condition must match the one in getScreenShot2, because on this path the
            // capture is half size and all coordinates below are in full-screen pixels.
            if(zoomMode==1&&(screenWidth==3840||screenHeight==3840)){
                if (null != screenShot && !screenShot.isRecycled()) {
                    if (!isRefresh) {
                        return;
                    }
                    // Example: zoomWidth 100 and zoomAdjustsize 1 give a 200 pixel wide box.
                    zoomBoxWidth = (int) (GlobalState.currentPresenter.zoomWidth * GlobalState.currentPresenter.zoomAdjustsize * 2);
                    zoomBoxHeight = (int) (GlobalState.currentPresenter.zoomHeight * GlobalState.currentPresenter.zoomAdjustsize * 2);
                    if (null != screenShot ) {
                        // Stretches the half-size capture back to the full screen size.
                        canvas.drawBitmap(screenShot, new Rect(0, 0, screenShot.getWidth(), screenShot.getHeight()), new Rect(0, 0, screenWidth, screenHeight), null);
                        canvas.drawColor(Color.argb((int) (GlobalState.currentPresenter.zoomAlpha * 255), 0, 0, 0));
                        // The source region is the box divided by the zoom factor. With
                        // zoomBoxWidth 400 and zoominX 2 it is 200 pixels wide, starting at
                        // touchX-100.
                        int left = (int) (touchX - zoomBoxWidth / GlobalState.currentPresenter.zoominX / 2);
                        int top = (int) (touchY - zoomBoxHeight / GlobalState.currentPresenter.zoominX / 2);

                        // A region starting past the screen edge draws only the dimmed capture.
                        if (left > screenWidth) {
                            return;
                        }
                        if (top > screenHeight) {
                            return;
                        }

                        if (left < 0) {
                            left = 0;
                        }
                        if (top < 0) {
                            top = 0;
                        }

                        int width = (int) (zoomBoxWidth / GlobalState.currentPresenter.zoominX);
                        int height = (int) (zoomBoxHeight / GlobalState.currentPresenter.zoominX);
                        // Clips at the right edge: screenWidth 3840, left 3700 and width 200
                        // become width 140.
                        if (left + width > screenWidth) {
                            width = screenWidth - left;
                        }
                        if (top + height > screenHeight) {
                            height = screenHeight - top;
                        }

                        // Near the left edge the region keeps its right side at touchX + half the
                        // source width: touchX 50 gives left 0 and width 100+50 = 150.
                        if (touchX < (zoomBoxWidth / GlobalState.currentPresenter.zoominX / 2)) {
                            width = (int) ((zoomBoxWidth / GlobalState.currentPresenter.zoominX) / 2 + touchX);
                        }
                        if (touchY < (zoomBoxHeight / GlobalState.currentPresenter.zoominX / 2)) {
                            height = (int) ((zoomBoxHeight / GlobalState.currentPresenter.zoominX) / 2 + touchY);
                        }
                        try {
                            // 截屏为半分辨率，坐标和尺寸减半
                            tempBitmap = Bitmap.createBitmap(screenShot, left / 2, top / 2, width / 2, height / 2);
                            // The crop is width/2 bitmap pixels wide and is scaled to width ×
                            // zoominX, so it is enlarged by zoominX relative to the screen.
                            tempBitmap = scaleBitmap(tempBitmap, (int) (width * GlobalState.currentPresenter.zoominX),
                                    (int) (height * GlobalState.currentPresenter.zoominX));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                tempBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            }

                            //取出中心点为（x,y）点的一个圆形
                            left = (int) (touchX - zoomBoxWidth / 2);
                            top = (int) (touchY - zoomBoxHeight / 2);
                            if (((zoomBoxWidth / 2) + (top)) < 0) {
                                top = 0 - zoomBoxWidth / 2;
                            }
                            if (((zoomBoxHeight / 2) + (left)) < 0) {
                                left = 0 - zoomBoxHeight / 2;
                            }
                            // Keeps the enlarged crop above the bottom edge: screenHeight 2160,
                            // scaled height 400 and top 1900 give top 1760.
                            if ((height * GlobalState.currentPresenter.zoominX + (top)) > screenHeight) {
                                top = (screenHeight - (int) (height * GlobalState.currentPresenter.zoominX));
                            }
                            if ((width * GlobalState.currentPresenter.zoominX + (left)) > screenWidth) {
                                left = (screenWidth - (int) (width * GlobalState.currentPresenter.zoominX));
                            }

                            // isLeft and isTop record clamping at the left or top edge, which
                            // tells cropToCircle to anchor the ellipse to the crop's right or
                            // bottom end.
                            boolean isLeft = false, isTop = false;
                            if (left < 0) {
                                isLeft = true;
                                left = 0;
                            }
                            if (top < 0) {
                                isTop = true;
                                top = 0;
                            }

                            tempBitmap = cropToCircle(tempBitmap, isLeft, isTop);
                            canvas.drawBitmap(tempBitmap, left, top, bitmapPaint);
                            // The crop is created again for each frame, so it is recycled right
                            // after drawing.
                            if (!tempBitmap.isRecycled()) {
                                tempBitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                // Full-resolution path: the same steps, but bounds come from the capture's own
                // size and coordinates are not halved.
                if (null != screenShot && !screenShot.isRecycled()) {
                    if (!isRefresh) {
                        return;
                    }
                    zoomBoxWidth = (int) (GlobalState.currentPresenter.zoomWidth * GlobalState.currentPresenter.zoomAdjustsize * 2);
                    zoomBoxHeight = (int) (GlobalState.currentPresenter.zoomHeight * GlobalState.currentPresenter.zoomAdjustsize * 2);
                    if (null != screenShot && !screenShot.isRecycled()) {
                        // The capture is drawn unscaled, since it was taken at screen size.
                        canvas.drawBitmap(screenShot, 0, 0, null);
                        canvas.drawColor(Color.argb((int) (GlobalState.currentPresenter.zoomAlpha * 255), 0, 0, 0));
                        int left = (int) (touchX - zoomBoxWidth / GlobalState.currentPresenter.zoominX / 2);
                        int top = (int) (touchY - zoomBoxHeight / GlobalState.currentPresenter.zoominX / 2);

                        if (left > screenShot.getWidth()) {
                            return;
                        }
                        if (top > screenShot.getHeight()) {
                            return;
                        }

                        if (left < 0) {
                            left = 0;
                        }
                        if (top < 0) {
                            top = 0;
                        }

                        int width = (int) (zoomBoxWidth / GlobalState.currentPresenter.zoominX);
                        int height = (int) (zoomBoxHeight / GlobalState.currentPresenter.zoominX);

                        if (left + width > screenShot.getWidth()) {
                            width = screenShot.getWidth() - left;
                        }
                        if (top + height > screenShot.getHeight()) {
                            height = screenShot.getHeight() - top;
                        }

                        if (touchX < (zoomBoxWidth / GlobalState.currentPresenter.zoominX / 2)) {
                            width = (int) ((zoomBoxWidth / GlobalState.currentPresenter.zoominX) / 2 + touchX);
                        }
                        if (touchY < (zoomBoxHeight / GlobalState.currentPresenter.zoominX / 2)) {
                            height = (int) ((zoomBoxHeight / GlobalState.currentPresenter.zoominX) / 2 + touchY);
                        }
                        try {
                            // Here capture pixels and screen pixels are the same, so the region is
                            // used as computed.
                            tempBitmap = Bitmap.createBitmap(screenShot, left, top, width, height);
                            tempBitmap = scaleBitmap(tempBitmap, (int) (width * GlobalState.currentPresenter.zoominX),
                                    (int) (height * GlobalState.currentPresenter.zoominX));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                tempBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            }

                            //取出中心点为（x,y）点的一个圆形
                            left = (int) (touchX - zoomBoxWidth / 2);
                            top = (int) (touchY - zoomBoxHeight / 2);
                            if (((zoomBoxWidth / 2) + (top)) < 0) {
                                top = 0 - zoomBoxWidth / 2;
                            }
                            if (((zoomBoxHeight / 2) + (left)) < 0) {
                                left = 0 - zoomBoxHeight / 2;
                            }
                            if ((height * GlobalState.currentPresenter.zoominX + (top)) > screenShot.getHeight()) {
                                top = (screenShot.getHeight() - (int) (height * GlobalState.currentPresenter.zoominX));
                            }
                            if ((width * GlobalState.currentPresenter.zoominX + (left)) > screenShot.getWidth()) {
                                left = (screenShot.getWidth() - (int) (width * GlobalState.currentPresenter.zoominX));
                            }

                            boolean isLeft = false, isTop = false;
                            if (left < 0) {
                                isLeft = true;
                                left = 0;
                            }
                            if (top < 0) {
                                isTop = true;
                                top = 0;
                            }
                            tempBitmap = cropToCircle(tempBitmap, isLeft, isTop);
                            canvas.drawBitmap(tempBitmap, left, top, bitmapPaint);
                            if (!tempBitmap.isRecycled()) {
                                tempBitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the static flag, so it starts or stops redrawing for every instance.
     */
    public void setIsRefresh(boolean isRefresh) {
        CustomMouseView.isRefresh = isRefresh;
    }

    /**
     * Example: a 100 pixel wide input and a target width of 400 give a scale of 4. The input is
     * recycled when a new bitmap is returned, so callers must not use it after this call.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        //计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // createBitmap can return the same object for a 1:1 scale, and recycling it then would
        // destroy the result.
        if (bm != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bm;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    /**
     * Unlike setSearchLightType, this does not request a redraw.
     */
    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    /**
     * The phone's light type is the light the pointer draws: 1 searchlight, 2 laser, 3 magnifier.
     */
    public void setSearchLightType(int searchLightType) {
        this.switchMode = searchLightType;
        postInvalidate();
    }

    /**
     * The phone's size is a percentage of the searchlight's size, 50 to 200 giving a scale of 0.5
     * to 2.
     */
    public void setRadius(int radius) {
        // Example: 150 gives searchlightAdjustsize 1.5.
        GlobalState.currentPresenter.searchlightAdjustsize = radius / 100f;
        postInvalidate();
    }

    public void setModeAndRefresh(int mode,int type) {
        // Removing a pending capture makes repeated calls restart the delay, so only the last one
        // captures.
        handler.removeMessages(257);
        this.switchMode = mode;
        if (type == 1) {
            //截个新屏
            tryScreenShotCount = 3;
            //任一常驻开关打开时，延迟更久再截屏
            Presenter presenter = GlobalState.currentPresenter;
            // Example: with zoomPersist set to 1 the capture waits 400 ms instead of 200 ms.
            int delayTime = (presenter.searchlightPersist == 1 || presenter.laserPersist == 1 || presenter.zoomPersist == 1 || DimenValues.offset == 1) ? 400 : 200;
            handler.sendEmptyMessageDelayed(257, delayTime);
        } else {
            //释放截屏并马上刷新
            handler.sendEmptyMessageDelayed(258, 0);
            // Refreshing lets DrawThread redraw the new mode without the released capture.
            setIsRefresh(true);
        }
    }

    //为1时，4K屏按半分辨率截屏
    public void setZoomMode(int mode) {
        this.zoomMode=mode;
    }

    /**
     * Coordinates are in view pixels and are used as given by every mode.
     */
    public void setTouchPosition(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public void getScreenShot2(int screenWidth, int screenHeight,float angle) {
        LogUtil.d(TAG, "getScreenShot() enter ");
        Bitmap screenShot = null;
        int[] size = {960, 540};
        // Either dimension being 0 keeps the 960x540 fallback; the fields below still store the
        // raw arguments.
        if (screenWidth != 0 && screenHeight != 0) {
            size = new int[]{screenWidth, screenHeight};
        }

        // The previous capture is recycled before the new one is taken, so the field briefly
        // refers to a recycled bitmap.
        if (null != this.screenShot)
            this.screenShot.recycle();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Half resolution: a 3840x2160 screen is captured as 1920x1080.
        if(zoomMode==1&&(screenWidth==3840||screenHeight==3840)){
            // zoomScreenShotType 4 selects SurfaceControl on both paths. Otherwise half size
            // always uses MediaProjection, and full size follows screenshotType: 1
            // MediaProjection, 3 VirtualDisplay, anything else SurfaceControl.
            if( BuiltConfig.i("zoomScreenShotType")==4){
                screenShot = ScreenCapture.captureSurfaceControl(size[0]/2, size[1]/2);
            }else{

                screenShot = ScreenCapture.captureMediaProjection(size[0]/2, size[1]/2);
            }
        }else{
            if( BuiltConfig.i("zoomScreenShotType")==4){
                screenShot = ScreenCapture.captureSurfaceControl(size[0], size[1]);
            }else{
                switch (BuiltConfig.i("screenshotType")){
                    case 1: //MediaProjection
                        screenShot = ScreenCapture.captureMediaProjection(size[0], size[1]);
                        break;
                    case 3: //VirtualDisplay
                        screenShot = ScreenCapture.captureVirtualDisplay(getContext(),size[0], size[1]);
                        break;
                    default:
                        screenShot = ScreenCapture.captureSurfaceControl(size[0], size[1]);
                        break;
                }
            }
        }
        this.screenShot = screenShot;

        // The angle is cast to int before rotating.
        if (angle != 0) {
            this.screenShot =  ScreenCapture.rotateBitmap(this.screenShot, (int) angle);
        }

        // if not capture
        if (null == this.screenShot) {
            String warning = "getScreenShot() on screenshotType=0, Screen capture is NULL !";
            if (! (BuiltConfig.i("screenshotType") == 0 || (BuiltConfig.i("screenshotType") == 2))) {
                // Retries run only for screenshotType values other than 0 and 2. With a count of 3
                // the post-decrement allows three retries 100 ms apart, and each retry captures
                // again in message 257 because screenShot is null.
                if (tryScreenShotCount-- > 0) {
                    Log.w(TAG, "getScreenShot() on screenshotType=1, Screen capture is NULL !, sendEmptyMessageDelayed(MSG_TAKESCREENSHOT_DELAYED, 400)");
                    handler.sendEmptyMessageDelayed(257, 100);
                } else
                    Log.e(TAG, warning + ", tryScreenShotCount=" + tryScreenShotCount);
            } else Log.e(TAG, warning);
        } else Log.i(TAG, "getScreenShot() Screen capture success!");
    }

    public void setPaintColor(int color) {
        // Only the inner laser dot uses this color; the ring stays white.
        redPaint.setColor(color);
    }

    //按左/上偏移，从位图中取出放大框大小的椭圆区域
    public Bitmap cropToCircle(Bitmap sourceBitmap,boolean isLeft,boolean isTop) {
        int oWidth = 0;
        int oHeight = 0;
        if(isLeft)
            oWidth = sourceBitmap.getWidth() - zoomBoxWidth;
        if(isTop)
            oHeight = sourceBitmap.getHeight() - zoomBoxHeight;
        Paint paint = new Paint();
        // Only the opaque alpha matters here: SRC_IN keeps source pixels where this shape is
        // drawn.
        paint.setColor(Color.parseColor("#ff" + "000000"));
        paint.setAntiAlias(true);
        //新创建一个相同大小ARGB_8888的位图
        Bitmap circleBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //将circleBitmap作为画布
        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawOval(new RectF(oWidth, oHeight,oWidth +zoomBoxWidth,oHeight + zoomBoxHeight), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return circleBitmap;
    }


    @Override
    public boolean onHover(View v, MotionEvent event) {
        // While mouseConnectStatus is 1, the position comes only from setTouchPosition. Returning
        // false leaves the hover event unconsumed.
        if(GlobalState.currentPresenter.mouseConnectStatus!=1) {
            this.touchX = event.getX();
            this.touchY = event.getY();
        }
        return false;
    }

    public interface CheckScreenListener {
    }

    public void setCheckScreenListener(CheckScreenListener checkScreenListener) {
    }

    /**
     * The phone's alpha is the percentage by which the searchlight dims the screen around it.
     */
    public void setBgAlpha(float bgAlpha) {
        // Example: 60 gives searchlightAlpha 0.6, which onDraw turns into alpha 153.
        GlobalState.currentPresenter.searchlightAlpha = bgAlpha / 100f;
        postInvalidate();
    }

    public CustomMouseView(Context context) {
        super(context);
        // context is stored before initPaint, which uses it to look up the pointer icon.
        this.context = context;
        initPaint();
    }

    public CustomMouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CustomMouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }
}
