/*
 * Shows the screen-mirroring guide: network and hotspot labels, a QR code, numbered setup steps
 * and a row of feature buttons. Refreshes arrive as handler messages. Message 2 polls the
 * addresses every 3 s and broadcasts 1089 when they change, and HotspotReceiver broadcasts 1089 on
 * hotspot or connectivity intents. Codes 1078/1089 pass TorsavelSupport.mirrorReady to
 * refreshUIOnDisplayed3, while 1085, 1208 and onResume re-run the button setup helpers.
 * onCreateView must run first, because it stores the mActivity that those helpers and onDestroy
 * use.
 */
package com.android.toofifi.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.file.ui.FileTransferActivity;
import com.android.toofifi.ui.activity.MainActivity;
import com.android.toofifi.ui.activity.ScreenSplitSettingActivity;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.ui.dialog.BigQrCodeActivity;
import com.android.toofifi.ui.dialog.OtmSettingDialog;
import com.android.toofifi.ui.dialog.WebcastSettingsDialogActivity;
import com.android.toofifi.utils.NetworkUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.common.utils.ArgObjs;
import com.quatetor.main.api.GuestConfig;
import app.activation.FtSdkProxy;
import app.text.LogMessages;

public class MirrorFragment extends BaseFragment {
   private static final String TAG = MirrorFragment.class.getSimpleName();
   private ImageView qrCodeImage = null;
   private ImageButton newMirrorSetButton;
   private Activity mActivity;

   private RelativeLayout qrCodeLayout;
   private Button testActivateButton;
   private Button businessActivateButton;

   private TextView wifiSsidText, wifiIpText, apSsidText, apPwdText;

   /**
    * Owned by this fragment; onDisplayed3 detaches and recycles the previous bitmap before
    * assigning a new one.
    */
   private Bitmap qrBitmap = null;
   private IntentFilter wifiStateFilter;
   /**
    * Created once in initOnCreate and unregistered in onDestroy; a non-null value tells
    * initOnCreate not to register it again.
    */
   private HotspotReceiver hotspotReceiver;
   /**
    * Both start empty, so the first poll that finds non-empty values counts as a change and
    * triggers a 1089 broadcast.
    */
   private String lastWifiSsid="",lastWifiIp="";
   private ImageButton ytdButton;
   private OtmSettingDialog ytdSettingDialog;

   private ImageView papaMirrorImage;

   private TextView softMirrorStep3;
   private TextView phoneMirrorStep3;
   private ImageButton fileShareButton;
   private RelativeLayout webCastGuideLayout;
   private TextView webCastTitle;
   private TextView webCastStep1;
   private TextView webCastStep2;
   private View horizontalLine4;
   private ImageButton webCastButton;

	@Override
	protected void onHandleMessage(Message msg) {
		// arg is only set when msg.obj is an ArgObjs, and none of the cases below read it.
		ArgObjs arg = null;
		if(msg.obj instanceof ArgObjs) {
			arg = (ArgObjs) msg.obj;
		}
		switch (msg.what) {
			// Both codes pass the current mirrorReady flag to refreshUIOnDisplayed3; 1089 is also
			// what this fragment broadcasts itself when addresses or hotspot state change.
			case 1078:
			case 1089:
				refreshUIOnDisplayed3(TorsavelSupport.mirrorReady);
				break;

			case 2:
				String _ssid = NetworkUtils.getWifiIpAddress();
				String _ip = NetworkUtils.getEthernetIp();
				// Nulls become empty strings so the equals checks below never see null; a lookup
				// that goes from null to "" is therefore not counted as a change.
				if (_ssid==null){
					_ssid="";
				}
				if (_ip==null){
					_ip="";
				}
				boolean isChanged = false;
				if(!lastWifiSsid.equals(_ssid)){
					lastWifiSsid = _ssid;
					isChanged = true;
				}
				if(!lastWifiIp.equals(_ip)){
					lastWifiIp = _ip;
					isChanged = true;
				}
				if(isChanged){
					HandlerBroadcaster.getInstance().broadcastEmpty(1089);
				}

				// poll the network addresses again
				getHandler().sendEmptyMessageDelayed(2, 3000);
				break;

			case 1085:
				Log.v("activate_tag", TAG+" MSG_REFRESH_ACTIVATE_BTN_VISIBLE");
				// Activation state changed: re-evaluate the activation buttons and every feature
				// button, the same set that 1208 and onResume refresh.
				MainActivity.updateButtonVisibility(testActivateButton, businessActivateButton);
				setupFileShareButton();
				setupWebCastViews();
				updateYtdButtonVisibility();
				setupSplitScreenButton();
				break;
			case 1100:
				// Fills the input_max_limit format string with whatever object the sender put in
				// msg.obj.
				showToast3(String.format(getText(R.string.input_max_limit).toString(), msg.obj));
				break;
				
			case 1208:
				// Same refresh as 1085, plus a web cast status query.
				AppLog.logInfo(TAG, "case ClientConfig.MSG_SDK_INITED:");
				setupFileShareButton();
				setupWebCastViews();
				updateYtdButtonVisibility();
				setupSplitScreenButton();
				FtSdkProxy.getInstance().getWebCastStatus();
				break;
			case 1188:
				// The status and room id come from the message's Bundle under the keys "status"
				// and "roomId".
				int webCastStatus = msg.getData().getInt("status");
				String roomId = msg.getData().getString("roomId");
				AppLog.logInfo(TAG, "refreshWebCastStatus, roomId = " + roomId + ",  webCastStatus = " + webCastStatus);
				
				// Any status of zero or below shows the placeholder code instead of a room id;
				// formatWebCastCode turns it into "XXX-XXX".
				if (webCastStatus <= 0) {
					roomId = "XXXXXX";
				}				
				// The view can be null when the inflated layout lacks it, so the step text is only
				// rewritten when the view exists.
				if (null != webCastStep2) {
					LogMessages.setFormattedHtml(getText(ResourceUtil.getStringId("web_cast_step2")).toString(),
							new Object[] { formatWebCastCode(roomId) }, webCastStep2);
				}

				if (webCastStatus == -4){ // -4: web cast disconnected
					// The toast is limited to one per 60 s of uptime. Example: a -4 at 100000 ms
					// shows it and stores 100000; another at 130000 ms is only 30000 ms later and
					// is skipped. Because the stored time starts at 0, a -4 in the first 60 s
					// after boot shows nothing.
					if(SystemClock.uptimeMillis() - lastDisconnectTipTime > 60 * 1000){
						lastDisconnectTipTime = SystemClock.uptimeMillis();
						showToast3(getString(R.string.webcast_disconnect));
					}
				}
				break;
		}
	}
	
	/**
	 * Uptime in ms of the last disconnect toast, compared against SystemClock.uptimeMillis() in
	 * case 1188.
	 */
	long lastDisconnectTipTime = 0;
	
   @Override
   protected void onDisplayed3() {
      // Reads every network and device value fresh on each call, so the labels always reflect the
      // moment of display.
      String wifi_ssid = NetworkUtils.getWifiSsid(getActivity());
      String wifi_ip = NetworkUtils.getWifiIpAddress();
      String eth_ip = NetworkUtils.getEthernetIp();
      String ap_ssid = TorsavelSupport.getDefaultDevName();
      String ap_pwd = TorsavelSupport.getBoardInfo();
      String device_name = TorsavelSupport.getDeviceName();
      boolean isApOn = TorsavelSupport.hasConnectivity();
      boolean isWiFiConnected = NetworkUtils.isWifiConnected();
      // The step-3 texts embed the device name through HTML formatting, matching what initOnCreate
      // writes.
      LogMessages.setFormattedHtml(
			getText(ResourceUtil.getStringId("soft_mirror_step3")).toString(),
			new Object[] { device_name }, softMirrorStep3);
      LogMessages.setFormattedHtml(
			getText(ResourceUtil.getStringId("cellphone_mirror_step3")).toString(),
			new Object[] { device_name }, phoneMirrorStep3);
		
      AppLog.logDebug(TAG, "initSsidPwdIp()" + " isApOn=" + isApOn + "; isWiFiConnected=" + isWiFiConnected + "; ap_ssid="
              + ap_ssid + "; ap_pwd=" + ap_pwd);
      AppLog.logDebug(TAG, "initSsidPwdIp()" + " wifi_ssid=" + wifi_ssid + "; wifi_ip=" + wifi_ip + "; eth_ip=" + eth_ip
              + "; device_name=" + device_name);


      // Hotspot name and the ap_pwd value are only shown while hasConnectivity reports true;
      // otherwise both labels are blanked.
      if(!isApOn) {
      	this.apSsidText.setText("");
      	this.apPwdText.setText("");
      }else {
      	if (!TextUtils.isEmpty(ap_ssid)) {
      		apSsidText.setText(ap_ssid);
      	}else{
      		apSsidText.setText("");
      	}

      	if (!TextUtils.isEmpty(ap_pwd)) {
      		apPwdText.setText(ap_pwd);
      	}else{
      		apPwdText.setText("");
      	}
      }
      // Ethernet wins over Wi-Fi: a non-empty Ethernet IP fills the IP label and puts the
      // network_connect_name string in the name label. Wi-Fi values are used only without an
      // Ethernet IP, and both labels are blanked when neither applies.
      if(!TextUtils.isEmpty(eth_ip)){
      	wifiIpText.setText(eth_ip);
      	wifiSsidText.setText(R.string.network_connect_name);
      }else if (isWiFiConnected){
         //wifi
      	if (!TextUtils.isEmpty(wifi_ssid)) {
      		wifiSsidText.setText(wifi_ssid);
      	}else{
      		wifiSsidText.setText("");
      	}

      	if (!TextUtils.isEmpty(wifi_ip)) {
      		wifiIpText.setText(wifi_ip);
      	}else{
      		wifiIpText.setText("");
      	}

		} else{
			wifiSsidText.setText("");
			wifiIpText.setText("");
		}

		//release qr code bitmap
		if(null != qrBitmap){
			// The old bitmap is detached from the ImageView before recycle(), because a view must
			// not draw a recycled bitmap.
			qrCodeImage.setImageBitmap(null);
			if(!qrBitmap.isRecycled()){
				qrBitmap.recycle();
			}
			qrBitmap = null;
		}
		// The QR code is rebuilt on every display from the fixed address plus the current ap_ssid
		// and ap_pwd values, so it changes when the hotspot does.
		qrBitmap = TorsavelSupport.generateQrBitmap("http://screenmirror.example", ap_ssid, ap_pwd);
		qrCodeImage.setImageBitmap(qrBitmap);
   }

   @Override
   public void onResume() {
      super.onResume();
      AppLog.logVerbose(TAG, "onResume()");
      TorsavelSupport.hideActivityNavBar(mActivity);
      refreshUIOnDisplayed3(TorsavelSupport.mirrorReady);
      // Before activation only the mirror-ready refresh runs; after activation the same button
      // setup as message 1085 runs, plus a status query.
      if (FtSdkProxy.isActivated) {
			MainActivity.updateButtonVisibility(testActivateButton, businessActivateButton);
			setupFileShareButton();
			setupWebCastViews();
			updateYtdButtonVisibility();
			setupSplitScreenButton();
			FtSdkProxy.getInstance().getWebCastStatus();
		}
      
   }

   @Override
   public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
      AppLog.logVerbose(TAG, "onViewCreated()");
      // Runs each time the view is recreated, including after onConfigurationChanged detaches and
      // reattaches the fragment.
      initOnCreate(view);
   }

   private void initOnCreate(View view) {
      AppLog.logVerbose(TAG, "initOnCreate()");
      qrCodeImage = (ImageView) view.findViewById(ResourceUtil.getViewId("img_qr_code"));
      papaMirrorImage = (ImageView) view.findViewById(ResourceUtil.getViewId("img_papa_mirror"));
      wifiSsidText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_wifi_ssid"));
		wifiIpText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_wifi_ip"));
      apSsidText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_ap_ssid"));
      apPwdText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_ap_pwd"));
	    webCastTitle = (TextView) view.findViewById(ResourceUtil.getViewId("tv_web_cast_title"));
	    webCastStep1 = (TextView) view.findViewById(ResourceUtil.getViewId("tv_web_cast_step1"));
	    webCastStep2 = (TextView) view.findViewById(ResourceUtil.getViewId("tv_web_cast_step2"));
	    softMirrorStep3 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_soft_mirror_step3"));
		phoneMirrorStep3 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_phone_mirror_step3"));
		newMirrorSetButton = (ImageButton) view.findViewById(ResourceUtil.getViewId("new_mirror_set"));
	    fileShareButton = (ImageButton) view.findViewById(ResourceUtil.getViewId("btn_file_share"));
		webCastButton = (ImageButton)view.findViewById(ResourceUtil.getViewId("btn_web_cast"));
		ytdButton = (ImageButton)view.findViewById(ResourceUtil.getViewId("btn_ytd"));
		testActivateButton =  (Button)view.findViewById(ResourceUtil.getViewId("test_activate_btn"));
		businessActivateButton = (Button)view.findViewById(ResourceUtil.getViewId("business_activate_btn"));
		qrCodeLayout = (RelativeLayout)view.findViewById(ResourceUtil.getViewId("rl_img_qr_code"));
	    webCastGuideLayout = (RelativeLayout)view.findViewById(ResourceUtil.getViewId("rl_web_cast_guide"));
	    horizontalLine4 = view.findViewById(ResourceUtil.getViewId("horizontal_line4"));
	    RelativeLayout papaMirrorGuideLayout = (RelativeLayout)view.findViewById(ResourceUtil.getViewId("rl_papa_mirror_guide"));
	    View paptaMirrorVerticalLine = view.findViewById(ResourceUtil.getViewId("vertical_line"));

		
		TextView papaMirrorTitle = (TextView)view.findViewById(ResourceUtil.getViewId("tv_papa_mirror_title"));
		TextView papaMirrorStep1 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_papa_mirror_step11"));
		TextView papaMirrorStep2 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_papa_mirror_step2"));
		TextView papaMirrorStep3 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_papa_mirror_step3"));
		
		TextView softMirrorStep1 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_soft_mirror_step1"));
		TextView softMirrorStep2 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_soft_mirror_step2"));
		
		TextView phoneMirrorStep1 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_phone_mirror_step1"));
		TextView phoneMirrorStep2 = (TextView)view.findViewById(ResourceUtil.getViewId("tv_phone_mirror_step2"));
		
		TextView tvInputPincode = (TextView)view.findViewById(ResourceUtil.getViewId("tvInputPincode"));
		TextView tvShowPinCode = (TextView)view.findViewById(ResourceUtil.getViewId("tvShowPinCode"));
		TextView tvWebCastStep1 = (TextView)view.findViewById(ResourceUtil.getViewId("tvWebCastStep1"));
		TextView tvWebCastStep2 = (TextView)view.findViewById(ResourceUtil.getViewId("tvWebCastStep2"));
		
		RelativeLayout softMirrorGuideLayout = (RelativeLayout)view.findViewById(ResourceUtil.getViewId("rl_soft_mirror_guide"));
		View softMirrorVerticalLine = view.findViewById(ResourceUtil.getViewId("vertical_line2"));

	    // Every view below is null-checked because the portrait and landscape layouts may not
	    // contain the same ids.
	    String device_name = TorsavelSupport.getDeviceName();
		if (null != softMirrorStep3) {
			LogMessages.setFormattedHtml(
					getText(ResourceUtil.getStringId("soft_mirror_step3")).toString(),
					new Object[] { device_name }, softMirrorStep3);
		}
		if (null != phoneMirrorStep3) {
			LogMessages.setFormattedHtml(
					getText(ResourceUtil.getStringId("cellphone_mirror_step3")).toString(),
					new Object[] { device_name }, phoneMirrorStep3);
		}
		
		// Address labels start blank until onDisplayed3 fills them.
		if (null != wifiSsidText){wifiSsidText.setText("");}
		if (null != apSsidText){apSsidText.setText("");}
		if (null != apPwdText){apPwdText.setText("");}
		
		// Step 1 is the literal "1. " followed by the HTML resource converted to plain text.
		if (null != webCastStep1) {
			webCastStep1.setText(new StringBuilder().append("1. ").append((Object) Html.fromHtml(getString(R.string.web_cast_step1))).toString());
		}
		if (null != webCastStep2) {
			String d = "XXXXXX";
			LogMessages.setFormattedHtml(
					getText(ResourceUtil.getStringId("web_cast_step2")).toString(),
					new Object[] { formatWebCastCode(d) }, webCastStep2);
		}			
		
		// Web cast views, activation buttons and feature buttons all start hidden;
		// setupWebCastViews, updateYtdButtonVisibility, setupFileShareButton and
		// MainActivity.updateButtonVisibility reveal them later.
		if (null != webCastTitle){
			webCastTitle.setVisibility(View.GONE);
		}
		if (null != webCastStep1){
			webCastStep1.setVisibility(View.GONE);
		}
		if (null != webCastStep2){
			webCastStep2.setVisibility(View.GONE);
		}
		if (null != webCastGuideLayout){
			webCastGuideLayout.setVisibility(View.GONE);
		}
		if (null != horizontalLine4){
			horizontalLine4.setVisibility(View.GONE);
		}
		if (null != testActivateButton) {
			testActivateButton.setVisibility(View.GONE);
		}

		if (null != businessActivateButton) {
			businessActivateButton.setVisibility(View.GONE);
		}
		if (null != ytdButton){
			ytdButton.setVisibility(View.GONE);
		}

		if (null != fileShareButton) {
			fileShareButton.setVisibility(View.GONE);
		}

		if (null != webCastButton) {
			webCastButton.setVisibility(View.GONE);
		}
		
		// Settings, QR, web cast and ytd clicks share buttonClickListener, which dispatches on
		// view id; the two activation buttons share activateClickListener.
		if (null != newMirrorSetButton) {
			newMirrorSetButton.setOnClickListener(buttonClickListener);
		}
		
		if (null != fileShareButton) {
			fileShareButton.setOnClickListener(buttonClickListener);
		}
		
		if (null != webCastButton) {
			webCastButton.setOnClickListener(buttonClickListener);
		}

		if (null != ytdButton) {
			ytdButton.setOnClickListener(buttonClickListener);
		}
		if(testActivateButton!=null) {
			testActivateButton.setOnClickListener(activateClickListener);
		}
		if(businessActivateButton!=null) {
			businessActivateButton.setOnClickListener(activateClickListener);
		}
		if (null != qrCodeImage) {
			qrCodeImage.setOnClickListener(buttonClickListener);
		}
		if (null != qrCodeLayout) {
			qrCodeLayout.setOnClickListener(buttonClickListener);
		}

		// The receiver stays registered until onDestroy() unregisters it.
		if (null == hotspotReceiver) {
			// Registration happens only once per fragment instance. A view recreated by a
			// configuration change keeps the existing receiver.
			hotspotReceiver = new HotspotReceiver();
			wifiStateFilter = new IntentFilter();
			wifiStateFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			wifiStateFilter.addAction("android.net.wifi.WIFI_AP2_STATE_CHANGED");
			wifiStateFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// Newer platform levels get the RECEIVER_EXPORTED flag in the registration call; older
			// ones use the two-argument form.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				getActivity().registerReceiver(hotspotReceiver, wifiStateFilter, Context.RECEIVER_EXPORTED);
			} else {
				getActivity().registerReceiver(hotspotReceiver, wifiStateFilter);
			}
		}

		Configuration outConfig = new Configuration(getResources().getConfiguration());
		
	}

	private void updateYtdButtonVisibility(){
		// Feature flag 2 controls the ytd button; the null checks cover layouts without that
		// button.
		if (GuestConfig.supportNewFunc(2)) {
			if (this.ytdButton == null)
				return;
			this.ytdButton.setVisibility(View.VISIBLE);
		} else {
			if (this.ytdButton == null)
				return;
			this.ytdButton.setVisibility(View.GONE);
		}
	}

	private void setupFileShareButton() {
		// The button is looked up through the hosting activity on each call; with no such view the
		// method leaves everything untouched.
		if(mActivity.findViewById(ResourceUtil.getViewId("btn_file_share")) == null)
			return;
		// Feature flag 0 decides visibility, but the click listener that opens
		// FileTransferActivity is attached either way.
		if (GuestConfig.supportNewFunc(0)) {
			mActivity.findViewById(ResourceUtil.getViewId("btn_file_share")).setVisibility(View.VISIBLE);
		} else {
			mActivity.findViewById(ResourceUtil.getViewId("btn_file_share")).setVisibility(View.GONE);
		}
		mActivity.findViewById(ResourceUtil.getViewId("btn_file_share")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, FileTransferActivity.class);
					startActivity(intent);
				}
			});
	}

	private void setupSplitScreenButton() {
		if(mActivity.findViewById(ResourceUtil.getViewId("btn_split_screen")) == null)
			return;

		// The split-screen button is always hidden here, though its click handler is still
		// installed.
		mActivity.findViewById(ResourceUtil.getViewId("btn_split_screen")).setVisibility(View.GONE);
		mActivity.findViewById(ResourceUtil.getViewId("btn_split_screen")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ScreenSplitSettingActivity.class);
					startActivity(intent);
				}
		});
	}
	
	private void setupWebCastViews(){
		if(mActivity.findViewById(ResourceUtil.getViewId("btn_web_cast")) == null)
			return;
		// On a supported platform the web cast guide replaces papaMirrorImage; otherwise
		// papaMirrorImage is shown and every web cast view is hidden.
		if(TorsavelSupport.isSupportedPlatform()){
			mActivity.findViewById(ResourceUtil.getViewId("btn_web_cast")).setVisibility(View.VISIBLE);
			if (null != webCastGuideLayout){
				webCastGuideLayout.setVisibility(View.VISIBLE);
			}
			if (null != webCastTitle){
				webCastTitle.setVisibility(View.VISIBLE);
			}
			if (null != webCastStep1){
				webCastStep1.setText(new StringBuilder().append("1. ").append((Object) Html.fromHtml(getString(R.string.web_cast_step1))).toString());
			}
			webCastStep1.setVisibility(View.VISIBLE);
			
			if (null != webCastStep2){
				webCastStep2.setVisibility(View.VISIBLE);
			}			
			if (null != horizontalLine4){
				horizontalLine4.setVisibility(View.VISIBLE);
			}
			if (null != papaMirrorImage){
				papaMirrorImage.setVisibility(View.GONE);
			}
		}else{
			// Unsupported platform: swap back to the papaMirrorImage guide and hide all web cast
			// views.
			mActivity.findViewById(ResourceUtil.getViewId("btn_web_cast")).setVisibility(View.GONE);
			if (null != papaMirrorImage){
				papaMirrorImage.setVisibility(View.VISIBLE);
			}
			if (null != webCastGuideLayout){
				webCastGuideLayout.setVisibility(View.GONE);
			}
			if (null != webCastTitle){
				webCastTitle.setVisibility(View.GONE);
			}
			if (null != webCastStep1){
				webCastStep1.setVisibility(View.GONE);
			}
			if (null != webCastStep2){
				webCastStep2.setVisibility(View.GONE);
			}			
			if (null != horizontalLine4){
				horizontalLine4.setVisibility(View.GONE);
			}
		}
		// The listener is attached in both branches and opens WebcastSettingsDialogActivity.
		mActivity.findViewById(ResourceUtil.getViewId("btn_web_cast")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, WebcastSettingsDialogActivity.class);
					startActivity(intent);
				}
			});
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Stored here so later helpers, listeners and onDestroy have the activity even when
		// getActivity() is not used.
		mActivity = getActivity();
		DisplayMetrics dm = new  DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		AppLog.logVerbose(TAG, "onCreateView() width=" + width + ", height=" + height);
		
		// Orientation is judged from the display size, not the configuration. Example: 1080x1920
		// gives width < height and inflates the "_sp_" portrait layout; 1920x1080 inflates the
		// landscape one.
		if (width < height) {
			return inflater.inflate(ResourceUtil.getLayoutId("activity_oem_zx_sp_new"), container, false);
		} else {
			return inflater.inflate(ResourceUtil.getLayoutId("activity_oem_zx_new"), container, false);
		}
	};

   @Override
   public void onDestroy() {
      super.onDestroy();
      AppLog.logVerbose(TAG, "onDestroy()");
      // Unregisters through the activity stored in onCreateView, the same activity whose
      // registerReceiver was called in initOnCreate.
      if(null != this.hotspotReceiver){
         mActivity.unregisterReceiver(hotspotReceiver);
      }
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      AppLog.logVerbose(TAG, "onHiddenChanged() hidden=" + hidden);
   }

    public String formatWebCastCode(String rid) {
    // Splits the code at its midpoint with a hyphen; null and one-character codes come back
    // unchanged. Example: "123456" has split index 3 and becomes "123-456"; "12345" has split
    // index 2 and becomes "12-345".
    if(null != rid && rid.length() > 1){
        int splitIndex = rid.length()/2;
	    String prefix = rid.substring(0, splitIndex);
        String postfix = rid.substring(splitIndex);
        rid = new StringBuilder().append(prefix).append("-").append(postfix).toString();
    }
    return rid;
    }

   @Override
   public void onPause() {
      super.onPause();
      AppLog.logVerbose(TAG, "onPause()");
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      AppLog.logVerbose(TAG, "onConfigurationChanged()");
      // On configuration changed will trigger onCreateView & onViewCreated again
      FragmentTransaction trans = getParentFragmentManager().beginTransaction();
      // Detach then attach in one transaction tears down and rebuilds the view, so onCreateView
      // picks the layout for the new width and height.
      trans.detach(this);
      trans.attach(this);
      trans.commit();
   }

   @Override
   public void onStop() {
      super.onStop();
      AppLog.logVerbose(TAG, "onStop()");
   }

   private View.OnClickListener buttonClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids are resolved by name through ResourceUtil on every click rather than
					// compared with R.id constants.
					if (v.getId()==ResourceUtil.getViewId("new_mirror_set")) {
						Intent intent = new Intent(mActivity, SettingsActivity.class);
						startActivity(intent);
					} else if(v.getId() == ResourceUtil.getViewId("img_qr_code") 
							|| v.getId() == ResourceUtil.getViewId("rl_img_qr_code") ) {
						Intent intent = new Intent(mActivity, BigQrCodeActivity.class);
						// The big QR activity receives the same address that onDisplayed3 encodes,
						// under the extra key "bigQrCodeUrl".
						intent.putExtra("bigQrCodeUrl", "http://screenmirror.example");
						startActivity(intent);
					} else if(v.getId() == ResourceUtil.getViewId("btn_web_cast")) {
						// nothing to do for the web cast button here
					} else if (v.getId() == ResourceUtil.getViewId("btn_ytd")) {
						// The dialog is created lazily and reused while it is open.
						if (null == ytdSettingDialog) {
							ytdSettingDialog = new OtmSettingDialog(mActivity);
							ytdSettingDialog.setCanceledOnTouchOutside(true);
						}
						// The dismiss listener clears the field, so the next click builds a fresh
						// dialog instead of reshowing a dismissed one.
						ytdSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								AppLog.logDebug(TAG, "onDismiss() otmSettingDialog");

								if (ytdSettingDialog != null) {
									ytdSettingDialog.dismiss();
									ytdSettingDialog = null;
								}
							}
						});
						ytdSettingDialog.show();
					}
				}
			};

	private View.OnClickListener activateClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			int account;
			// The 1179 broadcast is scheduled 1 s ahead before the id check, so it fires even when
			// the id matches neither button.
			HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1179, 1000);
			// Test activation requests account type 0 and business activation requests type 2; any
			// other view returns without a request.
			if(id == ResourceUtil.getViewId("test_activate_btn")){
				account = 0;
			}else if(id == ResourceUtil.getViewId("business_activate_btn")){
				account = 2;

			}else{
				return;
			}
			// Both button types send an empty string as the first argument; only the account type
			// differs.
			FtSdkProxy.getInstance().requestActivation("",account);
		}
	};

	class HotspotReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         AppLog.logVerbose(TAG, "HotspotReceiver.onReceive() action=" + action);
         // All three actions registered in initOnCreate map to the same 1089 broadcast that
         // onHandleMessage answers with a refresh.
         if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action) || "android.net.wifi.WIFI_AP2_STATE_CHANGED".equals(action)
                 || "android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            HandlerBroadcaster.getInstance().broadcastEmpty(1089);
         }
      }
   }
}
