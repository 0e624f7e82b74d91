// Stand-in for the vendor HDMI-in camera session of the device: it keeps the chosen input and the running state.
package app.camera.hdmi;

import android.content.Context;

public class CameraSession {
    private final Context context;
    private int input = -1;
    private boolean running;
    private boolean released;

    public CameraSession(Context context) {
        this.context = context;
    }

    public void configure(int input) {
        this.input = input;
    }

    public void start() {
        running = !released && input >= 0;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        released = true;
    }
}
