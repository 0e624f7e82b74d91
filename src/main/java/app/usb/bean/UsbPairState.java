/*
 * Mutable pairing record for one USB device. init() runs the base initialisation, then resets the
 * device to null and the state, retry count and progress to zero.
 */
package app.usb.bean;

import android.hardware.usb.UsbDevice;

import com.quatetor.common.bean.Bean;

public class UsbPairState extends Bean {
    public UsbDevice device;
    public int progress;
    public int retryCount;
    public int state;

    @Override
    public void init() {
        super.init();
        this.device = null;
        this.state = 0;
        this.retryCount = 0;
        this.progress = 0;
    }
}
