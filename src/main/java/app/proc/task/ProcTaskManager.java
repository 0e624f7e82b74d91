/*
 * Queues received commands for execution on a background QueueThread. receiveBus2 takes a
 * ProcTaskInfo and a CmdInfo from their pools, copies the packet into the CmdInfo and puts the
 * pair into procInfoMgr. start6 builds the QueueThread over that same manager and hands it
 * takeInterface, which calls procTaskApi.execute and returns the CmdInfo to its pool. stop ends
 * the thread and resets both pools, so a later start6 builds a fresh thread.
 */
package app.proc.task;

import app.proc.bean.ProcTaskInfo;
import app.text.LogMessages;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;

public class ProcTaskManager {
    private QueueThread<ProcTaskInfo> queueThread = null;
    /**
     * Serves both as the ProcTaskInfo pool and as the queue that the QueueThread is built over.
     */
    private ObjectManager<ProcTaskInfo> procInfoMgr = new ObjectManager<ProcTaskInfo>(ProcTaskInfo.class);
    private ObjectManager<CmdInfo> cmdInfoMgr = new ObjectManager<CmdInfo>(CmdInfo.class);

    /**
     * Returns 0 when queued, 1 when no ProcTaskInfo could be allocated, and 2 when no CmdInfo
     * could be allocated; in the second failure case the ProcTaskInfo is freed first so it goes
     * back to its pool.
     */
    public int receiveBus2(int cmdId, int bind_port, String ip, int port, byte[] data, int data_len, ProcTaskApi procTaskApi, Object obj_my) {
        ProcTaskInfo procTaskInfo = procInfoMgr.allocateObj();
        if (null == procTaskInfo) {
            return 1;
        }
        CmdInfo cmdInfo = cmdInfoMgr.allocateObj();
        if (null == cmdInfo) {
            procInfoMgr.freeObj(procTaskInfo);
            return 2;
        }
        cmdInfo.cmdId = cmdId;
        // command index: 2 bytes at offset 5 of the packet head
        cmdInfo.cmdIndex = null != data ? ByteUtil.byteToInt(data, 5, 2) : 0;
        cmdInfo.ip = ip;
        cmdInfo.bind_port = bind_port;
        cmdInfo.port = port;
        cmdInfo.data_len = data_len;
        cmdInfo.obj = obj_my;
        // data_len is stored even when data is null; when data is given, data_len must fit both
        // data and cmdInfo.data, or arraycopy throws IndexOutOfBoundsException.
        if (null != data) {
            System.arraycopy(data, 0, cmdInfo.data, 0, data_len);
        }
        procTaskInfo.cmdInfo = cmdInfo;
        procTaskInfo.procTaskApi = procTaskApi;
        
        StringBuilder sb = LogMessages.newBuilderFrom("receiveBus() before receiveProcObjMgr.putObj() ObjQueue().size=")
                .append(this.procInfoMgr.getObjQueue().size());
        sb.append(", cmdId=").append(cmdId);
        sb.append(", bind_port=");
        LogMessages.appendIntStringIntString(sb, bind_port, ", port=", port, ", ip=");
        LogMessages.logInfoAppended(sb, ip, "proc_task");
        
        // The put comes last, after both links are set, because once queued the entry may be taken
        // by the QueueThread.
        this.procInfoMgr.putObj(procTaskInfo);
        
        LogUtil.i("proc_task", "receiveBus() after receiveProcObjMgr.putObj() ObjQueue().size=" + this.procInfoMgr.getObjQueue().size());
                
        return 0;
    }
    
    public int stop() {
        if (this.queueThread != null) {
            this.queueThread.exit();
            // Nulled so that start6 can create a new thread after a stop.
            this.queueThread = null;
        }
        
        this.cmdInfoMgr.clear();
        this.cmdInfoMgr.reset();
        this.procInfoMgr.reset();
        return 0;
    }

    public int start6() {
        // One thread per manager: repeated calls while a thread exists do nothing and still return
        // 0.
        if (this.queueThread == null) {
            this.queueThread = new QueueThread<ProcTaskInfo>(this.procInfoMgr, this.takeInterface);
            this.queueThread.start();
        }
        
        return 0;
    }
    
    private QueueTakeInterface<ProcTaskInfo> takeInterface = new QueueTakeInterface() {
        @Override
        public void take(Object obj) {
            ProcTaskInfo procTaskInfo = (ProcTaskInfo)obj;
            
            LogUtil.i("proc_task", LogMessages.newBuilderFrom("takeProcInfo.take() enter, procTaskApi.execute() ObjQueue().size=")
                    .append(ProcTaskManager.this.procInfoMgr.getObjQueue().size()).toString());
            
            ProcTaskApi procTaskApi = procTaskInfo.procTaskApi;
            // execute runs only when both links are set, yet the CmdInfo is returned to its pool
            // either way.
            if (null != procTaskApi) {
                CmdInfo cmdInfo = procTaskInfo.cmdInfo;
                if (null != cmdInfo) {
                    procTaskApi.execute(cmdInfo);
                }
            }
            
            ProcTaskManager.this.cmdInfoMgr.freeObj(procTaskInfo.cmdInfo);

            LogUtil.i("proc_task", "takeProcInfo.take() exit.");
        }
    };
}
