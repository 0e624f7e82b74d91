/*
 * Settings screen that shows the version, build, device name and display mode, and sends taps on
 * its rows to dialogs or switch toggles. onCreate looks up every view by resource name through
 * ResourceUtil, and onClick compares the clicked view's id against the same name lookups. Most
 * rows open a dialog activity through SettingsSwitchHelper using this activity's handler, while
 * the PIN row posts a delayed message that onMessage later handles. Shared state is read from
 * static TorsavelSupport fields to fill the views, then read again in onResume and when message
 * 1078 arrives.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.dialog.ActivateInfoDialogActivity;
import com.android.toofifi.ui.dialog.DevNameSettingsDialogActivity;
import com.android.toofifi.ui.dialog.DialogActivity;
import com.android.toofifi.ui.dialog.ScreenShowModeSettingsDialogActivity;
import com.android.toofifi.ui.dialog.UpdateCheckDialog;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.SettingsSwitchHelper;
import com.android.torsavel.view.widget.ShSwitchView;

/**
 * Acts as the single click listener for all seven rows registered in onCreate.
 */
public class PTB4619SettingsActivity extends BaseActivity implements
                View.OnClickListener {
        private RelativeLayout rlVersionInfo;
        private RelativeLayout rlActivationInfo;
        private RelativeLayout rlDeviceName;
        private RelativeLayout rlPinCode;
        private RelativeLayout rlSplitScreenMode;
        private RelativeLayout rlControlBall;
        private RelativeLayout rlPptIcon;

        private TextView tvVersionName;
        private TextView tvBuildInfo;
        private TextView tvDeviceName;
        private TextView tvDisplayMode;
        /**
         * Switches that mirror the control-ball and PPT-icon flags; they are given their state
         * before their listeners are attached.
         */
        private ShSwitchView cbControlBall;
        private ShSwitchView cbPptIcon;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Layout and view ids are resolved by name at run time, so a renamed resource
                // gives a missing id rather than a build error.
                setContentView(ResourceUtil
                                .getLayoutId("ptb4619_activity_settings"));

                rlVersionInfo = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_version_info"));
                rlActivationInfo = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_activation_info"));
                rlDeviceName = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_device_name"));
                rlPinCode = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_pin_code"));
                rlSplitScreenMode = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_split_screen_mode"));
                rlControlBall = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_control_ball"));
                rlPptIcon = (RelativeLayout) findViewById(ResourceUtil
                                .getViewId("rl_ppt_icon"));

                tvVersionName = (TextView) findViewById(ResourceUtil
                                .getViewId("tv_version_name"));
                tvBuildInfo = (TextView) findViewById(ResourceUtil
                                .getViewId("tv_build_info"));
                tvDeviceName = (TextView) findViewById(ResourceUtil
                                .getViewId("tv_device_name"));
                tvDisplayMode = (TextView) findViewById(ResourceUtil
                                .getViewId("tv_display_mode"));

                cbControlBall = (ShSwitchView) findViewById(ResourceUtil
                                .getViewId("cb_control_ball"));
                cbPptIcon = (ShSwitchView) findViewById(ResourceUtil
                                .getViewId("cb_ppt_icon"));

                // Every row shares this activity as its listener, and onClick tells the rows apart
                // by view id.
                rlVersionInfo.setOnClickListener(this);
                rlActivationInfo.setOnClickListener(this);
                rlDeviceName.setOnClickListener(this);
                rlPinCode.setOnClickListener(this);
                rlSplitScreenMode.setOnClickListener(this);
                rlControlBall.setOnClickListener(this);
                rlPptIcon.setOnClickListener(this);

                // Version and build are fixed strings; only the device name and display mode come
                // from TorsavelSupport.
                tvVersionName.setText("V3.3.3.0");
                tvBuildInfo.setText("20260127.18856.C.1718");
                tvDeviceName.setText(TorsavelSupport.getDeviceName());
                showDisplayMode(TorsavelSupport.screenMode);

                // Only a flag value of 1 turns a switch on; 0 or any other value leaves it off.
                cbControlBall.setOn(TorsavelSupport.controlBall == 1);
                cbPptIcon.setOn(TorsavelSupport.pptIconShow == 1);

                // Each listener receives this activity as its context.
                cbControlBall
                                .setOnSwitchStateChangeListener(new PptMasterControlSwitchListener(
                                                this));
                cbPptIcon.setOnSwitchStateChangeListener(new PptIconSwitchListener(
                                this));
        }

        @Override
        public void onClick(View view) {
                // Ids are looked up by name again on every click; the first matching branch wins,
                // and an id that matches no branch does nothing.
                int id = view.getId();
                if (id == ResourceUtil.getViewId("rl_version_info")) {
                        // The update dialog is shown at once, unlike the other dialogs, which open
                        // through the delayed helper.
                        new UpdateCheckDialog(this, R.style.common_dialog).show();
                } else if (id == ResourceUtil.getViewId("rl_activation_info")) {
                        SettingsSwitchHelper.openActivityWithDelay(getHandler(),
                                        this, ActivateInfoDialogActivity.class);
                } else if (id == ResourceUtil.getViewId("rl_device_name")) {
                        SettingsSwitchHelper.openActivityWithDelay(getHandler(),
                                        this, DevNameSettingsDialogActivity.class);
                } else if (id == ResourceUtil.getViewId("rl_pin_code")) {
                        // 1165: open the PIN code dialog
                        getHandler().removeMessages(1165);
                        // Pending 1165 messages are removed before a new one is posted, so several
                        // quick taps lead to a single open, 200 ms after the last tap.
                        getHandler().sendEmptyMessageDelayed(1165, 200);
                } else if (id == ResourceUtil.getViewId("rl_split_screen_mode")) {
                        SettingsSwitchHelper.openActivityWithDelay(getHandler(),
                                        this, ScreenShowModeSettingsDialogActivity.class);
                } else if (id == ResourceUtil.getViewId("rl_control_ball")) {
                        // Tapping the row flips its switch through performSwitch, so a tap on the
                        // row acts like a tap on the switch.
                        if (cbControlBall != null) {
                                cbControlBall.performSwitch(true);
                        }
                } else if (id == ResourceUtil.getViewId("rl_ppt_icon")) {
                        if (cbPptIcon != null) {
                                cbPptIcon.performSwitch(true);
                        }
                }
        }

        /**
         * Maps screen mode 0, 1 or 2 to a localized label; any other value matches no case and
         * sets the text to an empty string.
         */
        private void showDisplayMode(int displayMode) {
                String mode = "";
                switch (displayMode) {
                case 0:
                        mode = getText(R.string.scale_aspectfit).toString();
                        break;
                case 1:
                        mode = getText(R.string.scale_fill).toString();
                        break;
                case 2:
                        mode = getText(R.string.scale_landscape_full).toString();
                        break;
                }
                tvDisplayMode.setText(mode);
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
        }

        @Override
        protected void onNewIntent(Intent intent) {
                // Stores the new intent so that later getIntent calls return it instead of the one
                // that first started the activity.
                setIntent(intent);
                super.onNewIntent(intent);
        }

        @Override
        protected void onPause() {
                super.onPause();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Reread on every resume, so a display mode changed while this screen was in the
                // background appears when it returns.
                showDisplayMode(TorsavelSupport.screenMode);
        }

        @Override
        protected void onStop() {
                super.onStop();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
        }

        @Override
        protected void onMessage(Message msg) {
                // Messages come through the base class handler; ids other than 1078 and 1165 are
                // ignored.
                switch (msg.what) {
                case 1078:
                        // device name changed
                        tvDeviceName.setText(TorsavelSupport.getDeviceName());
                        break;
                case 1165:
                        // The flag is set before the delayed launch, so it is already true when
                        // DialogActivity starts.
                        TorsavelSupport.pinDialogPending = true;
                        SettingsSwitchHelper.openActivityWithDelay(getHandler(),
                                        this, DialogActivity.class);
                        break;
                }
        }
       
}
