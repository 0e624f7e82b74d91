/*
 * Declares the pairing settings of a task service on top of BaseTaskApi. startPair begins pairing,
 * and a set of setters pushes DHCP, NFC, PID, USB handling, customer, hotspot visibility and
 * frequency band values into the implementation. The supported pairing list is exchanged as a
 * String through a getter and a setter.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface PairServiceApi extends BaseTaskApi {
    int startPair(int number, int type);

    void setIsDHCP(int dhcp);

    void setNfc2Ini(int stb);

    void setPaPaPID(int pid);

    void requestReportPushedUsbDevices(int className);

    String getSupportPairPapaList();

    void setSupportPairPapaList(String customerPair);

    void setUsbProcType(int usbProcType);

    boolean isPapaDevice(int papaName, int screenId);

    void setPairCustomerTag(int pairCustomerTag);

    void setHdmiTypecIsAutoPlayStatus(int isHdmi);

    void setPaPaCustomer(String papaCustomer);

    void setApHiddenState(int softApHidden);

    boolean isSupportPairMasterPapa(int number) ;

    void setFreqBand(int freqBand);
}
