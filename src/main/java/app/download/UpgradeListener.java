package app.download;

import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ErrorDialog;
import com.android.toofifi.utils.ApkInstaller;

import java.io.File;

public class UpgradeListener implements ApkDownloader.DownloadListener {

	@Override
	public void onFailure(int code) {
		// 1-4: transfer errors, 5/6: size or MD5 mismatch, 7: cancelled
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4:
			ErrorDialog dlg = new ErrorDialog(ClientApplication.getInstance().getApplicationContext(),
					R.style.common_dialog);
			dlg.setError(1, ClientApplication.getInstance().getText(R.string.network_timeout).toString());
			dlg.getWindow().setType(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			dlg.show();
			break;
		case 5:
		case 6:
			dlg = new ErrorDialog(ClientApplication.getInstance().getApplicationContext(),
					R.style.common_dialog);
			dlg.setError(1, ClientApplication.getInstance().getText(R.string.upgrade_failed).toString());
			dlg.getWindow().setType(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			dlg.show();
			break;
		case 7:
			break;
		default:
			dlg = new ErrorDialog(ClientApplication.getInstance().getApplicationContext(),
					R.style.common_dialog);
			dlg.setError(1, ClientApplication.getInstance().getText(R.string.upgrade_failed).toString());
			dlg.getWindow().setType(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			dlg.show();
			break;
		}

	}

	@Override
	public void onProgress(int progress, int time) {

	}

	@Override
	public void onDownloadComplete(File apk) {
		Log.e("DownLoadProcessor", "installApk() call silentInstallApk callCode=" + ApkInstaller.silentInstallApk(ClientApplication.getInstance(), apk.getAbsolutePath()));
	}

}
