/*
 * Shared constants: the discovery, command and media ports, the keys and values of the permission
 * and mirror modes, and the connection state codes.
 */
package com.quatetor.extra.multiscreen.common;

public class Constant {

	public static final int PORT_DISCOVER = 6800;
	
	public static final int PORT_COMMAND = 6801;
	
	public static final int PORT_MEDIA = 6802;
	
	public static final String MODE_PERMISSION = "MODE_PERMISSION";
	
	public static final int PERMISSION_AUTO = 0;
	
	public static final int PERMISSION_MANUAL = 1;
	
	public static final int PERMISSION_CLOSE = 2;
	
	public static final String MODE_MIRROR = "MODE_MIRROR";
	
	public static final int MIRROR_AUTO = 0;
	
	public static final int MIRROR_CAST = 1;
	
	public static final int MIRROR_CLOSE = 2;
	
	public static final int STATE_DISCONNECT  = 0;
	
	public static final int STATE_CONNECT = 1;
	
	public static final int STATE_CONNECTED = 2;
	
	public static final int STATE_REJECT = 3;
	
	public static final int STATE_TIMEOUT = 4;
	
	public static final int STATE_CONNECT_FAIL = 5;

	public static final int STATE_OTHER_CONNECT = 6;
	
	/**
	 * Initial play state of every DeviceInfo.
	 */
	public static final int STATE_NONE = 7;
	
	public static final int STATE_PUSH=8;
	
	public static final String TABLE_SERVER = "TABLE_SERVER";
}
