package com.quatetor.ball.service;

import android.widget.FrameLayout;

import com.quatetor.ball.widget.floatlayer.FloatButtonAnimator;

/**
 * Runs when the minimize animation ends: only the round ball with its sub text stays, and the
 * window shrinks to the ball size.
 */
class MinLayerEndCallback
    implements
        FloatButtonAnimator.AnimationEndCallback
{
    final SmallBallService smallBallService;

    MinLayerEndCallback(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onFinished()
    {
        smallBallService.upLayout.setVisibility(FrameLayout.GONE);
        smallBallService.recyclerView.setVisibility(FrameLayout.GONE);
        smallBallService.bottomLayout.setVisibility(FrameLayout.GONE);
        smallBallService.floatviewStrokeBg.setVisibility(FrameLayout.GONE);
        smallBallService.subText.setVisibility(FrameLayout.VISIBLE);
        smallBallService.showWindowLimited(smallBallService.floatButton.getParamX(),
                smallBallService.floatButton.getParamY(), smallBallService.minSize, smallBallService.minSize, 0.2f);
        smallBallService.refreshFloatView(false);
    }
}
