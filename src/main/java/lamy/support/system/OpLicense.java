package lamy.support.system;

import android.lamy.system.LamySystemManager;

public class OpLicense {
    /**
     * Every method forwards straight to this proxy; a null proxy fails on the first call.
     */
    private final LamySystemManager.OpLicense mProxy;

    public OpLicense(LamySystemManager.OpLicense proxy) {
        mProxy = proxy;
    }

    /**
     * Set the request data
     * @param data
     */
    public void setData(byte[] data) {
        mProxy.setData(data);
    }

    /**
     * get request size
     * @return size
     */
    public int getSize() {
        return mProxy.getSize();
    }

    /**
     * set request size
     * @param size
     */
    public void setSize(int size) {
        mProxy.setSize(size);
    }

    /**
     * get request retcode, to check the success or fail
     * @return retcode
     */
    public int getRetcode() {
        // Check the return code before trusting getDate or getSize.
        return mProxy.getRetcode();
    }

    /**
     * get request data
     * @return byte[]
     */
    public byte[] getDate() {
        return mProxy.getDate();
    }
}
