/*
 * Mutable command record with a fixed 1024-byte data buffer and network address fields. init first
 * runs the parent Bean's init, then resets the fields so the object can be reused.
 */
package com.quatetor.api.bean;

import com.quatetor.common.bean.Bean;

public class CmdInfo extends Bean {
    public int cmdId;
    public int cmdIndex;
    public byte[] data;
    public int data_len;
    public String ip;
    public int bind_port;
    public int port;
    public Object obj;

    public CmdInfo() {
        // init leaves this array in place and only sets data_len to 0, so a reused object keeps
        // its buffer.
        data = new byte[1024];
    }

    @Override
    public void init() {
        super.init();
        cmdId = 0;
        cmdIndex = 0;
        ip = "0.0.0.0";

        bind_port = 0;
        port = 0;
        data_len = 0;
        obj = null;
    }

    @Override
    public String toString() {
        return "CmdInfo{" +
                "cmdId=" + cmdId +
                ", cmdIndex=" + cmdIndex +
                ", ip='" + ip + '\'' +
                ", bind_port=" + bind_port +
                ", port=" + port +
                ", data_len=" + data_len +
                ", obj=" + obj +
                '}';
    }
}
