/*
 * Gives the app one shared object that loads the native libraries, keeps the application context
 * and passes setup and configuration calls on to the static AirPlayerManager bindings.
 */
package com.torsavel.airplay;

import android.content.Context;
import app.text.LogMessages;

public class AirPlayHelper {
	/**
	 * The holder class is initialized only on the first getInstance call, so the singleton is
	 * built lazily and the JVM makes that initialization thread-safe.
	 */
	private static class InstanceHolder {
        static AirPlayHelper instance = new AirPlayHelper();
	}
	public static AirPlayHelper getInstance() {
		return InstanceHolder.instance;
	}
	
	private boolean libsLoaded = false;
	private Context context;
	AirPlayHelper() {
	}
	
	/**
	 * Must run before initAirplay3, which passes the stored context to native init. The lock and
	 * flag mean repeated or concurrent calls load each library only once.
	 */
	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		
		synchronized (this) {
			if (!libsLoaded) {
	            System.loadLibrary("explay");
	            System.loadLibrary("mlicense");
	            libsLoaded = true;
			}
		}
	}
	
	public void release() {
		AirPlayerManager.unInit();
	}
	
	public int initAirplay3(AirPlayer.InitParameter initpara) {
		int result = AirPlayerManager.init(initpara, context);
		
		LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("initAirplay() initpara.macType="),
		                       initpara.macType, "AirplayHelper");
		
		return result;
	}
	
	public void setPassword(String password) {
		AirPlayerManager.setPassword(password);
	}
	
	public void setRepublish() {
		AirPlayerManager.setRepublish();
	}
	
	public void addToWhiteList(String addr) {
		AirPlayerManager.whiteListAdd(addr);
	}
	
    public void setDeviceName(String name) {
		AirPlayerManager.setDeviceName(name);
	}
    
    public void setSessionListener(AirPlayer.SessionListener sessionListener) {
    	AirPlayerManager.setSessionListener(sessionListener);
    }
    
    public void clearWhiteList() {
		AirPlayerManager.whiteListClear();
	}
}
