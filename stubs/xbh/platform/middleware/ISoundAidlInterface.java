// Stand-in for the XBH middleware's ISoundAidlInterface (vendor AIDL interface, not on this host): nothing of it is called.
package xbh.platform.middleware;

import android.os.IInterface;

public interface ISoundAidlInterface extends IInterface {
}
