package app.bean;

import com.quatetor.common.bean.Bean;

public class FrameBuffer extends Bean {
    public int offset;  // 数据的偏移量
    public int length;  // 数据的长度
    public byte[] data; // 数据缓冲区

    public FrameBuffer() {
        data = new byte[1024 * 1024];
    }

    @Override
    public void init() {
        super.init();
        offset = 0;
        length = 0;
    }
}
