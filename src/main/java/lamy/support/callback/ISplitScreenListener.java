package lamy.support.callback;

/**
 * 分屏接口
 */
public interface ISplitScreenListener {

    /**
     * 通知分割线的位置
     * @param curScreen 当前屏幕ID
     * @param realPosition 偏移位置
     */
    void notifyDividerPosition(int curScreen,int realPosition);

    /**
     * 拖动分割线结束
     */
    void notifyDraggingEnd();
}
