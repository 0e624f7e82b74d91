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

    public void enableDahuaFrame(boolean value) {
        DeviceState.put(DeviceState.key("DvrChannelReader", "DahuaFrame"), value);
    }

    public void setOnFrameCbListener(OnFrameCbListener value) {
        DeviceState.put(DeviceState.key("DvrChannelReader", "OnFrameCbListener"), value);
    }

    public void connect() {
    }

    public void disConnect() {
    }

    public void release() {
    }
}
