// Stand-in for cling's LocalServiceBinder (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.binding;

import org.fourthline.cling.model.meta.LocalService;

public interface LocalServiceBinder {
    LocalService read(Class<?> clazz);
}
