/*
 * Collects an activation code in a dialog, checks it, and hands it to FtSdkProxy for activation.
 * onCreate fills the field with the last code entered, read from preferences. onConfirm removes
 * spaces, saves the code and rejects a code equal to the current commercial one. It then checks
 * the characters, the chip segment of 18-character codes, and the new code's type letter against
 * the type of the active code. If every check passes, it requests activation, opens
 * LicenseActivateTipDialogActivity and finishes. Cancel broadcasts 1086 and finishes, and message
 * 1105 dismisses the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.activation.FtSdkProxy;
import app.dialog.SimpleDialog;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.utils.ConfigLoader;
import com.android.toofifi.utils.DeviceUtils;
import com.quatetor.common.log.LogUtil;

public class OnLineActiveActivity extends BaseActivity {
	
	private static final String TAG = OnLineActiveActivity.class.getSimpleName();
	private SimpleDialog dialog;
	private EditText codeInput;
	private TextView tipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new View(OnLineActiveActivity.this));
		
		dialog = new SimpleDialog(OnLineActiveActivity.this);
		dialog.setCancelButton(R.string.str_cancel, view -> {
			// Code 1086 is the message LicenseActivateTipDialogActivity dismisses on, so
			// cancelling here also closes any open activation tip.
			HandlerBroadcaster.getInstance().broadcastEmpty(1086);
			finish();
		});
		
		dialog.setOkButton(R.string.confirm, this::onConfirm);

		
		dialog.setOnDismissListener(dialogInterface -> {
			Log.e(TAG,"OnDismissListener callback");
			finish();
		});
		// DPAD-down moves focus straight to the cancel button and consumes the key. All other keys
		// return false and get default handling.
		dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
			AppLog.info(TAG, LogMessages.concatStringIntString(" setOnKeyListener() keyCode=", keyCode, " ,event=") + event.toString());
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

				dialog.getCancelButton().requestFocus();
				return true;
			}
			return false;
		});
		// Outside touches are ignored, so the dialog closes only through its buttons, keys,
		// message 1105 or the lifecycle.
		dialog.setCanceledOnTouchOutside(false);
		
		final View contentView = this.getLayoutInflater().inflate(R.layout.request_license_edit, null);
		codeInput = contentView.findViewById(R.id.request_license_edit);
		codeInput.setOnFocusChangeListener((view, focused) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focused) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
		DeviceUtils.setupInputFilter(codeInput);
		String actCode = DeviceUtils.getPreference("activationcode_by_input", "");
		// A previously entered code is filled in with all of its text selected, so typing replaces
		// it in one go.
		if (!TextUtils.isEmpty(actCode)){
			codeInput.setText(actCode);
			codeInput.selectAll();
		}
		
		tipsView = contentView.findViewById(R.id.tv_input_tips);
		tipsView.setVisibility(View.GONE);
		
		dialog.addCustomView(contentView);
		dialog.show();
		
	}

	/**
	 * Runs when the OK button is pressed. On any failed check it shows a reason in tipsView and
	 * keeps the dialog open. Only a code that passes every check reaches requestActivation.
	 */
	public void onConfirm(View view) {
		TorsavelSupport.getPlatformMode();
		// Only plain spaces are removed, so "AB 12" becomes "AB12". The code is saved before any
		// check, so even rejected input is filled in next time.
		String actCode = codeInput.getText().toString().replaceAll(" ", "");
		DeviceUtils.savePreference("activationcode_by_input", actCode);
		String commAct = FtSdkProxy.getInstance().getCommericalActivatedCode();
		// The comparison ignores case, so "abc1" matches an active "ABC1" and falls through to the
		// "same code" tip.
		if (TextUtils.isEmpty(commAct) || !commAct.equalsIgnoreCase(actCode)){
			// ret means 0 for valid, 1 for empty and 2 for a character outside ASCII letters and
			// digits. "AB-1" stops at '-' with ret 2.
			int ret = 0;
			if ( actCode!= null && actCode.length()> 0){
				for (int i = 0; i < actCode.length(); i++) {
					char c = actCode.charAt(i);
					if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))){
						ret = 2;
						break;
					}
				}
			} else {
				ret = 1;
			}
			
			// The previous tip text is cleared before this attempt's checks run.
			tipsView.setText("");
			switch (ret){
			case 0:
				// Only 18-character codes have their chip segment checked, and the check is
				// skipped when isBatchActivation is 1 and isNeedCheckOemCode is 0.
				// subSequence(1,5) takes characters two to five, so "A1B2C..." yields "1B2C",
				// which is compared to licenseCode ignoring case.
				if (actCode.length() == 18){
					if (ConfigLoader.isBatchActivation == 1 && ConfigLoader.isNeedCheckOemCode == 0){
						LogUtil.i(TAG, "procPositiveButton2() isBatchActivation==1 && isNeedCheckOemCode==0");
					} else {
						String chipInfo = actCode.subSequence(1, 5).toString();
						if (!TorsavelSupport.licenseCode.equalsIgnoreCase(chipInfo)){
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
				
				// The first character sets the code type. Shorter codes skip the chip check and go
				// straight to this test.
				String type = actCode.subSequence(0, 1).toString();
				Log.e(TAG, "procPositiveButton2() type=" + type);
				String type2 = null;
				// Only the type letters A, F, K and N are accepted for a new code, ignoring case.
				if (!"A".equalsIgnoreCase(type) && !"F".equalsIgnoreCase(type) && !"K".equalsIgnoreCase(type) && !"N".equalsIgnoreCase(type)){
					tipsView.setText(R.string.input_activate_is_invalid);
					tipsView.setVisibility(View.VISIBLE);
					return;
				} else {
					// The new code's type must be allowed for the type of the code already activated
					if (commAct != null && commAct.length() > 0){
						// type2 stays null when no code is active. The chain below then matches no
						// branch and any accepted type passes.
						type2 = commAct.subSequence(0, 1).toString();
					}
					// Each branch accepts only the new types it lists, based on the active code's
					// type. With an active A, any type except A passes. With F, it must be G, K or
					// N; with G, K or N; with K, only N; with N, only N. For example, an active
					// "K..." code and a new "A..." code is rejected.
					if ("A".equalsIgnoreCase(type2)){
						if (!"A".equalsIgnoreCase(type)){
							//OK
						} else {
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					} else if ("F".equalsIgnoreCase(type2)){
						if ("G".equalsIgnoreCase(type) || "K".equalsIgnoreCase(type) || "N".equalsIgnoreCase(type)){
							//OK
						} else {
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					} else if ("G".equalsIgnoreCase(type2)){
						if ("K".equalsIgnoreCase(type) || "N".equalsIgnoreCase(type)){
							//OK
						} else {
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					} else if ("K".equalsIgnoreCase(type2)){
						if ("N".equalsIgnoreCase(type)){
							//OK
						} else {
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					} else if ("N".equalsIgnoreCase(type2)){
						if ("N".equalsIgnoreCase(type)){
							//OK
						} else {
							tipsView.setText(R.string.input_activate_is_invalid);
							tipsView.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
				// Breaking out of the switch, rather than returning, leads on to
				// requestActivation.
				break;
			case 1:
				tipsView.setText(R.string.input_activate_is_empty);
				tipsView.setVisibility(View.VISIBLE);
				return;
			case 2:
				tipsView.setText(R.string.input_code_no_number_char);
				tipsView.setVisibility(View.VISIBLE);
				return;
			default:
				break;
			} 

			FtSdkProxy.getInstance().requestActivation(actCode, 1);
			
			Intent intent = new Intent(ClientApplication.getInstance(), LicenseActivateTipDialogActivity.class);
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ClientApplication.getInstance().startActivity(intent);
			finish();
		} else {
			// The entered code equals the active commercial code ignoring case, so no activation
			// is requested.
			tipsView.setText(R.string.input_activate_is_same);
			tipsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.info(TAG, "onConfigurationChanged");
	}
	
	@Override
	protected void onDestroy() {
		if(this.dialog != null){
			this.dialog.dismiss();
		}
		
		super.onDestroy();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		TorsavelSupport.hideActivityNavBar(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means the input dialog is not left behind once the tip activity covers
		// it.
		this.finish();
	}
	
	@Override
	protected void onMessage(Message msg) {
		if (msg.what == 1105){
			Log.e(TAG, "handleStateMessage ClientConfig.MSG_CLOSE_ONLINE_ACTIVATE_DIALOG");
			// Dismissing here fires the dismiss listener set in onCreate, which then finishes the
			// activity.
			if (this.dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
