/*
 * Mutable holder for one mode-set command: player id, mode, peer ip, device name, a free payload
 * object and a result code. The defaults are -1, 0, empty strings, null and 0.
 */
package com.quatetor.miracast.modeset;

public class ModesetCmdInfo {
    public long playerId = -1;
    public int miracastMode = 0;
    public String ip = "";
    public String deviceName = "";
    public Object obj = null;
    public int result = 0;

    @Override
    public String toString() {
        return "ModesetCmdInfo{" +
                ", playerId=" + playerId +
                ", miracastMode=" + miracastMode +
                ", ip='" + ip + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", obj=" + obj +
                ", result=" + result +
                '}';
    }
}
