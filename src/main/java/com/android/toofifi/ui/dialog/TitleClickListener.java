/*
 * Turns a run of quick taps on a dialog title into a saved toggle of a static setting.
 */
package com.android.toofifi.ui.dialog;

import android.os.SystemClock;
import android.view.View;

import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

/**
 * Counts quick taps on the dialog title. Six taps in a row, each within 500 ms of the last, flip
 * TorsavelSupport.papaPid between 0 and 1 and save it.
 */
class TitleClickListener implements View.OnClickListener {
    final UpdateCheckDialog owner;

    TitleClickListener(UpdateCheckDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {

        // A tap counts if it is the first of a run or comes under 500 ms after the previous
        // counted tap. A slower tap resets the count to 0 without storing its time, so the next
        // tap starts a new run at 1.
        if(this.owner.autoTipState == 0 || SystemClock.uptimeMillis()-this.owner.checkTime<500) {
            this.owner.autoTipState++;
            this.owner.checkTime = SystemClock.uptimeMillis();
        }
        else {
            this.owner.autoTipState = 0;
        }

        // Example: taps at 0, 200, 400, 600, 800 and 1000 ms reach a count of 6 here, so the value
        // flips, is saved and the count returns to 0.
        if(this.owner.autoTipState == 6) {
            LogMessages.logErrorAppendedInt(LogMessages.newBuilderFrom("before click 6 times, ClientConfig.PaPaPID=").append(TorsavelSupport.papaPid)
                    .append("; title_click_count="), this.owner.autoTipState, UpdateCheckDialog.TAG);
            if(TorsavelSupport.papaPid == 0) {
                TorsavelSupport.papaPid = 1;
            }
            else {
                TorsavelSupport.papaPid = 0;
            }

            // Saved after the flip, so the preference matches the static field.
            DeviceUtils.savePreference("papapid", TorsavelSupport.papaPid);
            this.owner.autoTipState = 0;

            LogMessages.logErrorAppendedInt(LogMessages.newBuilderFrom("after click 6 times, ClientConfig.PaPaPID=").append(TorsavelSupport.papaPid)
                    .append("; title_click_count="), this.owner.autoTipState, UpdateCheckDialog.TAG);
        }
    }
}
