/*
 * A lazily created singleton facade over DlnaPlayerManager. init(Context) loads the native library
 * once, and every other method forwards to a static DlnaPlayerManager call. Because those calls
 * reach native methods, init must run before any of them, or the JVM throws UnsatisfiedLinkError.
 */
package com.torsavel.dlna;

import android.content.Context;

public class DlnaPlayerHelper
{
    private static final String TAG = "DlnaPlayerHelper";
    
    /**
     * Read and written only inside the synchronized block of loadLibrariesOnce.
     */
    private boolean mIsLibLoaded = false;
    
    private DlnaPlayerHelper()
    {
        
    }
    
    public static DlnaPlayerHelper getInstance()
    {
        return SingletonHolder.instance;
    }
    
    /**
     * Locking makes concurrent init calls load the library once; the flag is set after
     * loadLibrary, so if loading throws, the next call retries.
     */
    private void loadLibrariesOnce()
    {
        synchronized (this)
        {
            if (!mIsLibLoaded)
            {
                System.loadLibrary("dlnaplayer");
                
                mIsLibLoaded = true;
            }
        }
    }
    
    public void init(Context context)
    {
        loadLibrariesOnce();
    }
    
    public int initPlayer(DlnaPlayer.InitParameter params)
    {
        return DlnaPlayerManager.init(params);
    }
    
    /**
     * Only clears the Java table: listeners get no onStop.
     */
    public void kickOutAllPlayer()
    {
        DlnaPlayerManager.kickOutAllPlayer();
    }
    
    public void kickOutPlayer(String playerPlayId)
    {
        DlnaPlayerManager.kickOutPlayer(playerPlayId);
    }
    
    public void restartPlayer()
    {
        DlnaPlayerManager.restart();
    }
    
    public void setDeviceName(String deviceName)
    {
        DlnaPlayerManager.setDeviceName(deviceName);
    }
    
    public void setSessionListener(DlnaPlayer.SessionListener sessionListener)
    {
        DlnaPlayerManager.setSessionListener(sessionListener);
    }
    
    public void unInitPlayer()
    {
        DlnaPlayerManager.unInit();
    }
    
    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe without explicit locking.
     */
    private static class SingletonHolder
    {
        static DlnaPlayerHelper instance = new DlnaPlayerHelper();
    }
}
