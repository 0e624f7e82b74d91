/*
 * Formats a number picker's integer values by applying a stored String.format pattern, with the
 * value as its only argument, in the default locale.
 */
package com.android.torsavel.ui.presenter.numberpicker;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.Locale;

class NumberFormatter implements NumberPicker.Formatter {
    final String pattern;

    NumberFormatter(NumberPicker picker, String string) {
        pattern = string;
    }

    @Override
    public String format(int value) {
        return String.format(Locale.getDefault(), pattern, new Object[] {value});
    }
}
