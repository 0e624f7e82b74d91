/*
 * Holds the header fields parsed from one command frame plus the sender's IP. Every field starts
 * at zero or empty, and toString joins them with commas for logging.
 */
package app.filetransfer2;

public class BaseCmdInfo {
    public int cmdType = 0;
    public int cmdId = 0;
    public int param1 = 0;
    public int param2 = 0;
    public int dataLength = 0;
    public int stopTag = 0;
    public String ip = "";

    @Override
    public String toString() {
        return "BaseCmdInfo.toString() = " + cmdType + "," + cmdId + "," + param1 + "," + param2 + "," + dataLength + "," + stopTag + "," + ip;
    }
}
