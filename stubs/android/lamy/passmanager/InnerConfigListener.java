// Stand-in for the TV platform's InnerConfigListener (vendor framework android.lamy, not on this host): hands config changes to the app's listener.
package android.lamy.passmanager;

import lamy.support.callback.IConfigListener;

public class InnerConfigListener {
    private final String mConfigName;
    private final IConfigListener mListener;

    public InnerConfigListener(String configName, IConfigListener listener) {
        mConfigName = configName;
        mListener = listener;
    }

    public void onConfigChanged(String key, String value) {
        if (mListener != null) {
            mListener.onConfigChanged(key, value);
        }
    }
}
