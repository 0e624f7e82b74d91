/*
 * Lets apps that carry this code find one another through a shared "TFF_SDK_STARTED" broadcast. A
 * broadcast from another package with bc_type 1 is answered with one carrying this app's package
 * name and bc_type 2. Broadcasts from this package itself, or with no package name, are only
 * logged. Nothing is received until register has been called with a non-null context.
 */
package com.quatetor.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quatetor.common.log.LogUtil;

//广播接收器
public class FtBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = FtBroadcastReceiver.class.getSimpleName();
	
	/**
	 * Each register call adds the same action to this one filter again.
	 */
	private IntentFilter actionFilter = new IntentFilter();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.d(TAG, "onReceive() action=" + action);
		if ("com.quatetor.action.TFF_SDK_STARTED".equals(action)) {
			String pkgname = intent.getStringExtra("bc_pkgname");
			int type = intent.getIntExtra("bc_type", 0);
			// Skipping this app's own package keeps it from answering itself, and only type 1 gets
			// a reply sent as type 2, so two apps do not answer each other endlessly.
			if (pkgname != null && !pkgname.equals(context.getPackageName())) {
				LogUtil.w(TAG, "onReceive() bc_type=" + type + ", bc_pkgname=" + pkgname);
				if (type == 1) {
					//返回响应
					Intent startedIntent = new Intent("com.quatetor.action.TFF_SDK_STARTED");
					startedIntent.putExtra("bc_pkgname",context.getPackageName());
					startedIntent.putExtra("bc_type",2);
					context.sendBroadcast(startedIntent);
				}
			} else {
				LogUtil.d(TAG, "onReceive() bc_type=" + type + ", bc_pkgname=" + pkgname);
			}

		}
	}
	
	public void register(Context context) {
		if (context == null) {
			return;
		}
		actionFilter.addAction("com.quatetor.action.TFF_SDK_STARTED");
		// VANILLA_ICE_CREAM is API 35, so the exported flag is passed only from API 36 on; older
		// releases use the two-argument form.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {//api 36= android16
			context.registerReceiver(this, actionFilter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(this, actionFilter);
		}
	}
}
