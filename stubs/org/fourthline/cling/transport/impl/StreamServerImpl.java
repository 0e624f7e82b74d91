// Stand-in for cling's StreamServerImpl (cling is not served): the JDK's HTTP server hands each request
// to org.jupnp's HttpExchangeUpnpStream.
package org.fourthline.cling.transport.impl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.jupnp.model.message.Connection;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

public class StreamServerImpl implements StreamServer<StreamServerConfiguration> {
    private final int listenPort;
    private HttpServer server;

    public StreamServerImpl(int listenPort) {
        this.listenPort = listenPort;
    }

    @Override
    public synchronized void init(InetAddress bindAddress, final Router router) throws InitializationException {
        try {
            server = HttpServer.create(new InetSocketAddress(bindAddress, listenPort), 0);
            server.createContext("/", exchange -> router.received(new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                @Override
                protected Connection createConnection() {
                    return new HttpServerConnection(exchange);
                }
            }));
        } catch (Exception e) {
            throw new InitializationException("Could not initialize StreamServerImpl: " + e, e);
        }
    }

    @Override
    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public StreamServerConfiguration getConfiguration() {
        return () -> listenPort;
    }

    @Override
    public synchronized void run() {
        server.start();
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            server.stop(1);
        }
    }

    static class HttpServerConnection implements Connection {
        private final HttpExchange exchange;

        HttpServerConnection(HttpExchange exchange) {
            this.exchange = exchange;
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public InetAddress getRemoteAddress() {
            return exchange.getRemoteAddress() != null ? exchange.getRemoteAddress().getAddress() : null;
        }

        @Override
        public InetAddress getLocalAddress() {
            return exchange.getLocalAddress() != null ? exchange.getLocalAddress().getAddress() : null;
        }
    }
}
