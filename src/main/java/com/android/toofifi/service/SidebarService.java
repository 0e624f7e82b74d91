/*
 * Shows two overlay sidebars, one on each screen edge, that sit mostly off-screen and slide fully
 * into view when tapped. onStartCommand checks the overlay permission and calls initViews, which
 * adds a full-screen catch overlay, both sidebars and three popup windows to the WindowManager.
 * One shared touch listener tells a drag, which moves both sidebars vertically together, from a
 * tap, which handleButtonClick dispatches by view id. Collapsing goes through hideSidebar, which
 * also clears the expanded flag, the catch overlay and the popups. A delayed MSG_SIDEBAR_HIDE
 * message, sent through HandlerBroadcaster, collapses both sides after 10 seconds without
 * interaction.
 */
package com.android.toofifi.service;
import com.android.torsavel.service.OpenMarkTask;
import com.android.torsavel.service.ScreenshotDismissListener;


import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.sidebar.activity.AudioPermissionActivity;
import com.android.toofifi.sidebar.popup.RecordingPopupWindow;
import com.android.toofifi.sidebar.popup.ScreenshotPopupWindow;
import com.android.toofifi.sidebar.popup.ToolbarPopupWindow;
import com.android.toofifi.sidebar.service.ScreenRecordService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.InputInjector;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.android.toofifi.utils.ToastUtil;
import com.quatetor.common.utils.CtxUtil;

public class SidebarService extends Service {

	private static final String TAG = "SidebarService";

	private static final int MSG_SIDEBAR_HIDE = 1310;
	private static final int MSG_SHOW_SIDEBAR = 1311;

	/**
	 * Static so it outlives a single instance: it stops a second onStartCommand from adding the
	 * windows again, and onDestroy removes views only while it is set.
	 */
	private static boolean running = false;

	/**
	 * True only while one sidebar is slid out by its display button; hideSidebar resets it to
	 * false for either side.
	 */
	private boolean displayExpanded = false;

	/**
	 * Both bits are set and nothing here changes them, so every hasFlag check currently passes for
	 * both sides.
	 */
	private int sideFlags = FLAG_LEFT_SIDEBAR | FLAG_RIGHT_SIDEBAR;

	private WindowManager windowManager;
	private WindowManager.LayoutParams leftLayoutParams;
	private WindowManager.LayoutParams rightLayoutParams;

	public ConstraintLayout leftSidebarView;
	public ConstraintLayout rightSidebarView;

	private LinearLayout leftContent;
	private LinearLayout rightContent;

	private ConstraintLayout leftDisplayButton;
	private LinearLayout leftHomeButton;
	private LinearLayout leftBackButton;
	private LinearLayout leftWhiteboardButton;
	private LinearLayout leftMarkButton;
	private LinearLayout leftFileListButton;
	private LinearLayout leftScreenRecordButton;
	private LinearLayout leftScreenshotButton;
	private LinearLayout leftToolbarButton;

	private ConstraintLayout rightDisplayButton;
	private LinearLayout rightHomeButton;
	private LinearLayout rightBackButton;
	private LinearLayout rightWhiteboardButton;
	private LinearLayout rightMarkButton;
	private LinearLayout rightFileListButton;
	private LinearLayout rightScreenRecordButton;
	private LinearLayout rightScreenshotButton;
	private LinearLayout rightToolbarButton;

	/**
	 * The horizontal position of a sidebar window is measured from its own screen edge. x =
	 * -sidebarWidth is the collapsed position and x = 0 is the expanded one. Because the window is
	 * sidebarWidth + displayBtnWidth wide, collapsing leaves only the display-button strip
	 * visible. For example, with 100 and 30 the window is 130 wide and 30 of it stays on screen.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Shared top offset for both sidebars, so they always move vertically as a pair.
	 */
	private int sidebarY;
	private int sidebarWidth;
	private int displayBtnWidth;

	private ConstraintLayout hideOverlay;
	private OnTouchListener rootTouchListener;
	private OnTouchListener hideTouchListener;
	/**
	 * One instance is attached to every button and both content areas on both sides. Its fields
	 * therefore hold per-gesture state, which ACTION_DOWN resets each time.
	 */
	private OnTouchListener buttonTouchListener = new OnTouchListener() {

		private float startY;
		private int startSidebarY;
		private boolean hasMove = false;
		private int moveCount = 0;
		// MATCH_PARENT (-1) marks "not measured yet". On the first ACTION_DOWN it is replaced by
		// the left sidebar's measured height and is then kept, even after a later configuration
		// change.
		private int sidebarHeight = ConstraintLayout.LayoutParams.MATCH_PARENT;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startSidebarY = sidebarY;
				startY = event.getRawY();
				hasMove = false;
				moveCount = 0;
				if (sidebarHeight == ConstraintLayout.LayoutParams.MATCH_PARENT) {
					sidebarHeight = leftSidebarView.getHeight();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Move events count as a drag only after the tenth one, so a tap with slight
				// finger jitter still arrives at ACTION_UP as a click.
				if (++moveCount > 10) {
					// The new offset is the start offset plus the finger's raw vertical travel,
					// clamped to [0, displayHeight - sidebarHeight]. With displayHeight 1080 and
					// sidebarHeight 400, dragging to 800 is clamped to 680.
					sidebarY = startSidebarY + (int) (event.getRawY() - startY);
					if (sidebarY < 0) {
						sidebarY = 0;
					}
					if (sidebarY + sidebarHeight > TorsavelSupport.displayHeight) {
						sidebarY = TorsavelSupport.displayHeight - sidebarHeight;
					}

					leftLayoutParams.y = sidebarY;
					rightLayoutParams.y = sidebarY;
					if (hasFlag(FLAG_LEFT_SIDEBAR)) {
						windowManager.updateViewLayout(leftSidebarView, leftLayoutParams);
					}
					if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
						windowManager.updateViewLayout(rightSidebarView, rightLayoutParams);
					}


					// Any popup is anchored to the old button position, so all three are hidden
					// once the bar moves.
					hasMove = true;
					ScreenshotPopupWindow.hide();
					RecordingPopupWindow.hide();
					ToolbarPopupWindow.hide();
				}
				return true;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouch: hasMove=" + hasMove);
				if (!hasMove) {
					// The side is taken from where the finger lifted, not from which view fired.
					// With screenWidth 1920, a lift at x = 40 counts as the left sidebar.
					boolean isLeftSidebarBtn = event.getRawX() < screenWidth / 2;
					handleButtonClick(v, isLeftSidebarBtn);
				} else {
					// debounce again
					HandlerBroadcaster.getInstance().cancelMessages(MSG_SIDEBAR_HIDE);
					HandlerBroadcaster.getInstance().broadcastEmptyDelayed(MSG_SIDEBAR_HIDE, 10000);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * This handler is created without a looper argument, so it runs on the thread that constructs
	 * the service. It receives messages only after onStartCommand registers it with
	 * HandlerBroadcaster.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				case MSG_SIDEBAR_HIDE:
					Log.d(TAG, "handleMessage: MSG_SIDEBAR_HIDE");
					// Both sides are collapsed; hideSidebar also removes the catch overlay and the
					// popups.
					hideSidebar(true);
					hideSidebar(false);
					break;
				case MSG_SHOW_SIDEBAR:
					leftSidebarView.setVisibility(View.VISIBLE);
					rightSidebarView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * isLeftSidebarBtn comes from the lift position. Each click restarts the 10-second auto-hide.
	 * Branches that return early keep the sidebar open, while the others fall through and collapse
	 * this side at the end.
	 */
	private void handleButtonClick(View v, boolean isLeftSidebarBtn) {
		HandlerBroadcaster.getInstance().cancelMessages(MSG_SIDEBAR_HIDE);
		HandlerBroadcaster.getInstance().broadcastEmptyDelayed(MSG_SIDEBAR_HIDE, 10000);
		boolean isLeft = isLeftSidebarBtn;
		boolean hasIntercept = true;
		Log.d(TAG, "onClick: isLeft=" + isLeft);
		int id = v.getId();
		if (id == R.id.btn_display) {
			// When already expanded, this branch is skipped and hasIntercept stays true, so
			// tapping the display button again collapses this side.
			if (!displayExpanded) {
				// The opposite side is collapsed first, so only one sidebar is out at a time. That
				// call cancels the timer set above and clears displayExpanded, which is why both
				// are set again below.
				hideSidebar(!isLeft);
				if (isLeft) {
					leftLayoutParams.x = 0;
					if (hasFlag(FLAG_LEFT_SIDEBAR)) {
						windowManager.updateViewLayout(leftSidebarView, leftLayoutParams);
					}
				} else {
					rightLayoutParams.x = 0;
					if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
						windowManager.updateViewLayout(rightSidebarView, rightLayoutParams);
					}
				}

				HandlerBroadcaster.getInstance().cancelMessages(MSG_SIDEBAR_HIDE);
				HandlerBroadcaster.getInstance().broadcastEmptyDelayed(MSG_SIDEBAR_HIDE, 10000);

				// The full-screen overlay now catches taps outside the sidebar, which close it
				// (see rootTouchListener).
				hideOverlay.setVisibility(View.VISIBLE);
				displayExpanded = true;
				hasIntercept = false;
			}
		} else if (id == R.id.btn_go_home) {
			ThreadPoolManager2.getInstance().execute(() -> {
				TorsavelSupport.sendHomeKey();
			});
		} else if (id == R.id.btn_go_back) {
			// The key is sent off the UI thread. The early return leaves the sidebar open, so Back
			// can be pressed repeatedly.
			ThreadPoolManager2.getInstance().execute(() -> {
				TorsavelSupport.sendBackKey();
			});
			return;
		} else if (id == R.id.btn_open_white_board) {
			// Checked again at click time, even though initViews hides this button when the
			// package is missing at startup.
			if (!TorsavelSupport.isPackageInstalled("com.quatetor.whiteboard")) {
				ToastUtil.showToast(
						ClientApplication.getInstance().getApplicationContext(),
						ClientApplication.getInstance().getString(ResourceUtil.getStringId("app_uninstalled")),
						Toast.LENGTH_SHORT);
			} else {
				try {
					ClientApplication instance = ClientApplication.getInstance();
					// Explicit launcher intent for a fixed component. NEW_TASK is required because
					// it starts from a service context. Launch failures are only printed.
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("com.quatetor.whiteboard",
							"com.quatetor.whiteboard.activity.MainActivity"));
					instance.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.btn_open_mark) {
			// The mouse pointer is hidden over this button. OpenMarkTask runs after 200 ms, and
			// ShowViewRunnable runs with the button after 2 s.
			setPointerIcon(v, false);
			v.postDelayed(new OpenMarkTask(this), 200);
			v.postDelayed(new ShowViewRunnable(this, v), 2000);
		} else if (id == R.id.btn_file_list) {
			v.postDelayed(() -> TorsavelSupport.openMainActivity(v.getContext()), 200);
		} else if (id == R.id.btn_screen_record) {
			// Each popup button shows its own popup and hides the other two, so at most one of
			// them is visible. The return keeps the sidebar open so the popup stays anchored.
			RecordingPopupWindow.showAt(windowManager, v, isLeft);
			ScreenshotPopupWindow.hide();
			ToolbarPopupWindow.hide();
			return;
		} else if (id == R.id.btn_screenshot) {
			ScreenshotPopupWindow.showAt(windowManager, v, isLeft);
			RecordingPopupWindow.hide();
			ToolbarPopupWindow.hide();
			return;
		} else if (id == R.id.btn_toolbar) {
			RecordingPopupWindow.hide();
			ScreenshotPopupWindow.hide();
			ToolbarPopupWindow.showAt(windowManager, v, isLeft);
			return;
		} else {
			return;
		}

		// Reached by Home, whiteboard, mark, file list and a display tap while expanded: the
		// action's side is collapsed.
		if (hasIntercept) {
			hideSidebar(isLeft);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Views exist only after a successful onStartCommand; without that guard the layout params
		// below would be null.
		if (leftSidebarView == null) {
			return;
		}
		screenWidth = TorsavelSupport.displayWidth;
		screenHeight = TorsavelSupport.displayHeight;
		// Recentres both bars vertically on the new display size, using the left view's current
		// measured height.
		sidebarY = screenHeight / 2 - leftSidebarView.getHeight() / 2;

		leftLayoutParams.x = -sidebarWidth;
		leftLayoutParams.y = sidebarY;
		rightLayoutParams.x = -sidebarWidth;
		rightLayoutParams.y = sidebarY;
		if (hasFlag(FLAG_LEFT_SIDEBAR)) {
			windowManager.updateViewLayout(leftSidebarView, leftLayoutParams);
		}
		if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
			windowManager.updateViewLayout(rightSidebarView, rightLayoutParams);
		}

		hideSidebar(true);
		hideSidebar(false);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Later start commands do nothing once the windows are up.
		if (running) {
			return START_NOT_STICKY;
		}

		ClientApplication.sidebarService = this;
		// Without overlay permission on API 23+, the settings screen is opened and running stays
		// false, so a later start command tries again.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				overlayIntent.setData(Uri.parse("package:" + getPackageName()));
				overlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(overlayIntent);
			}
			return START_NOT_STICKY;
		} else {
			initViews();
		}

		// Registered only after the views exist, because the handler's messages touch them.
		HandlerBroadcaster.getInstance().register(messageHandler);

		running = true;
		return START_NOT_STICKY;
	}

	/**
	 * x is the horizontal gravity (LEFT or RIGHT). It is combined with TOP so that y is an offset
	 * from the top edge. LAYOUT_NO_LIMITS lets the window sit partly off-screen at a negative x.
	 */
	private WindowManager.LayoutParams createLayoutParams(int x) {
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				PixelFormat.TRANSLUCENT);
		params.gravity = x | Gravity.TOP;
		return params;
	}

	private void initViews() {
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Full-screen, non-focusable catch layer. While it is visible, a touch outside the
		// expanded sidebar is delivered here instead of to the app below.
		hideOverlay = new ConstraintLayout(this);
		WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.addView(hideOverlay, overlayParams);
		// On lift, the overlay is hidden and both sides collapse. The same raw point is then
		// tapped again after 10 ms, so the touch that closed the sidebar still reaches whatever
		// was underneath.
		rootTouchListener = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideOverlay.setVisibility(View.GONE);
				hideSidebar(true);
				hideSidebar(false);
				final int tapX = (int) event.getRawX();
				final int tapY = (int) event.getRawY();
				ThreadPoolManager2.getInstance().executeDelayed(() -> InputInjector.tap(tapX,
						tapY), 10);
			}
			return true;
		};
		// Set on the sidebar roots, so touching the sidebar window outside any button or content
		// area collapses both sides without passing the tap on.
		hideTouchListener = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideOverlay.setVisibility(View.GONE);
				hideSidebar(true);
				hideSidebar(false);
			}
			return true;
		};
		hideOverlay.setOnTouchListener(rootTouchListener);

		leftSidebarView = (ConstraintLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.sidebar_view, null);
		rightSidebarView = (ConstraintLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.sidebar_view_right, null);

		leftLayoutParams = createLayoutParams(Gravity.LEFT);
		rightLayoutParams = createLayoutParams(Gravity.RIGHT);

		int height = (int) getResources().getDimension(R.dimen.sidebar_height);
		Log.d(TAG, "init: sidebarHeight=" + height);
		// Vertically centred from the dimension resource; with screenHeight 1080 and height 400,
		// sidebarY is 340.
		sidebarY = screenHeight / 2 - height / 2;
		leftLayoutParams.x = -sidebarWidth;
		leftLayoutParams.y = sidebarY;
		rightLayoutParams.x = -sidebarWidth;
		rightLayoutParams.y = sidebarY;
		leftLayoutParams.width = sidebarWidth + displayBtnWidth;
		rightLayoutParams.width = sidebarWidth + displayBtnWidth;

		if (hasFlag(FLAG_LEFT_SIDEBAR)) {
			windowManager.addView(leftSidebarView, leftLayoutParams);
		}
		if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
			windowManager.addView(rightSidebarView, rightLayoutParams);
		}

		// Both layouts use the same ids, and handleButtonClick relies on this to treat each left
		// and right button the same way.
		leftDisplayButton = leftSidebarView.findViewById(R.id.btn_display);
		leftHomeButton = leftSidebarView.findViewById(R.id.btn_go_home);
		leftBackButton = leftSidebarView.findViewById(R.id.btn_go_back);
		leftWhiteboardButton = leftSidebarView.findViewById(R.id.btn_open_white_board);
		leftMarkButton = leftSidebarView.findViewById(R.id.btn_open_mark);
		leftFileListButton = leftSidebarView.findViewById(R.id.btn_file_list);
		leftScreenRecordButton = leftSidebarView.findViewById(R.id.btn_screen_record);
		leftScreenshotButton = leftSidebarView.findViewById(R.id.btn_screenshot);
		leftToolbarButton = leftSidebarView.findViewById(R.id.btn_toolbar);

		rightDisplayButton = rightSidebarView.findViewById(R.id.btn_display);
		rightHomeButton = rightSidebarView.findViewById(R.id.btn_go_home);
		rightBackButton = rightSidebarView.findViewById(R.id.btn_go_back);
		rightWhiteboardButton = rightSidebarView.findViewById(R.id.btn_open_white_board);
		rightMarkButton = rightSidebarView.findViewById(R.id.btn_open_mark);
		rightFileListButton = rightSidebarView.findViewById(R.id.btn_file_list);
		rightScreenRecordButton = rightSidebarView.findViewById(R.id.btn_screen_record);
		rightScreenshotButton = rightSidebarView.findViewById(R.id.btn_screenshot);
		rightToolbarButton = rightSidebarView.findViewById(R.id.btn_toolbar);

		leftContent = leftSidebarView.findViewById(R.id.ll_content);
		rightContent = rightSidebarView.findViewById(R.id.ll_content);

		// hide
		leftFileListButton.setVisibility(View.GONE);
		rightFileListButton.setVisibility(View.GONE);

		if (!TorsavelSupport.isPackageInstalled("com.quatetor.whiteboard")) {
			leftWhiteboardButton.setVisibility(View.GONE);
			rightWhiteboardButton.setVisibility(View.GONE);
		}

		if (!TorsavelSupport.isPackageInstalled("com.quatetor.mark")) {
			leftMarkButton.setVisibility(View.GONE);
			rightMarkButton.setVisibility(View.GONE);
		}

		leftDisplayButton.setOnTouchListener(buttonTouchListener);
		leftHomeButton.setOnTouchListener(buttonTouchListener);
		leftBackButton.setOnTouchListener(buttonTouchListener);
		leftWhiteboardButton.setOnTouchListener(buttonTouchListener);
		leftMarkButton.setOnTouchListener(buttonTouchListener);
		leftFileListButton.setOnTouchListener(buttonTouchListener);
		leftScreenRecordButton.setOnTouchListener(buttonTouchListener);
		leftScreenshotButton.setOnTouchListener(buttonTouchListener);
		leftToolbarButton.setOnTouchListener(buttonTouchListener);

		rightDisplayButton.setOnTouchListener(buttonTouchListener);
		rightHomeButton.setOnTouchListener(buttonTouchListener);
		rightBackButton.setOnTouchListener(buttonTouchListener);
		rightWhiteboardButton.setOnTouchListener(buttonTouchListener);
		rightMarkButton.setOnTouchListener(buttonTouchListener);
		rightFileListButton.setOnTouchListener(buttonTouchListener);
		rightScreenRecordButton.setOnTouchListener(buttonTouchListener);
		rightScreenshotButton.setOnTouchListener(buttonTouchListener);
		rightToolbarButton.setOnTouchListener(buttonTouchListener);

		// Touches on the content areas also go to the shared listener, so the bar can be dragged
		// from between buttons.
		leftContent.setOnTouchListener(buttonTouchListener);
		rightContent.setOnTouchListener(buttonTouchListener);

		leftSidebarView.setOnTouchListener(hideTouchListener);
		rightSidebarView.setOnTouchListener(hideTouchListener);

		// Callback for the screenshot popup's dismissal, built with this service.
		ScreenshotPopupWindow.getInstance().setCallback(new ScreenshotDismissListener(this));

		// Each popup is added to the window manager once here and then shown or hidden in place;
		// onDestroy removes all three.
		ToolbarPopupWindow.addToWindow(windowManager);
		ScreenshotPopupWindow.addToWindow(windowManager);
		RecordingPopupWindow.addToWindow(windowManager);

		ToolbarPopupWindow.hide();
		ScreenshotPopupWindow.hide();
		RecordingPopupWindow.hide();

		// Audio recording permission is requested through a separate activity, because a service
		// cannot show the permission dialog itself.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(this, AudioPermissionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Moves the given side back to x = -sidebarWidth. It also resets shared state for both sides:
	 * it cancels the pending auto-hide, hides the catch overlay, clears displayExpanded and hides
	 * all three popups.
	 */
	private int hideSidebar(boolean isLeft) {
		if (isLeft) {
			leftLayoutParams.x = -sidebarWidth;
			if (hasFlag(FLAG_LEFT_SIDEBAR)) {
				windowManager.updateViewLayout(leftSidebarView, leftLayoutParams);
			}
		} else {
			rightLayoutParams.x = -sidebarWidth;
			if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
				windowManager.updateViewLayout(rightSidebarView, rightLayoutParams);
			}
		}

		HandlerBroadcaster.getInstance().cancelMessages(MSG_SIDEBAR_HIDE);

		hideOverlay.setVisibility(View.GONE);
		displayExpanded = false;
		RecordingPopupWindow.hide();

		ScreenshotPopupWindow.hide();
		ToolbarPopupWindow.hide();

		return -1;
	}

	private static final int FLAG_LEFT_SIDEBAR = 0x2;
	private static final int FLAG_RIGHT_SIDEBAR = 0x1;

	/**
	 * True only when every bit of flag is set in sideFlags.
	 */
	private boolean hasFlag(int flag) {
		return (sideFlags & flag) == flag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; any bind attempt throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}


	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.log(TAG, "sidebar onCreate()");
		// Screen size and widths are read here, before onStartCommand, because initViews uses them
		// to place the windows.
		screenWidth = TorsavelSupport.displayWidth;
		screenHeight = TorsavelSupport.displayHeight;
		sidebarWidth = (int) getResources().getDimension(R.dimen.sidebar_width);
		CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("popup_window_width"));
		CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("popup_window_height"));
		displayBtnWidth = (int) getResources().getDimension(R.dimen.display_btn_width);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Views are removed only if initViews ran. This avoids removing windows that were never
		// added when the overlay permission was missing.
		if (running) {
			if (hasFlag(FLAG_LEFT_SIDEBAR)) {
				windowManager.removeView(leftSidebarView);
			}
			if (hasFlag(FLAG_RIGHT_SIDEBAR)) {
				windowManager.removeView(rightSidebarView);
			}
			windowManager.removeView(hideOverlay);
			windowManager.removeView(ToolbarPopupWindow.getInstance());
			windowManager.removeView(ScreenshotPopupWindow.getInstance());
			windowManager.removeView(RecordingPopupWindow.getInstance());

			running = false;

			// An ongoing screen recording is stopped along with the sidebar.
			if (ScreenRecordService.isRecording) {
				stopService(new Intent(CtxUtil.getContext(), ScreenRecordService.class));
			}
		}

		// Unregistered whether or not the service ever started, so no further auto-hide messages
		// arrive.
		HandlerBroadcaster.getInstance().unregister(messageHandler);
	}

	/**
	 * Only on API 24+, where pointer icons exist. When touchMode is false the pointer is hidden
	 * over the view (TYPE_NULL); when true it returns to the default arrow.
	 */
	final void setPointerIcon(View view, boolean touchMode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			view.setPointerIcon(PointerIcon.getSystemIcon(
					view.getContext(),
					touchMode
							? PointerIcon.TYPE_DEFAULT
							: PointerIcon.TYPE_NULL
							));
		}
	}
}
