/*
 * Input filter for the device-name field. It drops input that is a single space or newline and
 * caps one insertion at maxLength characters. It broadcasts message 1100 with the limit whenever
 * the cap is reached.
 */
package com.android.toofifi.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.android.torsavel.base.HandlerBroadcaster;

class DevNameInputFilter implements InputFilter {
	final int maxLength;

    DevNameInputFilter(DevNameSettingsDialogActivity devNameSettingsDialogActivity, int len) {

        int len2 = len;
        this.maxLength = len2;

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        CharSequence result = null;
        // Only a source that is exactly one space or newline is blocked; pasted text that contains
        // them still passes.
        if (" ".equals(source) || "\n".equals(source)) {
            result = "";
        } else {
            if (source.length() <= this.maxLength) {

                // The source fits, but the field already holds maxLength characters and the edit
                // is an insertion (empty selection), so the limit message is sent.
                if (dest.length() == this.maxLength && dstart == dend) {
                    HandlerBroadcaster.getInstance().broadcastMessage(1100, this.maxLength);
                    Log.v(DevNameSettingsDialogActivity.TAG, "dest.length() == len, toast R.string.input_max_limit");
                }
            } else {
                // A longer source is cut to its first maxLength characters, e.g. 25 characters
                // with a limit of 20 keeps 20, whatever dest already holds.
                result = source.subSequence(0, this.maxLength);
                HandlerBroadcaster.getInstance().broadcastMessage(1100, this.maxLength);
                Log.v(DevNameSettingsDialogActivity.TAG, "source.length() > len, toast R.string.input_max_limit");
            }
        }
        // null keeps the source as typed, while an empty string rejects it.
        return result;
    }
}
