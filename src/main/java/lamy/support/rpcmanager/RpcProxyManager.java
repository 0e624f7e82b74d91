/*
 * Gives apps one shared entry point to two system services: config values through RpcManager and
 * PaaS listeners and invocation through PassManager. getService returns a single instance created
 * the first time the holder class is loaded. Config listeners are wrapped: each client
 * IConfigListener is paired with one InnerConfigListener kept in a map, so attach and detach pass
 * the same wrapper object to RpcManager. Every method first checks that its service exists, logs
 * and returns false or null when it does not, and otherwise returns the service's result.
 */
package lamy.support.rpcmanager;

import android.lamy.passmanager.InnerConfigListener;
import android.lamy.passmanager.PassManager;
import android.lamy.rpcmanager.RpcManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lamy.support.callback.IConfigListener;
import lamy.support.callback.IPassListener;
import lamy.support.utils.LogUtils;

public class RpcProxyManager {
    private static final String TAG = "RpcProxyManager";
    /**
     * Client listener mapped to its wrapper; entries stay after detach, so a reattach reuses the
     * same wrapper.
     */
    private final Map<IConfigListener, InnerConfigListener> mListenerMap = new ConcurrentHashMap<>();

    private final RpcManager mRpcManager;
    private final PassManager mPassManager;
    public static final String CONFIG_TYPE_DVRIP = "DVRIP";

    private RpcProxyManager() {
        mRpcManager = new RpcManager();
        // Service fetched once at construction; if it is null, every PaaS method below returns its
        // failure value.
        mPassManager = PassManager.getService();
    }

    public static RpcProxyManager getService() {
        return RpcProxyManagerInstance.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which is the first getService
     * call, and class setup runs once, so there is one instance.
     */
    private static class RpcProxyManagerInstance {
        private static final RpcProxyManager INSTANCE = new RpcProxyManager();
    }

    /**
     * set a config
     *
     * @param configName config
     * @param configStr  config value
     */
    public boolean setConfig(String configName, String configStr) {
        if (null == mRpcManager) {
            LogUtils.e("setConfig  --> mRpcManager is null");
            return false;
        }
        return mRpcManager.setConfigs(configName, configStr);
    }

    /**
     * get a config
     *
     * @param configName config
     */
    public String getConfig(String configName) {
        if (null == mRpcManager) {
            LogUtils.e("getConfig  --> mRpcManager is null");
            return null;
        }
        return mRpcManager.getConfigs(configName);
    }

    /**
     * attach configName listener
     *
     * @param configName config name
     * @param listener   config listener
     */
    public boolean attachConfig(String configName, IConfigListener listener) {
        if (null == mRpcManager) {
            LogUtils.e("attachConfig  --> mRpcManager is null");
            return false;
        }
        // Rejects bad input before any wrapper is stored, so a failed call leaves the map
        // unchanged.
        if (TextUtils.isEmpty(configName) || null == listener) {
            LogUtils.e("attachConfig  --> name is null || listener == null");
            return false;
        }
        InnerConfigListener wrapListener = mListenerMap.get(listener);
        if (null == wrapListener) {
            // The wrapper keeps the configName of its first attach; attaching the same listener to
            // another name reuses that wrapper.
            wrapListener = new InnerConfigListener(configName, listener);
            mListenerMap.put(listener, wrapListener);
        }

        return mRpcManager.attachConfig(configName, wrapListener);
    }

    public boolean detachConfig(String configName, IConfigListener listener) {
        if (null == mRpcManager) {
            LogUtils.e("detachConfig  --> mRpcManager is null");
            return false;
        }
        if (TextUtils.isEmpty(configName)) {
            LogUtils.e("detachConfig  --> name is null");
            return false;
        }
        // For a listener never attached, the lookup gives null, and null is what reaches
        // RpcManager.detachConfig.
        InnerConfigListener wrapListener = mListenerMap.get(listener);
        return mRpcManager.detachConfig(configName, wrapListener);
    }

    /**
     * attach passName listener
     *
     * @param passName passName
     * @param listener passName listener
     */
    public String attachPaas(String passName, IPassListener listener) {
        if (null == mPassManager) {
            LogUtils.e("attachPaas --> mPassManager is null");
            return null;
        }

        // On rejection the result is null, the same as when the service is missing.
        if (TextUtils.isEmpty(passName) || null == listener) {
            LogUtils.e("attachPaas  --> params is null || listener == null");
            return null;
        }
        // The client listener is passed straight through, with no wrapping or map entry, unlike
        // config listeners.
        return mPassManager.attachPaas(passName, listener);
    }

    public boolean detachPaas(String passName, IPassListener listener) {
        if (null == mPassManager) {
            LogUtils.e("detachPaas  --> mPassManager is null");
            return false;
        }

        // Only the name is checked; a null listener is forwarded.
        if (TextUtils.isEmpty(passName)) {
            LogUtils.e("detachPaas  --> params is null");
            return false;
        }
        return mPassManager.detachPaas(passName, listener);
    }

    /**
     * invoke passName
     *
     * @param passName passName
     */
    public boolean invokePass(String passName) {
        if (null == mPassManager) {
            LogUtils.e("invokePass  --> mPassManager is null");
            return false;
        }

        // passName is not checked here, so an empty or null name reaches PassManager.invoke.
        return mPassManager.invoke(passName);
    }

    /**
     * get passName AutoRegisterState
     *
     * @return state
     */
    public String getAutoRegisterState() {
        if (null == mPassManager) {
            LogUtils.e("getAutoRegisterState  --> mPassManager is null");
            return null;
        }

        return mPassManager.getAutoRegisterState();
    }

    /**
     * Commit a config to the service without mixing it
     *
     * @param name   config
     * @param config input configStr value
     * @hide
     */
    public boolean setConfigsWithoutMix(String name, String config) {
        if (null == mRpcManager) {
            LogUtils.e("setConfigsWithoutMix  --> mRpcManager is null");
            return false;
        }

        // Same checks and return as setConfig, but calls setConfigsWithoutMix on the service.
        return mRpcManager.setConfigsWithoutMix(name, config);

    }
}
