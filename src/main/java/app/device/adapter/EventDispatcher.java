/*
 * A process-wide singleton passes posted EventHolder objects to a PermitWindow worker that init
 * builds with this dispatcher as its listener. When the worker reports an event, onEvent hands it
 * to the event's own listener. post, setDeviceName and stop do nothing before init, because worker
 * is still null. The static screen and timing values are global and can be set by any caller.
 */
package app.device.adapter;

import android.content.Context;

public class EventDispatcher implements EventHolder.Listener {

    private PermitWindow worker;
    /**
     * Screen width, height and quality stay -1 and timeout stays 17 until setConfig replaces them.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int quality = -1;
    private static int timeout = 17;

    public static void setConfig(int screenWidth,
                                 int screenHeight, int quality, int timeout) {
        EventDispatcher.screenWidth = screenWidth;
        EventDispatcher.screenHeight = screenHeight;
        EventDispatcher.quality = quality;
        EventDispatcher.timeout = timeout;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static int getQuality() {
        return quality;
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setDeviceName(String name) {
        if (worker != null) {
            worker.removeRequest(name);
        }
    }

    public void init(Context context) {
        worker = new PermitWindow(context, this);
    }


    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        static EventDispatcher INSTANCE = new EventDispatcher();
    }

    /**
     * An event with no listener is dropped without notice.
     */
    @Override
    public void onEvent(int what, EventHolder event) {
        EventHolder.Listener listener = event.getListener();
        if (listener != null) {
            listener.onEvent(what, event);
        }
    }

    /**
     * Passes the call on as the worker's onScreenSizeChanged.
     */
    public void stop() {
        if (worker != null) {
            worker.onScreenSizeChanged();
        }
    }

    public void post(EventHolder event) {
        if (worker != null) {
            worker.addRequest(event);
        }
    }

}
