/*
 * Shows the app update settings: current and latest version, an upgrade button, tip check boxes
 * and a time choice popup. onCreate reads saved upgrade settings from UpdateCheckManager and
 * AppUpdater, binds views, and attaches listener classes that hold this dialog and read its
 * package-private fields. checkUpdate shows the loading dialog and starts
 * AppUpdater.checkNewVersion2 with an UpdateCallback. That callback forwards the result code to
 * updateHandler on the main thread, which updates the button and version text or shows a toast.
 * showUpdateTip replaces this dialog with a download progress dialog.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.common.UpdateCheckManager;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;

/**
 * App update check dialog.
 */
public class UpdateCheckDialog extends Dialog {
    static final String TAG = UpdateCheckDialog.class.getSimpleName();
    /**
     * Created in onCreate; SpinnerClickListener shows it, and PopupItemClickListener receives its
     * item clicks.
     */
    ListPopupWindow timeSpinnerPopup;
    /**
     * Non-cancelable loading dialog, created last in onCreate; checkUpdate shows it and
     * UpdateCallback dismisses it on both result and error.
     */
    app.dialog.LoadingDialog progressDialog;
    private Button upgradeButton;
    private Button closeButton;
    private ImageView backIcon;
    private TextView titleView;
    private TextView currentVersionView;
    private TextView latestVersionView;
    private CheckBox autoTipCheck;
    private CheckBox cancelTipCheck;
    private Button giveUpButton;
    private Button saveButton;
    /**
     * Loaded from R.array.spinner_arr; the saved index picks which item labels timeSpinner.
     */
    String[] spinnerItems;
    int upgradeType = 0;
    int cancelTipState_ = 0;
    /**
     * Index 0, 1 or 2 sets the spinner button text in onCreate; any other value leaves the
     * layout's text in place.
     */
    int spinnerIndex = 0;
    Button timeSpinner;
    /**
     * Nonzero means a newer version is known; updateHandler sets it to 1 on code 0, and onCreate
     * chooses the upgrade button text from it.
     */
    int upgradeTag = 0;
    int autoTipState = 0;
    long checkTime = 0;
    private String currentVersion;
    private String latestVersion;
    /**
     * Set by the constructor; onCreate needs it to load spinnerItems.
     */
    Context context;

    /**
     * Needs onCreate to have run, since progressDialog is created there; the loading dialog stays
     * up until UpdateCallback dismisses it.
     */
    static void checkUpdate(UpdateCheckDialog updateCheckDialog) {
        updateCheckDialog.progressDialog.show();
        AppUpdater.getInstance().checkNewVersion2(new UpdateCallback(updateCheckDialog), 0);
    }

    /**
     * The download dialog uses the application context, so it needs an overlay window type:
     * TYPE_APPLICATION_OVERLAY on API 26+, and TYPE_SYSTEM_ALERT below that.
     */
    static void showUpdateTip(UpdateCheckDialog updateCheckDialog) {
        DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(updateCheckDialog.getContext().getApplicationContext(), R.style.common_dialog);
        downloadProgressDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        downloadProgressDialog.show();
        // The download dialog is shown before this one closes; the next line then hides the
        // navigation bar, as the overridden dismiss() would.
        updateCheckDialog.superDismiss();
        TorsavelSupport.hideDialogNavBar(updateCheckDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed string, not read from the package; it is shown as the current version and is
        // also the fallback for the latest version.
        this.currentVersion = "V3.3.3.0";
        setContentView(R.layout.dialog_check_update);
        setCanceledOnTouchOutside(false);
        TorsavelSupport.hideDialogNavBar(this);
        this.spinnerItems = this.context.getResources().getStringArray(R.array.spinner_arr);
        this.upgradeType = UpdateCheckManager.getInstance().getUpgradeType();
        this.cancelTipState_ = UpdateCheckManager.getInstance().getUpgradeCancelTip();
        this.spinnerIndex = UpdateCheckManager.getInstance().getUpgradeSpinnerIndex();
        this.upgradeTag = AppUpdater.getInstance().getUpdateStatus();
        this.latestVersion = AppUpdater.getInstance().getServerVersion();
        Log.e(TAG, LogMessages.newBuilderFrom("initSpData() app_upgrade_type=").append(this.upgradeType).append("; isCancelTipChecked=").append(this.cancelTipState_).append("; spinner_index=").append(this.spinnerIndex).append("; upgrade_tag=").append(this.upgradeTag).append("; latestVerName=").append(this.latestVersion).toString());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_cancel_tip);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.ll_time_tip);
        this.autoTipCheck = (CheckBox) findViewById(R.id.cb_auto_tip);
        this.cancelTipCheck = (CheckBox) findViewById(R.id.cb_cancel_tip);
        this.timeSpinner = (Button) findViewById(R.id.time_spinner);
        this.titleView = (TextView) findViewById(ResourceUtil.getViewId("tv_upgrade_dialog_title"));
        this.currentVersionView = (TextView) findViewById(R.id.tv_cur_version);
        this.latestVersionView = (TextView) findViewById(R.id.tv_latest_version);
        this.titleView.setOnClickListener(new TitleClickListener(this));
        this.currentVersionView.setOnLongClickListener(new TitleDhcpLongClickListener(this));
        this.upgradeButton = (Button) findViewById(R.id.upgrade);
        this.closeButton = (Button) findViewById(ResourceUtil.getViewId("close_upgrade_dialog"));
        this.upgradeButton.setVisibility(View.VISIBLE);
        this.backIcon = (ImageView) findViewById(ResourceUtil.getViewId("iv_icon_back"));
        this.giveUpButton = (Button) findViewById(R.id.tv_give_up);
        this.saveButton = (Button) findViewById(R.id.tv_save);
        TextView settingsTitleView = (TextView) findViewById(R.id.tv_upgrade_settings_title);
        this.currentVersionView.setText(getContext().getString(R.string.cur_ver) + this.currentVersion);
        timeSpinnerPopup = new ListPopupWindow(getContext());
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item_drop, this.spinnerItems);
        timeSpinnerPopup.setAdapter(adapter);
        timeSpinnerPopup.setAnchorView(this.timeSpinner);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to its items.
        timeSpinnerPopup.setWidth(-2);
        timeSpinnerPopup.setHeight(-2);
        // Modal, so the popup receives touch and key input while it is shown.
        timeSpinnerPopup.setModal(true);
        timeSpinnerPopup.setOnItemClickListener(new PopupItemClickListener(this));
        if (0 == this.spinnerIndex) {
            this.timeSpinner.setText(this.spinnerItems[0]);
        } else if (1 == this.spinnerIndex) {
            this.timeSpinner.setText(this.spinnerItems[1]);
        } else if (2 == this.spinnerIndex) {
            this.timeSpinner.setText(this.spinnerItems[2]);
        }
        // Tag 0 offers a check; any other tag means an update is already known and offers it.
        if (this.upgradeTag == 0) {
            this.upgradeButton.setText(getContext().getString(R.string.str_check_update));
        } else {
            this.upgradeButton.setText(getContext().getString(R.string.update_now));
        }
        // A missing or one-character server version counts as none, so the current version is
        // shown as latest; otherwise "3.4.0" is shown as V3.4.0.
        if (this.latestVersion == null || this.latestVersion.length() <= 1) {
            this.latestVersionView.setText(getContext().getString(R.string.latest_ver) + this.currentVersion);
        } else {
            this.latestVersionView.setText(getContext().getString(R.string.latest_ver) + "V" + this.latestVersion);
        }
        this.giveUpButton.setOnClickListener(new DismissButtonListener(this));
        this.saveButton.setOnClickListener(new SaveButtonListener(this));
        this.upgradeButton.setOnClickListener(new ToggleClickListener(this));
        // The close button and back icon are looked up by name at runtime and may be absent from
        // the layout, hence the null checks.
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new DismissClickListener(this));
        }
        if (this.backIcon != null) {
            this.backIcon.setOnClickListener(new UpdateCheckDismissClickListener(this));
        }
        this.autoTipCheck.setOnCheckedChangeListener(new SettingCheckedChangeListener(this));
        this.cancelTipCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
        this.timeSpinner.setOnClickListener(new SpinnerClickListener(this));
        this.progressDialog = new app.dialog.LoadingDialog(getContext());
        this.progressDialog.setCancelable(false);
    }

    /**
     * Stores the context for onCreate; themeResId sets the dialog theme.
     */
    public UpdateCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Every normal dismiss also hides the navigation bar again afterwards.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        TorsavelSupport.hideDialogNavBar(this);
    }

    /** Dismisses without the navigation bar handling of {@link #dismiss()}. */
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Bound to the main looper, so result codes that UpdateCallback sends from any thread are
     * handled on the UI thread.
     */
    Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0: a newer version exists; the button switches to update now, and the
                // latest-version text is refreshed only if the server version is longer than one
                // character.
                case 0:
                    UpdateCheckDialog.this.upgradeButton.setText(UpdateCheckDialog.this.getContext().getString(R.string.update_now));
                    UpdateCheckDialog.this.latestVersion = AppUpdater.getInstance().getServerVersion();
                    if (UpdateCheckDialog.this.latestVersion != null && UpdateCheckDialog.this.latestVersion.length() > 1) {
                        UpdateCheckDialog.this.latestVersionView.setText(UpdateCheckDialog.this.getContext().getString(R.string.latest_ver) + "V" + UpdateCheckDialog.this.latestVersion);
                    }
                    UpdateCheckDialog.this.upgradeTag = 1;
                    return;
                // Code 1 means the installed version is already the latest, so only a toast is
                // shown.
                case 1:
                    ToastUtil.showToast(UpdateCheckDialog.this.getContext(), UpdateCheckDialog.this.getContext().getText(R.string.ver_is_latest), Toast.LENGTH_SHORT);
                    return;
                // Codes 2 to 4 all give the same network error toast; any other code is ignored.
                case 2:
                case 3:
                case 4:
                    ToastUtil.showToast(UpdateCheckDialog.this.getContext(), UpdateCheckDialog.this.getContext().getText(R.string.network_err2), Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }
        }
    };
}
