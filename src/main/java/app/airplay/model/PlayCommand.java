/*
 * Holds the addressing and identifiers of one command exchanged with a peer, plus a payload
 * buffer.
 */
package app.airplay.model;

import app.text.LogMessages;

public class PlayCommand {
    public String currentPlayIp = "";
    public int port = 0;
    public int cmdId = 0;
    public int responseUserId = 0;
    public int cmdIndIndex = 0;
    /**
     * Starts as a 1024-byte buffer for each new instance.
     */
    public byte[] dataBuffer = new byte[1024];
    public int reserved1 = 0;
    public int reserved2 = 0;

    @Override
    public String toString() {
        // The log text leaves out `dataBuffer` and both reserved fields.
        return LogMessages.newBuilderFrom(" current_play_ip=").append(currentPlayIp).append("; port=").append(port).append("; cmdId=").append(cmdId).append("; responseUserId=").append(responseUserId).append("; cmdIndIndex=").append(cmdIndIndex).toString();
    }
}
