package app.bean;

import com.quatetor.common.bean.Bean;

public class MouseData extends Bean {
    public int index;           // 序号
    public float posX;          // 当前触摸点X位置
    public float posY;          // 当前触摸点Y位置
    public float posZ;          // 当前触摸点Z位置
    public int tag;             // 标签
    public int flag;            // 标志位

    @Override
    public void init() {
        super.init();
        index = 0;
        posX = 0.0f;
        posY = 0.0f;
        posZ = 0.0f;
        tag = 0;
        flag = 0;
    }

    @Override
    public String toString() {
        return "MouseData{" +
                "x=" + posX +
                ", y=" + posY +
                ", z=" + posZ +
                ", tag=" + tag +
                ", flag=" + flag +
                '}';
    }
}
