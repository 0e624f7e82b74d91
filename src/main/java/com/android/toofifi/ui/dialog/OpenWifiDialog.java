/*
 * Dialog offering to open the Wi-Fi settings, with two buttons that both close it; a touch outside
 * does not cancel it. The navigation-bar helper is called when the content is built and again
 * after every dismiss.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ResourceUtil;

/**
 * 画面打开 wifi
 */
public class OpenWifiDialog extends Dialog {

    Button cancelButton ;
    Button openWifiButton;
    public OpenWifiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        TorsavelSupport.hideDialogNavBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime through ResourceUtil, while the buttons use
        // compile-time R ids, so both ids must exist in that layout or setOnClickListener fails on
        // null.
        setContentView(ResourceUtil.getLayoutId("dialog_open_wifi"));
        setCanceledOnTouchOutside(false);
        //隐藏虚拟按键
        TorsavelSupport.hideDialogNavBar(this);
        cancelButton = findViewById(R.id.btn_open_cancle);
        openWifiButton = findViewById(R.id.btn_open_wifi);
        cancelButton.setOnClickListener(view -> {
            dismiss();
        });
        openWifiButton.setOnClickListener(view -> {
            // Settings are requested before the dialog closes.
            TorsavelSupport.openWifiSettings();
            dismiss();
        });

    }


}
