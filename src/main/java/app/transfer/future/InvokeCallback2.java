/*
 * Receives a result code and optional response bytes when a request ends.
 */
package app.transfer.future;

public interface InvokeCallback2 {
	void operationComplete(final int code, final byte[] responseAll);
}
