// Stand-in for the XBH middleware's IAppCommAidlInterface (vendor AIDL interface, not on this host): nothing of it is called.
package xbh.platform.middleware;

import android.os.IInterface;

public interface IAppCommAidlInterface extends IInterface {
}
