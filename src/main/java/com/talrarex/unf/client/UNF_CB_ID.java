package com.talrarex.unf.client;

/**
 * Notification types that the middleware sends to registered listeners, grouped like UNF_ID:
 * category base plus offset.
 */
public class UNF_CB_ID {

	private static final int CB_CUSTOMER_INPUTSOURCE_START = 8192;

	/** 获取UNF_CB_ID.java 文件当前行号 */
	public static int getUNF_CB_ID_LINE() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		int val = 0;
		for (StackTraceElement s : stackTrace) {
			if ("UNF_CB_ID.java".equals(s.getFileName()) && "getUNF_CB_ID_LINE".equals(s.getMethodName())) {
				val = s.getLineNumber();
				break;
			}
		}
		return val;
	}

	public static final int CB_ID_INPUTSRC_PLUGIN = CB_CUSTOMER_INPUTSOURCE_START + 1;
	public static final int CB_ID_INPUTSRC_PLUGOUT = CB_CUSTOMER_INPUTSOURCE_START + 2;
	public static final int CB_ID_INPUTSRC_SELECTCOMPLETE = CB_CUSTOMER_INPUTSOURCE_START + 3;
	public static final int CB_ID_INPUTSRC_SIGNALCHANGED = CB_CUSTOMER_INPUTSOURCE_START + 4;
}
