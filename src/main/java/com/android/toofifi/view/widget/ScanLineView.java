/*
 * Animates a horizontal gradient band that slides down the view and restarts from above. Each
 * onDraw paints the band at scanOffset, advances it by speed and schedules the next frame, so once
 * the view is first drawn the animation keeps itself going.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.toofifi.R;

public class ScanLineView extends View {

    /** 这个是扫描线的画笔 */
    private Paint paint;
    /** 这个是扫描线的移动速度 */
    private int speed = 3;
    /** 这个是扫描线在Y轴的位移 */
    private float scanOffset = 0;
    /** 这个是扫描线的厚度 */
    private int lineHeight = 20;
    /** this means the height of this view */
    private int height;


    public ScanLineView(Context context) {
        super(context);
        init();
    }

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        // speed and lineHeight end up taken from dimension resources converted to pixels.
        int size = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        speed = size >= 3840 ? 6 : size >= 1920 ? 3 : 2;
        speed = (int) getResources().getDimension(R.dimen.x3);
        lineHeight = (int) getResources().getDimension(R.dimen.x20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // height is read from the first draw that sees a non-zero size and kept after that.
        if(height == 0){
            height = getHeight();
        }
        // The gradient runs from fully transparent at the band's top to the blue tint at its
        // bottom, and is rebuilt each frame because its position is fixed to scanOffset.
        Shader mShader = new LinearGradient(
                0,
                scanOffset,
                0,
                scanOffset + lineHeight,
                0x00FFFFFF,
                0x880387DB,
                Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        canvas.drawRect(new RectF(0, scanOffset, getWidth(), scanOffset + lineHeight), paint);
        int delay = 40;
        scanOffset += speed;
        // Once the band's top passes the bottom, it restarts at -lineHeight so it slides in from
        // above, after a 1500 ms pause instead of the usual 40 ms.
        if(scanOffset > height){
            scanOffset = -lineHeight;
            delay = 1500;
        }
        postInvalidateDelayed(delay);
    }
}
