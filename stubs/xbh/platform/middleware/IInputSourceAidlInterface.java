// Stand-in for the XBH middleware's IInputSourceAidlInterface (vendor AIDL interface, not on this host): nothing of it is called.
package xbh.platform.middleware;

import android.os.IInterface;

public interface IInputSourceAidlInterface extends IInterface {
}
