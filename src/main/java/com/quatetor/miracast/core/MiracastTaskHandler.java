/*
 * Turns Miracast sender start and stop events into mode-set commands and runs them on the screens
 * managed by moduleApi. onNotify and notifySenderStop build a ModesetCmdInfo and hand it to
 * procServiceApi.receiveBus together with the procTask callback. The caller then blocks on a
 * one-slot queue until procTask reports that command's hash code. procTask runs procModePlay for
 * mode 1, which claims a screen, picks a decoder type and starts the play engine, or procModeNone
 * for mode 0, which tears the session down. playerDevices holds the IPs of sessions that are
 * starting or running and caps how many there can be.
 */
package com.quatetor.miracast.core;

import android.os.SystemClock;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.miracast.MiracastHelper;
import com.quatetor.miracast.modeset.ModesetCmdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class MiracastTaskHandler {
	/**
	 * Read once, by reflection, when the handler is constructed; every service call in this class
	 * goes through this reference, so a later reassignment of the static field is not seen here.
	 */
	private ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

	/**
	 * Capacity one: procTask offers the hash code of the command it just finished, and
	 * miracastModeSet2 polls for it, which makes each mode-set call synchronous with its callback.
	 */
	private BlockingQueue<Integer> playStopQueue = new ArrayBlockingQueue<>(1);
	/**
	 * Held by miracastModeSet2 for the whole submit-and-wait, so only one command at a time is
	 * waiting on playStopQueue.
	 */
	private ReentrantLock modesetLock = new ReentrantLock();

	/**
	 * procLock is held through all of procModeNone and playLock through all of procModePlay; every
	 * return path in both methods unlocks its lock first.
	 */
	private ReentrantLock procLock = new ReentrantLock();
	private ReentrantLock playLock = new ReentrantLock();

	private Consumer consumer = new Consumer();

	/**
	 * IPs are added when procModePlay passes its limit and duplicate checks, and removed by
	 * procModeNone or when procTask kicks out a failed player; the size is compared with
	 * supportMiracastMaxRoutes.
	 */
	private List<String> playerDevices = new ArrayList<>();

	/**
	 * The return value is always 0; the real outcome travels in modesetCmdInfo.result. If
	 * cmdInfo.obj is null, nothing is offered, so the waiting miracastModeSet2 times out and
	 * returns 100.
	 */
	private ProcTaskApi procTask = new ProcTaskApi() {
		@Override
		public int execute(CmdInfo cmdInfo) {
			int callCode = 0;
			ModesetCmdInfo modesetCmdInfo = (ModesetCmdInfo)cmdInfo.obj;
			if (modesetCmdInfo == null) {
				return 0;
			}
			switch (modesetCmdInfo.miracastMode) {
			case 1: {
				callCode = procModePlay(MiracastTaskHandler.this, modesetCmdInfo.playerId, modesetCmdInfo.ip, modesetCmdInfo.deviceName, 0, "");
                LogUtil.i("miracast_task", "procTaskApi.execute() callCode = " + callCode);
				// 0 is success, 8 is the route limit and 9 is an IP that is already listed; for 9,
				// removing the IP would drop the entry of the session that is still running. Any
				// other code, for example 4 when no screen is free, kicks the player out and frees
				// its IP.
				if(callCode == 0 || callCode == 8 || callCode == 9){

				}else {
					LogUtil.i("miracast_task", "procTaskApi.execute() kickOut playerId = " + modesetCmdInfo.playerId);
					MiracastHelper.getInstance().kickOut(modesetCmdInfo.playerId);
					playerDevices.remove(modesetCmdInfo.ip);
				}
			} break;
			case 0: {
				// For mode 0, obj carries the stop type as an Integer, supplied by
				// notifySenderStop or onNotify.
				callCode = procModeNone(modesetCmdInfo.ip, (Integer)modesetCmdInfo.obj);
			} break;
			default:
				break;
			}
			modesetCmdInfo.result = callCode;

			// The offer fails only when the slot is still occupied; the hash code lets the waiter
			// tell its own command's answer from any other.
			if (!playStopQueue.offer(modesetCmdInfo.hashCode())) {
				LogUtil.e("miracast_task", "procTaskApi.execute() failed, cause by: playStopQueue.offer() is false, offerFailed=true");
			}
			return 0;
		}
	};

	/**
	 * Returns 1 when no screen has this IP, 2 when the screen's source type is not 5, and 0
	 * otherwise. Traced by stopType: 0 stops the engine and resets the screen without kickOut, and
	 * calls onScreenStop with refreshUi true. 1 skips the reset but kicks out, with refreshUi
	 * false. 2 resets and kicks out, with refreshUi false. 3 skips the reset, kicks out and skips
	 * onScreenStop. 4 and 5 reset, kick out and refresh the UI.
	 */
	private int procModeNone(String ip, int stopType) {
		LogUtil.i("miracast_task", "procModeNoneCmd() enter, ip=" + ip + ", stopType=" + stopType);
		procLock.lock();
		Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
		if (screen == null) {
			LogUtil.w("miracast_task", "procModeNoneCmd() failure, because: (screen == null), rstCode=" + 1 + ", ip=" + ip);
			procLock.unlock();
			return 1;
		}
		if (screen.getSrcType() != 5) {
			LogUtil.w("miracast_task", "procModeNoneCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_MIRACAST), rstCode="
					+ 2 + ", screen.getSrcTyped()=" + screen.getSrcType());
			procLock.unlock();
			return 2;
		}
		// Captured before screen.reset() so that kickOut further down uses the id the screen held
		// when the stop began.
		long playerIdTemp = screen.getMiracastId();
		// Stop types 1 and 3 leave the engine, the decoder type and the screen state untouched.
		if (stopType == 3 || stopType == 1) {
			;
		} else {
			// A drType of -1 means procModePlay started no engine on this screen, so there is
			// nothing to stop.
			if (screen.getDrType() != -1) {
				long mediaPlayer = screen.getMediaPlayer();
				// procModePlay sets mediaPlayer to 0 only after startPlayEngine succeeds, so 0
				// selects stopPlayEngine by screen id, while 1 stops the ijk playback by IP.
				if (mediaPlayer == 1L) {
					LogUtil.i("miracast_task", "procModeNoneCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=" + stopType);
					moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
				} else if (mediaPlayer == 0L) {
					LogUtil.i("miracast_task", "procModeNoneCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType=" + stopType);
					moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
				}
			}

			int drTyped = screen.getDrType();
			// Only decoder types 0 and 1 are handed back to PlayConfig, the same two that
			// procModePlay releases; type 2 is never released.
			if (drTyped  == 0 || drTyped  == 1) {
				LogUtil.i("miracast_task", "procModeNoneCmd() to call releaseDrType() by drTyped=" + drTyped + "");
				PlayConfig.releaseDrType(drTyped);
			}
			LogUtil.i("miracast_task", "procModeNoneCmd() to call screen.reset()");
			screen.reset();
		}

		if (stopType != 0) {
			LogUtil.i("miracast_task", "procModeNoneCmd() to kickOut()  playerIdTemp =" + playerIdTemp);
			MiracastHelper.getInstance().kickOut(playerIdTemp);
		}

		moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
		moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);
		// At this point refreshUi is true for stop types 0, 4 and 5, and false for 1 and 2.
		if (stopType != 3) {
			boolean refreshUi = (stopType != 1 && stopType != 2);
			LogUtil.i("miracast_task", "procModeNoneCmd() to call onScreenStop() refreshUi=" + refreshUi);
			moduleApi.mainServiceApi.onScreenStop(ip, refreshUi);

			LogUtil.i("miracast_task", "procModeNoneCmd()  moduleApi.wmServiceApi.getScreenCount() = " + moduleApi.wmServiceApi.getScreenCount());
			// Pairs with onStartMirror in procModePlay: the mirror is stopped only once the last
			// screen is gone.
			if (moduleApi.wmServiceApi.getScreenCount() == 0) {
				moduleApi.extraServiceApi.onStopMirror();
			}

		}

		LogUtil.i("miracast_task", "procModeNoneCmd() exit, ip=" + ip);

		// Reached on every path past the two screen checks; the early returns 1 and 2 leave the IP
		// in playerDevices.
		playerDevices.remove(ip);

		procLock.unlock();

		return 0;
	}

	/**
	 * Static, with the handler passed in explicitly. The return codes are -1 for casting disabled,
	 * 2 for not activated, 3 for a refused lock-mode permit, 4 for no screen, 5 for a stop-all in
	 * progress, 6 for an onScreenPlay failure, 7 for an engine start failure, 8 for the route
	 * limit, 9 for a duplicate IP and 0 for success.
	 */
	static int procModePlay(MiracastTaskHandler clz, long playerId, String ip, String deviceName, int playMode, String url) {
		clz.playLock.lock();
		int callCode = 0;
		int rstCode = 0;
		// Out-parameter filled by onScreenPlay; a non-zero first element means the screen refused
		// to play.
		int[] callRst = new int[1];
		int drTyped = -1;
		// Out-parameter of PlayConfig.getCommonDrType; it stays -1 unless that call sets it or
		// androidDecoderType forces it to 1.
		int[] reusingArr = new int[1];
		reusingArr[0] = -1;
        
		int disable_cast = (int)PersistUtil.get("disable_cast", 0);
		LogUtil.i("miracast_task", "procModePlayCmd() disable_cast=" + disable_cast);
		if (disable_cast == 1) {
			LogUtil.i("miracast_task", "procModePlayCmd() failed, cause by: disable_cast=1");
			CommApiProc.onProcessingStatus(clz.moduleApi, ip, 2);
			clz.playLock.unlock();
			return -1;
		}

		if (!clz.moduleApi.registServiceApi.isActivated()) {
			LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: RST0_UNACTIVATION!!!, rstCode="
					+ 2);
			clz.moduleApi.mainServiceApi.onToastCallback(1023, null);
			CommApiProc.onProcessingStatus(clz.moduleApi, ip, 101);
			clz.playLock.unlock();
			return 2;
		}
		LogUtil.i("miracast_task", "procModePlayCmd() enter, playerId=" + playerId + ", playMode=" + playMode + ", ip=" + ip + ", deviceName=" + deviceName + ", url=" + url);
		callCode = clz.moduleApi.ballServiceApi.checkLockedPlayPermit(ip, 0);
		if (callCode != 0) {
			LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + callCode + ", rstCode=" + 3);
			CommApiProc.onProcessingStatus(clz.moduleApi, ip, 5);
			clz.playLock.unlock();
			return 3;
		}

		int supportMiracastMaxRoutes = BuiltConfig.i("supportMiracastMaxRoutes");
		LogUtil.i("miracast_task", "procModePlayCmd() playerDevices=" + clz.playerDevices.size());
		// The limit is checked before the duplicate test, so when the table is full a repeated IP
		// gets 8, not 9.
		if(clz.playerDevices.size() < supportMiracastMaxRoutes){//连麦最大数限制

			if(clz.playerDevices.contains(ip)){
				LogUtil.i("miracast_task", "procModePlayCmd() failed,  cause by: ip contains playerDevices ");
				CommApiProc.onProcessingStatus(clz.moduleApi, ip, 21);
				rstCode = 9;
			}else {
				// Added before the screen lookup, so the slot counts against the limit even if a
				// later step fails.
				clz.playerDevices.add(ip);

				LogUtil.i("miracast_task", "procModePlayCmd() before call getScreenByConsumer() screen_count=" + clz.moduleApi.wmServiceApi.getScreenCount());
				Screen screen = clz.moduleApi.wmServiceApi.getScreenByConsumer(clz.consumer.setMiracastPlayerId(playerId, ip));
				LogUtil.i("miracast_task", "procModePlayCmd() after call getScreenByConsumer() screen_count=" + clz.moduleApi.wmServiceApi.getScreenCount());
				if (screen == null) {
					LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: screen == null, rstCode=" + 4);
					CommApiProc.onProcessingStatus(clz.moduleApi, ip, 2);
					clz.playLock.unlock();
					return 4;
				}
				// The temp fields stage the incoming session. They are copied to the live fields
				// only after a successful start, and on an onScreenPlay failure over a playing
				// screen they are rewritten from the live values.
				screen.setIpTemp(ip);
				screen.setMiracastIdTemp(playerId);
				screen.setPlayModeTemp(playMode);
				screen.setDevTypeTemp(17);
				LogUtil.i("miracast_task", "procModePlayCmd() ShareConfig.is_allStopingNowByUser()=" + ShareConfig.is_allStopingNowByUser());
				if (ShareConfig.is_allStopingNowByUser()) {
					LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: is_allStopingNowByUser == true, rstCode=" + 5);
					// Only a stopped screen (status 0) is reset, so a screen still showing another
					// sender keeps its state.
					if (screen.getStatus() == 0) {
						LogUtil.w("miracast_task", "procModePlayCmd() failed, to call screen.reset()"
								+ " by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
						screen.reset();
					}
					CommApiProc.onProcessingStatus(clz.moduleApi, ip, 2);
					clz.playLock.unlock();
					return 5;
				}

				if (clz.moduleApi.wmServiceApi.getScreenCount() > 1 && UserConfig.isMovieVideoExclusiveMode()) {
					if (playMode == 1 || CommApiProc.hasUrlVideoPlayed(clz.moduleApi)) {
						LogUtil.i("miracast_task", "procModePlayCmd() isMovieVideoExclusiveMode, to call notifyOtherSenderStop2() ip=" + ip);
						CommApiProc.notifyOtherSenderStop2(clz.moduleApi, ip, screen.getIp());
					}
				}

				clz.moduleApi.extraServiceApi.onStartMirror();

				LogUtil.i("miracast_task", "procModePlayCmd() to call onScreenPlay()");
				int[] callRstModeut = new int[2];
				// The surface returned by onScreenPlay is staged too and becomes the live surface
				// only on commit.
				screen.setSurfaceTemp(clz.moduleApi.mainServiceApi.onScreenPlay(ip, 17, playMode, url, callRstModeut, callRst));
				if (callRst[0] != 0) {
					// Status 1 means another session owns the screen; restoring its temp fields
					// from the live ones leaves that session as it was, while an idle screen is
					// simply reset.
					if (screen.getStatus() == 1) {
						LogUtil.i("miracast_task", "procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=" + callRst[0] + ", to recovery ip=" + screen.getIp());
						screen.setIpTemp(screen.getIp());
						screen.setAirplayIdTemp(-1);
						screen.setMiracastIdTemp(screen.getMiracastId());
						screen.setPlayModeTemp(screen.getPlayMode());
						screen.setDevTypeTemp(screen.getDevType());
						screen.setSurfaceTemp(screen.getSurface());
					} else {
						LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=" + callRst[0] + ", to call screen.reset().");
						screen.reset();
					}
					rstCode = 6;
					CommApiProc.onProcessingStatus(clz.moduleApi, ip, 2);
					clz.playLock.unlock();
					return rstCode;
				}

				boolean isPrior = false;
				// Status 1 means this play takes over a screen that is already playing. When
				// androidDecoderType is 1 the decoder is forced to type 2 with reusingArr set to
				// 1; otherwise PlayConfig derives the type from the old one.
				if (screen.getStatus() == 1) {
					int oldDrTyped = screen.getDrType();
					LogUtil.i("miracast_task", "procModePlayCmd() screen.getDrType()  drTyped= "+oldDrTyped);
					isPrior = true;
					if(BuiltConfig.i("androidDecoderType") == 1){
						drTyped = 2;
						reusingArr[0] = 1;
						LogUtil.i("miracast_task", "procModePlayCmd() BuiltConfig.miracastDecoderMode == 1 drTyped= "+oldDrTyped);
					}else {
						drTyped = PlayConfig.getCommonDrType(oldDrTyped, reusingArr);
					}

					if (drTyped != 2 && reusingArr[0] == 0) {
						LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_PLAYED, called getCommonDrType() drType=" + drTyped);
					}
					if (reusingArr[0] == -1 && oldDrTyped == 0
							|| oldDrTyped == 1) {
						LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped="
								+ oldDrTyped + ", drType=" + drTyped + ", reusingArr=" + Arrays.toString(reusingArr));
						PlayConfig.releaseDrType(oldDrTyped);
					}
					// The old engine is stopped before the new one starts. mediaPlayer is then set
					// to -1, so it reads 0 again only if the new startPlayEngine succeeds.
					if (oldDrTyped != -1) {
						long mediaPlayer = screen.getMediaPlayer();
						if (mediaPlayer == 1L) {
							LogUtil.i("miracast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk()"
									+ " by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=" + oldDrTyped);
							clz.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
						} else if (mediaPlayer == 0L) {
							LogUtil.i("miracast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine()"
									+ " by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=" + oldDrTyped);
							clz.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
						}
					}
					screen.setMediaPlayer(-1L);
					// The replaced sender is told to stop with type 1 when its IP differs, is not
					// told when it is the same Miracast IP, and is told with type 3 when the same
					// IP came from another source type.
					if (!ip.equals(screen.getIp())) {
						LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=" + screen.getIp() + ", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW");
						CommApiProc.checkAndNotifySenderStop(clz.moduleApi, screen.getIp(), 1);
					} else {
						if (screen.getSrcType() == 5) {
							LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");
						} else {
							LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=" + screen.getIp() + ", stopType=STOPED_BY_SAMEIP_OTHER_CASTER");
							CommApiProc.checkAndNotifySenderStop(clz.moduleApi, screen.getIp(), 3);
						}
					}
				} else {
					if(BuiltConfig.i("androidDecoderType") == 1) {
						drTyped = 2;
						reusingArr[0] = 1;
                    }else{
                        drTyped = PlayConfig.getCommonDrType(-1, reusingArr);
                    }
					if (drTyped != 2 && reusingArr[0] == 0) {
						LogUtil.i("miracast_task", "procModePlayCmd() PLAYSTATUS_NEWPLAY, called getCommonDrType() drType=" + drTyped);
					}
				}

				screen.setDrType(drTyped);

				// Worked values: drTyped 2 gives decoderMode "1" and renderMode "1"; drTyped 0
				// gives "0" and "0"; drTyped 1 gives "0" and "1".
				boolean isFFPlayer = (drTyped == 2);
				String decoderMode = isFFPlayer ? "1" : "0";
				String renderMode = (drTyped == 0) ? "0" : "1";
				LogUtil.i("miracast_task", "procModePlayCmd() INFO:INFO: isPrior=" + isPrior
						+ " , screen.getDrType()=" + screen.getDrType()
						+ ", decoderType=" + 0
						+ ", decoderMode=" + decoderMode
						+ ", renderMode=" + renderMode
						+ ", reusingArr=" + Arrays.toString(reusingArr));
				// Sized by the number of ParamType values; only the first six slots are filled
				// here.
				String[] params = new String[MediaServiceApi.ParamType.values().length];
				params[0] = ip;
				params[1] = 0 + "";
				params[2] = decoderMode;
				params[3] = renderMode;
				params[4] = "0";
				params[5] = "0";
				// With drTyped -1 no engine starts, and callCode keeps the 0 from
				// checkLockedPlayPermit, so the session below is committed without an engine.
				if (drTyped != -1) {
					LogUtil.i("miracast_task", "procModePlayCmd() to call startPlayEngine(), playMode=" + playMode + ", params="+Arrays.toString(params));
					callCode = clz.moduleApi.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, playMode);
					if (callCode == 0) {
						screen.setMediaPlayer(0L);
					}
					clz.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(), 100);
				}
				// Commit: the staged temp values become the screen's live state, and the
				// small-ball UI and device list are updated for this IP.
				if (callCode == 0) {
					screen.setStatus(1);
					screen.setIp(ip);
					screen.setMiracastId(playerId);
					screen.setDevType(17);
					screen.setPlayMode(playMode);
					screen.setSrcType(screen.getSrcTypeTemp());
					screen.setSurface(screen.getSurfaceTemp());
					screen.setUrlTitle(null);
					screen.setUrlArtist(null);
					screen.setUrlAlbum(null);
					screen.setWzEncoder(0);

					clz.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
					clz.moduleApi.ballServiceApi.addOrRefreshDevice(ip, deviceName, 0, 17, SystemClock.uptimeMillis());
					clz.moduleApi.ballServiceApi.updateDeviceInfo(ip, 1);

					CommApiProc.onProcessingStatus(clz.moduleApi, ip, 1);

					LogUtil.i("miracast_task", "procModePlayCmd() exit, rstCode=" + 0 + ", playerId=" + playerId);
					clz.playLock.unlock();

					return 0;
				} else {
					// mediaPlayer is 0 only when an engine start on this screen has recorded it,
					// so stopPlayEngine is skipped otherwise.
					if (screen.getMediaPlayer() == 0L) {
						LogUtil.e("miracast_task", "procModePlayCmd() failed, cause by: call startPlayEngine() failure, callCode = " + callCode + ", rstCode=" + 7 + ", to call stopPlayEngine() & screen.reset()");
						clz.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
						clz.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(), 100);
					}
					screen.reset();
					// Returns the decoder type acquired for this attempt; type 2 is not released,
					// as in procModeNone.
					if (drTyped == 0
							|| drTyped == 1) {
						LogUtil.i("miracast_task", "procModePlayCmd() to call releaseDrType() by drType="
								+ drTyped + "");
						PlayConfig.releaseDrType(drTyped);
					}

					rstCode = 7;
					CommApiProc.onProcessingStatus(clz.moduleApi, ip, 2);
				}
			}

		}else{
			//连麦数 超限制
			LogUtil.i("miracast_task", "procModePlayCmd() failed,  cause by: device operation restriction ");
			clz.moduleApi.mainServiceApi.onToastCallback(1025, null);
			rstCode = 8;
			CommApiProc.onProcessingStatus(clz.moduleApi, ip, 21);
		}

		clz.playLock.unlock();

		return rstCode;
	}

	/**
	 * Waits up to five seconds while holding modesetLock, so a concurrent request can be delayed
	 * by the same amount. It returns the command's result, or 100 when the poll times out, throws,
	 * or yields another command's hash.
	 */
	private int miracastModeSet2(long playerId, String ip, String deviceName, int miracastMode, Object obj) {
		modesetLock.lock();
		long startTime = SystemClock.uptimeMillis();
		ModesetCmdInfo modesetCmdInfo = new ModesetCmdInfo();
		modesetCmdInfo.playerId = playerId;
		modesetCmdInfo.ip = ip;
		modesetCmdInfo.deviceName = deviceName;
		modesetCmdInfo.miracastMode = miracastMode;
		modesetCmdInfo.obj = obj;
		modesetCmdInfo.result = 0;

		Integer playStopOutId = null;
		// Emptied before submitting, so a hash left by an earlier command that timed out is not
		// taken for this one.
		playStopQueue.clear();

		LogUtil.i("miracast_task", "miracastModeSet() enter, playerId=" + playerId + ", ip=" + ip + ", deviceName=" + deviceName );
		moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTask, modesetCmdInfo);
		try {
			LogUtil.i("miracast_task", "miracastModeSet() before call playStopQueue.poll(), size=" + playStopQueue.size());
			playStopOutId = playStopQueue.poll(5, TimeUnit.SECONDS);
			LogUtil.i("miracast_task", "miracastModeSet() after call playStopQueue.poll(), size=" + playStopQueue.size());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		int rst = 100; //超时
		// A timed-out command can still finish later, but its hash will not match the next
		// command's, so that late result is ignored.
		if (playStopOutId != null && playStopOutId == modesetCmdInfo.hashCode()) {
			rst = modesetCmdInfo.result;
		}
		long diffTime = SystemClock.uptimeMillis() - startTime;
		LogUtil.i("miracast_task", "miracastModeSet() exit, playerId=" + playerId + ", modesetCmdInfo.hashCode()=" + modesetCmdInfo.hashCode() + ", diff_time=" + diffTime);
		modesetLock.unlock();
		return rst;
	}
    /**
     * Set once and never cleared here, so resetMiracast calls init at most once during the
     * handler's lifetime, and only when no devices are listed.
     */
    boolean isReset = false;
	public void resetMiracast(){
		LogUtil.d("miracast_task", "resetMiracast() playerDevices = " + playerDevices.size() + " _isReset = " + isReset);
		if(playerDevices != null && playerDevices.size() < 1 ){
			if(!isReset){
				init();
				isReset = true;
			}
		}
	}

	public void renameMiracast(String deviceName){
		moduleApi.mediaServiceApi.renameMiracast(deviceName);
	}

	public void destroy(){
		LogUtil.i("miracast_task", "destroy() call uninitMiracast()");
		moduleApi.mediaServiceApi.uninitMiracast();
	}
	/*	*
	 * miracast开关
	 * */
	public void setMiracastSwitch(boolean open, boolean groupOwner){
		// Opening always re-initialises: an existing instance is uninitialised first and
		// playerDevices is emptied, because the sessions it tracked belong to the old instance.
		boolean miracastInited = moduleApi.mediaServiceApi.isMiracastInited();
		LogUtil.d("miracast_task", "setMiracastSwitch() on="+open+", isGO="+groupOwner+", miracastInited="+miracastInited);	
		if (open) {
			if (miracastInited) {
				moduleApi.mediaServiceApi.uninitMiracast();
			}
			playerDevices.clear();
			moduleApi.mediaServiceApi.initMiracast(ShareConfig.get_deviceName(), groupOwner);
		} else {
			if(miracastInited){
				moduleApi.mediaServiceApi.uninitMiracast();
			}
		}
	}

	public void notifySenderStop(String ip, int stopType){
		LogUtil.i("miracast_task", "notifySenderStop() enter, ip=" + ip + ", stopType=" + stopType);
		// Lookup by IP; with no matching screen the stop is dropped silently apart from the log.
		Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
		if (screen == null) {
			LogUtil.w("miracast_task", "notifySenderStop() failure, because: (screen == null), ip=" + ip + ", stopType=" + stopType);
			return;
		}
		// Stop types 4 and 5 go through the queued procTask path; the other types call
		// procModeNone directly on the caller's thread.
		if (stopType == 4 || stopType == 5) {
			LogUtil.i("miracast_task", "notifySenderStop() call miracastModeSet() to execute stop command by stopType=" + stopType);
			miracastModeSet2(screen.getMiracastId(), ip, "", 0, stopType);
		} else {
			LogUtil.i("miracast_task", "notifySenderStop() call procModeNoneCmd() by stopType=" + stopType);
			procModeNone(screen.getIp(), stopType);
		}
		LogUtil.i("miracast_task", "notifySenderStop() exit.");
	}
	/*	*
	 * miracast初始化
	 * */
	public int init() {
		// Always returns 0; the code from initMiracast is only logged. A miracastMode of 0 passes
		// true as the group-owner flag.
		LogUtil.i("miracast_task", "init() enter. miracastOpen=" + BuiltConfig.i("miracastOpen"));
		int callCode = 0;
		
		if (BuiltConfig.i("miracastOpen") == 1) {
			LogUtil.i("miracast_task", "init() call initMiracast()");
			int miracastMode = BuiltConfig.i("miracastMode");	
			callCode = moduleApi.mediaServiceApi.initMiracast(ShareConfig.get_deviceName(), miracastMode == 0);
		}
		
		LogUtil.i("miracast_task", "init() exit, callCode=" + callCode);

		return 0;
	}
	/*	*
	 * miracast回调
	 * */
	public int onNotify(int msgType, String[] params, long extData) {
		// The return value is the mode-set result only for msgType 0; the other types return 0.
		int callCode = 0;
		ArgStrs args = new ArgStrs(params);
		if (msgType == 0) {
			LogUtil.i("miracast_task", "onNotify() emMsgMirrorPlayerStarted params=" + Arrays.toString(params));
			// Start event: params[0] is the IP, params[1] the player id and params[3] the device
			// name.
			callCode = miracastModeSet2(args.l(1), args.s(0), args.s(3), 1, null);
		}else if (msgType == 18) {
			Screen screen = moduleApi.wmServiceApi.getScreenByNativeObj(extData);
			if (screen != null) {
				// A rotation of ±90 or ±270 swaps the reported size. For example, params 1920 and
				// 1080 at rotation 90 become width 1080 and height 1920.
				boolean isRotate = (Math.abs(screen.getUrlRotate()) == 90 || Math.abs(screen.getUrlRotate()) == 270);
				LogUtil.i("miracast_task", "onNotify() on emMsgVideoSizeChanged, call onPlayWHChanged()");
				moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), 
					isRotate ? args.i(1) : args.i(0), //width
					isRotate ? args.i(0) : args.i(1)); //height
			}
		}else if (msgType == 3) {
			LogUtil.i("miracast_task", "onNotify() emMsgMirrorPlayerStopped ip=" + args.s(0) + ", stopType=STOPED_BY_SENDER_ACTIVE");
			// Stop event from the sender: player id 0 and stop type 0, so procModeNone stops the
			// screen without calling kickOut; the result is not used.
			miracastModeSet2(0, args.s(0), "", 0, 0);
		}

		return callCode;
	}
}
