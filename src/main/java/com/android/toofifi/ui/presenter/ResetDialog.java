/*
 * Centred dialog with a title, a message, and cancel and OK buttons, built from a layout and view
 * ids looked up by name through ResourceUtil. The constructor inflates the content and finds the
 * views, and onCreate installs the content and sizes the window. setTitle and setMessage store
 * text from string resources, and show applies it. Callers supply button actions through
 * setCancelListener and setOkListener; the dialog attaches no dismiss behaviour of its own.
 */
package com.android.toofifi.ui.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;

public class ResetDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;
    private View contentView;
    private CharSequence messageText;
    private CharSequence titleText;
    /**
     * Captured from the window in the constructor and reused in onCreate.
     */
    WindowManager.LayoutParams windowParams;

    public ResetDialog(Context context) {
        // The theme, layout and view ids are resolved by resource name at runtime rather than
        // through R constants.
        super(context, ResourceUtil.getStyleId("dialogTheme"));
        this.windowParams = this.getWindow().getAttributes();
        this.getWindow().getWindowManager().getDefaultDisplay();
        this.context = context;
        this.contentView = View.inflate(context, ResourceUtil.getLayoutId("presenter_reset_dialog"), null);
        this.titleView = (TextView)this.contentView.findViewById(ResourceUtil.getViewId("dialog_title"));
        LinearLayout buttonsLayout = (LinearLayout)this.contentView.findViewById(ResourceUtil.getViewId("layout_buttons"));
        this.messageView = (TextView)this.contentView.findViewById(ResourceUtil.getViewId("dialog_message"));
        this.cancelButton = (Button)this.contentView.findViewById(ResourceUtil.getViewId("btn_cancel"));
        this.okButton = (Button)this.contentView.findViewById(ResourceUtil.getViewId("btn_ok"));
        // Taps outside the dialog do not cancel it.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
    }

    /**
     * The content view is installed here rather than in the constructor, which only inflates it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.contentView);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(this.windowParams);
        // Width and height are taken from the x640 and x270 dimension resources and stored in
        // windowParams.
        this.windowParams.width = (int)this.context.getResources().getDimension(R.dimen.x640);
        this.windowParams.height = (int)this.context.getResources().getDimension(R.dimen.x270);
    }

    /**
     * Empty strings stand in for unset texts so setText never receives null. Each view is hidden
     * when its text was never set, so a dialog with only a message shows no blank title row.
     */
    public void show() {
        TextView textView = this.titleView;
        CharSequence text = this.titleText;
        if(text == null) {
            text = "";
        }

        textView.setText(text);
        textView = this.messageView;
        text = this.messageText;
        if(text == null) {
            text = "";
        }

        textView.setText(text);
        // Visibility is decided only here, from whether the text fields are null.
        this.titleView.setVisibility(this.titleText == null?View.GONE:View.VISIBLE);
        this.messageView.setVisibility(this.messageText == null?View.GONE:View.VISIBLE);
        super.show();
    }

    /**
     * Overrides Dialog.setTitle(int) to fill the custom title view instead of the window title;
     * context.getText throws for an unknown resource id. Visibility is updated only by show, so
     * call this before showing.
     */
    public void setTitle(int titleId) {
        this.titleText = this.context.getText(titleId);
        TextView textView = this.titleView;
        CharSequence title = this.titleText;
        if(title == null) {
            title = "";
        }

        textView.setText(title);
    }

    /**
     * Follows the same flow as setTitle, but for the message view.
     */
    public void setMessage(int messageId) {
        this.messageText = this.context.getText(messageId);
        TextView textView = this.messageView;
        CharSequence message = this.messageText;
        if(message == null) {
            message = "";
        }

        textView.setText(message);
    }

    /**
     * Each setter replaces any earlier listener on its button.
     */
    public void setCancelListener(android.view.View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    public void setOkListener(android.view.View.OnClickListener listener) {
        this.okButton.setOnClickListener(listener);
    }
}
