// Stand-in for the TV platform's RpcManager (vendor framework android.lamy, not on this host): configs kept in memory.
package android.lamy.rpcmanager;

import android.lamy.DeviceState;
import android.lamy.passmanager.InnerConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RpcManager {

    public RpcManager() {
    }

    /** Stores the config; a JSON object is merged key by key into the one already stored. */
    public boolean setConfigs(String name, String config) {
        String old = getConfigs(name);
        String merged = config;
        try {
            if (!old.isEmpty() && config != null) {
                JSONObject base = new JSONObject(old);
                JSONObject add = new JSONObject(config);
                for (Iterator<String> it = add.keys(); it.hasNext(); ) {
                    String k = it.next();
                    base.put(k, add.get(k));
                }
                merged = base.toString();
            }
        } catch (JSONException e) {
            merged = config;
        }
        return store(name, merged);
    }

    /** Stores the config as given, replacing what was stored. */
    public boolean setConfigsWithoutMix(String name, String config) {
        return store(name, config);
    }

    public String getConfigs(String name) {
        return DeviceState.get(DeviceState.key("RpcManager", "Configs", name), "");
    }

    public boolean attachConfig(String name, InnerConfigListener listener) {
        if (name == null || listener == null) {
            return false;
        }
        DeviceState.add(DeviceState.key("RpcManager", "Listeners", name), listener);
        return true;
    }

    public boolean detachConfig(String name, InnerConfigListener listener) {
        DeviceState.remove(DeviceState.key("RpcManager", "Listeners", name), listener);
        return true;
    }

    private boolean store(String name, String config) {
        if (name == null) {
            return false;
        }
        DeviceState.put(DeviceState.key("RpcManager", "Configs", name), config);
        List<InnerConfigListener> listeners = new ArrayList<>(DeviceState.<InnerConfigListener>list(DeviceState.key("RpcManager", "Listeners", name)));
        for (InnerConfigListener l : listeners) {
            l.onConfigChanged(name, config);
        }
        return true;
    }
}
