package com.quatetor.ball.service;

import android.view.View;

/**
 * Forwards the click to bottomIcon2 so both views share one handler.
 */
class PerformClickRelayF
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    PerformClickRelayF(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        smallBallService.bottomIcon2.performClick();
    }
}
