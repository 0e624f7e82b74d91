package com.android.toofifi.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Regroups a code as it is typed into blocks of four separated by spaces: "ABCD EFGH IJ". */
class DigitGroupingWatcher implements TextWatcher {
    private final EditText editText;
    private boolean updating;

    DigitGroupingWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        String raw = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder(raw.length() + raw.length() / 4);
        for (int i = 0; i < raw.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(raw.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            updating = true;
            editText.setText(grouped);
            editText.setSelection(grouped.length());
            updating = false;
        }
    }
}
