/*
 * Runs an action at most once per interval. The first call runs it at once on the calling thread
 * and sets a flag, and later calls are dropped while the flag is set. A runnable posted to the
 * main looper clears the flag after throttleInterval milliseconds, which defaults to 1000.
 */
package com.quatetor.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThrottleUtils {

	private long throttleInterval;
	private boolean throttled;
  	private Handler mainHandler; 

  	public ThrottleUtils() {
  		this(1000);
	}
  	
  	public ThrottleUtils(long iterval) {
  		throttleInterval = iterval;
  		mainHandler = new Handler(Looper.getMainLooper());
  		throttled = false;
	}

  	public void setThrottleInterval(long iterval) {
  		throttleInterval = iterval;
	}
  	
  	public void throttle(Runnable action){
  		if(!throttled) {
  			throttled = true;
  			action.run();
  			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					throttled = false;
				}
  			} , throttleInterval);
  		}
  	}
  	
}
