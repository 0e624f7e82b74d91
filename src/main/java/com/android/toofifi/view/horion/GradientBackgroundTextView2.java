/*
 * Draws a rounded rectangle filled with a horizontal two-color gradient behind the view's text,
 * then lets the text view draw on top of it. onSizeChanged rebuilds the gradient shader and
 * computes the rectangle bounds from the new size, the padding and heightRatio. onDraw only reads
 * those cached values, so the rectangle is empty until the first size change.
 */
package com.android.toofifi.view.horion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ipc.Styleable;

public class GradientBackgroundTextView2 extends AppCompatTextView {

    /**
     * ARGB colors shared by every instance; the second has partial alpha, so the gradient fades
     * toward the right edge.
     */
    private static int[] gradientColors = new int[] {0xFFCB6FFF, 0xAA4548FE};

    private Paint paint = new Paint();

    private float left, top, right, bottom;

    // Fraction of the height above the background, below the top padding
    private float heightRatio;

    public GradientBackgroundTextView2(Context context) {
        super(context);
    }

    public GradientBackgroundTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.MyGradientBackgroundTextView2);
        // Attribute index 0 of the styleable; with the default 0.5, h = 100 and top padding 10,
        // the rectangle's top is 10 + 50 = 60.
        heightRatio = typedArray.getFloat(0, 0.5f);
        typedArray.recycle();
    }

    public GradientBackgroundTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text appears above the background; corners use a 3 px
        // radius.
        canvas.drawRoundRect(left, top, right, bottom, 3, 3, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient runs from x = 0 to x = w regardless of padding, so the rectangle shows only
        // the part of the gradient between its padded edges.
        LinearGradient shader = new LinearGradient(0, 0, w, 0, gradientColors, null, Shader.TileMode.REPEAT);
        paint.setShader(shader);

        left = 0 + getPaddingLeft();
        top = getPaddingTop() + h * heightRatio;
        right = w - getPaddingRight();
        bottom = h - getPaddingBottom();
    }
}
