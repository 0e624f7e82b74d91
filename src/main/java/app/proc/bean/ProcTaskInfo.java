/*
 * Pooled holder that pairs one received CmdInfo with the ProcTaskApi that executes it; init()
 * nulls both links so the object can be reused.
 */
package app.proc.bean;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.bean.Bean;

public class ProcTaskInfo extends Bean {
    public CmdInfo cmdInfo;

    public ProcTaskApi procTaskApi;
    
    @Override
    public void init() {
        super.init();
        this.cmdInfo = null;
        this.procTaskApi = null;
    }
}
