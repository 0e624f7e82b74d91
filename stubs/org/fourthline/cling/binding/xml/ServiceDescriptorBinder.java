// Stand-in for cling's ServiceDescriptorBinder (cling is not served): only its name is used, for a logger name;
// the work is done by org.jupnp's class of the same name.
package org.fourthline.cling.binding.xml;

public interface ServiceDescriptorBinder {
}
