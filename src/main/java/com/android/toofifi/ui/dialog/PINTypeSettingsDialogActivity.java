/*
 * Shows a settings dialog for choosing the PIN type, hosted by an activity whose own content is an
 * empty view. The stored type code from TorsavelSupport.pinType selects one of four radio buttons.
 * Later checks are mapped back to a code by comparing the checked button's label with string
 * resources, and the result is kept in pinType for the dialog's OK, cancel and dismiss listeners.
 * Only the server type, code 1, reveals an IP row. In that row the edit and confirm icons swap
 * between a read-only text and an edit field, and the typed address is stored as a preference.
 * Message 1100 is turned into a toast.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.SimpleDialog;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

public class PINTypeSettingsDialogActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    public static final String TAG = PINTypeSettingsDialogActivity.class.getSimpleName();

    SimpleDialog dialog;
    /**
     * Current PIN type code: 0 for the pincode_type_6 label, 5 for universal_6, 6 for universal_8
     * and 1 for the server label. It is loaded in onCreate and updated by the radio listener.
     */
    int pinType = 0;
    private View contentView = null;
    private RadioGroup pinTypeGroup;
    private RadioButton universal6Radio;
    private RadioButton universal8Radio;
    private RadioButton pin6Radio;

    private RadioButton serverRadio;

    private LinearLayout ipSettingsLayout;
    private LinearLayout ipDisplayLayout;
    private LinearLayout ipEditLayout;
    private TextView ipText;
    private ImageView editIpButton;
    private ImageView confirmIpButton;
    private EditText ipEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty view fills the activity, so only the dialog built below is seen; the inflated
        // layout is passed to that dialog instead of being attached to the activity.
        setContentView(new View(this));
        this.contentView = getLayoutInflater().inflate(R.layout.subview_pintype_settings, null);

        pinTypeGroup = (RadioGroup)contentView.findViewById(R.id.rg_pintype_settings);
        serverRadio = (RadioButton)contentView.findViewById(R.id.rb_pintype_server);
        pin6Radio = (RadioButton)contentView.findViewById(R.id.rb_pin_number_6);
        universal6Radio = (RadioButton)contentView.findViewById(R.id.rb_pin_universal_6);
        universal8Radio = (RadioButton)contentView.findViewById(R.id.rb_pin_universal_8);

        pin6Radio.setTextColor(Color.WHITE);
        universal6Radio.setTextColor(Color.WHITE);
        universal8Radio.setTextColor(Color.WHITE);

        setCheckDrawable(pin6Radio);
        setCheckDrawable(universal6Radio);
        setCheckDrawable(universal8Radio);
        setCheckDrawable(serverRadio);

        // The server button is hidden, yet the code below still checks it when the stored type is
        // 1.
        serverRadio.setVisibility(View.GONE);

        ipSettingsLayout = (LinearLayout)contentView.findViewById(R.id.ll_settings_ip_all);
        ipDisplayLayout = (LinearLayout)contentView.findViewById(R.id.ll_settings_ip);
        ipEditLayout = (LinearLayout)contentView.findViewById(R.id.ll_settings_ip_edit);

        ipText = (TextView)contentView.findViewById(R.id.tv_settings_ip);
        editIpButton = (ImageView)contentView.findViewById(R.id.iv_settings_ip_edit);
        confirmIpButton = (ImageView)contentView.findViewById(R.id.iv_settings_ip_ok);
        ipEditText = (EditText)contentView.findViewById(R.id.et_settings_ip);

        editIpButton.setOnClickListener(this);
        confirmIpButton.setOnClickListener(this);

        // The saved server IP is read from preferences, with a built-in default used when none is
        // stored.
        String ip = DeviceUtils.getPreference(TorsavelSupport.pinServerIpKey, "192.168.1.55");
        ipText.setText(ip);

        // LengthFilter truncates anything beyond 15 characters; MaxLengthInputFilter receives this
        // activity and the same limit.
        ipEditText.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(this, 15), new InputFilter.LengthFilter(15)
        });

        if (pinType == 1) {
            ipSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            ipSettingsLayout.setVisibility(View.GONE);
        }

        this.pinType = TorsavelSupport.pinType;

        // Each stored code checks and focuses its button, for example 6 checks the universal 8
        // button; any code other than 0, 5, 6 or 1 leaves no button checked.
        if (pinType == 0) {
            pinTypeGroup.check(pin6Radio.getId());
            pin6Radio.requestFocus();
        } else {
            if (pinType == 5) {
               pinTypeGroup.check(universal6Radio.getId());
               universal6Radio.requestFocus();
            } else {
                if (pinType == 6) {
                   pinTypeGroup.check(universal8Radio.getId());
                   universal8Radio.requestFocus();
                } else {
                    if (pinType == 1) {
                       pinTypeGroup.check(serverRadio.getId());
                       serverRadio.requestFocus();
                    }
                }
            }
        }

        // The listener is registered after the initial check, so loading the stored type does not
        // fire it or log a change.
        pinTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton pinButton = (RadioButton)contentView.findViewById(checkedId);
                pinButton.requestFocus();
                // Map the checked button's label to its PIN type
                String radiotext = pinButton.getText().toString();
                // Labels are compared as text, so each button's label must equal one of these
                // strings; an unmatched label falls back to type 0. For example, checking the
                // universal 8 button gives 6 and hides the IP row.
                if (radiotext.equals(getText(R.string.pincode_type_6).toString()))
                    pinType = 0;
                else if (radiotext.equals(getText(R.string.pincode_type_universal_6).toString()))
                    pinType = 5;
                else if (radiotext.equals(getText(R.string.pincode_type_universal_8).toString()))
                    pinType = 6;
                else if (radiotext.equals(getText(R.string.pin_generator_type_server).toString()))
                    pinType = 1;
                else
                    pinType = 0;

                LogMessages.logDebugAppendedInt(
                        LogMessages.newBuilderFrom("getPinTypeSettings pintype_settings = "),
                        pinType, TAG);

                // The IP row is shown only while the server type is selected and is hidden again
                // for any other choice.
                if (pinType == 1) {
                    ipSettingsLayout.setVisibility(View.VISIBLE);
                } else {
                    ipSettingsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Applies the loaded type to the IP row; a stored 1 shows it at once.
        if (pinType == 1) {
            ipSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            ipSettingsLayout.setVisibility(View.GONE);
        }
        final View view = contentView;
        // The OK, cancel and dismiss actions are separate listener objects that are given this
        // activity; pinType holds the current choice when OK is pressed.
        dialog = new SimpleDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.pin_type_settings_title);
        dialog.setDividerVisibility(View.VISIBLE);
        dialog.addCustomView(view);
        dialog.setOnDismissListener(new PinTypeSettingsDismissListener(this));
        dialog.setCancelButton(R.string.str_cancel, new PinTypeCancelClickListener(this));
        dialog.setOkButton(R.string.confirm, new PinTypeOkClickListener(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * With false, switches to edit mode and seeds the field from the displayed IP. With true,
     * shows a toast when the field is empty, and otherwise stores and shows the typed IP and
     * returns to the display row.
     */
    private void toggleIpEditMode(boolean show) {
        String originalIp = "";
        // Appending the Editable to an empty string copies the field's current text into a String
        // before either branch runs.
        originalIp = originalIp + ipEditText.getText();
        if (!show) {
            ipDisplayLayout.setVisibility(View.GONE);
            ipEditLayout.setVisibility(View.VISIBLE);
            ipEditLayout.requestFocus();
            // Edit mode starts from the shown address, so confirming without typing saves the same
            // value.
            ipEditText.setText(ipText.getText());
        } else {
            // An empty field only shows a toast; nothing is saved and the edit row stays open for
            // retyping.
            if (TextUtils.isEmpty(originalIp)) {
                Toast.makeText(this, getString(R.string.ip_empty), Toast.LENGTH_SHORT).show();
            } else {
                String ip = originalIp.toString();
                DeviceUtils.savePreference(TorsavelSupport.pinServerIpKey, ip);
                ipText.setText(ip);
                ipEditLayout.setVisibility(View.GONE);
                ipDisplayLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the checkbox drawable at the right end of the button as a square sized from the y20
     * dimension through dpToPx. Bounds must be set because setCompoundDrawables draws with the
     * drawable's own bounds.
     */
    private void setCheckDrawable(RadioButton radioButton) {
        Drawable draw = getResources().getDrawable(R.drawable.ic_checkbox);
        int size = MediaSessionCompat.dpToPx(this,getResources().getDimensionPixelOffset(R.dimen.y20));
        draw.setBounds(0, 0, size, size);
        radioButton.setCompoundDrawables(null, null, draw, null);
    }

    @Override
    public void onClick(View v) {

        // The edit icon opens the edit row and the OK icon validates and saves; clicks from any
        // other view do nothing.
        switch (v.getId()) {
            case R.id.iv_settings_ip_edit:
                toggleIpEditMode(false);
                break;
            case R.id.iv_settings_ip_ok:
                toggleIpEditMode(true);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            // Without its listener, so a late finish() does not close a recreated activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onMessage(Message msg) {
        // Code 1100 formats msg.obj into the input_max_limit string and shows it as a toast; every
        // other code is ignored.
        switch (msg.what) {
            case 1100:
                String max_str = getText(R.string.input_max_limit).toString();
                showToast(String.format(max_str, msg.obj));
                break;

        }
    }
}
