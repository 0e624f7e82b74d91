/*
 * Forwards a click on whichever view gets this listener to bottomIcon4, so both views run
 * bottomIcon4's own click handling.
 */
package com.quatetor.ball.service;

import android.view.View;

class BottomIcon4ClickRelay
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    BottomIcon4ClickRelay(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        smallBallService.bottomIcon4.performClick();
    }
}
