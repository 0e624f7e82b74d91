/*
 * Wraps UNFAudio so callers work with enums instead of raw integers: getters index an enum's
 * values() array with the int UNFAudio returns, and setters send the constant's ordinal(). The
 * declaration order of EnumAudioOutput, EnumAudioLineOut, EnumAudioMode and AudioEQItem must
 * therefore match UNFAudio's numbering. Plain numeric and boolean settings pass straight through.
 * Every method fetches UNFAudio.getInstance() afresh, and the helper keeps no state of its own.
 */
package com.talrarex.sdk3.Audio;

import com.talrarex.unf.Audio.UNFAudio;

public class AudioHelper {

    /***
     * 获取当前音频输出状态
     * @return {@link EnumAudioOutput}
     */
    public static EnumAudioOutput getAudioOutputState() {
        // An out-of-range code from UNFGetAudioOutputState, such as a negative one, throws
        // ArrayIndexOutOfBoundsException instead of returning a value; the other values()[...]
        // lookups in this class behave the same way.
        return EnumAudioOutput.values()[UNFAudio.getInstance().UNFGetAudioOutputState()];
    }

    /***
     * 设置音频输出状态
     * @param mode {@link EnumAudioOutput}
     * @return 是否设置成功
     */
    public static boolean setAudioOutputState(EnumAudioOutput mode) {
        // A null mode throws NullPointerException at ordinal() before UNFAudio is reached.
        return UNFAudio.getInstance().UNFSetAudioOutputState(mode.ordinal());
    }

    public boolean getAvcMode(){
        return UNFAudio.getInstance().UNFGetAvcMode();
    }

    public int getBalance(){
        return UNFAudio.getInstance().UNFGetBalance();
    }

    public int getBass(){
        return UNFAudio.getInstance().UNFGetBass();
    }

    public int getEQ(AudioEQItem item) {
        // The band index is the item's ordinal, so the first AudioEQItem constant reads band 0.
        return UNFAudio.getInstance().UNFGetEQ(item.ordinal());
    }

    /***
     * 获取线路输出状态
     * @return {@link EnumAudioLineOut}
     */
    public EnumAudioLineOut getLineOutState(){
        return EnumAudioLineOut.values()[UNFAudio.getInstance().UNFGetLineOutState()];
    }

    public boolean getMuteState(){
        return UNFAudio.getInstance().UNFGetMuteState();
    }

    public EnumAudioMode getSoundMode(){
        return EnumAudioMode.values()[UNFAudio.getInstance().UNFGetSoundMode()];
    }

    public int getTreble(){
        return UNFAudio.getInstance().UNFGetTreble();
    }

    public int getVolume(){
        return UNFAudio.getInstance().UNFGetVolume();
    }

    public boolean setAvcMode(boolean enable){
        return UNFAudio.getInstance().UNFSetAvcMode(enable);
    }

    public boolean setBalance(int balance){
        return UNFAudio.getInstance().UNFSetBalance(balance);
    }

    public boolean setBass(int bass){
        return UNFAudio.getInstance().UNFSetBass(bass);
    }

    public boolean setEQ(AudioEQItem item, int value) {
        return UNFAudio.getInstance().UNFSetEQ(item.ordinal(), value);
    }

    /***
     * 设置线路输出状态
     * @param state {@link EnumAudioLineOut}
     * @return 是否设置成功
     */
    public boolean setLineOutState(EnumAudioLineOut state){
        return UNFAudio.getInstance().UNFSetLineOutState(state.ordinal());
    }

    public boolean setMuteState(boolean enableOnStartUp, boolean mute){
        return UNFAudio.getInstance().UNFSetMuteState(enableOnStartUp,mute);
    }

    public boolean setSoundMode(EnumAudioMode mode){
        return UNFAudio.getInstance().UNFSetSoundMode(mode.ordinal());
    }

    public boolean setTreble(int treble){
        return UNFAudio.getInstance().UNFSetTreble(treble);
    }

    public boolean setVolume(int volume){
        // Always passes false as the second UNFSetVolume argument; callers cannot choose that flag
        // through this helper.
        return UNFAudio.getInstance().UNFSetVolume(volume,false);
    }

    public boolean setVolumeDown(){
        return UNFAudio.getInstance().UNFSetVolumeDown();
    }

    public boolean setVolumeUp(){
        return UNFAudio.getInstance().UNFSetVolumeUp();
    }
}
