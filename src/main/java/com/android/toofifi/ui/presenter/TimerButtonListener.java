/*
 * Starts or stops the countdown clock from TimerFragment's start button. Without the remote
 * service nothing happens. With no clock running, the picked hours and minutes are validated, the
 * end time stored in TimerState and the service clock started. With a clock running in slot 1 it
 * is stopped, while slot 0 only shows hint_timer_already.
 */
package com.android.toofifi.ui.presenter;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.ui.ClientApplication;

class TimerButtonListener implements View.OnClickListener {
    final TimerFragment panel;

    TimerButtonListener(TimerFragment timerFragment) {
        panel = timerFragment;
    }

    @Override
    public void onClick(View v) {
        //防抖动
        if (SystemClock.uptimeMillis() - panel.lastTick < 2000) {
            return;
        }

        // Taken before the service check, so even a click without the service blocks clicks for
        // the next 2000 ms.
        panel.lastTick = SystemClock.uptimeMillis();
        if (ClientApplication.getInstance().remoteService == null) {
            return;
        }

        if (!RemoteService.hasClock) {
            int hours = panel.countHourPicker.getValue();
            int minutes = panel.countMinutePicker.getValue();

            // Four hours is the longest accepted time: 4:00 passes, 4:10 shows hint_illegal_time,
            // and 0:00 shows hint_illegal_time2.
            if (hours == 4 && minutes > 0) {
                Toast.makeText(panel.activity, panel.getString(R.string.hint_illegal_time), Toast.LENGTH_LONG).show();
                return;
            } else if (hours == 0 && minutes == 0) {
                Toast.makeText(panel.activity, panel.getString(R.string.hint_illegal_time2), Toast.LENGTH_LONG).show();
                return;
            }
            // Slot 1 records that this button started the clock, which the else branch checks
            // before stopping it.
            TimerFragment.timerSlot = 1;
            // With startButton1 disabled, focus and the seek bar's up navigation are both pointed
            // at startButton2.
            panel.startButton1.setEnabled(false);
            panel.startButton2.requestFocus();
            panel.shakeDurationSeek.setNextFocusUpId(R.id.btn_start_timer2);
            // For 1 h 30 min this adds 3600000 + 1800000 = 5400000 ms to now; the 4-hour maximum,
            // 14400000, fits in int.
            TimerState.endTime = System.currentTimeMillis() + hours * 60 * 60 * 1000 + minutes * 60 * 1000;
            ClientApplication.getInstance().remoteService.startClockTimer();
            panel.startButton2.setText(panel.getString(R.string.timer_count_down));
        } else {
            if (TimerFragment.timerSlot == 1) {
                ClientApplication.getInstance().remoteService.stopClockTimer();
                panel.startButton2.setText(panel.getString(R.string.start_timer));
                // Setting endTime to now marks the countdown as finished at the moment of
                // stopping.
                TimerState.endTime = System.currentTimeMillis();
            } else if (TimerFragment.timerSlot == 0) {
                Toast.makeText(panel.activity, panel.getString(R.string.hint_timer_already), Toast.LENGTH_LONG).show();
            }
        }
    }
}
