/*
 * Receives string messages passed on from a background service.
 */
package lamy.support.callback;

public interface IPassListener {
    /**
     * 收到后台服务传递而来的消息
     */
    void onCallBackNotify(String object);
}
