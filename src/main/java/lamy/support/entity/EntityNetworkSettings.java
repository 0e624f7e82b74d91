/*
 * Holds one network configuration and moves it between processes as a Parcelable. It covers IP,
 * netmask, gateway, two DNS servers, MAC, proxy address and port, a DHCP flag, a proxy setting and
 * the external interface. The no-arg constructor fills defaults through clear(), and the copy
 * constructor copies field by field. The Parcel constructor reads back exactly what writeToParcel
 * wrote, so those two must keep the same field order. toString renders every field for logging.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

import lamy.support.enums.EnumNetworkInterfaceItem;

/**
 * 网络参数设置
 * 
 */
public class EntityNetworkSettings implements Parcelable {

	/**
	 * DNS服务器地址1
	 */
	private String mDNS1;
	/**
	 * DNS服务器地址2
	 */
	private String mDNS2;
	/**
	 * 网关地址
	 */
	private String mGateWay;
	/**
	 * IP地址
	 */
	private String mIPAddress;
	/**
	 * MAC地址
	 */
	private String mMacAddress;
	/**
	 * 子网掩码
	 */
	private String mNetMask;
	/**
	 * 外网接口
	 */
	private EnumNetworkInterfaceItem mNetworkInterfaceItem;
	/**
	 * 代理服务器端口
	 */
	private String mProxyPort;
	/**
	 * 代理服务器地址
	 */
	private String mProxyURL;
	/**
	 * 是否使用DHCP
	 */
	private boolean mUseDHCP;
	/**
	 * 是否使用代理
	 */
	private String mUseProxy;

	/**
	 * Starts from clear(), so every string is "" rather than null and the interface is ETHERNET.
	 * The copy and Parcel constructors do not do this.
	 */
	public EntityNetworkSettings() {
        clear();
	}

	/**
	 * A null source leaves every string and the interface null, unlike the empty defaults of the
	 * no-arg constructor.
	 */
	public EntityNetworkSettings(EntityNetworkSettings settings) {
        if (settings != null) {
            mIPAddress = settings.getIPAddress();
            mNetMask = settings.getNetMask();
            mGateWay = settings.getGateWay();
            mDNS1 = settings.getDNS1();
            mDNS2 = settings.getDNS2();
            mMacAddress = settings.getMacAddress();
            mProxyPort = settings.getProxyPort();
            mProxyURL = settings.getProxyURL();
            mUseDHCP = settings.isUseDHCP();
            mUseProxy = settings.getUseProxy();
            mNetworkInterfaceItem = settings.getNetworkInterfaceItem();
        }
    }

    /**
     * Reads in the same order writeToParcel writes: eight strings, the DHCP flag as a byte, the
     * proxy string, then the interface parcelable. Moving one read shifts every field after it.
     * The EnumNetworkInterfaceItem class loader lets readParcelable resolve that type.
     */
    protected EntityNetworkSettings(Parcel in) {
        this.mIPAddress = in.readString();
        this.mNetMask = in.readString();
        this.mGateWay = in.readString();
        this.mDNS1 = in.readString();
        this.mDNS2 = in.readString();
        this.mMacAddress = in.readString();
        this.mProxyPort = in.readString();
        this.mProxyURL = in.readString();
        // Any non-zero byte counts as true; writeToParcel writes only 1 or 0.
        this.mUseDHCP = in.readByte() != 0;
        this.mUseProxy = in.readString();
        this.mNetworkInterfaceItem = in.readParcelable(EnumNetworkInterfaceItem.class.getClassLoader());
    }

	/**
	 * Resets all strings to "", turns DHCP off and selects ETHERNET. The no-arg constructor relies
	 * on this for its starting state.
	 */
	public void clear() {
		mIPAddress = "";
		mNetMask = "";
		mGateWay = "";
		mDNS1 = "";
		mDNS2 = "";
		mMacAddress = "";
		mProxyPort = "";
		mProxyURL = "";
		mUseDHCP = false;
		mUseProxy = "";
        mNetworkInterfaceItem = EnumNetworkInterfaceItem.ETHERNET;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
	 * 获取DNS服务器地址1
	 * @return
	 */
	public String getDNS1() {
		return this.mDNS1;
	}

	/**
	 * 获取DNS服务器地址2
	 * @return
	 */
	public String getDNS2() {
		return this.mDNS2;
	}

	/**
	 * 获取网关
	 * @return
	 */
	public String getGateWay() {
		return this.mGateWay;
	}

	/**
	 * 获取IP地址
	 * @return
	 */
	public String getIPAddress() {
		return this.mIPAddress;
	}

	/**
	 * 获取MAC地址
	 * @return
	 */
	public String getMacAddress() {
		return mMacAddress;
	}

	/**
	 * 获取子网掩码
	 * @return
	 */
	public String getNetMask() {
		return this.mNetMask;
	}

	public EnumNetworkInterfaceItem getNetworkInterfaceItem() {
	    return mNetworkInterfaceItem;
    }

	/**
	 * 获取代理服务器端口
	 * @return
	 */
	public String getProxyPort() {
		return this.mProxyPort;
	}

	/**
	 * 获取代理服务器地址
	 * @return
	 */
	public String getProxyURL() {
		return this.mProxyURL;
	}

	/**
	 * 获取是否使用代理
	 * @return
	 */
	public String getUseProxy() {
		return this.mUseProxy;
	}

	/**
	 * 获取是否使用DHCP
	 * @return
	 */
	public boolean isUseDHCP() {
		return this.mUseDHCP;
	}

	/**
	 * 设置DNS服务器地址1
	 * @param dnsAddress
	 */
	public void setDNS1(final String dnsAddress) {
		this.mDNS1 = dnsAddress;
	}

	/**
	 * 设置DNS服务器地址2
	 * @param dnsAddress2
	 */
	public void setDNS2(final String dnsAddress2) {
		this.mDNS2 = dnsAddress2;
	}

	/**
	 * 设置网关
	 * @param gatewayAddress
	 */
	public void setGateWay(final String gatewayAddress) {
		this.mGateWay = gatewayAddress;
	}

	/**
	 * 设置IP地址
	 * @param ipAddress
	 */
	public void setIPAddress(final String ipAddress) {
		this.mIPAddress = ipAddress;
	}

	/**
	 * 设置MAC地址
	 * @param mac
	 */
	public void setMacAddress(final String mac) {
		this.mMacAddress = mac;
	}

	/**
	 * 设置子网掩码
	 * @param netMaskCode
	 */
	public void setNetMask(final String netMaskCode) {
		this.mNetMask = netMaskCode;
	}

	public void setNetworkInterfaceItem(EnumNetworkInterfaceItem networkInterfaceItem) {
		this.mNetworkInterfaceItem = networkInterfaceItem;
	}

	/**
	 * 设置代理服务器端口
	 * @param proxyPort
	 */
	public void setProxyPort(final String proxyPort) {
		this.mProxyPort = proxyPort;
	}

	/**
	 * 设置代理服务器地址
	 * @param proxyURL
	 */
	public void setProxyURL(final String proxyURL) {
		this.mProxyURL = proxyURL;
	}

	/**
	 * 设置是否使用DHCP
	 * @param useDHCP
	 */
	public void setUseDHCP(final boolean useDHCP) {
		this.mUseDHCP = useDHCP;
	}

	/**
	 * 设置是否使用代理
	 * @param useProxy
	 */
	public void setUseProxy(final String useProxy) {
		this.mUseProxy = useProxy;
	}

	@Override
	public String toString() {
		// The interface is printed by name() only when present. A null interface, possible after
		// copying from a null source or reading a parcel, prints "null" instead.
		StringBuilder s = LogMessages.newBuilderFrom("mIPAddress = ").append(mIPAddress)
			.append(", mNetMask = ").append(mNetMask)
			.append(", mGateWay = ").append(mGateWay)
			.append(", mDNS1 = ").append(mDNS1)
			.append(", mDNS2 = ").append(mDNS2)
			.append(", mMacAddress = ").append(mMacAddress)
			.append(", mProxyPort = ").append(mProxyPort)
			.append(", mProxyURL = ").append(mProxyURL)
			.append(", mUseDHCP = ").append(mUseDHCP)
			.append(", mUseProxy = ").append(mUseProxy)
			.append(", mNetworkInterfaceItem = ").append(mNetworkInterfaceItem == null ? null : mNetworkInterfaceItem.name());

		return s.toString();
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mIPAddress);
        dest.writeString(this.mNetMask);
        dest.writeString(this.mGateWay);
        dest.writeString(this.mDNS1);
        dest.writeString(this.mDNS2);
        dest.writeString(this.mMacAddress);
        dest.writeString(this.mProxyPort);
        dest.writeString(this.mProxyURL);
        // The flag is stored as a single byte, 1 for true and 0 for false, to match the != 0 test
        // in the Parcel constructor.
        dest.writeByte((byte) (this.mUseDHCP ? 1 : 0));
        dest.writeString(this.mUseProxy);
        // flags is passed through, so the interface item is written under the same flags as this
        // object.
        dest.writeParcelable(this.mNetworkInterfaceItem, flags);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. It delegates
     * to the Parcel constructor, and newArray only allocates the typed array.
     */
    public static final Creator<EntityNetworkSettings> CREATOR = new Creator<EntityNetworkSettings>() {
        @Override
        public EntityNetworkSettings createFromParcel(Parcel source) {
            return new EntityNetworkSettings(source);
        }

        @Override
        public EntityNetworkSettings[] newArray(int size) {
            return new EntityNetworkSettings[size];
        }
    };
}
