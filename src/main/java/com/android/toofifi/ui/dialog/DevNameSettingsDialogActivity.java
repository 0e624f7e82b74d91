/*
 * Lets the user rename the device through a dialog shown over a blank activity. onCreate fills the
 * editor with the current name, attaches two length-limiting input filters, wires the buttons and
 * shows the dialog. Confirm saves the text into the shared default config and through
 * TorsavelSupport.setDeviceName, but only when it is not blank after trimming. Cancel, confirm,
 * dismissal and onStop all end in finish(), and onDestroy dismisses the dialog. A 1100 message
 * shows a length-limit toast.
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DevInfo;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;

public class DevNameSettingsDialogActivity extends BaseActivity {
	static final String TAG = DevNameSettingsDialogActivity.class.getSimpleName();
	
	private DevInfo deviceInfo = null;
	private SimpleDialog dialog;
	private EditText nameInput;
	private View contentView = null;
	private TextView tipsView;
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v(TAG, "onConfigurationChanged");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// An empty View is the whole layout, so the dialog is the only visible content.
		this.setContentView(new View(DevNameSettingsDialogActivity.this));
		
		// This is the same object as TorsavelSupport.defaultConfig, so writing devName below
		// changes the shared config in place.
		deviceInfo = TorsavelSupport.defaultConfig;
		contentView = this.getLayoutInflater().inflate(R.layout.subview_devname_edit, null);
		nameInput = (EditText)contentView.findViewById(R.id.et_devname);
		// The editor starts from TorsavelSupport.getDeviceName(), not from deviceInfo.devName, so
		// confirming without edits writes that value back.
		nameInput.setText(TorsavelSupport.getDeviceName());
		// the tv_input_tips textview For input tips
		tipsView = (TextView)contentView.findViewById(R.id.tv_input_tips);
		tipsView.setVisibility(View.GONE);
		
        // Both filters get the same limit of 16. Android runs filters in array order, so
        // DevNameInputFilter sees each edit before the plain LengthFilter truncates it.
        int maxLength = 16;
        InputFilter ipf = new DevNameInputFilter(DevNameSettingsDialogActivity.this, maxLength);
        InputFilter ipfLen = new InputFilter.LengthFilter(maxLength);
        InputFilter[] filters = {ipf,ipfLen};
        nameInput.setFilters(filters);
        
        dialog = new SimpleDialog(DevNameSettingsDialogActivity.this);
        dialog.setCancelButton(R.string.str_cancel, view -> finish());
        dialog.setOkButton(R.string.confirm, view -> {
            // The blank check trims, but the stored name is the untrimmed text. Input "   " saves
            // nothing yet still reaches finish(); " TV " is saved with its spaces.
            if (nameInput.getText() != null && !nameInput.getText().toString().trim().isEmpty()) {
                nameInput.setText(nameInput.getText());
                deviceInfo.devName = (nameInput.getText().toString());  //set device name
                TorsavelSupport.setDeviceName(deviceInfo.devName);
                // After the name is stored, listeners registered with HandlerBroadcaster are sent
                // message code 1078 with no payload.
                HandlerBroadcaster.getInstance().broadcastEmpty(1078);
                // The system local-name-changed action is sent through the application context
                // only when bluetoothNameEnabled equals 1.
                if(TorsavelSupport.bluetoothNameEnabled == 1){
                    Intent intent = new Intent();
                    intent.setAction("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
                    ClientApplication.getInstance().sendBroadcast(intent);
                }
            }
            finish();
        });
        // Dismissing the dialog by any path, such as back or a button, also ends the activity.
        dialog.setOnDismissListener(dialogInterface -> finish());
        // The soft keyboard follows the editor's focus: it is shown when focus arrives and hidden
        // when it leaves.
        nameInput.setOnFocusChangeListener((view, focused) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focused) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        dialog.setOnKeyListener(this::onDialogKey);
        dialog.addCustomView(contentView);
        dialog.show();
	}
	
    /**
     * Returns false for every key, so the dialog handles all key events by default.
     */
    public boolean onDialogKey(DialogInterface dlgInterface, int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    protected void onDestroy(){
        // The dialog is dismissed before super.onDestroy() so its window does not outlive the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onDestroy();
    }
    
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Finishing in onStop means the activity is not left alive once it is out of view.
		finish();
	}

	@Override
	protected void onMessage(Message msg)
	{
		if ((msg.what == 1100)) {
				// The string resource is a format string, and msg.obj fills its placeholder, for
				// example the allowed length.
				String tip = String.format(getText(R.string.input_max_limit).toString(), msg.obj);
				showToast(tip);
				
		}
	}
	
}
