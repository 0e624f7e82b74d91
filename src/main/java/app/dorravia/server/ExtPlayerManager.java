/*
 * Creates players and looks them up through one PlayerListener held in a static field, so setting
 * it through any instance replaces it for all. Without a listener, createPlayer still returns a
 * new player and findPlayer returns null.
 */
package app.dorravia.server;

import com.quatetor.common.log.LogUtil;

public class ExtPlayerManager {

    private static PlayerListener listener;

    static class ExtPlayerManagerHolder {
        static ExtPlayerManager instance = new ExtPlayerManager();
    }
    /**
     * Finds the player by IP through findPlayer and calls its callback's onStop; an unknown IP or
     * a player without a callback does nothing.
     */
    public void stopPlayer(String ip) {
        LogUtil.i("for", "onStopPlayer() ip = " + ip);
        // 调用stop方法
        ExtPlayer player = findPlayer(ip);
        if (player != null && player.callback != null) {
            player.callback.onStop(player);
        }

    }

    public static ExtPlayerManager getInstance() {
        return ExtPlayerManagerHolder.instance;
    }

    public void setListener(PlayerListener listener) {
        LogUtil.d("for", "setUp listener");
        ExtPlayerManager.listener = listener;
    }
    public ExtPlayer createPlayer(String id, String ip, String name, int isLive) {
        ExtPlayer player = new ExtPlayer();
        player.id = id;
        player.ip = ip;
        player.name = name;
        if (listener != null) {
            listener.onPlayerCreated(player);
        }
        LogUtil.d("for", "onCreated DorraViaPlayer: " + player);
        return player;
    }
    public ExtPlayer findPlayer(String key) {
        ExtPlayer player = null;
        if (listener != null) {
            player = listener.getPlayer(key);
        }
        return player;
    }
}
