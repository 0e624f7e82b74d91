package com.talrarex.unf.Source;

/**
 * Source events as raw middleware ids and statuses.
 */
public interface UNFSourceNotifyListener {
    void UNFOnSourcePlugIn(int sourceId);

    void UNFOnSourcePlugOut(int sourceId);

    void UNFOnSourceSelectComplete(int sourceId);

    void UNFOnSourceSignalChanged(int status);
}
