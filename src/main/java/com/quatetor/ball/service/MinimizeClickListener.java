/*
 * Click handler that logs the click and collapses the floating ball through
 * SmallBallService.collapseFloatBall; the log text names morphToMin, but collapseFloatBall is what
 * runs.
 */
package com.quatetor.ball.service;

import android.view.View;

import com.quatetor.common.log.LogUtil;

class MinimizeClickListener
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    MinimizeClickListener(
            SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        LogUtil.i("ball_smallballServ",
                "img_min clicked, to call morphToMin(0)");
        smallBallService.collapseFloatBall();
    }
}
