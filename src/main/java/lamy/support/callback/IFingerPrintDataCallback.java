package lamy.support.callback;

/**
 * Each kind of enrolment data has its own callback: progress, match score, feature bytes, finger
 * id and image bytes.
 */
public interface IFingerPrintDataCallback {
    /**
     * 录制采集进度
     *
     * @param collectProgress 0~5
     */
    void onFingerPrintCollectProgress(int collectProgress);

    /**
     * 录制的特征值与输入的特征值对比分数
     *
     * @param id    指纹id
     * @param score 分数
     */
    void onFingerPrintCompareData(int id, int score);

    /**
     * 录制的指纹特征值
     *
     * @param onFingerPrintFeature 指纹特征值的字节数组
     */
    void onFingerPrintFeature(byte[] onFingerPrintFeature);

    /**
     * 录制的指纹ID
     *
     * @param fingerId id
     */
    void onFingerPrintId(int fingerId);

    /**
     * 录制的指纹图片数据
     *
     * @param imageData 图片字节数组
     */
    void onFingerPrintImgData(byte[] imageData);
}
