package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.FileInfo;

import java.util.List;

/**
 * Declares file sharing on top of BaseTaskApi: it lists connected file clients by IP string, sends
 * FileInfo lists to a sender, and handles requests and interrupts.
 */
public interface SharefileServiceApi extends BaseTaskApi {
    List<String> getAllFileClients();

    void sendInterruptRequest(String senderIp, int agencies, int type);

    int procFileRequest(String sendType, int agencies);

    int startSendFile(String senderIp, List<FileInfo> fileInfoList);
}
