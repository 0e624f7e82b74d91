/*
 * Wraps a PairManager behind the pairing service interface with the same create, init and destroy
 * guards as the other services. Each call checks that the manager exists before doing anything.
 * Without a manager, queries return null or false, setters do nothing, and startPair returns 1002.
 * The supported-type list lives in the static UsbPairHelper.SUPPORTED_PAPA_TYPES field, so it is
 * shared beyond this instance. Only the engine check gates that field: it can be read and written
 * before initTask.
 */
package com.quatetor.pair.impl;

import app.usb.parse.UsbPairHelper;
import app.usb.progress.PairManager;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.common.log.LogUtil;

public class PairServiceImpl implements PairServiceApi {
    private PairManager engine = null;
    private boolean initialized = false;

    @Override
    public String getSupportPairPapaList() {
        if (engine != null) {
            // Concatenating with an empty string turns the static list into a String.
            return UsbPairHelper.SUPPORTED_PAPA_TYPES + "";
        }
        return null;
    }

    @Override
    public boolean isPapaDevice(int vendorId, int productId) {
        if (engine != null) {
            // The ids are passed as product then vendor, the reverse of this method's parameter
            // order. Any nonzero type counts as a known device.
            return UsbPairHelper.getPapaType2(productId, vendorId) != 0;
        }
        return false;
    }

    @Override
    public boolean isSupportPairMasterPapa(int photoShare) {
        if (engine != null) {
            // Substring match against the comma separated id list
            return "1205,1206,1209,1304,1305,13040,13050,1601,1602,1603,1307,1308,1216,1312,12151,13071,13081,12161,13121"
                    .indexOf("" + photoShare) != -1;
        }
        return false;
    }

    @Override
    public void setSupportPairPapaList(String str) {
        if (engine != null) {
            // Without PTE support the ids 1601-1603 are removed from the list
            UsbPairHelper.SUPPORTED_PAPA_TYPES = str != null && !BuiltConfig.getBoolean("sdk_isSupportPTE")
                    ? str.replace("1601", "").replace("1602", "").replace("1603", "") : str;
        }
    }

    /**
     * The constructor is private, so instances cannot be built with new from other classes.
     */
    private PairServiceImpl() {
    }

    @Override
    public int createTask() {
        if (engine != null) {
            return 1004;
        }
        engine = new PairManager();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (engine != null) {
            engine.release();
            engine = null;
            initialized = false;
        }
    }

    @Override
    public int initTask() {
        // Init fails with 1004 before createTask or when init already ran.
        if (engine == null || initialized) {
            return 1004;
        }
        
        LogUtil.i("PairServiceImpl", "PAIR_BUILD_TIME=20260127-17:39:55");
        initialized = true;
        // The flag is set before init6 runs. If init6 reports a failure code, a retry still gets
        // 1004 until destroyTask clears the flag.
        return engine.init6();
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void requestReportPushedUsbDevices(int i) {
        if (engine != null) {
            engine.reportPushedUsbDevices(i);
        }
    }

    @Override
    public void setApHiddenState(int i) {
        if (engine != null) {
            engine.setHideHotspots(i);
        }
    }

    @Override
    public void setFreqBand(int i) {
        if (engine != null) {
            engine.setFreqActiveTag(i);
        }
    }

    @Override
    public void setHdmiTypecIsAutoPlayStatus(int i) {
        if (engine != null) {
            engine.setIsAutoPlay(i);
        }
    }

    @Override
    public void setIsDHCP(int i) {
        if (engine != null) {
            engine.setIsDHCP(i);
        }
    }

    @Override
    public void setNfc2Ini(int i) {
        if (engine != null) {
            engine.setNfc2Ini(i);
        }
    }

    @Override
    public void setPaPaCustomer(String str) {
        if (engine != null) {
            engine.setCustomer(str);
        }
    }

    @Override
    public void setPaPaPID(int i) {
        if (engine != null) {
            engine.setPapaPid(i);
        }
    }

    @Override
    public void setPairCustomerTag(int i) {
        if (engine != null) {
            engine.setPairCustomerTag(i);
        }
    }

    @Override
    public void setUsbProcType(int i) {
        if (engine != null) {
            engine.setUsbProcType(i);
        }
    }

    @Override
    public int startPair(int reportCode, int approveType) {
        if (engine != null) {
            return engine.startPair2(reportCode, approveType);
        }
        // 1002 means no manager exists. This differs from the 1004 that lifecycle calls return.
        return 1002;
    }
}
