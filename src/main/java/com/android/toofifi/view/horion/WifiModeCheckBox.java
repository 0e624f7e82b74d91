/*
 * Draws a check box as a pill split into two halves, each with its own label, and colors the
 * halves so the highlighted side swaps when the checked state changes. initAttributes reads
 * colors, labels and text size and builds both paints. onMeasure forces a fixed size for
 * wrap_content. onLayout caches the size, center and corner radius. onDraw reads those cached
 * values, so the paints and layout fields must be ready before the first draw.
 */
package com.android.toofifi.view.horion;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ipc.Styleable;

public class WifiModeCheckBox extends AppCompatCheckBox {

    private String onLabel = " ";
    private String offLabel = " ";
    private int enabledColor = Color.parseColor("#8D4DC4");
    private int checkedColor = Color.parseColor("#6D5F7D");
    private int disabledColor = Color.parseColor("#473d52");
    private int textColor = Color.parseColor("#FFFFFF");
    private float textSize = 40f;

    /**
     * Set in onLayout and read only in onDraw.
     */
    private float width;
    private float height;
    private float radius;
    private float centerX;
    private float centerY;

    private Paint textPaint;
    Paint.FontMetrics fontMetrics;

    private Paint shapePaint;

    /**
     * Reused for each shape on every draw, so onDraw allocates nothing.
     */
    RectF rect = new RectF();
    private Context context;

    @Override
    protected void onDraw(Canvas canvas) {
        // The pill and labels are drawn after the default check box drawing, on top of it.
        super.onDraw(canvas);
        // Left half: checkedColor when checked, otherwise enabledColor or disabledColor by enabled
        // state.
        shapePaint.setColor(isChecked() ? checkedColor : isEnabled() ? enabledColor : disabledColor);
        // 左边两个圆角
        rect.set(0,0, 2 * radius, height);
        // A 180° arc from 90° (bottom) through the left side to the top, drawn with the default
        // fill, gives a half-disk of radius radius.
        canvas.drawArc(rect, 90, 180, false, shapePaint);
        // 左边直角矩形
        rect.set(radius, 0, centerX, height);
        canvas.drawRect(rect, shapePaint);



        // Right half mirrors the left: when checked it takes the enabled or disabled color, and
        // when unchecked it takes checkedColor.
        shapePaint.setColor(isChecked() ? isEnabled() ? enabledColor : disabledColor : checkedColor);
        // 右边直角矩形
        rect.set(centerX, 0, width - radius + 1, height);
        canvas.drawRect(rect, shapePaint);
        // 右边两个圆角
        rect.set(width - 2*radius, 0, width, height);
        // Sweeps from the top (-90°) through the right side to the bottom.
        canvas.drawArc(rect, -90, 180, false, shapePaint);


        // With centered alignment, x is the middle of the left half; the baseline centers the text
        // box vertically. Example: top = -40, bottom = 10, centerY = 30 gives 25 - 10 + 30 = 45,
        // so the text spans 5 to 55 around 30.
        canvas.drawText(onLabel, centerX / 2, (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + centerY, textPaint);
        // Same baseline; x is the middle of the right half.
        canvas.drawText(offLabel, (width + centerX)/ 2, (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + centerY, textPaint);

    }

    public WifiModeCheckBox(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public WifiModeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public WifiModeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        // Half the shorter side, so the end caps are full half-circles. Example: 100 x 60 px gives
        // radius 30.
        radius = Math.min(width, height) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Resources resources = Resources.getSystem();

        // wrap_content or an unspecified width becomes exactly 50 dp, ignoring any AT_MOST limit.
        // The conversion uses the system display metrics, so at density 2 the width is 100 px.
        if (widthModel == MeasureSpec.UNSPECIFIED || widthModel == MeasureSpec.AT_MOST) {//wrap_content
            int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(value, MeasureSpec.EXACTLY);
        }
        // Height is fixed the same way at 30 dp.
        if (heightModel == MeasureSpec.UNSPECIFIED || heightModel == MeasureSpec.AT_MOST) {//wrap_content
            int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(value, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw colors depend on isChecked, so the view must redraw after each change.
        invalidate();
    }

    public void initAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so only theme values can replace the
        // field defaults. Indices: 0 text size, 1 enabled color, 2 text color, 3 on label, 4 off
        // label, 5 checked color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.WifiCheckBox);
        enabledColor = typedArray.getColor(1, enabledColor);
        checkedColor = typedArray.getColor(5, checkedColor);
        textColor = typedArray.getColor(2, textColor);
        // hasValue keeps the " " default label when the attribute is absent.
        onLabel = typedArray.hasValue(3) ? typedArray.getString(3) : onLabel;
        offLabel = typedArray.hasValue(4) ? typedArray.getString(4) : offLabel;
        textSize = typedArray.getDimension(0, textSize);
        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        // Font metrics are captured once, after the text size is set. A later text size change
        // would leave the baseline math in onDraw using these stale metrics.
        fontMetrics = textPaint.getFontMetrics();

        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
    }
}
