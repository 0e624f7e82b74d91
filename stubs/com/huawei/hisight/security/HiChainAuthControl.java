// Stand-in for the HiChain device-trust service (a sign-in service, not rebuilt): it holds the mode
// it is switched to and no trusted peers, since no pairing through it happens here.
package com.huawei.hisight.security;

import java.util.ArrayList;
import java.util.List;

public class HiChainAuthControl {
    private static final HiChainAuthControl INSTANCE = new HiChainAuthControl();

    private int authMode;

    public static HiChainAuthControl getInstance() {
        return INSTANCE;
    }

    public synchronized void updateHiChainInstance(int authMode) {
        this.authMode = authMode;
    }

    public synchronized List<String> getTrustPeerLists() {
        return new ArrayList<>();
    }

    public synchronized void deleteTrustPeer(String peerId) {
    }
}
