package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

/**
 * Declares the registration and activation state of a task service on top of BaseTaskApi. Callers
 * read activation status, license keys, MAC addresses, split-screen and paperless limits and
 * remaining trial count from it, and can start an activation request with device info and a port.
 */
public interface RegistServiceApi extends BaseTaskApi {
    int setAirPlayEnabled(boolean isAirPlayEnable);

    String getMacAddress(int type);

    int getWzAuthStatus();

    boolean isAirplayConfigured();

    int getActivateStatus();

    boolean isActivated();

    void requestActivation(String deviceInfo, int port);

    void clearPaperlessActivated();

    String[] getGooglecastActivatedInfo();

    int getActivatedScreenSplitNum(int screenNum);

    String getWzLicenseKey(String webcastLicense);

    int getActivatedPaperlessConnectedNum();

    int getPaperlessActivatedNum();

    int getTrialRemainTimes();

    void buryingPoint(int buryingPoint);

    String getCommericalActivatedCode();

    String getActivatedMacAddress();
}
