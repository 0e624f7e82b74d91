// Stand-in for cling's DefaultServiceManager (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

public class DefaultServiceManager<T> extends org.jupnp.model.DefaultServiceManager<T> {
    public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        super(service, serviceClass);
    }
}
