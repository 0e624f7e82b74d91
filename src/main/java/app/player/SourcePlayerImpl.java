/*
 * Implements ISourcePlayer as a thin front for the controller singleton. connect, disconnect,
 * startPlay and stopPlay forward to it and each returns 0, while the controller writes the play
 * state back through setPlaying. Callers set the device name and video size as plain fields.
 */
package app.player;

import com.quatetor.api.common.ISourcePlayer;

import java.util.concurrent.atomic.AtomicInteger;

public class SourcePlayerImpl implements ISourcePlayer {


    // 1 = playing, 0 = stopped
    private final AtomicInteger playState = new AtomicInteger(0);
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String deviceName;

    @Override
    public int connect() {
        // deviceName must be set first, because addDevice trims it and a null name would throw.
        SourcePlayerController.getInstance().addDevice(deviceName);
        return 0;
    }

    @Override
    public int disconnect() {

        SourcePlayerController.getInstance().removeDevice();
        return 0;
    }


    @Override
    public int startPlay() {

        SourcePlayerController.getInstance().notifyPlayStarted();
        return 0;
    }

    @Override
    public int stopPlay() {
        SourcePlayerController.getInstance().notifyPlayStopped();
        return 0;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getIp() {
        // A fixed loopback address, which the controller uses as the device key and to filter
        // sound events.
        return "127.0.0.1";
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        return playState.get() == 1;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlaying(boolean playing) {
        playState.set(playing ? 1 : 0);
    }

    @Override
    public void setVideoWidthAndHeight(int w, int h) {
        videoWidth = w;
        videoHeight = h;
    }

}
