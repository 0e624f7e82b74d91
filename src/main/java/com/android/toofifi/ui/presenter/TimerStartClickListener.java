/*
 * Handles the start button of the timer screen. A tap is debounced, then the current hour, minute
 * and second are read and the picked time is checked to be later than now and at most four hours
 * away. With a clock already running, slot 0 stops it and slot 1 is refused; otherwise the end
 * time is computed and stored in TimerState, and the remote service's clock is started. State is
 * shared through static fields of TimerFragment, TimerState and RemoteService.
 */
package com.android.toofifi.ui.presenter;

import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.toofifi.service.RemoteService;
import com.android.toofifi.ui.ClientApplication;

class TimerStartClickListener implements View.OnClickListener {
    final TimerFragment host;

    TimerStartClickListener(TimerFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps within 2000 ms of the last accepted one are ignored; uptimeMillis is unaffected by
        // changes to the wall clock.
        if (SystemClock.uptimeMillis()-host.lastTick < 2000) {
            return;
        }
        host.lastTick = SystemClock.uptimeMillis();

        // current time: index 1 hour, index 2 minute, index 3 second
        host.timeParts = MediaSessionCompat.currentTimeParts();
        ClientApplication.getInstance();
        ClientApplication.getInstance();
        // Nothing happens without a service or a readable time, but lastTick is already updated,
        // so the next tap still waits two seconds.
        if (ClientApplication.remoteService == null
                || host.timeParts == null) {
            return;
        }

        int hour = host.hourPicker.getValue();
        int minute = host.minutePicker.getValue();
        // Slot 0 stopping a running clock ignores the pickers.
        boolean stopping = RemoteService.hasClock && TimerFragment.timerSlot == 0;
        // Otherwise the chosen time must be strictly later than now. At 10:30, picking 10:30 or
        // 10:29 is rejected.
        if (!stopping && (hour < Integer.parseInt(host.timeParts[1])
                || (hour == Integer.parseInt(host.timeParts[1])
                && minute <= Integer.parseInt(host.timeParts[2])))) {
            Toast.makeText(host.activity
                    , host.getString(R.string.hint_illegal_sys_time), Toast.
                    LENGTH_LONG).show();
            return;
        }

        // Rejected when the target is more than four hours past the current time. At 10:30, 14:30
        // passes and 14:31 fails.
        if (!stopping && (hour - Integer.parseInt(host.timeParts[1])) * 60 + minute
                - Integer.parseInt(host.timeParts[2]) > 4 * 60) {
            Toast.makeText(host.activity
                    , host.getString(R.string.hint_illegal_time), Toast.
                    LENGTH_LONG).show();
            return;
        }

        // Reached only after validation, so with a clock running and slot 1, a bad picked time
        // shows a time hint rather than the already-running hint.
        if (RemoteService.hasClock) {
            if (TimerFragment.timerSlot == 0) {
                ClientApplication.getInstance();
                ClientApplication.getInstance();
                ClientApplication.remoteService.stopClockTimer();
                TimerState.endTime = System.currentTimeMillis();
                host.startButton1.setText(host.getString(R.
                        string.start_timer));
                return;
            }
            else if (TimerFragment.timerSlot == 1) {
                Toast.makeText(host.activity
                        , host.getString(R.string.hint_timer_already), Toast.
                        LENGTH_LONG).show();
                return;
            }
            return;
        }

        // Minutes may be negative: at 10:50, picking 12:10 gives 2 hours and -40 minutes, which
        // still sums to 80 minutes below.
        int intervalHour = hour-Integer.parseInt(host.timeParts[1]);
        int intervalMinute = minute-Integer.parseInt(host.timeParts[2]);

        if (intervalHour < 0) {
            Toast.makeText(host.activity
                    , host.getString(R.string.hint_illegal_sys_time), Toast.
                    LENGTH_LONG).show();
            return;
        }
        else if (intervalHour == 0 && intervalMinute == 0) {
            Toast.makeText(host.activity
                    , host.getString(R.string.hint_illegal_time2), Toast.
                    LENGTH_LONG).show();
            return;
        }
        else if (intervalHour >= 4 && intervalMinute > 0) {
            Toast.makeText(host.activity
                    , host.getString(R.string.hint_illegal_time), Toast.
                    LENGTH_LONG).show();
            return;
        }
        TimerFragment.timerSlot = 0;
        host.startButton2.setEnabled(false);
        host.startButton1.requestFocus();
        host.shakeDurationSeek.setNextFocusUpId(R.id.btn_start_timer1);
        TimerFragment.savedHour = hour;
        TimerFragment.savedMinute = minute;
        // The current second is subtracted so the countdown ends on the minute: at 10:30:20,
        // picking 11:00 gives 30 minutes less 20 seconds, 1780 s. Int arithmetic suffices, since
        // four hours is 14,400,000 ms.
        TimerState.endTime = System.currentTimeMillis()+intervalHour*60*60*1000+intervalMinute*60*1000-Integer.parseInt(host.timeParts[3])*1000;
        ClientApplication.getInstance();
        ClientApplication.getInstance();
        ClientApplication.remoteService.startClockTimer();
        host.startButton1.setText(host.getString(R.string.timer_count_down));
        return;
    }
}
