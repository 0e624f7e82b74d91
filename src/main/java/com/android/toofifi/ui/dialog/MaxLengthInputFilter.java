/*
 * Input filter that drops single space and newline inputs and limits input to maxLength
 * characters. Each time it truncates or refuses input, it broadcasts message 1100 with the limit.
 */
package com.android.toofifi.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.android.torsavel.base.HandlerBroadcaster;

class MaxLengthInputFilter implements InputFilter {
   final int maxLength;

    MaxLengthInputFilter(PINTypeSettingsDialogActivity activity, int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (" ".equals(source) || "\n".equals(source)) {
            return "";
        } else if (source.length() > maxLength) {
            // Example: with maxLength 6, an 8-character paste keeps only its first 6 characters.
            HandlerBroadcaster.getInstance().broadcastMessage(1100, maxLength);
            Log.e(PINTypeSettingsDialogActivity.TAG, "source.length() > len, toast R.string.input_max_limit");
            return source.subSequence(0, maxLength);
        } else if (dest.length() == maxLength && (dstart == dend)) {
            // The field is already full and no text is selected for replacement, so the insertion
            // is refused. Replacing a selection passes through.
            HandlerBroadcaster.getInstance().broadcastMessage(1100, maxLength);
            Log.e(PINTypeSettingsDialogActivity.TAG, "dest.length() == len, toast R.string.input_max_limit");
            return "";
        }
        // 否则不过滤（允许输入）
        return null;
    }
}
