/*
 * A dialog for choosing between two function types, freeze (0) and byom (1). onCreate reads the
 * saved type and checks the matching radio button, and radio changes only update mFunctionType. OK
 * saves the type to preferences, the TorsavelSupport field and the SDK, then dismisses. Cancel
 * dismisses without saving.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

public class PapaFunctionSwitchDialog extends Dialog implements View.OnClickListener,  RadioGroup.OnCheckedChangeListener{

    private Button okButton;
    private Button cancelButton;
    private RadioGroup functionGroup;
    /**
     * The pending choice, held in memory until OK is pressed. Once onCreate runs, it starts as the
     * saved value.
     */
    private int mFunctionType = 0;//freeze

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papa_func_switch_dialog);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);        
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        functionGroup = (RadioGroup)findViewById(R.id.radioGroup);
        functionGroup.setOnCheckedChangeListener(this);
        mFunctionType = DeviceUtils.getPreference("papa_custom_function_type", 0).intValue();
        // A saved value other than 0 or 1 checks no button. mFunctionType keeps that value, so OK
        // stores it back unchanged unless the user picks an option.
        switch (mFunctionType){
            case 0:
                functionGroup.check(R.id.rb_freeze);
                break;
            case 1:
                functionGroup.check(R.id.rb_byom);
                break;
        }

    }

    public PapaFunctionSwitchDialog(Context context) {
        super(context);
        // The constructor removes the dim behind the dialog and gives its window a transparent
        // background.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
             dismiss();
        } else if (id == R.id.btn_ok) {
            // These three writes keep the preference, the global field and the SDK holding the
            // same value.
            DeviceUtils.savePreference("papa_custom_function_type",mFunctionType);
            TorsavelSupport.papaCustomFunctionType = mFunctionType;
            FtSdkProxy.getInstance().setPapaCustomFunctionType(TorsavelSupport.papaCustomFunctionType);
            dismiss();
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_freeze) {
            mFunctionType = 0;
          } else if (checkedId == R.id.rb_byom) {        
            mFunctionType = 1;
          }


    }
}
