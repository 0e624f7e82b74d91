/*
 * Draws a round magnifying lens that shows a zoomed part of a source bitmap around the lens
 * center. The view places itself with setX/setY so that its top-left is the center minus half its
 * size. onDraw maps the bitmap through a scaled, shifted shader so the bitmap pixel under the lens
 * center stays in the middle. A drawing flag, held for delay ms after each frame when delay is
 * positive, makes setCenterPosition ignore moves in the meantime. Builder supplies the starting
 * size, zoom, margin and delay.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quatetor.presentersdk.input.Point2;

public class MagnifierView extends View {
    private int height;
    private int width;
    private float zoomX;
    private float zoomY;

    /**
     * The starting top-left comes from the builder margins; posX and posY then hold the current
     * top-left.
     */
    private float baseX;
    private float baseY;
    private float posX;
    private float posY;

    private Bitmap bitmap;
    private LinearLayout.LayoutParams layoutParams;
    private BitmapShader shader;

    private Point2 screenSize;
    /**
     * The last lens center in whole pixels, which setMagnifierSize uses to keep the lens centered
     * when its size changes.
     */
    private int centerX;
    private int centerY;

    private float startX = 0;
    private float startY = 0;

    private float touchRawX = 0;
    private float touchRawY = 0;
    /**
     * Comes from the builder, which defaults to -1, meaning the drawing flag is released right
     * after each frame.
     */
    private int delay;
    private boolean draggable = false;

    private boolean drawing = false;

    public MagnifierView(Builder builder, Context context) {
        super(context);
        this.height = builder.height;
        this.width = builder.width;
        this.zoomX = builder.zoomX;
        this.zoomY = builder.zoomY;
        this.baseX = builder.marginX;
        this.baseY = builder.marginY;
        this.delay = builder.delay;

        this.posX = baseX;
        this.posY = baseY;
        this.layoutParams = new LinearLayout.LayoutParams(width, height);
        this.setLayoutParams(layoutParams);
    }

    public void setSize(Point2 size){
        this.screenSize = size;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Move back to the last position when the view ends up outside the screen
        if (getX() > screenSize.getHeight() || getY() > screenSize.getWidth()){
            setX(posX);
            setY(posY);
            invalidate();
            return;
        }
        if (bitmap != null) {
            drawing = true;
            RectF rectF = new RectF(0, 0, width, height);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            Matrix matrix = new Matrix();
            matrix.setScale(zoomX, zoomY);
            // Scaling by zoom and then shifting makes view point u show bitmap point (u +
            // posX*zoom + width*(zoom-1)/2)/zoom. With width 240, posX 400 and zoom 2 the shift is
            // 920, so the middle point u 120 shows bitmap x 520, which is 400 + 120, the lens
            // center.
            matrix.postTranslate(-(posX * zoomX + (width * (zoomX - 1) / 2)), -(posY * zoomY + (height * (zoomY - 1) / 2)));
            shader.setLocalMatrix(matrix);
            canvas.drawOval(rectF, paint);
            if(delay > 0) {
                // Keeps drawing true for delay ms after this frame, and message 273 releases it.
                resetHandler.sendEmptyMessageDelayed(273, delay);
            } else {
                drawing = false;
            }
        }
    }

    private Handler resetHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 273){
                drawing = false;
            }
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable){
            return super.onTouchEvent(event);
        }
        // ACTION_MASK strips the pointer index, so multi-touch actions still compare equal to
        // these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                startX = getX();
                startY = getY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The new top-left is the start position plus how far the finger moved on screen.
                // Raw coordinates are used so the view's own movement does not skew the delta.
                posX = startX + (event.getRawX() - touchRawX);
                posY = startY + (event.getRawY() - touchRawY);
                setX(posX);
                setY(posY);
                invalidate();
                break;
            }
        }
        // Returning true keeps the following move events coming to this view.
        return true;
    }

    public void setMagnifierSize(int width, int height){
        this.width = width;
        this.height = height;
        layoutParams.width = width;
        layoutParams.height = height;
        // The lens is recentered on the last center: center 500 and width 240 give posX 380.
        posX = centerX - width / 2;
        posY = centerY - height / 2;
        setX(posX);
        setY(posY);
        setLayoutParams(layoutParams);
    }

    public void applyPosition(){
        // Only repositions while no bitmap is set.
        if(bitmap == null){
            setX(posX);
            setY(posY);
            invalidate();
        }
    }

    public void setCenterPosition(float x, float y){
        // Moves that arrive while drawing is true are dropped, not queued.
        if(drawing){
            Log.d("MagnifierView", "setCenterPosition drawing");
            return;
        }
        centerX = (int) x;
        centerY = (int) y;

        posX = x - width / 2;
        posY = y - height / 2;
        setX(posX);
        setY(posY);
        invalidate();
    }

    public void recycleBitmap(){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        // Nulling both makes onDraw skip the lens until setSourceBitmap supplies a new bitmap.
        bitmap = null;
        shader = null;
    }

    public void setSourceBitmap(Bitmap bmp){
        if (bmp == null){
            Log.w("MagnifierView", "putSourceBitmap() bitmap == null");
            return;
        }
        bitmap = bmp;
        // CLAMP repeats the edge pixels where the zoomed view reaches past the bitmap's edges.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        postInvalidateDelayed(50);
    }

    public void setZoom(float zoom){
        this.zoomX = zoom;
        this.zoomY = zoom;
    }

    public static class Builder {
        private Context context;
        private int marginX = 0;
        private int marginY = 0;
        private int width = 300;
        private int height = 300;
        private float zoomX = 1.5f;
        private float zoomY = 1.5f;
        private int delay = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setZoom(float zoom) {
            this.zoomX = zoom;
            this.zoomY = zoom;
            return this;
        }

        public Builder setDimensions(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public MagnifierView build() {
            MagnifierView magnifier = new MagnifierView(this, context);
            return magnifier;
        }

        public Builder setMargin(int x, int y) {
            // Zero or negative margins keep the default of 0.
            if (x > 0)
                this.marginX = x;
            if (y > 0)
                this.marginY = y;
            return this;
        }
    }
}
