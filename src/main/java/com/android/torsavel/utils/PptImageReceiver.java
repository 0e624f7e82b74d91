/*
 * Runs a TCP server that receives slide images from one client at a time and saves them as JPEG
 * files in a hidden folder on external storage. startListening starts a listener thread that
 * accepts connections and hands each one to a reader thread, but only while no reader is alive.
 * The reader empties the image folder, then repeatedly reads a framed message (header, command
 * block, image bytes), decodes each image and writes it under its page number. A page index of 0
 * makes the reader broadcast that saving is done and stop, and stopReceiving ends the current
 * reader by closing its socket.
 */
package com.android.torsavel.utils;
import com.android.toofifi.utils.DeviceUtils;


import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class PptImageReceiver {
    /**
     * Number of images saved since the folder was last emptied; it is shared across all instances
     * and reset only by cleanPptDir2.
     */
    static int imageCount;
    /**
     * Written by the listener thread and read by stopReceiving, so it holds the most recently
     * started reader, alive or not.
     */
    ReadAndSaveImageThread readThread = null;
    ConnectListenThread listenThread = null;

    /**
     * Logs the free internal memory, deletes the image folder and everything in it, and resets the
     * saved-image count. It returns the free internal memory measured after the deletion.
     */
    public static long cleanPptDir2() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String str = externalStorageDirectory + "/.tff_ppt_images";
        long availInternMemory = FileUtil.getAvailableInternalMemorySize();
        // The second figure is the byte count divided by 1024 twice; for example, 52428800 logs as
        // 50.
        Log.e("PPTImageReceiver", "cleanPptDir() availableSize = " + availInternMemory + " M = " + ((availInternMemory / 1024) / 1024));
        File pptDir = new File(str);
        if (pptDir.exists() && pptDir.isDirectory()) {
            deleteRecursively(pptDir);
        }
        imageCount = 0;
        return FileUtil.getAvailableInternalMemorySize();
    }

    /**
     * Depth-first delete: children are removed before their directory, because a non-empty
     * directory is not deleted. A path that is neither a file nor a directory, such as one that
     * does not exist, is left alone.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            // The stored preference keyed by the file's bare name is removed together with the
            // file.
            DeviceUtils.removePreference(file.getName());
            file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; in that case the directory
            // itself is still deleted.
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
                return;
            }
            for (File child : listFiles) {
                deleteRecursively(child);
            }
            file.delete();
        }
    }

    /**
     * Calling this more than once is harmless: a new listener is created only when none exists or
     * the previous one has ended, for example after its setup failed.
     */
    public void startListening() {
        if (this.listenThread == null || !this.listenThread.isAlive()) {
            this.listenThread = new ConnectListenThread();
            this.listenThread.start();
        }
    }

    /**
     * Accepts connections in a blocking loop and keeps at most one reader thread running.
     */
    class ConnectListenThread extends Thread {
        String threadName = "PPTConnectListenThread";
        ServerSocketChannel serverChannel = null;
        int running = 1;

        ConnectListenThread() {
        }

        /**
         * Setup and the accept loop are separate: any failure while opening or binding ends the
         * thread at once, while a failed accept is logged and the loop carries on.
         */
        public void run() {
            setName("PPTImageRecvT1");
            try {
                Log.e("PPTImageReceiver", this.threadName + ", before ServerSocketChannel.open ...");
                this.serverChannel = ServerSocketChannel.open();
                Log.e("PPTImageReceiver", this.threadName + ", after ServerSocketChannel.open ...");
                // Address reuse has to be set before bind to have any effect; it allows the port
                // to be bound again soon after an earlier socket closed.
                this.serverChannel.socket().setReuseAddress(true);
                AppLog.logError("PPTImageReceiver", this.threadName + ", after ServerSocketChannel.open ...");
                if (!this.serverChannel.socket().isBound()) {
                    // Listens on port 8555 on all network interfaces.
                    this.serverChannel.socket().bind(new InetSocketAddress("0.0.0.0", 8555));
                }
                Log.e("PPTImageReceiver", this.threadName + "strServerPort=" + this.serverChannel.socket().getLocalPort());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            while (1 == this.running) {
                try {
                    AppLog.logDebug("PPTImageReceiver", this.threadName + ", before serverSocketChannel.accept().. ...");
                    SocketChannel client_socket_tmp = this.serverChannel.accept();
                    String strIp = client_socket_tmp.socket().getRemoteSocketAddress().toString();
                    if (strIp != null) {
                        int strIpLen = strIp.length();
                        int sepIndex = strIp.lastIndexOf(":");
                        if (strIpLen > 1 && sepIndex != -1) {
                            strIp = strIp.substring(1, strIp.lastIndexOf(":"));
                        }
                    }
                    AppLog.logDebug("PPTImageReceiver", this.threadName + ", after serverSocketChannel.accept().. ... accept_ip=" + strIp);
                    // The reader relies on blocking reads, so each read call waits until at least
                    // one byte arrives or the stream ends.
                    client_socket_tmp.configureBlocking(true);
                    client_socket_tmp.socket().setSendBufferSize(65536);
                    // only one client is served at a time
                    if (PptImageReceiver.this.readThread == null || !PptImageReceiver.this.readThread.isAlive()) {
                        PptImageReceiver.this.readThread = new ReadAndSaveImageThread(strIp, client_socket_tmp);
                        PptImageReceiver.this.readThread.running = 1;
                        PptImageReceiver.this.readThread.start();
                    } else {
                        // A second client is turned away by closing its socket immediately; it is
                        // not queued.
                        client_socket_tmp.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads framed messages from one client socket until the stream ends, a read fails, a frame is
     * invalid, or a page index of 0 arrives. It then closes the socket.
     */
    class ReadAndSaveImageThread extends Thread {
        String clientIp = "";
        SocketChannel clientChannel = null;
        int running = 1;

        ReadAndSaveImageThread(String p_ip, SocketChannel p_client_socket) {
            this.clientIp = p_ip;
            this.clientChannel = p_client_socket;
        }

        public void run() {
            boolean tag_read_err;
            boolean tag_nocmd_data;
            int init_byte_need_read = 0;
            setName("PPTImageRecvT2");
            // Fixed 12-byte frame header.
            ByteBuffer break_frame_tag_data = ByteBuffer.allocate(12);
            // Fixed 13-byte command block that follows a valid header; bytes 1 and 2 hold the page
            // index.
            ByteBuffer clientCmdData = ByteBuffer.allocate(13);
            // Buffer for the image bytes. It holds 6291456 bytes, which caps the size of one
            // image.
            ByteBuffer heart_beat_data = ByteBuffer.allocate(3145728 * 2);
            // Every new connection starts with an empty image folder and a count of zero.
            PptImageReceiver.cleanPptDir2();
            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread() enter loop,client_socket=" + this.clientChannel + ",break_frame_tag_data=" + break_frame_tag_data);
        ReadClientCmdThreadLoopFor:
            while (1 == this.running) {
                tag_read_err = false;
                tag_nocmd_data = false;
                break_frame_tag_data.clear();
                break_frame_tag_data.position(0);
                break_frame_tag_data.limit(12);
                init_byte_need_read = 12;
                while (true) {
                    // The loop repeats until all expected bytes have arrived, because one read may
                    // return fewer bytes than requested.
                    if (init_byte_need_read <= 0) {
                        break;
                    }
                    try {
                        int count = this.clientChannel.read(break_frame_tag_data);
                        if (-1 == count) {
                            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 call m_client_socket.read(break_frame_tag_data),-1 == readBytes,ip=" + this.clientIp);
                            tag_read_err = true;
                            break;
                        }
                        init_byte_need_read -= count;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 call m_client_socket.read(break_frame_tag_data) failed,ip=" + this.clientIp);
                        AppLog.logError("PPTImageReceiver", "PPTImageReceiver,CmdTcpThreadMgr.ReadCmdThread()_1 call m_client_socket.read(break_frame_tag_data) failed,ip=" + this.clientIp);
                        tag_read_err = true;
                        break;
                    }
                }
                if (tag_read_err) {
                    Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread())_1 is error,break loop,1 == tag_read_err,ip=" + this.clientIp);
                    break ReadClientCmdThreadLoopFor;
                } else {
                    // array() returns the whole backing array from index 0, so the header is
                    // indexed directly whatever the buffer position is.
                    break_frame_tag_data.flip();
                    byte[] client_info_data = break_frame_tag_data.array();
                    // header: five zero bytes, a 1, the little-endian data length, then the page count
                    if (client_info_data[0] == 0 && client_info_data[1] == 0 && client_info_data[2] == 0 && client_info_data[3] == 0 && client_info_data[4] == 0 && 1 == client_info_data[5]) {
                        // The four length bytes are combined low byte first. For example, bytes
                        // 0x5D 0xC3 0x00 0x00 give 0xC35D = 50013. The length counts the 13-byte
                        // command block plus the image.
                        init_byte_need_read = (client_info_data[6] & 255) | ((client_info_data[7] & 255) << 8) | ((client_info_data[8] & 255) << 16) | ((client_info_data[9] & 255) << 24);
                        Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 -- pic_data_len = " + init_byte_need_read + ", pageCount = " + ByteUtil.bytes2Short(new byte[]{client_info_data[10], client_info_data[11]}) + ", array = " + Arrays.toString(client_info_data));
                        // Values with the top bit set come out negative and are rejected here
                        // along with zero.
                        if (init_byte_need_read <= 0) {
                            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 error,0 < pic_data_len = " + init_byte_need_read);
                            tag_nocmd_data = true;
                        }
                    } else {
                        tag_nocmd_data = true;
                    }
                    if (tag_nocmd_data) {
                        // After a rejected header, the next 12 bytes from the stream are read as a
                        // new header.
                        continue;
                    } else {
                        clientCmdData.clear();
                        clientCmdData.position(0);
                        clientCmdData.limit(13);
                        int init_byte_need_read2 = 13;
                        // a failed read here ends the loop
                        while (true) {
                            if (init_byte_need_read2 <= 0) {
                                break;
                            }
                            try {
                                int count2 = this.clientChannel.read(clientCmdData);
                                if (-1 == count2) {
                                    Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 call m_client_socket.read(break_frame_tag_data),-1 == readBytes,ip=" + this.clientIp);
                                    tag_read_err = true;
                                    break;
                                }
                                init_byte_need_read2 -= count2;
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 call m_client_socket.read(break_frame_tag_data) failed,ip=" + this.clientIp);
                                AppLog.logError("PPTImageReceiver", "PPTImageReceiver,CmdTcpThreadMgr.ReadCmdThread()_1 call m_client_socket.read(break_frame_tag_data) failed,ip=" + this.clientIp);
                                tag_read_err = true;
                                break;
                            }
                        }
                        if (tag_read_err) {
                            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_1 cmd read is error,break loop,ip=" + this.clientIp);
                            break ReadClientCmdThreadLoopFor;
                        }
                        short pageIndex = ByteUtil.bytes2Short(new byte[]{clientCmdData.array()[1], clientCmdData.array()[2]});
                        Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2-->pageIndex = " + pageIndex);
                        // A page index of 0 marks the end of the transfer: the folder name is
                        // broadcast to one fixed receiver package and the reader stops.
                        if (pageIndex == 0) {
                            Intent intent = new Intent("com.horion.action.PPT_MIRROR_PICTURE_SAVE_DONE").setPackage("com.horion.writer");
                            intent.putExtra("path", ".tff_ppt_images");
                            ClientApplication.getInstance().sendBroadcast(intent);
                            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread() finshed !! saend broadcast -- com.horion.action.PPT_MIRROR_PICTURE_SAVE_DONE");
                            break ReadClientCmdThreadLoopFor;
                        } else {
                            // Image size is the frame length minus the command block; for example,
                            // 50013 - 13 gives 50000 bytes.
                            int heart_beat_len = init_byte_need_read - 13;
                            if (heart_beat_len <= 0) {
                                Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2-->call m_client_socket.read(heart_beat_data),-1 == readBytes,ip=" + this.clientIp);
                                break ReadClientCmdThreadLoopFor;
                            } else if (heart_beat_len > heart_beat_data.array().length) {
                                ClientApplication.getInstance().sendBroadcast(new Intent("com.horion.action.PPT_MIRROR_PICTURE_SAVE_ERROR").setPackage("com.horion.writer"));
                                Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2-->call m_client_socket.read(heart_beat_data), remainSize is to large, need break !!! remainSize = " + heart_beat_len);
                                break ReadClientCmdThreadLoopFor;
                            } else {
                                heart_beat_data.clear();
                                heart_beat_data.position(0);
                                // The limit makes the read stop exactly at the end of this image,
                                // so bytes of the next frame stay in the socket.
                                heart_beat_data.limit(heart_beat_len);
                                while (true) {
                                    if (heart_beat_len <= 0) {
                                        break;
                                    }
                                    try {
                                        int count3 = this.clientChannel.read(heart_beat_data);
                                        if (-1 == count3) {
                                            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2-->call m_client_socket.read(heart_beat_data),-1 == readBytes,ip=" + this.clientIp);
                                            tag_read_err = true;
                                            break;
                                        }
                                        heart_beat_len -= count3;
                                    } catch (IOException e3) {
                                        Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2-->call m_client_socket.read(heart_beat_data) caught IOException,ex_name=" + e3.toString() + ",ex_Message=" + e3.getMessage());
                                        e3.printStackTrace();
                                        tag_read_err = true;
                                        break;
                                    }
                                }
                                if (tag_read_err) {
                                    Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2 is error,break loop,1 == tag_read_err,ip=" + this.clientIp);
                                    break ReadClientCmdThreadLoopFor;
                                } else {
                                    // Decodes only the bytes of this image, starting from index 0
                                    // of the buffer.
                                    Bitmap bmp = BitmapFactory.decodeByteArray(heart_beat_data.array(), 0, init_byte_need_read - 13);
                                    if (bmp == null) {
                                        Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread()_2 decode image failed, pageIndex = " + pageIndex);
                                        // An image that cannot be decoded is skipped, and the
                                        // connection stays open for the next frame.
                                        continue;
                                    }
                                    // At most 501 images are written, for counts 0 through 500.
                                    // Later images are decoded but not saved.
                                    if (PptImageReceiver.imageCount <= 500) {
                                        File file = new File(Environment.getExternalStorageDirectory(), ".tff_ppt_images");
                                        file.mkdirs();
                                        // Files are named after the page index, so a repeated page
                                        // overwrites the earlier file.
                                        File file2 = new File(file, "ppt_" + pageIndex + ".jpg");
                                        Log.d("PPTImageReceiver", "saveImage path = " + file2.getAbsolutePath());
                                        try (FileOutputStream fos = new FileOutputStream(file2)) {
                                            if (bmp != null) {
                                                // Saved as JPEG at quality 100, whatever format the
                                                // incoming bytes were in.
                                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            }
                                        } catch (FileNotFoundException e4) {
                                            e4.printStackTrace();
                                            Log.d("PPTImageReceiver", "saveImage error!! FileNotFoundException , path = " + file2.getAbsolutePath());
                                        } catch (IOException e5) {
                                            e5.printStackTrace();
                                        }
                                        // The count goes up even when writing the file failed.
                                        PptImageReceiver.imageCount++;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every way out of the loop passes through here, so the socket is always closed when
            // the reader ends.
            this.running = 0;
            shutdown();
            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread() exit run,ip=" + this.clientIp);
        }

        /**
         * Safe to call from another thread. Closing the channel while this thread is blocked in a
         * read makes that read throw, which ends the loop in run.
         */
        public void shutdown() {
            Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread() call exit(),ip=" + this.clientIp);
            this.running = 0;
            if (this.clientChannel != null) {
                try {
                    this.clientChannel.close();
                } catch (Exception e) {
                    Log.e("PPTImageReceiver", "PPTImageReceiver.ReadAndSaveImageThread().exit() call m_client_socket.close() cause Exception,ip=" + this.clientIp);
                }
            }
        }
    }

    /**
     * Stops only the current reader; the listener keeps accepting new connections.
     */
    public void stopReceiving() {
        if (this.readThread != null) {
            this.readThread.shutdown();
        }
    }
}
