/*
 * Callback that takes a MemBean received on a local address and port.
 */
package com.quatetor.protocol.face;

import com.quatetor.common.bean.MemBean;

public interface MemReceiverInterface {
    int receive(int op_id, String local_ip, int local_port, MemBean memBean);
}
