/*
 * Maps the shake strength radio buttons to otherSetting's shake strength, then vibrates 20 as
 * feedback.
 */
package com.android.toofifi.ui.presenter;

import android.widget.RadioGroup;

import com.android.toofifi.R;
import com.quatetor.presentersdk.PresenterHelper;

class ShakeFactorListener implements RadioGroup.OnCheckedChangeListener {
    final FuncSettingFragment owner;

    ShakeFactorListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Weak gives 30, middle 50 and strong 70; any other id keeps this starting 30, the same as
        // weak.
        int shakeStrong = 30;
        if (checkedId == R.id.rb_shake_factor_weak) {
            shakeStrong = 30;
        } else if (checkedId == R.id.rb_shake_factor_middle) {
            shakeStrong = 50;
        } else if (checkedId == R.id.rb_shake_factor_strong) {
            shakeStrong = 70;
        }

        owner.otherSetting.setShakeStrong(shakeStrong);
        PresenterHelper.getInstance().vibrate(20);
    }
}
