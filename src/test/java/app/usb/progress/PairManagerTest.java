package app.usb.progress;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dongle is a USB device on Robolectric's USB manager. */
@RunWith(RobolectricTestRunner.class)
public class PairManagerTest {

    @After
    public void stop() {
        ApiManager.unregisterAll();
    }

    /** A device with one bulk interface (in and out endpoints). */
    private static UsbDevice usbDevice(String name, int vendorId, int productId) throws Exception {
        UsbInterface usbInterface = new UsbInterface(0, 0, "HID Interface", 3, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 1024, 0), new UsbEndpoint(0x01, 2, 1024, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "pair", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        Constructor<?> constructor = null;
        for (Constructor<?> c : UsbDevice.class.getDeclaredConstructors()) {
            if (c.getParameterCount() == 16) {
                constructor = c;
            }
        }
        constructor.setAccessible(true);
        return (UsbDevice) constructor.newInstance(name, vendorId, productId, 0, 0, 0, "maker", "dongle", "1.0",
                new UsbConfiguration[]{configuration}, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                }, false, false, false, false, false);
    }

    private static void broadcast(Application app, String action, UsbDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPluggedDongleIsTrackedAndOnlyItCanBePaired() throws Exception {
        // The app's context as its code holds it.
        Application app = (Application) CtxUtil.getContext();
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        PairServiceApi pair = moduleApi.pairServiceApi;
        assertEquals(0, ((BaseTaskApi) pair).createTask());
        assertEquals(0, ((BaseTaskApi) pair).initTask());

        UsbDevice dongle = usbDevice("/dev/bus/usb/001/002", 5538, 2168);
        UsbDevice keyboard = usbDevice("/dev/bus/usb/001/003", 1133, 49948);
        assertTrue(pair.isPapaDevice(5538, 2168));
        assertFalse(pair.isPapaDevice(1133, 49948));
        // Nothing plugged: no device to pair.
        assertEquals(1, pair.startPair(dongle.getDeviceId(), 0));

        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(keyboard, true);
        broadcast(app, UsbManager.ACTION_USB_DEVICE_ATTACHED, keyboard);
        assertEquals(1, pair.startPair(keyboard.getDeviceId(), 0));

        shadowOf(usbManager).addOrUpdateUsbDevice(dongle, true);
        broadcast(app, UsbManager.ACTION_USB_DEVICE_ATTACHED, dongle);
        // With the USB permission held, the pairing is queued for the pairing thread.
        assertEquals(0, pair.startPair(dongle.getDeviceId(), 0));

        shadowOf(usbManager).removeUsbDevice(dongle);
        broadcast(app, UsbManager.ACTION_USB_DEVICE_DETACHED, dongle);
        assertEquals(1, pair.startPair(dongle.getDeviceId(), 0));
    }
}
