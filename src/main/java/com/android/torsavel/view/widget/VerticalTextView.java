/*
 * Shows a TextView turned a quarter turn by measuring and framing it with width and height
 * swapped, then rotating the canvas before drawing.
 */
package com.android.torsavel.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class VerticalTextView extends TextView {
    public VerticalTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final int gravity = getGravity();
        // Bottom vertical gravity is replaced by top, while the horizontal gravity bits are kept.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Shifting right by the inner height and then rotating 90 degrees clockwise maps the
        // unrotated content into the swapped frame.
        canvas.translate(getHeight(), 0);
        canvas.rotate(90);

        // Region.Op.REPLACE is rejected for apps targeting API 28 and up, so newer releases use
        // the plain intersecting clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }

        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result, so text measuring 200x40 reports
        // 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Keeps left and top but swaps the extents, so a 40x200 layout slot gives an internal
        // 200x40 frame that draw rotates back.
        final int getWidth = bottom - top;
        final int getHeight = right - left;

        return super.setFrame(left, top, left + getWidth, top + getHeight);
    }
}
