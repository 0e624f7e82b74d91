/*
 * Hosts a SimpleDialog for switching the webcast room on or off, with an empty content view so
 * only the dialog is visible. onCreate builds and shows the dialog, then asks FtSdkProxy for the
 * current status. The reply arrives as message 1188 in onMessage, which stores status and roomId,
 * writes the displayed id to the global setting "webcast_roomid", and relabels the text and
 * button. The switch button acts on that stored status, either creating or exiting the room and
 * saving "webcast_enable". onStop finishes the activity, and onDestroy dismisses the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activation.FtSdkProxy;
import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

public class WebcastSettingsDialogActivity extends BaseActivity {
    private View dialogView = null;
    private TextView roomIdText;
    private Button webcastSwitchButton;
    private Button closeButton;
    private SimpleDialog dialog;
    private String roomId = "";
    /**
     * Holds the last status from message 1188: 0 means no room, 1 a room with an id, and other
     * values an error. -4 additionally shows a disconnect toast. The field stays 0 until the first
     * reply, so an early click creates a room.
     */
    private int webCastStatus = 0;
    /**
     * Uptime of the last accepted switch click, used for the 1500 ms debounce.
     */
    private long lastClickTime = 0;
	/**
	 * Passed inverted to createRoom: true sends 0 and false sends 1.
	 */
	boolean enabled = true;
	int pendingState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorsavelSupport.hideActivityNavBar(this);
        // A blank View keeps the activity itself empty behind the dialog.
        setContentView(new View(this));

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(ResourceUtil.getLayoutId("subview_web_cast_setting"), null);
        roomIdText = dialogView.findViewById(R.id.tv_room_id);
        TextView urlHintTextView = dialogView.findViewById(R.id.tv_url_hint);
        webcastSwitchButton = dialogView.findViewById(R.id.btn_webcast_switch);
        closeButton = dialogView.findViewById(R.id.btn_close);
        webcastSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
				// Clicks within 1500 ms of the last accepted one are dropped, so of clicks at 1000
				// ms and 2000 ms the second is ignored. uptimeMillis does not jump with wall-clock
				// changes.
				if (SystemClock.uptimeMillis() - lastClickTime < 1500L) {
					return;
				}
				lastClickTime = SystemClock.uptimeMillis();
                // The branch follows webCastStatus, not the button label. That field changes only
                // when message 1188 arrives, so a second click before the SDK replies repeats the
                // same action.
                if (webCastStatus == 0) {
					FtSdkProxy.getInstance().createRoom(!enabled ? 1 : 0);
                    DeviceUtils.savePreference("webcast_enable", 1);
                    TorsavelSupport.webcastEnable = 1;
					enabled = true;
                } else {
					FtSdkProxy.getInstance().exitRoom();
                    DeviceUtils.savePreference("webcast_enable", 0);
                    TorsavelSupport.webcastEnable = 0;
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        View customView = dialogView;
        dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.web_cast);
        dialog.setDividerVisibility(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCloseVisible(false);
        dialog.getTitleView().setOnClickListener(new WebcastTapCounterListener(this));
        dialog.setOnDismissListener(new WebcastDismissListener(this));
        dialog.addCustomView(customView);
        dialog.show();
        // Requested after the dialog is shown. The reply is handled as message 1188 in onMessage,
        // which fills in the text and the button.
        FtSdkProxy.getInstance().getWebCastStatus();
    }

    @Override // com.android.toofifi.base.BaseActivity
    protected void onMessage(Message msg) {
        if (msg.what == 1188) {
            webCastStatus = msg.getData().getInt("status");
            roomId = msg.getData().getString("roomId");
			int status = webCastStatus;
            String str = roomId;
            String id = "refreshWebCastStatus, roomId = " + str + ",  webCastStatus = " + status;
            AppLog.logInfo("WebcastSettingsAty", id);
            String title = getString(R.string.enable);
            String btn;
            String shownRoomId = "";
            // With no room, the placeholder "XXX-XXX" is both the title and the highlighted part,
            // and the stored room id is cleared.
            if (status == 0) {
                title = "XXX-XXX";
                btn = getString(R.string.enable);
                setRoomIdSetting("");
                shownRoomId = "XXX-XXX";
            } else if (status == 1) {
                // For example, roomId "123456" formats to "123-456", and the title becomes the
                // transcreen_id text followed by it.
                shownRoomId = formatRoomId(roomId);
                title = getResources().getString(R.string.transcreen_id) + shownRoomId;
                setRoomIdSetting(formatRoomId(roomId));
                btn = getString(R.string.disable);
            } else {
                title = getString(R.string.soft_net_error);
                btn = getString(R.string.disable);
                setRoomIdSetting("");
            }
            SpannableString span = MediaSessionCompat.highlightPart(title, shownRoomId, 0xff0082ff);
            roomIdText.setText(span);
            webcastSwitchButton.setText(btn);
            if (status == -4) {
                showToast(getString(R.string.webcast_disconnect));
            }
        }
    }

    private void setRoomIdSetting(String roomId) {
        ContentResolver resolver = ClientApplication.getInstance().getApplicationContext().getContentResolver();
        // Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission; without it the call
        // throws SecurityException.
        Settings.Global.putString(resolver, "webcast_roomid", roomId);
    }

    /**
     * Splits at length/2, so odd lengths get the shorter left half: "12345" gives "12-345". A null
     * or one-character id is returned unchanged.
     */
    public String formatRoomId(String roomId) {
        if (roomId == null || roomId.length() <= 1) {
            return roomId;
        }
        int mid = roomId.length() / 2;
        String left = roomId.substring(0, mid);
        String right = roomId.substring(mid);
        return left + "-" + right;
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so its window does not outlast
        // the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        TorsavelSupport.hideActivityNavBar(this);
    }

    @Override // android.app.Activity
    public void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    public void onStop() {
        // Finishing in onStop ends the activity as soon as it leaves the screen, instead of
        // keeping it in the back stack.
        super.onStop();
        finish();
    }
}
