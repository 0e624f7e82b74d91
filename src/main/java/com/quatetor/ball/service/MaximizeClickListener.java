/*
 * Click handler that logs the click and expands the floating ball through
 * SmallBallService.expandFloatBall; the log text names morphToMax, but expandFloatBall is what
 * runs.
 */
package com.quatetor.ball.service;

import android.view.View;

import com.quatetor.common.log.LogUtil;

class MaximizeClickListener
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    MaximizeClickListener(
            SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        LogUtil.i("ball_smallballServ",
                "sub_text clicked, to call morphToMax(0)");
        smallBallService.expandFloatBall();
    }
}
