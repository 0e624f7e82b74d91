package app.webcast;

import android.util.Log;

import app.text.LogMessages;

class ReconnectTask implements Runnable{

    final WebSocketTransport transport;

    ReconnectTask(WebSocketTransport transport) {
        this.transport = transport;
    }

    @Override
    public void run() {
        if (!transport.closed && !transport.connected) {
            Log.w(WebSocketTransport.TAG, LogMessages.newBuilderFrom(
                    "doing reconnect job, retryCount: ").append(transport.retryStrategy.retryCount).toString());
            transport.httpClient.dispatcher().cancelAll();
            WebSocketTransport.openWebSocket(transport);
            transport.retryStrategy.incrementRetry();
        }
    }
}
