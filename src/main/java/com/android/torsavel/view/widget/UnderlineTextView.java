/*
 * Paints a solid bar along the bottom edge beneath the text and pads the bottom by the bar's
 * height, so the text sits above it.
 */
package com.android.torsavel.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.ipc.Styleable;

public class UnderlineTextView extends AppCompatTextView {
    private final Paint underlinePaint = new Paint();

    private int underlineColor;
    private int underlineHeight = 0;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        // Attributes are read after the three-argument constructor returns; color defaults to the
        // text color and height to 2dp in pixels, e.g. 4 px at density 2.
        this(context, attrs, 0);
        // UnderlineTextView attributes by index: 0 underline color, 1 underline height
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.UnderlineTextView);

        underlineColor = ta.getColor(0, getTextColors().getDefaultColor());
        underlineHeight = (int) ta.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        ta.recycle();
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        underlinePaint.setColor(underlineColor);
        // The bar fills the last underlineHeight rows, e.g. y 36 to 40 for a 40 px view with a 4
        // px bar; text is drawn afterward, on top.
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), underlinePaint);

        super.onDraw(canvas);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds the height current at call time, so calls made before the constructor reads the
        // attribute add 0.
        super.setPadding(left, top, right, bottom + underlineHeight);
    }
}
