/*
 * Maps picture settings between enums and UNFPicture's integer codes. Getters index values() with
 * the returned int and setters send ordinal(), so each picture enum's constant order must match
 * UNFPicture's numbering. Numeric levels such as brightness, contrast and backlight, and the
 * boolean switches, pass through with no range check here. Each call fetches
 * UNFPicture.getInstance() again, and the helper holds no state.
 */
package com.talrarex.sdk3.Picture;

import com.talrarex.unf.Picture.UNFPicture;

public class PictureHelper {

    public boolean enableBacklight(boolean enable){
        // Toggles through UNFEnableBacklight; isBacklightEnable reads the state back with a
        // separate call.
        return UNFPicture.getInstance().UNFEnableBacklight(enable);
    }

    public int enableDCR(boolean enable){
        // Unlike the other setters, this returns UNFEnableDCR's int as is; the on/off state can be
        // read afterwards with isDCREnable.
        return UNFPicture.getInstance().UNFEnableDCR(enable);
    }

    /***
     * 获取画面比例
     * @return {@link EnumPictureAspectMode}
     */
    public EnumPictureAspectMode getAspectMode(){
        // A returned code outside 0..2 throws ArrayIndexOutOfBoundsException; a code of 1, for
        // example, gives ASPECT_16_9.
        return EnumPictureAspectMode.values()[UNFPicture.getInstance().UNFGetAspectMode()];
    }

    public int getBacklight(){
        return UNFPicture.getInstance().UNFGetBacklight();
    }

    public EnumPictureBacklightMode getBacklightMode(){
        // Uses the same lookup as getAspectMode: negative codes, and any code not below
        // EnumPictureBacklightMode.values().length, throw.
        return EnumPictureBacklightMode.values()[UNFPicture.getInstance().UNFGetBacklightMode()];
    }

    public int getBrightness(){
        return UNFPicture.getInstance().UNFGetBrightness();
    }

    public EnumPictureColorTemp getColorTempMode(){
        return EnumPictureColorTemp.values()[UNFPicture.getInstance().UNFGetColorTempMode()];
    }

    public int getContrast(){
        return UNFPicture.getInstance().UNFGetContrast();
    }

    public boolean getEyeComfortableEnable(){
        // Reads through UNFGetEyeConfortEnable and pairs with setEyeComfortableEnable below.
        return UNFPicture.getInstance().UNFGetEyeConfortEnable();
    }

    public int getHue(){
        return UNFPicture.getInstance().UNFGetHue();
    }

    public EnumPictureNRMode getNR(){
        return EnumPictureNRMode.values()[UNFPicture.getInstance().UNFGetNR()];
    }

    public EnumPictureHDMIMode getPCMode() {
        // The PC mode is typed as EnumPictureHDMIMode, the same enum that setPCMode takes.
        return EnumPictureHDMIMode.values()[UNFPicture.getInstance().UNFGetPCMode()];
    }

    public EnumPictureMode getPictureMode() {
        return EnumPictureMode.values()[UNFPicture.getInstance().UNFGetPictureMode()];
    }

    public int getSaturation(){
        return UNFPicture.getInstance().UNFGetSaturation();
    }

    public int getSharpness(){
        return UNFPicture.getInstance().UNFGetSharpness();
    }

    public boolean isBacklightEnable(){
        return UNFPicture.getInstance().UNFIsBacklightEnable();
    }

    public boolean isDCREnable(){
        return UNFPicture.getInstance().UNFIsDCREnable();
    }

    public boolean isVideoPlaying(){
        return UNFPicture.getInstance().UNFIsVideoPlaying();
    }

    /***
     * 设置画面比例
     * @param mode {@link EnumPictureAspectMode}
     * @return 是否设置成功
     */
    public boolean setAspectMode(EnumPictureAspectMode mode){
        // ASPECT_4_3 is sent as 2 and ASPECT_AUTO as 0; a null mode throws NullPointerException
        // before UNFPicture is called.
        return UNFPicture.getInstance().UNFSetAspectMode(mode.ordinal());
    }

    public boolean setBacklight(int num){
        // The level goes to UNFSetBacklight unchecked; any clamping or rejection happens in
        // UNFPicture and shows only in the returned boolean.
        return UNFPicture.getInstance().UNFSetBacklight(num);
    }

    public boolean setBacklightMode(EnumPictureBacklightMode mode){
        return UNFPicture.getInstance().UNFSetBacklightMode(mode.ordinal());
    }

    public boolean setBrightness(int num){
        return UNFPicture.getInstance().UNFSetBrightness(num);
    }

    public boolean setColorTempMode(EnumPictureColorTemp colorTemp){
        return UNFPicture.getInstance().UNFSetColorTempMode(colorTemp.ordinal());
    }

    public boolean setContrast(int num){
        return UNFPicture.getInstance().UNFSetContrast(num);
    }

    public boolean setEyeComfortableEnable(boolean enable){
        return UNFPicture.getInstance().UNFSetEyeConfortEnable(enable);
    }

    public boolean setHue(int num){
        return UNFPicture.getInstance().UNFSetHue(num);
    }

    public boolean setNR(EnumPictureNRMode mode){
        return UNFPicture.getInstance().UNFSetNR(mode.ordinal());
    }

    public boolean setPCMode(EnumPictureHDMIMode mode){
        return UNFPicture.getInstance().UNFSetPCMode(mode.ordinal());
    }

    public boolean setPictureMode(EnumPictureMode mode) {
        return UNFPicture.getInstance().UNFSetPictureMode(mode.ordinal());
    }

    public boolean setSaturation(int num){
        return UNFPicture.getInstance().UNFSetSaturation(num);
    }

    public boolean setSharpness(int num){
        return UNFPicture.getInstance().UNFSetSharpness(num);
    }
}
