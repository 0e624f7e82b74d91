package com.quatetor.api.common;

public class CallbackApi {

    /**
     * Receives each chunk of video data while the recorder started through
     * ScreenRecordRequstListener.start is running.
     */
    public interface FrameCallback {
        int onFrame(byte[] bytes, int length, int width, long timestamp);
    }

    public interface ScreenRecordRequstListener {
        /**
         * stop the screen recorder.
         */
        void stop();

        /**
         * start screen recorder.
         * @param callback the callback interface called while video data is coming.
         * @return start code.
         */
        int start(FrameCallback callback);
    }

    public interface RemoteMotionListener {
        public void motionLocation(int action, int duration, int[] location);

    }

    public interface RecordPermissionListener {
        void onResult(int resultCode);
    }
}
