/*
 * Hosts the system screen-capture consent dialog and routes the user's answer. onCreate launches
 * the capture intent with request code 100. When the user approves, onActivityResult either builds
 * the MediaProjection here or hands the consent Intent to RecordScreenForegroundService. It takes
 * the service path when the "recordFgService" build flag is 1, or when building the projection
 * here throws. Outcomes go to the static permissionListener: 0 when granted and stored, 1 when the
 * service path is needed but the API is below 29, and 2 when the user declines. The service
 * reports its own 0 or 3. Both onActivityResult and onStop finish the activity.
 */
package com.quatetor.main.permiss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

//权限面板
public class RecordScreenPermissionActivity extends Activity {

	/**
	 * Static and public so that RecordScreenForegroundService can report into the same listener;
	 * it may be null, and every call site checks it.
	 */
	public static CallbackApi.RecordPermissionListener permissionListener;

	private MediaProjectionManager projectionManager;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("main_permissionUI", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		// Results for any other request code are ignored, but the activity still finishes below.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.i("main_permissionUI", "onActivityResult() RESULT_OK");
				// A value of 1 forces the foreground-service path even when building the
				// projection directly might succeed.
				if (BuiltConfig.i("recordFgService") == 1) {
					LogUtil.i("main_permissionUI", "onActivityResult() recordFgService == 1");
					startRecordService(data);
				} else {
					try {
						MediaProjectionManager projectionManager = (MediaProjectionManager) CtxUtil.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
						MediaProjection projection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
						ShareConfig.set_mediaProjectionData(data);
						ShareConfig.set_mediaProjection(projection);
						if (RecordScreenPermissionActivity.permissionListener != null) {
							RecordScreenPermissionActivity.permissionListener.onResult(0);
						}
						LogUtil.i("main_permissionUI", "onActivityResult() called ShareConfig.set_mediaProjection()");
					} catch (Exception e) {
						// A failure here is not reported as an error; the same consent data is
						// retried through the service path, which reports 0, 1 or 3.
						LogUtil.w("main_permissionUI", "onActivityResult() failure, because: e=" + e.toString());
						startRecordService(data);
					}
				}
			} else {
				if (RecordScreenPermissionActivity.permissionListener != null) {
					RecordScreenPermissionActivity.permissionListener.onResult(2);
				}
				LogUtil.w("main_permissionUI", "onActivityResult() failure, resultCode=" + resultCode);
			}
		}
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("main_permissionUI", "onCreate()");
		try {
			projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// The answer arrives in onActivityResult with request code 100; if this call throws,
			// the listener hears nothing and the activity stays open.
			startActivityForResult(projectionManager.createScreenCaptureIntent(), 100);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("main_permissionUI", "onCreate(), exception=" + e.toString());
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("main_permissionUI", "onDestroy()");
	}

	protected void onStop() {
		super.onStop();
		LogUtil.i("main_permissionUI", "onStop()");
		// The moduleApi field of ApiManager is read through reflection, and the status 102, 0 is
		// sent each time the activity stops.
		ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		api.mainServiceApi.dialogStatusNotify(102, 0);
		finish();
	}

	public void startRecordService(Intent data) {
		// Below API 29 nothing is stored and only result 1 is reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//29
			Intent intent = new Intent(RecordScreenPermissionActivity.this, RecordScreenForegroundService.class);
			intent.putExtra("mediaProjectionIntentData", data);
			startForegroundService(intent);
		} else {
			if (RecordScreenPermissionActivity.permissionListener != null) {
				RecordScreenPermissionActivity.permissionListener.onResult(1);
			}
		}
	}
}
