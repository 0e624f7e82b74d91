// Stand-in for the TV platform's LamyAudioManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.audio;

import android.lamy.DeviceState;

public class LamyAudioManager {
    public LamyAudioManager(android.content.Context context) {
    }

    public void closeArcAudio() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "ArcAudio"), false);
    }

    public void closeLamyBass() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "LamyBass"), false);
    }

    public void closeLamyFullBass() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "LamyFullBass"), false);
    }

    public float getAlgorithmDoa(byte value) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "AlgorithmDoa", value), 0f);
    }

    public java.util.List<lamy.support.entity.EntityDevice> getAllMicrophone() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyAudioManager", "AllMicrophone")));
    }

    public java.util.List<lamy.support.entity.EntityDevice> getAllSpeaker() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamyAudioManager", "AllSpeaker")));
    }

    public DspEsLevel getAudioDspEslevel() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "AudioDspEslevel"), DspEsLevel.LEVEL_0);
    }

    public DspNslevel getAudioDspNslevel() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "AudioDspNslevel"), DspNslevel.LEVEL_0);
    }

    public int getBalance() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Balance"), 0);
    }

    public int getSpdifMode() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "SpdifMode"), 0);
    }

    public int setSpdifMode(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "SpdifMode"), value);
        return 0;
    }

    public int getSoundMode() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "SoundMode"), 0);
    }

    public int setSoundMode(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "SoundMode"), value);
        return 0;
    }

    public int getBass() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Bass"), 0);
    }

    public int getTreble() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Treble"), 0);
    }

    public int getMediaOutDevice() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "MediaOutDevice"), 0);
    }

    public lamy.support.entity.EntityDevice getMicrophone() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Microphone"), (lamy.support.entity.EntityDevice) null);
    }

    public boolean getMuteState( ) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "MuteState"), false);
    }

    public boolean getMuteState(int value) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "MuteState", value), false);
    }

    public lamy.support.entity.EntityDevice getSpeaker() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Speaker"), (lamy.support.entity.EntityDevice) null);
    }

    public int getStreamMaxVolume(int value) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "StreamMaxVolume", value), 0);
    }

    public int getStreamVolume(int value) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "StreamVolume", value), 0);
    }

    public java.util.Map<android.net.Uri,String> getSystemSoundList() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "SystemSoundList"), (java.util.Map<android.net.Uri,String>) null);
    }

    public int getVolume() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Volume"), 0);
    }

    public boolean isExistSpeaker(lamy.support.entity.EntityDevice value) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "ExistSpeaker", value), false);
    }

    public void openArcAudio() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "ArcAudio"), true);
    }

    public void openLamyBass() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "LamyBass"), true);
    }

    public void openLamyFullBass() {
        DeviceState.put(DeviceState.key("LamyAudioManager", "LamyFullBass"), true);
    }

    public void registerAudioPlugListener(lamy.support.callback.IAudioPlugListener value) {
        DeviceState.add(DeviceState.key("LamyAudioManager", "AudioPlugListener"), value);
    }

    public void setAudioDspEslevel(android.lamy.audio.DspEsLevel value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "AudioDspEslevel"), value);
    }

    public boolean setBalance(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Balance"), value);
        return true;
    }

    public boolean setBass(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Bass"), value);
        return true;
    }

    public int setMediaOutDevice(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MediaOutDevice"), value);
        return 0;
    }

    public boolean setMicrophone(lamy.support.entity.EntityDevice value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Microphone"), value);
        return true;
    }

    public boolean setMuteState(boolean value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MuteState"), value);
        return true;
    }

    public boolean setMuteState(boolean value1, int value2) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MuteState", value1), value2);
        return true;
    }

    public boolean setSpeaker(lamy.support.entity.EntityDevice value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Speaker"), value);
        return true;
    }

    public boolean setStreamVolume(int value1, int value2) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "StreamVolume", value1), value2);
        return true;
    }

    public boolean setTreble(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Treble"), value);
        return true;
    }

    public boolean setVolume(int value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Volume"), value);
        return true;
    }

    public void unRegisterAudioPlugListener(lamy.support.callback.IAudioPlugListener value) {
    }

    public void setAudioDspNslevel(android.lamy.audio.DspNslevel value) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "AudioDspNslevel"), value);
    }
}
