/*
 * A loading dialog that inflates its layout once in the constructor and binds the message and
 * progress views in onCreate. On each show() it resizes the window to the widest of the message
 * text, the progress bar and a minimum width. The back key is swallowed only while backBlocked is
 * set. Because show() reads views found in onCreate, they are null until the first show creates
 * the dialog, and the early return covers that case.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.toofifi.R;

public class LoadingDialog extends Dialog {

	private View contentView;
	private TextView messageView;
	private ProgressBar progressBar;
	/**
	 * When true, onKeyDown consumes the back key so the dialog cannot be dismissed with it; it
	 * starts false.
	 */
	private boolean backBlocked = false;

	public LoadingDialog(Context context) {
		super(context, com.android.toofifi.R.style.dialogTheme);
		// Inflated here, before onCreate, so the same view instance is what onCreate later
		// attaches and searches.
		contentView = View.inflate(context, R.layout.loading_dialog, null);
		// Touches outside the window do not dismiss the loading dialog.
		setCanceledOnTouchOutside(false);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, lp);
        // The views are looked up only after setContentView, so they stay null until the dialog is
        // first created.
        messageView = (TextView) contentView.findViewById(R.id.loading_content);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress);
    }

	@Override
	public void show() {
		super.show();
		// super.show() has already run onCreate on the first call, so these are normally set; if
		// any is missing, the window keeps its default width.
		if (messageView == null || progressBar == null || messageView.getText() == null) {
			return;
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width comes from the painted text length, not from layout, so it reflects the
		// message set before show().
		int textWidth = (int) messageView.getPaint().measureText(messageView.getText().toString());
		if (textWidth < progressBar.getMeasuredWidth()) {
			// The progress bar's measured width acts as a lower bound; it may still be zero if
			// layout has not happened yet.
			textWidth = progressBar.getMeasuredWidth();
		}
		// Example: text 120px, bar 48px, minimum 200px gives 200; text 300px gives 300.
		int min = getContext().getResources().getDimensionPixelSize(R.dimen.loading_min_width);
		if (textWidth < min) {
			params.width = min;
		} else {
			params.width = textWidth;
		}
		getWindow().setAttributes(params);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the event handled, so Dialog's default back handling (cancel) never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && backBlocked) {
			return true;
		}
    	return super.onKeyDown(keyCode, event);
    }

}
