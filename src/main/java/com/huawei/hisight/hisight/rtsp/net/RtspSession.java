package com.huawei.hisight.hisight.rtsp.net;

import android.text.TextUtils;

import com.huawei.hisight.log.HiSightLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * One network session of the sink. As an RTSP session (rtsp true) it is a TCP connection to the
 * source that is opened by the first sendData and split into whole RTSP messages (headers up to the
 * empty line, then Content-Length bytes of body). As an RTCP session (rtsp false) it is a UDP socket
 * whose peer port is set by setMode. Every received message or datagram goes to the listener's
 * onData on the session's receive thread; onClosed and onRecvError tell of the peer's close or a
 * failed read, never of a local close().
 */
public class RtspSession {
    private static final String TAG = "HiSight-RtspSession";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int MAX_DATAGRAM = 1500;

    private final NetEventListener listener;
    private volatile boolean closed = false;
    private boolean ignoreEncryption = false;
    private int negAlgorithmId = 0;

    private Socket socket;
    private OutputStream output;

    private DatagramSocket datagramSocket;
    private InetAddress remoteAddress;
    private int remotePort = -1;

    public RtspSession(NetEventListener listener, boolean rtsp) {
        this.listener = listener;
    }

    /**
     * Reads eight bytes big-endian from the start of buffer.
     */
    public static long readLong(byte[] buffer) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (buffer[i] & 0xFFL);
        }
        return value;
    }

    /**
     * Reads four bytes big-endian from the start of buffer.
     */
    public static int readInt(byte[] buffer) {
        return ((buffer[0] & 0xFF) << 24) | ((buffer[1] & 0xFF) << 16) | ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
    }

    public void setIgnoreEncryption(boolean ignore) {
        ignoreEncryption = ignore;
    }

    public void setNegAlgorithmId(int id) {
        negAlgorithmId = id;
    }

    /**
     * Connects to ipAddr:port from localIp on first use, then sends data. Returns the bytes sent,
     * or -1.
     */
    public synchronized int sendData(String ipAddr, String localIp, int port, byte[] data) {
        if (socket == null && !connect(ipAddr, localIp, port)) {
            return -1;
        }
        return sendRequest(data) ? data.length : -1;
    }

    /**
     * No key is negotiated for the RTSP channel here, so only a session told to ignore encryption
     * (or with no algorithm negotiated) sends; it sends the data as it is.
     */
    public synchronized int sendEncryptedData(String ipAddr, String localIp, byte[] data) {
        if (!ignoreEncryption && negAlgorithmId != 0) {
            HiSightLog.error(TAG, "no key for algorithm " + negAlgorithmId);
            return -1;
        }
        return socket == null ? -1 : (sendRequest(data) ? data.length : -1);
    }

    public synchronized boolean sendRequest(byte[] data) {
        if (output == null || closed) {
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            HiSightLog.error(TAG, "send failed: " + e);
            return false;
        }
    }

    private boolean connect(String ipAddr, String localIp, int port) {
        Socket s = new Socket();
        try {
            if (!TextUtils.isEmpty(localIp)) {
                s.bind(new InetSocketAddress(localIp, 0));
            }
            s.connect(new InetSocketAddress(ipAddr, port), CONNECT_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            socket = s;
            output = s.getOutputStream();
        } catch (IOException e) {
            HiSightLog.error(TAG, "connect to " + ipAddr + ":" + port + " failed: " + e);
            try {
                s.close();
            } catch (IOException closeError) {
                HiSightLog.error(TAG, "close failed: " + closeError);
            }
            return false;
        }
        final InputStream input;
        try {
            input = socket.getInputStream();
        } catch (IOException e) {
            return false;
        }
        listener.onLocalReady(socket.getLocalPort());
        listener.onConnected();
        new Thread(() -> readMessages(input), "RtspSessionRecv").start();
        return true;
    }

    private void readMessages(InputStream input) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try {
            int read;
            while (!closed && (read = input.read(chunk)) != -1) {
                pending.write(chunk, 0, read);
                byte[] message;
                while ((message = nextMessage(pending)) != null) {
                    listener.onData(message);
                }
            }
            if (!closed) {
                listener.onClosed();
            }
        } catch (IOException | NumberFormatException e) {
            if (!closed) {
                listener.onRecvError(e.toString());
            }
        }
    }

    /**
     * Takes one whole message from the front of pending, or returns null while it is incomplete.
     */
    private static byte[] nextMessage(ByteArrayOutputStream pending) {
        byte[] bytes = pending.toByteArray();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // Empty lines where a message is expected (a CRLF after a body) are skipped, as in HTTP.
        int start = 0;
        while (text.startsWith("\r\n", start)) {
            start += 2;
        }
        if (start > 0) {
            pending.reset();
            pending.write(bytes, start, bytes.length - start);
            return nextMessage(pending);
        }
        int headerEnd = text.indexOf("\r\n\r\n");
        if (headerEnd < 0) {
            return null;
        }
        int length = 0;
        for (String line : text.substring(0, headerEnd).split("\r\n")) {
            if (line.toLowerCase(Locale.ENGLISH).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
                if (length < 0) {
                    throw new NumberFormatException("negative Content-Length: " + length);
                }
            }
        }
        int end = headerEnd + 4 + length;
        if (bytes.length < end) {
            return null;
        }
        pending.reset();
        pending.write(bytes, end, bytes.length - end);
        return Arrays.copyOf(bytes, end);
    }

    /**
     * RTCP server side: binds a UDP socket on localIp and returns its port, or -1. The peer is the
     * remote address at the port that setMode gives.
     */
    public synchronized int connectServer(String localIp, String remoteIp, byte[] sessionKey) {
        return bindDatagram(localIp, 0, remoteIp);
    }

    /**
     * RTCP client side: binds a UDP socket on localIp:localPort towards remoteIp.
     */
    public synchronized void connectClient(String localIp, String remoteIp, int localPort, byte[] sessionKey) {
        bindDatagram(localIp, localPort, remoteIp);
    }

    private int bindDatagram(String localIp, int localPort, String remoteIp) {
        try {
            datagramSocket = new DatagramSocket(new InetSocketAddress(localIp, localPort));
            remoteAddress = InetAddress.getByName(remoteIp);
        } catch (IOException e) {
            HiSightLog.error(TAG, "bind failed: " + e);
            return -1;
        }
        final DatagramSocket s = datagramSocket;
        new Thread(() -> readDatagrams(s), "RtcpSessionRecv").start();
        listener.onLocalReady(s.getLocalPort());
        return s.getLocalPort();
    }

    private void readDatagrams(DatagramSocket s) {
        byte[] buffer = new byte[MAX_DATAGRAM];
        try {
            while (!closed) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                listener.onData(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } catch (IOException e) {
            if (!closed) {
                listener.onRecvError(e.toString());
            }
        }
    }

    /**
     * Sets the peer's RTCP port; from then on the session counts as connected.
     */
    public void setMode(int serverPort) {
        synchronized (this) {
            remotePort = serverPort;
        }
        listener.onConnected();
    }

    public synchronized boolean send(byte[] data) {
        if (datagramSocket == null || remoteAddress == null || remotePort < 0 || closed) {
            return false;
        }
        try {
            datagramSocket.send(new DatagramPacket(data, data.length, remoteAddress, remotePort));
            return true;
        } catch (IOException e) {
            HiSightLog.error(TAG, "send datagram failed: " + e);
            return false;
        }
    }

    public void close() {
        closed = true;
        synchronized (this) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                HiSightLog.error(TAG, "close failed: " + e);
            }
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
    }
}
