package app.extra.codec;

import app.text.LogMessages;

import java.io.OutputStream;
import java.util.Arrays;

public class GrowableByteStream extends OutputStream {

    private byte buffer[]; // 存放字节流的内部buffer。
    private int count; // 内部buffer中字节数，避免将内部buffer遍历才知道当前字节个数。注意，如果reset()本变量将被置0。

    // 缓存变量自动扩容，目前以2倍方式动态扩容。
    private void ensureCapacity(int minCapacity) {
        // The subtraction form keeps the check correct when count + n overflows. A zero-length
        // buffer doubles to 0, so it grows straight to minCapacity. For example, capacity 10 with
        // 25 needed grows to 25, not 20.
        if (minCapacity - buffer.length > 0) {
            int oldCapacity = buffer.length;
            int newCapacity = oldCapacity << 1;
            if (newCapacity - minCapacity < 0)
                newCapacity = minCapacity;
            if (newCapacity < 0) {
                if (minCapacity < 0) // overflow
                    throw new OutOfMemoryError();
                newCapacity = Integer.MAX_VALUE;
            }
            buffer = Arrays.copyOf(buffer, newCapacity);
        }
    }

    public GrowableByteStream(final int size) {
        if (size < 0) {
            throw new IllegalArgumentException(
                    LogMessages.joinStringInt("Negative initial size: "
                            , size));
        }
        buffer = new byte[size];
    }

    @Override
    public String toString() {
        // Decodes only the first count bytes, using the platform default charset.
        return new String(buffer, 0, count);
    }

    // 写入1个字节：b的最低字节。
    @Override
    public void write(int b) {
        // Only the low-order byte is stored. For example,
        // b = 0x01020304 appends 04.
        ensureCapacity(count + 1);
        buffer[count] = (byte) b;
        ++count;
    }

    @Override
    public void write(byte b[], int off, int len) {
        // Bad ranges throw before anything is copied, and len 0 copies nothing.
        if ((off < 0) || (off > b.length) || (len < 0)
                || ((off + len) - b.length > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    public int size() {
        return count;
    }
    // 返回已写入字节的个数.

    public void reset() {
        count = 0;
    }

    public byte[] toByteArray() {
        // Capacity can exceed size(), and reset() leaves old bytes in place. Only the first size()
        // bytes are valid.
        return buffer;
    }
    // 返回内部字节流buffer。
}
