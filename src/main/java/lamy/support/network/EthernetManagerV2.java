/*
 * Converts between the app-side network beans and the platform LamyNetworkManager's IP
 * configuration types, and forwards per-interface calls, keyed by interface name, to that manager.
 * Outgoing configs are rebuilt as platform objects by the buildFormIp methods and incoming ones by
 * the buildFormLamyIp methods, with non-STATIC modes mapped to DHCP. Link-state listeners are
 * wrapped in EthernetListener adapters kept in a static map, so registering and removing the same
 * caller object resolves to the same wrapper across every instance of this class.
 */
package lamy.support.network;

import android.content.Context;
import android.lamy.network.LamyIp6Configuration;
import android.lamy.network.LamyIpConfiguration;
import android.lamy.network.LamyNetworkManager;
import android.lamy.network.LamyStaticIp6Configuration;
import android.lamy.network.LamyStaticIpConfiguration;
import android.lamy.network.listener.EthernetLinkedListener;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

import lamy.support.network.bean.EthernetNetworkStateListener;
import lamy.support.network.bean.Ip6Configuration;
import lamy.support.network.bean.IpConfiguration;
import lamy.support.network.bean.NetworkInfo;
import lamy.support.network.bean.StaticIp6Configuration;
import lamy.support.network.bean.StaticIpConfiguration;

public class EthernetManagerV2 {

    private final static String TAG = "EthernetManagerV2";

    private final Context mContext;

    /**
     * Obtained once at construction; every public method and syncCall forward through it.
     */
    private final LamyNetworkManager mLamyEthernetManager;


    /**
     * Static, so the listener-to-wrapper mapping is shared by all instances; register and
     * unregister both lock on it so that lookup and put or remove happen as one step.
     */
    private final static HashMap<EthernetNetworkStateListener, EthernetListener> mListeners = new HashMap<>();

    public EthernetManagerV2(Context context) {
        this.mContext = context;
        mLamyEthernetManager = LamyNetworkManager.getInstance();
    }

    /**
     * STATIC is kept only when a static config object is also present; for example STATIC with a
     * null mStaticIp6Configuration, a DHCP config, or a null argument all produce a DHCP platform
     * config.
     */
    private LamyIp6Configuration buildFormIp6Configuration(Ip6Configuration configuration) {
        LamyIp6Configuration conf = new LamyIp6Configuration();
        if (configuration != null && configuration.mLamyIpMode == Ip6Configuration.LamyIpMode.STATIC &&
                configuration.mStaticIp6Configuration != null) {
            conf.mLamyIpMode = LamyIp6Configuration.LamyIpMode.STATIC;
            LamyStaticIp6Configuration staticConf = new LamyStaticIp6Configuration();
            staticConf.ip6Address = configuration.mStaticIp6Configuration.ip6Address;
            staticConf.gate6way = configuration.mStaticIp6Configuration.gate6way;
            staticConf.preLength = configuration.mStaticIp6Configuration.preLength;
            // addAll appends the DNS entries to the list inside the new static config, so later
            // changes to the caller's list do not reach it, though the entries themselves are
            // shared.
            staticConf.mDnsServers.addAll(configuration.mStaticIp6Configuration.mDnsServers);
            conf.setLamyStaticIpConfiguration(staticConf);
        } else {
            conf.mLamyIpMode = LamyIp6Configuration.LamyIpMode.DHCP;
        }
        return conf;
    }

    /**
     * Same rule as the IPv6 builder: address, gateway, mask, domain and DNS list are copied only
     * when the mode is STATIC and the static part is non-null, otherwise DHCP is chosen.
     */
    private LamyIpConfiguration buildFormIpConfiguration(IpConfiguration configuration) {
        LamyIpConfiguration conf = new LamyIpConfiguration();
        if (configuration != null && configuration.mLamyIpMode == IpConfiguration.LamyIpMode.STATIC &&
                configuration.mStaticIpConfiguration != null) {
            conf.mLamyIpMode = LamyIpConfiguration.LamyIpMode.STATIC;
            LamyStaticIpConfiguration staticConf = new LamyStaticIpConfiguration();
            staticConf.ipAdress = configuration.mStaticIpConfiguration.ipAdress;
            staticConf.gateway = configuration.mStaticIpConfiguration.gateway;
            staticConf.maskAdress = configuration.mStaticIpConfiguration.maskAdress;
            staticConf.domain = configuration.mStaticIpConfiguration.domain;
            staticConf.dnsServers.addAll(configuration.mStaticIpConfiguration.dnsServers);
            conf.setLamyStaticIpConfiguration(staticConf);
        } else {
            conf.mLamyIpMode = LamyIpConfiguration.LamyIpMode.DHCP;
        }
        return conf;
    }

    /**
     * Reverse direction for IPv6: a null input or any non-STATIC mode becomes DHCP, and in STATIC
     * mode the static fields are read from lamyStaticIp6Configuration.
     */
    private Ip6Configuration buildFormLamyIp6Configuration(LamyIp6Configuration configuration) {
        Ip6Configuration conf = new Ip6Configuration();
        if (configuration != null && configuration.mLamyIpMode == LamyIp6Configuration.LamyIpMode.STATIC) {
            conf.mLamyIpMode = Ip6Configuration.LamyIpMode.STATIC;
            StaticIp6Configuration staticConf = new StaticIp6Configuration();
            staticConf.ip6Address = configuration.lamyStaticIp6Configuration.ip6Address;
            staticConf.gate6way = configuration.lamyStaticIp6Configuration.gate6way;
            staticConf.preLength = configuration.lamyStaticIp6Configuration.preLength;
            staticConf.mDnsServers.addAll(configuration.lamyStaticIp6Configuration.mDnsServers);
            conf.setStaticIpConfiguration(staticConf);
        } else {
            conf.mLamyIpMode = Ip6Configuration.LamyIpMode.DHCP;
        }
        return conf;
    }

    /**
     * Unlike the IPv6 reverse builder, a null input returns an IpConfiguration whose mode is left
     * at its constructor default instead of being set to DHCP.
     */
    private IpConfiguration buildFormLamyIpConfiguration(LamyIpConfiguration configuration) {
        IpConfiguration conf = new IpConfiguration();
        if (configuration != null) {
            if (configuration.mLamyIpMode == LamyIpConfiguration.LamyIpMode.STATIC) {
                conf.mLamyIpMode = IpConfiguration.LamyIpMode.STATIC;
                StaticIpConfiguration staticConf = new StaticIpConfiguration();
                staticConf.ipAdress = configuration.lamyStaticIpConfiguration.ipAdress;
                staticConf.gateway = configuration.lamyStaticIpConfiguration.gateway;
                staticConf.maskAdress = configuration.lamyStaticIpConfiguration.maskAdress;
                staticConf.domain = configuration.lamyStaticIpConfiguration.domain;
                staticConf.dnsServers.addAll(configuration.lamyStaticIpConfiguration.dnsServers);
                conf.setStaticIpConfiguration(staticConf);
            } else {
                conf.mLamyIpMode = IpConfiguration.LamyIpMode.DHCP;
            }
        }
        return conf;
    }

    public String[] getAvailableInterfaceName() {
        return mLamyEthernetManager.getAvailableInterfaceName();
    }

    /**
     * The platform result, even null, always goes through the converter, so callers get a non-null
     * Ip6Configuration.
     */
    public Ip6Configuration getIp6Configuration(String name) {
        LamyIp6Configuration conf = mLamyEthernetManager.getIp6Configuration(name);
        return buildFormLamyIp6Configuration(conf);
    }

    public IpConfiguration getIpConfiguration(String name) {
        LamyIpConfiguration conf = mLamyEthernetManager.getIpConfiguration(name);
        return buildFormLamyIpConfiguration(conf);
    }

    public String getMacAddress(String name) {
        return mLamyEthernetManager.getMacAddress(name);
    }

    /**
     * A new NetworkInfo wrapper is created from the platform's result on every call.
     */
    public NetworkInfo getNetworkInfo(String name) {
        NetworkInfo networkInfo = new NetworkInfo(mLamyEthernetManager.getNetworkInfo(name));
        return networkInfo;
    }

    public boolean isAvailable(String name) {
        return mLamyEthernetManager.isAvailable(name);
    }

    public boolean isConnected(String name) {
        return mLamyEthernetManager.isConnected(name);
    }

    public boolean isEnableEthernet() {
        return mLamyEthernetManager.isEnableEthernet();
    }

    public boolean isEnableIpv6(String name) {
        return mLamyEthernetManager.isEnableIpv6(name);
    }

    public boolean isPlugState(String name) {
        return mLamyEthernetManager.isPlugState(name);
    }

    /**
     * The first call for a listener creates and stores its wrapper; later calls reuse that wrapper
     * but still pass it to the platform again. A null listener is accepted as a HashMap key and
     * yields a wrapper whose callbacks do nothing.
     */
    public void registerEthernetLinkedListener(EthernetNetworkStateListener listener) {
        synchronized (mListeners) {
            EthernetListener ethernetListener = mListeners.get(listener);
            if (ethernetListener == null) {
                ethernetListener = new EthernetListener(listener);
                mListeners.put(listener, ethernetListener);
            }
            mLamyEthernetManager.registerEthernetLinkedListener(ethernetListener);
        }
    }

    public void setEnableEthernet(boolean enable) {
        mLamyEthernetManager.setEnableEthernet(enable);
    }

    public void setEnableIPv6(boolean enable, String name) {
        mLamyEthernetManager.setEnableIPv6(enable, name);
    }

    /**
     * The bean is converted first, so a null or incomplete STATIC configuration is applied to the
     * named interface as DHCP.
     */
    public void setIp6Configuration(String name, Ip6Configuration configuration) {
        LamyIp6Configuration conf = buildFormIp6Configuration(configuration);
        mLamyEthernetManager.setIp6Configuration(name, conf);
    }

    /**
     * Same conversion rule as setIp6Configuration: a null configuration or STATIC without its
     * static part is sent as DHCP.
     */
    public void setIpConfiguration(String name, IpConfiguration configuration) {
        LamyIpConfiguration conf = buildFormIpConfiguration(configuration);
        mLamyEthernetManager.setIpConfiguration(name, conf);
    }

    /**
     * what and params go to the platform unchanged and its boolean result is returned; being
     * protected, it is reachable from subclasses and the package.
     */
    protected boolean syncCall(int what, String[] params) {
        return mLamyEthernetManager.syncCall(what, params);
    }

    /**
     * Only a listener found in the map is unregistered from the platform, after its map entry is
     * removed; an unknown listener only produces a log line showing null.
     */
    public void unregisterEthernetLinkedListener(EthernetNetworkStateListener listener) {
        synchronized (mListeners) {
            EthernetListener ethernetListener = mListeners.get(listener);
            LamyLog.i(TAG, "ethernetListener : " + ethernetListener);
            if (ethernetListener != null) {
                mListeners.remove(listener);
                mLamyEthernetManager.unregisterEthernetLinkedListener(ethernetListener);
            }
        }
    }

    /**
     * Static nested class, so it keeps no reference to the manager; it forwards each platform
     * callback to the wrapped listener and then logs it.
     */
    private static class EthernetListener extends EthernetLinkedListener {

        private final EthernetNetworkStateListener mListener;

        public EthernetListener(EthernetNetworkStateListener listener) {
            mListener = listener;
        }

        @Override
        public void ethernetLinked(String intf, int status) {
            // The listener runs before the log line, so an exception thrown by the listener skips
            // the log entry.
            if (mListener != null) {
                mListener.ethernetLinked(intf, status);
                LamyLog.i(TAG, "ethernetLinked iface : " + intf + " link : " + status);
            }
        }

        @Override
        public void onConnectStateChange(String iface, boolean isState) {
            if (mListener != null) {
                mListener.onConnectStateChange(iface, isState);
                LamyLog.i(TAG, "onConnectStateChange iface : " + iface + " connected : " + isState);
            }
        }
    }

}
