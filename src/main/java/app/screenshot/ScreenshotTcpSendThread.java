package app.screenshot;

import android.os.SystemClock;

import app.bean.ScreenBuffer;

import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeUnit;

/**
 * Sends the screen frames queued for one client. Each frame goes out with the same 14-byte header
 * as the paperless path: bytes 6..9 hold the payload length. The activity time moves when a whole
 * frame has been written or the client refreshes it.
 */
class ScreenshotTcpSendThread extends Thread {
    private final String ip;
    private final SocketChannel channel;
    private final ObjectManager<ScreenBuffer> sendManager;
    private volatile boolean running = true;
    private volatile long lastActiveTime = SystemClock.uptimeMillis();

    ScreenshotTcpSendThread(String ip, SocketChannel channel, ObjectManager<ScreenBuffer> sendManager, int priority) {
        this.ip = ip;
        this.channel = channel;
        this.sendManager = sendManager;
        setName("ScreenshotSend-" + ip);
        setPriority(priority);
    }

    public void updateActiveTime() {
        lastActiveTime = SystemClock.uptimeMillis();
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void stopSend() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        LogUtil.i("screenshot_send", "run() enter, ip=" + ip);
        byte[] header = {0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        while (running) {
            ScreenBuffer frame;
            try {
                frame = sendManager.pollObj(500, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                break;
            }
            if (frame == null) {
                continue;
            }
            if (frame.clear_queue == 1) {
                sendManager.freeObj(frame);
                break;
            }
            try {
                System.arraycopy(ByteUtil.int2Bytes(frame.length), 0, header, 6, 4);
                ((Buffer) frame.buffer).flip();
                ByteBuffer[] packet = {ByteBuffer.wrap(header), frame.buffer};
                while (packet[1].hasRemaining() && running) {
                    channel.write(packet);
                }
                updateActiveTime();
            } catch (Exception e) {
                LogUtil.e("screenshot_send", "run() write failed, ip=" + ip + ", e=" + e);
                running = false;
            } finally {
                sendManager.freeObj(frame);
            }
        }
        LogUtil.i("screenshot_send", "run() exit, ip=" + ip);
    }
}
