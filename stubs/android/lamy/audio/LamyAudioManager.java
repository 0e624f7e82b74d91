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

    public float getAlgorithmDoa(byte p0) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "AlgorithmDoa", p0), 0f);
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

    public int setSpdifMode(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "SpdifMode"), p0);
        return 0;
    }

    public int getSoundMode() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "SoundMode"), 0);
    }

    public int setSoundMode(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "SoundMode"), p0);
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

    public boolean getMuteState(int p0) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "MuteState", p0), false);
    }

    public lamy.support.entity.EntityDevice getSpeaker() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Speaker"), (lamy.support.entity.EntityDevice) null);
    }

    public int getStreamMaxVolume(int p0) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "StreamMaxVolume", p0), 0);
    }

    public int getStreamVolume(int p0) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "StreamVolume", p0), 0);
    }

    public java.util.Map<android.net.Uri,String> getSystemSoundList() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "SystemSoundList"), (java.util.Map<android.net.Uri,String>) null);
    }

    public int getVolume() {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "Volume"), 0);
    }

    public boolean isExistSpeaker(lamy.support.entity.EntityDevice p0) {
        return DeviceState.get(DeviceState.key("LamyAudioManager", "ExistSpeaker", p0), false);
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

    public void registerAudioPlugListener(lamy.support.callback.IAudioPlugListener p0) {
        DeviceState.add(DeviceState.key("LamyAudioManager", "AudioPlugListener"), p0);
    }

    public void setAudioDspEslevel(android.lamy.audio.DspEsLevel p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "AudioDspEslevel"), p0);
    }

    public boolean setBalance(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Balance"), p0);
        return true;
    }

    public boolean setBass(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Bass"), p0);
        return true;
    }

    public int setMediaOutDevice(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MediaOutDevice"), p0);
        return 0;
    }

    public boolean setMicrophone(lamy.support.entity.EntityDevice p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Microphone"), p0);
        return true;
    }

    public boolean setMuteState(boolean p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MuteState"), p0);
        return true;
    }

    public boolean setMuteState(boolean p0, int p1) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "MuteState", p0), p1);
        return true;
    }

    public boolean setSpeaker(lamy.support.entity.EntityDevice p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Speaker"), p0);
        return true;
    }

    public boolean setStreamVolume(int p0, int p1) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "StreamVolume", p0), p1);
        return true;
    }

    public boolean setTreble(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Treble"), p0);
        return true;
    }

    public boolean setVolume(int p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "Volume"), p0);
        return true;
    }

    public void unRegisterAudioPlugListener(lamy.support.callback.IAudioPlugListener p0) {
    }

    public void setAudioDspNslevel(android.lamy.audio.DspNslevel p0) {
        DeviceState.put(DeviceState.key("LamyAudioManager", "AudioDspNslevel"), p0);
    }
}
