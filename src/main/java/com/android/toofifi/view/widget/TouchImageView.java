package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms (pinch, or setZoom) between minZoom and maxZoom and pans while zoomed.
 * Zoom 1 fits the whole image in the view. Positions are relative to the image: (0.5, 0.5) is
 * its centre.
 */
public class TouchImageView extends ImageView {

    /** Hears the keys this view receives. */
    public interface OnKeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

    public OnKeyListener keyListener;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private final PointF center = new PointF(0.5f, 0.5f);
    private final PointF last = new PointF();

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor(), center.x, center.y);
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** The image point shown at the view's centre, relative to the image size. */
    public PointF getScrollPosition() {
        return new PointF(center.x, center.y);
    }

    /** Zooms to {@code scale} (kept within min and max) with image point (focusX, focusY) centred. */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(minZoom, Math.min(maxZoom, scale));
        center.set(focusX, focusY);
        applyMatrix();
    }

    public void resetZoom() {
        setZoom(1f, 0.5f, 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float s = Math.min(vw / dw, vh / dh) * zoom;
        // Keeps the centre where the image still covers the view on each axis.
        float halfW = vw / (2f * s * dw);
        float halfH = vh / (2f * s * dh);
        center.x = halfW >= 0.5f ? 0.5f : Math.max(halfW, Math.min(1f - halfW, center.x));
        center.y = halfH >= 0.5f ? 0.5f : Math.max(halfH, Math.min(1f - halfH, center.y));
        matrix.setScale(s, s);
        matrix.postTranslate(vw / 2f - center.x * dw * s, vh / 2f - center.y * dh * s);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        Drawable d = getDrawable();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (d != null && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    matrix.mapRect(bounds);
                    if (bounds.width() > 0 && bounds.height() > 0) {
                        setZoom(zoom, center.x - (event.getX() - last.x) / bounds.width(),
                                center.y - (event.getY() - last.y) / bounds.height());
                    }
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            keyListener.onKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
