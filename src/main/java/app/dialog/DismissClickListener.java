/*
 * Closes the given SimpleDialog whenever the view it is attached to is clicked.
 */
package app.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
	final SimpleDialog dialog;
	DismissClickListener(SimpleDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v){
		dialog.dismiss();
	}

}
