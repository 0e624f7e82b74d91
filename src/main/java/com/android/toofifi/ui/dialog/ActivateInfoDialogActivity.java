/*
 * Shows license activation details in a SimpleDialog hosted by an otherwise empty activity:
 * status, commercial code, activated MAC address and split-screen count, all read from FtSdkProxy.
 * onCreate inflates the info layout, looks up its views, wires the back, long-click and dialog
 * handlers, fills the views with updateView and then shows the dialog. Messages to onMessage
 * either refresh the views or hide the auth icon. Dismissing the dialog finishes the activity, and
 * stopping or destroying the activity dismisses the dialog, so the two go away together.
 */
package com.android.toofifi.ui.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activation.FtSdkProxy;
import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;

public class ActivateInfoDialogActivity extends BaseActivity {

    private static final String logTag = ActivateInfoDialogActivity.class.getSimpleName();

    /**
     * What codes 1085 and 1208 both reread the SDK state into the views. Code 1320 hides the auth
     * icon when the layout has one. Other codes are ignored.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 1085: {
                AppLog.d(logTag, " MSG_REFRESH_ACTIVATE_BTN_VISIBLE");
                updateView();
                break;
            }
            case 1208: {
                AppLog.d(logTag, "case ClientConfig.MSG_SDK_INITED:");
                updateView();
                break;
            }
            case 1320: {
                if (this.authStateIcon != null) {
                    this.authStateIcon.setVisibility(View.GONE);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Set by updateView: 1, 2 or 3 copies the status value, and 0 covers any other value. Only 1
     * and 2 allow the code row to show.
     */
    private int activateType = 0;
    private SimpleDialog dialog;

    /**
     * The layouts, rows and the eth and wlan MAC views below are null-checked before use.
     * statusText, codeText, macText and screenText are used unchecked in updateView, so the layout
     * must contain them.
     */
    LinearLayout codeLayout;
    LinearLayout macLayout;
    LinearLayout statusLayout;
    LinearLayout screenLayout;
    RelativeLayout codeRow;
    RelativeLayout screenRow;
    TextView codeText;
    TextView macText;
    TextView statusText;
    TextView screenText;
    TextView ethMacText;
    TextView wlanMacText;
    private ImageView backButton;
    private ImageView authStateIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("proc_activate", "ActivateInfoDialogActivity onCreate()");
        super.onCreate(savedInstanceState);
        // The activity's own content is a blank view, because everything visible lives in the
        // dialog built below.
        setContentView(new View(this));
        // Inflated with no parent because it is attached later through dialog.addCustomView.
        View contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId("subview_activate_info"), null);
        this.statusLayout = (LinearLayout) contentView.findViewById(R.id.ll_activate_status);
        this.codeLayout = (LinearLayout) contentView.findViewById(R.id.ll_activate_code);
        this.macLayout = (LinearLayout) contentView.findViewById(R.id.ll_activate_macaddr);
        this.screenLayout = (LinearLayout) contentView.findViewById(R.id.ll_activate_screen);
        RelativeLayout activatestatus = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("rl_activate_status"));
        this.codeRow = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("rl_activate_code"));
        RelativeLayout activatestatus3 = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("rl_activate_macaddr"));
        this.screenRow = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("rl_activate_screen"));
        this.statusText = (TextView) contentView.findViewById(R.id.tv_activate_status);
        this.codeText = (TextView) contentView.findViewById(R.id.tv_activate_code);
        this.macText = (TextView) contentView.findViewById(R.id.tv_activate_macaddr);
        this.ethMacText = (TextView) contentView.findViewById(ResourceUtil.getViewId("tv_activate_macaddr_eth"));
        this.wlanMacText = (TextView) contentView.findViewById(ResourceUtil.getViewId("tv_activate_macaddr_wlan"));
        this.screenText = (TextView) contentView.findViewById(R.id.tv_activate_screen);
        this.authStateIcon = (ImageView) contentView.findViewById(ResourceUtil.getViewId("ivWzAuthState"));
        // The icon is hidden only when getWzAuthStatus returns 1. Any other value leaves its
        // layout visibility as it is.
        if (this.authStateIcon != null) {
            int authState = FtSdkProxy.getInstance().getWzAuthStatus();
            AppLog.d(logTag, "findView() state = " + authState);
            if (authState == 1) {
                this.authStateIcon.setVisibility(View.GONE);
            }
        }
        this.backButton = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_icon_back_active"));
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new ActivateInfoFinishListener(this));
        }
        if (this.statusLayout != null) {
            // long click on the status row opens the log submit dialog
            this.statusLayout.setOnLongClickListener(v -> {
                // The activity finishes first, then the log dialog is started from the application
                // context. A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                finish();
                Intent intent = new Intent(ClientApplication.getInstance().getApplicationContext(),
                        SubmitAppLogDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().getApplicationContext().startActivity(intent);
                return false;
            });
        }
        if (this.macLayout != null) {
            // long click on the mac row clears the license data and asks to exit
            this.macLayout.setOnLongClickListener(v -> {
                TorsavelSupport.saveActivatedData("");
                showToastResId(R.string.clear_license_data_success);
                Log.e(logTag, "Your long click  ll_activate_code to license data success!!!");
                // The application context is used here too, hence NEW_TASK again.
                Intent intent = new Intent(ClientApplication.getInstance(), ClearDataExitAppDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ClientApplication.getInstance().startActivity(intent);
                return false;
            });
        }
        // The views are filled before the dialog is shown, so the first frame already has the
        // values.
        updateView();
        Log.e("proc_activate", "ActivateInfoDialogActivity showDialog()");
        this.dialog = new SimpleDialog(this);
        this.dialog.setTitle(getText(R.string.activate_info));
        this.dialog.setDividerVisibility(View.VISIBLE);
        // Both dismissal and the close button finish the activity. onStop and onDestroy then call
        // dismissDialog, which skips a dialog that is no longer showing.
        this.dialog.setOnDismissListener(dialogInterface -> finish());
        this.dialog.setCancelButton(R.string.settings_close, v -> finish());
        this.dialog.addCustomView(contentView);
        this.dialog.show();
    }

    /**
     * Called from both onStop and onDestroy. The isShowing guard makes the second call do nothing.
     */
    private void dismissDialog() {
        Log.e("proc_activate", "ActivateInfoDialogActivity dismissDialog()");
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Rereads every value from FtSdkProxy on each call, so it can run again for each refresh
     * message.
     */
    private void updateView() {
        String infoActivated;
        int screenSplit = FtSdkProxy.getInstance().getActivateStatus();
        // The screen rows are made visible first, then hidden again in the unactivated branch. A
        // status that changes back to unactivated therefore hides them again.
        if (this.screenLayout != null) {
            this.screenLayout.setVisibility(View.VISIBLE);
        }
        if (this.screenRow != null) {
            this.screenRow.setVisibility(View.VISIBLE);
        }
        if (screenSplit == 1) {
            infoActivated = getText(R.string.info_test_activated).toString();
            this.activateType = 1;
        } else if (screenSplit == 2) {
            infoActivated = getText(R.string.info_business_activated).toString();
            this.activateType = 2;
        } else if (screenSplit == 3) {
            infoActivated = getText(R.string.info_activated).toString();
            this.activateType = 3;
        } else {
            infoActivated = getText(R.string.info_unactivated).toString();
            if (this.screenLayout != null) {
                this.screenLayout.setVisibility(View.GONE);
            }
            if (this.screenRow != null) {
                this.screenRow.setVisibility(View.GONE);
            }
            this.activateType = 0;
        }
        String code = FtSdkProxy.getInstance().getCommericalActivatedCode();
        // The code row shows only for type 1 or 2 with a non-empty code. For example, type 2 with
        // a code shows it, while type 3 with the same code hides it.
        if (TextUtils.isEmpty(code) || this.activateType == 0 || this.activateType == 3) {
            if (this.codeLayout != null) {
                this.codeLayout.setVisibility(View.GONE);
            }
            if (this.codeRow != null) {
                this.codeRow.setVisibility(View.GONE);
            }
        } else {
            if (this.codeLayout != null) {
                this.codeLayout.setVisibility(View.VISIBLE);
            }
            if (this.codeRow != null) {
                this.codeRow.setVisibility(View.VISIBLE);
            }
        }

        String commercialCode;
        String macAddress = FtSdkProxy.getInstance().getActivatedMacAddress();
        String strScreenSplits = "";
        // Only the counts 1, 2, 4, 6, 9 and 16 have labels. Any other count, for example 3, leaves
        // the screen text empty.
        int screenSplits = FtSdkProxy.getInstance().getActivatedScreenSplitNum();
        if (1 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_1).toString();
        } else if (2 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_2).toString();
        } else if (4 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_4).toString();
        } else if (6 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_6).toString();
        } else if (9 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_9).toString();
        } else if (16 == screenSplits) {
            strScreenSplits = getText(R.string.split_screen_num_16).toString();
        }

        this.statusText.setText(infoActivated);
        TextView textView = this.codeText;
        // A null code is shown as blank text rather than being passed to setText.
        if (code == null) {
            commercialCode = "";
        } else {
            commercialCode = code;
        }
        textView.setText(commercialCode);
        int wifiblue;
        // Without both per-interface views, macText shows the raw activated MAC. Otherwise macText
        // shows a label instead: wlan if the activated MAC equals getMacAddress(0), else eth. The
        // two views then list both addresses. equals is called on macAddress, so it must not be
        // null here.
        if (this.ethMacText == null || this.wlanMacText == null) {
            this.macText.setText(macAddress);
        } else {
            String wifimacstring = FtSdkProxy.getInstance().getMacAddress(0);
            String ethmacstring = FtSdkProxy.getInstance().getMacAddress(1);
            TextView textView2 = this.macText;
            if (macAddress.equals(wifimacstring)) {
                wifiblue = R.string.wlan_activate;
            } else {
                wifiblue = R.string.eth_activate;
            }
            textView2.setText(wifiblue);
            this.ethMacText.setText(ethmacstring);
            this.wlanMacText.setText(wifimacstring);
        }
        this.screenText.setText(strScreenSplits);
    }

    /**
     * Any configuration change delivered here closes the screen instead of rebuilding the dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        Log.e("proc_activate", "ActivateInfoDialogActivity onDestroy()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TorsavelSupport.hideActivityNavBar(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Leaving the screen dismisses the dialog, and its dismiss listener then finishes the
     * activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }
}
