/*
 * Animates a floating button's window from one size, background color and corner radius to
 * another, all over one shared duration. Callers set the start and end values, the duration and an
 * optional end callback through the setters, then call startAnimation. Width and height run as two
 * separate int animators whose update listeners share currentWidth and currentHeight, so each
 * frame writes both the latest width and the latest height into the window layout params. Color
 * and radius animate the content view's GradientDrawable directly, and the callback fires when the
 * whole set ends.
 */
package com.quatetor.ball.widget.floatlayer;

import com.android.toofifi.view.widget.FloatingActionButton;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;

public class FloatButtonAnimator {

    private int startWidth;
    private int endWidth;
    private int startHeight;
    private int endHeight;

    private int startColor;
    private int endColor;
    private float startRadius;
    private float endRadius;

    private int duration;
    private AnimationEndCallback listener;

    /**
     * Latest animated sizes, shared between the width and height listeners; 0 means a dimension
     * has not ticked yet, and the start size is used in its place.
     */
    private int currentWidth = 0;
    private int currentHeight = 0;

    private FloatingActionButton button;

    public FloatButtonAnimator(FloatingActionButton button){
        this.button = button;
    }

    public void startAnimation(){
        ValueAnimator widAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        ValueAnimator heiAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        button.setSize(endWidth, endHeight);

         // Get current params
        final WindowManager.LayoutParams params = button.getSystemWindowParams();
        // Reapplies the button's own x and y to the window params, so each updateViewLayout call
        // below keeps that position while only the size changes.
        params.x = button.getParamX();
        params.y = button.getParamY();

        widAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentWidth = (int) (animation.getAnimatedValue());
                // A zero value falls back to the start size. For example, on the first width tick
                // currentHeight is still 0, so the height stays at startHeight rather than
                // collapsing the window.
                params.width = (currentWidth>0 ? currentWidth:startWidth);
                params.height = (currentHeight>0 ? currentHeight:startHeight);
                button.getWindowManager().updateViewLayout(button, params);
            }
        });
        heiAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentHeight = (int) (animation.getAnimatedValue());
                params.width = (currentWidth>0 ? currentWidth:startWidth);
                params.height = (currentHeight>0 ? currentHeight:startHeight);
                button.getWindowManager().updateViewLayout(button, params);
            }
        });

        // The content view's background must be a GradientDrawable; any other drawable type makes
        // this cast throw ClassCastException.
        GradientDrawable backdrawable = (GradientDrawable) button.getContentView().getBackground();

        ObjectAnimator colorAnim = ObjectAnimator.ofInt(backdrawable, "color", startColor, endColor);
        // ArgbEvaluator blends each color channel separately. The default int evaluator would
        // blend the packed integers and give wrong intermediate colors.
        colorAnim.setEvaluator(new ArgbEvaluator());

        ObjectAnimator radiusAnim = ObjectAnimator.ofFloat(backdrawable, "cornerRadius", startRadius, endRadius);

        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides each child animator's own duration, so all four properties
        // start and finish together.
        set.setDuration(duration);

        set.playTogether(widAnimator, heiAnimator, colorAnim, radiusAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is optional; when none was set, the end of the animation goes
                // unreported.
                if (listener!=null){
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    public void setStartWidth(int startWidth) {
        this.startWidth = startWidth;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setListener(AnimationEndCallback listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public void setEndWidth(int endWidth) {
        this.endWidth = endWidth;
    }

    public void setEndRadius(float endRadius) {
        this.endRadius = endRadius;
    }

    public interface AnimationEndCallback{
        public void onFinished();
    }
}
