/*
 * Holds a platform title and its description text, which AndServerManager fills from string
 * resources. toString shows both fields.
 */
package com.quatetor.web.model;

public class SupportDevice {
    private String platform;
    private String platformDesc;

    public String getPlatform() {
        return platform;
    }

    public String getPlatformDesc() {
        return platformDesc;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    @Override
    public String toString() {
        return "SupportDevice{" +
                "platform='" + platform + '\'' +
                ", platformDesc='" + platformDesc + '\'' +
                '}';
    }
}
