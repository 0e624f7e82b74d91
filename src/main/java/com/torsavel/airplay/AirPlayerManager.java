/*
 * Bridges the native engine to Java in both directions. Static native methods carry commands down,
 * and static callbacks that receive a player id carry events up. Session callbacks go to one
 * shared SessionListener. Player callbacks look up an AirPlayer in a shared map keyed by id: the
 * start callbacks create and announce it, and the stop callbacks or stop() remove it. Every map
 * access is synchronized on the map, and listener calls run after the lock is released. When no
 * listener or player matches, a callback does nothing, and most callbacks that return a value give
 * 0 or an empty string.
 */
package com.torsavel.airplay;

import java.util.HashMap;
import java.util.Map;

class AirPlayerManager {
	/**
	 * Replaced by each setSessionListener call; null means session events are ignored and
	 * onGetPinCode returns an empty string.
	 */
	private static AirPlayer.SessionListener sessionListener;
	/**
	 * Holds at most one AirPlayer per id. It is guarded by synchronizing on the map itself,
	 * because callbacks and stopAirPlayer can touch it from different threads.
	 */
	private static Map<Integer, AirPlayer> players = new HashMap<Integer, AirPlayer>();

	public static void setSessionListener(AirPlayer.SessionListener sessionListener) {
	    AirPlayerManager.sessionListener = sessionListener;
	}
	
    /**
     * A null player is ignored. Otherwise the entry is removed before kickOut, so callbacks that
     * arrive during or after kickOut no longer find this player.
     */
    public static void stopAirPlayer(AirPlayer player) {
    	if (player == null) {
    		return;
    	}
    	
    	synchronized(players) {
    		players.remove(player.playerId);
    	}
    	kickOut(player.playerId);
    }
	
	//////////////////////////////////////////////////////////////////////////////////////
    //
    //  Native functions
    //
    //////////////////////////////////////////////////////////////////////////////////////
    public static native int  init(Object initpara, Object context);
	/**
	 * Reached through AirPlayHelper.release. It does not clear the players map or the session
	 * listener.
	 */
	public static native void unInit();
    public static native void setDeviceName(String name);
	public static native void setPassword(String password);
	public static native void setRepublish();
	public static native void kickOut(int nPlayerId);
	public static native void whiteListAdd(String addr);
	public static native void whiteListClear();


    //////////////////////////////////////////////////////////////////////////////////////
    //
    //  JNI callbacks
    //
    //////////////////////////////////////////////////////////////////////////////////////	
	public static void onDeviceConnect(String deviceName, String deviceFeatures, String deviceAdApnissuer,
			String remoteName, String remoteModel, String remoteAddr) {
		
		if (sessionListener != null)
		{
		    sessionListener.onDeviceConnect(deviceName, deviceFeatures, deviceAdApnissuer, remoteName,
		    		                         remoteModel, remoteAddr);
		}
	}
	
	
    /**
     * With no session listener, an empty string goes back to the native caller instead of null.
     */
    public static String onGetPinCode(String hostName) {
    	if (sessionListener != null)
    	{
    	    return sessionListener.onGetPinCode(hostName);
    	}

        return "";
    }
    
    
    public static void onVerifyPinSuccess(String remoteAddr) {
    	if (sessionListener != null)
    	{
    	    sessionListener.onVerifyPinSuccess(remoteAddr);
    	}
    }
    
    
    public static void onProbePlayerAbility(String remoteAddr, int[] inputs) {
    	if (sessionListener != null)
    	{
    	    sessionListener.onProbePlayerAbility(remoteAddr, inputs);
    	}
    }
    
	
	/**
	 * Get-or-create under one lock, so two racing start calls for the same id still make a single
	 * player. For example, with an empty map, id 5 and path "x" create AirPlayer(5, "x"), store it
	 * and set createFlag. Later calls for id 5 reuse that player, and the path only becomes the
	 * name on creation.
	 */
	public static int onStartVideoPlayback(int playerId, String path, String start_position) {
		boolean createFlag = false;
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
			if (player == null) {
				player = new AirPlayer(playerId, path);
				createFlag = true;
				players.put(playerId, player);
			}
		}
		// Runs outside the lock, and only for the call that created the entry, so onPlayerCreated
		// fires once per map entry. It fires again if the id is started after a stop.
		if (createFlag && sessionListener != null) {
			sessionListener.onPlayerCreated(player);
		}
		
		// Checked after onPlayerCreated, so a listener attached there already receives this call.
		// Otherwise the result is 0.
		if (player.listener != null) {
			return player.listener.onStartVideoPlayback(player, path, start_position);
		}
		
		return 0;
	}
	
	
    /**
     * This lookup-only pattern repeats in the callbacks below. An id that is not in the map, or a
     * player with no listener, makes the call a no-op and does not create a player.
     */
    public static void onRefreshTrackInfo(int playerId, String artist, String album, String title) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onRefreshTrackInfo(player, artist, album, title);
		}
    }
    
    
    public static void onPauseVideoPlayback(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onPauseVideo(player);
		}
   }
    
    
    public static void onResumeVideoPlayback(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onResumeVideo(player);
		}
   }
    
    
    public static void onSeekVideoBySec(int playerId, long seek_pos) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}		
		if (player != null && player.listener != null) {
			 player.listener.onSeekVideo(player, seek_pos);
		}
   }
    
    
    /**
     * Removes the entry so later callbacks for this id are dropped until a start callback creates
     * a new player. The listener still gets this last stop call.
     */
    public static void onStopVideoPlayback(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.remove(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onStopVideo(player);
		}
   }
    
    
    public static void onSetVolume(int playerId, int volume) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onSetVolume(player, volume);
		}
   }
    
    
    public static int onGetVideoDurationMSec(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		// 0 is returned when the player or listener is missing, so the native side cannot tell
		// that case from a real value of 0. The same holds for the position and status queries
		// below.
		int nRetVal = 0;
		if (player != null && player.listener != null) {
			nRetVal = player.listener.onGetVideoDurationMSec(player);
		}
		
        return nRetVal;
   }
    
    
    public static int onGetVideoPositionMSec(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		int nRetVal = 0;
		if (player != null && player.listener != null) {
			nRetVal = player.listener.onGetVideoPositionMSec(player);
		}
		
        return nRetVal;
   }
    
    
    public static int onGetVideoPlayerStatus(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		int nRetVal = 0;
		if (player != null && player.listener != null) {
			nRetVal =  player.listener.onGetVideoPlayerStatus(player);
		}
		
        return nRetVal;
   }
    
    
    /**
     * Same get-or-create flow as onStartVideoPlayback. The path becomes the player's name only
     * when this call creates it.
     */
    public static int onStartAudioPlayer(int playerId, String path, String capture_addr, String capture_port) {
		AirPlayer player = null;
		boolean createFlag = false;
		synchronized(players) {
			player = players.get(playerId);
			if (player == null) {
				player = new AirPlayer(playerId, path);
				createFlag = true;
				players.put(playerId, player);
			}
		}
		if (createFlag && sessionListener != null) {
			sessionListener.onPlayerCreated(player);
		}		
		if (player != null && player.listener != null) {
			return player.listener.onStartAudioPlayer(player, path, capture_addr, capture_port);
		}
		
		return 0;
   }

    
    /**
     * Removes the entry under the lock, so the player is gone whatever the listener does in
     * onStopAudioPlayer.
     */
    public static void onStopAudioPlayer(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.remove(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onStopAudioPlayer(player);
		}
    }
    
    
    /**
     * The third argument goes to the listener as the length parameter. The listener's int result
     * is discarded and 0 is always returned.
     */
    public static int onAudioData(int playerId, byte[] data, int offset, long nTimeStamp) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onAudioData(player, data, offset, nTimeStamp);
		}
		
		return 0;
    }
	
	
	/**
	 * Returns 1 for every id without looking at the map or any listener.
	 */
	public static int onGetAudioDataStatus(int playerId) {
		 return 1;
	}
	
	
	public static void onNotifyAudioCodecInfo(int playerId, int compression_type, 
			int audio_samplerate, int audio_channels) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onNotifyAudioCodecInfo(player, 
					                               compression_type, audio_samplerate, audio_channels);
		}
	}
	
	
	public static void onRefreshCoverArtFromBuffer(int playerId, byte[] data, int len) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onRefreshCoverArtFromBuffer(player, data, len);
		}
	}
    
	
	/**
	 * Same get-or-create flow as the other start callbacks. The listener's result becomes the
	 * return value, and 0 is returned when no listener is set.
	 */
	public static int onStartMirrorPlayer(int playerId, String path, String start_position, String rtcp_port) {
		boolean createFlag = false;
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
			if (player == null) {
				player = new AirPlayer(playerId, path);
				createFlag = true;
				players.put(playerId, player);
			}
		}
		if (createFlag && sessionListener != null) {
			sessionListener.onPlayerCreated(player);
		}
		
		if (player != null && player.listener != null) {
			return player.listener.onStartMirrorPlayer(player, path, start_position, rtcp_port);
		}
		
		return 0;
	}
	
	
	public static void onNotifyMirrorAudioCodecInfo(int playerId, int compression_type, 
			int audio_samplerate, int audio_channels) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onNotifyMirrorAudioCodecInfo(player, 
					                               compression_type, audio_samplerate, audio_channels);
		}
	}
	
	/**
	 * Like onAudioData, it hands the buffer to the listener and returns 0 whatever the listener
	 * returns.
	 */
	public static int onMirrorVideoData(int playerId, byte[] data, int offset, long nTimeStamp) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onMirrorVideoData(player, data, offset, nTimeStamp);
		}
		
		return 0;				
	}
	
    public static int onMirrorAudioData(int playerId, byte[] data, int offset, long nTimeStamp) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		
		if (player != null && player.listener != null) {
			player.listener.onMirrorAudioData(player, data, offset, nTimeStamp);
		}
		
		return 0;
    }
	
	/**
	 * The rotate value goes to onRotate unchanged; no range is checked here.
	 */
	public static void onRotateMirrorVideo(int playerId, int rotate) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.get(playerId);
		}
		if (player != null && player.listener != null) {
			player.listener.onRotate(player, rotate);
		}
    }
	
    /**
     * Like the other stop callbacks, it removes the id before notifying, so mirror data arriving
     * afterwards is dropped.
     */
    public static void onStopMirrorPlayer(int playerId) {
		AirPlayer player = null;
		synchronized(players) {
			player = players.remove(playerId);
		}		
		if (player != null && player.listener != null) {
			player.listener.onStopMirrorPlayer(player);
		}
    }
    
    
}
