/*
 * Captures the screen through a MediaProjection virtual display into an H.264 MediaCodec encoder
 * and streams each encoded frame, prefixed with an 8-byte millisecond timestamp, to TCP clients
 * through ScreenshotTcpManager. pause() initialises the manager and registers the accept listener,
 * and applyResolution() whitelists a client IP. When a whitelisted IP connects, the reader thread
 * is started (or the encoder is torn down), and then the encoder is started. The reader thread
 * drains encoder output while holding encoderLock, the lock that also guards encoder,
 * surfaceWrapper and virtualDisplay in the start and stop paths. onStatus() removes a client and
 * shuts everything down once no type-1 clients remain.
 */
package app.mirror.control;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.H264SPSPaser;
import com.quatetor.protocol.face.AcceptInterface;

import app.render.GlFrameEncoder;
import app.screenshot.MirrorController;
import app.screenshot.ScreenshotTcpManager;
import app.text.LogMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class DlnaServiceTask extends MirrorController {
	private static final String TITLE = "extra_mirrorctrl3";
	/**
	 * Shared by the accept callback, the reader thread and stopEncoder2(), so the encoder cannot
	 * be released while a frame is being dequeued or sent.
	 */
	private ReentrantLock encoderLock = new ReentrantLock();
	private MediaCodec encoder = null;
	private Surface inputSurface = null;
	private VirtualDisplay virtualDisplay = null;
	private BufferInfo bufferInfo = new BufferInfo();
	private H264ReadThread readThread = null;
	/**
	 * Static and reset to 0 on each fresh session; the debug dump below writes while it is at most
	 * 2000, so at most 2001 frames per session.
	 */
	static int recordCount = 0;
	/**
	 * Uptime stamps of the last dequeue attempt and of the last dequeue that returned no buffer.
	 */
	private long lastLoopTime = 0, lastNoOutputTime = 0;
	/**
	 * Only IPs added by applyResolution() are served on accept; the stored value is always 0.
	 */
	private Map<String, Integer> clientIps = new ConcurrentHashMap<String, Integer>();
	/**
	 * Gates the reader loop: it is set only after a fully successful start and cleared before
	 * teardown takes the lock.
	 */
	private AtomicBoolean recording = new AtomicBoolean(false);
	private GlFrameEncoder surfaceWrapper = null;
	protected AcceptInterface acceptInterface = new com.quatetor.protocol.face.AcceptInterface() {
		@Override
		public void accept(int callId, String ip, SocketChannel socketChannel) {
			if (clientIps.containsKey(ip)) {
				LogUtil.i(TITLE, "userAcceptInterface.accept() socketChannel=" + socketChannel);
				boolean start = false;
				// encoder is read under the lock; a null encoder means no session is running, so a
				// new reader thread is needed.
				lockEncoder(1.0f);
				if (encoder == null) {
					start = true;
				}
				unlockEncoder(1.0f);
					// A fresh session interrupts any leftover reader thread and starts a new one.
					// Otherwise the running encoder is stopped so that a new one is created for
					// the new client.
					if (start) {
						recordCount = 0;
						if (readThread != null && readThread.isAlive()) {
							readThread.interrupt();
						}
						readThread = new H264ReadThread();
						readThread.start();
					} else {
						LogUtil.d(TITLE, "userAcceptInterface.accept() restart encoder.");
						stopEncoder2();
					}
					// Runs in both branches. It must follow the thread start, because
					// startEncoder2() refuses to start unless readThread is alive.
					startEncoder2();
			} else {
				LogUtil.i(TITLE, "userAcceptInterface.accept() return by: (!ips.contains(ip))");
			}
		}
	};

	private void lockEncoder(float flag) {
		LogUtil.v("encoderlock", "encoder_lock() enter, flag=" + flag);
		encoderLock.lock();
		LogUtil.v("encoderlock", "encoder_lock() exit, flag=" + flag);
	}
	
	private void unlockEncoder(float flag) {
		LogUtil.v("encoderlock", "encoder_unlock() enter, flag=" + flag);
		encoderLock.unlock();
		LogUtil.v("encoderlock", "encoder_unlock() exit, flag=" + flag);
	}

	/**
	 * Returns 0 on success, 1 if the reader thread is not alive, 3 if no projection is obtained, 4
	 * if any exception is thrown while configuring, and 5 if the retry projection is null.
	 */
	private int startEncoder2() {
		int rst = 1;
		int sourceVideoWidth = UserConfig.getPlatformWidth();
		int sourceVideoHeight = UserConfig.getPlatformHeight();
		// 4K platforms encode at half size, e.g. 3840x2160 becomes 1920x1080.
		if (UserConfig.is4k()) {
			sourceVideoWidth = sourceVideoWidth / 2;
			sourceVideoHeight = sourceVideoHeight / 2;
		}
		String flag;
		// Rounds each dimension up to a multiple of 16, e.g. height 1080 becomes 67*16+16 = 1088,
		// while width 1920 stays unchanged.
		if (BuiltConfig.i("encodeHeight16Align") == 1) {
			if (sourceVideoWidth % 16 != 0) {
				sourceVideoWidth = (sourceVideoWidth / 16) * 16 + 16;
			}
			if (sourceVideoHeight % 16 != 0) {
				sourceVideoHeight = (sourceVideoHeight / 16) * 16 + 16;
			}
		}
		LogUtil.i(TITLE,
			"startEncoder() enter.");
		if (readThread != null && readThread.isAlive()) {
			MediaProjection mediaProjection = null;
			mediaProjection = MirrorController.getMediaProjection2(10000);
			if (mediaProjection != null) {
				lockEncoder(2.0f);
				try {
					LogUtil.d(TITLE,
						"startEncoder() call createVideoFormat(), width=" + sourceVideoWidth + ", height=" + sourceVideoHeight);
					MediaFormat mediaFormat = MediaFormat.createVideoFormat(
						MediaFormat.MIMETYPE_VIDEO_AVC, sourceVideoWidth, sourceVideoHeight);
					// Surface colour format means frames come in through an input surface rather
					// than queued input buffers.
					mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
					mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3000000);
					mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
					mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2); // 2 seconds between I-frames
					LogUtil.d(TITLE,
							"startEncoder() call createEncoderByType()");
					encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
					// MediaCodec requires configure() before createInputSurface(), and both before
					// start().
					encoder.configure(
								mediaFormat, null, null,  MediaCodec.CONFIGURE_FLAG_ENCODE);
					// The virtual display renders into the wrapper's surface, not directly into
					// the encoder's input surface.
					surfaceWrapper = new GlFrameEncoder(encoder.createInputSurface(),
							sourceVideoWidth, sourceVideoHeight, 15);
					inputSurface = surfaceWrapper.getSurface();
					try {
						virtualDisplay = mediaProjection.createVirtualDisplay(TITLE,
								sourceVideoWidth, sourceVideoHeight, 1,
								DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, inputSurface, null, null);
						rst = 0;
					} catch (SecurityException e1) {
						LogUtil.w(TITLE,
							"startEncoder() call getNewMediaProjection(), e=" + e1.toString());
						mediaProjection = getNewMediaProjection2();
						if (mediaProjection == null) {
							rst = 5;
						} else {
							virtualDisplay = mediaProjection.createVirtualDisplay(TITLE,
									sourceVideoWidth, sourceVideoHeight, 1,
									DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, inputSurface, null, null);
							rst = 0;
						}
					}
					LogUtil.d(TITLE, "startEncoder() mEncoder.start()");
					encoder.start();
				} catch (Exception e) {
					LogUtil.w(TITLE,
							"startEncoder() failure, because: e=" + e.toString());
					e.printStackTrace();
					rst = 4;
				}
				unlockEncoder(2.0f);
				// Only a full success (code 0) enables recording, so the reader thread stays idle
				// after any failure.
				if (rst == 0) {
					recording.set(true);
					PlayConfig.setMirrorRecording(true);
				}
				LogUtil.i(TITLE,
					"startEncoder() exit, rstCode=" + rst);
				return rst;
			} else {
				rst = 3;
				flag = "startEncoder() failure, because: (mediaProjection == null)";
			}
		} else {
			flag = "startEncoder() failure, because: (readH264DataThread == null || !readH264DataThread.isAlive())";
		}
		LogUtil.w(TITLE, flag);
		return rst;
	}

	private void stopEncoder2() {
		LogUtil.i(TITLE, "stopEncoder() enter.");
		// Cleared before taking the lock so that the reader thread, once it finishes its current
		// frame, goes back to idling instead of dequeuing again.
		recording.set(false);
		lockEncoder(3.0f);
		if (surfaceWrapper != null) {
			LogUtil.i(TITLE, "stopEncoder() before call mVideoSurfaceTexture1.release()");
			surfaceWrapper.stop();
			LogUtil.i(TITLE, "stopEncoder() after call mVideoSurfaceTexture1.release()");
		}
		if (encoder != null) {
			LogUtil.i(TITLE, "stopEncoder() before call mEncoder.stop()");
			// Exceptions from stop() are swallowed so that release() and the virtual-display
			// cleanup still run.
			try {
				encoder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i(TITLE, "stopEncoder() after call mEncoder.stop()");
			encoder.release();
			encoder = null;
			LogUtil.i(TITLE, "stopEncoder() after call mEncoder.release()");
		}
		if (virtualDisplay != null) {
			LogUtil.i(TITLE, "stopEncoder() before call mVirtualDisplay.release()");
			virtualDisplay.release();
			virtualDisplay = null;
			LogUtil.i(TITLE, "stopEncoder() after call mVirtualDisplay.release()");
		}
		unlockEncoder(3.0f);
		PlayConfig.setMirrorRecording(false);
		LogUtil.i(TITLE, "stopEncoder() exit.");
	}

	private class H264ReadThread extends Thread {
		@Override
		public void run() {
			setName("mirrorctrl3Read");
			// Fixed 1 MiB frame buffer: bytes 0..7 hold the timestamp and the encoded data starts
			// at offset 8.
			byte[] byteBuffer = new byte[1 * 1024 * 1024];
			LogUtil.i(TITLE, "ReadH264DataThread() enter, name=" + getName());
			while (!Thread.interrupted()) {
				if (!recording.get()) {
					try {
						// Polls about every 66 ms (1000/15) while not recording; an interrupt here
						// ends the thread.
						Thread.sleep(1000 / 15);
					} catch (InterruptedException ex) {
						break;
					}
					continue;
				}
				// The lock stays held through the dequeue, the copy and the network send, and
				// every branch below releases it before continuing.
				lockEncoder(4.0f);
				if (encoder != null) {
					lastLoopTime = SystemClock.uptimeMillis();
					int index = -1;
					try {
						// 66,000 µs is a 66 ms timeout. Negative results, such as try-again or
						// format-changed, carry no frame data.
						index = encoder.dequeueOutputBuffer(bufferInfo, 66 * 1000);
					} catch (Exception ex) {
						unlockEncoder(4.3f);
						continue;
					}
					if (index < 0) {
						lastNoOutputTime = SystemClock.uptimeMillis();
						unlockEncoder(4.4f);
						continue;
					}
					// 8-byte timestamp prefix followed by the encoded frame
					int pic_data_len = bufferInfo.size;
					int pts_pic_data_len = 8 + pic_data_len;
					// Frames that would overflow the buffer are dropped, e.g. size 1,048,570 gives
					// 1,048,578 > 1,048,576.
					if (pts_pic_data_len > 1 * 1024 * 1024) {
						LogMessages.logDebugConcat("ReadH264DataThread.run() continue by: (pts_pic_data_len > pic_data_max), pts_pic_data_len=",
								pts_pic_data_len, TITLE);
						unlockEncoder(4.5f);
						continue;
					}
					try {
						ByteBuffer buf = encoder.getOutputBuffer(index);
						// presentationTimeUs is converted to milliseconds and written into bytes
						// 0..7.
						ByteUtil.long2Bytes(byteBuffer, 0, bufferInfo.presentationTimeUs / 1000);
						buf.get(byteBuffer, 8, pic_data_len);
						// The output buffer goes back to the codec right after the copy; false
						// means it is not rendered to a surface.
						encoder.releaseOutputBuffer(index, false);
					} catch (Exception e) {
						unlockEncoder(4.6f);
						continue;
					}
					int nal_type = H264SPSPaser.getNalType(byteBuffer, 8);
					// NAL type 7 is an H.264 SPS. Clients start at subtype 0 in applyResolution()
					// and are switched to 1 when one arrives.
					if (nal_type == 0x07) {
						LogUtil.v(TITLE, "ReadH264DataThread() call setCansendAll(1), on (nal_type == 7)");
						ScreenshotTcpManager.getInstance().setAllSubTypes(1);
					}
					// Debug dump, enabled only when the record_h264 tag is loggable at VERBOSE.
					// The first write (count 0) truncates the file and later writes append.
					if (Log.isLoggable("record_h264", Log.VERBOSE) && recordCount <= 2000) {
						String path = CtxUtil.getContext().getFilesDir() + "/record.h264";
						try (FileOutputStream out = new FileOutputStream(new File(path), (recordCount != 0))) {
							out.write(byteBuffer, 8, pic_data_len);
							out.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
						recordCount++;
						LogUtil.v(TITLE, "writedata2file() count=" + recordCount + ", length=" + pic_data_len);
					}
					LogUtil.v(TITLE, "ReadH264DataThread() before call sendScreenData() pts_pic_data_len=" + pts_pic_data_len + ", nal_type=" + nal_type);
					// The whole timestamp-plus-frame payload goes out as type 1. A nonzero result
					// is only logged and the frame is not resent.
					int iRet = ScreenshotTcpManager.getInstance().sendScreenData2(
							byteBuffer, 0, pts_pic_data_len,
							1);
					LogUtil.v(TITLE,
							"ReadH264DataThread() after call sendScreenData() pts_pic_data_len="
									+ pts_pic_data_len + ", callCode=" + iRet);
					if (iRet != 0) {
						LogUtil.w(TITLE,
								"ReadH264DataThread() called sendScreenData() failure, callCode="
										+ iRet + ", pts_pic_data_len=" + pts_pic_data_len);
					}
					unlockEncoder(4.7f);
				} else {
					try {
						// No encoder yet: sleeps 30 ms while still holding the lock, then releases
						// it on both the normal and the interrupt path.
						Thread.sleep(30);
						unlockEncoder(4.1f);
					} catch (InterruptedException ex) {
						unlockEncoder(4.2f);
						break;
					}
				}
				continue;
			}
			LogUtil.i(TITLE, "ReadH264DataThread() exit, name=" + getName());
		}
	}

	@Override
	public void onStatus(String ip) {
		LogUtil.i(TITLE, "stop() before call stopSend(), ip=" + ip);
		ScreenshotTcpManager.getInstance().removeClient(ip);
		int sendThreadCount1 = ScreenshotTcpManager.getInstance().getCountByType(1);
		LogMessages.logInfoMixed("stop() after call stopSend(), ip=", ip, ", sendThreadCount1=", sendThreadCount1, TITLE);
		if (sendThreadCount1 <= 0) {
			stopEncoder2();
			if (readThread != null) {
				readThread.interrupt();
			}
			MirrorController.refreshWindow2(0L);
		}
		// Removed in every case, so a later reconnect from this IP is refused until
		// applyResolution() whitelists it again.
		clientIps.remove(ip);
	}

	@Override
	public void applyResolution(String ip, int subtype) {
		super.applyResolution(ip, subtype);
		LogUtil.i(TITLE, "play() ip=" + ip + ", format=" + subtype);
		ScreenshotTcpManager.getInstance().setClientType(ip, subtype);
		ScreenshotTcpManager.getInstance().setSubType(ip, 0);
		clientIps.put(ip, 0);
		lastNoOutputTime = 0L;
	}

	@Override
	public void pause() {
		LogUtil.i(TITLE, "init()");
		ScreenshotTcpManager.getInstance().init3();
		ScreenshotTcpManager.getInstance().setAcceptListener(acceptInterface);
		clientIps.clear();
	}

	@Override
	public void resume() {
		LogUtil.i(TITLE, "exit()");
		ScreenshotTcpManager.getInstance().stop();
	}
}
