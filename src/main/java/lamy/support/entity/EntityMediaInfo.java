/*
 * Mutable holder of video capture and encoding settings: source type, encoder type, width, height,
 * frame rate and bit rate. The constructor sets only the size, frame rate and bit rate. Source
 * type therefore starts at 1 (screen recording) and encoder type at 0 (H264) until their setters
 * are called.
 */
package lamy.support.entity;

/**
 * @desc: 视频信息
 **/
public class EntityMediaInfo {
    /**
     * 图像来源
     * 0表示直接读取采集数据源，1表示以录屏的形式获取采集数据源（可编码屏幕及屏幕窗）；
     */
    private int mSourceType = 1;

    /**
     * 视频编码方式
     * 0表示采用H264，1表示采用H265
     */
    private int mEncoderType = 0;

    /**
     * 图像的宽
     */
    private int mWidth;

    /**
     * 图像的高
     */
    private int mHeight;

    /**
     * 帧速，单位：帧/秒
     */
    private int mFrameRate;

    /**
     * 码率，单位为KB
     */
    private int mBitRate;

    /**
     * Values are stored exactly as given, with no range checks, so zero or negative sizes and
     * rates pass through unchanged.
     */
    public EntityMediaInfo(int mWidth, int mHeight, int mFrameRate, int mBitRate) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mFrameRate = mFrameRate;
        this.mBitRate = mBitRate;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public int getEncoderType() {
        return mEncoderType;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public void setEncoderType(int encoderType) {
        mEncoderType = encoderType;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
