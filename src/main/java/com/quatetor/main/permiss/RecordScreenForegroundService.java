/*
 * Turns an approved screen-capture consent result into a live MediaProjection inside a foreground
 * service, for the cases where the permission activity passes this work on. On API 26 and up it
 * first creates a low-importance notification channel named after the app and goes foreground with
 * an empty notification. It then reads the consent Intent from the "mediaProjectionIntentData"
 * extra and stores both that Intent and the projection in ShareConfig. It reports 0 to the
 * activity's static listener on success, or 3 when obtaining the projection throws, and stops
 * itself in both cases.
 */
package com.quatetor.main.permiss;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

//前台服务
public class RecordScreenForegroundService extends Service {

	private static final String TAG = RecordScreenForegroundService.class.getSimpleName();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "onStartCommand()");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			CharSequence appName = getPackageManager().getApplicationLabel(getApplicationInfo());
			// The channel ID is the package name, so the builder below must be given the same
			// string or the notification has no channel.
			NotificationChannel channel = new NotificationChannel(getPackageName(), appName, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
			Notification notification = new Notification.Builder(RecordScreenForegroundService.this,getPackageName()).build();
			// The activity starts this service with startForegroundService, which requires the
			// service to call startForeground soon after it starts.
			startForeground(1, notification);
		}
		
		// With a null intent nothing is reported and stopSelf is never reached; START_NOT_STICKY
		// keeps the system from restarting the service later without an intent.
		if (intent != null) {
			Intent dataIntent = intent.getParcelableExtra("mediaProjectionIntentData");
			try {
				LogUtil.i(TAG, "getMediaProjection() data=" + dataIntent);
				MediaProjectionManager projectionManager = (MediaProjectionManager) CtxUtil.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
				// RESULT_OK is passed as a constant because the activity forwards the consent data
				// only after the user approved.
				MediaProjection projection = projectionManager.getMediaProjection(Activity.RESULT_OK, dataIntent);
				ShareConfig.set_mediaProjectionData(dataIntent);
				ShareConfig.set_mediaProjection(projection);
				if (RecordScreenPermissionActivity.permissionListener != null) {
					RecordScreenPermissionActivity.permissionListener.onResult(0);
				}
				LogUtil.i(TAG, "getMediaProjection() called ShareConfig.set_mediaProjection()");
				// The service stops once the result has been reported, on success and on failure.
				stopSelf();
			} catch (Exception e) {
				if (RecordScreenPermissionActivity.permissionListener != null) {
					RecordScreenPermissionActivity.permissionListener.onResult(3);
				}
				LogUtil.w(TAG, "getMediaProjection() failure, because: e=" + e.toString());
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy()");
	}
}
