/*
 * Applies cast start and stop requests from mirror senders to screens, running each one as a
 * command on a processing bus. onNotify4 and notifySenderStop4 turn incoming events into modeset
 * commands. dorraViaModeSet2 wraps each command in a ModesetCmdInfo, submits it through
 * procServiceApi.receiveBus together with procTaskApi, and then blocks for up to 5 seconds on
 * playStopQueue until that command's hash comes back. procTaskApi sends mode 0 to
 * procModeNoneCmd3, which tears a screen down, and mode 1 to procModePlayCmd3, which claims a
 * screen, picks a decoder type and starts the play engine. modesetLock, playLock and stopLock
 * guard the wait, the play body and the stop body separately, and castingIps is shared by both
 * paths.
 */
package dorravia.cast;

import android.os.SystemClock;
import android.util.Log;

import app.dorravia.server.ConnectionManager2;
import app.dorravia.server.ExtPlayerManager;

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
import com.quatetor.dorraVia.bean.ModesetCmdInfo;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class DorraViaCastController {
	private static final String TAG = "DorraViaCastTask";

	/**
	 * Read once, by reflection, from ApiManager's static field at construction time; every service
	 * call in this class goes through it, so that field must already be set when the controller is
	 * built.
	 */
	private ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Capacity 1 carries only the hash of the command just run from procTaskApi back to
     * dorraViaModeSet2. A result that arrives after its waiter timed out stays here until the
     * next call clears it.
     */
    private BlockingQueue<Integer> playStopQueue = new ArrayBlockingQueue<Integer>(1);
    private ReentrantLock  playLock = new ReentrantLock(); //公用的播放锁
    /**
     * Held across the whole submit-and-wait in dorraViaModeSet2, so only one command and one
     * waiter use playStopQueue at a time.
     */
    private ReentrantLock  modesetLock = new ReentrantLock();
    /**
     * Guards procModeNoneCmd3 only; because it is separate from playLock, a stop body and a play
     * body do not block each other.
     */
    private ReentrantLock  stopLock = new ReentrantLock();
    
	/**
	 * One shared instance; setDorraViaPlayerId is called on it for every play request, and that
	 * call is made under playLock.
	 */
	private Consumer consumer = new Consumer(); //创建好在这
	/**
	 * Entries are removed here when a stop completes or when a play request ends with a nonzero
	 * code.
	 */
	private List<String> castingIps = new ArrayList<>();


    // Runs a queued modeset command and hands its hash back through playStopQueue
    private ProcTaskApi procTaskApi = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
        	// The command's payload travels in cmdInfo.obj; a null payload returns without
        	// offering anything, so the waiter in dorraViaModeSet2 times out and reports 100.
        	ModesetCmdInfo modesetCmdInfo = (ModesetCmdInfo)cmdInfo.obj;
        	if (modesetCmdInfo == null) {
        		return 0;
        	}
    		int callCode = 0;
        	// Any mode other than 0 or 1 leaves callCode at 0 and still reports its hash back
        	// below.
        	switch (modesetCmdInfo.mode) {
        		case 0:
        			// For mode 0 the payload's obj carries the stop type as an Integer: 0 from
        			// onNotify4, or 4 or 5 from notifySenderStop4.
        			callCode = procModeNoneCmd3(modesetCmdInfo.ip, (Integer)modesetCmdInfo.obj);
        			break;
        		case 1:
        			callCode = procModePlayCmd3(DorraViaCastController.this, modesetCmdInfo.playerId, modesetCmdInfo.ip, modesetCmdInfo.deviceName, 0, "");
        			
        			LogUtil.i(TAG, "procTaskApi.execute() callCode = "+callCode);
            		// Any nonzero play result, such as 3 for a locked mode or 7 for a failed
            		// engine start, stops the external player for that ip and drops the ip from
            		// castingIps.
            		if (callCode != 0) { //回复stop ok    
            			LogUtil.i(TAG, "procTaskApi.execute() kickOut playerId = "+modesetCmdInfo.playerId);
            			/* 踢掉之前的连接 */
						ExtPlayerManager.getInstance().stopPlayer(modesetCmdInfo.ip);
						castingIps.remove(modesetCmdInfo.ip);
            		}
       			break;
        	}
        	// result is written before the hash is offered, so a waiter that matches the hash then
        	// reads the final result from this same object.
        	modesetCmdInfo.result = callCode;
			// offer does not block; it fails only if an earlier value is still sitting in the
			// capacity-1 queue.
			if (!playStopQueue.offer(modesetCmdInfo.hashCode())) {
                LogUtil.e(TAG, "procTaskApi.execute() failed, cause by: playStopQueue.offer() is false, offerFailed=true");
            }
            // The bus always gets 0 back; the real outcome reaches the caller only through result.
            return 0;
        }
    };


	/**
	 * Tears down the screen bound to ip under stopLock. It returns 1 when no screen exists, 2 when
	 * the screen's source type is not 7, and 0 otherwise. stopType controls how much is undone, as
	 * traced below.
	 */
	private int procModeNoneCmd3(String ip, int stopType) {
		LogUtil.i(TAG, "procModeNoneCmd() enter, ip="+ip+", stopType="+stopType);
		stopLock.lock();//lock
		long playerIdTemp = 0;
		Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
		if (screen == null) {
            LogUtil.w(TAG, "procModeNoneCmd() failure, because: (screen == null), rstCode=1, ip="+ip);
			stopLock.unlock();//unlock
			return 1;
		} else if (screen.getSrcType() != 7) {
            LogUtil.w(TAG, "procModeNoneCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_CHROMEXT)"
                + ", rstCode="+2+", screen.getSrcTyped()="+screen.getSrcType());
			stopLock.unlock();//unlock
			return 2;
		}
		playerIdTemp = screen.getDorraViaCastId();

		// Stop types 1 and 3 leave the engine, the decoder and the screen state untouched. For
		// example, stopType 0 from onNotify4 stops the engine, releases a type 0 or 1 decoder,
		// resets the screen and then calls onScreenStop with refreshUi true.
		if (stopType != 3
				&& stopType != 1) {
			// drType -1 matches procModePlayCmd3, which starts no engine in that case, so there is
			// nothing to stop.
			if (screen.getDrType() != -1) {
				// Media player 1L is served by the ijk service and 0L by the play engine keyed by
				// screenId; any other value, such as the -1 that procModePlayCmd3 sets, stops
				// nothing.
				if (screen.getMediaPlayer() == 1L) {
					LogUtil.i(TAG, "procModeNoneCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType="+stopType);
		        	moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
		        } else if (screen.getMediaPlayer() == 0L) {
					LogUtil.i(TAG, "procModeNoneCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType="+stopType);
		            moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
		        }
			}

			// Read before screen.reset() below.
			int drTyped = screen.getDrType();
			
			// Only decoder types 0 and 1 go back to PlayConfig; type 2, forced when
			// androidDecoderType is 1, and -1 are not released.
			if (drTyped == 0 || drTyped == 1) {
				LogUtil.i(TAG, "procModeNoneCmd() to call releaseDrType() by drTyped="+drTyped);
				PlayConfig.releaseDrType(drTyped);
			}

			LogUtil.i(TAG, "procModeNoneCmd() to call screen.reset()");
			screen.reset();
		}

		// This branch only logs; no player is kicked out here.
		if (stopType != 0) { //type0为ChromeExt 自主断开会主动关掉，不再发此命令
			LogUtil.i(TAG, "procModeNoneCmd() to kickOut()  playerIdTemp ="+playerIdTemp);
		}

		// The floating-ball UI and the device entry are updated for every stop type that gets this
		// far, type 3 included.
		moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
		moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);

		if (stopType != 3) {
			boolean refreshUi = true;
			// Types 1 and 2 notify onScreenStop without a UI refresh, while every other type
			// except 3 refreshes.
			if (stopType == 1) {
				refreshUi = false;
			} else if (stopType == 2) {
				refreshUi = false;
			}
			LogUtil.i(TAG, "procModeNoneCmd() to call onScreenStop() refreshUi=" + refreshUi);
			moduleApi.mainServiceApi.onScreenStop(ip, refreshUi); 
			LogUtil.i(TAG, "procModeNoneCmd()  moduleApi.wmServiceApi.getScreenCount() = "+moduleApi.wmServiceApi.getScreenCount());
			// Once the last screen is gone, mirroring is ended, which pairs with onStartMirror in
			// procModePlayCmd3.
			if (moduleApi.wmServiceApi.getScreenCount() == 0) {
				moduleApi.extraServiceApi.onStopMirror();
			}
		}
		LogUtil.i(TAG, "procModeNoneCmd() exit, ip="+ip);
		// Removed while stopLock is still held.
		castingIps.remove(ip);
		stopLock.unlock();//unlock
		return 0;
	}
	
	/**
	 * Static, so the controller is passed in explicitly. Return codes: -1 cast disabled, 2 not
	 * activated, 3 lock mode, 4 no screen, 5 user stopping all, 6 onScreenPlay failed, 7 engine
	 * start failed, 0 success. Every return releases playLock first and reports a processing
	 * status: 2 for most failures, 101 for 2, 5 for 3, and 1 on success.
	 */
	static int procModePlayCmd3(DorraViaCastController dorraViaCastController, long playerId, String ip, String deviceName,
			int playMode, String url) {
		dorraViaCastController.playLock.lock();
		// Single-element arrays serve as out-parameters: callCode is filled by onScreenPlay, and
		// reusingArr by getCommonDrType, starting from -1.
		int[] callCode = new int[1];
		int[] reusingArr = {-1};
		int drType = -1;
		// Defaults to 0 when the flag is unset, so casting stays enabled.
		int disable_cast = PersistUtil.get("disable_cast", 0);
		LogUtil.i(TAG, "procModePlayCmd() disable_cast="+disable_cast);
		if (disable_cast == 1) {
			LogUtil.i(TAG, "procModePlayCmd() failed, cause by: disable_cast="+disable_cast);//如果在没登录的情况下,看完视频后自发锁屏,解锁后解码错乱
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 2);
			dorraViaCastController.playLock.unlock();
			return -1;
		}
		
		if (!dorraViaCastController.moduleApi.registServiceApi.isActivated()) {
			LogUtil.e(TAG, "procModePlayCmd() failed, cause by: RST0_UNACTIVATION!!!, rstCode="+2);
			dorraViaCastController.moduleApi.mainServiceApi.onToastCallback(1023, null);
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 101);
			dorraViaCastController.playLock.unlock();
			return 2;
		}
		LogUtil.i(TAG, new StringBuilder().append("procModePlayCmd() enter, playerId=").append(playerId)
			.append(", playMode=").append(playMode)
			.append(", ip=").append(ip)
			.append(", deviceName=").append(deviceName)
			.append(", url=").append(url)
			.toString());
		
		int callRst = dorraViaCastController.moduleApi.ballServiceApi.checkLockedPlayPermit(ip, 0);
		if (callRst != 0) {
			LogUtil.e(TAG, "procModePlayCmd() failed, cause by: RST0_LOCK_MODE, callCode="+callRst+", rstCode="+3);

			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 5);
			dorraViaCastController.playLock.unlock();
			return 3;
		}

		Screen screen = null;
		LogUtil.i(TAG, "procModePlayCmd() before call getScreenByConsumer() screen_count="+dorraViaCastController.moduleApi.wmServiceApi.getScreenCount());
		screen = dorraViaCastController.moduleApi.wmServiceApi.getScreenByConsumer(dorraViaCastController.consumer.setDorraViaPlayerId(playerId, ip));
		LogUtil.i(TAG, "procModePlayCmd() after call getScreenByConsumer() screen_count="+dorraViaCastController.moduleApi.wmServiceApi.getScreenCount());
		if (screen == null) {
			LogUtil.e(TAG, "procModePlayCmd() failed, cause by: screen == null, rstCode="+4);
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 2);
			dorraViaCastController.playLock.unlock();
			return 4;
		}
		
		// New values are staged in the Temp fields and copied into the live fields only after the
		// engine starts, so a failure can still restore the previous session.
		screen.setIpTemp(ip);
		screen.setDorraViaCastIdTemp(playerId);
		screen.setPlayModeTemp(playMode);
		
		screen.setDevTypeTemp(20);

		LogUtil.i(TAG, "procModePlayCmd() ShareConfig.is_allStopingNowByUser()="+ShareConfig.is_allStopingNowByUser());
		if (ShareConfig.is_allStopingNowByUser()){ //user all stop
			LogUtil.e(TAG, "procModePlayCmd() failed, cause by: is_allStopingNowByUser == true"
					+", rstCode="+5);
			if (screen.getStatus() == 0) {
				LogUtil.w(TAG, "procModePlayCmd() failed, to call screen.reset() by"
						+ " (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
				screen.reset();
			}
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 2);
			dorraViaCastController.playLock.unlock();
			return 5;
		}

		// In exclusive mode, with more than one screen, a movie-mode request or a URL video
		// already playing makes the other senders stop; screen.getIp() is still this screen's
		// previous ip.
		if (dorraViaCastController.moduleApi.wmServiceApi.getScreenCount() > 1
			&& UserConfig.isMovieVideoExclusiveMode() 
			&& (playMode == 1 || CommApiProc.hasUrlVideoPlayed(dorraViaCastController.moduleApi))) {
            LogUtil.i(TAG, "procModePlayCmd() isMovieVideoExclusiveMode, to call notifyOtherSenderStop2() ip="+ip);
			CommApiProc.notifyOtherSenderStop2(dorraViaCastController.moduleApi, ip, screen.getIp());
		}
		
		dorraViaCastController.moduleApi.extraServiceApi.onStartMirror(); 
		LogUtil.i(TAG, "procModePlayCmd() to call onScreenPlay()");
		int[] playerSab = new int[2];
		// onScreenPlay writes its status into callCode[0].
		android.view.Surface surface = dorraViaCastController.moduleApi.mainServiceApi.onScreenPlay(ip, 20, playMode, url, playerSab, callCode);
		screen.setSurfaceTemp(surface);
		if (callCode[0] != 0) {
			// Status 1 means the screen is already playing, so the Temp fields are refilled from
			// the live ones to keep that session; otherwise the screen is reset.
			if (screen.getStatus() == 1) {
				LogUtil.i(TAG, "procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]="+callCode[0]
					+", to recovery ip="+screen.getIp());
				screen.setIpTemp(screen.getIp());
				screen.setAirplayIdTemp(-1);
				screen.setDorraViaCastIdTemp(screen.getDorraViaCastId());
				screen.setPlayModeTemp(screen.getPlayMode());
				screen.setDevTypeTemp(screen.getDevType());
				screen.setSurfaceTemp(screen.getSurface());
			} else {
				LogUtil.e(TAG, "procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]="+callCode[0]
					+", to call screen.reset().");
				screen.reset();
			}
			
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 2);
			dorraViaCastController.playLock.unlock();
			return 6;
		}

		boolean isPrior;
		// Replaces a running session: a new decoder type is chosen, the old decoder is released,
		// the old engine is stopped and the old sender is notified.
		if (screen.getStatus() == 1) { //old play and restart, nee to reset mirror
			int drTypeOld = screen.getDrType();
			LogUtil.i(TAG, "procModePlayCmd() screen.getDrType()  drTyped= "+drTypeOld);
			// An androidDecoderType of 1 forces decoder type 2 and reusingArr 1 without consulting
			// PlayConfig.
			if (BuiltConfig.i("androidDecoderType") == 1) {
				drType = 2;
				reusingArr[0] = 1;
				LogUtil.i(TAG, "procModePlayCmd()  drTyped= "+drTypeOld);
			} else {
				drType = PlayConfig.getCommonDrType(drTypeOld, reusingArr);
			}
			if (drType != 2 && reusingArr[0] == 0) {
				LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_PLAYED, called getCommonDrType() drType="+drType);
			}
			// && binds tighter than ||, so this reads (reusingArr[0] == -1 && drTypeOld == 0) ||
			// drTypeOld == 1; for example, drTypeOld 1 with reusingArr 1 is still released.
			if (reusingArr[0] == -1 
				&& drTypeOld == 0 || drTypeOld == 1) {
				LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped="+drTypeOld
					+", drType="+drType+", reusingArr="+Arrays.toString(reusingArr));
				PlayConfig.releaseDrType(drTypeOld);
			}
			if (drTypeOld != -1) {
				if (screen.getMediaPlayer() == 1L) {
					LogUtil.i(TAG, "procCastPlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk()"
						+" by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped="+drTypeOld);
					dorraViaCastController.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
		        } else if (screen.getMediaPlayer() == 0L) {
					LogUtil.i(TAG, "procCastPlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine()"
						+" by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped="+drTypeOld);
					dorraViaCastController.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
		        }
			}
			// -1 marks no media player until a successful startPlayEngine below sets it to 0.
			screen.setMediaPlayer(-1L);
				
			// A different ip stops the old sender with type 1; the same ip with source type 7
			// notifies no one; the same ip from another source stops with type 3.
			if (!ip.equals(screen.getIp())) { //call checkAndNotifySenderStop for close old sender
				LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop()"
					+" oldIp="+screen.getIp()+", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW");
				CommApiProc.checkAndNotifySenderStop(dorraViaCastController.moduleApi, screen.getIp(), 1);
			} else {
				if (screen.getSrcType() == 7) {
		            LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");
				} else {
					LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop()"
							+" oldIp="+screen.getIp()+", stopType=STOPED_BY_SAMEIP_OTHER_CASTER");
					CommApiProc.checkAndNotifySenderStop(dorraViaCastController.moduleApi, screen.getIp(), 3);
				}
			}
			// isPrior is only logged.
			isPrior = true;
		} else {
			if (BuiltConfig.i("androidDecoderType") == 1) {
				drType = 2;
				reusingArr[0] = 1;
			} else {
				drType = PlayConfig.getCommonDrType(-1, reusingArr);
			}
			if (drType != 2 && reusingArr[0] == 0) {
				LogUtil.i(TAG, "procModePlayCmd() PLAYSTATUS_NEWPLAY, called getCommonDrType() drType="+drType);
			}
			isPrior = false;
		}

		screen.setDrType(drType);

		// Only decoder type 0 renders with "0"; types 1, 2 and -1 all give "1".
		String renderType = (drType == 0) ? "0" : "1";
		LogUtil.i(TAG, "procModePlayCmd() INFO:INFO: isPrior="+isPrior
			+" , screen.getDrType()="+screen.getDrType()
			+", decoderType="+0
			+", decoderMode="+"1"
			+", renderMode="+renderType
			+", reusingArr="+Arrays.toString(reusingArr));
		
		// Sized by the ParamType count; only the first six slots are filled (ip, decoder type 0,
		// decoder mode "1", render type, then two zeros) and the rest stay null.
		String[] params = new String[MediaServiceApi.ParamType.values().length];
		params[0] = ip;
		params[1] = "0";
		params[2] = "1";
		params[3] = renderType;
		params[4] = "0";
		params[5] = "0";
		
		// When drType is -1 no engine starts, and callRst still holds the 0 from
		// checkLockedPlayPermit, so the request carries on to success.
		if (drType != -1) {
			LogUtil.i(TAG, "procModePlayCmd() to call startPlayEngine(), playMode="+playMode
				+", params="+Arrays.toString(params));
			callRst = dorraViaCastController.moduleApi.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, playMode);

			if (callRst == 0) {
				screen.setMediaPlayer(0L);
			}
			dorraViaCastController.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(),100);//Setting the playback volume;
		}
        // On failure the engine is stopped if it is marked as running, the screen is reset and a
        // type 0 or 1 decoder is given back before returning 7.
        if (callRst != 0) {
        	if (screen.getMediaPlayer() == 0L) {
				LogUtil.e(TAG, "procModePlayCmd() failed, cause by: call startPlayEngine() failure"
						+", callCode = "+callRst
						+", rstCode=" + 7
						+", to call stopPlayEngine() & screen.reset()");
	        	dorraViaCastController.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
	        	dorraViaCastController.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(),100);//Setting the playback volume;
        	}

			screen.reset();
			if (drType == 0 || drType == 1) {
				LogUtil.i(TAG, "procModePlayCmd() to call releaseDrType() by drType="+drType);
				PlayConfig.releaseDrType(drType);
			}
			
			CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 2);


			dorraViaCastController.playLock.unlock();
			return 7;
		}

		// Commits the staged request: status 1, the new ip, the player id, device type 20 and play
		// mode, and clears the URL metadata.
		screen.setStatus(1);
		screen.setIp(ip);
		screen.setDorraViaCastId(playerId);

		screen.setDevType(20);
		screen.setPlayMode(playMode);
		screen.setSrcType(screen.getSrcTypeTemp());
		screen.setSurface(screen.getSurfaceTemp());
		screen.setUrlTitle(null);
		screen.setUrlArtist(null);
		screen.setUrlAlbum(null);
		screen.setWzEncoder(0);

		dorraViaCastController.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
		// The device is registered with the current uptime as its timestamp.
		dorraViaCastController.moduleApi.ballServiceApi.addOrRefreshDevice(ip, deviceName, 0, 20, SystemClock.uptimeMillis());
		dorraViaCastController.moduleApi.ballServiceApi.updateDeviceInfo(ip, 1);

		CommApiProc.onProcessingStatus(dorraViaCastController.moduleApi, ip, 1);
		LogUtil.i(TAG, "procModePlayCmd() exit, rstCode=" + 0 + ", playerId="+playerId);

		dorraViaCastController.playLock.unlock();
		return 0;
	}

	// Queues the command on the proc bus and waits up to 5 seconds for its result
	private int dorraViaModeSet2(long playerId, String ip, String deviceName, int mode, Object obj) { 
		// Result is 100 on a timeout, an interruption or a hash that does not match; otherwise it
		// is the ModesetCmdInfo's result.
		int rstCode;
		Integer token = null;
		ModesetCmdInfo modesetCmdInfo = null;

        LogUtil.i(TAG, "dorraViaModeSet() enter, playerId="+playerId+", ip="+ip+", deviceName="+deviceName);
		modesetLock.lock(); 
		
		long diff_time = SystemClock.uptimeMillis();
		
		modesetCmdInfo = new ModesetCmdInfo();
		modesetCmdInfo.playerId = playerId;
		modesetCmdInfo.ip = ip;
		modesetCmdInfo.deviceName = deviceName;
		modesetCmdInfo.mode= mode;
		modesetCmdInfo.obj= obj;
		modesetCmdInfo.result = 0;

   		// Clearing first drops any hash left behind by an earlier command whose waiter timed out,
   		// so it cannot be mistaken for this one.
   		playStopQueue.clear();
   		LogUtil.i(TAG, "dorraViaModeSet() enter, playerId="+playerId+", ip="+ip+", deviceName="+deviceName);
   		// However the bus schedules procTaskApi, the hash it offers is picked up by the poll
   		// below.
   		moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, modesetCmdInfo);
		try {
        	LogUtil.i(TAG, "dorraViaModeSet() before call playStopQueue.poll(), size="+playStopQueue.size());
        	// An interruption is caught and logged, leaving token null.
        	token = playStopQueue.poll(5, TimeUnit.SECONDS);
        	LogUtil.i(TAG, "dorraViaModeSet() after call playStopQueue.poll(), size="+playStopQueue.size());
        } catch (Exception e) {
            LogUtil.e(TAG, "dorraViaModeSet() expection: "+e.getMessage());
            LogUtil.e(TAG, Log.getStackTraceString(e));
            e.printStackTrace();
        }
		// The Integer is unboxed for the comparison; a null token after 5 seconds, or a hash from
		// another command, gives 100.
		if (token == null || token != modesetCmdInfo.hashCode()) {
			rstCode = 100;
		} else {
			rstCode = modesetCmdInfo.result;
		}

		// Elapsed milliseconds, used only for the log.
		diff_time = SystemClock.uptimeMillis() - diff_time;
        LogUtil.i(TAG, "dorraViaModeSet() exit, playerId="+playerId+", modesetCmdInfo.hashCode()="+modesetCmdInfo.hashCode()
            +", diff_time="+diff_time);
		modesetLock.unlock();
		
		return rstCode;
	}
	
	/**
	 * msg 0 starts a cast, taking the ip from args[0], the player id from args[1] and the device
	 * name from args[3], and returns the modeset result. msg 18 resizes the window. msg 3 stops
	 * the cast and always returns 0.
	 */
	public int onNotify4(int msg , String[] args, long windowHandle) {
		ArgStrs argStrs = new ArgStrs(args);
		int rstCode = 0;
		Screen screen = null;
	    if (msg == 0) { //emMsgMirrorPlayerStarted
	    	LogUtil.i(TAG, "onNotify() emMsgMirrorPlayerStarted params="+Arrays.toString(args));
			rstCode = dorraViaModeSet2(argStrs.l(1), argStrs.s(0), argStrs.s(3), 1, null); 
		} else if (msg == 18) { //emMsgVideoSizeChanged
			screen = moduleApi.wmServiceApi.getScreenByNativeObj(windowHandle);
			if (screen != null) {
				// A rotation of 90 or 270, signed either way, swaps width and height: args "1920"
				// and "1080" at 90 degrees become onPlayWHChanged(ip, 1080, 1920).
				boolean is_landscape = (Math.abs(screen.getUrlRotate()) != 90) && (Math.abs(screen.getUrlRotate()) != 270);
                LogUtil.i(TAG, "onNotify() on emMsgVideoSizeChanged, call onPlayWHChanged()");
                moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), is_landscape ? argStrs.i(0) : argStrs.i(1), 
                    is_landscape ? argStrs.i(1) : argStrs.i(0));
			}
	    } else if (msg == 3) { //emMsgMirrorPlayerStopped
	    	LogUtil.i(TAG, "onNotify() emMsgMirrorPlayerStopped ip="+argStrs.s(0)+", stopType=STOPED_BY_SENDER_ACTIVE");
			// Stop type 0 takes the full teardown path in procModeNoneCmd3.
			dorraViaModeSet2(0, argStrs.s(0), "", 0, 0); 
		}
		return rstCode;
	}

	
	/**
	 * Types 4 and 5 go through the bus and its wait; other types run procModeNoneCmd3 on the
	 * caller's thread under stopLock. A stop_cast message is then sent to ip whatever the stop
	 * returned, but not when no screen was found.
	 */
	public void notifySenderStop4(String ip, int stopType) {
		LogUtil.i(TAG, "notifySenderStop() enter, ip="+ip+", stopType="+stopType);
		Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
		if (screen == null) {
			LogUtil.w(TAG, "notifySenderStop() failed, screen is null, ip="+ip+", stopType="+stopType);
			return;
		}
		
		if (stopType == 4 
				|| stopType == 5) {
			LogUtil.i(TAG, "notifySenderStop() calling modeSet() to execute stop command, stopType="+stopType);
			dorraViaModeSet2(screen.getDorraViaCastId(), ip, "", 0, stopType);
		} else {
			LogUtil.i(TAG, "notifySenderStop() calling procModeNoneCmd() for stopType="+stopType);
			procModeNoneCmd3(screen.getIp(), stopType);
		}
		
		// 作为接收端，向前端发送stop_cast命令
		try {
			// The message is {"action":"stop_cast","reason":"closed"}; a JSONException from put
			// skips the send and is only logged.
			JSONObject message = new JSONObject();
			message.put("action", "stop_cast");
			message.put("reason", "closed");
			LogUtil.i("onNotifierStop", "Sent stop_cast command to frontend: " + message.toString());
			// The returned instance is discarded; sendToIp below is called statically.
			ConnectionManager2.getInstance();
			// 使用相同的IP发送消息
			ConnectionManager2.sendToIp(ip, message.toString());
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		LogUtil.i(TAG, "notifySenderStop() exit.");
	}
	
}
