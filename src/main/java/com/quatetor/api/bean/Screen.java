/*
 * Keeps the state of one cast screen: who is casting to it, how the stream is played and rendered,
 * the sender's video parameters, media metadata and several native long values. All fields share
 * one ReentrantReadWriteLock. Most getters copy a field under the read lock and most setters
 * assign under the write lock, so many threads can read while writes go one at a time. Fields
 * ending in Temp sit beside their active counterparts as a second set of values. isExist decides
 * whether a Consumer matches the one already on this screen, and reset clears the session while
 * keeping screenId, deviceId and dorraViaCastId.
 */
package com.quatetor.api.bean;

import android.view.Surface;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class Screen {

    /**
     * Fixed by the constructor; no setter changes it and reset keeps it.
     */
    private int screenId = 0;//屏幕ID
    private int devType = 0; //设备类型

    private int srcType = 0; //投屏是什么类型
    private String ip = null; //设备IP地址
    private String otmId = null;
    private int playMode = 0; //播放模式，单窗口，多窗口
    /**
     * Read and written through getAirplayId and setAirplayId. It starts and resets at -1, and
     * isExist compares it for source type 1.
     */
    private int playerId = -1; //播放ID
    /**
     * Read and written through getMiracastId and setMiracastId; it starts and resets at -1.
     */
    private long surfaceId = -1; //surface Id
    /**
     * Starts at -1 and, unlike the other ids, is not cleared by reset.
     */
    private long dorraViaCastId = -1; // dorraVia 播放 ID
    private int ddType = 0; //渲染类型
    /**
     * Starts and resets at -1, while ddType uses 0.
     */
    private int drType = -1; //渲染类型
    private int wzEncoder = 0; //编码器类型
    private Surface mSurface = null; //surface对象
    private Object webCastSurfaceView = null;
    private Object webCastSurfaceViewTemp = null;

    private int urlRotate;
    private int urlPosition = 0;
    private int urlDuration = 0;
    /**
     * Starts and resets at -1, a value setUrlVolume can never store because it clamps to 0..100. A
     * -1 here can therefore only come from the initializer or from reset.
     */
    private int urlVolume = -1;
    private int urlPlayState = 0;
    private String urlTitle = null;
    private String urlArtist = null;
    private String urlAlbum = null;

    private int screenIndex = 0;//多窗口索引
    private int srcTypeTemp = 0; //投屏是什么类型
    private Surface surfaceTemp = null; //surface对象
    private String ipTemp = null;

    private String otmIdTemp = null;
    /**
     * Starts and resets at -1, like playerId.
     */
    private int airplayIdTemp = -1;
    private int playModeTemp = 0; //播放模式，单，多，抽帧，浏览器
    private int devTypeTemp = 0;

    private int status = 0; //投放状态
    private int bigWindow = 0; //主窗口
    private int senderWidth = 0; //分辨率 w
    private int senderHeight = 0; //分辨率 h
    private int senderBitrate = 0; //视频码率
    private int frameInterval = 0; //关键帧间隔
    private int nodataReceived = 0;

    /**
     * Guards every field. The read lock may be held by several threads at once; the write lock is
     * held by one thread with no readers.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * mediaPlayer starts and resets at -1, and the four decoder and render values below start and
     * reset at 0. All are stored and returned exactly as given.
     */
    private long mediaPlayer = -1;
    private long videoDecoder = 0;
    private long videoRender = 0;
    private long audioDecoder = 0;
    private long audioRender = 0;
    /**
     * Has no initializer, so it is null until setDeviceId is called; reset leaves it unchanged.
     */
    private String deviceId;

    /**
     * screenId is assigned under the write lock, like the fields written by the setters.
     */
    public Screen(int id) {
        lock.writeLock().lock();

        screenId = id;

        lock.writeLock().unlock();
    }

    /**
     * Returns playerId, the field that setAirplayId writes.
     */
    public int getAirplayId() {
        int ret;

        lock.readLock().lock();

        ret = playerId;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * Returns airplayIdTemp, which is -1 until setAirplayIdTemp is called or after reset.
     */
    public int getAirplayIdTemp() {
        int ret;

        lock.readLock().lock();

        ret = airplayIdTemp;

        lock.readLock().unlock();

        return ret;
    }

    public long getAudioDecoder() {
        long ret = 0;

        lock.readLock().lock();

        ret = audioDecoder;

        lock.readLock().unlock();

        return ret;
    }

    public long getAudioRender() {
        long ret = 0;

        lock.readLock().lock();

        ret = audioRender;

        lock.readLock().unlock();

        return ret;
    }

    public int getBigWindow() {
        int ret;

        lock.readLock().lock();

        ret = bigWindow;

        lock.readLock().unlock();

        return ret;
    }

    public long getDorraViaCastId() {
        long ret;

        lock.writeLock().lock();

        ret = dorraViaCastId;

        lock.writeLock().unlock();

        return ret;
    }

    public int getDdType() {
        int ret;

        lock.readLock().lock();

        ret = ddType;

        lock.readLock().unlock();

        return ret;
    }

    public int getDevType() {
        int ret;

        lock.readLock().lock();

        ret = devType;

        lock.readLock().unlock();

        return ret;
    }

    public int getDevTypeTemp() {
        int ret;

        lock.readLock().lock();

        ret = devTypeTemp;

        lock.readLock().unlock();

        return ret;
    }

    public String getDeviceId() {
        String ret;

        lock.readLock().lock();

        ret = deviceId;

        lock.readLock().unlock();

        return ret;
    }

    public int getDrType() {
        int ret;

        lock.readLock().lock();

        ret = drType;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * Holds the read lock only long enough to copy the field, then returns the copy after
     * releasing it.
     */
    public int getFrameInterval() {
        lock.readLock().lock();

        int interval = frameInterval;

        lock.readLock().unlock();

        return interval;
    }

    public String getIp() {
        String ret;

        lock.readLock().lock();

        ret = ip;

        lock.readLock().unlock();

        return ret;
    }

    public String getIpTemp() {
        String ret;

        lock.readLock().lock();

        ret = ipTemp;

        lock.readLock().unlock();

        return ret;
    }

    public long getMediaPlayer() {
        long ret = 0;

        lock.readLock().lock();

        ret = mediaPlayer;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * Returns surfaceId, the value stored by setMiracastId.
     */
    public long getMiracastId() {
        long ret;

        lock.readLock().lock();

        ret = surfaceId;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * Returns the count last stored by setNodataReceived; nothing in this class increments it.
     */
    public int getNodataReceived() {
        int ret = 0;

        lock.readLock().lock();

        ret = nodataReceived;

        lock.readLock().unlock();

        return ret;
    }

    public String getOtmId() {
        String ret = null;

        lock.readLock().lock();

        ret = otmId;

        lock.readLock().unlock();

        return ret;
    }

    public String getOtmIdTemp() {
        String ret = null;

        lock.readLock().lock();

        ret = otmIdTemp;

        lock.readLock().unlock();

        return ret;
    }

    public int getPlayMode() {
        int ret;

        lock.readLock().lock();

        ret = playMode;

        lock.readLock().unlock();

        return ret;
    }

    public int getPlayModeTemp() {
        int ret = 0;

        lock.readLock().lock();

        ret = playModeTemp;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * screenId only changes in the constructor, yet it is still read under the read lock like the
     * other fields.
     */
    public int getScreenId() {
        int ret;

        lock.readLock().lock();

        ret = screenId;

        lock.readLock().unlock();

        return ret;
    }

    public int getScreenIndex() {
        int ret;

        lock.readLock().lock();

        ret = screenIndex;

        lock.readLock().unlock();

        return ret;
    }

    public int getSenderBitrate() {
        lock.readLock().lock();

        int bit = senderBitrate;

        lock.readLock().unlock();

        return bit;
    }

    public int getSenderHeight() {
        int height = 0;

        lock.readLock().lock();

        height = senderHeight;

        lock.readLock().unlock();

        return height;
    }

    /**
     * Returns 0 until setSenderWidth is called, and 0 again after reset.
     */
    public int getSenderWidth() {
        int width = 0;

        lock.readLock().lock();

        width = senderWidth;

        lock.readLock().unlock();

        return width;
    }

    public int getSrcType() {
        int ret;

        lock.readLock().lock();

        ret = srcType;

        lock.readLock().unlock();

        return ret;
    }

    public int getSrcTypeTemp() {
        int ret;

        lock.readLock().lock();

        ret = srcTypeTemp;

        lock.readLock().unlock();

        return ret;
    }

    public int getStatus() {
        int ret;

        lock.readLock().lock();

        ret = status;

        lock.readLock().unlock();

        return ret;
    }

    /**
     * Returns the Surface reference itself; the lock covers only reading the field, not any later
     * use of the Surface.
     */
    public Surface getSurface() {
        Surface ret = null;

        lock.readLock().lock();

        ret = mSurface;

        lock.readLock().unlock();

        return ret;
    }

    public Surface getSurfaceTemp() {
        Surface ret = null;

        lock.readLock().lock();

        ret = surfaceTemp;

        lock.readLock().unlock();

        return ret;
    }

    public String getUrlAlbum() {
        String ret;

        lock.readLock().lock();

        ret = urlAlbum;

        lock.readLock().unlock();

        return ret;
    }

    public String getUrlArtist() {
        String ret;

        lock.readLock().lock();

        ret = urlArtist;

        lock.readLock().unlock();

        return ret;
    }

    public int getUrlDuration() {
        int ret;

        lock.readLock().lock();

        ret = urlDuration;

        lock.readLock().unlock();

        return ret;
    }

    public int getUrlPlayState() {
        int ret;

        lock.readLock().lock();

        ret = urlPlayState;

        lock.readLock().unlock();

        return ret;
    }

    public int getUrlPosition() {
        int ret;

        lock.readLock().lock();

        ret = urlPosition;

        lock.readLock().unlock();

        return ret;
    }

    public int getUrlRotate() {
        int ret;

        lock.readLock().lock();

        ret = urlRotate;

        lock.readLock().unlock();

        return ret;
    }

    public String getUrlTitle() {
        String ret;

        lock.readLock().lock();

        ret = urlTitle;

        lock.readLock().unlock();

        return ret;
    }

    public int getUrlVolume() {
        int ret;

        lock.readLock().lock();

        ret = urlVolume;

        lock.readLock().unlock();

        return ret;
    }

    public long getVideoDecoder() {
        long ret = 0;

        lock.readLock().lock();

        ret = videoDecoder;

        lock.readLock().unlock();

        return ret;
    }

    public long getVideoRender() {
        long ret = 0;

        lock.readLock().lock();

        ret = videoRender;

        lock.readLock().unlock();

        return ret;
    }

    public Object getWebCastSurfaceView() {
        Object ret;
        lock.readLock().lock();
        ret = webCastSurfaceView;
        lock.readLock().unlock();
        return ret;
    }

    public Object getWebCastSurfaceViewTemp() {
        return webCastSurfaceViewTemp;
    }

    public int getWzEncoder() {
        return this.wzEncoder;
    }

    /**
     * Picks the key to compare from consumer.srcType: the IP for 0, 2, 5, 6 and 7, otmId for 4,
     * and for 1 either playerId or the IP. Any other srcType leaves the result false, and a null
     * ip or otmId on this screen never matches. For example, srcType 5 with ip and
     * consumer.playerIp both "a" gives true, while srcType 3 gives false whatever the fields hold.
     */
    public boolean isExist(Consumer consumer) {
        boolean exsit = false;
        lock.readLock().lock();
        switch (consumer.srcType) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
                exsit = (ip != null && ip.equals(consumer.playerIp));
                break;
            case 4:
                exsit = (otmId != null && otmId.equals(consumer.otmId));
                break;
            case 1:
                // For type 1 a matching playerId is enough even when the IPs differ.
                exsit = (playerId == consumer.playerId || (ip != null && ip.equals(consumer.playerIp)));
                break;
        }
        lock.readLock().unlock();
        return exsit;
    }

    /**
     * Returns the screen to its field-initializer state under a single write lock, so readers see
     * either the old state or the fully cleared one. The -1 values (playerId, surfaceId, drType,
     * mediaPlayer, urlVolume, airplayIdTemp) are restored as -1, not 0. screenId, deviceId and
     * dorraViaCastId are left as they were.
     */
    public void reset() {
        lock.writeLock().lock();

        screenIndex = 0;
        srcTypeTemp = 0;
        surfaceTemp = null;
        ipTemp = null;

        otmIdTemp = null;
        airplayIdTemp = -1;
        playModeTemp = 0;
        devTypeTemp = 0;

        status = 0;
        devType = 0;

        ip = null;

        otmId = null;

        playerId = -1;//airplay
        surfaceId = -1;
        playMode = 0;
        srcType = 0;
        ddType = 0;
        drType = -1; //渲染类型
        wzEncoder = 0;
        mSurface = null;
        webCastSurfaceView = null;
        webCastSurfaceViewTemp = null;
        senderWidth = 0;//视频分辨率 w
        senderHeight = 0;//视频分辨率 h
        senderBitrate = 0;//视频码率
        frameInterval = 0;//抽帧间隔
        nodataReceived = 0;
        mediaPlayer = -1;
        videoDecoder = 0;
        videoRender = 0;
        audioDecoder = 0;
        audioRender = 0;

        urlRotate = 0;
        urlPosition = 0;
        urlDuration = 0;
        urlVolume = -1;
        urlPlayState = 0;
        urlTitle = null;
        urlArtist = null;
        urlAlbum = null;

        bigWindow = 0;

        lock.writeLock().unlock();
    }

    /**
     * Writes playerId, which getAirplayId reads back and isExist compares for source type 1.
     */
    public void setAirplayId(int id) {
        lock.writeLock().lock();

        playerId = id;

        lock.writeLock().unlock();
    }

    public void setAirplayIdTemp(int id) {
        lock.writeLock().lock();

        airplayIdTemp = id;

        lock.writeLock().unlock();
    }

    public void setAudioDecoder(long dec) {
        lock.writeLock().lock();

        audioDecoder = dec;

        lock.writeLock().unlock();
    }

    public void setAudioRender(long render) {
        lock.writeLock().lock();

        audioRender = render;

        lock.writeLock().unlock();
    }

    public void setBigWindow(int window) {
        lock.writeLock().lock();

        bigWindow = window;

        lock.writeLock().unlock();
    }

    public void setDorraViaCastId(long id) {
        lock.writeLock().lock();

        dorraViaCastId = id;

        lock.writeLock().unlock();
    }

    public void setDorraViaCastIdTemp(long id) {
        lock.writeLock().lock();

        lock.writeLock().unlock();
    }

    public void setDdType(int type) {
        lock.writeLock().lock();

        ddType = type;

        lock.writeLock().unlock();
    }

    public void setDevType(int devtype) {
        lock.writeLock().lock();

        devType = devtype;

        lock.writeLock().unlock();
    }

    public void setDevTypeTemp(int type) {
        lock.writeLock().lock();

        devTypeTemp = type;

        lock.writeLock().unlock();
    }

    public void setDeviceId(String id) {
        lock.writeLock().lock();

        deviceId = id;

        lock.writeLock().unlock();
    }

    public void setDrType(int type) {
        lock.writeLock().lock();

        drType = type;

        lock.writeLock().unlock();
    }

    public void setFrameInterval(int interval) {
        lock.writeLock().lock();

        frameInterval = interval;

        lock.writeLock().unlock();
    }

    /**
     * Sets the value that isExist compares against consumer.playerIp for source types 0, 1, 2, 5,
     * 6 and 7.
     */
    public void setIp(String ipstr) {
        lock.writeLock().lock();

        ip = ipstr;

        lock.writeLock().unlock();
    }

    public void setIpTemp(String ipstr) {
        lock.writeLock().lock();

        ipTemp = ipstr;

        lock.writeLock().unlock();
    }

    public void setMediaPlayer(long mediaplayer) {
        lock.writeLock().lock();

        this.mediaPlayer = mediaplayer;

        lock.writeLock().unlock();
    }

    /**
     * Writes surfaceId, which getMiracastId returns.
     */
    public void setMiracastId(long id) {
        lock.writeLock().lock();

        surfaceId = id;

        lock.writeLock().unlock();
    }

    public void setMiracastIdTemp(long id) {
        lock.writeLock().lock();

        lock.writeLock().unlock();
    }

    public void setNodataReceived(int count) {
        lock.writeLock().lock();

        this.nodataReceived = count;

        lock.writeLock().unlock();
    }

    /**
     * Sets the value that isExist compares against consumer.otmId for source type 4.
     */
    public void setOtmId(String ipstr) {
        lock.writeLock().lock();

        otmId = ipstr;

        lock.writeLock().unlock();
    }

    public void setOtmIdTemp(String ipstr) {
        lock.writeLock().lock();

        otmIdTemp = ipstr;

        lock.writeLock().unlock();
    }

    public void setPlayMode(int mode) {
        lock.writeLock().lock();

        playMode = mode;

        lock.writeLock().unlock();
    }

    public void setPlayModeTemp(int mode) {
        lock.writeLock().lock();

        playModeTemp = mode;

        lock.writeLock().unlock();
    }

    public void setScreenIndex(int index) {
        lock.writeLock().lock();

        screenIndex = index;

        lock.writeLock().unlock();
    }

    public void setSenderBitrate(int bit) {
        lock.writeLock().lock();

        senderBitrate = bit;

        lock.writeLock().unlock();
    }

    public void setSenderHeight(int height) {
        lock.writeLock().lock();

        senderHeight = height;

        lock.writeLock().unlock();
    }

    public void setSenderWidth(int width) {
        lock.writeLock().lock();

        senderWidth = width;

        lock.writeLock().unlock();
    }

    /**
     * Stored as given; isExist switches on the consumer's srcType, not on this field.
     */
    public void setSrcType(int srctype) {
        lock.writeLock().lock();

        srcType = srctype;

        lock.writeLock().unlock();
    }

    public void setSrcTypeTemp(int srctype) {
        lock.writeLock().lock();

        srcTypeTemp = srctype;

        lock.writeLock().unlock();
    }

    public void setStatus(int state) {
        lock.writeLock().lock();

        status = state;

        lock.writeLock().unlock();
    }

    /**
     * Replaces the reference only; the previous Surface is not released here.
     */
    public void setSurface(Surface surf) {
        lock.writeLock().lock();

        mSurface = surf;

        lock.writeLock().unlock();
    }

    /**
     * Replaces the reference only; the previous surfaceTemp is not released here.
     */
    public void setSurfaceTemp(Surface surf) {
        lock.writeLock().lock();

        surfaceTemp = surf;

        lock.writeLock().unlock();
    }

    public void setUrlAlbum(String album) {
        lock.writeLock().lock();

        urlAlbum = album;

        lock.writeLock().unlock();
    }

    public void setUrlArtist(String artist) {
        lock.writeLock().lock();

        urlArtist = artist;

        lock.writeLock().unlock();
    }

    public void setUrlDuration(int dur) {
        lock.writeLock().lock();

        urlDuration = dur;

        lock.writeLock().unlock();
    }

    public void setUrlPlayState(int urlstate) {
        lock.writeLock().lock();

        urlPlayState = urlstate;

        lock.writeLock().unlock();
    }

    public void setUrlPosition(int pos) {
        lock.writeLock().lock();

        urlPosition = pos;

        lock.writeLock().unlock();
    }

    public void setUrlRotate(int rotate) {
        lock.writeLock().lock();

        urlRotate = rotate;

        lock.writeLock().unlock();
    }

    public void setUrlTitle(String title) {
        lock.writeLock().lock();

        urlTitle = title;

        lock.writeLock().unlock();
    }

    /**
     * Clamps the volume to 0..100 before storing it, so 150 becomes 100 and -5 becomes 0.
     */
    public void setUrlVolume(int volume) {
        lock.writeLock().lock();

        // The upper bound is applied first and the lower bound second. Each line only narrows the
        // value, so the order does not change the result.
        urlVolume = volume > 100 ? 100 : volume;
        urlVolume = urlVolume < 0 ? 0 : urlVolume;

        lock.writeLock().unlock();
    }

    public void setVideoDecoder(long dec) {
        lock.writeLock().lock();

        videoDecoder = dec;

        lock.writeLock().unlock();
    }

    public void setVideoRender(long render) {
        lock.writeLock().lock();

        videoRender = render;

        lock.writeLock().unlock();
    }

    /**
     * Stores an untyped Object, so callers must know its real type when they read it back through
     * getWebCastSurfaceView.
     */
    public void setWebCastSurfaceView(Object webCastSurfaceViewCast) {
        lock.writeLock().lock();
        this.webCastSurfaceView = webCastSurfaceViewCast;
        lock.writeLock().unlock();
    }

    public void setWebCastSurfaceViewTemp(Object webCastSurfaceViewCast) {
        this.webCastSurfaceViewTemp =webCastSurfaceViewCast;
    }

    public void setWzEncoder(int wzEncoder) {
        this.wzEncoder = wzEncoder;
    }

    @Override
    public String toString() {
        // Lists only screenId, devType, srcType, playMode and ip.
        return "Screen{" +
                "screenId=" + screenId +
                ", devType=" + devType +
                ", srcType=" + srcType +
                ", playMode=" + playMode +
                ", ip='" + ip + '\'' +
                '}';
    }
}
