/*
 * Callbacks for a peer IP connecting or disconnecting.
 */
package app.filetransfer;

public interface ConnectionListener {
    void onConnect(String ip);

    void onDisconnect(String ip);
}
