/*
 * Keeps a countdown thread that watches TimerState.endTime and, once that time has passed, shows a
 * timeout toast and vibrates through a handler. hasClock is the shared switch: startClockTimer
 * sets it and starts a thread if none is alive, and stopClockTimer clears it. The thread exits at
 * its next check, clearing its own reference.
 */
package com.android.toofifi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.presenter.TimerState;
import com.quatetor.presentersdk.PresenterHelper;

public class RemoteService extends Service {

	private boolean inited = false;
	public static volatile boolean hasClock = false;
	
	private ClockTimerThread clockThread = null;	
	
	/**
	 * Created without a looper argument, so it uses the looper of the thread building the service;
	 * message 4096 shows the toast and vibrates for the configured shake time.
	 */
	private Handler timeoutHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 4096) {
				synchronized (RemoteService.this) {
					if (clockThread == null) {
						hasClock = false;
					}
				}
				String hintStr = getString(R.string.hint_time_out); 
				Toast.makeText(getApplicationContext(), hintStr, Toast.LENGTH_LONG).show();
				int shaketime = PresenterHelper.getInstance().getOtherSetting().getShakeTime();
				PresenterHelper.getInstance().vibrate(shaketime);
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info("AppServ_Remote", "onCreate()");
		ClientApplication.getInstance().remoteService = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info("AppServ_Remote", LogMessages.newBuilderFrom("onStartCommand() intent=").append(intent != null).toString());
		if (intent != null) {
			synchronized (this) {
				AppLog.info("AppServ_Remote", "init() enter.");
				if (inited) {
					AppLog.debug("AppServ_Remote", "init() return by: inited=true");
				} else {
					inited = true;
					
			    	ClientApplication.getInstance().remoteService = this;
					AppLog.info("AppServ_Remote", "init() exit.");
				}
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("AppServ_Remote", "onDestroy");
		synchronized (this) {
			hasClock = false;
			if (clockThread != null) {
				clockThread.interrupt();
			}
			timeoutHandler.removeMessages(4096);
		}
	}

	public synchronized void startClockTimer(){
		hasClock = true;
		if(clockThread == null || clockThread.isAlive() == false){
			clockThread = new ClockTimerThread();
			clockThread.start();
		}
	}
	
	/**
	 * Does not interrupt the thread, which may sleep up to 30 s before it sees the flag; also
	 * broadcasts empty message 10 through HandlerBroadcaster.
	 */
	public void stopClockTimer(){
		hasClock = false;
		HandlerBroadcaster.getInstance().broadcastEmpty(10);
	}
	
	/**
	 * Checked at the top of each loop: with hasClock off, it drops the reference if this thread is
	 * still the tracked one, so startClockTimer can start a fresh one.
	 */
	private synchronized boolean keepClockRunning(Thread thread) {
		if (!hasClock && clockThread == thread) {
			clockThread = null;
		}
		return hasClock;
	}
	
	private class ClockTimerThread extends Thread{

		@Override
		public void run() {
			long currentMillis;
			long transTime;
			
			Log.d("ClockTimerThread", " start running ! ");
			
			while(keepClockRunning(this)){
				currentMillis = System.currentTimeMillis();
				
				// Sleep shrinks as the end nears: more than 300000 ms left sleeps 30 s, more than
				// 60000 sleeps 10 s, and otherwise 5 s while positive; 400000 ms left takes four
				// 30 s sleeps.
				transTime = TimerState.endTime - currentMillis;
				Log.d("ClockTimerThread", LogMessages.concatStringLongString("currentTimeMillis = ", currentMillis, ", spanTime = ").append(transTime).toString());
				try {
					if(transTime > 300000){
						Thread.sleep(30000);
						continue;
					}
					if(transTime > 60000){
						Thread.sleep(10000);
						continue;
					}
					if(transTime > 0 && transTime <= 60000){
						Thread.sleep(5000);
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				Log.d("AppServ_Remote", LogMessages.newBuilderFrom("ClockTimerThread to show toast!! RemoteService.hasClock = ").append(hasClock).toString());
				synchronized (RemoteService.this) {
					// Rechecked under the lock so a stop or a later endTime skips the timeout; the
					// flag is cleared before sending, so the next loop check ends the thread.
					if (!hasClock || TimerState.endTime > System.currentTimeMillis()) {
						continue;
					}
					hasClock = false;
					
					timeoutHandler.removeMessages(4096);
					timeoutHandler.sendEmptyMessage(4096);
				}
			}
		}
	}
}
