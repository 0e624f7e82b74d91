/*
 * Tracks active Miracast players in a map keyed by each player's native id and routes per-player
 * events to that player's MiracastPlayerCallback. Player start and stop requests are posted to one
 * HandlerThread, so create must run before start or stopPlayer, and those requests run in order on
 * that thread. The static on* methods look a player up by id: they copy the reference while
 * holding the map's lock and call the listener after releasing it. MiracastImpl is told through
 * onPlayerChange when a player is added and when the last one is removed.
 */
package com.quatetor.miracast;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.common.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MiracastManager {

    private static final String TAG = "MiracastManager";

    /**
     * Built by create and quit by destroy; start and stop work is serialized on it.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Guarded by synchronizing on the map itself; keys come from MiracastPlayer.getId.
     */
    private Map<Long, MiracastPlayer> playerList;

    private MiracastSessionListener onSessionListener = null;

    public MiracastManager() {
        super();

        playerList = new HashMap<>();
    }

    private static class ManagerHolder {
        static MiracastManager instance = new MiracastManager();
    }

    public static MiracastManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Copies the connection details into a new player, whose constructor runs the native setup;
     * the player is not added to the map here.
     */
    private MiracastPlayer createPlayer(String mac, String name, String ip, int port) {
        MiracastPlayer player = new MiracastPlayer();
        player.mac = mac;
        player.name = name;
        player.ip = ip;
        player.port = port;

        if (onSessionListener != null) {
            onSessionListener.onSessionEnded(player);
        }

        return player;
    }

    private Map<Long, MiracastPlayer> getPlayerList() {
        return playerList;
    }

    /**
     * Returns size when the player and its listener exist, otherwise 0; for example, an unknown id
     * yields 0 and the data is dropped.
     */
    private static int onAudioData(long playerId, byte[] audio, int size, long timeStamp) {

        int writeSize = 0;
        MiracastPlayer player = null;

        synchronized (MiracastManager.getInstance().getPlayerList()) {
            player = MiracastManager.getInstance().getPlayerList().get(playerId);
        }

        if (player != null && player.onEventListener != null) {
            player.onEventListener.writeData(player, audio, size, timeStamp);
            writeSize = size;
        }
        return writeSize;
    }

    /**
     * Acts only on a result of 0. The listener's getState decides whether the session continues:
     * any nonzero value stops the player, and a player without a listener keeps rstCode -1 and is
     * stopped too.
     */
    private static void onConnectPlayer(long playerId, int result) {

        LogUtil.i(TAG, "onConnectPlayer player=" + playerId + ",result=" + result);

        if (0 == result) {

            MiracastPlayer player = null;

            synchronized (MiracastManager.getInstance().getPlayerList()) {
                player = MiracastManager.getInstance().getPlayerList().get(playerId);
            }

            if (null == player) {
                return;
            }

            int rstCode = -1;
            if (player.onEventListener != null) {
              rstCode = player.onEventListener.getState(player);
            }

            LogUtil.d(TAG, "onStart id = " + player.getId() + ",rstCode = " + rstCode);
            if (rstCode != 0) {

                MiracastManager.onStopPlayer(playerId);
            }
        }

    }

    private static void onControl(long playerId, int hidc, int device, int isEnable) {
        LogUtil.i(TAG, "onControl playerId=" + playerId + ","
                + "hidc=" + hidc + "," + "type=" + device
                + ",enable=" + isEnable);

        MiracastPlayer player = null;

        synchronized (MiracastManager.getInstance().getPlayerList()) {
            player = MiracastManager.getInstance().getPlayerList().get(playerId);
        }

        if (player != null) {
            player.setControl(hidc, device, isEnable);
        }
    }

    /**
     * Maps android.util.Log priorities to LogUtil levels; VERBOSE falls through to default, so it
     * and any unknown priority log at verbose.
     */
    private static void onLog(int priority, String tag, String msg) {

        switch (priority) {
            case Log.ERROR:
                LogUtil.e(tag, msg);
                break;
            case Log.WARN:
                LogUtil.w(tag, msg);
                break;
            case Log.INFO:
                LogUtil.i(tag, msg);
                break;
            case Log.DEBUG:
                LogUtil.d(tag, msg);
                break;
            case Log.VERBOSE:

            default:
                LogUtil.v(tag, msg);
                break;
        }
    }

    private static void onNotifyAudioCodecInfo(long playerId, int format,
                                               int pulseCode, int channelCount, int frequency) {

        LogUtil.i(TAG, "onNotifyAudioCodecInfo"
                + " playerId=" + playerId
                + ",type=" + format
                + ",bitsdep=" + pulseCode
                + ",channels=" + channelCount
                + ",sampleRate=" + frequency);

        MiracastPlayer player = null;

        synchronized (MiracastManager.getInstance().getPlayerList()) {
            player = MiracastManager.getInstance().getPlayerList().get(playerId);
        }

        if (player != null && player.onEventListener != null) {
            player.onEventListener.onSizeChanged(player, format, pulseCode, channelCount, frequency);
        }
    }

    private static void onNotifyVideoCodecInfo(long playerId, int codecInfo) {

        LogUtil.i(TAG, "onNotifyVideoCodecInfo"
                + " playerId=" + playerId
                + ",type=" + codecInfo);

        MiracastPlayer player = null;

        synchronized (MiracastManager.getInstance().getPlayerList()) {
            player = MiracastManager.getInstance().getPlayerList().get(playerId);
        }

        if (player != null && player.onEventListener != null) {
            player.onEventListener.onStatus(player, codecInfo);
        }
    }

    private static void onSetResolution(long playerId, int size) {
        LogUtil.e(TAG, "onSetResolution"
                + " playerId=" + playerId);
    }

    private static void onStopPlayer(long playerId) {
        LogUtil.i(TAG, "onStopPlayer playerId=" + playerId);
        MiracastManager.getInstance().stopPlayer(playerId);
    }

    /**
     * Same lookup and return rule as onAudioData: size when forwarded, 0 otherwise.
     */
    private static int onVideoData(long playerId, byte[] videoBuff, int size, long timeStamp) {
        int writeSize = 0;
        MiracastPlayer player = null;

        synchronized (MiracastManager.getInstance().getPlayerList()) {
            player = MiracastManager.getInstance().getPlayerList().get(playerId);
        }

        if (player != null && player.onEventListener != null) {
            player.onEventListener.readData(player, videoBuff, size, timeStamp);
            writeSize = size;
        }

        return writeSize;
    }

    /**
     * Stops every player and empties the map under one lock; unlike stop, it posts nothing and
     * does not notify MiracastImpl.
     */
    public void clear() {
        synchronized (playerList) {
            for (MiracastPlayer p : playerList.values()) {
                p.stop();
            }
            playerList.clear();
        }
    }

    public void create() {

        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * quitSafely lets tasks already posted run; the handler is dropped, and the next create builds
     * a fresh thread and handler.
     */
    public void destroy() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handler = null;
    }

    /**
     * Scans linearly under the lock and returns the first player whose mac matches, or null.
     */
    public MiracastPlayer getPlayerByMac(String mac) {

        synchronized (playerList) {

            for (MiracastPlayer p : playerList.values()) {
                if (p.getMac().equals(mac)) {
                    return p;
                }
            }
        }

        return null;
    }

    public void setSessionListener(MiracastSessionListener listener) {
        onSessionListener = listener;
    }


    /**
     * Validation and creation run on the handler thread, so the duplicate check sees earlier
     * starts in order. An empty mac is rejected, and a start for a mac already in the map is
     * ignored.
     */
    public void start(String mac, String name, String ipaddr, int port) {
        LogUtil.i(TAG, "start player " + name);

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(mac)) {
                    LogUtil.e(TAG, "mac is empty");
                    return;
                }

                MiracastPlayer player = getPlayerByMac(mac);
                if (player != null) {
                    LogUtil.w(TAG, name + " already exist");
                    return;
                }

                player = createPlayer(mac, name, ipaddr, port);
                synchronized (playerList) {
                    // Registered before the native start so callbacks for this id that arrive
                    // during start can find the player.
                    playerList.put(player.getId(), player);
                }

                // Called with false on each add; stop calls it with true only when the map becomes
                // empty.
                MiracastImpl.getInstance().onPlayerChange(false);

                player.start();
            }
        });
    }


    /**
     * Unknown ids are ignored; otherwise removal and the native stop are queued on the handler
     * thread.
     */
    public void stopPlayer(long playerId) {
        MiracastPlayer player = null;

        synchronized (playerList) {
            player = getPlayerList().get(playerId);
        }

        if (player == null) {
            return;
        }
        stop(player);
    }

    private void stop(final MiracastPlayer target) {

        LogUtil.i(TAG, "stop player " + target.getName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (playerList) {
                    // Removed first so callbacks for this id no longer reach the player before its
                    // native session ends.
                    playerList.remove(target.getId());
                }

                target.stop();
                if (target.onEventListener != null) {
                    target.onEventListener.onStarted(target);
                }

                // For example, with two players the first stop leaves size 1, and only the second
                // stop triggers onPlayerChange(true).
                int size = playerList.size();
                if (size == 0) {
                    MiracastImpl.getInstance().onPlayerChange(true);
                }


            }
        });
    }

}
