/*
 * Edit text that draws one line along its bottom pixel row, on top of the normal text drawing. The
 * line's colour comes from the input_line_color resource.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.toofifi.R;

public class PTB4200ProLineEditText extends AppCompatEditText {
    /**
     * Stroke width stays at the default 0, which Android draws as a one-pixel hairline.
     */
    private Paint linePaint = new Paint();

    public PTB4200ProLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.linePaint.setStyle(Paint.Style.STROKE);
        // Context.getColor needs API 23; older versions read the same colour through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            linePaint.setColor(context.getColor(R.color.input_line_color));
        } else {
            linePaint.setColor(context.getResources().getColor(R.color.input_line_color));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0.0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.linePaint);
    }
}
