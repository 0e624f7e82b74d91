/*
 * Contract for running a command described by a CmdInfo, returning an int.
 */
package com.quatetor.api.base;

import com.quatetor.api.bean.CmdInfo;

public interface ProcTaskApi {

    int execute(CmdInfo cmdInfo);

}
