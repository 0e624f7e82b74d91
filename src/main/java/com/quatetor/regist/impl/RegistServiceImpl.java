/*
 * Fronts an ActivationManager for activation, licence, paperless-count, AirPlay and MAC-address
 * queries, with a create, init and destroy lifecycle. createTask builds the manager, initTask
 * calls its init once, and destroyTask resets it and clears the fields. Every query checks for the
 * manager first and returns 0, false, null or 1002 when there is none. buryingPoint and the
 * WzAuthProxy calls never use the manager itself; they call static or singleton objects but are
 * still gated on its presence.
 */
package com.quatetor.regist.impl;

import app.activation2.ActivationManager;
import app.tracking.upload.BuryingPointUploader;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.RegistServiceApi;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.NetworkUtil;
import com.torsavel.wzauth.WzAuthProxy;

public class RegistServiceImpl implements RegistServiceApi {

    private ActivationManager task = null;
    private boolean taskStarted = false;

    private RegistServiceImpl() {
    }

    @Override
    public void buryingPoint(int busCode) {
        // The task check only gates the upload, and the singleton uploader does the work, so
        // nothing is sent before createTask or after destroyTask.
        if (task != null) {
            LogUtil.d("regist_task", "sendBuryingPoint");
            BuryingPointUploader.getInstance().uploadBuryingPoint(busCode);
        }
    }

    @Override
    public void clearPaperlessActivated() {
        if (task != null) {
            task.resetPaperlessNum();
        }
    }

    @Override
    public int createTask() {
        if (task != null) {
            return 1004;
        }
        task = new ActivationManager();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (task != null) {
            task.reset();
            task = null;
            taskStarted = false;
        }
    }

    @Override
    public int getActivateStatus() {
        if (task != null) {
            return task.getRequestMode();
        }
        return 0;
    }

    @Override
    public String getActivatedMacAddress() {
        if (task != null) {
            return task.getServerMac();
        }
        return null;
    }

    @Override
    public int getActivatedPaperlessConnectedNum() {
        if (task != null) {
            return task.refreshPaperlessNum();
        }
        return 0;
    }

    @Override
    public int getActivatedScreenSplitNum(int length) {
        if (task != null) {
            return task.getActivatedScreenSplitNum2(length);
        }
        return 0;
    }

    @Override
    public String getCommericalActivatedCode() {
        if (task != null) {
            return task.getActivateInfo();
        }
        return null;
    }

    @Override
    public String[] getGooglecastActivatedInfo() {
        if (task != null) {
            return task.getLicenseKeysCopy();
        }
        return null;
    }

    @Override
    public String getMacAddress(int length) {
        if (task != null) {
            // getType picks where the addresses come from: 1 means the configured macAddress, 2
            // means NetworkUtil.getMacAddress, and any other value means getMacAddressV2. macFrom
            // can then override the chosen address.
            int getType = BuiltConfig.i("macAddrGetType");
            int macFrom = BuiltConfig.i("macAddrFrom");
            // 0 selects the wireless interface, any other value the wired one
            String wlanMac = null;
            String ethMac = null;
            if (getType == 1) {
                // Only the slot chosen by length receives the configured value; the other stays
                // null, which does no harm because it is never returned.
                String configuredMac = BuiltConfig.s("macAddress");
                if (length == 0) {
                    wlanMac = configuredMac;
                } else {
                    ethMac = configuredMac;
                }
            } else if (getType == 2) {
                // Both interfaces are read here even though only the one chosen by length is
                // returned.
                wlanMac = NetworkUtil.getMacAddress(0, BuiltConfig.s("wlanAddrName"));
                ethMac = NetworkUtil.getMacAddress(1, BuiltConfig.s("ethAddrName"));
            } else {
                wlanMac = NetworkUtil.getMacAddressV2(0, BuiltConfig.s("wlanAddrName"));
                ethMac = NetworkUtil.getMacAddressV2(1, BuiltConfig.s("ethAddrName"));
            }
            // A macFrom of 1 or 4 replaces the chosen address after the lookup above, so it takes
            // precedence over getType. Example: with length 1, getType 2 and macFrom 4, ethMac is
            // read through getMacAddress(1, ...), then overwritten by getFullMac4Addr, and that
            // value is returned.
            if (macFrom == 1) {
                if (length == 0) {
                    wlanMac = CommUtil.getLocalMac();
                } else {
                    ethMac = CommUtil.getLocalMac();
                }
            } else if (macFrom == 4) {
                if (length == 0) {
                    wlanMac = CommUtil.getFullMac4Addr();
                } else {
                    ethMac = CommUtil.getFullMac4Addr();
                }
            }
            return length != 0 ? ethMac : wlanMac;
        }
        return null;
    }

    @Override
    public int getPaperlessActivatedNum() {
        if (task != null) {
            return task.getPaperlessNum();
        }
        return 0;
    }

    @Override
    public int getTrialRemainTimes() {
        if (task != null) {
            return task.getTrialRemainTimes2();
        }
        return 0;
    }

    @Override
    public int getWzAuthStatus() {
        if (task != null) {
            // WzAuthProxy is called statically, and the manager is only checked for null, so its
            // state has no other effect on the result.
            return WzAuthProxy.getWzAuthStatus();
        }
        return 0;
    }

    @Override
    public String getWzLicenseKey(String guid) {
        if (task != null) {
            return WzAuthProxy.getLicenseKey(guid);
        }
        return null;
    }

    @Override
    public int initTask() {
        if (task != null && !taskStarted) {
            LogUtil.i("RegistServiceImpl", "REGIST_BUILD_TIME=20260127-17:39:56");
            // taskStarted is set before init, so if init throws, later initTask calls return 1004
            // until destroyTask.
            taskStarted = true;
            task.init();
            return 0;
        }
        return 1004;
    }

    @Override
    public boolean isActivated() {
        if (task != null) {
            return task.isActivatedNow();
        }
        return false;
    }

    @Override
    public boolean isAirplayConfigured() {
        if (task != null) {
            return task.isAirplayConfigured();
        }
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void requestActivation(String activationKey, int result) {
        if (task != null) {
            task.sendActivateInfoCmd2(activationKey, result);
        }
    }

    @Override
    public int setAirPlayEnabled(boolean isEnable) {
        if (task != null) {
            // Unlike the getters here, which fall back to 0, false or null, this method returns
            // 1002 when there is no manager.
            return task.setAirPlayEnabled2(isEnable);
        }
        return 1002;
    }

}
