// Stand-in for the TV platform's DvrChannelReader (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.dvrchannel;

import android.lamy.DeviceState;

public class DvrChannelReader {
    public DvrChannelReader(int channel, int stream) {
    }

    public interface OnFrameCbListener {
        default void onFrame(DvrChannelFrame frame) {
        }
    }

    public void enableDahuaFrame(boolean p0) {
        DeviceState.put(DeviceState.key("DvrChannelReader", "DahuaFrame"), p0);
    }

    public void setOnFrameCbListener(OnFrameCbListener p0) {
        DeviceState.put(DeviceState.key("DvrChannelReader", "OnFrameCbListener"), p0);
    }

    public void connect() {
    }

    public void disConnect() {
    }

    public void release() {
    }
}
