/*
 * Holds the mirror output size in static width and height, which applyResolution sets from the
 * user's 4K, 720p and portrait settings, and adjusts an image quality value by the size of the
 * last encoded frame. The static helpers obtain a MediaProjection. getMediaProjection2 opens the
 * record-screen permission activity, then blocks on a one-slot queue until that activity's
 * listener reports a result or the timeout passes, and finally rereads the shared projection.
 * getNewMediaProjection2 builds a projection from the saved permission Intent. Client capacity and
 * addresses come from the ScreenshotTcpManager singleton, and refreshWindow2 briefly adds a 1x1
 * overlay view on the main thread.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.main.permiss.RecordScreenPermissionActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

// -------------------------------------------------------------------------
/**
 * 类说明 ：<br>
 * 镜像控制类
 */
public class MirrorController
{
	/**
	 * 屏幕宽度
	 */
	protected static int width = 960;
	/**
	 * 屏幕高度
	 */
	protected static int height = 540;

	/**
	 * Start of the current screen recording on the uptime clock; 0 when none runs.
	 */
	protected static long startTime = 0L;

	public static void setStartTime(long time) {
		startTime = time;
	}
	
	public boolean hasSpareCapacity() {
		// New clients fit only while fewer than 255 are connected to the ScreenshotTcpManager.
		return ScreenshotTcpManager.getInstance().getClientCount()<255;
	}
	
	public List<String> listEntries() {
		return ScreenshotTcpManager.getInstance().getClientIps();
	}
	public void onStatus(String ip) {
	}
	
	public void pause() {
	}
	public void resume() {
	}
	
	/**
	 * 触发点
	 * @param ip
	 * @param mode 哪个镜像控制器在请求分辨率
	 */
	public void applyResolution(String ip, int mode)
	{
		// Only mode 0 changes the size; any other mode keeps the width and height from the last
		// call, which start at 960x540.
		if(mode == 0)
		{
			// The 4K flag gives 1280x720, 720p gives 854x480 and anything else gives 960x540; the
			// width chain and the height chain test the flags in the same order, so the two values
			// always come from the same pair.
			if(UserConfig.is4k())
			{
				width = 1280;
			}
			else if(UserConfig.is720p())
			{
				width = 854;
			}
			else 
			{
				width = 960;
			}
			
			if(UserConfig.is4k())
			{
				height = 720;
			}
			else if(UserConfig.is720p())
			{
				height = 480;
			}
			else 
			{
				height = 540;
			}
			
			// Portrait swaps the pair, so the default size becomes 540x960.
			if(UserConfig.isScreenPortrait())
			{
				int t = width;
				width = height;
				height = t;
			}
		}
	}
	
	/**
	 * 根据图片大小计算图片质量
	 */
	protected int computeQuality(int imageQuality, byte[] imageBytes)
	{
		// Frames up to 100,000 bytes move the quality in 10,000-byte bands, from -25 just above
		// 90,000 to +10 just above 20,000; 40,001 to 50,000 bytes, and 20,000 bytes or less, leave
		// it unchanged.
		if (imageBytes.length <= 100 * 1000)
		{
			if (imageBytes.length > 90 * 1000)
			{
				imageQuality = imageQuality - 25;
			}
			else if (imageBytes.length > 80 * 1000)
			{
				imageQuality = imageQuality - 20;
			}
			else if (imageBytes.length > 70 * 1000)
			{
				imageQuality = imageQuality - 15;
			}
			else if (imageBytes.length > 60 * 1000)
			{
				imageQuality = imageQuality - 10;
			}
			else if (imageBytes.length > 50 * 1000)
			{
				imageQuality = imageQuality - 5;
			}
			else if (imageBytes.length > 40 * 1000)
			{
				imageQuality = imageQuality + 0;
			}
			else if (imageBytes.length > 30 * 1000)
			{
				imageQuality = imageQuality + 5;
			}
			else if (imageBytes.length > 20 * 1000)
			{
				imageQuality = imageQuality + 10;
			}
		}
		else
		{
			// Any frame larger than 100,000 bytes lowers the quality by 30.
			imageQuality = imageQuality - 30;
		}

		// The result is clamped to 55..90, e.g. 80 with a 95,000-byte frame gives 55, and 85 with
		// a 25,000-byte frame gives 95, which is capped to 90.
		if (imageQuality > 90)
		{
			imageQuality = 90;
		}

		if (imageQuality < 55)
		{
			imageQuality = 55;
		}
		
		return imageQuality;
	}
	
	public static void refreshWindow2(final long delay)
	{
		// The overlay work is posted to the main thread and runs after delay milliseconds.
		Handler h = new Handler(Looper.getMainLooper());
		final Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				final WindowManager wm = (WindowManager)CtxUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
				final View v = new View(CtxUtil.getContext());
				WindowManager.LayoutParams param = new WindowManager.LayoutParams();
				// The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from Android
				// O on, TYPE_SYSTEM_ALERT before that.
				param.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			    param.format = PixelFormat.TRANSPARENT;
			    param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			   
			    param.gravity = Gravity.LEFT | Gravity.TOP;
			    param.height = 1;
			    param.width = 1;
			    // The 1x1 transparent, non-focusable view is shifted 3840 pixels to the left, off
			    // the visible area.
			    v.setTranslationX(-3840);
			   
			    wm.addView(v, param);
			    // After 100 ms the view's screen location is logged and the view is removed, so
			    // the overlay exists only briefly.
			    v.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						wm.removeView(v);
						LogUtil.v("extra_mirrorctrl", "refreshWindow() location="+Arrays.toString(location));
					}
					
				}, 100);
			}	
		};
		h.postDelayed(r, delay);
	}
	/**
	 * Capacity 1 holds a single permission result; it is cleared before each request so an old
	 * result cannot end the wait early.
	 */
	private static BlockingQueue<Integer> permissionResults = new ArrayBlockingQueue<Integer>(1);
	
	public static MediaProjection getMediaProjection2(final int timeout)
	{
		MediaProjection p = ShareConfig.get_mediaProjection();
		// Permission is requested only when no projection is shared; an existing one is returned
		// at once.
		if(p == null)
		{
			LogUtil.w("extra_mirrorctrl", "getMediaProjection() failure, because: (mediaProjection == null)");
			permissionResults.clear();
			// The listener is a static field on the activity, so a later request replaces this
			// one.
			RecordScreenPermissionActivity.permissionListener = new CallbackApi.RecordPermissionListener() {
				@Override
				public void onResult(int result) {
					permissionResults.offer(result);
				}			
			};
			initRecordScreenPermission2();
			try
			{
				// The result value is ignored and only ends the wait early; after timeout ms or an
				// interrupt, the shared projection is read again and may still be null.
				permissionResults.poll(timeout, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			p = ShareConfig.get_mediaProjection();
		}
		return p;
	}
	
	public static MediaProjection getNewMediaProjection2()
	{
		// This needs the result Intent saved from a granted permission; without it, permission is
		// requested again and null is returned.
		Intent intent = ShareConfig.get_mediaProjectionData();
		MediaProjection p = null;
		if(intent == null) {
			LogUtil.w("extra_mirrorctrl", "getNewMediaProjection() failure, because: (mediaProjectionData == null)");
			initRecordScreenPermission2();
		} else {
			MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) CtxUtil.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// A new projection is built from RESULT_OK and the saved Intent, and it replaces the
			// shared one.
			p = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
			ShareConfig.set_mediaProjection(p);
		}
		return p;
	}
	
	public static void initRecordScreenPermission2()
	{
		LogUtil.i("extra_mirrorctrl", "initRecordScreenPermission(), at=" + LogUtil.at(2));
		// The module API is read by reflection from a static field of ApiManager, and a dialog
		// status with codes 102 and 1 is sent before the activity starts.
		ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		moduleApi.mainServiceApi.dialogStatusNotify(102, 1);
		Intent intent = new Intent(CtxUtil.getContext(), RecordScreenPermissionActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CtxUtil.getContext().startActivity(intent);
		
	}
}
