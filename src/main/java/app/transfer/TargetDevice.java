/*
 * Holds one receiver's send progress: address, name, status and file counters.
 */
package app.transfer;

public class TargetDevice {
    public int status = 0;
    public String ip;
    public String name;
    public int fileCount = 0; // 发送的文件个数
    public int finishedCount = 0;

    public TargetDevice() {
    }
}
