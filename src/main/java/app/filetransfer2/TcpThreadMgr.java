/*
 * Runs a TCP server for file-transfer commands. A listen thread accepts connections on port 7891,
 * and for each peer IP it starts a read thread and a send thread over the same channel, keeping
 * both in the connections map. Read threads check each 12-byte header, read the payload it
 * announces and hand that payload to FileCommands.parseCommand. Outgoing commands are queued
 * through sendCmdData2 and written by the send thread with the same header layout. Creation,
 * lookup and release of entries all hold the manager's monitor, and the map holds one entry per
 * IP. init must run before exit2, since exit2 uses the listen thread that init creates.
 */
package app.filetransfer2;

import android.os.SystemClock;
import android.util.Log;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;

import app.airplay.model.PlayCommand;
import app.filetransfer.FileTransferManager;
import app.text.LogMessages;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class TcpThreadMgr {
    private String tag = "DataTcpThreadMgr";

    /**
     * Keys are the peer IP with its leading slash and port stripped. Every access in this class
     * also holds the manager's monitor.
     */
    private Map<String /*ip*/, ConnectionEntry> connections = new ConcurrentHashMap<>();
    /**
     * Opened by the listen thread rather than by init, so it stays null until that thread runs.
     * exit2 closes it to wake a blocked accept.
     */
    private ServerSocketChannel serverChannel = null;
    private ListenThread listenThread = null; // Single thread to accept incoming TCP connections
    /**
     * A daemon timer, so it does not keep the process alive. Once exit2 cancels it, this instance
     * can no longer schedule tasks, so init cannot be repeated on it.
     */
    private final Timer timer = new Timer("TCPKeepingService", true);

    /**
     * Pairs the two threads that share one peer's channel. The release paths null both fields
     * after stopping the threads.
     */
    public class ConnectionEntry {
        ReadThread readThread = null;
        SendThread sendThread = null;
    }

    public void init(){
        Log.i(tag, "DataTcpThreadMgr.init() enter.");
        this.listenThread = new ListenThread();
        this.listenThread.start();

        // The first timeout scan runs after 3000 ms, then every 1000 ms at a fixed rate.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    FileCommands.scanTimeouts();
                } catch (Throwable e) {
                    Log.e(tag, "scanResponseTable exception", e);
                }
            }
        }, 3000, 1000);
    }

    /**
     * Release all connection threads and stop the listen thread.
     */
    public void exit2(){
        Log.e(tag, "DataTcpThreadMgr.exit() enter.");
        this.timer.cancel();
        // Clearing looping alone cannot stop a thread blocked in accept. Closing the server
        // channel makes accept throw, and the catch's continue then re-checks looping and leaves
        // the loop.
        this.listenThread.looping = 0;
        if (serverChannel != null) {
            try {
                serverChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Held under the same monitor as createCmdTcpThread, so no entry can be added while the
        // map is walked and cleared.
        synchronized (this) {
            Log.e(tag, tag + ", DataTcpThreadMgr.releaseAllCmdTcpThread() enter.");
            {
                Iterator itr = this.connections.keySet().iterator();
                String ip = "";
                while (itr.hasNext()) {
                    ip = (String) itr.next();
                    ConnectionEntry ptr = this.connections.get(ip);
                    if (ptr != null) {
                        if (ptr.readThread != null) {
                            // Each read thread is stopped first, and its exit3 closes the channel
                            // both threads share.
                            ptr.readThread.exit3();
                            ptr.readThread = null;
                        }
                        if (ptr.sendThread != null) {
                            ptr.sendThread.stopThread();
                            ptr.sendThread = null;
                        }
                    }
                }
                this.connections.clear();
            }
        }
    }

    
    /**
     * Returns true once cmdInfo is queued for the peer in cmdInfo.currentPlayIp. It returns false
     * when that IP is null, has no entry, or the put is interrupted. The write happens later on
     * the send thread, so true does not mean the bytes reached the socket.
     */
    public boolean sendCmdData2(PlayCommand cmdInfo) {
        LogUtil.v(tag, " sendCmdData() enter GeneralUdpInfo=" + cmdInfo.toString());
        boolean res = false;
        if (this.connections != null) {
            ConnectionEntry ptr = null;
            SendThread sendThread;
            // Only the lookup holds the lock, so it waits for createCmdTcpThread to register a
            // new connection, while a full queue blocks no one else.
            synchronized (this) {
                if (cmdInfo.currentPlayIp != null) {
                    ptr = this.connections.get(cmdInfo.currentPlayIp);
                }
                sendThread = (ptr != null) ? ptr.sendThread : null;
            }
            if (sendThread != null) 
            {
                try
                {
                    sendThread.cmdQueue.put(cmdInfo);
                    res = true;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    // Re-sets the interrupt flag that the InterruptedException cleared, so callers
                    // can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
            LogUtil.v(tag, " sendCmdData() exit isSend=" + res);
        }
        return res;
    }

    /**
     * Has CmdTcpThread or not, if exist, return true, otherwise return false.
     * 
     */
    public synchronized boolean hasCmdTcpThread(String ip){        
        ConnectionEntry ptr = this.connections.get(ip);
        if (ptr == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Release the connection threads of the given IP.
     */
    public synchronized void releaseCmdTcpThread(String ip){    
        Log.e(tag, tag + ", DataTcpThreadMgr.releaseCmdTcpThread() enter,m_ip=" + ip);
        // Stops the read thread, which closes the shared channel, then the send thread, and drops
        // the entry. An unknown IP changes nothing.
        ConnectionEntry ptr = this.connections.get(ip);
        if (ptr != null) {
            if (ptr.readThread != null) {
                ptr.readThread.exit3();
                ptr.readThread = null;
            }
            if (ptr.sendThread != null) {
                ptr.sendThread.stopThread();
                ptr.sendThread = null;
            }
            this.connections.remove(ip);
        }
    }

    /**
     * Create and start the read and send threads of a connection and register them.
     * 
     */
    static boolean createCmdTcpThread(TcpThreadMgr outerThis, String ip, SocketChannel channel){
        // The monitor is held through both starts and the put, so sendCmdData2 never finds an
        // entry without its send thread.
        synchronized (outerThis) {
            ConnectionEntry ptr = outerThis.new ConnectionEntry();
            Log.e(outerThis.tag, outerThis.tag + ", DataTcpThreadMgr.createCmdTcpThread() enter,m_ip=" + ip);
            
            // Create and start new thread to read data from TCP socket
            ptr.readThread = outerThis.new ReadThread(ip, channel);
            // Once running, the read thread registers the IP with FileTransferManager before its
            // first read.
            ptr.readThread.start();
            
            // Create and start new thread to send data to TCP socket
            ptr.sendThread = outerThis.new SendThread(ip, channel);
            ptr.sendThread.start();

            //set connection entry
            outerThis.connections.put(ip, ptr);
        }
        // Always returns true.
        return true;
    }

    class ListenThread extends Thread {
        /**
         * exit2 sets this to 0. Any value other than 1 ends the accept loop at its next check.
         */
        int looping = 1;

        @Override
        public void run() {
            try {
                Log.i(tag, "ConnectListenThread() before DataTcpThreadMgr.ServerSocketChannel.open ...");
                serverChannel = ServerSocketChannel.open();
                Log.i(tag, "ConnectListenThread() after DataTcpThreadMgr.ServerSocketChannel.open ...");

                //setting the server socket properties
                serverChannel.socket().setReuseAddress(true);

                //bind the server socket to port 7891 on all interfaces
                if(!serverChannel.socket().isBound()) {
                    serverChannel.socket().bind(new InetSocketAddress("0.0.0.0", 7891));
                }
            }catch(Exception e){
                Log.w(tag, "ConnectListenThread() e=" + e.toString());
                // If opening or binding fails, the thread ends and no connection is ever accepted.
                return;
            }

            while(1 == looping){
                SocketChannel clientSocket ;
                String acceptIp = "";
                try{
                    Log.i(tag, "ConnectListenThread() before serverSocketChannel.accept().. ...");
                    clientSocket = serverChannel.accept();
                    acceptIp = clientSocket.socket().getRemoteSocketAddress().toString();
                    if ( acceptIp != null ) {
                        int length = acceptIp.length();
                        int idx = acceptIp.lastIndexOf(":");
                        if (length > 1 && -1 != idx) {
                            acceptIp = acceptIp.substring(1, acceptIp.lastIndexOf(":") );
                        }
                    }
                    
                    Log.i(tag, "ConnectListenThread() after serverSocketChannel.accept().. ... accept_ip=" + acceptIp + ", port = " + clientSocket.socket().getPort());
                    // Blocking mode makes each read and write wait on the socket itself, so the
                    // per-connection threads need no selector.
                    clientSocket.configureBlocking(true);
                    // Requests a send buffer of 100 * 1024 = 102400 bytes.
                    clientSocket.socket().setSendBufferSize(100 * 1024);
                }catch(IOException e){
                    e.printStackTrace();
                    // A failed accept or socket setup skips this client. The loop re-checks
                    // looping, which is how the channel close in exit2 ends it.
                    continue;
                }
                
                // A new connection from an IP that already has an entry replaces it. The old
                // threads are stopped and the old channel closed before the new pair starts.
                if (hasCmdTcpThread(acceptIp)) {
                    releaseCmdTcpThread(acceptIp);
                }//end of if CmdTcpThread exist for this IP
                
                createCmdTcpThread(TcpThreadMgr.this, acceptIp, clientSocket);
            }
            Log.e(tag, tag + ", DataTcpThreadMgr.ConnectListenThread() exit");
        }
    }

    /**
     * This class is used for reading data from TCP socket
     */
    class ReadThread extends Thread {
        String ip = "";
        SocketChannel channel= null;
        /**
         * exit3 clears this flag. The loop checks it only between frames, so a blocked read is
         * ended by closing the channel instead.
         */
        int looping = 1;


        ReadThread(String ip, SocketChannel channel){
            this.ip = ip;
            this.channel = channel;
        }

        public void run() {
            // Holds exactly one 12-byte frame header.
            ByteBuffer break_tag_data = ByteBuffer.allocate(12);
            // At 1048676 bytes this buffer is larger than the 1048600 cap checked below, so any
            // accepted length fits. It is reused for every frame of this connection.
            ByteBuffer heart_beat_data = ByteBuffer.allocate(1048676);

            //add connection
            FileTransferManager.getInstance().addConnection(ip);

            LogUtil.d(tag, "DataTcpThreadMgr.ReadCmdThread() enter loop,client_socket=" + channel + ",break_frame_tag_data=" + break_tag_data);

            while (1 == looping) {
                // Resetting position and limit on each pass lets the one buffer be refilled for
                // every header.
                break_tag_data.clear();
                break_tag_data.position(0);
                break_tag_data.limit(12);
                int tag_read_err = 0;
                int loopRead = break_tag_data.remaining();
                // A single read may return fewer bytes than asked, so this loops until all 12 are
                // in. A return of -1 means the peer closed the stream.
                while (loopRead > 0) {
                    try {
                        int readBytes = channel.read(break_tag_data);
                        if (-1 == readBytes) {
                            LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_1 call m_client_socket.read(break_frame_tag_data),-1 == readBytes,ip=" + ip);
                            tag_read_err = 1;
                            break;
                        }
                        loopRead -= readBytes;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_1 call m_client_socket.read(break_frame_tag_data) failed,ip=" + ip);
                        tag_read_err = 1;
                        break;
                    }
                }
                if (1 == tag_read_err) {
                    LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_1 is error,break loop,1 == tag_read_err,ip=" + ip);
                    break;
                }
                int heart_beat_data_len = 0;
                break_tag_data.flip();
                byte[] buf = break_tag_data.array();

                // A valid header has bytes 0 to 4 zero and byte 5 equal to 1, and bytes 10 and 11
                // are not checked. For example, bytes 6 to 9 of 0x10 0x00 0x00 0x00 give a length
                // of 16.
                boolean break_frame_tag = (0 == buf[0]) && (0 == buf[1]) && (0 == buf[2]) &&
                    (0 == buf[3]) && (0 == buf[4]) && (1 == buf[5]);
                if (break_frame_tag) {
                    // little-endian payload length in bytes 6..9
                    heart_beat_data_len = (buf[9]& 0xff) << 24 | (buf[8]& 0xff) << 16 | (buf[7]& 0xff) << 8  | (buf[6]& 0xff);
                    // The length must be 1 to 1048600. Zero, a negative value from a set top bit,
                    // or anything larger rejects the frame.
                    if (heart_beat_data_len <= 0 || heart_beat_data_len > 1048600) {
                        tag_read_err = 1;
                        LogMessages.logErrorConcat("DataTcpThreadMgr.ReadCmdThread()_1 error,0 < pic_data_len = ", heart_beat_data_len, tag);
                    }
                } else {
                    tag_read_err = 1;
                }
                if(1 == tag_read_err){
                    // A bad header closes the channel through exit3, because the stream can no
                    // longer be split into frames.
                    exit3();
                    break;
                }
                heart_beat_data.clear();
                heart_beat_data.position(0);
                // The limit is set to the announced length so reads stop exactly at this frame's
                // end and never consume the next header.
                heart_beat_data.limit(heart_beat_data_len);
                tag_read_err = 0;
                loopRead = heart_beat_data.remaining();
                while (loopRead > 0){
                    try{
                        int readBytes = channel.read(heart_beat_data);
                        if (-1 == readBytes)
                        {
                            LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_2-->call m_client_socket.read(heart_beat_data),-1 == readBytes,ip=" + ip);
                            tag_read_err = 1;
                            break;
                        }
                        loopRead = loopRead - readBytes;
                    }catch(IOException e){
                        LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_2-->call m_client_socket.read(heart_beat_data) caught IOException,ex_name=" + e.toString() + ",ex_Message=" + e.getMessage());
                        e.printStackTrace();
                        tag_read_err = 1;
                        break;
                    }
                }
                if(1 == tag_read_err){
                    LogUtil.e(tag, "DataTcpThreadMgr.ReadCmdThread()_2 is error,break loop,1 == tag_read_err,ip=" + ip);
                    break;
                }
                // The whole backing array is passed, but only its first heart_beat_data_len bytes
                // belong to this frame. The rest may hold data from earlier frames.
                FileCommands.parseCommand(heart_beat_data.array(), ip, -1);
            }
            //remove connection
            FileTransferManager.getInstance().removeConnection(ip);
            Log.e(tag, "DataTcpThreadMgr.ReadCmdThread() exit run,ip=" + ip);
        }
        
        /**
         * Clears looping and closes the channel. Closing makes a blocked read throw, and it also
         * ends writes by the send thread that shares this channel.
         */
        public void exit3(){
            Log.e(tag, "DataTcpThreadMgr.ReadCmdThread() call exit(),ip=" + ip);
            this.looping = 0;
            if(this.channel != null) {
                try {
                    this.channel.close();
                } catch (Exception e) {
                    Log.e(tag, "DataTcpThreadMgr.exit() call m_client_socket.close() cause Exception,ip=" + ip);
                }
            }
        }
    }

    /**
     * This class is used for sending data to TCP socket
     */
    class SendThread extends Thread{
        String ip = "";
        SocketChannel channel= null;
        /**
         * Holds at most 100 commands, and a put from sendCmdData2 blocks while the queue is full.
         */
        public BlockingQueue<PlayCommand> cmdQueue = new ArrayBlockingQueue<PlayCommand>(100);
        int looping = 1;

        SendThread(String ip, SocketChannel channel){
            this.ip = ip;
            this.channel = channel;
        }

        /**
         * Stops the thread by queueing a PlayCommand with reserved2 set to 1, which wakes a
         * waiting take and ends the run loop. offer does not block, so on a full queue the marker
         * is not added and only the error is logged. After 50 ms, any commands still queued are
         * discarded unsent.
         */
        public void stopThread()
        {
            Log.e(tag, "DataTcpThreadMgr.SendCmdThread.exit() enter,ip=" + ip);
            Log.e(tag, "DataTcpThreadMgr.SendCmdThread.stopThread() enter,ip=" + ip );
            this.looping = 0;
            {
                PlayCommand newCmdInfo = new PlayCommand();
                Log.e(tag, "DataTcpThreadMgr.SendCmdThread.sendStopData() enter,ip=" + ip);
                newCmdInfo.reserved2 = 1;
                if (cmdQueue.offer(newCmdInfo) != true) {
                    Log.e(tag, tag + ", DataTcpThreadMgr.SendCmdThread.sendStopData() call generalTcpCmd_queue.offer() error");
                }
            }
            SystemClock.sleep(50);

            {
                Log.e(tag, "DataTcpThreadMgr.SendCmdThread.clearQueue() enter,ip=" + ip);
                PlayCommand newCmdInfo;
                while (cmdQueue.size() > 0) {
                    newCmdInfo = cmdQueue.poll();
                }
            }
        }

        public void run() {
            // Header template with bytes 0 to 4 zero and byte 5 set to 1, the same marker the read
            // thread checks. Bytes 6 to 9 are overwritten for each frame.
            byte buf[] = new byte[]{0,0,0,0,0, 1,0,0,0,0,0,0};
            ByteBuffer cmd_data_head = ByteBuffer.wrap(buf);

            // Staging buffer sized like the read side's payload buffer. Each command's data is
            // copied here before it is written.
            ByteBuffer cmd_data = ByteBuffer.allocate(1048676);
            Log.e(tag, tag + ", DataTcpThreadMgr.SendCmdThread() enter loop.");
            while (1 == looping){
                PlayCommand data_obj = null;
                try{
                    // Blocks until a command or the stop marker arrives. looping is checked only
                    // after a command has been taken and handled.
                    data_obj = cmdQueue.take();
                    if (data_obj == null) {
                        continue;
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                    continue;
                }
                // The stop marker is recognised by reserved2 alone, so ordinary commands must keep
                // reserved2 at some value other than 1.
                if(1 == data_obj.reserved2) {//stop tag
                    Log.e(tag, tag + ", DataTcpThreadMgr.SendThread.run() exit,for accept stop_tag,remote_ip=" + ip);
                    break;
                }

                if((null == channel)){
                    Log.e(tag, tag + ", DataTcpThreadMgr.SendThread.run() exit,for ocket == null || outputStream == null,remote_ip=" + ip);
                    continue;
                }

                //send data head carrying the length of the following data
                byte[] cmd_data_head_byte_array = cmd_data_head.array();
                // reserved1 is the payload length. The four bytes from ByteUtil.int2Bytes replace
                // bytes 6 to 9 of the reused header array.
                byte[] cmd_data_len_byte_array = ByteUtil.int2Bytes(data_obj.reserved1);
                System.arraycopy(cmd_data_len_byte_array, 0 ,cmd_data_head_byte_array, 6,4);

                cmd_data_head.position(0);
                cmd_data_head.limit(12);
                try{
                    // On a blocking channel, write returns only after all 12 header bytes are
                    // written.
                    channel.write(cmd_data_head);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(tag, "DataTcpThreadMgr.SendCmdThread_1() write  cmd_data_head  ERROR,ip=" + ip);
                    // A failed header write skips this command's payload and moves on to the next
                    // command.
                    continue;
                }

                //write cmd data
                System.arraycopy(data_obj.dataBuffer, 0, cmd_data.array(), 0, data_obj.reserved1);
                // The copy above needs reserved1 to be no larger than dataBuffer or 1048676 bytes.
                // Position and limit then select exactly those bytes for the write.
                cmd_data.position(0);
                cmd_data.limit(data_obj.reserved1);
                try{
                    channel.write(cmd_data);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(tag, "DataTcpThreadMgr.SendCmdThread_2() write  cmd_data  ERROR,ip=" + ip);
                    // Write errors are only logged. The thread keeps taking commands until the
                    // stop marker arrives.
                    continue;
                }
            }
            Log.e(tag, tag + ", CmdThreadMgr.SendCmdThread.SendCmdThread() exit.");
        }
    }
}
