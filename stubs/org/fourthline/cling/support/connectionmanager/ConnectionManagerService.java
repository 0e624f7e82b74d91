// Stand-in for cling's ConnectionManagerService (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.support.connectionmanager;

public class ConnectionManagerService extends org.jupnp.support.connectionmanager.ConnectionManagerService {
}
