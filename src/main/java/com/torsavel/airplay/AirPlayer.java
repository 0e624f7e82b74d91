/*
 * Defines the handle and callback contracts for one native playback session. AirPlayerManager
 * creates each AirPlayer under a native player id and keeps it in its map. It sends that player's
 * callbacks to the PlayerListener attached with setListener. SessionListener gets the events that
 * are not tied to a single player.
 */
package com.torsavel.airplay;

public class AirPlayer {
	/**
	 * The caller fills this and hands it to AirPlayerManager.init as a plain Object, together with
	 * the context. AirPlayHelper logs macType after init returns.
	 */
	public static class  InitParameter
	{
	    public int    flag;
	    public int    macType;
	    public String macAddr;
	    public int    whitelistFlag;
	    public String activeCode;
	    public String deviceName;
	    public String password;
	}
	
	/**
	 * The matching AirPlayerManager callback passes each int result back to its own caller. The
	 * exceptions are onAudioData, onMirrorVideoData and onMirrorAudioData: the manager drops their
	 * results and returns 0.
	 */
	public static interface PlayerListener {
		int onStartVideoPlayback(AirPlayer player, String path, String start_position);
        void onRefreshTrackInfo(AirPlayer player, String artist, String album, String title);
        void onPauseVideo(AirPlayer player);
        void onResumeVideo(AirPlayer player);
        void onSeekVideo(AirPlayer player, long seek_pos);
        void onStopVideo(AirPlayer player);
        void onSetVolume(AirPlayer player, int volume);
        int onGetVideoDurationMSec(AirPlayer player);
        int onGetVideoPositionMSec(AirPlayer player);
        int onGetVideoPlayerStatus(AirPlayer player);
        
	    int onStartAudioPlayer(AirPlayer player, String capture_addr, String rtcp_port, String rtcp_remote_port);	
		int onAudioData(AirPlayer player, byte[] data, int length, long timestamp);
		void onNotifyAudioCodecInfo(AirPlayer player,
			 int compression_type, int audio_samplerate, int audio_channels);
        void onStopAudioPlayer(AirPlayer player);
        
        void onRefreshCoverArtFromBuffer(AirPlayer player, byte[] data, int length);
		
		int onStartMirrorPlayer(AirPlayer player, String capture_addr, String rtcp_port, String rtcp_remote_port);
		int onMirrorVideoData(AirPlayer player, byte[] data, int length, long timestamp);		
        int onMirrorAudioData(AirPlayer player, byte[] data, int length, long timestamp);
        void onNotifyMirrorAudioCodecInfo(AirPlayer player,
		 int compression_type, int audio_samplerate, int audio_channels);
		void onRotate(AirPlayer player, int rotate);
		void onStopMirrorPlayer(AirPlayer player);
	}
	
	/**
	 * onPlayerCreated fires before the first start callback for a new id. Calling setListener
	 * inside it therefore lets that same start callback reach the listener.
	 */
	public static interface SessionListener  {
        void onDeviceConnect(String deviceName, String deviceFeatures, String deviceAdApnissuer, String remoteName, String remoteModel, String remoteAddr);
        String onGetPinCode(String hostName);
        void onVerifyPinSuccess(String remoteAddr);
        void onProbePlayerAbility(String remoteAddr, int[] inputs);
        
        void onPlayerCreated(AirPlayer player);
	}
	
	protected int playerId;
	protected String name;
	protected AirPlayer(int playerId, String name) {
		this.playerId = playerId;
		this.name = name;
	}
	
	protected PlayerListener listener;	
	public int getPlayerId() {
		return playerId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Removes this player from the manager's map, then calls native kickOut with its id. After
	 * that, only a start callback for the id creates a new player, and other callbacks for it are
	 * dropped.
	 */
	public void stop() {
		AirPlayerManager.stopAirPlayer(this);
	}
}
