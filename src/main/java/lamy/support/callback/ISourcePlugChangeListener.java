package lamy.support.callback;

import lamy.support.enums.EnumSourceItem;

/**
 * 音频源状态监听
 *
 */
public interface ISourcePlugChangeListener {

    /**
     * 状态
     *
     * @param source 音频源类型
     * @param status 状态
     *               音频状态
     */
    void sourcePlugChange(EnumSourceItem source, int status);
}
