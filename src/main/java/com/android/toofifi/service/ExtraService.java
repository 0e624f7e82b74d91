/*
 * Runs as a background service that draws system overlay windows and dialogs for incoming file
 * transfers, plus a floating loudspeaker toggle, and changes them in response to numeric message
 * codes handled by its handler. The first start with a non-null intent calls initWindows once,
 * which adds a hidden loading panel and a hidden loudspeaker icon and registers the handler with
 * HandlerBroadcaster. Message codes then open receive-request dialogs, update per-file progress,
 * refresh a draggable "received / total" counter, handle failures and cancellations, and swap the
 * loudspeaker icon. Transfer state is read and changed in the TransferManager singleton, whose
 * maps and counters link request, progress, cancel and finish handling. Members that touch
 * loadingView or windowManager depend on initWindows having run first.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.ExtraDismissTask;
import com.android.torsavel.service.ExtraClickListener;
import com.android.torsavel.service.ExtraDialogCallback;


import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.screen.ScreenManager.Screen2;
import app.transfer.TransferManager;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.file.ui.dialog.ProgressDialog;
import com.android.toofifi.file.ui.dialog.ReceiveExitDialog;
import com.android.toofifi.file.ui.dialog.ReceiveFilesDialog;
import com.android.toofifi.file.ui.dialog.ReceiveFinishDialog;
import com.android.toofifi.file.ui.dialog.RequestReceiveDialog;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.CustomToast;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.view.widget.CircleProgressBar;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.common.UserConfig;
import com.quatetor.common.utils.DimenUtil;
import com.quatetor.main.api.GuestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtraService extends Service{
	private static final String TAG = "AppServ_Extra";

    private WindowManager windowManager;
    
    /**
     * Taken from the same window service as windowManager, and used only to add the loudspeaker
     * icon.
     */
    public WindowManager loudspeakerWindow;
    /**
     * Static, so the handler cases 1201 to 1203 reach the icon through the class; null until
     * initWindows runs.
     */
    public static WindowManager.LayoutParams loudspeakerParams;
    public static ImageView loudspeakerView;
    
    ProgressDialog progressDialog;
    public ReceiveFilesDialog transferDialog;
    public ReceiveExitDialog receiveExitDialog;
    ReceiveFinishDialog finishDialog;
    
    CircleProgressBar progressBar;
    TextView titleView;
    private Button cancelButton;
    ViewGroup loadingView;
    
    private WindowManager.LayoutParams loadingParams;
    private WindowManager.LayoutParams statusParams;
    /**
     * Static sizes computed when the class loads; showStatusView may enlarge them, and
     * moveStatusView clamps against whatever values they hold then.
     */
    private static int statusWidth = DimenUtil.dimenIdConver(R.dimen.x130, true);
    private static int statusHeight = DimenUtil.dimenIdConver(R.dimen.x50, true);
    private TextView statusView;
    
    /**
     * Set under synchronized(this) in onStartCommand so the overlays are added to the window
     * manager only once per instance.
     */
    private boolean inited = false;
    
    private BroadcastReceiver openSettingReceiver;
    /**
     * Open request dialogs keyed by sender ip, created on first use; a second request from the
     * same ip replaces the earlier entry.
     */
    public Map<String,RequestReceiveDialog> requestDialogs;
    
    /**
     * Collects the indexes of progress updates that arrived inside the 200 ms throttle window of
     * notifyProgress.
     */
    private List<Integer> indexes;
	/**
	 * Time in milliseconds of the last progress update that passed the throttle and refreshed the
	 * dialog.
	 */
	private long lastNotifyTime = 0;

	/**
	 * Bound to the looper of the constructing thread; the framework builds services on the main
	 * thread, so cases run there and may touch views.
	 */
	Handler handler = new Handler(Looper.myLooper()) {    	
    	public void handleMessage(Message msg) {
    		
			// Read for every message, but only case 1201 uses it.
			Bundle bundle= msg.getData();
    		
    		switch (msg.what) {    		
    	    	case 150:
    	    		showReceiveRequestDlg(msg);
    	    		break;
    	    		
    	    	// After storing progress, queues 154 so the counter text is refreshed and the
    	    	// finish check in updateReceiveStatusView runs.
    	    	case 160: 
    	    		notifyProgress((String) msg.obj, msg.arg1, msg.arg2);
    				handler.sendEmptyMessage(154);
    	    		break;
    	    		
    	    	case 159:
    	    		notifyProgress((String) msg.obj, msg.arg1, msg.arg2);
    	    		break;
    	    		
    	    	case 151:    	    		
    	    		showTransferDialog();    	    		
    	    		break;
    	    		
    	    	case 155:
    	    		requestCancelOrDisconnect(msg);
    	    		break;
    	    		
    	    	// Transfer failure: reason 101 shows the out-of-memory text, any other reason
    	    	// shows the failure text with the code appended.
    	    	case 162:
    	    		int reason = msg.arg1;
    	    		if (reason == 101) {
    	    			showToast(getString(ResourceUtil.getStringId("str_no_memory")));
    	    		} else {
    	    			showToast(getString(ResourceUtil.getStringId("transfer_failed")) + ", errCode = " + reason);
    	    		}
    	    		
    	    		hideStatusView();
    	    		
    	    		if (transferDialog != null && transferDialog.isShowing()) {
    	    			transferDialog.cancel();
    	    		}
        			
        			// Sends an interrupt to each sender ip in receivedFileMap, reading its keys
        			// before clearReceiveData runs.
        			TransferManager manager = TransferManager.getInstance();
    	    		for (String ip : manager.receivedFileMap.keySet()) {
        				FtSdkProxy.getInstance().sendInterruptRequest(ip, 1, 0);
    	    		}
    	    		
    	    		manager.clearReceiveData();
    	    		break;
    	    		
    	    	case 153:
    	    		hideStatusView();
    	    		break;
    	    		
    	    	case 152:    	    		
    	    		showStatusView();    	    		
    	    		break;
    	    		
    	    	// Passes -10000 as progress, which notifyProgress stores as -10000/100 = -100.
    	    	case 161: 
    	    		notifyProgress((String) msg.obj, msg.arg1, -10000);
    	    		break;
    	    		
    	    	case 154:
    	    		updateReceiveStatusView();
    	    		break;
    	    		
	    	// Status 1 hides the icon and switches it to the mute image, status 0 only hides it,
	    	// and any other status leaves it unchanged.
	    	case 1201:
				int status = bundle.getInt("status");
				LogMessages.concatAndLog("ClientConfig.MSG_LOUDSPEAKER_IMG_STATUS status=", status, "AppServ_Extra");
				if(loudspeakerView != null){
					if(status == 1){
						loudspeakerView.setVisibility(View.GONE);
						loudspeakerView.setBackgroundResource(ResourceUtil.getDrawableId("icon_loudspeaker_mute"));
					}
					else if(status == 0){
						loudspeakerView.setVisibility(View.GONE);
					}
				}
				break;
			case 1203:
				if(loudspeakerView != null){
					loudspeakerView.setBackgroundResource(ResourceUtil.getDrawableId("icon_loudspeaker_vol"));
				}
				break;
			case 1202:
				if(loudspeakerView != null){
					loudspeakerView.setBackgroundResource(ResourceUtil.getDrawableId("icon_loudspeaker_mute"));
				}
				break;
    		}
    	}
    };
    
    /**
     * Drags the status counter: each move shifts it by a third of the finger's offset from the
     * touch-down point, and release either counts as a tap or snaps the window back inside the
     * display.
     */
    View.OnTouchListener dragListener = new View.OnTouchListener() {
		float downX;
		float downY;
		float downRawX;
		float downRawY;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	        int action = event.getAction();
	        float x = event.getX();
	        float y = event.getY();
	        float rawX = event.getRawX();
	        float rawY = event.getRawY();
	        
	        if (action == MotionEvent.ACTION_DOWN) {
	        	downX = x;
	        	downY = y;
	        	downRawX = rawX;
	        	downRawY = rawY;
	        	v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(150).start();
	        } else if (action == MotionEvent.ACTION_MOVE) {
    			// The cast applies before the division, so an offset of 5.9 px becomes 5 and then
    			// 5/3 = 1 px of movement for that event.
    			statusParams.x += (int) (x - downX) / 3;
    			statusParams.y += (int) (y - downY) / 3;
    			windowManager.updateViewLayout(statusView, statusParams);
	        } else if (action == MotionEvent.ACTION_UP) {
	        	v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
	    			// A tap means the raw position moved at most 8 px on both axes; for example, 6
	    			// px right and 3 px down opens the transfer dialog, while 9 px on either axis
	    			// only repositions the counter.
	    			if (Math.abs(rawX - downRawX) <= 8 && Math.abs(rawY - downRawY) <= 8) {
	    			showTransferDialog();
	    			hideStatusView();
	        	} else {
	        		moveStatusView(statusParams.x, statusParams.y, statusParams.width, statusParams.height);
	        	}
	        }
	        
            // Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
            // this listener.
            return true;
        }
    };
    
	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate() {
		super.onCreate();
		
		AppLog.debug(TAG, "onCreate()");
        
		// register a TffSettingReceiver for the "openTffSetting" broadcast
		openSettingReceiver = new TffSettingReceiver(this);
		IntentFilter intentFilter = new IntentFilter("com.quatetor.openTffSetting");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			/**
			 * 动态注册的广播必须明确指定接收范围。
			 */
			registerReceiver(openSettingReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(openSettingReceiver, intentFilter);
		}
		

	}
	
	public void onDestroy() {
		super.onDestroy();
		if(openSettingReceiver != null){
			unregisterReceiver(openSettingReceiver);
		}
	}
	
	/**
	 * Publishes this instance in ClientApplication.extraService on every call; START_NOT_STICKY
	 * stops the system from recreating the service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(TAG, "onStartCommand() intent=" + (intent != null));
    	
		ClientApplication.getInstance();
		ClientApplication.extraService = this;
		
    	if (intent != null) {
			// The lock makes a concurrent second call see inited == true and skip initWindows.
			synchronized (this) {
				AppLog.info(TAG, "init() enter.");
				if (this.inited) {
					AppLog.warn(TAG, "init() return by: inited=true");
				} else {
					this.inited = true;
					
					initWindows();
					
					AppLog.info(TAG, "init() exit.");
				}
			}
		}
		
		return Service.START_NOT_STICKY;
	}
	
	private void initWindows() {
		this.windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		
		loadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_document_loading, null);
		progressBar = (CircleProgressBar) loadingView.findViewById(R.id.circle_progressbar);
		titleView = (TextView)loadingView.findViewById(R.id.tv_doc_title);
		cancelButton = (Button)loadingView.findViewById(R.id.btn_doc_download_cancel);
		cancelButton.setOnClickListener(new StopDownloadClickListener(this));
		progressBar.setProgress(0);

		loadingParams = new WindowManager.LayoutParams();
		// Below API 26 the overlay uses TYPE_SYSTEM_ALERT; from API 26 the application overlay
		// type is used instead.
		loadingParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		loadingParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input goes to the windows below; no-limits lets the panel lie
		// partly outside the screen.
		loadingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
		loadingParams.width = (int) getResources().getDimension(R.dimen.y480);
		loadingParams.height = (int) getResources().getDimension(R.dimen.y340);
		
		// With float area mode 1 the panel is shifted up and left; a width of 480 px would give x
		// = -((1920 - 240) / 2) = -840.
		if (UserConfig.getPlatformFloatarea() == 1) {
			loadingParams.x = -((1920-loadingParams.width/2)/2);
			loadingParams.y = -((1080-loadingParams.height/2)/2);
		}
		
		// The panel is attached once and then only toggled, so the posts from showToast,
		// hideLoadingView and onTransferStatus always have an attached view to run on.
		windowManager.addView(loadingView, loadingParams);
		loadingView.setVisibility(View.GONE);
		
		loudspeakerView = new ImageView(this);
		loudspeakerView.setBackgroundResource(ResourceUtil.getDrawableId("icon_loudspeaker_vol"));
		loudspeakerWindow = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		loudspeakerParams = new WindowManager.LayoutParams();
		loudspeakerParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		loudspeakerParams.format = PixelFormat.RGBA_8888;
		loudspeakerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// Anchored at the bottom-right, so x is measured inward from the right edge.
		loudspeakerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		loudspeakerParams.x = (int) getResources().getDimension(R.dimen.x60);
		loudspeakerParams.width = (int) getResources().getDimension(R.dimen.x50);;
		loudspeakerParams.height = (int) getResources().getDimension(R.dimen.x50);;
		loudspeakerWindow.addView(loudspeakerView, loudspeakerParams);
		loudspeakerView.setVisibility(View.GONE);
		
		// Lets messages broadcast through HandlerBroadcaster reach this service's handler.
		HandlerBroadcaster.getInstance().register(handler);
		
		loudspeakerView.setOnClickListener(new View.OnClickListener() {
			// Kept in the listener between clicks, so muting records the marked screen and
			// unmuting can give the sound back to that screen.
			String lastMarkedId = null;
			
			@Override
			public void onClick(View v) {
				AppLog.info("AppServ_Extra", "mLoudspeaker.setOnClickListener()");
				// Muting: if the marked screen's ip differs from the current audio share ip, sound
				// is first reset with a null screen, then the state becomes 1 and the mute icon is
				// shown.
				if (GuestConfig.get_shareAudioSound() == 0) {
					Screen2 markedScreen = ScreenManager.getInstance().getMarkedScreen();
					lastMarkedId = (markedScreen == null ? null : markedScreen.getIp());
					
					if (lastMarkedId != null  && !lastMarkedId.equals(GuestConfig.get_shareAudioIp())) {
						setSoundOnScreen(null);	// reset the sound
					}
					
					GuestConfig.set_shareAudioSound(1);
					
					handler.sendEmptyMessage(1202);
				} else if (GuestConfig.get_shareAudioSound() == 1) {
					GuestConfig.set_shareAudioSound(0);
					
					handler.sendEmptyMessage(1203);
					if (ScreenManager.getInstance().getMarkedScreen() == null) {
						Screen2 lastMarkedScreen = ScreenManager.getInstance().getScreenByIp(lastMarkedId);
						if (lastMarkedScreen != null) {
							setSoundOnScreen(lastMarkedScreen);
						} else {
							if (ScreenManager.getInstance().getShownCount() > 0) {
								Screen2 firstScreen = ScreenManager.getInstance().getShownScreens()[0];
								setSoundOnScreen(firstScreen);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sets the focused screen first; a null screen sends a null ip with tag 4, a real screen sends
	 * its ip with tag 0.
	 */
	protected void setSoundOnScreen(Screen2 screen) {
		ScreenManager.getInstance().setFocusedScreen(screen);
		
		String ip = null;
		int bits = 4;
		if (screen != null) {
			AppLog.debug("AppServ_Extra", "setSoundOnByScreen() ip=" + screen.getIp());
			ip = screen.getIp();
			bits = 0;
		} else {
			AppLog.debug("AppServ_Extra", "setSoundOnByScreen() screen=null");
		}
		
		AppLog.debug("AppServ_Extra", "setSoundOnByScreen() ip=" + ip + ", tag = " + bits);
		FtSdkProxy.getInstance().setSoundOnByIp(ip, bits);
	}
	
	/**
	 * Reads the sender ip from the message bundle, closes any finish dialog, and shows a
	 * non-cancelable request dialog whose agree, refuse and cancel handlers are all bound to that
	 * ip.
	 */
	void showReceiveRequestDlg(Message msg) {
		String ip = msg.getData().getString("senderIp");

		AppLog.verbose(TAG, "showReceiveRequestDlg() ip = "+ip);
		if (finishDialog != null && finishDialog.isShowing()) {
			finishDialog.cancel();
		}
		
		String senderName = FtSdkProxy.getInstance().getSenderDeviceName(ip);
		
    	RequestReceiveDialog dialog = new RequestReceiveDialog(this);
		// A system alert window type lets the dialog appear from a service that has no activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setAgreeListener(new ExtraClickListener(this, ip));
		dialog.setRefuseListener(new EntryClickListener(this, ip));
		dialog.setOnCancelListener(new DialogCancelListener(this, ip));
		dialog.setRequester(senderName);
		dialog.show();
		
		if (requestDialogs == null) {
			requestDialogs = new HashMap<String, RequestReceiveDialog>();
		}
		
		requestDialogs.put(ip, dialog);
		
		Message msg2 = Message.obtain();
		msg2.what = 155;
		msg2.obj = ip;
		// After 90000 ms (90 seconds) message 155 runs requestCancelOrDisconnect for this ip.
		handler.sendMessageDelayed(msg2, 90000);
	}
	
	/**
	 * The dialog is built only on the first call and reused; each call shows it and reloads its
	 * file list.
	 */
	public void showTransferDialog() {
		if (transferDialog == null) {
			transferDialog = new ReceiveFilesDialog(this);
			transferDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			transferDialog.setCanceledOnTouchOutside(false);
			transferDialog.setCancelable(false);
			transferDialog.setListener(new ExtraDialogCallback(this));
		}
		
		transferDialog.show();
		transferDialog.refreshFiles();
	}
	
	/**
	 * Drops everything pending or received for one sender ip, then shows the cancel toast and
	 * schedules the dismiss task.
	 */
	void requestCancelOrDisconnect(Message msg) {
		String ip = (String) msg.obj;
		
		TransferManager manager = TransferManager.getInstance();
		AppLog.info("TransferManager", "onClientCancelOrDisconnect() enter ip=" + ip
				+ ", requestFilesMap.size() = " + manager.pendingFileLists.size()
				+ ", receiveFileInfoList.size()=" + manager.receiveFiles.size());
		manager.pendingFileLists.remove(ip);
		manager.receivedFileMap.remove(ip);
		// Removes each file from this ip through the iterator, and drops its index entry; three
		// such files lower receiveFileCount by 3.
		Iterator<FileInfo> iterator = manager.receiveFiles.iterator();
		while (iterator.hasNext()) {
			FileInfo info = iterator.next();
			if (info.ip.equals(ip)) {
				iterator.remove();
				// fails fast if the file has no index entry
				manager.receiveIndexMap.get(info.ip + "_" + info.fileId).intValue();
				manager.receiveIndexMap.remove(info.ip + "_" + info.fileId);
				manager.receiveFiles.remove(info);
				manager.receiveFileCount--;
			}
		}
		LogMessages.appendAndLog(LogMessages.newBuilder("onClientCancelOrDisconnect() exit after cancelReceiveByIp : totalFileCount = "),
				TransferManager.getInstance().receiveFileCount, "TransferManager");
		onReceiveCancelled(ip);
	}
	
	/**
	 * Closes any progress dialog, fills a new finish dialog with the received paths, and shows it
	 * after delay milliseconds through the handler.
	 */
	public final void showFinishDialog(int delay, List<String> paths) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
		
		finishDialog = new ReceiveFinishDialog(this);
		finishDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		finishDialog.setCanceledOnTouchOutside(false);
		finishDialog.setCancelable(false);
		finishDialog.setFileNames(paths);

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finishDialog.show();
			}
		}, delay);
	}
	
	/**
	 * Shows "received / total" and, once total is positive and received has reached it, hides the
	 * counter and opens the finish dialog; for example 5 / 5 finishes, while 0 / 0 and 4 / 5 do
	 * not.
	 */
	public void updateReceiveStatusView() {
	    if (statusView != null) {
	    	statusView.setText(TransferManager.getInstance().receivedCount + " / " + TransferManager.getInstance().receiveFileCount);
	    }
		
		TransferManager manager = TransferManager.getInstance();
		if (manager.receiveFileCount > 0 && manager.receivedCount >= manager.receiveFileCount) {
			LogMessages.appendAndTrace(LogMessages.newBuilder("updateReceiveStatusView ready to showReceiveFinishDlg : totalFileCount = ")
					.append(manager.receiveFileCount).append(", receivedFileCount = "),
					manager.receivedCount, TAG);
			
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
			
			// The paths are copied before clearReceiveData so the list passed to the finish dialog
			// does not depend on the cleared manager data.
			List<String> paths = new ArrayList<>(TransferManager.getInstance().receivePaths);
			TransferManager.getInstance().clearReceiveData();
			
			if (transferDialog != null && transferDialog.isShowing()) {
				transferDialog.cancel();
			}
			
			showFinishDialog(500, paths);
		}
	}
	
    /**
     * Builds and attaches the counter overlay on the first call only; afterwards it is visible
     * only while 0 < received < total, so 3 / 12 shows it and 12 / 12 hides it.
     */
    void showStatusView() {
    	if (statusView == null) {
		    statusView = new TextView(this);
		    statusView.setBackgroundResource(R.drawable.bg_file_share_status);
		    statusView.setText("3/12");
		    statusView.setText(TransferManager.getInstance().receivedCount + " / " + TransferManager.getInstance().receiveFileCount);
		    statusView.setGravity(Gravity.CENTER);
		    statusView.setTextColor(Color.WHITE);
		    statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		    
		    // Screen type 1 switches the static sizes to the larger dimens, and those values stay
		    // in place for later clamping in moveStatusView.
		    if (TorsavelSupport.screenType == 1) {
		    	statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		    	statusWidth = DimenUtil.dimenIdConver(R.dimen.x260, true);
		    	statusHeight = DimenUtil.dimenIdConver(R.dimen.x100, true);
		    }
		    
		    statusView.setMinimumWidth(statusWidth);
		    statusView.setMinimumHeight(statusHeight);
		    
		    statusParams = new WindowManager.LayoutParams(); 
			statusParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			statusParams.format = PixelFormat.RGBA_8888; 
			statusParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; 
			statusParams.gravity = Gravity.TOP | Gravity.LEFT;

			// With top-left gravity, x and y are absolute offsets, placing the counter 30 px in
			// from the bottom-right corner.
			statusParams.x = TorsavelSupport.displayWidth - statusWidth - 30;
			statusParams.y = TorsavelSupport.displayHeight - statusHeight - 30;
			statusParams.width = statusWidth;
			statusParams.height = statusHeight;
			windowManager.addView(statusView, statusParams);
			statusView.setOnTouchListener(dragListener);
    	}
		
		if (TransferManager.getInstance().receiveFileCount > 0 && TransferManager.getInstance().receivedCount < TransferManager.getInstance().receiveFileCount) {
			statusView.setText(TransferManager.getInstance().receivedCount + " / " + TransferManager.getInstance().receiveFileCount);
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
	}
    
    public void hideStatusView() {
    	if (statusView != null) {
    		statusView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Pulls a dropped counter back inside the display: a negative x becomes 15, and an x past
     * displayWidth - statusWidth becomes displayWidth - statusWidth - 15; with 1920 and 130, x =
     * 1850 becomes 1775.
     */
    void moveStatusView(int x, int y, int width, int height) {
    	if (x < 0) {
    		x = 15;
    	} else if (x > (TorsavelSupport.displayWidth - statusWidth)) {
    		x = TorsavelSupport.displayWidth - statusWidth - 15;
    	}
    	
    	if (y < 0) {
    		y = 15;
    	} else if (y > TorsavelSupport.displayHeight - statusHeight) {
    		y = TorsavelSupport.displayHeight - statusHeight - 15;
    	}
    	
    	statusParams.x = x;
    	statusParams.y = y;
    	windowManager.updateViewLayout(statusView, statusParams);
    }
	
    /**
     * Looks up the list index by the "ip_fileId" key and stores progress/100, so 4550 becomes 45;
     * an unknown key skips both the update and the throttle but still refreshes the dialog.
     */
    public void notifyProgress(String ip, int fileId, int progress) {
		String key = ip + "_" + fileId;
		TransferManager transferManager = TransferManager.getInstance();
		
		if (transferManager.receiveIndexMap.containsKey(key)) {
			int index = transferManager.receiveIndexMap.get(key);
		    AppLog.info("ReceiveFilesDialog", "notifyProgress : progress = " + progress + ", index = " + index+" receiveFileInfoList.size():"+transferManager.receiveFiles.size());
			if (index >= 0 && index < transferManager.receiveFiles.size()) {
				transferManager.receiveFiles.get(index).progress = progress/100;
			}
			
			//notify of update
			 if (System.currentTimeMillis() - lastNotifyTime < 200) {
				 if (indexes == null) {
			    	  indexes = new ArrayList<Integer>();
			      }
			      indexes.add(index);
			      
			      return;
			 }
			 
			 lastNotifyTime = System.currentTimeMillis();
	    }
		transferDialog.refreshAdapter();
    }
	
	/**
	 * Posts to loadingView so the toast is built on its UI thread whatever thread calls this.
	 */
	public void showToast(final String text) {
		loadingView.post(new Runnable() {
			
			@Override
			public void run() {
				CustomToast.makeText(ClientApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The toast joins the sender's device name with the cancelled text, and ExtraDismissTask for
	 * this ip then runs on the handler.
	 */
	void onReceiveCancelled(String ip) {
		showToast(FtSdkProxy.getInstance().getSenderDeviceName(ip) + getString(ResourceUtil.getStringId("transfer_cancelled")));
		handler.post(new ExtraDismissTask(this, ip));
	}
	
	/**
	 * Status values outside -2, -1 and 0 to 100, such as -3 or 150, change nothing.
	 */
	public void onTransferStatus(String fileId, int status) {
		if (status == -1 || status == -2) {
			hideLoadingView();
		} else if (status == 0) {  // 开始下载
			loadingView.post(new ShowTextRunnable(this, fileId));
		} else if (status > 0 && status < 100) { // 正在下载
			loadingView.post(new ShowProgressRunnable(this, status));
		} else if (status == 100) { // 下载完成
			hideLoadingView();
		}
	}
	
	/**
	 * Resets the bar to 0 along with hiding it, so the next download starts from an empty bar.
	 */
	final void hideLoadingView() {
		loadingView.post(new Runnable() {
			
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				progressBar.setProgress(0);
			}
		});
	}
	
	/**
	 * Goes through message 152 so showStatusView runs on the handler's thread rather than the
	 * caller's.
	 */
	public void refreshStatusView() {
		handler.sendEmptyMessage(152);
	}
}
