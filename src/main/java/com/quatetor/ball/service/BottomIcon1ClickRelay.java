/*
 * Forwards a click on whichever view gets this listener to bottomIcon1, so both views run
 * bottomIcon1's own click handling.
 */
package com.quatetor.ball.service;

import android.view.View;

class BottomIcon1ClickRelay
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    BottomIcon1ClickRelay(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        smallBallService.bottomIcon1.performClick();
    }
}
