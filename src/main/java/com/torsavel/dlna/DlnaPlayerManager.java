/*
 * Static dispatcher that maps play id strings to DlnaPlayer objects and forwards incoming commands
 * to each player's EventListener. Every on* method looks the player up in playerTable while
 * holding the map's monitor, then calls the listener after releasing it. Only onSetPlayURL adds
 * entries; onStop and the kick-out methods remove them. The session listener is a static field set
 * without locking. The native declarations at the end form the control side reached through
 * DlnaPlayerHelper.
 */
package com.torsavel.dlna;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DlnaPlayerManager
{
    private static final String TAG = "DlnaPlayerManager";
    
    /**
     * Readers copy this into a local before testing it, so a concurrent change to null between the
     * check and the call cannot cause a NullPointerException.
     */
    private static DlnaPlayer.SessionListener onSessionListener = null;
    
    /**
     * Every access synchronizes on the map itself; listener callbacks run outside the lock, so a
     * slow listener does not stall lookups on other threads.
     */
    private static Map<String, DlnaPlayer> playerTable =
        new HashMap<String, DlnaPlayer>();
    
    /**
     * No onStop is delivered; a later onSetPlayURL for a cleared id builds a fresh DlnaPlayer and
     * fires onCreate again.
     */
    public static void kickOutAllPlayer()
    {
        synchronized (playerTable)
        {
            playerTable.clear();
        }
    }
    
    /**
     * An id that is absent is a no-op; the player is dropped without notifying its listener.
     */
    public static void kickOutPlayer(String playerPlayId)
    {
        synchronized (playerTable)
        {
            playerTable.remove(playerPlayId);
        }
    }
    
    public static void setSessionListener(
        DlnaPlayer.SessionListener sessionListener)
    {
        onSessionListener = sessionListener;
    }
    
    /**
     * Yields 0 when no session listener is set; otherwise the listener's value is returned
     * unchanged.
     */
    public static int onFilter(String ip)
    {
        int result = 0;
        DlnaPlayer.SessionListener sessionListener = onSessionListener;
        if (sessionListener != null)
        {
            result = sessionListener.onFilter(ip);
        }
        return result;
    }
    
    /**
     * The same array object reaches the listener, so anything it writes into playInfo is visible
     * to whoever passed it in; unknown ids leave the array untouched.
     */
    public static void onGetPlayInfo(String playId, int[] playInfo)
    {
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playId);
        }
        if (dlnaPlayer != null
            && dlnaPlayer.onEventListener != null)
        {
            dlnaPlayer.onEventListener.onGetPlayInfo(dlnaPlayer,
                playInfo);
        }
    }
    
    /**
     * Same lookup-then-dispatch pattern as onGetPlayInfo; ret is shared with the listener by
     * reference.
     */
    public static void onGetStatus(String playId, int[] ret)
    {
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playId);
        }
        if (dlnaPlayer != null
            && dlnaPlayer.onEventListener != null)
        {
            dlnaPlayer.onEventListener.onGetStatus(dlnaPlayer,
                ret);
        }
    }
    
    /**
     * Falls back to 100 when the id is unknown or has no listener; for example, an id already
     * removed by onStop reports 100.
     */
    public static int onGetVolume(String playId)
    {
        int res = 100;
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playId);
        }
        if (dlnaPlayer != null
            && dlnaPlayer.onEventListener != null)
        {
            res = dlnaPlayer.onEventListener.onGetVolume(
                dlnaPlayer);
        }
        return res;
    }
    
    public static void onPause(String playerId)
    {
        Log.d(TAG, "onPause playerId=" + playerId);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onPause(dlnaPlayer);
            }
        }
    }
    
    public static void onPlay(String playerId)
    {
        Log.d(TAG, "onPlay playerId=" + playerId);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onPlay(dlnaPlayer);
            }
        }
    }
    
    public static void onSeek(String playerId, int nSeek)
    {
        Log.d(TAG, "onSeek" + " playerId=" + playerId
            + ", nSeek=" + nSeek);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onSeek(dlnaPlayer, nSeek);
            }
        }
    }
    
    public static void onSetMute(String playerId, int bMute)
    {
        Log.d(TAG, "onSetMute playerId=" + playerId);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onSetMute(dlnaPlayer, bMute);
            }
        }
    }
    
    /**
     * Example: the first call for id "A" finds nothing, stores new DlnaPlayer("A"), calls
     * onCreate, then passes the URL to the listener if one is now attached. A second call for "A"
     * finds the stored player and skips onCreate.
     */
    public static void onSetPlayURL(
        String playerId,
        String strURL,
        String strExtra,
        int nPlayType,
        String currentURIMetaData)
    {
        Log.d(TAG,
            "onSetPlayURL" + " playerId=" + playerId
                + ", strURL = " + strURL + ", nPlayType="
                + nPlayType + ", currentURIMetaData="
                + currentURIMetaData);
        
        boolean bFirstPlay = false;
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
            // Lookup and insert share one locked block, so two concurrent first calls for the same
            // id create only one player.
            if (dlnaPlayer == null)
            {
                bFirstPlay = true;
                dlnaPlayer = new DlnaPlayer(playerId);
                playerTable.put(playerId, dlnaPlayer);
            }
        }
        // onCreate runs outside the lock, so a session listener may call back into this class
        // without holding up other threads.
        if (bFirstPlay)
        {
            DlnaPlayer.SessionListener sessionListener = onSessionListener;
            if (sessionListener != null)
            {
                sessionListener.onCreate(dlnaPlayer);
            }
        }
        // dlnaPlayer is non-null here on both paths, so only the listener needs checking.
        if (dlnaPlayer.onEventListener != null)
        {
            dlnaPlayer.onEventListener.onSetPlayURL(
                dlnaPlayer,
                strURL,
                strExtra,
                nPlayType,
                currentURIMetaData);
        }
    }
    
    
    public static void onSetVolume(String playerId, int volumePercent)
    {
        Log.d(TAG, "onSetVolume" + " playerId=" + playerId
            + ", volumePercent = " + volumePercent);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.get(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onSetVolume(dlnaPlayer,
                    volumePercent);
            }
        }
    }
    
    /**
     * The entry is removed before the listener runs, so events arriving afterwards for this id are
     * dropped until onSetPlayURL creates it again.
     */
    public static void onStop(String playerId)
    {
        Log.d(TAG, "onStop playerId=" + playerId);
        DlnaPlayer dlnaPlayer;
        synchronized (playerTable)
        {
            dlnaPlayer = playerTable.remove(playerId);
        }
        if (dlnaPlayer != null)
        {
            if (dlnaPlayer.onEventListener != null)
            {
                dlnaPlayer.onEventListener.onStop(dlnaPlayer);
            }
        }
    }
    
    /**
     * Native entry points; they need their library loaded first, otherwise the JVM throws
     * UnsatisfiedLinkError.
     */
    public native static int init(Object initParameter);
    
    public native static void kickOut(String playerId);
    
    public native static void unInit();
    
    public static native void setDeviceName(String deviceName);
    
    public static native void filterNIC(String ip);
    
    public static native void restart();
}
