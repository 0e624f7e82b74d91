// Stand-in for cling's DatagramIO (cling is not served): only its name is used, for a logger name;
// the work is done by org.jupnp's class of the same name.
package org.fourthline.cling.transport.spi;

public interface DatagramIO {
}
