package com.quatetor.dlna.impl;

import app.dorravia.playback.PlaybackCallback;

import com.quatetor.dlna.cling.DlnaManager;
import com.torsavel.dlna.DlnaPlayer;

/**
 * Player events of the version-1 DLNA stack, keyed by the player id (the sender's ip). Play and
 * stop requests go to the callback, everything else to the same local calls that the UPnP
 * services make through DlnaManager.
 */
public class DlnaEventImpl implements DlnaPlayer.EventListener {
    private final PlaybackCallback callback;

    public DlnaEventImpl(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSetPlayURL(DlnaPlayer dlnaPlayer, String mediaUri, String extra, int type, String metaData) {
        callback.startPlayback(dlnaPlayer.getPlayId(), type, mediaUri);
    }

    @Override
    public void onStop(DlnaPlayer dlnaPlayer) {
        callback.startPlayback(dlnaPlayer.getPlayId(), 0, "");
    }

    @Override
    public void onPlay(DlnaPlayer dlnaPlayer) {
        DlnaManager.getInstance().callServerApi("setUrlPlayState", dlnaPlayer.getPlayId(), 1);
    }

    @Override
    public void onPause(DlnaPlayer dlnaPlayer) {
        DlnaManager.getInstance().callServerApi("setUrlPlayState", dlnaPlayer.getPlayId(), 0);
    }

    @Override
    public void onSeek(DlnaPlayer dlnaPlayer, int time) {
        DlnaManager.getInstance().callServerApi("onUrlSeekTo", dlnaPlayer.getPlayId(), time);
        DlnaManager.getInstance().callServerApi("setUrlSeekTo", dlnaPlayer.getPlayId(), time);
    }

    @Override
    public void onSetVolume(DlnaPlayer dlnaPlayer, int volumePercent) {
        DlnaManager.getInstance().callServerApi("onUrlVolume", dlnaPlayer.getPlayId(), volumePercent);
        DlnaManager.getInstance().callServerApi("setUrlVolume", dlnaPlayer.getPlayId(), volumePercent);
    }

    @Override
    public void onSetMute(DlnaPlayer dlnaPlayer, int mute) {
        if (mute != 0) {
            onSetVolume(dlnaPlayer, 0);
        }
    }

    @Override
    public int onGetVolume(DlnaPlayer dlnaPlayer) {
        return (Integer) DlnaManager.getInstance().callServerApi("getUrlVolume", dlnaPlayer.getPlayId(), 100);
    }

    @Override
    public void onGetStatus(DlnaPlayer dlnaPlayer, int[] status) {
        status[0] = (Integer) DlnaManager.getInstance().callServerApi("getUrlPlayState", dlnaPlayer.getPlayId(), 2);
    }

    @Override
    public void onGetPlayInfo(DlnaPlayer dlnaPlayer, int[] playInfo) {
        playInfo[0] = (Integer) DlnaManager.getInstance().callServerApi("getUrlPosition", dlnaPlayer.getPlayId(), 0);
        playInfo[1] = (Integer) DlnaManager.getInstance().callServerApi("getUrlDuration", dlnaPlayer.getPlayId(), 0);
    }
}
