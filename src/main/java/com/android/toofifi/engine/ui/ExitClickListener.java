/*
 * Button handler that clears the shared static CastEnginePlayActivity.isPlaying flag and then
 * finishes the activity given at construction, whichever button was pressed.
 */
package com.android.toofifi.engine.ui;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
  final CastEnginePlayActivity activity;

  ExitClickListener(CastEnginePlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CastEnginePlayActivity.isPlaying = false;
    this.activity.finish();
  }
}
