package app.bean;

import com.quatetor.common.bean.Bean;

import java.util.Arrays;

public class RemoteTouchData extends Bean {
    public int pointerCount;	// 多点触摸的数量
    public int action;			// 触摸的动作
    public int posX;            // 维护远程触摸的X坐标
    public int posY;            // 维护远程触摸的Y坐标
    public byte[] data;

    public RemoteTouchData() {
        data = new byte[61];
    }

    @Override
    public void init() {
        super.init();
        pointerCount = 0;
        action = 0;
        posX = 0;
        posY = 0;
    }

    @Override
    public String toString() {
        return "RemoteTouchData{" +
                "pointerCount=" + pointerCount +
                ", action=" + action +
                ", x=" + posX +
                ", y=" + posY +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
