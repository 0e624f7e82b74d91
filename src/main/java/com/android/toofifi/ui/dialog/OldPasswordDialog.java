/*
 * Asks for the current lock password before the user can set a new one. Views and resources are
 * looked up by name through ResourceUtil. A single click listener serves both the visibility
 * toggle and the OK button and tells them apart by view id. OK compares the typed text with
 * LockManager's stored password: empty or mismatched input shows the error text, while a match
 * opens SetNewPwdDialog and dismisses this dialog. Any edit to the field hides the error again.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.input.LockManager;

import com.android.toofifi.utils.ResourceUtil;

public class OldPasswordDialog extends Dialog {
    private Context context;
    private Button okButton;
    private EditText passwordInput;
    private ImageView visibilityToggle;
    private TextView errorText;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            
            if (viewId == ResourceUtil.getViewId("iv_old_pwd_visible")) {
                // Toggle password visibility
                if (passwordInput.getInputType() != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    visibilityToggle.setImageResource(
                            ResourceUtil.getDrawableId("horion_pwd_gone"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    visibilityToggle.setImageResource(
                            ResourceUtil.getDrawableId("horion_pwd_visible"));
                }
            } else if (viewId == ResourceUtil.getViewId("btn_old_pwd_ok")) {
                // Validate old password
                String inputPassword = passwordInput.getText().toString();
                String currentPassword = LockManager.getInstance().getLockPwd();
                
                // Empty input is rejected even if the stored password is empty. A null stored
                // password also fails, because equals(null) is false.
                if (TextUtils.isEmpty(inputPassword) || !inputPassword.equals(currentPassword)) {
                    setErrorVisible(OldPasswordDialog.this, 1);
                } else {
                    // Open set new password dialog
                    SetNewPwdDialog newPwdDialog = new SetNewPwdDialog(context, 0, 
                            ResourceUtil.getStyleId("AppTheme_base"));
                    // The new-password dialog is shown before this one is dismissed.
                    newPwdDialog.show();
                    dismiss();
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Hide error message when user types
            setErrorVisible(OldPasswordDialog.this, 0);
        }
    };

    public OldPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        
        // Set dialog to not dim background
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero dim leaves the screen behind undarkened, and the transparent drawable replaces the
        // default window background.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("horion_old_pwd_dialog_layout"));
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        
        // Initialize views
        visibilityToggle = (ImageView) findViewById(ResourceUtil.getViewId("iv_old_pwd_visible"));
        okButton = (Button) findViewById(ResourceUtil.getViewId("btn_old_pwd_ok"));
        passwordInput = (EditText) findViewById(ResourceUtil.getViewId("et_old_pwd"));
        errorText = (TextView) findViewById(ResourceUtil.getViewId("tv_old_pwd_error"));
        
        // Set listeners
        visibilityToggle.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        passwordInput.addTextChangedListener(textWatcher);
        
        // Focus keyboard
        LockManager.getInstance().focusAndShowKeyboard(passwordInput);
    }

    /**
     * A value of 0 hides the error text with GONE, which frees its space; any other value shows
     * it.
     */
    static void setErrorVisible(OldPasswordDialog dialog, int visible) {
        dialog.errorText.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
    }
}
