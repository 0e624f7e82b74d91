package app.bean;

import com.quatetor.common.bean.Bean;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MouseEventBuffer extends Bean {
    public ByteBuffer buffer;   // 用于传递鼠标事件的缓冲区
    public int size;            // 鼠标事件的总字节数

    public MouseEventBuffer() {
        buffer = ByteBuffer.allocate(60);
    }

    @Override
    public void init() {
        super.init();
        ((Buffer) buffer).clear();
        size = 60;
    }
}
