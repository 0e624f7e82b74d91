/*
 * Click handler built by SimpleDialog.Builder for the dialog's cancel button. It dismisses the
 * dialog if it is showing, then calls the builder's negativeListener with BUTTON_NEGATIVE.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{
	final SimpleDialog dialog;
	final SimpleDialog.Builder  builder;
	PositiveClickListener(SimpleDialog.Builder builder,SimpleDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
@Override
public void onClick(View v){
	if (null!=dialog && dialog.isShowing())
        dialog.dismiss();
	// Invoked after dismissal, so the callback sees the dialog already closed.
	builder.negativeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);

}

}
