/*
 * Dialog that asks for a new 6-character password twice. On OK it rejects empty fields, wrong
 * lengths and mismatches by showing an error line; on a match it writes the password to
 * Settings.Global under screen_lock_pwd and closes. Every outcome goes to the completion callback,
 * cast to HorionSettingsActivity, as 1 for success or -1 for failure, and dismiss() reports -1
 * unless a success was just recorded. Editing either field hides the error again.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.input.LockManager;

import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.HorionSettingsActivity;
import com.android.toofifi.utils.ResourceUtil;

public class SetNewPwdDialog extends Dialog {
	private Context context;
	/**
	 * Only mode 0 shows the modified-password toast after a successful save.
	 */
	private int mode;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	
	private ImageView newPwdVisibleIcon;
	private ImageView confirmVisibleIcon;
	private TextView errorText;
	private Button okButton;
	/**
	 * Set to 1 just before a successful dismiss, so dismiss() does not also report failure; reset
	 * to 0 there.
	 */
	private int resultSet = 0;

	/**
	 * Must be a HorionSettingsActivity when set, because every report casts it to that class.
	 */
	private PwdCompletionCallback completionCallback;

	/**
	 * 监听回调接口.
	 */
	public interface PwdCompletionCallback {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CharSequence cs1;
			CharSequence cs2;
			int id = v.getId();
			// Input type 18 is TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD (2 | 16), the
			// masked state. A masked field turns into plain digits with the visible icon, and any
			// other state goes back to masked with the hidden icon; the confirm field below
			// toggles the same way.
			if(id == ResourceUtil.getViewId("iv_new_pwd_visible") ) {
				// 显示或隐藏新输入的密码.
				if (newPwdEdit.getInputType() == 18) {
					newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					newPwdVisibleIcon.setImageResource(ResourceUtil.getDrawableId("horion_pwd_visible"));
				} else {
					newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					newPwdVisibleIcon.setImageResource(ResourceUtil.getDrawableId("horion_pwd_gone"));
				}

			} else if(id == ResourceUtil.getViewId("iv_new_pwd_visible_conform")) {
				// 显示或隐藏确认输入的密码.
				if (confirmPwdEdit.getInputType() == 18) {
					confirmPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					confirmVisibleIcon.setImageResource(ResourceUtil.getDrawableId("horion_pwd_visible"));
				} else {
					confirmPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					confirmVisibleIcon.setImageResource(ResourceUtil.getDrawableId("horion_pwd_gone"));
				}

			} else if(id == ResourceUtil.getViewId("btn_new_pwd_ok")) {
				// Checks run in order: empty, then length, then match. For example, "12345" with
				// "123456" fails the length check; each failure reports -1 and shows the error.
				cs1 = newPwdEdit.getText();
				cs2 = confirmPwdEdit.getText();
				Log.e("horion_lock", "HorionSetNewPwdDialog set new pwd.");
				if (TextUtils.isEmpty(cs1) || TextUtils.isEmpty(cs2)) {
					if (completionCallback != null) {
						Log.e("horion_lock", "HorionSetNewPwdDialog 111 set new pwd error. call onNewPwdInputCompletion");
						((HorionSettingsActivity) completionCallback).onPasswordInputCompleted("", -1);
					}
					setErrorVisible(SetNewPwdDialog.this, 1);
				} else if (cs1.length() != 6 || cs2.length() != 6) {
					// 密码不是6位时
					if (completionCallback != null) {
						Log.e("horion_lock", "HorionSetNewPwdDialog 222 set new pwd error. call onNewPwdInputCompletion");
						((HorionSettingsActivity) completionCallback).onPasswordInputCompleted("", -1);
					}
					setErrorVisible(SetNewPwdDialog.this, 1);
				} else {
					String newPwd = cs1.toString();
					String confirmPwd = cs2.toString();
					Log.e("horion_lock", "HorionSetNewPwdDialog set new pwd. len1=" + newPwd.length() + "; len2=" + confirmPwd.length());
					if (newPwd.equals(confirmPwd)) {
						// 两次密码输入相同
						Log.e("horion_lock", "LockMananger setLockPwd() enter. pwdLen=" + newPwd.length());
						// The boolean result is only logged; success is reported whether or not
						// the write succeeded.
						boolean rst = Settings.Global.putString(ClientApplication.getInstance().getContentResolver(), "screen_lock_pwd", newPwd);
						Log.e("horion_lock", "LockMananger setLockPwd() exit. rst=" + rst);
						SystemClock.sleep(10);
						if (completionCallback != null) {
							Log.e("horion_lock", "HorionSetNewPwdDialog 444 set new pwd ok. call onNewPwdInputCompletion");
							((HorionSettingsActivity) completionCallback).onPasswordInputCompleted("", 1);
						}
						if (mode == 0) {
							Toast.makeText(context, ResourceUtil.getStringId("horion_modify_pwd_ok"), Toast.LENGTH_SHORT).show();
						}
						// Marked before dismiss() so the close is not reported as a failure.
						resultSet = 1;
						dismiss();
					} else {
						// 两次密码不相同.
						if (completionCallback != null) {
							Log.e("horion_lock", "HorionSetNewPwdDialog 333 set new pwd error. call onNewPwdInputCompletion");
							((HorionSettingsActivity) completionCallback).onPasswordInputCompleted("", -1);
						}
						setErrorVisible(SetNewPwdDialog.this, 1);
					}
				}
			}
		}
	};

	/**
	 * 根据错误提示,提示界面.
	 * @param dialog
	 * @param visible 0为不可见,1为可见.
	 */
	static void setErrorVisible(SetNewPwdDialog dialog, int visible) {
		// Any value other than 0 shows the error.
		dialog.errorText.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit in either field hides the error; only a failed OK shows it again.
			setErrorVisible(SetNewPwdDialog.this, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through ResourceUtil.
		setContentView(ResourceUtil.getLayoutId("horion_set_new_pwd_dialog_layout"));
		setCanceledOnTouchOutside(false);
		newPwdVisibleIcon = (ImageView) findViewById(ResourceUtil.getViewId("iv_new_pwd_visible"));
		confirmVisibleIcon = (ImageView) findViewById(ResourceUtil.getViewId("iv_new_pwd_visible_conform"));
		okButton = (Button) findViewById(ResourceUtil.getViewId("btn_new_pwd_ok"));
		newPwdEdit = (EditText) findViewById(ResourceUtil.getViewId("et_new_pwd"));
		confirmPwdEdit = (EditText) findViewById(ResourceUtil.getViewId("et_new_pwd_conform"));

		errorText = (TextView) findViewById(ResourceUtil.getViewId("tv_new_pwd_error"));
		
		
		
		newPwdVisibleIcon.setOnClickListener(clickListener);
		confirmVisibleIcon.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		
		newPwdEdit.addTextChangedListener(textWatcher);
		confirmPwdEdit.addTextChangedListener(textWatcher);

		LockManager.getInstance().focusAndShowKeyboard(newPwdEdit); 

	}

	public SetNewPwdDialog(Context context, int mode, int theme) {
		super(context, theme);
		this.context = context;
		this.mode = mode;

		// No dimming and a transparent background, so only the layout's own drawing appears over
		// the window behind.
		Window window = getWindow();
		WindowManager.LayoutParams paras = window.getAttributes(); 
		paras.dimAmount = 0.f;
		window.setAttributes(paras); 
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

    /**
     * 窗口关闭的消息处理函数.
	 */
	@Override
    public void dismiss() {
		super.dismiss();
		// Closing by any path other than a successful save, such as the back key, reports -1 once.
		if (resultSet == 0 && completionCallback != null) {
			Log.e("horion_lock", "HorionSetNewPwdDialog 555 set new pwd dismiss. call onNewPwdInputCompletion");
			((HorionSettingsActivity) completionCallback).onPasswordInputCompleted("", -1);
		}
		// Reset so a reopened dialog starts without a recorded success.
		resultSet = 0;
	}

	public void setCompletionCallback(PwdCompletionCallback callback) {
		this.completionCallback = callback;
	}
}
