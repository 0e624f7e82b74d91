/*
 * Shows a dialog that lists up to five USB cameras as radio buttons, with check boxes for camera
 * sharing, audio sharing and audio privacy. onCreate binds the views and seeds the boxes from the
 * static TorsavelSupport flags. It then attaches listeners that write each change to the flag, to
 * saved preferences and to FtSdkProxy. A Handler loop, started in onStart and stopped in onStop,
 * calls hideMessage every second; hideMessage reloads the camera list from FtSdkProxy and relabels
 * the buttons. The devices list and deviceCount are shared by that refresh and the radio group
 * listener, so a tap is matched against the most recent list.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.activation.FtSdkProxy;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

import java.util.List;

/**
 * Dialog for choosing a USB camera and the camera and audio sharing options.
 */
public class DeviceSelectDialog extends Dialog {
    private RadioGroup settingsGroup;
    /**
     * Fixed at five, which caps how many cameras can be listed; devices past the fifth get no
     * button.
     */
    private RadioButton[] radioButtons = new RadioButton[5];
    private TextView messageView;
    private CheckBox cameraCheckBox;
    private CheckBox audioCheckBox;
    private CheckBox audioPrivacyCheckBox;
    /**
     * Number of usable buttons, min(5, devices.size()), or 0 while the list is null; the radio
     * listener only looks at buttons below this.
     */
    private int deviceCount;
    private View closeButton;
    /**
     * Latest list from FtSdkProxy, replaced on each refresh; entry i backs radioButtons[i].
     */
    private List<UsbDevice> devices;
    /**
     * Passed to setCameraDevice with each camera selection and tested when the camera box is
     * turned off.
     */
    private boolean isAutoMode = true;

    public DeviceSelectDialog(Context context) {
        super(context, R.style.dialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId("dialog_device"));
        closeButton = findViewById(ResourceUtil.getViewId("ib_close"));
        settingsGroup = (RadioGroup) findViewById(ResourceUtil.getViewId("rg_setting"));
        radioButtons[0] = (RadioButton) findViewById(ResourceUtil.getViewId("radiobutton1"));
        radioButtons[1] = (RadioButton) findViewById(ResourceUtil.getViewId("radiobutton2"));
        radioButtons[2] = (RadioButton) findViewById(ResourceUtil.getViewId("radiobutton3"));
        radioButtons[3] = (RadioButton) findViewById(ResourceUtil.getViewId("radiobutton4"));
        radioButtons[4] = (RadioButton) findViewById(ResourceUtil.getViewId("radiobutton5"));
        messageView = (TextView) findViewById(ResourceUtil.getViewId("tv_msg"));
        cameraCheckBox = (CheckBox) findViewById(ResourceUtil.getViewId("cb_camera"));
        audioCheckBox = (CheckBox) findViewById(ResourceUtil.getViewId("cb_audio"));
        audioPrivacyCheckBox = (CheckBox) findViewById(ResourceUtil.getViewId("cb_audio_privacy"));

        // Camera and audio flags use 2 for on, privacy uses 1; the boxes are set before their
        // listeners are attached, so seeding them triggers no save or SDK call.
        boolean audioSharingEnabled = TorsavelSupport.supportShareAudio == 2;
        audioCheckBox.setChecked(audioSharingEnabled);
        boolean privacyEnabled = TorsavelSupport.supportAudioPrivacy == 1;
        audioPrivacyCheckBox.setChecked(privacyEnabled);
        boolean cameraEnabled = TorsavelSupport.supportUvcCamera == 2;
        cameraCheckBox.setChecked(cameraEnabled);
        // 1206 is 0x04B6, the refresh message; onStart removes and re-posts it, so starting the
        // dialog does not double the loop begun here.
        refreshHandler.sendEmptyMessageDelayed(1206, 0);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        settingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() also reaches this listener with checkedId -1, which matches no
                // button, so nothing is saved or sent then.
                for (int index = 0; index < deviceCount; ++index) {
                    if (radioButtons[index].getId() == checkedId && radioButtons[index].isChecked()) {
                        // Select camera: save PID/VID and switch to it.
                        DeviceUtils.savePreference("uvccamera_vid", devices.get(index).getVendorId());
                        DeviceUtils.savePreference("uvccamera_pid", devices.get(index).getProductId());

                        FtSdkProxy.getInstance().setCameraDevice(devices.get(index).getVendorId(), devices.get(index).getProductId(), isAutoMode);
                    }
                }
            }
        });

        /** Share camera switch. */
        cameraCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener runs for user taps only, not for setChecked calls; checked maps
                // to 2 and unchecked to 1, e.g. unchecking saves 1 and sends 1 to the SDK.
                boolean isChecked = cameraCheckBox.isChecked();
                DeviceUtils.savePreference("support_uvccamera", isChecked ? 2 : 1);
                TorsavelSupport.supportUvcCamera = isChecked ? 2 : 1;

                FtSdkProxy.getInstance().setSharecameraSwitch(TorsavelSupport.supportUvcCamera);

                /** Outside auto mode, disabling the camera clears the selection and the saved camera. */
                if (!isAutoMode && !isChecked) {
                    settingsGroup.clearCheck();
                    DeviceUtils.savePreference("uvccamera_vid", 0);
                    DeviceUtils.savePreference("uvccamera_pid", 0);
                }
            }
        });

        /** Share audio switch. */
        audioCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = audioCheckBox.isChecked();
                TorsavelSupport.supportShareAudio = isChecked ? 2 : 1;
                DeviceUtils.savePreference("support_share_audio", isChecked ? 2 : 1);

                FtSdkProxy.getInstance().setShareAudioSwitch(TorsavelSupport.supportShareAudio);

                // Unchecking privacy here fires its OnCheckedChangeListener, which saves 0 and
                // tells the SDK, so turning audio off also turns privacy off.
                if (!isChecked && audioPrivacyCheckBox.isChecked()) {
                    audioPrivacyCheckBox.setChecked(false);
                }
            }
        });

        /** Share audio privacy mode. */
        audioPrivacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Privacy uses 1/0 instead of the 2/1 of the other switches; this runs both for
                // taps and for the programmatic uncheck from the audio box.
                TorsavelSupport.supportAudioPrivacy = isChecked ? 1 : 0;
                DeviceUtils.savePreference("support_audio_privacy", isChecked ? 1 : 0);

                FtSdkProxy.getInstance().setShareAudioPrivacySwitch(TorsavelSupport.supportAudioPrivacy);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing first leaves a single pending refresh even though onCreate already posted one,
        // so only one one-second loop runs.
        refreshHandler.removeMessages(0x04B6);
        refreshHandler.sendEmptyMessageDelayed(0x04B6, 0);
    }

    @Override
    protected void onStop() {
        // Stops the loop; otherwise the handler would keep re-posting itself and reloading devices
        // after the dialog is hidden.
        refreshHandler.removeMessages(0x04B6);
        super.onStop();
    }

    void hideMessage() {
        messageView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        // The USB cameras, one per radio button, named as SelectUvccameraDialogActivity names them.
        devices = FtSdkProxy.getInstance().getCameraDeviceList();
        // Example: seven cameras give deviceCount 5; two cameras give 2, and buttons 2 to 4 are
        // hidden.
        deviceCount = devices == null ? 0 : Math.min(radioButtons.length, devices.size());
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setVisibility(i < deviceCount ? View.VISIBLE : View.GONE);
            if (i < deviceCount) {
                // When the product name is empty, the label falls back to vendor and product IDs
                // joined by an underscore, e.g. 1234_5678.
                radioButtons[i].setText(TextUtils.isEmpty(devices.get(i).getProductName())
                        ? devices.get(i).getVendorId() + "_" + devices.get(i).getProductId() : devices.get(i).getProductName());
            }
        }
    }


    // Hides the message view and lists the cameras again once a second.
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x04B6:

                    hideMessage();
                    // Re-posting from inside the handler keeps the refresh going at 1000 ms
                    // intervals until onStop removes it.
                    refreshHandler.sendEmptyMessageDelayed(0x04B6, 1000);
                    break;
            }
        }
    };
}
