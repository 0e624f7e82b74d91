package app.bean;

import com.quatetor.common.bean.Bean;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenBuffer extends Bean {
    public ByteBuffer buffer;   // 数据缓冲区
    public int length;          // 数据的总字节数

    public ScreenBuffer() {
        buffer = ByteBuffer.allocate(1024 * 1024);
    }

    @Override
    public void init() {
        super.init();
        ((Buffer) buffer).clear();
        length = 0;
    }
}
