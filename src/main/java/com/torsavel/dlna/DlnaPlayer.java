/*
 * A per-session player handle identified by a play id, whose EventListener receives control
 * commands (set URL, play, pause, seek, volume, mute, status and info queries, stop).
 * DlnaPlayerManager creates the handles and dispatches to them. SessionListener reports new
 * sessions and answers IP filtering, and InitParameter carries start-up settings. The state
 * constants and the type constants reuse small integers, so 2 means PAUSE or TYPE_AUDIO depending
 * on context.
 */
package com.torsavel.dlna;

public class DlnaPlayer
{
    public static final int PAUSE = 2;
    public static final int PLAYING = 1;
    public static final int STOPPED = 0;
    
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_VIDEO = 1;
    
    /**
     * Protected so DlnaPlayerManager reads it directly; while null, every event for this player is
     * dropped.
     */
    protected EventListener onEventListener;
    protected String playId;
    
    /**
     * Only code in this package can construct one; DlnaPlayerManager.onSetPlayURL does so, once
     * per new play id.
     */
    protected DlnaPlayer(String playId)
    {
        this.playId = playId;
    }
    
    public EventListener getOnEventListener()
    {
        return onEventListener;
    }
    
    public String getPlayId()
    {
        return playId;
    }
    
    public void setOnEventListener(EventListener onEventListener)
    {
        this.onEventListener = onEventListener;
    }
    
    /**
     * Empty here: it neither removes the player from the manager's table nor calls onStop.
     */
    public void stop()
    {
    }
    
    public static abstract interface EventListener
    {
        public abstract void onGetPlayInfo(DlnaPlayer dlnaPlayer, int[] playInfo);
        
        public abstract void onGetStatus(DlnaPlayer dlnaPlayer, int[] status);
        
        public abstract int onGetVolume(DlnaPlayer dlnaPlayer);
        
        public abstract void onPause(DlnaPlayer dlnaPlayer);
        
        public abstract void onPlay(DlnaPlayer dlnaPlayer);
        
        public abstract void onSeek(DlnaPlayer dlnaPlayer, int time);
        
        public abstract void onSetMute(DlnaPlayer dlnaPlayer, int mute);
        
        public abstract void onSetPlayURL(
            DlnaPlayer dlnaPlayer,
            String mediaUri,
            String extra,
            int type,
            String metaData);
            
        public abstract void onSetVolume(DlnaPlayer dlnaPlayer,
            int volumePercent);
            
        public abstract void onStop(DlnaPlayer dlnaPlayer);
    }
    
    /**
     * onCreate runs before the first onSetPlayURL event is checked for a listener, so attaching an
     * EventListener inside onCreate lets that first URL arrive.
     */
    public static abstract interface SessionListener
    {
        public abstract void onCreate(DlnaPlayer dlnaPlayer);
        
        public abstract int onFilter(String ip);
    }
    
    /**
     * Handed to DlnaPlayerManager.init as a plain Object.
     */
    public static class InitParameter
    {
        public String deviceName;
        
        public int port;
        
        public int mode;
        
        public String uuid;
    }
    
}
