// Stand-in for the XBH middleware's IPictureAidlInterface (vendor AIDL interface, not on this host): nothing of it is called.
package xbh.platform.middleware;

import android.os.IInterface;

public interface IPictureAidlInterface extends IInterface {
}
