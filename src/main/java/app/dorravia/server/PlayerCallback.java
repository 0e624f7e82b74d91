/*
 * Receives a player's start and stop notices and each video or audio frame as a buffer, its length
 * and a timestamp.
 */
package app.dorravia.server;

public interface PlayerCallback {
        /**
         * 播放器开始通知
         */
        int onStart(ExtPlayer player);

        /**
         * 接收视频流
         */
        int onVideoFrame(ExtPlayer player, byte[] buff , int len, long timeStamp);

        /**
         * 接收音频流
         */
        int onAudioFrame(ExtPlayer player, byte[] buff , int len, long timeStamp);

        /**
         * 播放器停止通知
         */
        void onStop(ExtPlayer player);

    }
