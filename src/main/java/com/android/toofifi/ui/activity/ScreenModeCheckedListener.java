/*
 * Applies a screen-split choice from a radio group on the settings screen. The chosen button's tag
 * holds the mode number; when it differs from the current effective mode it is saved as the
 * setting, sent to the SDK as the split, used to rebuild the screens and shown in the split-screen
 * text.
 */
package com.android.toofifi.ui.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;

class ScreenModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final Settings3200Activity activity;

    ScreenModeCheckedListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        String TAG2 = Settings3200Activity.TAG;
        LogMessages.logDebugAppended(LogMessages.concatStringIntString2("onCheckedChanged: checkedId=", i, ", group=").append(radioGroup.getId()).append(", ClientConfig.get_ScreenModeSettings()=").append(TorsavelSupport.getEffectiveScreenMode()).append(", ClientConfig.get_ScreenMode()=").append(TorsavelSupport.getPlatformMode()).append(", maxSupportScreenCount=").append(TorsavelSupport.getPlatformMode()), "）", TAG2);
        // The button is searched across the whole activity; an id that matches no view is ignored.
        RadioButton radioButton = (RadioButton) this.activity.findViewById(i);
        if (radioButton != null) {
            // The tag must be an Integer, since it is cast and unboxed directly.
            int parseInt = ((Integer) radioButton.getTag()).intValue();
            // Picking the mode already in effect does nothing beyond the log line.
            if (TorsavelSupport.getEffectiveScreenMode() != parseInt) {
                TorsavelSupport.setScreenModeSetting(parseInt);
                FtSdkProxy.getInstance().setScreenSplit(parseInt);
                ScreenManager.getInstance().initScreens(parseInt);
                this.activity.updateSplitScreenText(TorsavelSupport.getEffectiveScreenMode());
            }
        }
    }
}
