/*
 * Routes per-interface address and settings calls to Ethernet, Wi-Fi and hotspot helpers chosen by
 * an EnumNetworkInterfaceItem, and passes firewall calls straight to the platform network manager.
 * The three helpers are built once in the constructor with the same index and reused by the
 * routing methods.
 */
package lamy.support.network;

import android.content.Context;
import android.lamy.net.extend.LamyExNetworkManager;

import java.util.List;

import lamy.support.entity.EntityNetworkSettings;
import lamy.support.enums.EnumNetworkInterfaceItem;

public class ConnectivityManager {

    private final static String TAG = "ConnectivityManager";

    private Context mContext;

    private EthernetManager mEthernetManager;

    private WifiAPManager mWifiAPManager;

    private WifiManager mWifiManager;

    private int index = 0;

    public ConnectivityManager(Context context) {
        this(context, 0);
    }

    /**
     * The index is handed unchanged to all three helpers, so one ConnectivityManager addresses a
     * single port number across Ethernet, Wi-Fi and hotspot; the one-argument constructor uses 0.
     */
    public ConnectivityManager(Context context, int index) {
        this.mContext = context;
        this.index = index;
        mEthernetManager = new EthernetManager(mContext, index);
        mWifiManager = new WifiManager(mContext, index);
        mWifiAPManager = new WifiAPManager(mContext, index);
    }

    /**
     * A null argument or any other enum value falls through to null, since the checks use == and
     * never dereference itemName.
     */
    public String getIpAddress(EnumNetworkInterfaceItem itemName) {
        if (itemName == EnumNetworkInterfaceItem.ETHERNET) {
            return mEthernetManager.getIpAddress();

        } else if (itemName == EnumNetworkInterfaceItem.WIFI) {
            return mWifiManager.getIpAddress();

        } else if (itemName == EnumNetworkInterfaceItem.WIFIAP) {
            return mWifiAPManager.getIpAddress();
        }

        return null;
    }

    public String getMacAddress(EnumNetworkInterfaceItem itemName) {
        if (itemName == EnumNetworkInterfaceItem.ETHERNET) {
            return mEthernetManager.getMacAddress();

        } else if (itemName == EnumNetworkInterfaceItem.WIFI) {
            return mWifiManager.getMacAddress();

        } else if (itemName == EnumNetworkInterfaceItem.WIFIAP) {
            return mWifiAPManager.getMacAddress();
        }

        return null;
    }

    /**
     * Only Ethernet and Wi-Fi have details here; WIFIAP returns null just like an unknown or null
     * item.
     */
    public EntityNetworkSettings getNetworkDetails(EnumNetworkInterfaceItem itemName) {
        if (itemName == null) {
            return null;
        }

        if (itemName == EnumNetworkInterfaceItem.ETHERNET) {
            return mEthernetManager.getNetworkDetails();

        } else if (itemName == EnumNetworkInterfaceItem.WIFI) {
            return mWifiManager.getNetworkDetails();
        }

        return null;
    }

    /**
     * The firewall methods ignore this instance's index and helpers and act on the platform-wide
     * LamyExNetworkManager instance.
     */
    public boolean isFwEnabled() {
        return LamyExNetworkManager.instance().isFwEnabled();
    }

    public List<String> readRuleList() {
        return LamyExNetworkManager.instance().readRuleList();
    }

    public void setFwEnabled(boolean enable) {
        LamyExNetworkManager.instance().setFwEnabled(enable);

    }

    public void setFwInSourceDestPortRule(String sourceAddress, int destPort, boolean deleteOrAdd) {
        LamyExNetworkManager.instance().setFwInSourceDestPortRule(sourceAddress, destPort, deleteOrAdd);
    }

    /**
     * The target comes from the entity itself, so a WIFIAP entity or one with no item returns
     * false without applying anything.
     */
    public boolean setNetworkSettings(EntityNetworkSettings entity) {
        if (entity == null) {
            return false;
        }

        EnumNetworkInterfaceItem itemName = entity.getNetworkInterfaceItem();
        if (itemName == EnumNetworkInterfaceItem.ETHERNET) {
            return mEthernetManager.setNetworkSettings(entity);

        } else if (itemName == EnumNetworkInterfaceItem.WIFI) {
            return mWifiManager.setNetworkSettings(entity);
        }

        return false;
    }

}
