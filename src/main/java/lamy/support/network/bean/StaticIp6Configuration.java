/*
 * Holds static IPv6 values: an address, its prefix length, a gateway and a list of DNS servers.
 * equals requires the exact same class and checks prefix length, address, gateway and DNS list in
 * turn, stopping at the first difference; hashCode covers the same four fields.
 */
package lamy.support.network.bean;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

public class StaticIp6Configuration {
    public String gate6way;
    public ArrayList<String> mDnsServers = new ArrayList<>();
    public String ip6Address;
    public int preLength;

    public StaticIp6Configuration() {
        //空构造函数
    }

    /**
     * Parcel order is address, gateway, prefix length, then the DNS list; a writer using another
     * order would shift every field.
     */
    protected StaticIp6Configuration(Parcel parcel) {
        this.ip6Address = parcel.readString();
        this.gate6way = parcel.readString();
        this.preLength = parcel.readInt();
        this.mDnsServers = parcel.createStringArrayList();
    }

    // 保存地址和前缀长度
    public StaticIp6Configuration(String address, int preLength) {
        // Gateway stays null and the DNS list stays empty until set through the public fields.
        this.ip6Address = address;
        this.preLength = preLength;

    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null) {
            if (StaticIp6Configuration.class == object.getClass()) {
                StaticIp6Configuration other = (StaticIp6Configuration) object;

                if (this.preLength != other.preLength) {
                    return false;
                }
                // TextUtils.equals treats two null strings as equal, so two configs with no
                // address still match.
                if (!TextUtils.equals(this.ip6Address, other.ip6Address)) {
                    return false;
                }
                if (!TextUtils.equals(this.gate6way, other.gate6way)) {
                    return false;
                }
                // List equality depends on order: DNS lists [a, b] and [b, a] make the configs
                // differ.
                if (!this.mDnsServers.equals(other.mDnsServers)) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        return Objects.hash(this.ip6Address, this.gate6way, this.preLength, this.mDnsServers);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LamyStaticIp6Configuration{ip6Address='");
        builder.append(this.ip6Address).append('\'');
        builder.append(", gate6way='");
        builder.append(this.gate6way).append('\'');
        builder.append(", preLength=");
        builder.append(this.preLength);
        builder.append(", mDnsServers=");
        builder.append(this.mDnsServers);
        return builder.append('}').toString();
    }
}
