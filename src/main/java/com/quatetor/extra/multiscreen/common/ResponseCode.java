/*
 * Application response codes added to the inherited remoting system codes: unsupported request,
 * login rejection, another connection, bad parameters.
 */
package com.quatetor.extra.multiscreen.common;

import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSysResponseCode;

public class ResponseCode extends RemotingSysResponseCode {
	
	public static final int REQUEST_CODE_NOT_SUPPORTED = 100;

	public static final int LOGIN_REJECT = 10;
	
	public static final int LOGIN_OTHER_CONNECT = 11;
	
	public static final int PARAM_ERROR = 12;


}
