// Stand-in for the Cast+ kit's IDisplayInfoChangeProcessor AIDL interface (phone-side SDK type).
package com.huawei.castpluskit;

import android.os.IInterface;

public interface IDisplayInfoChangeProcessor extends IInterface {
}
