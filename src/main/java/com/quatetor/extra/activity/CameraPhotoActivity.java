/*
 * Shows one photo full screen, loaded from a URL given in the launching intent, with zoom in, zoom
 * out and close controls that hide themselves after five seconds. onResume reads the URL and the
 * sender's IP from the intent and posts message 1018, whose handler calls displayPhoto; the image
 * loader then fills the TouchImageView and records its zoom limits. The handler is registered in
 * GlobalState so message 1019 with a matching IP can close the screen from outside. Clicks and
 * remote keys share one hide timer (message 1171), and onStop always ends the activity through
 * doFinish.
 */
package com.quatetor.extra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.state.GlobalState;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.common.StateHolder;
import com.android.toofifi.view.widget.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CameraPhotoActivity extends Activity {
	/**
	 * Read by reflection from the static field of ApiManager when the activity is constructed;
	 * only doFinish uses it.
	 */
	ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi"); 
	private String photoUrl=null;
	/**
	 * Compared with the IP in a stop message, so only a stop for this photo's sender closes the
	 * screen.
	 */
	private String photoIp="";
	/**
	 * Set when a photo is shown and cleared when the sender itself asked to stop, so doFinish does
	 * not report a stop back to it.
	 */
	private boolean needNotifyClient=false;
	
	private RelativeLayout rootLayout;
	private LinearLayout controlLayout;
	private ImageView closeButton;
	private ImageView bigButton, smallButton;
	
	private TouchImageView photoView=null;
	private ImageLoader imageLoader=null;
	private Bitmap currentBitmap;
	private ProgressBar loadingBar;
	
	private float currentZoom=1.0f;
	/**
	 * Limits come from photoView after each load; the step is added, not multiplied, e.g. zoom 1.0
	 * becomes 1.2, 1.4, and so on.
	 */
	private float maxZoom, minZoom, zoomStep=0.2f;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1018:{// display photo
				String photo_path=(String) msg.obj;
				LogUtil.i("extra_cameraphoto_ui", "case MSG_PHOTO_DISPLAY_IMAGE: photo_path="+photo_path);
				needNotifyClient=true;
				displayPhoto(photo_path);
				break;
			}
			case 1019:{// stop photo display
				String ip=(String)msg.obj;
				LogUtil.i("extra_cameraphoto_ui", "case MSG_STOP_PHOTO_DISPLAY: ip="+ip);
				// A null IP or one from another sender is ignored and the photo stays.
				if(ip!=null && ip.equals(photoIp)){
					needNotifyClient=false;
					doFinish("MSG_STOP_PHOTO_DISPLAY");
				}
				break;
			}
			case 1171:{// hide the zoom controls after a timeout
				controlLayout.setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any click cancels the pending hide, so the five-second timer restarts from this
			// click.
			handler.removeMessages(1171);
			int id=view.getId();
			if(id==ViewIds.photo_image_close) {
				finish();
				return;
			} else if (id==ViewIds.photo_image_big) {
				currentZoom=photoView.getCurrentZoom();
				currentZoom=currentZoom+zoomStep;
				float scrollX = photoView.getScrollPosition().x;
				float scrollY = photoView.getScrollPosition().y;
				// Clamped to the view's limit, e.g. with max 3.0 a zoom of 2.9 plus 0.2 becomes
				// 3.0 instead of 3.1.
				if(currentZoom > maxZoom) {
					currentZoom=maxZoom;
				}
				photoView.setZoom(currentZoom, scrollX, scrollY);
			} else if (id==ViewIds.photo_image_small) {
				currentZoom=photoView.getCurrentZoom();
				currentZoom=currentZoom-zoomStep;
				float scrollX = photoView.getScrollPosition().x;
				float scrollY = photoView.getScrollPosition().y;
				if(currentZoom < minZoom){
					currentZoom=minZoom;
				}
				photoView.setZoom(currentZoom, scrollX, scrollY);
			} else if(id==ViewIds.touch_image_view) {
				// When the build config hides the controls, a tap keeps them hidden and returns
				// before the timer is armed.
				if (BuiltConfig.i("hidePlayPhotoCtlIcon") == 1) {
					controlLayout.setVisibility(View.GONE);
					return;
				} else {
					// Tapping visible controls hides them at once, with no timer needed.
					if (controlLayout.getVisibility() == View.VISIBLE) {
						controlLayout.setVisibility(View.GONE);
						return;
					} else {
						controlLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				return;
			}
			// Reached after a zoom click or after the controls were just shown; hides them again
			// in five seconds.
			handler.sendEmptyMessageDelayed(1171, 5000);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("extra_cameraphoto_ui", "onCreate()");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutRes.activity_camera_photo);
		// Registered so messages 1018 and 1019 can be sent from elsewhere; removed again in
		// onDestroy.
		GlobalState.addHandler(handler);
		
		ImageLoader imageLoaderTmp=ImageLoader.getInstance();
		// The shared loader is set up with a default configuration only if nothing set it up
		// before.
		if(!imageLoaderTmp.isInited()){
			ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(this).build();
			imageLoaderTmp.init(config);
		}
		imageLoader=imageLoaderTmp;
		
		rootLayout = (RelativeLayout) findViewById(ViewIds.root);
		controlLayout = (LinearLayout) findViewById(ViewIds.image_ctl_layout);
		if(BuiltConfig.i("hidePlayPhotoCtlIcon") == 1){
			controlLayout.setVisibility(View.GONE);
		}
		
		closeButton = (ImageView) findViewById(ViewIds.photo_image_close);
		closeButton.setOnClickListener(clickListener);
		
		bigButton = (ImageView) findViewById(ViewIds.photo_image_big);
		bigButton.setOnClickListener(clickListener);
		
		smallButton = (ImageView) findViewById(ViewIds.photo_image_small);
		smallButton.setOnClickListener(clickListener);
		
		photoView = (TouchImageView) findViewById(ViewIds.touch_image_view);
		photoView.setOnClickListener(clickListener);
		photoView.requestFocus();
		photoView.keyListener=new KeyForwarder(this);
		
		loadingBar=(ProgressBar) findViewById(ViewIds.pb_loading);
		loadingBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("extra_cameraphoto_ui", "onDestroy()");
		if(photoView!=null){
			// The view drops the bitmap before it is recycled, so it cannot draw a recycled
			// bitmap.
			photoView.setImageBitmap(null);
			photoView.setOnClickListener(null);
		}
		if(currentBitmap!=null && !currentBitmap.isRecycled()){
			currentBitmap.recycle();
			currentBitmap=null;
		}

		if(rootLayout!=null) rootLayout.removeAllViews();
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			GlobalState.removeHandler(handler);
			// Set to null so an image load finishing after destruction sees no handler and posts
			// nothing.
			handler = null;
		}
	}
	
	private void doFinish(String who){
		LogUtil.i("extra_cameraphoto_ui", "doFinish() who="+who+", isNeedNotyfyClient="+needNotifyClient);
		// The sender is told to stop only when a photo was shown, the stop did not come from it,
		// and GlobalState holds a non-empty error.
		if(needNotifyClient && !TextUtils.isEmpty(GlobalState.lastError)){
			moduleApi.extraServiceApi.stopCameraPlay(photoIp);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:{
			// Same toggle as tapping the photo, but showing the controls also makes the buttons
			// focusable and focuses zoom in, so the D-pad can reach them.
			handler.removeMessages(1171);
			if (BuiltConfig.i("hidePlayPhotoCtlIcon") == 1) {
				controlLayout.setVisibility(View.GONE);
			} else {
				if (controlLayout.getVisibility() == View.VISIBLE) {
					controlLayout.setVisibility(View.GONE);
				} else {
					controlLayout.setVisibility(View.VISIBLE);
					bigButton.setFocusable(true);
					smallButton.setFocusable(true);
					closeButton.setFocusable(true);
					bigButton.requestFocus(); 
					handler.sendEmptyMessageDelayed(1171, 5000);
				}
			}
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:{
			if(controlLayout.getVisibility()==View.VISIBLE){
				// With controls visible but none focused, the first arrow press only moves focus
				// to zoom in and is consumed; later presses use normal focus movement.
				if(!bigButton.hasFocus() && !smallButton.hasFocus() && !closeButton.hasFocus()){
					bigButton.setFocusable(true);
					smallButton.setFocusable(true);
					closeButton.setFocusable(true);
					bigButton.requestFocus();
					return true;
				}else{
					return super.onKeyDown(keyCode, event);
				}
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		default :{
			return super.onKeyDown(keyCode, event);
		}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume runs after this and reads the extras, so the new intent's photo_url and
		// photo_ip are the ones displayed.
		setIntent(intent);
		LogUtil.i("extra_cameraphoto_ui", "onNewIntent()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("extra_cameraphoto_ui", "onPause()");
		GlobalState.audioEnabled=false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("extra_cameraphoto_ui", "onResume()");
		// notify requires holding the StateHolder monitor; it wakes one thread waiting on it after
		// the state is set to 1.
		synchronized(StateHolder.getInstance()){
			StateHolder.getInstance().setState(1);
			StateHolder.getInstance().notify();
		}
		GlobalState.audioEnabled=true;
		
		photoUrl=getIntent().getStringExtra("photo_url");
		photoIp=getIntent().getStringExtra("photo_ip");
		LogUtil.i("extra_cameraphoto_ui", "photo_ip="+photoIp+", photo_url="+photoUrl);
		
		// Loading goes through the handler, so it runs after onResume returns and also marks the
		// client as needing a stop notice.
		Message msg=handler.obtainMessage();
		msg.what=1018;
		msg.obj=photoUrl;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("extra_cameraphoto_ui", "onStop()");
		// Leaving the screen always ends it, so a stopped photo screen never stays in the
		// background.
		doFinish("onStop");
	}
	
	public void displayPhoto(String photoUrl){
		// The new image starts at the default zoom instead of keeping the previous photo's zoom.
		photoView.resetZoom();

		imageLoader.displayImage(photoUrl, photoView, null, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				LogUtil.i("extra_cameraphoto_ui", "displayPhoto.onLoadingFailed()");
				// A failed load hides everything and closes the screen without going through
				// doFinish.
				controlLayout.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				finish();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				LogUtil.i("extra_cameraphoto_ui", "displayPhoto.onLoadingComplete()");
				loadingBar.setVisibility(View.GONE);
				currentBitmap=loadedImage;
				
				// The limits are refreshed on every load, so the zoom buttons clamp against the
				// current image.
				currentZoom=photoView.getCurrentZoom();
				minZoom = photoView.getMinZoom();
				maxZoom = photoView.getMaxZoom();

				photoView.setImageBitmap(loadedImage);
				
				if(BuiltConfig.i("hidePlayPhotoCtlIcon") == 1){
					controlLayout.setVisibility(View.GONE);
				}else if(handler!=null){
					controlLayout.setVisibility(View.VISIBLE);
					handler.removeMessages(1171);
					handler.sendEmptyMessageDelayed(1171, 5000);
				}
			}
		});
	}
}
