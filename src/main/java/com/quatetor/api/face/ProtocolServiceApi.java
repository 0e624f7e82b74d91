package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.common.bean.MemBean;

/**
 * Sends messages to a target IP and delivers incoming commands to the registered listeners.
 */
public interface ProtocolServiceApi extends BaseTaskApi {
    /**
     * Each register call has a matching unregister; keep them paired for every listener added.
     */
    void registMemCmdListener(MemCmdListener listener);

    void registCmdListener(CmdListener cmdListener);

    void unregistCmdListener(CmdListener cmdListener);

    void unregistMemCmdListener(MemCmdListener listener);


    /**
     * 同步方式发送消息接口
     *
     * @param protocolType 不通协议类型
     * @param targetIp     接收者IP
     * @param cmd          命令
     * @param content      命令内容
     * @param len          命令长度
     * @return 返回结果
     */
    int sendSync(int protocolType, String targetIp, int cmd, byte content[], int len);

    /**
     * 异步方式发送消息接口
     *
     * @param protocolType 不通协议类型
     * @param targetIp     接收者IP
     * @param cmd          命令
     * @param content      命令内容
     * @param len          命令长度
     * @return 返回结果
     */
    int sendAsync(int protocolType, String targetIp, int cmd, byte content[], int len);

    /**
     * The int return and the result array both let a listener hand values back to the sender.
     */
    interface CmdListener {
        /**
         * Both len and the array are passed, and nothing here ties len to content.length.
         */
        int receive(int protocolType, int cmd, String senderIp, int len, byte content[], int param, int result[]);
    }

    interface MemCmdListener {

        /**
         * Same as CmdListener, but the content arrives as a MemBean and there is no param
         * argument.
         */
        int receive(int protocolType, int cmd, String senderIp, int len, MemBean content, int result[]);
    }


}
