// Stand-in for the licence server (not to be had): answers on loopback and refuses every licence request.
package app.activation2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseServerStandIn {
    private final HttpServer server;
    private final AtomicInteger licenseRequests = new AtomicInteger();

    public LicenseServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The reachability check reads any page.
        server.createContext("/", exchange -> answer(exchange, "ok"));
        // RespResult 1: the licence is refused.
        server.createContext("/MPAPI/System/MultipleLicenseAuthoriztion", exchange -> {
            licenseRequests.incrementAndGet();
            answer(exchange, "{\"RespResult\":1}");
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int getLicenseRequests() {
        return licenseRequests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
