/*
 * Starts and stops audio and video encoding on one shared media manager and relays each frame read
 * back from a channel reader to a caller's callback. A start call starts the encoder, builds a
 * reader with matching arguments, registers a listener that copies frame fields into
 * AudioFrameData or VideoFrameData, and then connects. A stop call stops the encoder, then
 * disconnects, releases and clears the reader. The reader fields are non-null only between start
 * and stop, so release() uses them to decide which streams still need stopping before it releases
 * the media manager.
 */
package lamy.support.media;

import android.content.ContentResolver;
import android.lamy.datasetting.LamyDataSettings;
import android.lamy.datasetting.bean.EncodeCfg;
import android.lamy.dvrchannel.DvrChannelFrame;
import android.lamy.dvrchannel.DvrChannelReader;
import android.lamy.media.LamyMediaManager;
import android.lamy.utils.LamyLog;

public class MediaEncodeManager {

    private final static String TAG = "MediaEncodeManager";

    /**
     * Shared by both streams and by release(); audio uses the argument pair 10 and 1, video uses 0
     * and 2, in both startEncoder and stopEncoder.
     */
    private final LamyMediaManager mLamyMediaManager = new LamyMediaManager();

    /**
     * Non-null from startAudioEncode until stopAudioEncode clears it, which is what release()
     * checks.
     */
    private DvrChannelReader mAudioChannelReader;

    private DvrChannelReader mVideoChannelReader;

    public MediaEncodeManager() {
    }

    public void configVideoSize(ContentResolver resolver, int height, int width, int fps, int bitRate) {
        // If the stored configuration cannot be read, nothing is written and only an error is
        // logged; otherwise resolution, frame rate and bit rate are all set on one object before a
        // single write-back.
        EncodeCfg encodeConfig = LamyDataSettings.Sonia.getEncodeConfig(resolver);
        if (encodeConfig != null) {
            encodeConfig.setVideoEncodeResulotion(false, 0, height, width);
            encodeConfig.setVideoEncodeFPS(false, 0, fps);
            encodeConfig.setVideoEncodeBitRate(false, 0, bitRate);
            LamyDataSettings.Sonia.setEncodeConfig(resolver, encodeConfig);
        } else {
            LamyLog.e(TAG, "configVideoSize failed");
        }
    }

    /**
     * Stops only the streams whose reader is still held, so calling this after the stop methods
     * does not stop the encoders a second time; the media manager is released last.
     */
    public void release() {
        if (mAudioChannelReader != null) {
            stopAudioEncode();
        }

        if (mVideoChannelReader != null) {
            stopVideoEncode();
        }

        mLamyMediaManager.release();
    }

    public void startAudioEncode(final AudioFrameDataCallBack cb) {
        /*启动音频编码*/
        mLamyMediaManager.startEncoder(10, 1);
        /*设置dvr通道的读取参数*/
        mAudioChannelReader = new DvrChannelReader(10, 2);
        /*是否启用dahua帧格式*/
        mAudioChannelReader.enableDahuaFrame(false);
        /*注册数据回调接口*/
        mAudioChannelReader.setOnFrameCbListener(new DvrChannelReader.OnFrameCbListener() {
            @Override
            public void onFrame(DvrChannelFrame frame) {
                // A null frame or a null callback drops the frame without notice.
                if (frame != null && cb != null) {
                    AudioFrameData aFrameData = new AudioFrameData();
                    aFrameData.mAudioCodec = frame.mAudioCodec;
                    aFrameData.mChannels = frame.mChannels;
                    aFrameData.mTimeStamp = frame.mTimeStamp;
                    aFrameData.mSampleFreq = frame.mSampleFreq;
                    // Array assignment shares the reader's byte buffer with the callback rather
                    // than copying it.
                    aFrameData.mData = frame.mData;
                    cb.onFrameData(aFrameData);
                }
            }
        });
        /*连接*/
        mAudioChannelReader.connect();
    }

    public void startVideoEncode(final VideoFrameDataCallBack cb) {
        /*启动视频编码*/
        mLamyMediaManager.startEncoder(0, 2);
        /*设置dvr通道的读取参数*/
        mVideoChannelReader = new DvrChannelReader(0, 2);
        /*注册数据回调接口*/
        mVideoChannelReader.setOnFrameCbListener(new DvrChannelReader.OnFrameCbListener() {
            @Override
            public void onFrame(DvrChannelFrame frame) {
                if (frame != null && cb != null) {
                    VideoFrameData vFrameData = new VideoFrameData();
                    vFrameData.mFrameType = frame.mFrameType;
                    vFrameData.mTimeStamp = frame.mTimeStamp;
                    vFrameData.mFrameRate = frame.mFrameRate;
                    vFrameData.mVideoCodec = frame.mVideoCodec;
                    vFrameData.mVideoWidth = frame.mVideoWidth;
                    vFrameData.mVideoHeight = frame.mVideoHeight;
                    vFrameData.mData = frame.mData;
                    cb.onFrameData(vFrameData);
                }

            }
        });
        /*连接*/
        mVideoChannelReader.connect();
    }

    /**
     * Uses the same 10 and 1 as startAudioEncode; the encoder stop is issued even when no reader
     * is held, while the reader teardown runs once because the field is cleared afterwards.
     */
    public void stopAudioEncode() {
        /*停止音频编码*/
        mLamyMediaManager.stopEncoder(10, 1);
        if (mAudioChannelReader != null) {
            /*停止回调*/
            mAudioChannelReader.disConnect();
            mAudioChannelReader.release();
            mAudioChannelReader = null;
        }
    }

    public void stopVideoEncode() {
        /*停止视频编码*/
        mLamyMediaManager.stopEncoder(0, 2);
        if (mVideoChannelReader != null) {
            /*停止回调*/
            mVideoChannelReader.disConnect();
            mVideoChannelReader.release();
            mVideoChannelReader = null;
        }
    }

    public interface VideoFrameDataCallBack {
        void onFrameData(VideoFrameData aFrameData);
    }

    public interface AudioFrameDataCallBack {
        void onFrameData(AudioFrameData aFrameData);
    }

}
