// Stand-in for the Cast+ kit's AuthInfo (phone-side SDK type): the authentication mode a sink uses.
package com.huawei.castpluskit;

public class AuthInfo {
    private final int authMode;

    public AuthInfo(int authMode) {
        this.authMode = authMode;
    }

    public int getAuthMode() {
        return authMode;
    }
}
