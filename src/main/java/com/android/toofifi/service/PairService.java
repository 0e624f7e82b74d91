/*
 * Shows a system-overlay pairing dialog and runs device pairing requests one at a time as
 * onPairCallback2 reports them. onStartCommand builds the overlay once through initDialog, which
 * also configures the FtSdkProxy pair list and registers a locale receiver; onDestroy removes the
 * overlay and unregisters the receiver. A status-0 callback starts startPair3 on a
 * ThreadPoolManager2 thread, or leaves the request in pendingPairs while pairStarted is set.
 * Completion statuses hide the dialog, show a result toast, and one second later start the queued
 * head. pairStarted, pendingPairs, pairedDeviceId and pairPushed are shared by the callback, pool
 * and UI threads and are updated under the service's monitor.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.HideViewTask;
import com.android.torsavel.service.ProgressUpdater;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.activation.FtSdkProxy;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.StateHolder;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.MasterCastDeviceActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.NetworkUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.android.toofifi.utils.ToastUtil;
import com.android.toofifi.view.widget.BGAProgressBar;
import com.android.toofifi.view.widget.FlikerProgressBar;
import com.android.toofifi.view.widget.FloatingActionButton;
import com.android.toofifi.view.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PairService extends Service {

	private static final String LOGTAG = "AppServ_usb_pair";
	
	public FloatingActionButton floatingButton;
	public TextView progressText;
	private Context context;
	private TextView titleView;
	/**
	 * Set inside the synchronized block of onStartCommand so initDialog builds the overlay and
	 * registers the receiver only once per service instance.
	 */
	private boolean inited = false;
	/**
	 * FIFO of requests that arrived while a pairing was running; the delayed runnable in
	 * onPairCallback2 takes index 0 first.
	 */
	private List<PairRequest> pendingPairs = new ArrayList<PairRequest>();
	private boolean pairStarted = false;
	/**
	 * Device whose startPair3 returned 0; later callbacks for this id clear pairStarted
	 * (completion) or pairPushed (status 1).
	 */
	private int pairedDeviceId = 0;
	/**
	 * Written by startPair3 only in master-cast mode; a status-1 callback for this id triggers
	 * broadcast 1113.
	 */
	private int deviceId = 0;
	/**
	 * Set only when the first request path succeeds, not the queued path; on status 3 it decides
	 * whether a missing connection suppresses the failure toast.
	 */
	private boolean pairPushed = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-reading the string resource shows the title in the text for the new configuration.
		titleView.setText(R.string.pair_waiting);
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    Log.v(LOGTAG, "onCreate()");
	}

	@Override
	public void onDestroy() {
		stopSelf();
		super.onDestroy();
		Log.v(LOGTAG, "onDestroy()");
		if (floatingButton != null) {
			// Removes the overlay that initDialog attached; updateViewLayout there requires it to
			// be attached already.
			floatingButton.getWindowManager().removeView(floatingButton);
		}
		unregisterReceiver(localeChangeReceiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(LOGTAG, "onStartCommand() intent=" + (intent!=null));
		// Published on every start command, even with a null intent, so other code can reach the
		// running service.
		ClientApplication.getInstance().pairService = PairService.this;
		// The inited check under the monitor keeps repeated start commands from building a second
		// overlay or registering the receiver twice.
		if(intent != null) {
			synchronized (this) {
				AppLog.info(LOGTAG, "init() enter.");
				if(!inited) {
					inited = true;
					initDialog();
					AppLog.info(LOGTAG, "init() exit.");
				} else {
					AppLog.warn(LOGTAG, "init() return by: inited=true");
				}
			}
		}
		// The system does not recreate this service with a null intent after killing it.
		return START_NOT_STICKY;
	}
	
	/**
	 * These views stay null until initDialog runs, so updateProgress drops any progress reported
	 * earlier.
	 */
	NumberProgressBar numberProgressBar;
	BGAProgressBar bgaProgressBar;
	public FlikerProgressBar flikerProgressBar;
	private WindowManager.LayoutParams windowParams;
	private IntentFilter localeFilter;
	
	
	private void initDialog() {
		
		context =  PairService.this;
		
		// Some views are found by fixed ids and others by name through ResourceUtil.getViewId.
		View content = LinearLayout.inflate(context, R.layout.pair_dialog, null);
		titleView = (TextView) content.findViewById(R.id.dialog_title);
		titleView.setText(R.string.pair_waiting);
		numberProgressBar = (NumberProgressBar) content.findViewById(R.id.number_progress_bar);
		bgaProgressBar = (BGAProgressBar) content.findViewById(ResourceUtil.getViewId("bga_progress_bar"));
		flikerProgressBar = (FlikerProgressBar) content.findViewById(ResourceUtil.getViewId("round_flikerbar"));
		progressText = (TextView) content.findViewById(ResourceUtil.getViewId("text_progress"));
		
		FloatingActionButton.Builder builder = new FloatingActionButton.Builder(context);
		builder.setSystemOverlay(true, 808);
		builder.setContentView(content, null);
		builder.setGravity(Gravity.CENTER);
		floatingButton = builder.build();
		// The built button's params are resized below and reapplied with updateViewLayout.
		windowParams = floatingButton.getSystemWindowParams();

		// screenType 1 sizes the overlay from the x1920/x1080 dimensions; any other value uses the
		// dialog-sized dimensions.
		if(TorsavelSupport.screenType == 1) {
				windowParams.width = context.getResources().getDimensionPixelOffset(R.dimen.x1920);
				windowParams.height = context.getResources().getDimensionPixelOffset(R.dimen.x1080);
		} else {
				windowParams.width = context.getResources().getDimensionPixelOffset(R.dimen.pair_dialog_width);
				windowParams.height = context.getResources().getDimensionPixelOffset(R.dimen.pair_dialog_height);
		}
		
		WindowManager windowManager = floatingButton.getWindowManager();
		windowManager.updateViewLayout(floatingButton, windowParams);
		
		// Stays hidden and non-clickable until a status-4 callback posts ShowFloatViewTask.
		floatingButton.setClickable(false);
		floatingButton.setVisibility(View.GONE);
		
		pendingPairs.clear();
		// With papaPid 1 the supported list is replaced outright; otherwise three ids are appended
		// to whatever list the SDK already holds.
		if (TorsavelSupport.papaPid == 1) {
			 FtSdkProxy.getInstance().setSupportPairPapaList(",1304," +"1305" + "," + "13040" + "," + "13050" + "," + "1307" + "," + "1308"+ "," + "1312"+ "," + "13121" );
		} else {
			 FtSdkProxy.getInstance().setSupportPairPapaList((FtSdkProxy.getInstance().getSupportPairPapaList()) + ",1601,1602,1603");
		}
		FtSdkProxy.getInstance().setPairCustomerTag(0);
		FtSdkProxy.getInstance().requestReportPushedUsbDevices(0);

        localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {  //android16
            registerReceiver(localeChangeReceiver, localeFilter, 2);
        } else {
            registerReceiver(localeChangeReceiver, localeFilter);
        }
	}
	
	/**
	 * Re-sets the title after a locale change so the waiting text is shown in the new language;
	 * posting runs the update on the view's thread.
	 */
	private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			AppLog.info(LOGTAG, "localeChangeReceiver, action="+action+"; locate="+Locale.getDefault().toString());
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                if (titleView != null) {
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            titleView.setText(R.string.pair_waiting);
                        }
                    });
                }
            }
        }
    };

    /**
     * Safe to call from any thread, because each bar gets its update posted to its own message
     * queue rather than set directly.
     */
    public void updateProgress(int progress) {
        if (numberProgressBar != null) {
            numberProgressBar.post(new NumberProgressTask(this, progress));
        }
        if (bgaProgressBar != null) {
            bgaProgressBar.post(new BgaProgressTask(this, progress));
        }
        if (flikerProgressBar != null) {
            flikerProgressBar.post(new ProgressUpdater(this, progress));
        }
    }

    /**
     * Cancels the current toast first so quick successive results replace each other instead of
     * stacking; text comes from application resources.
     */
    static void showToast(PairService pairService, int toastResId) {
		ToastUtil.cancelToast();
		String tip = ClientApplication.getInstance().getResources().getText(toastResId).toString();
		ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(), tip, Toast.LENGTH_SHORT);
	}

	/**
	 * Captures the callback's deviceId and papaType so a queued request can be started later.
	 */
	class PairRequest{
		public int deviceId = 0;
		public int papaType = 0;
		
		public PairRequest(int deviceId, int papaType) {
			this.deviceId = deviceId;
			this.papaType = papaType;
		}
	}
	
	/**
	 * Example: device A reports 0 while idle, so pairStarted turns true and A starts on a pool
	 * thread; B reports 0 while A runs and stays queued; A reports 2, the dialog hides, the OK
	 * toast shows, pairStarted clears, and 1000 ms later B starts.
	 */
	public synchronized void onPairCallback2(int deviceId, int papa_type, int pair_status) {

		if (pair_status == 0) {
			AppLog.debug(LOGTAG, "onPairCallback() enter, startPair deviceId=" + deviceId + ", papa_type=" + papa_type + ", pair_status=" + pair_status);
			final PairRequest request = new PairRequest(deviceId, papa_type);
			pendingPairs.add(request);
			// The request is queued only while another pair is running. pairStarted is set here and
			// cleared on the pool thread if startPair3 does not return 0.
			if (!pairStarted) {
				pendingPairs.remove(request);
				pairStarted = true;
				ThreadPoolManager2.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						AppLog.debug(LOGTAG, "onPairCallback()_1 execute runnable on name="+Thread.currentThread().getName());
						// startPair3 may block waiting for the master-cast dialog, so it runs on a
						// pool thread without the service lock and retakes the lock only to record
						// the result.
						if (0 == startPair3(PairService.this, request.deviceId, request.papaType)) {
							synchronized (PairService.this) {
								pairStarted = true;
								pairPushed = true;
								pairedDeviceId = request.deviceId;
							}
						} else {
							synchronized (PairService.this) {
								pairStarted = false;
							}
						}
					}
				});
			}
			AppLog.debug(LOGTAG, "onPairCallback() exit, startPair deviceId=" + request.deviceId);
		} else if (pair_status == 4) {
			AppLog.debug(LOGTAG, "onPairCallback() enter, showFlaotView deviceId=" + deviceId + ", papa_type=" + papa_type + ", pair_status=" + pair_status);
			if (floatingButton != null) {
				floatingButton.post(new ShowFloatViewTask(this));
			}
			AppLog.debug(LOGTAG, "onPairCallback() exit, showFlaotView deviceId=" + deviceId );
		} else if (1 == pair_status) {
			if (this.deviceId == deviceId) {
				HandlerBroadcaster.getInstance().broadcastEmpty(1113);
			}
			if(pairedDeviceId == deviceId) {
				pairPushed = false;
				AppLog.debug(LOGTAG, "onPairCallback() deviceId=" + deviceId + ", papa_type=" + papa_type + ", pair_status=" + pair_status+", pair_pushed=false");
			}
			Log.e(LOGTAG, "hdmi_ctl support_hdmi_control="+TorsavelSupport.supportHdmiControl);
			// With HDMI control enabled, status 1 logs control value 0, while startPair3 logs 1.
			if(1 == TorsavelSupport.supportHdmiControl) {
				TorsavelSupport.logHdmiControl(0);
				Log.e(LOGTAG, "hdmi_ctl onPairCallback() pair_status==1 ctlHdmi(0)");
			}
		} else {
			// Every status other than 0, 4 and 1 hides the dialog; only 2 and 3 add a toast.
			if (floatingButton != null) {
				floatingButton.post(new HideViewTask(this));
			}
			// A completion for any other device leaves pairStarted unchanged.
			if(pairedDeviceId == deviceId) {
				pairStarted = false;
			}
			if(floatingButton != null) {
				floatingButton.post(new Runnable() {

					@Override
					public void run() {
						// Runs later on the UI thread and reads the pair_status captured from this
						// call.
						if (pair_status == 2) {
							showToast(PairService.this, R.string.pair_ok);
						}
						if (pair_status == 3) {
							boolean apClosed = false;
							// A failure after a pushed pair with no connectivity shows no toast at
							// all.
							if(pairPushed && !TorsavelSupport.hasConnectivity()) {
								apClosed = true;
								AppLog.debug(LOGTAG, "onPairCallback() pair_failed_ap_closed, on (pair_pushed && !ClientConfig.getApStatus())");
							}
							if(!apClosed) {
								AppLog.debug(LOGTAG, "onPairCallback() call toast(R.string.pair_failed)");
								String pariMode = TorsavelSupport.getStringProperty("persist.tff.pair.mode", "");
								String ethIp = NetworkUtils.getEthernetIp();
								AppLog.info(LOGTAG, "onPairCallback() pariMode=" + pariMode + ", ethIp=" + ethIp);
								// Pair mode "eth" (case-insensitive) with an empty Ethernet IP
								// shows the cable-specific message; a missing property defaults to
								// "", which gives the generic failure.
								if(("eth".equalsIgnoreCase(pariMode) && TextUtils.isEmpty(ethIp))) {
									showToast(PairService.this, R.string.pair_failed_eth_not_connected);
								} else {
									showToast(PairService.this, R.string.pair_failed);
								}
							}
						}
					}
				});
			}
			
			if(floatingButton != null) {
				// Size is checked again inside the runnable, under the lock, because another
				// delayed runnable may already have taken the last request.
				if(pendingPairs.size() > 0) {
					floatingButton.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							synchronized (PairService.this) {
							if(pendingPairs.size() == 0)
								return;
							
							try {
								// remove(next) matches by identity, since PairRequest keeps
								// Object's equals.
								final PairRequest next = pendingPairs.get(0);
								pendingPairs.remove(next);
								pairStarted = true;
								// This path records pairedDeviceId but leaves pairPushed as it
								// was.
								ThreadPoolManager2.getInstance().execute(new Runnable() {
									@Override
									public void run() {
										AppLog.debug(LOGTAG, "onPairCallback()_2 execute runnable on name="+Thread.currentThread().getName());
										if(0 == startPair3(PairService.this, next.deviceId, next.papaType)) {
											synchronized (PairService.this) {
												pairStarted = true;
												pairedDeviceId = next.deviceId;
											}
										} else {
											synchronized (PairService.this) {
												pairStarted = false;
											}
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
						}
					}, 1000);
				}
			}
		}
	}
	
	/**
	 * Runs on a pool thread, never the main thread: in master-cast mode it blocks in
	 * StateHolder.wait() until another thread notifies that same object. It returns callCode, the
	 * result of FtSdkProxy.startPair, or rstCode when the wait failed and startPair was skipped.
	 */
	static int startPair3(PairService pairService, final int deviceId, final int papa_type) {
		AppLog.debug(LOGTAG, "startPair() enter, deviceId=" + deviceId + ", papa_type=" + papa_type);
		// rstCode 1 means the wait failed and startPair is skipped; 2 marks a non-zero startPair
		// result. pairType stays 0 unless the master-cast dialog supplies one.
		int rstCode = 0;
		int pairType = 0;
		if (1 == TorsavelSupport.masterCastMode) {
			if (FtSdkProxy.getInstance().isSupportPairMasterPapa(papa_type)) {
				AppLog.debug(LOGTAG, "startPair() before call showMasterCastDeviceDialog()");
				// The StateHolder monitor is held while launching the activity; wait() releases it
				// so the dialog side can set value and notify. The value is reset to 0 first so an
				// earlier choice is not reused.
				synchronized (StateHolder.getInstance()) {
					StateHolder.getInstance().setValue(0);
					// Recorded so a later status-1 callback for this device can broadcast 1113.
					pairService.deviceId = deviceId;
					TorsavelSupport.masterCastPending = true;
					Intent intent = new Intent(ClientApplication.getInstance(), MasterCastDeviceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ClientApplication.getInstance().startActivity(intent);
					try {
						AppLog.debug(LOGTAG, "startPair() before call MasterPapaUiLockObject.wait()");
						StateHolder.getInstance().wait();
						pairType = StateHolder.getInstance().value;
						AppLog.debug(LOGTAG, "startPair() after call MasterPapaUiLockObject.wait(), pair_type=" + pairType);
					} catch (Exception e) {
						rstCode = 1;
						AppLog.debug(LOGTAG, "startPair() failure, because: exception e=" + e.toString() + ", rstCode=" + rstCode);
					}
				}
				AppLog.debug(LOGTAG, "startPair() after call showMasterCastDeviceDialog()");
			}
		}
		// Preferences are read on every call, defaulting to 1 for DHCP and 0 for nfc2Ini.
		int isDHCP = DeviceUtils.getPreference("pair_dhcp", 1);
		AppLog.info(LOGTAG, "startPair(), get DHCP value from system property. isDHCP=" + isDHCP);
		FtSdkProxy.getInstance().setIsDhcp(isDHCP);
		AppLog.info(LOGTAG, "startPair(), after set DHCP value. isDHCP=" + isDHCP);
		int nfc2Ini = DeviceUtils.getPreference("pair_nfc2Ini", 0);
		FtSdkProxy.getInstance().setNfc2Ini(nfc2Ini);
		AppLog.info(LOGTAG, "startPair(), after set nfc2Ini value. nfc2Ini=" + nfc2Ini);
		FtSdkProxy.getInstance().setPaPaPid(TorsavelSupport.papaPid);
		FtSdkProxy.getInstance().setHdmiTypecIsAutoPlayStatus((TorsavelSupport.hdmiTypecAutoPlay));
		int callCode = 0;
		if(rstCode == 0) {
			callCode = FtSdkProxy.getInstance().startPair(deviceId, pairType);
		}
		// Example: startPair returns 5, so rstCode becomes 2 and 5 is returned; a failed wait
		// instead returns 1 with callCode still 0.
		if(callCode != 0) {
			rstCode = 2;
		}
		Log.e(LOGTAG, "hdmi_ctl support_hdmi_control="+TorsavelSupport.supportHdmiControl);
		// Logged after every attempt, including a failed or skipped startPair.
		if(1 == TorsavelSupport.supportHdmiControl) {
			TorsavelSupport.logHdmiControl(1);
			Log.e(LOGTAG, "hdmi_ctl startPair() ctlHdmi(1)");
		}
		AppLog.debug(LOGTAG, "startPair() exit, rstCode=" + rstCode + ", callCode=" + callCode);
		return rstCode == 1 ? rstCode : callCode;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service runs only through start commands.
		return null;
	}

}
