/*
 * Holds static IPv4 values: address, gateway, netmask, DNS server list and search domain, with the
 * list starting as an empty ArrayList. Instances are built empty, from values, from a Parcel or
 * from another instance, and clear resets them. equals and hashCode both use address, gateway, DNS
 * list and domain, so equal objects hash alike.
 */
package lamy.support.network.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StaticIpConfiguration {
    public String ipAdress;
    public String gateway;
    public String maskAdress;
    public List<String> dnsServers = new ArrayList<>();
    public String domain;

    public StaticIpConfiguration() {
    }

    /**
     * Reads address, gateway, mask, DNS list and domain in that order; the writer must follow the
     * same sequence.
     */
    protected StaticIpConfiguration(Parcel parcel) {
        this.ipAdress = parcel.readString();
        this.gateway = parcel.readString();
        this.maskAdress = parcel.readString();
        this.dnsServers = parcel.createStringArrayList();
        this.domain = parcel.readString();
    }

    public StaticIpConfiguration(String ipAdress, String gateway, String maskAdress, List<String> dnsServers, String domain) {
        this.ipAdress = ipAdress;
        this.gateway = gateway;
        this.maskAdress = maskAdress;
        this.dnsServers = dnsServers;
        this.domain = domain;
    }

    /**
     * Field initialisers run first, so a null argument leaves an empty DNS list and null strings;
     * a non-null one shares its DNS list object.
     */
    public StaticIpConfiguration(StaticIpConfiguration staticIpConfiguration) {
        if (staticIpConfiguration != null) {
            this.ipAdress = staticIpConfiguration.ipAdress;
            this.domain = staticIpConfiguration.domain;
            this.gateway = staticIpConfiguration.gateway;
            this.maskAdress = staticIpConfiguration.maskAdress;

            this.dnsServers = staticIpConfiguration.dnsServers;
        }
    }

    public void clear() {
        this.ipAdress = null;
        this.gateway = null;
        this.maskAdress = null;
        // The list is emptied in place rather than replaced, so a config made from this one by the
        // copy constructor loses its DNS entries too.
        this.dnsServers.clear();
        this.domain = null;
    }

    public boolean equals(Object object) {
        boolean bool = true;
        if (this == object) {
            return true;
        }
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(object instanceof StaticIpConfiguration)) {
            return false;
        }
        StaticIpConfiguration other = (StaticIpConfiguration) object;

        if (other == null)
            return false;
        if (!Objects.equals(this.ipAdress, other.ipAdress)) {
            return false;
        }
        if (!Objects.equals(this.gateway, other.gateway)) {
            return false;
        }
        if (!this.dnsServers.equals(other.dnsServers)) {
            return false;
        }

        bool = Objects.equals(this.domain, other.domain);

        return bool;
    }

    public int hashCode() {
        String str = this.ipAdress;
        // Worked example: with all strings null and an empty list, 611*47=28717, then 1349699,
        // then 63435853, plus the empty list's hash 1, giving 63435854.
        int i = 611 + (str == null ? 0 : str.hashCode());
        i *= 47;
        str = this.gateway;
        int j = i + (str == null ? 0 : str.hashCode());
        j *= 47;
        str = this.domain;
        j = j + (str == null ? 0 : str.hashCode());
        j *= 47;
        return j + this.dnsServers.hashCode();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("IP address ");
        String str = this.ipAdress;
        if (str != null) {
            buffer.append(str).append(" ");
        }
        buffer.append("Gateway ");
        str = this.gateway;
        if (str != null) {
            buffer.append(str).append(" ");
        }
        buffer.append(" DNS servers: [");
        for (String dnsServer : this.dnsServers) {
            buffer.append(" ").append(dnsServer);
        }
        buffer.append(" ] Domains ");
        str = this.domain;
        if (str != null) {
            buffer.append(str);
        }
        return buffer.toString();
    }

}
