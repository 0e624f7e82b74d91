// Stand-in for the XBH middleware's IXBHFunctionAidlInterface (vendor AIDL interface, not on this host).
package xbh.platform.middleware;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * One entry point per result type: a function number (UNF_ID), three ints and a string.
 */
public interface IXBHFunctionAidlInterface extends IInterface {

    boolean executeFunc_B(int funcId, int param1, int param2, int param3, String params) throws RemoteException;

    int executeFunc_I(int funcId, int param1, int param2, int param3, String params) throws RemoteException;

    float executeFunc_F(int funcId, int param1, int param2, int param3, String params) throws RemoteException;

    String executeFunc_S(int funcId, int param1, int param2, int param3, String params) throws RemoteException;
}
