/*
 * Mirrors mark widths reported by the presenter SDK onto the width seek bar, offset by 3: width 5
 * becomes progress 2.
 */
package com.android.toofifi.ui.presenter;

import com.quatetor.presentersdk.listener.MarkListener;

class MarkChangeListener implements MarkListener {
    final FuncSettingFragment owner;

    MarkChangeListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onChange(int markWidth) {
        owner.markWidthSeek.setProgress(markWidth - 3);
    }
}
