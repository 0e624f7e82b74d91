/*
 * Forwards a click on whichever view gets this listener to minImage, so both views run minImage's
 * own click handling.
 */
package com.quatetor.ball.service;

import android.view.View;

class MinImageClickRelay
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    MinImageClickRelay(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        smallBallService.minImage.performClick();
    }
}
