/*
 * Shows a full-screen, screen-on view of frames from one remote sender, identified by the camera
 * IP passed in the intent. A handler registered with GlobalState reacts to numbered messages: it
 * shows or hides the speaking overlay, updates the sender name, redraws MicroPhoneService's shared
 * bitmap, or closes play. onResume takes the IP and looks up the sender name, and an empty IP ends
 * the activity. Every onStop finishes through finishCameraPlay, which asks the extra service to
 * stop play while needNotifyClient is set and GlobalState.pendingAddress is non-empty.
 */
package com.quatetor.extra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.GlobalState;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.text.LogMessages;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.common.StateHolder;
import com.quatetor.extra.service.MicroPhoneService;
import com.quatetor.main.widget.ScreencapView;

public class CameraPlayActivity extends Activity {
	/**
	 * Read once, when the activity is built, from ApiManager's static moduleApi field through
	 * reflection; both name lookups and the stop request go through it.
	 */
	private ModuleApi moduleApi =  (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
	private ScreencapView screenView;
	private LinearLayout speakingLayout;
	private TextView clientNameText;
	private TextView wirelessSpeakingText;
	private String cameraIp = null;
	private String deviceName = null;
	/**
	 * Set on every onResume and cleared only when the sender closes play itself, so
	 * finishCameraPlay does not send a stop request back to it.
	 */
	private boolean needNotifyClient = false;

	
	/**
	 * Registered with GlobalState in onCreate and removed in onDestroy; it runs on the looper of
	 * the thread that builds the activity.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Open preview hides the speaking overlay, and close preview (1164) shows it again.
			case 1163: // MSG_CAMERA_OPEN_PREVIEW
				LogUtil.i("extra_camera_ui", "case MSG_CAMERA_OPEN_PREVIEW:");
				if (speakingLayout != null) {
					speakingLayout.setVisibility(View.GONE);
				}
				break;
			case 1164: // MSG_CAMERA_CLOSE_PREVIEW
				LogUtil.i("extra_camera_ui", "case MSG_CAMERA_CLOSE_PREVIEW:");
				if (speakingLayout != null) {
					speakingLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1166:// 当前摄像头正在采集视频
				LogUtil.i("extra_camera_ui", LogMessages.newBuilderFrom("case MSG_CAMERA_STATE_RECORDING: ip=").append(msg.obj).toString());

				// The name is looked up from the IP in msg.obj, not from cameraIp; cameraIp only
				// gates whether a lookup happens.
				if (cameraIp != null) {
					String senderName = moduleApi.ballServiceApi.getSenderDeviceName("" + msg.obj);
					if (clientNameText != null) {
						clientNameText.setText(senderName);
					}
				}
				if (wirelessSpeakingText != null) {
					wirelessSpeakingText.setVisibility(View.VISIBLE);
				}
				break;
			case 1167: // MSG_CAMERA_STATE_UNRECORD
				LogUtil.i("extra_camera_ui", "case MSG_CAMERA_STATE_UNRECORD:");
				if (clientNameText != null) {
					// Concatenation turns a deviceName that was never looked up into the text
					// "null".
					clientNameText.setText("" + deviceName);
				}
				if (wirelessSpeakingText != null) {
					wirelessSpeakingText.setVisibility(View.GONE);
				}
				break;
			case 1129: // MSG_CLOSE_CAMERA_PLAY
			{
				// Play ends only when the close targets the IP shown now; a close for another IP,
				// or a null obj, is ignored.
				String ip = (String) msg.obj;
				LogMessages.logWithValue("case MSG_CLOSE_CAMERA_PLAY: ip=", ip, "extra_camera_ui");

				if (ip != null) {
					if (ip.equals(cameraIp)) {
						needNotifyClient = false;
						finishCameraPlay("MSG_CLOSE_CAMERA_PLAY");
					}
				}
			}
				break;
				
			case 1170:
				// MicroPhoneService.frameIndex is passed as the rotation in degrees, and nothing
				// is drawn until both the shared bitmap and the view exist.
				if (null != MicroPhoneService.speakingBitmap && screenView != null) {
					//屏幕旋转
					screenView.setDegrees(MicroPhoneService.frameIndex);
					screenView.setBitmap(MicroPhoneService.speakingBitmap);
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * The who argument is only logged, and each call sends the stop request again while the flags
	 * allow it.
	 */
	private void finishCameraPlay(String who) {
		LogMessages.logWithFlag(LogMessages.newBuilderThree("doFinish() who=", who, ", isNeedNotyfyClient="), needNotifyClient, "extra_camera_ui");
		if (needNotifyClient && !TextUtils.isEmpty(GlobalState.pendingAddress)) {
			moduleApi.extraServiceApi.stopCameraPlay(cameraIp);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("extra_camera_ui", "onCreate()");

		setContentView(LayoutRes.activity_camera_play);

		// Keeps the display awake while frames play.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide
																			// the
																			// statusbar

		GlobalState.addHandler(messageHandler);

		speakingLayout = (LinearLayout) findViewById(ViewIds.llayout_zk_speaking);
		clientNameText = (TextView) findViewById(ViewIds.tv_client_name);
		wirelessSpeakingText = (TextView) findViewById(ViewIds.tv_wirless_speaking);
		screenView = (ScreencapView) findViewById(ViewIds.image_view);
		
		DisplayMetrics outMetrics = new DisplayMetrics();         
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(outMetrics);    
		// The real display size is put in landscape order, so a 1080x1920 panel gives width 1920
		// and height 1080 in either rotation.
		int width = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);    
		int height = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
		
		LogUtil.d("extra_camera_ui", LogMessages.newBuilderFrom("onCreate() call portrait=").append(UserConfig.isScreenPortrait()).append(", width=").append(width).append("; height=").append(height).toString());
		
		screenView.setDeviceSize(width, height);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("extra_camera_ui", "onDestroy()");

		// Pending messages are dropped and the handler is unregistered; nulling it makes a
		// repeated call skip this block.
		if (null != messageHandler) {
			messageHandler.removeCallbacksAndMessages(null);
			GlobalState.removeHandler(messageHandler);
			messageHandler = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the following onResume read the new camera_ip.
		setIntent(intent);
		LogUtil.i("extra_camera_ui", "onNewIntent()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("extra_camera_ui", "onPause()");
		GlobalState.recordingActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("extra_camera_ui","onResume()");
		// notify must hold the StateHolder monitor or it throws IllegalMonitorStateException; it
		// wakes one thread waiting on that instance.
		synchronized(StateHolder.getInstance()) {
			StateHolder.getInstance().setState(1);
			StateHolder.getInstance().notify();
		}
		GlobalState.recordingActive = true;
		needNotifyClient = true;
		
		String str = getIntent().getStringExtra("camera_ip");
		// A different IP replaces cameraIp and hides the overlay; a missing extra gives null here,
		// which then finishes play.
		if (cameraIp == null || !cameraIp.equals(str)) {
			cameraIp = getIntent().getStringExtra("camera_ip");
			 			
			if (speakingLayout != null) {
				speakingLayout.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(cameraIp)) {
			// The extra is emptied once it is read, so a later resume without a new intent reads
			// "", replaces cameraIp with it and finishes.
			getIntent().putExtra("camera_ip", "");
			deviceName = moduleApi.ballServiceApi.getSenderDeviceName(cameraIp);			
			clientNameText.setText("" + deviceName);
		} else {
			LogUtil.i("extra_camera_ui",
					"onResume() call onStop() by play_camera_ip isEmpty.");
			finishCameraPlay("onResume");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("extra_camera_ui", "onStop()");
		// Leaving the foreground always ends the activity.
		finishCameraPlay("onStop");
	}
}
