/*
 * An overlay that draws one presenter effect around a point given to setCenter. Mode 1 is a
 * spotlight, mode 2 a laser dot and mode 3 a magnifier; any other mode gives a faint dark wash.
 * setZoomBitmap scales a supplied image to the view's measured size and keeps it, and modes 1 and
 * 3 draw from that image. Sizes, colours and alpha come from the settings objects and are read on
 * each draw. Nothing shows in modes 1 and 3 until a bitmap has been set.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.setting.LaserSetting;
import com.quatetor.presentersdk.setting.LightSetting;
import com.quatetor.presentersdk.setting.ZoomSetting;

public class PresenterCtrlView extends View {
    static String TAG = PresenterCtrlView.class.getSimpleName();
    private float centerX;
    private float centerY;
    private Paint mLaserPaint;
    private Paint mLaserPaint2;
    private Paint mSelectPaint;
    private Paint mPaint;
    private Bitmap bitmap;

    private Context mContext;

    private float bgAlpha = 50.0f;
    private int radius = 200;
    private int searchLightType = 2;
    private Bitmap zoomBitmap;
    // 1：探照灯，2：激光笔，3：放大镜
    private int switchMode = 2;

    private final int MSG_TAKESCREENSHOT_DELAYED = 0x101;

    /**
     * These references are fetched once at construction. Their values are read on every onDraw.
     */
    private LightSetting lightSetting = PresenterSettings.getInstance().getLightSetting();
    private LaserSetting laserSetting = PresenterSettings.getInstance().getLaserSetting();
    private ZoomSetting zoomSetting = PresenterSettings.getInstance().getZoomSetting();

    public PresenterCtrlView(Context context) {
        super(context);
        mContext = context;

        initPaint();
    }


    public PresenterCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initPaint();
    }

    public PresenterCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initPaint();
    }

    private void initPaint() {
        Log.e(TAG, "ExampleMouseView.initPaint()");
        mLaserPaint = new Paint();
        mLaserPaint.setAntiAlias(true);
        // The laser colour is read only here. changeLayserColor replaces it later.
        mLaserPaint.setColor(laserSetting.getLaserColor());

        // White paint drawn 2 px wider under the laser dot, giving it an outline.
        mLaserPaint2 = new Paint();
        mLaserPaint2.setAntiAlias(true);
        mLaserPaint2.setColor(Color.WHITE);
        mSelectPaint = new Paint();
        mSelectPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#9000ff00"));
    }

    /**
     * Scales bm to exactly newWidth x newHeight with a Matrix. For example, 1080x1920 to 540x960
     * gives factors of 0.5 and 0.5. Returns null for an empty source. With canRecycle set, the
     * source is recycled only when a distinct bitmap was returned.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight, boolean canRecycle) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);

        if (canRecycle && newbm != bm && (!bm.isRecycled())) {
            bm.recycle();
        }

        return newbm;
    }

    public void changeLayserColor(int color) {
        mLaserPaint.setColor(color);
    }

    //强制按照圆形裁剪
    public Bitmap getCirleBitmap(Bitmap bitmap, int w, int h) {
        // The oval is 2w x 2h and centred on the view's middle, not on centerX/centerY.
        int left = getWidth() / 2 - w;
        int top = getHeight() / 2 - h;
        mPaint.reset();
        mPaint.setAntiAlias(true);
        Bitmap outputBmp = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(outputBmp);
        c.drawBitmap(bitmap, 0, 0, mPaint);
        // DST_IN scales the image's alpha by (255 - lightBgAlpha*255). A lightBgAlpha of 0.6 gives
        // 102, leaving the image at 40% opacity.
        c.drawColor(Color.argb((int) (255.0f - lightSetting.getLightBgAlpha() * 255.0f), 0, 0, 0),
                PorterDuff.Mode.DST_IN);
        // mPaint was reset, so it draws an opaque oval over the dimmed copy.
        c.drawOval(new RectF(left, top, left + w * 2, top + 2 * h), mPaint);
        // With SRC_IN, the second pass shows the image at full strength inside the oval and at the
        // dimmed alpha outside. This step must come after the oval.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 0, 0, mPaint);
        return outputBmp;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    //强制按照圆形裁剪
    public Bitmap getZoomCirleBitmap(Bitmap bitmap) {
        // Keeps only the ellipse inscribed in the bitmap's bounds. The input is recycled, so
        // callers must not use it afterwards.
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ff000000"));
        paint.setAntiAlias(true);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawOval(new RectF(0, 0, x, y), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return outputBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (switchMode == 1) {
            if (zoomBitmap != null) {
                // The spotlight bitmap is rebuilt at full view size on every draw.
                bitmap = getCirleBitmap(zoomBitmap, lightSetting.getLightWidth() / 2, lightSetting.getLightHeight() / 2);
                canvas.drawBitmap(bitmap, 0, 0, mSelectPaint);
            }
        } else if (switchMode == 2) {
            canvas.drawCircle(centerX, centerY, laserSetting.getLaserRadius() + 2, mLaserPaint2);
            canvas.drawCircle(centerX, centerY, laserSetting.getLaserRadius(), mLaserPaint);
        } else if (switchMode == 3) {
            if (zoomBitmap != null) {
                canvas.drawBitmap(zoomBitmap, 0, 0, mSelectPaint);
                // Dims the whole view before the lens is drawn. For example, 0.3 gives alpha 76.
                float zoomLightBgAlpha = zoomSetting.getZoomBgAlpha();
                canvas.drawColor(Color.argb((int) (zoomLightBgAlpha * 255.0f), 0, 0, 0));
                int zoomWidth = zoomSetting.getZoomWidth();
                int zoomHeight = zoomSetting.getZoomHeight();
                // The source region is the lens size divided by the factor. A 400x400 lens at
                // factor 2 reads 200x200. The clamp keeps the region inside zoomBitmap, while
                // destX/destY are not clamped.
                int srcWidth = (int) (zoomWidth / zoomSetting.getZoomFactor());
                int srcHeight = (int) (zoomHeight / zoomSetting.getZoomFactor());
                int srcX = (int) (centerX - srcWidth / 2);
                int srcY = (int) (centerY - srcHeight / 2);
                srcX = Math.max(0, Math.min(srcX, zoomBitmap.getWidth() - srcWidth));
                srcY = Math.max(0, Math.min(srcY, zoomBitmap.getHeight() - srcHeight));
                int destX = (int) (centerX - zoomWidth /2);
                int destY = (int) (centerY - zoomHeight /2);

                // Crop, scale up, then mask. Each later step recycles the bitmap made by the one
                // before.
                bitmap = Bitmap.createBitmap(zoomBitmap, srcX, srcY, srcWidth, srcHeight);
                if(bitmap == null) return;
                bitmap = zoomImg(bitmap, zoomWidth, zoomHeight, true);
                bitmap =getZoomCirleBitmap(bitmap);
                canvas.drawBitmap(bitmap, destX, destY, mSelectPaint);
            }
        } else {
            // Any other mode gives a dark wash at alpha 12.
            canvas.drawColor(Color.argb(12, 0, 0, 0));
        }
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    /**
     * Only this setter calls invalidate. Other changes appear at the next redraw.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius * 2;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public void setZoomBitmap(Bitmap bitmap) {
        if(bitmap == null) return;
        // Scaling to the measured size lines the image up with view coordinates in onDraw. The
        // caller's bitmap is recycled when a distinct copy is made.
        zoomBitmap = zoomImg(bitmap, getMeasuredWidth(), getMeasuredHeight(), true);
    }
}
