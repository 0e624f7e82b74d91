/*
 * Holds how an interface gets its IPv6 address: a mode, DHCP unless changed, and an optional
 * StaticIp6Configuration with the static values. The mode and static settings are independent, so
 * a DHCP instance may still carry static values, and equals and hashCode both include them.
 * Instances are built empty, from explicit values, from another instance or from a Parcel, and the
 * setters change either field in place.
 */
package lamy.support.network.bean;

import android.os.Parcel;

import java.util.Objects;

/**
 * IP6配置类
 */
public class Ip6Configuration {

    public enum LamyIpMode {
        DHCP,//IPV6的Dhcp连接
        STATIC//IPV6静态IP地址
    }

    public LamyIpMode mLamyIpMode = LamyIpMode.DHCP; //默认IPV6都是DHCP连接
    public StaticIp6Configuration mStaticIp6Configuration;//静态IPV6地址

    public Ip6Configuration() {
        //空构造函数
    }

    protected Ip6Configuration(Parcel parcel) {
        // Reads the mode's enum name first and the static config second, so the writer must use
        // the same order; valueOf throws if the string is null or not DHCP or STATIC.
        this.mLamyIpMode = LamyIpMode.valueOf(parcel.readString());
        this.mStaticIp6Configuration = (StaticIp6Configuration) parcel.readParcelable(
                StaticIp6Configuration.class.getClassLoader());
    }

    public Ip6Configuration(LamyIpMode lamyIpMode, StaticIp6Configuration staticIp6Configuration) {
        this.mLamyIpMode = lamyIpMode;// IPV6 ip地址分配方式
        this.mStaticIp6Configuration = staticIp6Configuration;// IPV6 静态ip地址配置参数
    }

    public Ip6Configuration(Ip6Configuration source) {
        // this() runs first, so a null source leaves the default DHCP mode and no static config;
        // the static config object is shared with the source, not copied.
        this();
        if (source != null) {
            this.mLamyIpMode = source.mLamyIpMode;
            this.mStaticIp6Configuration = source.mStaticIp6Configuration;
        }
    }

    /**
     * 比较两个对象的类型，引用，值是否相等
     *
     * @param object 对象
     * @return 返回boolean值
     */
    public boolean equals(Object object) {
        boolean bool = false;
        // 比较两个对象的引用是否相同
        if (this == object) {
            // 如果相同，直接返回true
            return true;
        }
        // 当该对象为null引用时返回false，否则会抛出NullPointException异常
        if (object != null) {
            // 比较两个对象的类型是否相同
            if (Ip6Configuration.class == object.getClass()) {
                Ip6Configuration other = (Ip6Configuration) object;
                // 如果Ip配置类型和静态Ip配置类型都相同才返回true
                if ((this.mLamyIpMode == other.mLamyIpMode) &&
                        java.util.Objects.equals(this.mStaticIp6Configuration, other.mStaticIp6Configuration))
                    bool = true;
                return bool;
            }
        }
        return false;
    }

    // IP6地址配置方式，DHCP/STATIC
    public LamyIpMode getIpMode() {
        return this.mLamyIpMode;
    }

    // 获取IP6静态配置
    public StaticIp6Configuration getStaticIp6Configuration() {
        return this.mStaticIp6Configuration;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping equal objects on equal hashes.
        return Objects.hash(this.mLamyIpMode, this.mStaticIp6Configuration);
    }

    /**
     * 设置IPV6地址获取方式，默认Dhcp
     *
     * @param lamyIpAssignment LamyIpMode的枚举值
     */
    public void setIpMode(LamyIpMode lamyIpAssignment) {
        this.mLamyIpMode = lamyIpAssignment;
    }

    // 设置IPV6的静态配置类
    public void setStaticIpConfiguration(StaticIp6Configuration staticIp6Configuration) {
        this.mStaticIp6Configuration = staticIp6Configuration;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder = builder.append("LamyIp6Configuration{mLamyIpMode=").append(this.mLamyIpMode);
        return builder.append(", mStaticIp6Configuration=").append(this.mStaticIp6Configuration).append('}').toString();
    }
}
