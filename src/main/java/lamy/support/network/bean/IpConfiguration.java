/*
 * Describes IPv4 address assignment for an interface: DHCP by default or STATIC, with a
 * StaticIpConfiguration holding the manual address values. The two fields can be set in any order
 * and are not checked against each other, so STATIC with a null static config is accepted.
 * Equality requires the exact same class plus an equal mode and an equal static config, and
 * hashCode is built from the same pair.
 */
package lamy.support.network.bean;

import android.os.Parcel;

import java.util.Objects;

public class IpConfiguration {

    public enum LamyIpMode {
        DHCP,//IPv4 Dhcp连接
        STATIC//IPv4 静态ip地址
    }

    public LamyIpMode mLamyIpMode = LamyIpMode.DHCP; //默认IPv4使用Dhcp连接
    public StaticIpConfiguration mStaticIpConfiguration;//静态IP地址

    public IpConfiguration() {
        //无需要初始化的类
    }

    protected IpConfiguration(Parcel parcel) {
        // Parcel order is mode name, then static config; an unknown or null name makes valueOf
        // throw, so reader and writer must agree on the enum names.
        this.mLamyIpMode = LamyIpMode.valueOf(parcel.readString());
        this.mStaticIpConfiguration = (StaticIpConfiguration) parcel.readParcelable(
                StaticIpConfiguration.class.getClassLoader());
    }

    public IpConfiguration(LamyIpMode lamyIpMode,
                           StaticIpConfiguration staticIpConfiguration) {
        this.mLamyIpMode = lamyIpMode;// IPV4 ip地址分配方式
        this.mStaticIpConfiguration = staticIpConfiguration;// IPV4 静态ip地址配置参数
    }

    public IpConfiguration(IpConfiguration source) {
        // Starting from this() keeps DHCP when source is null; otherwise the copy shares the
        // source's StaticIpConfiguration, so later changes to that object's fields show in both.
        this();
        if (source != null) {
            this.mLamyIpMode = source.mLamyIpMode;
            this.mStaticIpConfiguration = source.mStaticIpConfiguration;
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
            if (IpConfiguration.class == object.getClass()) {
                IpConfiguration other = (IpConfiguration) object;
                // 如果Ip配置类型和静态Ip配置类型都相同才返回true
                if ((this.mLamyIpMode == other.mLamyIpMode) &&
                        java.util.Objects.equals(this.mStaticIpConfiguration,
                                other.mStaticIpConfiguration))
                    bool = true;
                return bool;
            }
        }
        return false;
    }

    /**
     * IPv4地址是由人工静态指定还是通过DHCP动态自动获取的
     *
     * @return LamyIpMode的枚举值
     */
    public LamyIpMode getIpMode() {
        return this.mLamyIpMode;
    }

    /**
     * 获取IPv4的静态IP配置
     *
     * @return 返回静态配置类StaticIpConfiguration
     */
    public StaticIpConfiguration getStaticIpConfiguration() {
        return this.mStaticIpConfiguration;
    }

    @Override
    public int hashCode() {
        // Example: two instances, both DHCP with a null static config, get the same hash, matching
        // equals.
        return Objects.hash(this.mLamyIpMode, this.mStaticIpConfiguration);
    }

    /**
     * 设置IPv4地址获取方式，默认Dhcp
     *
     * @param lamyIpMode LamyIpMode的枚举值
     */
    public void setIpMode(LamyIpMode lamyIpMode) {
        this.mLamyIpMode = lamyIpMode;
    }

    /**
     * 设置IPV4的静态IP配置类
     *
     * @param staticIpConfiguration
     */
    public void setStaticIpConfiguration(StaticIpConfiguration staticIpConfiguration) {
        this.mStaticIpConfiguration = staticIpConfiguration;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder = builder.append("LamyIpConfiguration{mLamyIpMode=").append(this.mLamyIpMode);
        return builder.append(", StaticIpConfiguration=").append(this.mStaticIpConfiguration).append('}').toString();
    }
}
