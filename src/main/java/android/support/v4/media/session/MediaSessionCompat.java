// The app's own helpers that its code reaches under the name android.support.v4.media.session.MediaSessionCompat (not the support library's class).
package android.support.v4.media.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MediaSessionCompat {
    private static final String KEY_MIC = "byom_selected_mic";
    private static final String KEY_SPEAKER = "byom_selected_speaker";
    private static final String KEY_CAMERA = "byom_selected_camera";
    private static final Gson GSON = new Gson();

    // ---- byte fields of the command buffers (little-endian, len 1, 2 or 4) ----

    public static void writeLittleEndian(byte[] buf, int offset, int len, int value) {
        ByteUtil.intToByte(buf, offset, len, value);
    }

    public static void writeUsbLittleEndian(byte[] buf, int offset, int len, int value) {
        ByteUtil.intToByte(buf, offset, len, value);
    }

    public static int readLittleEndian(byte[] buf, int offset, int len) {
        return ByteUtil.byteToInt(buf, offset, len);
    }

    public static int readUsbLittleEndian(byte[] buf, int offset, int len) {
        return ByteUtil.byteToInt(buf, offset, len);
    }

    // ---- sockets: the descriptor number for the logs, -1 where it can't be read ----

    public static int socketFd(Socket socket) {
        return fd(socket);
    }

    public static int datagramSocketFd(DatagramSocket socket) {
        return fd(socket);
    }

    private static int fd(Object socket) {
        if (socket == null) {
            return -1;
        }
        try {
            Method getFd = socket.getClass().getMethod("getFileDescriptor$");
            FileDescriptor fd = (FileDescriptor) getFd.invoke(socket);
            Method getInt = FileDescriptor.class.getMethod("getInt$");
            return (Integer) getInt.invoke(fd);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    // ---- misc ----

    /** Whether two MAC addresses name the same card (case and separators aside). */
    public static boolean S(String mac1, String mac2) {
        if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(mac2)) {
            return false;
        }
        return normalizeMac(mac1).equals(normalizeMac(mac2));
    }

    private static String normalizeMac(String mac) {
        return mac.replace(":", "").replace("-", "").trim().toLowerCase();
    }

    /** Whether Wi-Fi is on. */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /** The colour of a colour resource, as "#AARRGGBB". */
    public static String colorHex(Context context, int colorId) {
        return String.format("#%08X", context.getResources().getColor(colorId, context.getTheme()));
    }

    /** Scales the view up (focus gained). */
    public static void scaleOnFocusGained(View view, float scaleX, float scaleY, long duration) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }

    /** Scales the view back (focus lost). */
    public static void scaleOnFocusLost(View view, float scaleX, float scaleY, long duration) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }

    /**
     * Sends one SSDP ssdp:alive NOTIFY for the device uuid and notification type nt (null: the
     * device's own uuid) to address:1900; the sender uuid goes in the 01-NLS header, and the
     * registered renderer's description URL in LOCATION.
     */
    public static void sendSsdpAlive(DatagramSocket socket, String uuid, String nt, String address, String senderUuid) throws java.io.IOException {
        String type = nt == null ? "uuid:" + uuid : nt;
        String usn = nt == null ? "uuid:" + uuid : "uuid:" + uuid + "::" + nt;
        String location = com.quatetor.dlna.cling.DlnaManager.getInstance().getDescriptionLocation();
        String message = "NOTIFY * HTTP/1.1\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + (location == null ? "" : "LOCATION: " + location + "\r\n")
                + "NT: " + type + "\r\n"
                + "NTS: ssdp:alive\r\n"
                + "USN: " + usn + "\r\n"
                + "OPT: \"http://schemas.upnp.org/upnp/1/0/\"; ns=01\r\n"
                + "01-NLS: " + senderUuid + "\r\n\r\n";
        byte[] data = message.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        socket.send(new java.net.DatagramPacket(data, data.length, java.net.InetAddress.getByName(address), 1900));
    }

    /** The current time as {day of month, hour, minute, second}, two digits each. */
    public static String[] currentTimeParts() {
        return new java.text.SimpleDateFormat("dd:HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()).split(":");
    }

    /** Converts a length in dp to pixels of the context's display. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Scales the view to the factor when focused (1), back to 1 otherwise. */
    public static void scaleForFocus(View view, int focused, float scale) {
        float target = focused == 1 ? scale : 1.0f;
        view.animate().scaleX(target).scaleY(target).setDuration(200).start();
    }

    /** Whether the USB device is one of the presenters (vendor 0x25A7, products 0x178, 0x180, 0x186). */
    public static boolean isPresenterDevice(UsbDevice device) {
        if (device == null || device.getVendorId() != 0x25A7) {
            return false;
        }
        int pid = device.getProductId();
        return pid == 0x178 || pid == 0x180 || pid == 0x186;
    }

    /** The entry of the list with the device's id, or null. */
    public static ByomDeviceBean matchDevice(List<ByomDeviceBean> list, ByomDeviceBean device) {
        return ByomDeviceBean.matchDevice(list, device);
    }

    // ---- BYOM devices: cameras, microphones, speakers and the saved choice of each ----

    /** The cameras: id, "Camera id", lens facing as type. */
    public static List<ByomDeviceBean> getCameraList() {
        List<ByomDeviceBean> list = new ArrayList<>();
        CameraManager manager = (CameraManager) CtxUtil.getContext().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return list;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                list.add(new ByomDeviceBean(id, "Camera " + id, facing == null ? 0 : facing, id));
            }
        } catch (Exception e) {
            // no camera service: no cameras
        }
        return list;
    }

    /** The microphones. */
    public static List<ByomDeviceBean> getMicList() {
        return audioDevices(AudioManager.GET_DEVICES_INPUTS);
    }

    /** The speakers. */
    public static List<ByomDeviceBean> getSpeakerList() {
        return audioDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }

    private static List<ByomDeviceBean> audioDevices(int flags) {
        List<ByomDeviceBean> list = new ArrayList<>();
        AudioManager manager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return list;
        }
        for (AudioDeviceInfo info : manager.getDevices(flags)) {
            ByomDeviceBean bean = new ByomDeviceBean(String.valueOf(info.getId()),
                    String.valueOf(info.getProductName()), info.getType(), info.getAddress());
            bean.setDescribe(bean.buildDeviceDescription(info));
            list.add(bean);
        }
        return list;
    }

    /** The saved microphone; an empty bean (automatic) when none is saved. */
    public static ByomDeviceBean getSelectedMic() {
        return load(KEY_MIC);
    }

    /** The saved speaker. */
    public static ByomDeviceBean getSelectedSpeaker() {
        return load(KEY_SPEAKER);
    }

    /** The saved camera. */
    public static ByomDeviceBean getSelectedCamera() {
        return load(KEY_CAMERA);
    }

    /** Saves the camera; 0 on success. */
    public static int saveSelectedCamera(ByomDeviceBean bean) {
        return save(KEY_CAMERA, bean);
    }

    /** Saves the microphone; 0 on success. */
    public static int saveSelectedMic(ByomDeviceBean bean) {
        return save(KEY_MIC, bean);
    }

    /** Saves the speaker; 0 on success. */
    public static int saveSelectedSpeaker(ByomDeviceBean bean) {
        return save(KEY_SPEAKER, bean);
    }

    private static ByomDeviceBean load(String key) {
        String json = SpUtils.getString(key, "");
        ByomDeviceBean bean = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, ByomDeviceBean.class);
        return bean != null ? bean : new ByomDeviceBean();
    }

    private static int save(String key, ByomDeviceBean bean) {
        if (bean == null) {
            return 1;
        }
        SpUtils.putString(key, GSON.toJson(bean));
        return 0;
    }

    /** A black-on-white QR code of {@code text}, {@code width} x {@code height} pixels. */
    public static Bitmap createQrCode(String text, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Disables the view, dimmed, while a camera switch runs. */
    public static void dimAndDisable(View view) {
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    /** Enables the view again after dimAndDisable. */
    public static void undimAndEnable(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    /** The audio device with the bean's id, among {@code devices} or, when none are given, among all of this device's. */
    public static AudioDeviceInfo findAudioDevice(AudioDeviceInfo[] devices, ByomDeviceBean bean) {
        if (devices.length == 0) {
            AudioManager manager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
            devices = manager == null ? devices : manager.getDevices(AudioManager.GET_DEVICES_ALL);
        }
        for (AudioDeviceInfo info : devices) {
            if (String.valueOf(info.getId()).equals(bean.getId())) {
                return info;
            }
        }
        return null;
    }

    /** The text with the first occurrence of {@code part} in the colour {@code color}. */
    public static android.text.SpannableString highlightPart(String text, String part, int color) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
