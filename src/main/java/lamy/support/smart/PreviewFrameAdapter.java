/*
 * Adapts an IOnPreviewFrame callback to the DvrChannelReader.OnFrameCbListener type, keeping the
 * callback in a public final field.
 */
package lamy.support.smart;

import android.lamy.dvrchannel.DvrChannelReader;

import lamy.support.callback.IOnPreviewFrame;

/**
 * @desc preview frame adapter
 */
public final class PreviewFrameAdapter implements DvrChannelReader.OnFrameCbListener {
    public final IOnPreviewFrame previewCallback;

    public PreviewFrameAdapter(IOnPreviewFrame previewCallback) {
        this.previewCallback = previewCallback;
    }

}
