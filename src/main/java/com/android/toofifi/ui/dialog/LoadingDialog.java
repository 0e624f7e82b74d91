/*
 * A non-cancelable floating dialog whose only content is an indeterminate spinner.
 * initLayoutParams runs the base setup first, then builds a ProgressBar sized x100 by x100 pixels
 * and passes it to the base show(View).
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.toofifi.R;

public class LoadingDialog extends BaseFloatDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.x100), getContext().getResources().getDimensionPixelSize(R.dimen.x100)));
        setCancelable(Boolean.FALSE);
        show(progressBar);
    }
}
