/*
 * Holds a player's id, IP address and name, filled in by ExtPlayerManager.createPlayer, plus the
 * PlayerCallback that stopPlayer notifies.
 */
package app.dorravia.server;

public class ExtPlayer {
    protected String id;
    protected String ip;
    protected String name;
    protected PlayerCallback callback;

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getId() {
        return id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
