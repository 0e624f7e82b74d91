package com.quatetor.ball.service;

import android.view.View;

import com.android.toofifi.R;

/**
 * A long press on bottomIcon3 switches mirror control between state 2 (its own icon) and 0 (the
 * look-mode icon).
 */
class BottomIconLongClickListener
    implements
        View.OnLongClickListener
{
    final SmallBallService smallBallService;

    BottomIconLongClickListener(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public boolean onLongClick(View v)
    {
        int state = smallBallService.settings.getMirCtrlState() == 2 ? 0 : 2;
        smallBallService.settings.setMirCtrlState(state);
        smallBallService.bottomIcon3.setBackgroundResource(state == 2 ? R.mipmap.zk_bottom_33
                : smallBallService.settings.isAllLookMode() ? R.mipmap.zk_bottom_32 : R.mipmap.zk_bottom_31);
        smallBallService.scheduleAutoHide();
        return true;
    }
}
