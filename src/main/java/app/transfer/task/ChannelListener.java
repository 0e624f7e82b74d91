/*
 * Forwards connection events from the file transfer layer to the main service, keyed by the peer
 * IP, as client status 1 on connect and 0 on disconnect.
 */
package app.transfer.task;

import app.filetransfer.ConnectionListener;

import com.quatetor.common.log.LogUtil;

class ChannelListener implements ConnectionListener {


        final FileTransferManager manager;

        ChannelListener(final FileTransferManager manager) {

            this.manager = manager;
        }

        @Override
        public void onDisconnect(final String ip) {
            // 连接断开
            LogUtil.d("file_transfer_task", "ChannelEventListener onDisconnect -- ip = " + ip);
            // Status 0 here is the same value that reportFailure sends for code 1003.
            manager.moduleApi.mainServiceApi.onFileClientStatusChanged(ip, 0);
        }

        @Override
        public void onConnect(final String ip) {
            // 连接成功
            LogUtil.d("file_transfer_task", "ChannelEventListener onConnect -- ip = " + ip);
            manager.moduleApi.mainServiceApi.onFileClientStatusChanged(ip, 1);
        }

    }
