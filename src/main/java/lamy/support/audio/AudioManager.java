/*
 * Wraps a LamyAudioManager built from the given Context and forwards volume, mute, balance, tone,
 * bass, DSP level, SPDIF, sound mode, output channel and device-selection calls to it one for one.
 * Each forwarding method first checks the wrapped manager; when it is null, the method logs and
 * returns a fixed fallback instead of calling through. The two USB lookups combine the wrapped
 * manager's device lists with the system UsbManager. They find an EntityDevice by id, turn its hex
 * vid:pid text into numbers and match these against the attached USB devices. DSP levels cross
 * this API as decimal strings and are converted to and from the platform level types here.
 */
package lamy.support.audio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.lamy.audio.DspEsLevel;
import android.lamy.audio.DspNslevel;
import android.lamy.audio.LamyAudioManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lamy.support.callback.IAudioPlugListener;
import lamy.support.entity.EntityDevice;
import lamy.support.utils.LogUtils;

/**
 * 声音切换,音量调整等相关操作类
 */
public class AudioManager {
    private static String TAG = "AudioManager";

    /**
     * Created once in the constructor and shared by every method; the null checks below guard each
     * call on it.
     */
    private LamyAudioManager mAudio;
    /**
     * Kept for the USB lookups, which need it to reach the USB system service; it is also handed
     * to LamyAudioManager.
     */
    private Context mContext;

    public AudioManager(Context context) {
        mContext = context;
        // This must complete before any method runs, since each one reads mAudio.
        mAudio = new LamyAudioManager(mContext);
    }

    /**
     * 关闭ARC音频直传
     */
    public void closeArcAudio() {
        // This fallback repeats in every forwarding method: on a null manager it logs and returns
        // nothing for void methods, -1 for int methods, false for boolean ones, null for objects
        // and strings, and 0 for the DOA reading.
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        mAudio.closeArcAudio();
    }

    /**
     * 关闭低音增强
     */
    public void closeLamyBass() {
        if (mAudio == null) {
            // The log text names the method, unlike the shared "audio is null" text used
            // elsewhere.
            LogUtils.d("closeLamyBass audio is null");
            return;
        }
        mAudio.closeLamyBass();
    }

    /**
     * 关闭全频段低频补偿
     */
    public void closeLamyFullBass() {
        if (mAudio == null) {
            LogUtils.d("closeLamyFullBass audio is null");
            return;
        }
        mAudio.closeLamyFullBass();
    }

    /**
     * reportFrame is passed through unchanged; with no manager this returns 0, not the -1 the int
     * getters use.
     */
    public float getAlgorithmDoa(byte reportFrame) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return 0;
        }
        return mAudio.getAlgorithmDoa(reportFrame);
    }

    /**
     * 获取所有的麦克风设备
     *
     * @return 所有的麦克风设备列表
     */
    public List<EntityDevice> getAllMicrophone() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            // Callers receive null rather than an empty list in this case.
            return null;
        }
        return mAudio.getAllMicrophone();
    }

    /**
     * 获取所有的喇叭设备
     *
     * @return 喇叭设备列表
     */
    public List<EntityDevice> getAllSpeaker() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        return mAudio.getAllSpeaker();
    }

    /**
     * 获取AudioDsp等级
     *
     * @return DspEsLevel对应的数值字符串
     */
    public String getAudioDspEslevel() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        // The level's numeric value is rendered as a decimal string, e.g. a value of 2 becomes
        // "2"; setAudioDspEslevel parses that form back.
        return String.valueOf(mAudio.getAudioDspEslevel().toValue());
    }

    /**
     * 获取Ns等级
     *
     * @return DspNslevel对应的数值字符串
     */
    public String getAudioDspNslevel() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        // Same decimal-string form as the ES level; setAudioDspNslevel accepts it back.
        return String.valueOf(mAudio.getAudioDspNslevel().toValue());
    }

    /**
     * 获取左右声道平衡值
     *
     * @return 获取左右声道平衡值的数值
     */
    public int getBalance() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getBalance();
    }


    /**
     * 获取外媒体数字音频SPDIF接口状态
     */
    public int getSpdifMode() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getSpdifMode();
    }

    /**
     * 设置外媒体数字音频SPDIF接口
     */
    public int setSpdifMode(int mode) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        // The mode is passed through and the manager's int status is returned; -1 also stands for
        // a missing manager.
        return mAudio.setSpdifMode(mode);
    }


    /**
     * 获取声音模式
     */
    public int getSoundMode() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getSoundMode();
    }

    /**
     * 设置声音模式
     */
    public int setSoundMode(int mode) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.setSoundMode(mode);
    }

    /**
     * 获取喇叭当前的低音增强值.
     *
     * @return 低音增强值
     */
    public int getBass() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getBass();
    }

    /**
     * 获取喇叭当前的高音音增强值.
     *
     * @return 高音增强值
     */
    public int getTreble() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getTreble();
    }

    /**
     * 获取媒体外音量输出通道
     *
     * @return 输出通道,-1错误
     */
    public int getMediaOutDevice() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getMediaOutDevice();
    }

    /**
     * 获取系统默认麦克风
     *
     * @return 麦克风设备
     */
    public EntityDevice getMicrophone() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        return mAudio.getMicrophone();
    }

    /**
     * 获取静音状态
     *
     * @return true,开启静音状态;false,关闭静音状态
     */
    public boolean getMuteState() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.getMuteState();
    }

    /**
     * 获取指定流类型的静音状态
     *
     * @param streamType 流类型
     * @return true,开启静音状态;false,关闭静音状态
     */
    public boolean getMuteState(int streamType) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        // streamType is passed as given; the overload without arguments takes no stream at all.
        return mAudio.getMuteState(streamType);
    }

    /**
     * 获取喇叭设备
     *
     * @return 喇叭设备
     */
    public EntityDevice getSpeaker() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        return mAudio.getSpeaker();
    }

    /**
     * 获取系统指定流类型的最大音量
     *
     * @param streamType 流类型
     * @return 流类型对应的最大值
     */
    public int getStreamMaxVolume(int streamType) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getStreamMaxVolume(streamType);
    }

    /**
     * 获取系统指定流类型的当前音量
     *
     * @param streamType 流类型
     * @return 流对应当前音量
     */
    public int getStreamVolume(int streamType) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getStreamVolume(streamType);
    }

    /**
     * 获取系统音频列表
     *
     * @return 音频的映射关系：uri->名称
     */
    public Map<Uri, String> getSystemSoundList() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return null;
        }
        return mAudio.getSystemSoundList();
    }

    /**
     * 获取当前音量
     *
     * @return 当前音量
     */
    public int getVolume() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.getVolume();
    }

    /**
     * 判断喇叭设备是否存在
     *
     * @param mode 	喇叭实体
     * @return boolean  true:存在; false:不存在.;
     */
    public boolean isExistSpeaker(EntityDevice mode) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.isExistSpeaker(mode);
    }

    /**
     * 打开ARC音频直传
     */
    public void openArcAudio() {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        mAudio.openArcAudio();
    }

    /**
     * 打开低音增强
     */
    public void openLamyBass() {
        if (mAudio == null) {
            LogUtils.d("openLamyBass audio is null");
            return;
        }
        mAudio.openLamyBass();
    }

    /**
     * 打开全频段低频补偿
     */
    public void openLamyFullBass() {
        if (mAudio == null) {
            LogUtils.d("openLamyFullBass audio is null");
            return;
        }
        mAudio.openLamyFullBass();
    }

    /**
     * 注册audio事件回调
     *
     * @param listener the listener
     */
    public void registerAudioPlugListener(IAudioPlugListener listener) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        mAudio.registerAudioPlugListener(listener);
    }

    /**
     * 设置es等级.
     *
     * @param level DspEsLevel对应的数值字符串
     */
    public void setAudioDspEslevel(String level) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        // Integer.parseInt throws NumberFormatException for null or non-decimal text, so only
        // number strings like those getAudioDspEslevel returns are accepted; this can throw only
        // after the manager check passes.
        int levelInt = Integer.parseInt(level);
        // The int is mapped to the level type here, before the manager call; the mapping itself is
        // done by DspEsLevel.valueOf.
        DspEsLevel dspEsLevel = DspEsLevel.valueOf(levelInt);
        mAudio.setAudioDspEslevel(dspEsLevel);
    }


    public void setAudioDspNslevel(String level) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        // Same conversion as setAudioDspEslevel, done in one expression: Integer.valueOf parses
        // the decimal string, and null or non-numeric text throws NumberFormatException before the
        // manager is called.
        mAudio.setAudioDspNslevel(
                DspNslevel.valueOf(Integer.valueOf(level)));
    }

    /**
     * 设置左右声道平衡
     *
     * @param value 左右声道平衡值
     * @return true, 设置成功;false,设置失败
     */
    public boolean setBalance(int value) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setBalance(value);
    }

    /**
     * 设置喇叭当前的低音增强值.
     *
     * @param value 低音设置最新值
     */
    public boolean setBass(int value) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setBass(value);
    }

    /**
     * 设置仪器外部音频输出通道
     *
     * @param isOpenOut 输出通道
     * @return -1失败
     */
    public int setMediaOutDevice(int isOpenOut) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return -1;
        }
        return mAudio.setMediaOutDevice(isOpenOut);
    }

    /**
     * 设置默认麦克风
     *
     * @param microphone 设备
     * @return boolean true,设置成功；false，设置失败；
     */
    public boolean setMicrophone(EntityDevice microphone) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setMicrophone(microphone);
    }

    /**
     * 设置静音
     *
     * @param state true,开启静音;false,关闭静音;
     */
    public boolean setMuteState(boolean state) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setMuteState(state);
    }

    /**
     * 设置指定流类型静音状态
     *
     * @param state      true,开启静音;false,关闭静音;
     * @param streamType 流类型
     */
    public boolean setMuteState(boolean state, int streamType) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setMuteState(state, streamType);
    }

    /**
     * 设置喇叭设备.
     *
     * @param mode 喇叭实体
     * @return boolean  true:设置成功; false:设置失败;
     */
    public boolean setSpeaker(EntityDevice mode) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setSpeaker(mode);
    }

    /**
     * 设置系统指定流类型的音量
     *
     * @param streamType 流类型
     * @param value      音量值
     * @return true, 设置成功;false,设置失败
     */
    public boolean setStreamVolume(int streamType, int value) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setStreamVolume(streamType, value);
    }

    /**
     * 设置喇叭当前的设置高音值.
     *
     * @param value 设置喇叭当前的设置高音值的最新值
     */
    public boolean setTreble(int value) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setTreble(value);
    }

    /**
     * 设置当前音量
     *
     * @param value 音量值
     * @return true, 设置成功;false,设置失败
     */
    public boolean setVolume(int value) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return false;
        }
        return mAudio.setVolume(value);
    }

    /**
     * 注销audio事件回调
     *
     * @param listener the listener
     */
    public void unRegisterAudioPlugListener(IAudioPlugListener listener) {
        if (mAudio == null) {
            LogUtils.d("audio is null");
            return;
        }
        mAudio.unRegisterAudioPlugListener(listener);
    }

    /**
     * 根据deviceid获取当前系统中的麦克风usb设备
     *
     * @param deviceId 设备id
     * @return 当前系统中与deviceid对应的usb设备
     */
    public UsbDevice getMicPhoneUsbInfo(String deviceId) {
        // The lookup runs in three stages: find the microphone entry whose id matches, split its
        // vid:pid text, then scan the attached USB devices for equal numeric ids.
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        Collection<UsbDevice> deviceList = usbManager.getDeviceList().values();
        Iterator<UsbDevice> it = deviceList.iterator();
        // The list comes from the wrapped manager, so only devices it reports as microphones can
        // match.
        List<EntityDevice> listDevice = getAllMicrophone();
        Iterator<EntityDevice> entityIt = listDevice.iterator();
        EntityDevice entityDevice = null;
        // The scan stops at the first entry whose id equals deviceId; TextUtils.equals treats two
        // nulls as equal, so a null deviceId matches an entry whose id is also null.
        while (entityIt.hasNext()) {
            EntityDevice entityDevice1 = entityIt.next();
            if (TextUtils.equals(deviceId, entityDevice1.getDeviceId())) {
                entityDevice = entityDevice1;
                break;
            }
        }

        UsbDevice usbDevice = null;
        String vid = "";
        String pid = "";
        // The vid:pid text is split on the colon, e.g. "1a2b:3c4d" gives vid "1a2b" and pid
        // "3c4d"; text without a colon makes index 1 throw ArrayIndexOutOfBoundsException, while a
        // missing entry or empty text leaves both parts empty.
        if (entityDevice != null && !TextUtils.isEmpty(entityDevice.getVidPid())) {
            vid = entityDevice.getVidPid().split(":")[0];
            pid = entityDevice.getVidPid().split(":")[1];
        }
        // Both parts must be non-empty; otherwise no USB scan happens and null is returned.
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(pid)) {
            // The parts are read as hex, e.g. "1a2b" becomes 6699 and "3c4d" becomes 15437;
            // non-hex text throws NumberFormatException.
            int hexvid = Integer.parseInt(vid, 16);
            int hexpid = Integer.parseInt(pid, 16);
            // These are turned back into decimal strings so they can be compared with
            // String.valueOf of the UsbDevice's int ids.
            String line1 = String.valueOf(hexvid);//vid
            String line2 = String.valueOf(hexpid);//pid
            // Takes the first attached device whose product and vendor ids both match; the order
            // is the iteration order of the UsbManager's device map.
            while (it.hasNext()) {
                UsbDevice UsbDeviceTemp = it.next();
                String loneid = String.valueOf(UsbDeviceTemp.getProductId());
                String ltwoid = String.valueOf(UsbDeviceTemp.getVendorId());
                // line2 holds the product id and line1 the vendor id, so each is checked against
                // the matching UsbDevice field.
                if (line2.equals(loneid) && line1.equals(ltwoid)) {
                    usbDevice = UsbDeviceTemp;
                    break;
                }

            }

        }

        // Stays null when no entry matches, the vid:pid text is empty, or no attached device has
        // both ids.
        return usbDevice;

    }

    /**
     * 根据deviceid获取当前系统中的喇叭usb设备
     *
     * @param deviceId 设备id
     * @return 当前系统中与deviceid对应的usb设备
     */
    public UsbDevice getSpeakerUsbInfo(String deviceId) {
        // Same three-stage lookup as getMicPhoneUsbInfo, but run over the speaker list.
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        Collection<UsbDevice> deviceList = usbManager.getDeviceList().values();
        Iterator<UsbDevice> it = deviceList.iterator();
        List<EntityDevice> listDevice = getAllSpeaker();
        Iterator<EntityDevice> entityIt = listDevice.iterator();
        EntityDevice listDeviceTemp = null;
        while (entityIt.hasNext()) {
            EntityDevice speaker = entityIt.next();
            // The first speaker with an equal id wins, and null ids compare equal.
            if (TextUtils.equals(deviceId, speaker.getDeviceId())) {
                listDeviceTemp = speaker;
                break;
            }
        }

        UsbDevice usbDevice = null;
        String speaker_vid = "";
        String speaker_pid = "";
        // Same colon split and failure cases as the microphone lookup.
        if (listDeviceTemp != null && !TextUtils.isEmpty(listDeviceTemp.getVidPid())) {
            speaker_vid = listDeviceTemp.getVidPid().split(":")[0];
            speaker_pid = listDeviceTemp.getVidPid().split(":")[1];
        }
        //将喇叭十六进制的vid  pid  转换为十进制字符串

        if (!TextUtils.isEmpty(speaker_vid) && !TextUtils.isEmpty(speaker_pid)) {
            // Hex text is parsed to an int, e.g. "0bda" becomes 3034; non-hex text throws
            // NumberFormatException.
            int s_hexvid = Integer.parseInt(speaker_vid, 16);
            int s_hexpid = Integer.parseInt(speaker_pid, 16);
            String speaker_vid_10 = String.valueOf(s_hexvid);//vid
            String speaker_pid_10 = String.valueOf(s_hexpid);//pid
            while (it.hasNext()) {
                UsbDevice UsbDeviceTemp = it.next();
                // The local pid and vid here are the attached device's decimal ids, not the hex
                // parts parsed above.
                String pid = String.valueOf(UsbDeviceTemp.getProductId());
                String vid = String.valueOf(UsbDeviceTemp.getVendorId());
                if (speaker_pid_10.equals(pid) && speaker_vid_10.equals(vid)) {
                    usbDevice = UsbDeviceTemp;
                    break;
                }


            }
        }

        // Null under the same conditions as the microphone lookup.
        return usbDevice;

    }

}
