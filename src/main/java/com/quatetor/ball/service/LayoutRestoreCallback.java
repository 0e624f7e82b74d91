/*
 * Runs when a FloatButtonAnimator animation ends and turns the float button back into the full
 * panel. It clears the button background, shows the panel views and hides subText. Only after
 * those view changes does it size the window to the button's current position at scale 1.0 and
 * refresh the float view.
 */
package com.quatetor.ball.service;

import android.widget.FrameLayout;

import com.quatetor.api.common.FuncConfig;
import com.quatetor.ball.widget.floatlayer.FloatButtonAnimator;

class LayoutRestoreCallback
    implements
        FloatButtonAnimator.AnimationEndCallback
{
    final SmallBallService smallBallService;

    @Override
    public void onFinished()
    {
        smallBallService.floatButton
                .getContentView()
                .setBackground(null);
        smallBallService.upLayout
                .setVisibility(FrameLayout.VISIBLE);
        smallBallService.recyclerView
                .setVisibility(FrameLayout.VISIBLE);
        // the bottom bar stays hidden while function bit 6 is set
        smallBallService.bottomLayout.setVisibility(
                FuncConfig.getBitOfFuncListConfigByte(6) == 1
                                ? FrameLayout.GONE
                                : FrameLayout.VISIBLE);
        smallBallService.floatviewStrokeBg
                .setVisibility(FrameLayout.VISIBLE);
        smallBallService.subText
                .setVisibility(FrameLayout.GONE);
        // The window position comes from the float button's current coordinates, and its size from
        // buttonWidth and buttonHeight.
        smallBallService.showWindowLimited(
                smallBallService.floatButton
                        .getParamX(),
                smallBallService.floatButton
                        .getParamY(),
                smallBallService.buttonWidth,
                smallBallService.buttonHeight,
                1.0f);
        smallBallService.refreshFloatView(true);
    }

    LayoutRestoreCallback(
            SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }
}
