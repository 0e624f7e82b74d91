/*
 * Scroll listener for a number picker: once the scroll state becomes 0 with the picker at value 4,
 * the fragment's countMinutePicker is reset to 0; state 1 is ignored.
 */
package com.android.toofifi.ui.presenter;

import com.shawnlin.numberpicker.NumberPicker;

class PickerChangeListener implements NumberPicker.OnScrollListener {
    final TimerFragment fragment;

    PickerChangeListener(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
        if(scrollState != 1) {
            if(scrollState == 0 && picker.getValue() == 4) {
                this.fragment.countMinutePicker.setValue(0);
            }

        }
    }
}
