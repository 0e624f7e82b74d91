/*
 * Request codes on the wire: 100 to 107 cover login, logout, heartbeat, permission cancel,
 * mirroring and touch, while 300 and 301 are discovery and its reply.
 */
package com.quatetor.extra.multiscreen.common;

public class RequestCode {
	
	public static final int LOGIN        = 100;
	public static final int LOGOUT       = 101;
	public static final int HEARTBEAT    = 102;
	public static final int CANCEL_PERMISSION     = 103;
	
	public static final int START_MIRROR =104;
	public static final int MIRROR_DATA     =105;
	public static final int STOP_MIRROR = 106;
	
	public static final int TOUCH = 107;
	
	
	
	public static final int DISCOVERY   =       300;
	public static final int DISCOVERY_RESPONSE   =       301;
}
