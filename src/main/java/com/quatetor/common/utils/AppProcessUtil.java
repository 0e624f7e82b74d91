/*
 * Static helpers ask the platform ActivityManager and PackageManager about installed packages, the
 * top task, running processes and services, and the current process. Each call fetches its system
 * service anew, so no state is kept between calls. getCurrentProcessName and isMainProcess are
 * instance methods, and isMainProcess relies on getCurrentProcessName to learn which process the
 * caller runs in.
 */
package com.quatetor.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quatetor.common.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程工具类
 */
public class AppProcessUtil {
	private static final String TAG = "AppProcessUtil";

	// 判断应用是否已安装
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false before any PackageManager lookup.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			// An unknown package throws NameNotFoundException, which becomes false; the flag lets
			// a package uninstalled with its data kept still count as present.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void forceStopPackage(String packageName) {
		ActivityManager am = (ActivityManager) CtxUtil.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		Method method;
		try {
			// The method is looked up by name on the ActivityManager's runtime class and made
			// accessible before the call. Any failure is printed and swallowed, so the caller
			// cannot tell whether the stop happened.
			method = am.getClass().getDeclaredMethod("forceStopPackage",
					String.class);
			method.setAccessible(true);
			method.invoke(am, packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前进程PID
	 */
	public static int getProcessId() {
		int pid = android.os.Process.myPid();
		return pid;
	}

	/**
	 * 判断APP是否前置
	 */
	public static boolean isAppRunningForeground(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager mActivityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested. The app counts as foreground when that task's
		// top activity belongs to this context's package, compared ignoring case.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

		if (rti != null && rti.size() > 0) {
			ComponentName topActivity = rti.get(0).topActivity;
			if (topActivity != null
					&& topActivity.getPackageName().equalsIgnoreCase(
							context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断三方APP是否前置
	 */
	public static boolean isAppRunningForeground(Context context, String pkgName) {
		if (context == null) {
			return false;
		}
		ActivityManager mActivityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		
		if (rti != null && rti.size() > 0) {
            // Same check as the one-argument form, but against the given package name; a null
            // pkgName makes equalsIgnoreCase return false.
            ComponentName topActivity = rti.get(0).topActivity;
            if (topActivity != null && topActivity.getPackageName().equalsIgnoreCase(
                    pkgName)) {
                return true;
            }
        }
		return false;
	}

	public static boolean isProessRunning(Context context, String proessName) {
		if (context == null) {
			return false;
		}
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses is called twice, once for this null check and once for the list
		// below; a null list logs a warning and gives false.
		if (am == null || am.getRunningAppProcesses() == null) {
			LogUtil.w(TAG, "isProessRunning() am == null || am.getRunningAppProcesses() == null");
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			// The loop does not stop at a match, so every entry is scanned; names must match
			// exactly, case included.
			if (info.processName.equals(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		if (context == null) {
			return false;
		}
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are examined. serviceName must equal the full class name
		// held in the service's ComponentName.
		List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : lists) {
			if (info.service.getClassName().equals(serviceName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	public String getCurrentProcessName(Context context){
		if (context == null) {
			return null;
		}
		String progressName = null;
		ActivityManager am = (ActivityManager) context
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info :lists){
			// The entry whose pid equals this process's pid supplies the name; null is returned
			// when none matches.
			if (info.pid == android.os.Process.myPid()){
				progressName = info.processName;
			}
		}
		return progressName;
	}

	public boolean isMainProcess(Context context){
		if (context == null) {
			return  false;
		}
		// The main process carries the package name, so a process named with a suffix such as
		// "package:remote" gives false, as does a null current name.
		String progressName = context.getApplicationContext().getPackageName();
		String currentProgressName = getCurrentProcessName(context);
		return progressName.equals(currentProgressName);
	}
}
