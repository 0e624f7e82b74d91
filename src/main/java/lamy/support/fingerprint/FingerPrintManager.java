/*
 * Forwards every call to one inner LamyFingerPrintManager and returns its result unchanged. Device
 * calls return a boolean: start, stop, image capture, starting a compare, enrolling by id and
 * removal. Comparisons and the fingerprint count return ints. Feature bytes can be read by id or
 * taken from an external image, then compared in pairs. Listeners go to the inner manager of the
 * object they are passed to, so unregistering through a different FingerPrintManager reaches a
 * different inner manager.
 */
package lamy.support.fingerprint;

import android.lamy.fingerprint.LamyFingerPrintManager;

import lamy.support.callback.IFingerPrintDataCallback;
import lamy.support.entity.EntityFingerPrintFeature;

public class FingerPrintManager {
    /**
     * Each FingerPrintManager builds its own inner manager when constructed, so no instance shares
     * it.
     */
    private LamyFingerPrintManager mLamyFingerPrintManager = new LamyFingerPrintManager();

    public boolean startFingerPrintDevice() {
        return mLamyFingerPrintManager.startFingerPrintDevice();
    }

    public boolean stopFingerPrintDevice() {
        return mLamyFingerPrintManager.stopFingerPrintDevice();
    }

    public boolean getFingerPrintImage() {
        return mLamyFingerPrintManager.getFingerPrintImage();
    }

    public boolean startCompareFingerPrint() {
        return mLamyFingerPrintManager.startCompareFingerPrint();
    }

    /**
     * Passes id, scantimes and timeout_s through in the same order, with no range check.
     */
    public boolean collectFingerPrint(int id, int scantimes, int timeout_s) {
        return mLamyFingerPrintManager.collectFingerPrint(id, scantimes, timeout_s);
    }

    public boolean removeFingerPrintById(int id) {
        return mLamyFingerPrintManager.removeFingerPrintById(id);
    }

    public boolean removeAllFingerPrint() {
        return mLamyFingerPrintManager.removeAllFingerPrint();
    }

    /**
     * 获取指定Id的特征数据
     *
     * @param id finger print id
     */
    public byte[] getFeaturebyFingerPrintId(int id) {
        return mLamyFingerPrintManager.getFeaturebyFingerPrintId(id);
    }

    /**
     * 从图像数据里提取指纹特征数据
     *
     * @param imageData 指纹图像数据
     */
    public EntityFingerPrintFeature collectFromExImage(byte[] imageData) {
        // Forwards to the inner method named collectPrintFromExImage and returns its
        // EntityFingerPrintFeature as is; imageData is not checked for null here.
        return mLamyFingerPrintManager.collectPrintFromExImage(imageData);
    }


    /**
     * 比较两份指纹特征数据
     *
     * @param imageData1 指纹特征数据1
     * @param imageData2 指纹特征数据2
     */
    public int compareFingerPrintFeature(byte[] imageData1, byte[] imageData2) {
        // The int from the inner comparison is returned as is.
        return mLamyFingerPrintManager.compareFingerPrintFeature(imageData1, imageData2);
    }

    /**
     * 比较指纹图像数据
     *
     * @param subImageData 子指纹数据
     */
    public int compareFingerPrintImage(byte[] subImageData) {
        return mLamyFingerPrintManager.compareFingerPrintImage(subImageData);
    }

    public int getFingerPrintNum() {
        return mLamyFingerPrintManager.getFingerPrintNum();
    }

    public boolean registerFingerPrintDataListener(IFingerPrintDataCallback callback) {
        // Returns the inner manager's registration result unchanged.
        return mLamyFingerPrintManager.registerFingerPrintDataCallback(callback);
    }

    public boolean unregisterFingerPrintDataListener(IFingerPrintDataCallback callback) {
        return mLamyFingerPrintManager.unregisterFingerPrintDataCallback(callback);
    }
}
