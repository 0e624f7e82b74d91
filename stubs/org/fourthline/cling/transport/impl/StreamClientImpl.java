// Stand-in for cling's StreamClientImpl (cling is not served): org.jupnp's stream messages sent with
// the JDK's HttpURLConnection.
package org.fourthline.cling.transport.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.AbstractStreamClient;

public class StreamClientImpl extends AbstractStreamClient<StreamClientConfigurationImpl, HttpURLConnection> {
    private final StreamClientConfigurationImpl configuration;

    public StreamClientImpl(ExecutorService executorService) {
        this.configuration = new StreamClientConfigurationImpl(executorService);
    }

    @Override
    public StreamClientConfigurationImpl getConfiguration() {
        return configuration;
    }

    @Override
    protected HttpURLConnection createRequest(StreamRequestMessage request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
            connection.setRequestMethod(request.getOperation().getHttpMethodName());
            connection.setConnectTimeout(configuration.getTimeoutSeconds() * 1000);
            connection.setReadTimeout(configuration.getTimeoutSeconds() * 1000);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            return connection;
        } catch (IOException e) {
            // Methods that HttpURLConnection refuses (the GENA ones) are not sent.
            return null;
        }
    }

    @Override
    protected Callable<StreamResponseMessage> createCallable(final StreamRequestMessage request, final HttpURLConnection connection) {
        return () -> {
            if (connection == null) {
                return null;
            }
            if (request.hasBody()) {
                byte[] body = request.getBodyType() == UpnpMessage.BodyType.STRING
                        ? request.getBodyString().getBytes(StandardCharsets.UTF_8) : request.getBodyBytes();
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            StreamResponseMessage response = new StreamResponseMessage(new UpnpResponse(status, connection.getResponseMessage()));
            UpnpHeaders headers = new UpnpHeaders();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        headers.add(header.getKey(), value);
                    }
                }
            }
            response.setHeaders(headers);
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream stream = in) {
                    stream.transferTo(bytes);
                }
                if (bytes.size() > 0) {
                    if (response.isContentTypeMissingOrText()) {
                        response.setBodyCharacters(bytes.toByteArray());
                    } else {
                        response.setBody(UpnpMessage.BodyType.BYTES, bytes.toByteArray());
                    }
                }
            }
            return response;
        };
    }

    @Override
    protected void abort(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected boolean logExecutionException(Throwable t) {
        return false;
    }

    @Override
    public void stop() {
    }
}
