/*
 * Debug settings screen that shows and flips test switches. Each button toggles or cycles one
 * value, stored either as an app preference through DeviceUtils or as a system property through
 * TorsavelSupport. Every handler then calls updateTestInfo, which re-reads all values from storage
 * rather than from fields. The text view therefore shows what was last written.
 */
package com.android.toofifi.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ToastUtil;
import com.quatetor.main.api.GuestConfig;

public class TestSettingsActivity extends BaseActivity {

    @SuppressLint({"MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_settings);

        // Must come after setContentView, because updateTestInfo looks up tv_test_info and that
        // view does not exist until the layout is set.
        updateTestInfo();

        findViewById(R.id.btn_return).setOnClickListener(v -> finish());
        findViewById(R.id.btn_nfc2Ini).setOnClickListener(this::onNfc2IniClick);
        findViewById(R.id.btn_dhcp).setOnClickListener(this::onDhcpClick);
        findViewById(R.id.btn_papaid).setOnClickListener(v -> {
            AppLog.logDebug("TestSettingsActivity", "btn_papaid.onClick(), ClientConfig.PaPaPID=" + TorsavelSupport.papaPid);
            // Any nonzero PID becomes 0 and 0 becomes 1, so a stored 5 flips to 0, not 4. Both the
            // static field and the papapid preference are written so later reads agree.
            TorsavelSupport.papaPid = (TorsavelSupport.papaPid == 0 ? 1 : 0);
            DeviceUtils.savePreference("papapid", TorsavelSupport.papaPid);
            AppLog.logDebug("TestSettingsActivity", "btn_papaid.onClick(), ClientConfig.PaPaPID=" + TorsavelSupport.papaPid);
            updateTestInfo();
        });
        findViewById(R.id.btn_show_ping).setOnClickListener(v -> {
            // Treats an unset property as 0, so the first tap writes 1. A stored 2 would become
            // -1, because this subtracts rather than flips a bit.
            int showPing = 1 - TorsavelSupport.getIntProperty("debug.show_ping", 0);
            TorsavelSupport.setSystemProperty("debug.show_ping", "" + showPing);
            updateTestInfo();
        });
        findViewById(R.id.btn_show_papa_env).setOnClickListener(v -> {
            int showPapaEnv = 1 - TorsavelSupport.getIntProperty("debug.show_papa_env", 0);
            TorsavelSupport.setSystemProperty("debug.show_papa_env", "" + showPapaEnv);
            updateTestInfo();
        });
        findViewById(R.id.btn_auto_logcat).setOnClickListener(this::onAutoLogcatClick);
    }


    /**
     * Rebuilds the whole text on every call. Each value is read with the same default its toggle
     * handler uses, so display and handlers agree on unset values.
     */
    public void updateTestInfo() {
        TextView textView = findViewById(R.id.tv_test_info);
        StringBuffer buf = new StringBuffer();
        buf.append("ApkInfo=20260127-17:39:43-18856" + "-a-" + GuestConfig.get_airplayVersion() + "-C");
        buf.append("\n");
        buf.append("macAddrType=eth");
        buf.append("\n");
        buf.append("isDhcp=" + DeviceUtils.getPreference("pair_dhcp", 1));
        buf.append("\n");
        // Shows the saved preference, falling back to the in-memory papaPid when nothing has been
        // saved yet.
        buf.append("PaPaPID=" + DeviceUtils.getPreference("papapid", TorsavelSupport.papaPid));
        buf.append("\n");
        buf.append("nfc2Ini=" + DeviceUtils.getPreference("pair_nfc2Ini", 0));
        buf.append("\n");
        buf.append("show_ping=" + TorsavelSupport.getIntProperty("debug.show_ping", 0));
        buf.append("\n");
        buf.append("show_papa_env=" + TorsavelSupport.getIntProperty("debug.show_papa_env", 0));
        buf.append("\n");
        // -1 means the property was never set; onAutoLogcatClick writes only 0 or 1.
        buf.append("timeout_logcat=" + TorsavelSupport.getIntProperty("debug.timeout_logcat", -1));
        buf.append("\n");
        textView.setText(buf.toString());
    }


    public void onNfc2IniClick(View view) {
        int nfc2Ini = DeviceUtils.getPreference("pair_nfc2Ini", 0);
        AppLog.logDebug("TestSettingsActivity", "OnClick() from sp. nfc2Ini=" + nfc2Ini);
        // 0 and 1 swap, starting from 0 when the preference is absent.
        nfc2Ini = 1 - nfc2Ini;
        AppLog.logDebug("TestSettingsActivity", "OnClick() after long click. nfc2Ini=" + nfc2Ini);
        DeviceUtils.savePreference("pair_nfc2Ini", nfc2Ini);
        ToastUtil.showToast(this, "nfc2Ini=" + nfc2Ini, Toast.LENGTH_SHORT);
        updateTestInfo();
    }

    public void onDhcpClick(View view) {
        int isDHCP = DeviceUtils.getPreference("pair_dhcp", 1);
        AppLog.logDebug("TestSettingsActivity", "btn_dhcp.onClick() from sp. isDHCP=" + isDHCP);
        // Cycles through three values. Unset reads as 1, so successive taps give 2, 0, 1, 2.
        isDHCP = (isDHCP + 1) % 3;
        AppLog.logDebug("TestSettingsActivity", "btn_dhcp.onClick() after long click. isDHCP=" + isDHCP);
        DeviceUtils.savePreference("pair_dhcp", isDHCP);
        ToastUtil.showToast(this, "DHCP=" + isDHCP, Toast.LENGTH_SHORT);
        updateTestInfo();
    }

    public void onAutoLogcatClick(View view) {
        String msg;
        // Only an exact 1 counts as on. An unset (-1), 0 or any other value switches the property
        // to 1.
        if (TorsavelSupport.getIntProperty("debug.timeout_logcat", -1) == 1) {
            TorsavelSupport.setSystemProperty("debug.timeout_logcat", "0");
            msg = "Closed";
        } else {
            TorsavelSupport.setSystemProperty("debug.timeout_logcat", "1");
            msg = "Opened";
        }
        ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
        updateTestInfo();
    }
}
