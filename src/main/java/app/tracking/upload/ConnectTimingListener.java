/*
 * OkHttp event listener attached to each upload client; whenever a connection is established it
 * logs the connected server's IP address under the uploader's log tag.
 */
package app.tracking.upload;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import app.text.LogMessages;

class ConnectTimingListener extends EventListener {

    ConnectTimingListener(BuryingPointUploader tracking) {
    }

    @Override // okhttp3.EventListener
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, address, proxy, protocol);
        LogMessages.logInfoStrings("requestActivate.connectEnd() serverIp=", address.getAddress().getHostAddress(), "BuryingPointUploader");
    }
}
