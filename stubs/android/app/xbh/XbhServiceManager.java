// Stand-in for the device's XBH system service ("xbh", android.app.xbh, not on this host): middleware state kept in memory.
package android.app.xbh;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xbh.platform.middleware.IAppCommAidlInterface;
import xbh.platform.middleware.IDeviceAidlInterface;
import xbh.platform.middleware.IInputSourceAidlInterface;
import xbh.platform.middleware.INetWorkAidlInterface;
import xbh.platform.middleware.IPictureAidlInterface;
import xbh.platform.middleware.ISoundAidlInterface;
import xbh.platform.middleware.ISystemAidlInterface;
import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

/**
 * The handle that Context.getSystemService("xbh") gives on the device. Every instance talks to the
 * same middleware, so what one sets another reads.
 */
public class XbhServiceManager {
    private static final Map<IXBHMessageListener, List<Integer>> LISTENERS = new LinkedHashMap<>();
    private static final XbhFunctionService FUNC = new XbhFunctionService();

    public IXBHFunctionAidlInterface getFuncAPI() {
        return FUNC;
    }

    public IAppCommAidlInterface getAppCommAPI() {
        return null;
    }

    public IDeviceAidlInterface getDeviceAPI() {
        return null;
    }

    public IInputSourceAidlInterface getInputSourceAPI() {
        return null;
    }

    public INetWorkAidlInterface getNetWorkAPI() {
        return null;
    }

    public IPictureAidlInterface getPictureAPI() {
        return null;
    }

    public ISoundAidlInterface getSoundAPI() {
        return null;
    }

    public ISystemAidlInterface getSystemAPI() {
        return null;
    }

    public void registerMiddlewareListener(int target, IXBHMessageListener listener) {
        synchronized (LISTENERS) {
            List<Integer> types = LISTENERS.get(listener);
            if (types == null) {
                types = new ArrayList<>();
                LISTENERS.put(listener, types);
            }
            if (!types.contains(target)) {
                types.add(target);
            }
        }
    }

    public void unregisterMiddlewareListener(IXBHMessageListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    /** Sends one notification to every listener registered for its type. */
    static void notifyMessage(int type, int value, int value1, int value2, List<String> map) {
        List<IXBHMessageListener> targets = new ArrayList<>();
        synchronized (LISTENERS) {
            for (Map.Entry<IXBHMessageListener, List<Integer>> e : LISTENERS.entrySet()) {
                if (e.getValue().contains(type)) {
                    targets.add(e.getKey());
                }
            }
        }
        for (IXBHMessageListener l : targets) {
            try {
                l.notifyMessage(type, value, value1, value2, map);
            } catch (RemoteException ignored) {
            }
        }
    }
}
