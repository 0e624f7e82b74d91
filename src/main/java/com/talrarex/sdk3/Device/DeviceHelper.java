/*
 * Passes GPIO, I2C, panel TCON power and light sensor calls straight to UNFDevice, fetched anew on
 * each call. Only isSupport converts a type: it sends the EnumDeviceHardwareInterface ordinal, so
 * that enum's order must match UNFDevice's numbering.
 */
package com.talrarex.sdk3.Device;

import com.talrarex.unf.Device.UNFDevice;

public class DeviceHelper {

    public boolean getGpioData(int num){
        return UNFDevice.getInstance().UNFGetGpioData(num);
    }

    public int[] getI2CData(int num1,int[] nums,int num2){
        return UNFDevice.getInstance().UNFGetI2CData(num1,nums,num2);
    }

    public boolean getPanelTconPower(){
        return UNFDevice.getInstance().UNFGetPanelTconPower();
    }

    public boolean isLightSensorOk(){
        return UNFDevice.getInstance().UNFIsLightSensorOk();
    }

    public boolean isSupport(EnumDeviceHardwareInterface item){
        return UNFDevice.getInstance().UNFIsSupport(item.ordinal());
    }

    public void setGpioData(int num,boolean num2){
        // The device setters return void, so a failed write is not reported to the caller from
        // here.
        UNFDevice.getInstance().UNFSetGpioData(num,num2);
    }

    public void setI2CData(int num1,int[] nums1,int[] nums2){
        UNFDevice.getInstance().UNFSetI2CData(num1,nums1,nums2);
    }

    public void setPanelTconPower(boolean num){
        UNFDevice.getInstance().UNFSetPanelTconPower(num);
    }
}
