/*
 * Data holder for a target's IP, command id, ports and play mode. init runs the base Bean init and
 * then resets every field, the IP to an empty string and each number to zero; toString prints all
 * five fields.
 */
package app.target.info;

import com.quatetor.common.bean.Bean;

public class TargetInfo extends Bean{

    public String ip;
    public int cmdId;
    public int port;
    public int bindPort;
    public int playMode;


    @Override
    public void init() {
        super.init();
        ip = "";
        cmdId = 0;
        port = 0;
        bindPort = 0;
        playMode = 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("TargetInfo{ip='")
    .append(ip).append('\'').append(", cmdId=")
    .append(cmdId).append(", port=").append(port)
    .append(", bind_port=").append(bindPort)
    .append(", play_mode=").append(playMode)
    .append('}').toString();
    }
}
