package com.quatetor.dlna.cling;

import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;

/**
 * The renderer's ConnectionManager service, the third service of the device that DlnaManager
 * builds.
 */
public class DlnaConnectionManager extends ConnectionManagerService {
}
