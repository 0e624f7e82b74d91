/*
 * Turns shake duration seek bar progress into otherSetting's shake time and shows it in seconds.
 * Progress is multiplied by 10 and displayed divided by 100, so progress 15 stores 150 and inserts
 * "1.5s" into the shake_duration format string.
 */
package com.android.toofifi.ui.presenter;

import android.widget.SeekBar;

import com.android.toofifi.R;

class ShakeDurationListener implements SeekBar.OnSeekBarChangeListener {
    final TimerFragment panel;

    ShakeDurationListener(TimerFragment timerFragment) {
        panel = timerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        panel.otherSetting.setShakeTime(progress * 10);
        String shakeTimeString = String.format(
                panel.getString(R.string.shake_duration).toString(),
                panel.otherSetting.getShakeTime() / 100F + "s");
        panel.shakeDurationView.setText(shakeTimeString);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
