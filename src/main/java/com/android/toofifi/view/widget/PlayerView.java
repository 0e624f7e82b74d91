/*
 * Surface view that, once given a positive width-to-height ratio, shrinks one side while measuring
 * so its inner area matches that ratio. setAspect stores the ratio and requests a new layout.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class PlayerView extends SurfaceView {
    private double aspect;

    public PlayerView(Context ctx) {
        super(ctx);
    }

    public PlayerView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public PlayerView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // With the default ratio of 0 the parent's specs pass through untouched.
        if (aspect > 0) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int paddingH = getPaddingLeft() + getPaddingRight();
            int paddingV = getPaddingTop() + getPaddingBottom();

            width = widthSpecSize - paddingH;
            height = heightSpecSize - paddingV;

            double viewAspect = (double) width / height;
            // Positive when the ratio is wider than the space. Example: 1000 by 1000 with no
            // padding and ratio 16/9 gives viewAspect 1 and a difference of about 0.78, so height
            // becomes (int)(1000 / 1.778) = 562.
            double aspectDifference = aspect / viewAspect - 1;
            // Differences within 1 percent keep the given specs, so rounding alone never resizes
            // the view.
            if (Math.abs(aspectDifference) > 0.01) {
                if (aspectDifference > 0) {
                    // height is too big
                    height = (int) (width / aspect);
                } else {
                    // width is too big
                    width = (int) (height * aspect);
                }
                // Padding is added back because the ratio applies to the inner area only. EXACTLY
                // specs make the superclass take these sizes as given.
                width = width + paddingH;
                height = height + paddingV;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspect(double aspect) {
        // Zero or negative ratios are ignored, and the previous ratio is kept.
        if (aspect > 0) {
            this.aspect = aspect;
            requestLayout();
        }
    }
}
