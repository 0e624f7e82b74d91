/*
 * Holds the presenter settings as public mutable fields, serializable as one object. The
 * constructor calls init to fill in defaults, and init can be called again later to restore them.
 * Enabled functions are kept as bits in functionStatus, which are read and changed one bit at a
 * time. functionSort is a string of single-digit codes, and getFunction walks it using the cursor
 * functionSortIndex.
 */
package com.quatetor.api.bean;

import java.io.Serializable;

public class Presenter implements Serializable {

    public int connectStatus; //与板子连接状态
    public int currentFunType;   //0=无功能，1=聚光灯，2=激光笔,3=放大镜,4=标记
    public int functionStatus;//bit0=聚光灯，bit1=激光笔，bit2=放大镜，bit3=标记，bit4=盲操
    public String functionSort;//模块排列顺序
    /**
     * Cursor into functionSort used by getFunction; it is set back to 0 once it reaches or passes
     * the end of the string.
     */
    public int functionSortIndex;
    public int searchlightWidth;//聚光灯宽度
    public int searchlightHeight;//聚光灯高度
    public float searchlightAlpha;//聚光灯透明度
    public int searchlightPersist;//聚光灯持续时间
    public float searchlightAdjustsize;//聚光灯调整尺寸

    public int laserClolor;//激光笔颜色
    public int laserPersist;//激光笔持续时间
    public int laserAdjustsize;//激光笔调整尺寸1
    public int laserAdjustsize2;//激光笔调整尺寸2

    public int zoomWidth;//放大镜宽度
    public int zoomHeight;//放大镜高度
    public float zoomAlpha;//放大镜透明度
    public int zoomPersist;//放大镜持续时间
    public float zoomAdjustsize;//放大镜调整尺寸
    public float zoominX;//放大镜中心X相对屏幕宽度比例，Y轴不变

    public int markColor;//标记颜色
    public int markWidth;//标记宽度

    public int mouseConnectStatus;  //鼠标数据连接状态
    public int penConnectStatus;  //笔数据连接状态
    public int moveSpeed; //鼠标模块，移动速度调整
    public int shakeStrong;//震动强度
    public int shakeTime;//震动持续时间

    /**
     * Returns the digit at functionSortIndex as an int, so "01234" with index 2 gives 2. When
     * functionSort is null, or the index is at or past its length, the index wraps to 0 and 0 is
     * returned without reading the string. A character that is not a digit makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getFunction() {
        if (functionSort == null || functionSortIndex >= functionSort.length()) {
            functionSortIndex = 0;
            return 0;
        }
        return Integer.parseInt(functionSort.substring(functionSortIndex, functionSortIndex + 1));
    }

    public int getFunctionStatusOfBit(int highBit) {
        // The shift binds tighter than the mask, so the bit is shifted down first and then masked:
        // with the default 0x1f and highBit 2 the result is 1.
        return functionStatus >> highBit & 1;
    }

    public void setFunctionStatusOfBit(int highBit, boolean isOpen) {
        // Setting the bit first means the subtraction below always clears exactly that bit with no
        // borrow. For example, 0x1f with bit 1 and false gives 0x1f | 2 = 0x1f, then 0x1f - 2 =
        // 0x1d.
        functionStatus |= (1 << highBit);
        if (!isOpen) {
            functionStatus -= (1 << highBit);
        }
    }

    public Presenter() {
        init();
    }

    public void init() {
        connectStatus = 0;
        currentFunType = 0;
        // 0x1f turns on bits 0 to 4, so every function starts enabled; mouseConnectStatus and
        // penConnectStatus are not assigned here and keep whatever value they already had.
        functionStatus = 0x1f;
        functionSort = "01234";
        functionSortIndex = 0;

        searchlightWidth = 150;
        searchlightHeight = 100;
        searchlightAlpha = 0.5f;
        searchlightPersist = 0;
        searchlightAdjustsize = 1;

        laserClolor = 0xffff0000;
        laserPersist = 0;
        laserAdjustsize = 20;
        laserAdjustsize2 = 64;

        zoomWidth = 150;
        zoomHeight = 100;
        zoomAlpha = 0.5f;
        zoomPersist = 0;
        zoomAdjustsize = 1;
        zoominX = 2;

        markColor = 0x0;
        markWidth = 5;

        moveSpeed = 80;
        shakeStrong = 50;
        shakeTime = 100;
    }

    @Override
    public String toString() {
        return "Presenter{" +
                ", connectStatus=" + connectStatus +
                ", currentFunType=" + currentFunType +
                ", functionStatus=" + functionStatus +
                ", functionSort='" + functionSort + '\'' +
                ", functionSortIndex=" + functionSortIndex +
                ", searchlightWidth=" + searchlightWidth +
                ", searchlightHeight=" + searchlightHeight +
                ", searchlightAlpha=" + searchlightAlpha +
                ", searchlightPersist=" + searchlightPersist +
                ", searchlightAdjustsize=" + searchlightAdjustsize +
                ", laserClolor=" + laserClolor +
                ", laserPersist=" + laserPersist +
                ", laserAdjustsize=" + laserAdjustsize +
                ", laserAdjustsize2=" + laserAdjustsize2 +
                ", zoomWidth=" + zoomWidth +
                ", zoomHeight=" + zoomHeight +
                ", zoomAlpha=" + zoomAlpha +
                ", zoomPersist=" + zoomPersist +
                ", zoomAdjustsize=" + zoomAdjustsize +
                ", zoominX=" + zoominX +
                ", markColor=" + markColor +
                ", markWidth=" + markWidth +
                ", moveSpeed=" + moveSpeed +
                ", shakeStrong=" + shakeStrong +
                ", shakeTime=" + shakeTime +
                '}';
    }
}
