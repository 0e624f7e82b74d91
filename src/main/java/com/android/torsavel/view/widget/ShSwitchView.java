package com.android.torsavel.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap (or performSwitch) flips it
 * with an animation and tells the listener; setOn changes it silently.
 */
public class ShSwitchView extends View implements SwitchMarker {

    public interface SwitchStateListener {
        void onStateChanged(boolean isOn);
    }

    private static final int ON_COLOR = Color.rgb(0x4C, 0xD8, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xE3, 0xE3, 0xE3);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final ValueAnimator knobMoveAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final ValueAnimator knobExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final ValueAnimator innerContentAnimator = ValueAnimator.ofFloat(1f, 0f);
    private boolean on;
    private float knobMoveRate;
    private float knobExpandRate;
    private float innerContentRate = 1f;
    private SwitchStateListener listener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobMoveAnimator.setDuration(200);
        knobMoveAnimator.addUpdateListener(new KnobMoveListener(this));
        knobExpandAnimator.setDuration(200);
        knobExpandAnimator.addUpdateListener(new KnobExpandListener(this));
        innerContentAnimator.setDuration(200);
        innerContentAnimator.addUpdateListener(new InnerContentRateListener(this));
        setClickable(true);
        setFocusable(true);
    }

    public boolean isOn() {
        return on;
    }

    /** Sets the state without animation and without telling the listener. */
    public void setOn(boolean on) {
        this.on = on;
        knobMoveRate = on ? 1f : 0f;
        innerContentRate = on ? 0f : 1f;
        invalidate();
    }

    public void setOnAndNotify(boolean on) {
        setOn(on);
        if (listener != null) {
            listener.onStateChanged(on);
        }
    }

    /** Flips the state, animated or not, and tells the listener. */
    public void performSwitch(boolean animate) {
        on = !on;
        if (animate) {
            knobMoveAnimator.setFloatValues(knobMoveRate, on ? 1f : 0f);
            innerContentAnimator.setFloatValues(innerContentRate, on ? 0f : 1f);
            knobMoveAnimator.start();
            innerContentAnimator.start();
        } else {
            setOn(on);
        }
        if (listener != null) {
            listener.onStateChanged(on);
        }
    }

    public void setEnabledState(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setOnSwitchStateChangeListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    public void setKnobMoveRate(float rate) {
        knobMoveRate = rate;
        invalidate();
    }

    public void setKnobExpandRate(float rate) {
        knobExpandRate = rate;
        invalidate();
    }

    public void setInnerContentRate(float rate) {
        innerContentRate = rate;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                knobExpandAnimator.setFloatValues(knobExpandRate, 1f);
                knobExpandAnimator.start();
                return true;
            case MotionEvent.ACTION_UP:
                knobExpandAnimator.setFloatValues(knobExpandRate, 0f);
                knobExpandAnimator.start();
                performSwitch(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                knobExpandAnimator.setFloatValues(knobExpandRate, 0f);
                knobExpandAnimator.start();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (32 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        // Track: off colour fading into on colour as the inner content shrinks.
        paint.setColor(ON_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(OFF_COLOR);
        float inset = (1f - innerContentRate) * r;
        rect.set(inset, inset, w - inset, h - inset);
        canvas.drawRoundRect(rect, r - inset, r - inset, paint);
        // Knob: moves from left to right and widens while pressed.
        float knobW = h + knobExpandRate * h * 0.3f;
        float left = knobMoveRate * (w - knobW);
        paint.setColor(Color.WHITE);
        rect.set(left + 2, 2, left + knobW - 2, h - 2);
        canvas.drawRoundRect(rect, r - 2, r - 2, paint);
    }
}
