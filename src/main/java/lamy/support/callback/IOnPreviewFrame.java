/*
 * Receives each preview frame as one raw byte buffer.
 */
package lamy.support.callback;

public interface IOnPreviewFrame {

  void onFrame(byte[] frameBuff);
}
