package app.bean;

import com.quatetor.common.bean.Bean;

public class SnapshotInfo extends Bean {
    public int snapId;  // 截图的编号
    public String ip;   // 接收截图的IP地址
    public int port;    // 接收截图的端口

    @Override
    public void init() {
        super.init();
        snapId = 0;
        ip = null;
        port = 0;
    }
}
