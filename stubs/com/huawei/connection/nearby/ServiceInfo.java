// Stand-in for the nearby SDK's ServiceInfo: a service a module broadcasts.
package com.huawei.connection.nearby;

public class ServiceInfo {
}
