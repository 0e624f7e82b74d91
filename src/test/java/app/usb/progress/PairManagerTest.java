package app.usb.progress;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import app.activation.FtSdkProxy;
import app.ipc.FtPlayerCallback;
import app.ipc.FtPlayerInterface;

import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.main.api.ServerApiMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dongle is a USB device on Robolectric's USB manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PairManagerTest.ShadowDongleConnection.class, PairManagerTest.ShadowUsbDeviceId.class})
public class PairManagerTest {
    private FtPlayerInterface player;

    /**
     * The dongle at the other end of the USB connection: it keeps each frame written to it and answers the last frame of
     * each command with a one-frame reply carrying {@link #result} and the status byte {@link #status}.
     */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowDongleConnection extends ShadowUsbDeviceConnection {
        static final List<byte[]> written = new ArrayList<>();
        public static volatile int result = 1;
        static volatile int status = 0;
        private final BlockingQueue<Integer> replies = new LinkedBlockingQueue<>();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                byte[] frame = new byte[length];
                System.arraycopy(buffer, offset, frame, 0, length);
                synchronized (written) {
                    written.add(frame);
                }
                if (ByteUtil.byteToInt(frame, 18, 2) == ByteUtil.byteToInt(frame, 16, 2)) {
                    replies.add(ByteUtil.byteToInt(frame, 23, 1));
                }
                return length;
            }
            Integer cmd;
            try {
                cmd = replies.poll(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                cmd = null;
            }
            if (cmd == null) {
                return -1;
            }
            Arrays.fill(buffer, offset, offset + length, (byte) 0);
            ByteUtil.intToByte(buffer, offset + 16, 2, 1);
            ByteUtil.intToByte(buffer, offset + 18, 2, 1);
            ByteUtil.intToByte(buffer, offset + 23, 1, cmd);
            ByteUtil.intToByte(buffer, offset + 26, 2, 1);
            ByteUtil.intToByte(buffer, offset + 28, 1, result);
            ByteUtil.intToByte(buffer, offset + 30, 1, status);
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }

    /** The framework's native id of a USB device, from its name /dev/bus/usb/BBB/DDD: bus * 1000 + device. */
    @Implements(UsbDevice.class)
    public static class ShadowUsbDeviceId {
        @Implementation
        protected static int native_get_device_id(String name) {
            String[] parts = name.split("/");
            return Integer.parseInt(parts[4]) * 1000 + Integer.parseInt(parts[5]);
        }
    }

    /** The SDK's pairing calls reach only the host app here: no pairing overlay of an earlier test starts pairings. */
    @Before
    public void noOverlay() {
        ClientApplication.pairService = null;
    }

    @After
    public void stop() throws Exception {
        ApiManager.unregisterAll();
        if (player != null) {
            player.registerCallback(null);
        }
        synchronized (ShadowDongleConnection.written) {
            ShadowDongleConnection.written.clear();
        }
        ShadowDongleConnection.result = 1;
        ShadowDongleConnection.status = 0;
    }

    /** A device with three interfaces, each with an in and an out bulk endpoint. */
    private static UsbDevice usbDevice(String name, int vendorId, int productId) throws Exception {
        UsbInterface[] interfaces = new UsbInterface[3];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = new UsbInterface(i, 0, "HID Interface", 3, 0, 0);
            interfaces[i].setEndpoints(new Parcelable[]{new UsbEndpoint(0x81 + i, 2, 1024, 0), new UsbEndpoint(0x01 + i, 2, 1024, 0)});
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "pair", 0, 0);
        configuration.setInterfaces(interfaces);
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

    /** Registers the modules and creates and starts the pairing module, as the app's start does. */
    private static PairServiceApi startPairModule() throws Exception {
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        PairServiceApi pair = moduleApi.pairServiceApi;
        assertEquals(0, ((BaseTaskApi) pair).createTask());
        assertEquals(0, ((BaseTaskApi) pair).initTask());
        return pair;
    }

    @Test
    public void aPluggedDongleIsTrackedAndOnlyItCanBePaired() throws Exception {
        // The app's context as its code holds it.
        Application app = (Application) CtxUtil.getContext();
        PairServiceApi pair = startPairModule();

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

    @Test
    public void aRepairReportRegistersEveryPluggedDongle() throws Exception {
        Application app = (Application) CtxUtil.getContext();
        PairServiceApi pair = startPairModule();

        UsbDevice first = usbDevice("/dev/bus/usb/001/002", 5538, 2168);
        UsbDevice second = usbDevice("/dev/bus/usb/001/004", 5538, 2168);
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(first, true);
        shadowOf(usbManager).addOrUpdateUsbDevice(second, true);
        // Both dongles are plugged: after a repair report either can be paired.
        pair.requestReportPushedUsbDevices(1);
        assertEquals(0, pair.startPair(first.getDeviceId(), 0));
        assertEquals(0, pair.startPair(second.getDeviceId(), 0));
    }

    private static final String MD5 = "papaui.zip.md5=0f343b0931126a20f133d67c2b018a3b";
    private static final byte[] PTB = "the host's PTB image".getBytes(StandardCharsets.UTF_8);

    /**
     * Plays the host app: it binds to the app's player service and answers the SDK's queries (the pairing MD5, its
     * access point's name and password, the PTB image); each pairing status it is told goes to the returned queue. Once
     * the app's delayed SDK start hands the SDK's client calls on to the player service, the SDK's main and pairing
     * modules are started, and the dongle is plugged.
     */
    private BlockingQueue<Integer> hostAppAndPluggedDongle(UsbDevice dongle) throws Exception {
        BlockingQueue<Integer> pairStatuses = new LinkedBlockingQueue<>();
        FtPlayerCallback host = new FtPlayerCallback.Stub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public int onVideoFrame(String sn, byte[] data, int type, int length, long time) {
                return 0;
            }

            @Override
            public int onAudioFrame(String sn, byte[] data, int type, int length, long time) {
                return 0;
            }

            @Override
            public String queryMetadata(String action, Map dataMap) {
                switch (action) {
                    case "getPairMd5Content":
                        return MD5;
                    case "getApSsidPwdIp":
                        int which = (Integer) dataMap.get("arg0");
                        return which == 0 ? "MeetingRoomAP" : which == 1 ? "room-password" : null;
                    case "getPairFileSize":
                        return (Integer) dataMap.get("arg1") == 4001 ? "" + PTB.length : "0";
                    case "onPairFileRead":
                        if ((Integer) dataMap.get("arg2") != 4001) {
                            return "0";
                        }
                        System.arraycopy(PTB, 0, (byte[]) dataMap.get("arg0"), 0, PTB.length);
                        return "" + PTB.length;
                    case "onPairCallback":
                        pairStatuses.add((Integer) dataMap.get("arg2"));
                        return null;
                    default:
                        return null;
                }
            }
        };
        player = (FtPlayerInterface) Robolectric.buildService(FtPlayerInterfaceService.class).create().get()
                .onBind(new Intent()).queryLocalInterface("com.android.toofifi.IFtPlayerInterface");
        player.registerCallback(host);
        for (int i = 0; i < 100 && !MD5.equals(ServerApiMgr.getFtServiceApi().callClientApi("getPairMd5Content", 1205, "")); i++) {
            Thread.sleep(50);
        }
        assertEquals(MD5, ServerApiMgr.getFtServiceApi().callClientApi("getPairMd5Content", 1205, ""));

        Application app = (Application) CtxUtil.getContext();
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        assertEquals(0, ((BaseTaskApi) moduleApi.mainServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) moduleApi.mainServiceApi).initTask());
        assertEquals(0, ((BaseTaskApi) moduleApi.pairServiceApi).createTask());
        assertEquals(0, ((BaseTaskApi) moduleApi.pairServiceApi).initTask());

        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);
        broadcast(app, UsbManager.ACTION_USB_DEVICE_ATTACHED, dongle);
        // Plugged (0).
        assertEquals(Integer.valueOf(0), nextStatus(pairStatuses));
        return pairStatuses;
    }

    /** The next pairing status the host app is told, while time passes on the app's clock (progress takes time). */
    private static Integer nextStatus(BlockingQueue<Integer> pairStatuses) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Integer status = pairStatuses.poll(10, TimeUnit.MILLISECONDS);
            if (status != null) {
                return status;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        return null;
    }

    private static List<byte[]> framesWritten() {
        synchronized (ShadowDongleConnection.written) {
            List<byte[]> frames = new ArrayList<>(ShadowDongleConnection.written);
            ShadowDongleConnection.written.clear();
            return frames;
        }
    }

    /** The body of one frame. */
    private static String body(byte[] frame) {
        return new String(frame, 30, ByteUtil.byteToInt(frame, 26, 2), StandardCharsets.UTF_8);
    }

    @Test
    public void theHostAppsPairingDataIsWrittenToTheDongle() throws Exception {
        UsbDevice dongle = usbDevice("/dev/bus/usb/001/002", 5538, 2168);
        BlockingQueue<Integer> pairStatuses = hostAppAndPluggedDongle(dongle);
        assertEquals(0, FtSdkProxy.getInstance().startPair(dongle.getDeviceId(), 0));
        // Being paired (4), then paired (2).
        assertEquals(Integer.valueOf(4), nextStatus(pairStatuses));
        assertEquals(Integer.valueOf(2), nextStatus(pairStatuses));

        List<byte[]> frames = framesWritten();
        // First the pairing status (9) with the MD5 text, then config.ini in one or more frames, then the end notice.
        assertEquals(61, ByteUtil.byteToInt(frames.get(0), 23, 1));
        assertEquals((char) 9 + MD5, body(frames.get(0)));
        StringBuilder configIni = new StringBuilder();
        for (byte[] frame : frames.subList(1, frames.size() - 1)) {
            assertEquals(62, ByteUtil.byteToInt(frame, 23, 1));
            configIni.append(body(frame));
        }
        assertEquals(65, ByteUtil.byteToInt(frames.get(frames.size() - 1), 23, 1));
        String config = configIni.toString();
        assertTrue(config, config.startsWith("[WorkConfig]\n"));
        assertTrue(config, config.contains("\nSSID=MeetingRoomAP\n"));
        assertTrue(config, config.contains("\nPassWord=room-password\n"));
        assertTrue(config, config.contains("\nKey_mgmt=WPA-PSK\n"));
        assertTrue(config, config.contains("\npapaui.zip.md5=0f343b0931126a20f133d67c2b018a3b\n"));
    }

    @Test
    public void theDongleCanRefuseAndChoosesTheUpdatesItGets() throws Exception {
        UsbDevice dongle = usbDevice("/dev/bus/usb/001/002", 5538, 2168);
        BlockingQueue<Integer> pairStatuses = hostAppAndPluggedDongle(dongle);

        // A dongle that refuses the pairing status fails the pairing (3) and is sent nothing more.
        ShadowDongleConnection.result = 0;
        assertEquals(0, FtSdkProxy.getInstance().startPair(dongle.getDeviceId(), 0));
        assertEquals(Integer.valueOf(3), nextStatus(pairStatuses));
        List<byte[]> frames = framesWritten();
        assertEquals(1, frames.size());
        assertEquals(61, ByteUtil.byteToInt(frames.get(0), 23, 1));

        // Status bit 1 asks for the PTB image: the host's image follows config.ini.
        ShadowDongleConnection.result = 1;
        ShadowDongleConnection.status = 1 << 1;
        assertEquals(0, FtSdkProxy.getInstance().startPair(dongle.getDeviceId(), 0));
        assertEquals(Integer.valueOf(4), nextStatus(pairStatuses));
        assertEquals(Integer.valueOf(2), nextStatus(pairStatuses));
        frames = framesWritten();
        int[] cmds = new int[frames.size()];
        for (int i = 0; i < cmds.length; i++) {
            cmds[i] = ByteUtil.byteToInt(frames.get(i), 23, 1);
        }
        assertArrayEquals(new int[]{61, 62, 63, 65}, cmds);
        assertEquals(new String(PTB, StandardCharsets.UTF_8), body(frames.get(2)));
    }
}
