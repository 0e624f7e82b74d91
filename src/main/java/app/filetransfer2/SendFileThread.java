/*
 * Sends one session's files one after another on this thread: each file is announced, then
 * streamed in chunks of up to 1 MiB, and each chunk must be confirmed before the next is read.
 * Other threads add or cancel files through synchronized methods that share the pending queue,
 * currentFile and running with the loop. Cancelling only sets state 5, which the loop checks
 * before each chunk. Progress and failures (result 6) go to FileTransferManager's upload handler.
 * When the queue is empty, the loop clears running and ends.
 */
package app.filetransfer2;

import android.util.Log;

import com.quatetor.api.bean.FileInfo;

import app.filetransfer.FileTransferManager;

import java.util.Iterator;
import java.util.LinkedList;

public class SendFileThread extends Thread {

    /**
     * Guarded by this object's monitor; enqueue keeps its fileIds distinct from each other and
     * from currentFile.
     */
    private LinkedList<FileInfo> pending = new LinkedList<>();
    private FileInfo currentFile;
    private boolean running = false;

    @Override
    public void run() {
        final byte[] buff = new byte[1024 * 1024];
        while (true) {
            // Polling and clearing running share one lock with enqueue and isRunning, so no caller
            // sees running true after the queue was found empty.
            synchronized (this){
                currentFile=pending.poll();
                if(currentFile==null){
                    running=false;
                    return;
                }
            }
            String filePath = currentFile.filePath;
            Log.e("SendFileThread", "fileId="+currentFile.fileId+",start="+filePath);
            // Created before the try so that the finally block closes it however the attempt ends,
            // including when open fails.
            FileInfo.MappedFile mappedFile=new FileInfo.MappedFile();
            try {
                final String md5="00000000000000000000000000000000";
                Log.e("SendFileThread", "sendFileInfoRequest md5="+md5);
                // Each remote step waits up to 6000 ms. A null reply, or one whose stopTag is not
                // 1, is thrown and reported as result 6 in the catch.
                final BaseCmdInfo baseCmdInfo = FileCommands.sendNameRequest(currentFile.ip,currentFile.fileId, md5, 6000, null).waitResponse(6000);
                // stopTag 为 1 表示对方已确认
                if (baseCmdInfo!=null&&baseCmdInfo.stopTag==1){
                    Log.e("SendFileThread", "MappedFile start");
                    if (mappedFile.open(filePath, true)) {
                        currentFile.writeLength=0;
                        currentFile.speed=0;
                        while (true){
                            // 状态 1：发送中；被取消后停止发送
                            if(currentFile.state!=1){
                                Log.e("SendFileThread", "MappedFile info.state != FileList.ST_START");
                                break;
                            }
                            boolean taskCompleted=false;
                            // An empty file still sends one zero-length data request, which must
                            // be confirmed, and needs no reads.
                            if(currentFile.fileDataLength==0){
                                final BaseCmdInfo emptyDataResult = FileCommands.sendQuery(currentFile.ip,currentFile.fileId,buff, 0, 6000, null).waitResponse(6000);
                                if (emptyDataResult==null||emptyDataResult.stopTag!=1){
                                    throw new Exception("sendFileDataRequest err 2");
                                }
                                Log.e("SendFileThread", "MappedFile success");
                                taskCompleted=true;
                            }
                            if(!taskCompleted){
                                if(currentFile.writeLength==currentFile.fileDataLength){
                                    Log.e("SendFileThread", "MappedFile success");
                                    taskCompleted=true;
                                }
                            }
                            if(!taskCompleted){
                                // A read of -1 before writeLength reaches fileDataLength also ends
                                // the file as complete, with no error reported.
                                final int read = mappedFile.read(buff, 0, buff.length);
                                if (read == -1) {
                                    Log.e("SendFileThread", "MappedFile len == -1");
                                    taskCompleted=true;
                                }
                                if(!taskCompleted){
                                    currentFile.writeLength += read;
                                    currentFile.speed += read;
                                    final long curTime = System.currentTimeMillis();
                                    // Reports at most about once a second, plus once at the last
                                    // chunk. Progress is in ten-thousandths: for example, 524288
                                    // of 2097152 bytes gives 524288*10000/2097152 = 2500. speed
                                    // holds the bytes since the last report.
                                    if (curTime - currentFile.startTime > 1000|| currentFile.writeLength == currentFile.fileDataLength) {
                                        currentFile.startTime = curTime;
                                        FileTransferManager.getInstance().getUploadHandler().notifyProgress(currentFile, (int) (currentFile.writeLength*10000 / currentFile.fileDataLength), currentFile.speed);
                                        currentFile.speed = 0;
                                    }
                                    final BaseCmdInfo baseCmdInfo2 = FileCommands.sendQuery(currentFile.ip,currentFile.fileId, buff, read, 6000, null).waitResponse(6000);
                                    if (baseCmdInfo2==null||baseCmdInfo2.stopTag!=1){
                                        throw new Exception("sendFileDataRequest err 3  - "+
                                                (baseCmdInfo2==null?"null":baseCmdInfo2.toString()));
                                    }
                                    if (currentFile.writeLength == currentFile.fileDataLength) {
                                        taskCompleted=true;
                                        Log.e("SendFileThread", "MappedFile success");
                                    }
                                }
                            }
                            if(taskCompleted){
                                break;
                            }
                        }
                    }else{
                        Log.e("SendFileThread", "err MappedFile open");
                        FileTransferManager.getInstance().getUploadHandler().notifyResult(currentFile, 6);
                    }
                }else{
                    throw new Exception("sendFileInfoRequest err 1");
                }
            }catch (Exception e){
                Log.e("SendFileThread", "err Exception "+e.toString());
                FileTransferManager.getInstance().getUploadHandler().notifyResult(currentFile, 6);
            }finally {
                mappedFile.close();
            }
        }
    }

    /**
     * Only queued entries are flagged and dropped; the file being sent is stopped through its own
     * state instead.
     */
    public synchronized void removeFile(int fileId){
        for(Iterator<FileInfo> it=pending.iterator();it.hasNext();){
            final FileInfo next = it.next();
            if(next.fileId==fileId){
                next.state=5;
                it.remove();
            }
        }
    }

    /**
     * The current file is only flagged, so it stops at its next check; after that, the empty queue
     * makes the thread end.
     */
    public synchronized void cancelAll() {
        if(currentFile!=null){
            currentFile.state=5;
        }
        for(FileInfo fileInfo:pending){
            fileInfo.state=5;
        }
        pending.clear();
    }

    /**
     * The running flag keeps start from being called twice on this thread, which Thread does not
     * allow.
     */
    public synchronized void ensureStarted() {
        if (!running) {
            running = true;
            start();
        }
    }

    public synchronized boolean hasIp(String ip) {
        FileInfo current = this.currentFile;
        if (current != null && current.ip.equals(ip)) {
            return true;
        }
        for (FileInfo info : pending) {
            if (info.ip.equals(ip)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isRunning() {
        return running;
    }
    /**
     * Duplicates are matched by fileId only. State is set to 1 before the check, so even an object
     * dropped as a duplicate is marked as sending.
     */
    public synchronized void enqueue(FileInfo info) {
        info.state = 1;
        if(currentFile!=null){
            if (info.fileId == currentFile.fileId) return;// already sending/enqueued
        }
        for (FileInfo f : pending) {
            if (info.fileId == f.fileId) {
                return;
            }
        }
        pending.offer(info);
    }
}
