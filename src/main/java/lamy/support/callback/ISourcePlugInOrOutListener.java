/*
 * Separate callbacks for an audio source being plugged in or pulled out.
 */
package lamy.support.callback;

import lamy.support.enums.EnumSourceItem;

/**
 * 音频源插拔监听接口
 */
public interface ISourcePlugInOrOutListener {
    void sourcePlugin(EnumSourceItem source);

    void sourcePlugout(EnumSourceItem source);
}
