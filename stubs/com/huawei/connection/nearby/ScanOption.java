// Stand-in for the nearby SDK's ScanOption: scan mode and protocol, which the nearby service here
// does not distinguish.
package com.huawei.connection.nearby;

public class ScanOption {
    public ScanOption(int mode, String protocol) {
    }
}
