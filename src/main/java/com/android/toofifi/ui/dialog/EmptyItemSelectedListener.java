/*
 * A spinner selection listener whose two callbacks have empty bodies, so selecting or clearing an
 * item has no effect.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {

    EmptyItemSelectedListener(SelectUvccameraDialogActivity2 activity) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
