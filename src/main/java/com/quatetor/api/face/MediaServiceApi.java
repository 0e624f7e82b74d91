/*
 * Declares the media playback engine of a task service on top of BaseTaskApi, covering Airplay and
 * Miracast setup and teardown, mirror data intake, audio volume and mic playback, and video
 * decoder queries. It also defines two nested enums: CallbackMsg labels callback messages by
 * position, and ParamType lists stream properties.
 */
package com.quatetor.api.face;

import android.view.MotionEvent;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.common.bean.AudioBean;

public interface MediaServiceApi extends BaseTaskApi {
    void modifyMirrorAudioParam(String senderIp, int sampleRate, int channelCount, int bitsPerSample, int codecType);
/**
 * An enum nested in an interface is implicitly public and static, and its 21 constants have
 * ordinals 0 through 20 in the order listed.
 */
public enum CallbackMsg {
        emMsgMirrorPlayerStarted,
        emMsgMirrorAudioCodecInfoNotified,
        emMsgMirrorVideoRotated,
        emMsgMirrorPlayerStopped,
        emMsgVolumeControlled,
        emMsgTrackInfoRefreshed,
        emMsgVideoPlaybackStarted,
        emMsgVideoPlaybackStopped,
        emMsgVideoPlaybackPaused,
        emMsgVideoPlaybackResumed,
        emMsgVideoPlaybackSeeked,
        emMsgVideoPlaybackPositionGot,
        emMsgVideoPlaybackDurationGot,
        emMsgVideoPlaybackStateGot,
        emMsgPlayAbilityProbed,
        emMsgAudioPlayerStarted,
        emMsgAudioCodecInfoNotified,
        emMsgAudioPlayerStopped,
        emMsgVideoSizeChanged,
        emMsgReadAVDataTimeout,
        emMsgUrlDataEnded;

        /**
         * Looks up the constant by its ordinal and adds the number in brackets. For example,
         * name(3) picks the fourth constant and gives "emMsgMirrorPlayerStopped(3)". A negative
         * type or one of 21 or more throws ArrayIndexOutOfBoundsException, and reordering the
         * constants changes what every number maps to.
         */
        public static String name(int type) {
            return values()[type].name() + "(" + type + ")";
        }
    }

    /**
     * Its ordinals run from IP at 0 to VIDEO_HEIGHT at 5, so any stored or transmitted ordinal
     * depends on this order.
     */
    public enum ParamType {
        IP,
        VIDEO_DECODER_TYPE,
        VIDEO_DECODER_MODE,
        VIDEO_RENDER_MODE,
        VIDEO_WIDTH,
        VIDEO_HEIGHT;
    }

    int initAirplay(String[] info);

    void setAirplayLogLevel(int level);

    int reinitAirplay();

    void uninitMiracast();

    void onOtmMirrorData(String senderIp, byte[] info, int dataType, int mode, long secBytes);

    void renameAirplay(String senderIp);

    int initMiracast(String senderIp, boolean isTouch);

    void uninitAirplay();

    void renameMiracast(String senderIp);

    boolean isMiracastInited();

    void clearAirPlayWhiteList();

    boolean isAirPlayInited();

    void setAudioVolume(String name, int vol);

    void addAirPlayWhiteList(String name);

    int activateAirplay(String[] strings, StringBuffer stringBuffer);

    int setAirplayPassword(String gutsIp, int messageType);

    void setSoundOnByIp(String senderIp, boolean isSound);

    void switchRenderStateByIp(String senderIp);

    void kickOutAirplay(int num);

    int startPlayEngine(int value, String[] key, int bColorDepth);

    void setOnTouchByMiracast(String senderIp, MotionEvent event, int willAde, int bApp);

    int micAudioPlayerOpen(boolean open, int type);

    int playMicAudioData(AudioBean audioBean);

    void setSpeakerPreferredDevice();

    int getVideoDecoderMode(String senderIp);

    int getMiracastTouchType(String android);

    void stopPlayEngine(int value);

    /**
     * Being void, this call returns the width and height only by writing into the caller's wh
     * array.
     */
    void getVideoDecodeWidthAndHeight(String senderIp, int[] wh);


}
