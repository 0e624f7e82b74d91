package app.download;

import com.android.toofifi.bean.VersionBean;

public interface UpdateInfoCallback {
	public void onInfoReceived(final VersionBean versionBean);
}
