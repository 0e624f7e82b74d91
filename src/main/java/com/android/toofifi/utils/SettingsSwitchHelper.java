/*
 * Supports the settings screens. Three helpers turn on the switch in the row that matches a view
 * id. openActivityWithDelay opens an activity after 200 ms, letting only the last of a burst of
 * requests through, by checking each delayed run against the static lastOpenTime shared by every
 * call.
 */
package com.android.toofifi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.activity.Settings3200Activity;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.ui.activity.TVUISettingActivity;
import com.android.torsavel.view.widget.ShSwitchView;

public class SettingsSwitchHelper {
	
	/**
	 * Uptime in milliseconds, minus 10, of the latest openActivityWithDelay call. Every posted
	 * runnable compares against this shared value.
	 */
	private static long lastOpenTime = 0;

	/**
	 * Turns on the switch whose row layout is the view with viewId and tells its listener, as the
	 * two methods below also do. Rows and switches are parallel arrays. Other switches are left
	 * unchanged, and an unknown id changes nothing.
	 */
	public static void selectTvSwitch(TVUISettingActivity self, int viewId) {
		RelativeLayout needRL = (RelativeLayout) self
				.findViewById(viewId);
		RelativeLayout[] rowRLs = self.getItemLayouts();
		ShSwitchView[] rowSwitch = self.getSwitchViews();
		for (int i = 0; i < rowRLs.length; i++) {
			if (rowRLs[i] != null && needRL != null
					&& rowRLs[i].equals(needRL)) {
				rowSwitch[i].setOnAndNotify(true);
			}
		}
	}
	
	
	public static void selectSettings3200Switch(Settings3200Activity self,
			int viewId) {
		RelativeLayout needRL = (RelativeLayout) self.findViewById(viewId);
		RelativeLayout[] rowRLs = self.getItemLayouts();
		ShSwitchView[] rowSwitch = self.getItemSwitches();
		for (int i = 0; i < rowRLs.length; i++) {
			if (rowRLs[i] != null && needRL != null
					&& rowRLs[i].equals(needRL)) {
				rowSwitch[i].setOnAndNotify(true);
			}
		}
	}

	public static void selectSettingsSwitch(SettingsActivity self, int viewId) {
		RelativeLayout needRL = (RelativeLayout) self.findViewById(viewId);
		RelativeLayout[] rowRLs = self.getRowLayouts();
		ShSwitchView[] rowSwitch = self.getRowSwitches();
		for (int i = 0; i < rowRLs.length; i++) {
			if (rowRLs[i] != null && needRL != null
					&& rowRLs[i].equals(needRL)) {
				rowSwitch[i].setOnAndNotify(true);
			}
		}
	}

	public static void openActivityWithDelay(Handler handler, final Context context, final Class<?> cls) {
		if (handler != null) {
			// For example, a call at uptime 1000 stores 990, and its runnable, run at about 1200,
			// sees a diff of 210 and opens the activity. If a second call comes at 1100 it stores
			// 1090, so the first runnable sees 110 and is skipped, while the second runs at 1300
			// with a diff of 210. The 10 ms margin keeps an on-time run above the threshold.
			lastOpenTime = SystemClock.uptimeMillis() - 10;
			AppLog.logVerbose("throws", "openOtherInterface() cls="+cls);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					long diff = SystemClock.uptimeMillis() - lastOpenTime;
					StringBuilder sbLog = new StringBuilder();
					if (diff > 200) {
						AppLog.logVerbose("throws", sbLog.append("openOtherInterface() ok, cls=")
								.append(cls).append(", diff=").append(diff)
								.toString());
						Intent intent = new Intent(context, cls);
						// NEW_TASK lets startActivity work from a context that is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						AppLog.logVerbose("throws", sbLog.append("openOtherInterface() failed, cls=")
								.append(cls).append(", diff=").append(diff)
								.toString());
					}
				}
			}, 200);
		}
	}

}
