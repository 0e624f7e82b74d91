/*
 * Mutable holder for one Modeset command: target player, mode, IP, device name, an arbitrary
 * payload and a result code, with toString for logging.
 */
package com.quatetor.dorraVia.bean;

public class ModesetCmdInfo {
    public long playerId = -1;//播放器id
    public int mode = 0;
    public String ip = "";
    public String deviceName = "";
    public Object obj = null;
    public int result = 0;

    @Override
    public String toString() {
        return "DorraViaModesetCmdInfo{" +
                ", playerId=" + playerId +
                ", mode=" + mode +
                ", ip='" + ip + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", obj=" + obj +
                ", result=" + result +
                '}';
    }
}
