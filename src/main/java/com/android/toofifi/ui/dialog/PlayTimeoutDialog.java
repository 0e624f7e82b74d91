/*
 * Modal dialog that lets the user pick one of four poor-network play timeouts from a radio group,
 * indexed 0 to 3. The constructor inflates the layout and onCreate finds and wires the views.
 * selectedIndex starts from TorsavelSupport.poornetworkPlayTimeoutIndex and follows the checked
 * radio. PlayTimeoutOkListener reads selectedIndex to save and apply the choice. The cancel and
 * close listeners only dismiss, so the stored value stays as it was.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

public class PlayTimeoutDialog extends Dialog {

    private Context context;
    private RadioGroup timeout_group;
    private Button cancel_btn;
    private Button ok_btn;
    /**
     * Slots 0..3 match the stored index and the cases in PlayTimeoutOkListener.
     */
    private RadioButton[] timeout_button = new RadioButton[4];
    private View content_view;
    private Button close_pt_dialog_btn;
    /**
     * Package-private; PlayTimeoutOkListener reads it when OK is pressed.
     */
    int selectedIndex = 0;

    public PlayTimeoutDialog(Context context) 
    {
        super(context, R.style.simple_dialog);
        this.context = context;
        content_view = View.inflate(context,
            ResourceUtil.getLayoutId("play_timeout_dialog"), null);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // content_view was inflated in the constructor, so every lookup below runs against an
        // existing tree.
        setContentView(content_view);
        
        timeout_group = (RadioGroup) this.content_view.findViewById
            (ResourceUtil.getViewId("rg_play_timeout"));
        
        timeout_button[0] = (RadioButton) this.content_view.findViewById
            (ResourceUtil.getViewId("rb_timeout_15"));
        timeout_button[1] = (RadioButton) this.content_view.findViewById
            (ResourceUtil.getViewId("rb_timeout_30"));
        timeout_button[2] = (RadioButton) this.content_view.findViewById
            (ResourceUtil.getViewId("rb_timeout_45"));
        timeout_button[3] = (RadioButton) this.content_view.findViewById
            (ResourceUtil.getViewId("rb_timeout_60"));
        
        cancel_btn = (Button) this.content_view.findViewById(
            ResourceUtil.getViewId("btn_cancel"));
        ok_btn = (Button) this.content_view.findViewById
            (ResourceUtil.getViewId("btn_ok"));
        close_pt_dialog_btn = (Button) this.content_view.findViewById
            (ResourceUtil.getViewId("close_play_timeout_dialog_btn"));
        
        // Each radio gets the same checkbox icon before any selection is applied.
        setupRadioButtonIcon(timeout_button[0]);
        setupRadioButtonIcon(timeout_button[1]);
        setupRadioButtonIcon(timeout_button[2]);
        setupRadioButtonIcon(timeout_button[3]);

        
        cancel_btn.setOnClickListener(new PlayTimeoutCancelListener(this));
        
        close_pt_dialog_btn.setOnClickListener
	        (new PlayTimeoutDismissListener(this));
        
        ok_btn.setOnClickListener(new PlayTimeoutOkListener(this));
        
        Log.e("PlayTimeoutDialog","initDefaultData() SPKEY_POOR_NETWORK_PLAYTIMEOUT_INDEX=" +
            TorsavelSupport.poornetworkPlayTimeoutIndex);
        // With no saved preference (default -1) this only logs the wireless screen timeout
        // property; selectedIndex still comes from TorsavelSupport below.
        if(-1 == DeviceUtils.getPreference("poornetworkPlayTimeoutIndex", -1))
        {
            LogMessages.emitClassLogStrings("initDefaultData() timeoutSecond==", 
                TorsavelSupport.getStringProperty("persist.sys.wireless_screen.timeout", "-1"),
                    "PlayTimeoutDialog");
        }

        // The stored index must be 0 to 3, since it indexes timeout_button directly.
        this.selectedIndex = TorsavelSupport.poornetworkPlayTimeoutIndex;
        // The selection is set before the change listener is attached, so this initial check does
        // not go through it.
        timeout_group.clearCheck();
        timeout_group.check(this.timeout_button[this.selectedIndex].getId());
        this.timeout_button[this.selectedIndex].requestFocus();
        
        this.timeout_group.setOnCheckedChangeListener(
            new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    // The checked view is mapped back to its slot so selectedIndex tracks the
                    // user's choice, and focus follows it.
                    RadioButton checkedButton = (RadioButton) content_view.findViewById(checkedId);
                    selectedIndex = indexOfButton(checkedButton);
                    checkedButton.requestFocus();
                }
            }
        );        
    }
    
    /**
     * Puts the checkbox icon on the right of the radio as a y30-sized square. setBounds is
     * required because setCompoundDrawables uses the drawable's bounds as set.
     */
    private void setupRadioButtonIcon(RadioButton focusable_item) {
        Drawable active_item_drawable = context.getResources().
            getDrawable(R.drawable.ic_checkbox);
        int icon_size = context.getResources().getDimensionPixelOffset(
            R.dimen.y30);
        active_item_drawable.setBounds(0, 0, icon_size, icon_size);
        focusable_item.setCompoundDrawables(null, null, active_item_drawable, null);
    }

    private int indexOfButton(RadioButton rb)
    {
        for (int i = 0; i < this.timeout_button.length; i++) {
            if (rb == timeout_button[i]) {
                return i;
            }
        }
        // A button not found in the array falls back to index 0.
        return 0;
    }
}
