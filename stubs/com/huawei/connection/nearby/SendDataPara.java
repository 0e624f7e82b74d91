// Stand-in for the nearby SDK's SendDataPara: data a module sends to a peer.
package com.huawei.connection.nearby;

public class SendDataPara {
    public String moduleName;
}
