/*
 * Input filter that caps the text at a fixed length and drops input that is just a space or a
 * newline. When it cuts or rejects input, it broadcasts message 1100 with the limit and logs an
 * error.
 */
package com.android.toofifi.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.android.torsavel.base.HandlerBroadcaster;

class SubmitAppLogMaxLengthInputFilter implements InputFilter {
    final int maxLength;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ((" ".equals(source)) || ("\n".equals(source))) {
            return "";
        }
        int maxLength = this.maxLength;
        // Input longer than the limit is cut to its first maxLength characters: 15 pasted
        // characters with a limit of 10 keep 10.
        if (source.length() > maxLength) {
            HandlerBroadcaster.getInstance()
                    .broadcastMessage(1100, maxLength);
            Log.e(SubmitAppLogDialogActivity.logTag, "source.length() > len, toast R.string.input_max_limit");
            return source.subSequence(0, maxLength);
        }
        // Full text rejects pure insertions, but replacing a selection (dstart < dend) still
        // passes through.
        if ((dest.length() == maxLength) && (dstart == dend)) {
            HandlerBroadcaster.getInstance()
                    .broadcastMessage(1100, maxLength);
            Log.e(SubmitAppLogDialogActivity.logTag, "dest.length() == len, toast R.string.input_max_limit");
            return "";
        }
        // Null accepts the input unchanged.
        return null;
    }

    SubmitAppLogMaxLengthInputFilter(SubmitAppLogDialogActivity activity, int maxLength) {
        this.maxLength = maxLength;
    }
}
