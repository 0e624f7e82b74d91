/*
 * Lays out children like a RelativeLayout while painting a filled rounded rectangle with a blurred
 * shadow behind them. Styled attributes and setters feed the color, radius and corner fields, and
 * padding keeps children inside the shadow margin. onDraw builds the rectangle lazily from the
 * current size and reapplies the paint's color and shadow on every draw. Size changes and
 * setShadowRadius clear the cached rectangle so the next draw rebuilds it.
 */
package com.android.torsavel.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ipc.Styleable;

public class ShadowLayout extends RelativeLayout {
    private int bgColor = Color.WHITE;
    private int shadowColor = Color.parseColor("#55000000");
    private float cornerRadius = 20f;
    private float shadowRadius = 15f;
    private RectF shadowRect;
    private Paint shadowPaint;

    public ShadowLayout(Context context) {
        super(context);
        initFromAttributes(null);
    }


    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }


    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        if (!isInEditMode()) {
            // ViewGroups skip onDraw unless this flag is cleared, and the software layer lets the
            // paint's shadow layer render around the shape; both steps are skipped in the layout
            // editor preview.
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // These use the field defaults because the attributes are read further down; onDraw
            // sets color and shadow again before each draw, so attribute values still take effect.
            shadowPaint.setColor(bgColor);
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }

        if (attrs != null) {
            // ShadowView attributes by index: 0 background color, 1 corner radius, 2 shadow color, 3 shadow radius
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.ShadowView);
            shadowColor = a.getColor(2,
                    shadowColor);
            shadowRadius = a.getDimension(3,
                    shadowRadius);
            cornerRadius = a.getDimension(1,
                    cornerRadius);
            bgColor = a.getColor(0, bgColor);
            a.recycle();
        }

        // Padding equal to the shadow radius keeps children inside the drawn rectangle; in
        // portrait the side padding narrows to sideInset, matching the rectangle onDraw builds.
        setPadding((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPadding((int) sideInset, (int) shadowRadius, (int) sideInset, (int) shadowRadius);
        } else {
            setPadding((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);
        }

    }

    /**
     * Field initializers run once the super constructor returns, so this is already 5 when the
     * constructors call initFromAttributes.
     */
    private float sideInset = 5f;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached rectangle makes onDraw rebuild it from the new width and height.
        this.shadowRect = null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built from the size at the next draw and reused; setShadowRadius and size changes clear it.
        // Example: 300x100 in portrait with radius 15 gives (5, 15, 295, 85).
        if (shadowRect == null) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                shadowRect = new RectF(
                        sideInset,
                        shadowRadius,
                        getWidth() - sideInset,
                        getHeight() - shadowRadius);
            } else {
                shadowRect = new RectF(
                        shadowRadius,
                        shadowRadius,
                        getWidth() - shadowRadius,
                        getHeight() - shadowRadius);
            }
        }

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        shadowPaint.setColor(bgColor);
        invalidate();
    }


    /**
     * The corner radius is passed in at draw time, so the cached rectangle does not need
     * rebuilding.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }


    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }


    /**
     * Padding becomes the new radius on all sides in either orientation, and clearing shadowRect
     * makes the next draw rebuild the rectangle with the new inset.
     */
    public void setShadowRadius(float radius) {
        this.shadowRadius = radius;
        shadowPaint.setShadowLayer(radius, 0, 0, shadowColor);
        setPadding((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);
        this.shadowRect = null;
        invalidate();
    }
}
