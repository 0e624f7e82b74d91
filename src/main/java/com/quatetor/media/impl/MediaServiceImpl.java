/*
 * Wraps one ScreenCastManager engine behind the MediaServiceApi interface and forwards each
 * AirPlay, Miracast, audio, touch and playback call to it. The engine field is the shared state.
 * createTask builds the engine, initTask initializes it once, and destroyTask shuts it down and
 * resets both fields so the cycle can start again. Every forwarding method checks for a missing
 * engine first; in that case it returns an error code, -1 or false, or does nothing. The AirPlay
 * whitelist calls go straight to the AirPlayHelper singleton and skip the engine, so they also
 * work before createTask.
 */
package com.quatetor.media.impl;

import android.view.MotionEvent;

import app.mirror.ScreenCastManager;

import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.log.LogUtil;
import com.torsavel.airplay.AirPlayHelper;

public class MediaServiceImpl implements MediaServiceApi {

	/**
	 * Null until createTask and again after destroyTask; every other engine method tests it before
	 * use.
	 */
	private ScreenCastManager engine = null;
	/**
	 * Guards initTask so engine.init runs once per engine; destroyTask clears it so a new engine
	 * can be initialized.
	 */
	private boolean initialized = false;

	private MediaServiceImpl() {
	}

	@Override
	public void addAirPlayWhiteList(String ip) {
		LogUtil.i("MediaServiceImpl", "addAirPlayWhiteList() enter, ip="+ip);
		AirPlayHelper.getInstance().addToWhiteList(ip);
		LogUtil.i("MediaServiceImpl", "addAirPlayWhiteList() exit.");
	}

	@Override
	public void clearAirPlayWhiteList() {
		LogUtil.i("MediaServiceImpl", "clearAirPlayWhiteList() ");
		AirPlayHelper.getInstance().clearWhiteList();
	}

	@Override
	public int activateAirplay(String[] params, StringBuffer ret) {
		if (engine != null) {
			return 0;
		} else {
			return 1002;
		}
	}

	@Override
	public int createTask() {
		if (engine != null) {
			return 1004;
		}

		engine = new ScreenCastManager();

		return 0;
	}

	@Override
	public void destroyTask() {
		if (engine != null) {
			engine.shutdown();
			engine = null;
			initialized = false;
		}
	}

	@Override
	public int getMiracastTouchType(String ip) {
		if (engine != null) {
			return engine.getMiracastTouchType(ip);
		} else {
			return 1002;
		}
	}

	@Override
	public void getVideoDecodeWidthAndHeight(String ip, int[] sizeArray) {
		// Without an engine, sizeArray keeps whatever values the caller put in it.
		if (engine != null) {
			engine.getVideoSize(ip, sizeArray);
		}
	}

	@Override
	public int getVideoDecoderMode(String ip) {
		if (engine != null) {
			return engine.getDecodeMode(ip);
		}
		// -1 here means no engine exists.
		return -1;
	}

	@Override
	public int initAirplay(String[] params) {
		if (engine != null) {
			// Tears down the running AirPlay instance first when its version is 1 or differs from
			// ShareConfig's configured version; for example, engine version 2 with configured
			// version 2 skips uninitAirplay and goes straight to initAirplay.
			if (engine.airplayVersion == 1 || (engine.airplayVersion != ShareConfig.get_airplayVersion())) {
				engine.uninitAirplay();
			}
			return engine.initAirplay(params);
		} else {
			return 1002;
		}
	}

	@Override
	public int initMiracast(String deviceName, boolean isSupportUibc) {
		if (engine != null) {
			return engine.initMiracast(deviceName, isSupportUibc);
		} else {
			return 1002;
		}
	}

	@Override
	public int initTask() {
		// Requires createTask first; returns 1004 both when no engine exists and when it was
		// already initialized. The flag is set before engine.init runs.
		if ((engine != null) && (!initialized)) {
			LogUtil.i("MediaServiceImpl","MEDIA_BUILD_TIME=20260127-17:39:55");
			initialized = true;
			engine.init();
			return 0;
		} else {
			return 1004;
		}
	}

	@Override
	public boolean isAirPlayInited() {
		if (engine != null) {
			return engine.isAirplayInited();
		} else {
			return false;
		}
	}

	@Override
	public boolean isMiracastInited() {
		if (engine != null) {
			return engine.isMiracastInited();
		} else {
			return false;
		}
	}

	@Override
	public boolean isNull() {
		// Always false, whatever the engine state.
		return false;
	}

	@Override
	public void kickOutAirplay(int event) {
		if (engine != null) {
			engine.kickOutAirplay(event);
		}
	}

	@Override
	public int micAudioPlayerOpen(boolean isopen, int micSrc) {
		if (engine != null) {
			engine.openMicAudioPlayer(isopen, micSrc);
		}
		// Returns 0 even when no engine exists, unlike the other engine calls that report a
		// result.
		return 0;
	}

	@Override
	public void modifyMirrorAudioParam(String ip, int audioStyle, int audioPulseCode, int channelCount, int frequency) {
		if (engine != null) {
			engine.modifyMirrorAudioParam(ip, audioStyle, audioPulseCode, channelCount, frequency);
		}
	}

	@Override
	public void onOtmMirrorData(String ip, byte[] data, int length, int startTime, long endTime) {
		if (engine != null) {
			engine.onOtmMirrorData(ip, data, length, startTime, endTime);
		}
	}

	@Override
	public int playMicAudioData(AudioBean audioBean) {
		if (engine != null) {
			return engine.sendMicAudioData(audioBean);
		} else {
			// Returns -1 here, not 1002, when no engine exists.
			return -1;
		}
	}

	@Override
	public int reinitAirplay() {
		if (engine != null) {
			return engine.reinitAirplay();
		} else {
			return 1002;
		}
	}

	@Override
	public void renameAirplay(String deViceName) {
		if (engine != null) {
			engine.renameAirplay(deViceName);
		}
	}

	@Override
	public void renameMiracast(String deviceName) {
		if (engine != null) {
			engine.renameMiracast(deviceName);
		}
	}

	@Override
	public int setAirplayPassword(String password, int mode) {
		if (engine != null) {
			return engine.setAirplayPassword(password, mode);
		} else {
			return 1002;
		}
	}

	@Override
	public void setAudioVolume(String url, int volume) {
		if (engine != null) {
			engine.setUrlVolume(url, volume);
		}
	}

	@Override
	public void setOnTouchByMiracast(String ip, MotionEvent eventAction, int width, int height) {
		if (engine != null) {
			engine.setMiracastTouch(ip, eventAction, width, height);
		}
	}

	@Override
	public void setSoundOnByIp(String ip, boolean isIop) {
		if (engine != null) {
			engine.setAudioMute(ip, isIop);
		}
	}

	@Override
	public void setSpeakerPreferredDevice() {
		if (engine != null) {
			engine.refreshSpeaker();
		}
	}

	@Override
	public int startPlayEngine(int type, String[] args, int deviceId) {
		if (engine != null) {
			return engine.startPlayEngine(type, args, deviceId);
		} else {
			return 1002;
		}
	}

	@Override
	public void stopPlayEngine(int type) {
		if (engine != null) {
			engine.stopPlayEngine(type);
		}
	}

	@Override
	public void switchRenderStateByIp(String ip) {
		if (engine != null) {
			engine.switchRenderStateByIp(ip);
		}
	}

	@Override
	public void uninitAirplay() {
		if (engine != null) {
			engine.uninitAirplay();
		}
	}

	@Override
	public void uninitMiracast() {
		if (engine != null) {
			engine.uninitMiracast();
		}
	}

	@Override
	public void setAirplayLogLevel(int logLevel) {
		// The log level is not forwarded to the engine.
	}
}
