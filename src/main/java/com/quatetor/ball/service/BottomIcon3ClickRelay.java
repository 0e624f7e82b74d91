/*
 * Forwards a click on whichever view gets this listener to bottomIcon3, so both views run
 * bottomIcon3's own click handling.
 */
package com.quatetor.ball.service;

import android.view.View;

class BottomIcon3ClickRelay
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    BottomIcon3ClickRelay(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        smallBallService.bottomIcon3.performClick();
    }
}
