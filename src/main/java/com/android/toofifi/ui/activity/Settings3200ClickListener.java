/*
 * Click listener that opens a new PapaFunctionSwitchDialog for the Settings3200Activity it was
 * built with, on every click of the view it is attached to.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

import com.android.toofifi.ui.dialog.PapaFunctionSwitchDialog;

class Settings3200ClickListener implements View.OnClickListener {


  final Settings3200Activity activity;
   Settings3200ClickListener(Settings3200Activity activity) {
       this.activity = activity;
   }

   @Override
   public void onClick(View view) {
       new PapaFunctionSwitchDialog(this.activity).show();
   }


}
