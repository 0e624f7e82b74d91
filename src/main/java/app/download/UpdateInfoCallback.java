package app.download;

import com.android.torsavel.bean.VersionBean;

public interface UpdateInfoCallback {
	public void onInfoReceived(final VersionBean versionBean);
}
