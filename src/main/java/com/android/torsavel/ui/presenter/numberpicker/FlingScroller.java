/*
 * Animates a scroll position over time in one of two modes: a fixed-duration move shaped by an
 * interpolator or a built-in viscous curve, and a fling whose distance and duration come from a
 * logarithmic deceleration model and whose progress follows a spline table built once at class
 * load. startScroll or fling records start point, target, start time and mode, and the caller then
 * polls computeScrollOffset and reads getCurrX and getCurrY until isFinished is true. A fling
 * clamps its target and each polled position to the bounds passed with it.
 */
package com.android.torsavel.ui.presenter.numberpicker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import app.text.LogMessages;

public class FlingScroller {
    /**
     * The two tensions sum to 1 (0.4 and 0.6) and weight the curve that the spline table is solved
     * against.
     */
    private static float startTension = 0.4f;
    private static float endTension = 1.0f - startTension;

    /**
     * Fling progress at time fractions 0, 0.01, …, 1; the last entry is forced to exactly 1 so a
     * fling run to full length lands on its target.
     */
    private static final float[] splinePositions = new float[101];
    private static float alpha;
    private static float viscousNormalize;
    private int currX;
    private int currY;
    private final float dotsPerInch;
    private int duration;
    private int finalX;
    private int finalY;
    private static float inflexion = 800.0f;
    /**
     * About 2.7305; fling divides by decelerationRate − 1 (about 1.7305) when deriving duration
     * and distance.
     */
    private static float decelerationRate = (float) (Math.log(0.75d) / Math.log(0.9d));
    private boolean flywheel;
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private float physicalCoefficient;
    private int startX;
    private int startY;
    private float deltaX;
    private float deltaY;
    /**
     * 0 after startScroll, 1 after fling; selects the branch in computeScrollOffset.
     */
    private int mode;
    private long startTime;
    private float durationReciprocal;
    /**
     * Initial speed of the latest fling, which the flywheel branch reduces by an elapsed-time term
     * to estimate leftover speed.
     */
    private float distance;
    private Interpolator interpolator;

    private boolean finished = true;

    static {
        // Not reset per entry, so each bisection starts from the lower bound the previous entry
        // ended with.
        float startD = 0.0f;

        for (int i = 0; i <= 100; i++) {
            float endD = 1.0f;

            float startX = i / 100f;

            // Bisects the parameter midD until the curve value is within 0.00001 of the target
            // fraction i/100, then stores 3d(1−d)+d³ for that d; the loop ends only on that
            // tolerance.
            while (true) {
                float midD = startD + ((endD - startD) / 2f);
                float midX = 3f * midD * (1f - midD);
                float midXTrial = midX * (endTension * midD + (1f - midD) * startTension) + (midD * midD * midD);

                if (Math.abs(midXTrial - startX) < 0.00001) {
                    splinePositions[i] = midX + (midD * midD * midD);
                    break;
                }

                if (midXTrial > startX) {
                    endD = midD;
                } else {
                    startD = midD;
                }
            }
        }
        splinePositions[100] = 1.0f;

        // viscousNormalize must be 1 before viscousFluid(1) runs, since viscousFluid multiplies by
        // it; afterwards viscousFluid(1) comes out at about 1.
        alpha = 8f;
        viscousNormalize = 1f;
        viscousNormalize = 1f / viscousFluid(1f);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        this.dotsPerInch = context.getResources().getDisplayMetrics().density * 160.0f;
        // Product of a fixed constant, dots per inch and the system scroll friction; read only by
        // the flywheel branch of fling.
        this.physicalCoefficient = 386.0878f * dotsPerInch * ViewConfiguration.getScrollFriction();
        this.flywheel = flywheel;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // With flywheel on and a fling still running, estimates the old motion's leftover speed
        // along its start-to-target direction. If the old run had no displacement, both ratios are
        // NaN, the sign tests fail and nothing is added.
        if (flywheel && !isFinished()) {
            float oldVel = distance -
                           (physicalCoefficient * ((int) (AnimationUtils.currentAnimationTimeMillis() - startTime)) / 2000.0f);
            float oldVelocityX = finalX - this.startX;
            float oldVelocityY = finalY - this.startY;
            float oldVelocity = (float) Math.sqrt((oldVelocityX * oldVelocityX) + (oldVelocityY * oldVelocityY));
            float diffVelocityX = (oldVelocityX / oldVelocity) * oldVel;
            float diffVelocityY = (oldVelocityY / oldVelocity) * oldVel;
            // Leftover speed is added only when it points the same way as the new velocity on both
            // axes, so a reversing fling uses its own velocity alone.
            if (Math.signum(velocityX) == Math.signum(diffVelocityX) &&
                Math.signum(velocityY) == Math.signum(diffVelocityY)) {
                velocityX = (int) (velocityX + diffVelocityX);
                velocityY = (int) (velocityY + diffVelocityY);
            }

        }
        mode = 1;
        finished = false;
        // Example: velocity 2000 gives logVelocity = ln(0.4·2000/800) = 0, so duration = 1000 ms
        // and totalDistance = 800. Velocity 0 gives ln 0 = −∞, so duration and distance are both 0
        // and the next poll snaps to the clamped start point and finishes.
        float velocity = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
        distance = velocity;
        double logVelocity = Math.log(startTension * velocity / inflexion);
        duration = (int) (Math.exp(logVelocity / (decelerationRate - 1.0d)) * 1000.0d);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // With zero velocity the distance is already 0, so the 1.0 fallback only avoids dividing
        // by zero.
        float coeffX = velocity == 0.0f ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0.0f ? 1.0f : velocityY / velocity;
        int totalDistance = (int) (Math.exp(decelerationRate / (decelerationRate - 1.0d) * logVelocity) * inflexion);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Example: start 100, distance 800, coeffX 1 and maxX 500 give finalX = min(900, 500) =
        // 500.
        finalX = startX + Math.round(((float) totalDistance) * coeffX);
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        finalY = startY + Math.round(((float) totalDistance) * coeffY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Eases a 0–1 fraction. The input is scaled by alpha (8); below 1 the value is x2 − (1 −
     * e^−x2), so x = 0.1 gives 0.8 − 0.551 ≈ 0.249, and from 1 up it comes from
     * LogMessages.lerpScaled. Either result is multiplied by viscousNormalize.
     */
    static float viscousFluid(float x) {
        float x2 = x * alpha;
        return (x2 < 1.0f ?
                x2 - (1.0f - ((float) Math.exp(-x2))) :
                LogMessages.lerpScaled(1.0f, ((float) Math.exp(1.0f - x2)), 0.63212055f, 0.36787945f)) * viscousNormalize;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Starts a move by dx, dy with no bounds clamping. A duration of 0 makes durationReciprocal
     * infinite, but computeScrollOffset then never interpolates, because elapsed time is never
     * below 0, and snaps to the target.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final int getStartX() {
        return startX;
    }

    /**
     * Returns true on every call made while running, including the one that finishes, and false
     * only when finished was already set, so callers should draw once more after the final true.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < duration) {
            switch (mode) {
                case 0:
                    float x = timePassed * durationReciprocal;
                    float x2 = interpolator == null ?
                                   viscousFluid(x) :
                                   interpolator.getInterpolation(x);
                    currX = startX + Math.round(deltaX * x2);
                    currY = startY + Math.round(x2 * deltaY);
                    break;
                case 1:
                    // t is below 1 here, so index is at most 99 and index2 at most 100. Example: t
                    // = 0.437 gives index 43, step bounds 0.43 and 0.44, and fraction 0.7 within
                    // the step, passed with entries 43 and 44 to LogMessages.lerpScaled.
                    float t = (float) timePassed / duration;
                    int index = (int) (100f * t);
                    float curr = index / 100f;
                    int index2 = index + 1;
                    float next = index2 / 100f;
                    float distanceCoef = LogMessages.lerpScaled(splinePositions[index2], splinePositions[index],
                                               (t - curr) / (next - curr), splinePositions[index]);
                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round((finalY - startY) * distanceCoef);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    // Ends the fling before its duration once rounding already puts both
                    // coordinates on the target.
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                        break;
                    }
                    break;
            }
        } else {
            // Past the duration, both modes snap straight to the target.
            currY = finalY;
            currX = finalX;
            finished = true;
        }
        return true;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getStartY() {
        return startY;
    }

    /**
     * Setting true stops further polling at the last computed position; nothing else is reset.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrX() {
        return currX;
    }
}
