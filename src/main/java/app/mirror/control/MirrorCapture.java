package app.mirror.control;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;

import app.screenshot.MirrorController;
import app.screenshot.ScreenCapture;
import app.screenshot.ScreenshotTcpManager;
import app.text.LogMessages;

import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.common.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Mirrors the screen through a MediaProjection virtual display into an ImageReader, JPEG-encodes
 * each frame and sends it to type-0 clients. When the screen is idle it resends the last frame
 * every 8 s.
 */
public final class MirrorCapture extends app.screenshot.MirrorController {
    private static final String EMULATOR_TIP = "extra_mirrorctrl2";

    /**
     * What code of the resend message. Both imageListener and applyResolution schedule it.
     */
    private static final int SEND_OLD_IMAGE_DELAY = 1;

    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    /**
     * Last JPEG sent, guarded by dataLock because the resend message reads it. It stays set after
     * capture stops, so a later resend repeats the old frame.
     */
    private byte[] lastJpeg = null;
    private Lock dataLock = new ReentrantLock();

    /**
     * Orientation the current imageReader was sized for. A change makes applyResolution rebuild
     * the reader.
     */
    private boolean isPortrait = UserConfig.isScreenPortrait();

    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {

        // Carries over between frames: each frame's compressed size feeds computeQuality, which
        // picks the next frame's quality.
        int quality = 75;

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image newImage = null;
            if (imageReader != null) {
                // The reader is created with maxImages 1, so this image must be closed before the
                // next one can be acquired.
                newImage = imageReader.acquireNextImage();
            }

            Bitmap bitmap = null;
            int width = 0;
            int height = 0;
            int pixelStride = 0;
            int rowStride = 0;
            int rowPadding = 0;
            if (newImage != null) {
                try {
                    Image.Plane[] planes = newImage.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();

                    width = newImage.getWidth();
                    height = newImage.getHeight();
                    pixelStride = planes[0].getPixelStride();
                    rowStride = planes[0].getRowStride();
                    // The row stride may exceed pixelStride * width. For example, width 1080,
                    // pixelStride 4 and rowStride 4352 give a rowPadding of 32 bytes.
                    rowPadding = rowStride - pixelStride * width;

                    // Widening by rowPadding / pixelStride pixels (8 in the example, 1088 in
                    // total) makes each bitmap row span one buffer row, so the raw copy lines up
                    // row for row.
                    bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    if (rowPadding != 0) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    }

                    // Rotated only when the device angle is nonzero. The bitmap returned by
                    // rotateBitmap is used from here on.
                    if (ShareConfig.get_device_angle() != 0) {
                        bitmap = ScreenCapture.rotateBitmap(bitmap, ShareConfig.get_device_angle());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    newImage.close();
                }
            }

            if (bitmap != null) {
                StringBuilder builder = LogMessages.concatStringIntStringIntString("onImageAvailable() before call getByteArrayAfterCompress(), "
                        + "width=", width, ", height=", height, ", pixelStride=");
                LogMessages.appendValues(builder, pixelStride, ", rowStride=", rowStride, ", rowPadding=");
                LogMessages.logInfoAppendedIntValue(builder, rowPadding, EMULATOR_TIP);

                int currentQuality = quality;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, stream);
                byte[] bitmapArr = stream.toByteArray();

                if (bitmapArr == null) {
                    LogUtil.e(EMULATOR_TIP, "onImageAvailable() called getByteArrayAfterCompress() failed, cause by: if (bitmapArr == null)");
                    return;
                }
                LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("onImageAvailable() after call getByteArrayAfterCompress(), "
                        + "bitmapArr.length=").append(bitmapArr.length).append(", quality="), currentQuality, EMULATOR_TIP);

                // The lock keeps the resend message from reading lastJpeg while it is being
                // replaced.
                dataLock.lock();
                lastJpeg = bitmapArr;
                dataLock.unlock();

                quality = computeQuality(quality, bitmapArr);

                int callCode = ScreenshotTcpManager.getInstance().sendScreenData2(bitmapArr, 0, bitmapArr.length, 0);
                if (callCode != 0) {
                    LogUtil.w(EMULATOR_TIP, LogMessages.concatStringIntString2("onImageAvailable() called sendScreenData() failure, "
                            + "callCode=", callCode, ", bitmapArr.length=").append(bitmapArr.length).toString());
                } else {
                    // resend the last frame if no new image arrives in time
                    sendHandler.removeMessages(SEND_OLD_IMAGE_DELAY);
                    // Dropping any pending resend first keeps at most one queued, so each
                    // successful send pushes the resend 8 s later.
                    sendHandler.sendEmptyMessageDelayed(SEND_OLD_IMAGE_DELAY, 8000);
                }

                // The JPEG bytes are already copied out, so the pixels can be freed now.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    };

    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs
     * MirrorCapture. imageListener runs here too, because applyResolution registers it with this
     * handler.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_OLD_IMAGE_DELAY:
                    LogUtil.i(EMULATOR_TIP, "case SEND_OLD_IMAGE_DELAY:");

                    // Resends only while a type-0 client is connected. Otherwise nothing more is
                    // queued until a new frame or applyResolution schedules it.
                    int sendThreadCount = ScreenshotTcpManager.getInstance().getCountByType(0);
                    if (sendThreadCount > 0) {
                        dataLock.lock();
                        if (lastJpeg != null) {
                            int callCode = ScreenshotTcpManager.getInstance().sendScreenData2(lastJpeg, 0, lastJpeg.length, 0);
                            if (callCode != 0) {
                                LogUtil.w(EMULATOR_TIP, LogMessages.concatStringIntString2(
                                        "case SEND_OLD_IMAGE_DELAY: called sendScreenData() failure, "
                                                + "callCode=", callCode, ", bitmapArr.length=").append(lastJpeg.length).toString());
                            } else {
                                LogUtil.w(EMULATOR_TIP, "case SEND_OLD_IMAGE_DELAY: sendEmptyMessageDelayed(SEND_OLD_IMAGE_DELAY, 8000)");
                                // Reschedules itself only on success, so an idle screen is resent
                                // every 8 s. A failed send, a null lastJpeg or no clients ends the
                                // chain.
                                sendHandler.sendEmptyMessageDelayed(SEND_OLD_IMAGE_DELAY, 8000);
                            }
                        }
                        dataLock.unlock();
                    } else {
                        LogUtil.w(EMULATOR_TIP, "case SEND_OLD_IMAGE_DELAY: getSendThreadCount(0)=0");
                    }

                    break;
            }
        }
    };

    @Override
    public void applyResolution(String ip, int mode) {
        super.applyResolution(ip, mode);

        LogUtil.i(EMULATOR_TIP, "play() ip=" + ip + ", format=" + mode);
        ScreenshotTcpManager.getInstance().setClientType(ip, mode);
        ScreenshotTcpManager.getInstance().setSubType(ip, 1);

        PlayConfig.setMirrorScreenshot(true);

        // Serialises starting capture against onStatus releasing the virtual display.
        synchronized (this) {
            int rstCode = 0;

            LogUtil.i(EMULATOR_TIP, "startScreencap() enter, isScreenPortrait=" + isPortrait);

            // A reader sized for the old orientation is dropped. Its listener is cleared first so
            // no callback reaches the closed reader.
            if (isPortrait != UserConfig.isScreenPortrait()) {
                isPortrait = UserConfig.isScreenPortrait();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                    imageReader.close();
                    imageReader = null;
                }
            }

            MediaProjection mediaProjection = MirrorController.getMediaProjection2(10000);

            if (mediaProjection == null) {
                LogUtil.w(EMULATOR_TIP, "startScreencap() called getMediaProjection() failure, because: (mediaProjection == null), rstCode=" + 1);
            } else {
                if (imageReader == null) {
                    LogUtil.i(EMULATOR_TIP, "startScreencap() call ImageReader.newInstance()"
                            + ", IMAGE_WIDTH=" + width
                            + ", IMAGE_HEIGHT=" + height);
                    // RGBA_8888 gives four bytes per pixel, which matches the ARGB_8888 bitmap
                    // copy in imageListener.
                    imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
                    imageReader.setOnImageAvailableListener(imageListener, sendHandler);
                }

                if (virtualDisplay == null) {
                    try {
                        LogUtil.i(EMULATOR_TIP, "startScreencap() call mediaProjection.createVirtualDisplay"
                                + ", IMAGE_WIDTH=" + width
                                + ", IMAGE_HEIGHT=" + height);

                        // AUTO_MIRROR shows the default display's content on the reader's surface.
                        // densityDpi is 1.
                        virtualDisplay = mediaProjection.createVirtualDisplay("tffscreencap",
                                width,
                                height,
                                1,
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                imageReader.getSurface(),
                                null,
                                null);
                    } catch (SecurityException e) {
                        // On a SecurityException, a new projection is fetched and creation is
                        // tried once more. If none is available, rstCode becomes 3 and no display
                        // is created.
                        LogUtil.w(EMULATOR_TIP, "startScreencap() call getNewMediaProjection(), e=" + e.toString());

                        mediaProjection = MirrorController.getNewMediaProjection2();
                        if (mediaProjection != null) {
                            LogUtil.d(EMULATOR_TIP, "startScreencap() call createVirtualDisplay()");
                            try {
                                virtualDisplay = mediaProjection.createVirtualDisplay("tffscreencap",
                                        width,
                                        height,
                                        1,
                                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                        imageReader.getSurface(),
                                        null,
                                        null);
                            } catch (Exception e2) {
                                LogUtil.w(EMULATOR_TIP, "startScreencap() called createVirtualDisplay() failure, because: e=" + e2.toString());
                                return;
                            }
                        } else {
                            rstCode = 3;
                        }
                    } catch (Exception e) {
                        // Any other failure returns before the resend below is scheduled.
                        LogUtil.w(EMULATOR_TIP, "startScreencap() called mediaProjection.createVirtualDisplay() failure, because: e=" + e.toString());
                        return;
                    }
                }

                // An immediate resend lets a newly joined client get lastJpeg without waiting for
                // the screen to change. It sends nothing while lastJpeg is still null.
                sendHandler.removeMessages(SEND_OLD_IMAGE_DELAY);
                sendHandler.sendEmptyMessageDelayed(SEND_OLD_IMAGE_DELAY, 0);

                LogUtil.i(EMULATOR_TIP, "startScreencap() exit. rstCode=" + rstCode);
            }
        }
    }

    @Override
    public void onStatus(String ip) {
        // Removes one client. Capture stops only when the last type-0 client has gone. imageReader
        // is kept and reused by the next applyResolution unless the orientation changed.
        LogUtil.i(EMULATOR_TIP, "stop() before call stopSend(), ip=" + ip);
        ScreenshotTcpManager.getInstance().removeClient(ip);
        int sendThreadCount0 = ScreenshotTcpManager.getInstance().getCountByType(0);
        LogMessages.logInfoMixed(
                "stop() after call stopSend(), ip=", ip, ", sendThreadCount0=", sendThreadCount0, EMULATOR_TIP);

        if (sendThreadCount0 <= 0) {
            synchronized (this) {
                LogUtil.i(EMULATOR_TIP, "stopScreenCap() enter.");
                if (virtualDisplay != null) {
                    LogUtil.d(EMULATOR_TIP, "stopScreenCap() before call VirtualDisplay.release()");
                    virtualDisplay.release();
                    virtualDisplay = null;
                    LogUtil.d(EMULATOR_TIP, "stopScreenCap() after call VirtualDisplay.release()");
                }

                LogUtil.i(EMULATOR_TIP, "stopScreenCap() exit.");
            }

            PlayConfig.setMirrorScreenshot(false);
            MirrorController.refreshWindow2(0L);
        }
    }

    @Override
    public void resume() {
        LogUtil.i(EMULATOR_TIP, "init()");
        ScreenshotTcpManager.getInstance().init3();
    }

    @Override
    public void pause() {
        LogUtil.i(EMULATOR_TIP, "exit()");
        ScreenshotTcpManager.getInstance().stop();
        // Clearing every message ends the 8 s resend chain once the TCP manager has stopped.
        sendHandler.removeCallbacksAndMessages(null);
    }

}
