package lamy.support.callback;

import lamy.support.enums.EnumPenItem;
import lamy.support.enums.EnumPenStatus;

/**
 * 触摸笔状态改变接口
 */
public interface IPenChangeListener {
    /**
     * 状态变化
     *
     * @param pen   {@linkplain EnumPenItem}
     * @param state {@linkplain EnumPenStatus}
     */
    void notifyChange(EnumPenItem pen, EnumPenStatus state);
}
