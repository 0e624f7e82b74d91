// Stand-in for the nearby SDK's ServiceFilter: the service a module listens for.
package com.huawei.connection.nearby;

public class ServiceFilter {
    private final String serviceName;

    public ServiceFilter(String serviceId, String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
