package engine.core.wm.task;

import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.Screen;
import com.quatetor.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The split-screen windows: up to MAX_SCREENS screens, of which screenSplit may be in use at once.
 * A screen is in use while it has a sender (ip or ipTemp) or a play status; Screen.reset() frees it.
 * When every allowed screen is in use, seize mode 0 hands a newcomer the screen of the sender named
 * by setNextKickedOutIp, else the first one; seize mode 1 refuses it.
 */
public class WmTask {
    public static final int MAX_SCREENS = 9;

    private final Screen[] screens = new Screen[MAX_SCREENS];
    private int screenSplit = 1;
    private int seizeMode = 0;
    private String nextKickedOutIp = null;

    public WmTask() {
        for (int i = 0; i < MAX_SCREENS; i++) {
            screens[i] = new Screen(i);
        }
    }

    private static boolean inUse(Screen screen) {
        return screen.getIp() != null || screen.getIpTemp() != null || screen.getStatus() != 0;
    }

    public synchronized Screen getScreenByConsumer(Consumer consumer) {
        for (Screen screen : screens) {
            if (inUse(screen) && screen.isExist(consumer)) {
                return screen;
            }
        }
        if (getScreenCount() < screenSplit) {
            for (Screen screen : screens) {
                if (!inUse(screen)) {
                    screen.setIpTemp(consumer.playerIp);
                    return screen;
                }
            }
        }
        if (seizeMode != 0) {
            LogUtil.w("wm_task", "getScreenByConsumer() no free screen, seizeMode=" + seizeMode + ", screenSplit=" + screenSplit);
            return null;
        }
        Screen seized = null;
        for (Screen screen : screens) {
            if (inUse(screen) && (seized == null || (nextKickedOutIp != null && nextKickedOutIp.equals(screen.getIp())))) {
                seized = screen;
            }
        }
        nextKickedOutIp = null;
        return seized;
    }

    public Screen getScreenByIp(String ip) {
        if (ip == null) return null;
        for (Screen screen : screens) {
            if (ip.equals(screen.getIp())) {
                return screen;
            }
        }
        return null;
    }

    public Screen getScreenByIpTemp(String ip) {
        if (ip == null) return null;
        for (Screen screen : screens) {
            if (ip.equals(screen.getIpTemp())) {
                return screen;
            }
        }
        return null;
    }

    public Screen getScreenById(int id) {
        return (id >= 0 && id < MAX_SCREENS) ? screens[id] : null;
    }

    /** The screen whose player, decoder or renderer is the given native object. */
    public Screen getScreenByNativeObj(long nativePtr) {
        for (Screen screen : screens) {
            if (nativePtr != 0 && (screen.getMediaPlayer() == nativePtr || screen.getVideoDecoder() == nativePtr
                    || screen.getVideoRender() == nativePtr || screen.getAudioDecoder() == nativePtr
                    || screen.getAudioRender() == nativePtr)) {
                return screen;
            }
        }
        return null;
    }

    public Screen getScreenByPlayerId(int playerId) {
        for (Screen screen : screens) {
            if (inUse(screen) && screen.getAirplayId() == playerId) {
                return screen;
            }
        }
        return null;
    }

    public synchronized int getScreenCount() {
        int count = 0;
        for (Screen screen : screens) {
            if (inUse(screen)) count++;
        }
        return count;
    }

    /** The screens in use. */
    public Screen[] getAllScreen() {
        List<Screen> list = new ArrayList<>();
        for (Screen screen : screens) {
            if (inUse(screen)) list.add(screen);
        }
        return list.toArray(new Screen[0]);
    }

    public synchronized void setScreenSplit(int screenSplit) {
        this.screenSplit = Math.max(1, Math.min(MAX_SCREENS, screenSplit));
    }

    public int getScreenSplit() {
        return screenSplit;
    }

    public synchronized void setNextKickedOutIp(String ip) {
        this.nextKickedOutIp = ip;
    }

    public synchronized void setSeizeMode(int seizeMode) {
        this.seizeMode = seizeMode;
    }
}
