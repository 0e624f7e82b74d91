/*
 * Lets ExtPlayerManager announce new players and find them by key.
 */
package app.dorravia.server;

public interface PlayerListener {

    void onPlayerCreated(ExtPlayer player);

    ExtPlayer getPlayer(String key);
}
