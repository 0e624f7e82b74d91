/*
 * Click handler built by SimpleDialog.Builder for the dialog's ok button. It dismisses the dialog
 * if it is showing, then calls the builder's positiveListener with BUTTON_POSITIVE.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
	final SimpleDialog dialog;
	final SimpleDialog.Builder builder;
	NegativeClickListener(SimpleDialog.Builder builder,SimpleDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
@Override
public void onClick(View v){
	if (null!=dialog && dialog.isShowing())
        dialog.dismiss();
	// Reads the builder field at click time, so the listener set on the builder when the click
	// happens is the one invoked.
	builder.positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);

}

}
