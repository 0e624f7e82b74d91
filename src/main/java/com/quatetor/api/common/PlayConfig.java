/*
 * Supplies encoder and playback settings for a cast stream: bit rate, frame interval, picture size
 * and mouse capture, each picked by window count and the sender's Screen properties. Frame rate
 * for a single window is capped by static flags that the setters switch for screenshot, recording,
 * camera and presenter. A counter of free hard decoder slots is shared by every caller; getDrType
 * takes from it and releaseDrType gives back, both under one lock. The flags and the PPT map are
 * not guarded by that lock.
 */
package com.quatetor.api.common;

import com.quatetor.api.bean.Screen;
import com.quatetor.api.constants.CommConst;
import com.quatetor.common.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class PlayConfig {

	// -1 until first read from BuiltConfig "hardDecoderMax"
	private static int hasHardDecoderCount = -1;
	/**
	 * Reentrant because getDrType calls releaseDrType while still holding it.
	 */
	private static ReentrantLock drTypeLock = new ReentrantLock();

	public static int getAndroidDrType(int mustType, int[] reuse) {
		return getDrType(0, mustType, reuse);
	}

	/**
	 * Returns 0 for up to 2 windows, or for up to 4 when output is 4k or this screen is the big
	 * window; otherwise 1.
	 */
	public static int getAppointAndroidWH(int window, Screen screen) {
		if(window <= 2) {
			return 0;
		}
		if (window <= 4 && (UserConfig.is4k() || screen.getBigWindow() == 1)) {
			return 0;
		}
		return 1;
	}
	
	private static boolean mirrorScreenshot = false;
	private static boolean mirrorRecording = false;

	private static boolean cameraPlaying = false;
	private static String cameraPlayingIp = null;

	private static Map<String, Integer> pptStatusMap = new ConcurrentHashMap<String, Integer>();

	public static boolean isMirrorScreenshot() {
		return mirrorScreenshot;
	}

	public static boolean isMirrorRecording() {
		return mirrorRecording;
	}
	
	/**
	 * Result rises as tiles get smaller in count; e.g. 6 windows from devType 3 without the
	 * encoder flag gives 1000, and from another type gives 1600.
	 */
	public static int getDatarate(int window, Screen screen) {
		boolean is4k = screen.getDevType() == 3 || screen.getDevType() == 4;
		boolean is4k_IVE = screen.getDevType() == 13 || screen.getDevType() == 16 || screen.getDevType() == 19;
		boolean isWzEncodec = screen.getWzEncoder() == 1;
		boolean render4k = BuiltConfig.getInt("renderResolutionMax") == 1 && (UserConfig.is4k() || UserConfig.isHdmiOut4k());
		
		if (window <= 1) {
			// A 3840-wide sender on 4k output gets the configured maximum, floored at 1000; other
			// single windows fall through to the shared bottom case.
			if (render4k && screen.getSenderWidth() == 3840) {
				return Math.max(BuiltConfig.getInt("render4KBitrateMax"), 1000);
			}
		} else if (window <= 4) {
			// A big window among up to 4 also falls through to the bottom case.
			if (screen.getBigWindow() != 1) {
				if (isWzEncodec) {
					return 1600;
				}
				return is4k ? 2000 : 3600;
			}
		} else if (window <= 6) {
			if (isWzEncodec) {
                return 800;
            }
            return is4k ? 1000 : 1600;
		} else if (window <= 9) {
			if (isWzEncodec) {
                return 540;
            }
            return is4k ? 600 : 800;
		} else {
			if (isWzEncodec) {
                return 270;
            }
            return is4k ? 300 : 400;
		}

		// single window, or big window among up to 4
		if (is4k_IVE) {
			return is4k ? 4400 : 6400;
		}
		if (isWzEncodec) {
			return 3200;
		}
		return is4k ? 4400 : 6400;
	}

	/**
	 * Works in frames per second, then returns milliseconds per frame: 25 fps gives 40, 16 gives
	 * 62, 10 gives 100.
	 */
	public static int getFrameInterval(int window, Screen screen) {

		int frame = 20;

		if (window <= 1) {
			int framePapa = BuiltConfig.getInt("setPapa60fps") == 1 && screen.getDevType() == 13 ? 50 : 0;
			
			// Base 20 or 15 only selects the branch below; a 15 becomes 25 unless the 4k setting
			// applies.
			frame = screen.getWzEncoder() == 1 ? 20 : (screen.getDevType() == 3 || screen.getDevType() == 4 ? 20 : 15);
			// Configured rates are floored at 4 so the final division never uses zero or a
			// negative value.
			int frame4k = Math.max(BuiltConfig.getInt("render4KFpsMax"), 4);
			int frame2k = Math.max(BuiltConfig.getInt("render2KFpsMax"), 4);
			frame =  BuiltConfig.getInt("renderResolutionMax") == 1 && CommConst.is4kPaPaDevice(screen.getDevType()) ?
			        frame4k :
			        (frame == 20 ? frame2k : 25);
			// The papa setting overrides everything above, giving 50 fps before the caps.
			frame = framePapa >0 ? framePapa : frame;
			
			// Caps apply in order; each only lowers, so any active flag brings the rate down to
			// 20, and recording plus camera together bring it to 15.
			frame = frame > 20 && isMirrorScreenshot() ? 20 : frame;
			frame = frame > 20 && isUsedEncodec() ? 20 : frame;
			frame = frame > 20 && isPresenterShowing() ? 20 : frame;
			frame = frame > 20 && cameraPlayingIp != null && cameraPlayingIp.equals(screen.getIpTemp()) ? 20 : frame;
			frame = frame > 15 && isUsedEncodec2() ? 15 : frame;
			
		} else if (window <= 9) {
			// A big window keeps the starting 20 fps, i.e. 50 ms.
			frame = screen.getBigWindow() == 1 ? frame : 16;
		} else {
			frame = 10;
		}

		return (int) (1000.0f / frame);
	}

	public static int getDatarateMode() {
		return 1;
	}

	public static int getGopIkeyInterval() {
		return 2000;
	}

	public static int getQpMin() {
		return 18;
	}

	public static int getQpMax() {
		return 26;
	}

	/**
	 * Example: platform width 1920 with no 4k gives 1920, 960, 640, 480, 320 for 1, 4, 6, 9, 10+
	 * windows; with 4k the 6-window case is 3840/4 = 960.
	 */
	public static int getScreenWidth(int window, Screen screen) {
		int width = UserConfig.getPlatformWidth();
		boolean hdRatio = BuiltConfig.getInt("renderResolutionMax") == 1;
		width = hdRatio && (UserConfig.is4k() || UserConfig.isHdmiOut4k()) ? 3840 : width;

		if (window <= 1) {
			// Without 4k a single window is fixed at 1920, whatever the platform width.
			width = hdRatio && (UserConfig.is4k() || UserConfig.isHdmiOut4k()) ? width : 1920;
        } else if (window <= 4) {
            width = (screen.getBigWindow() != 1 ? width/2 : 1920);
        }else if(window <= 6){
            width = hdRatio && (UserConfig.is4k()  || UserConfig.isHdmiOut4k())  ? width/4 :width/3;
        }else if(window <= 9){
            width = width/4;
        }
		else {
			width /= 6;
		}

		return width;
	}

	/**
	 * Mirrors getScreenWidth with 2160 and 1080 in place of 3840 and 1920.
	 */
	public static int getScreenHeight(int window, Screen screen) {
		int height = UserConfig.getPlatformHeight();
		boolean hdRatio = BuiltConfig.getInt("renderResolutionMax") == 1;
		height = hdRatio && (UserConfig.is4k() || UserConfig.isHdmiOut4k()) ? 2160 : height;

		if (window <= 1) {
            height = hdRatio && (UserConfig.is4k() || UserConfig.isHdmiOut4k()) ? height : 1080;
        } else if (window <= 4) {
            height = (screen.getBigWindow() != 1 ? height/2 : 1080);
        }else if(window <= 6){
            height = hdRatio && (UserConfig.is4k()  || UserConfig.isHdmiOut4k())  ? height/4 :height/3;
        }else if(window <= 9){
            height = height/4;
        }
		else {
			height /= 6;
		}
		return height;
	}

	/**
	 * Returns 0 only when every condition holds, which needs exactly one window; any miss gives 1.
	 */
	public static int getSendMouse(int window, Screen screen) {
		return BuiltConfig.getInt("castmouseDrawableMode") > 0 && window == 1
				&& ShareConfig.get_refresh_mouse_map(screen.getIp()) == 1
				&& CommConst.isSuportCaptureMouseDevice(screen.getDevType()) && !UserConfig.isScreenPortrait() ? 0 : 1;
	}

	public static int getDefCommonDrType() {
		return 0;
	}

	public static int getCommonDrType(int mustType, int[] reuse) {
		return getDrType(0, mustType, reuse);
	}

	public static int getDefAndroidDrType() {
		return 0;
	}

	public static int getDefPushUrlDrType() {
		return 0;
	}

	public static int getPushUrlDrType(int mustType, int[] reuse) {
		return getDrType(0, mustType, reuse);
	}

	// Picks a decoder type, taking one hard decoder slot when available; reuse[0] = 1 when no slot was taken.
	private static int getDrType(int defReuse, int mustType, int[] reuse) {
        // Lock spans the lazy read of the limit too, so two first callers cannot both initialise
        // it.
        drTypeLock.lock();
		if (hasHardDecoderCount == -1) {
			hasHardDecoderCount = BuiltConfig.getInt("hardDecoderMax");
			LogUtil.d("PlayConfig", "_getDrType() init hasHardDecoderCount=" + hasHardDecoderCount);
		}
		LogUtil.d("PlayConfig", "_getDrType() before hasHardDecoderCount=" + hasHardDecoderCount + ", defDrType=" + defReuse + ", drTyped=" + mustType);

		int drType = 2;
		int hsuse = 0;
		// Callers here always pass 0, so mustType 0 returns 0 with reuse 1 and takes no slot.
		if (defReuse == mustType && mustType != -1) {
			hsuse = 1;
			drType = mustType;
		} else if (defReuse == 0) {
			// Example: mustType -1 with 2 free slots leaves 1 free, returns 0 with reuse 0.
			if (hasHardDecoderCount > 0) {
				--hasHardDecoderCount;
				hsuse = 0;
				drType = 0;
			} else if (mustType == 1 || mustType == 2) {
				drType = mustType;
				hsuse = 1;
			}
		} else if (defReuse == 1) {
			if (hasHardDecoderCount > 0) {
				--hasHardDecoderCount;
				hsuse = 0;
				drType = 1;
			} else if (mustType == 2) {
				drType = mustType;
				hsuse = 1;
			}
		} else {
			if (mustType == 2) {
				drType = mustType;
				hsuse = 1;
			}
		}
		
		reuse[0] = hsuse;
		// A slot just taken for mustType 1 is handed straight back, so the count ends unchanged.
		if(hsuse == 0 && (mustType == 0 || mustType == 1)) {
			releaseDrType(mustType);
		}
		LogUtil.d("PlayConfig", "_getDrType() after hasHardDecoderCount=" + hasHardDecoderCount + ", hasHardDecoderH265Count="
				+ ShareConfig.get_hasHardDecoderH265Count() + ", drType=" + drType + ", reusing=" + hsuse);
		drTypeLock.unlock();
		return drType;
	}

	public static void releaseDrType(int drType) {
		// Only types 0 and 1 hold slots, so others return before locking or incrementing.
		if(drType != 0 && drType != 1) {
			LogUtil.d("PlayConfig", "_releaseDrType() return, because: drType=" + drType);
			return;
		}
        drTypeLock.lock();
		LogUtil.d("PlayConfig", "_releaseDrType() before drType=" + drType + ", hasHardDecoderCount=" + hasHardDecoderCount + ", hasHardDecoderH265Count=" + ShareConfig.get_hasHardDecoderH265Count());
		++hasHardDecoderCount;
		LogUtil.d("PlayConfig", "_releaseDrType() after drType=" + drType + ", hasHardDecoderCount=" + hasHardDecoderCount + ", hasHardDecoderH265Count=" + ShareConfig.get_hasHardDecoderH265Count());
		drTypeLock.unlock();
	}

	public static boolean isPPTPlayed(String devId) {
		// containsKey guards the get so a missing key never unboxes null.
		return devId != null && pptStatusMap.containsKey(devId) && pptStatusMap.get(devId) == 1;
	}

	public static void refreshPPTStatus(String devId, int status) {
		// ConcurrentHashMap throws NullPointerException on a null devId.
		pptStatusMap.put(devId, status);
	}

	public static int getFilter(Screen screen) {
		return 1;
	}

	public static boolean isCameraPlaying() {
		return cameraPlaying;
	}
	
	/**
	 * Either recording or camera caps single-window frames at 20.
	 */
	public static boolean isUsedEncodec() {
	    return isMirrorRecording() || isCameraPlaying();
	}
	
	/**
	 * Both together tighten the cap to 15.
	 */
	public static boolean isUsedEncodec2() {
	    return isMirrorRecording() && isCameraPlaying();
	}

	public static void setCameraPlaying(boolean cameraPlaying) {
	    PlayConfig.cameraPlaying = cameraPlaying;
	}

	public static void setCameraPlayingIp(String ip) {
	    PlayConfig.cameraPlayingIp = ip;
	}
	
	public static String getCameraPlayingIp() {
	    return PlayConfig.cameraPlayingIp;
	}
	
	public static void setMirrorScreenshot(boolean screenshot) {
	    PlayConfig.mirrorScreenshot = screenshot;
	}
	
	public static void setMirrorRecording(boolean recording) {
	    PlayConfig.mirrorRecording = recording;
	}

	public static int getPcOrginalScale() {
		// Returns 2 when the resolution maximum setting is 1, otherwise 1.
		return 	BuiltConfig.getInt("renderResolutionMax") == 1 ? 2 : 1;
	}

	public static int getPcLower1080pDatarate() {
		return 0;
	}
	
	public static boolean isPresenterShowing() {
        return presenterShowing;
    }
	
	private static boolean presenterShowing = false;
	
	/**
	 * Read by getFrameInterval to cap the single-window rate at 20.
	 */
	public static void setPresenterShowing(boolean showing) {
		LogUtil.v("PlayConfig", "setPresenterShowing() bool=" + showing + ", at=" + LogUtil.at(2));
	    PlayConfig.presenterShowing = showing;
	}

	public static void readPlayConfigFromFile() {
	}
}
