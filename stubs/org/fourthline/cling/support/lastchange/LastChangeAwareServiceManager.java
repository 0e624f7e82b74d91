// Stand-in for cling's LastChangeAwareServiceManager (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.lastchange;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.meta.LocalService;
import org.jupnp.support.lastchange.LastChangeParser;

public class LastChangeAwareServiceManager<T> extends DefaultServiceManager<T> {
    protected final LastChangeParser lastChangeParser;

    public LastChangeAwareServiceManager(LocalService<T> service, Class<T> serviceClass, LastChangeParser parser) {
        super(service, serviceClass);
        this.lastChangeParser = parser;
    }
}
