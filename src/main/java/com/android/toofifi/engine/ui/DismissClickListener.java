/*
 * Button handler that dismisses the clicked dialog whichever button was pressed, and does nothing
 * when the dialog passed in is null.
 */
package com.android.toofifi.engine.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  DismissClickListener(CastEnginePlayActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (dialog != null) {
      dialog.dismiss();
    }

  }
}
