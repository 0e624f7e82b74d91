/*
 * Draws presenter overlays (pointer, spotlight, laser, magnifier and pen, matching the existing
 * currentFunType comment) driven by a remote that sends UDP text packets. TouchEventThread
 * receives and parses the packets: motion deltas go into the shared MouseData pool, and most other
 * commands become Handler messages at once. MouseDataThread drains the pool and turns each
 * MouseData into a Handler message. The Handler adds and removes overlay views and edits
 * GlobalState.currentPresenter, persisting it through moduleApi. onStartCommand does one-time
 * setup, and initViews must then build the views before either thread starts. The two threads
 * share mouseX/mouseY under mouseLock, plus paintIconX/Y and the running flag.
 */
package com.quatetor.extra.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.PointerIcon;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.bean.MouseData;
import app.extra.codec.TouchInjector;
import app.state.GlobalState;
import app.extra.task.ExtraTaskManager;
import app.res.DimenIds;
import app.res.DrawableResources;
import app.res.StringRes;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.StatusBarUtil;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.extra.common.DimenValues;
import com.quatetor.extra.widget.CustomMouseView;
import com.quatetor.main.widget.Paintview;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class SpeechToolService extends Service {
	private static final String TAG = "extra_speechtoolServ";
	/**
	 * Read reflectively from ApiManager's static "moduleApi" field when the service object is
	 * built; it is used to save presenter settings and to reach the main and cast service APIs.
	 */
	private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
	private Handler handler;
	private WindowManager windowManager;
	/**
	 * One full-screen params object is shared by mouseView, markView and blackLockView; the show
	 * methods resize it to screenWidth x screenHeight when the screen size has changed.
	 */
	private WindowManager.LayoutParams mLayoutParams;
	private CustomMouseView mouseView;
	private TextView flagView;
	Paintview markView;
	ImageView paintIconView;
	private WindowManager.LayoutParams paintIconParams;
	private TextView blackLockView;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Pointer position in screen pixels, always clamped to 0..screenWidth and 0..screenHeight;
	 * both worker threads update it inside mouseLock.
	 */
	private float mouseX;
	private float mouseY;
	/**
	 * Pen cursor position in screen pixels, clamped the same way; MouseDataThread updates it and
	 * Handler cases read it.
	 */
	private float paintIconX;
	private float paintIconY;
	private boolean inited = false;
	/**
	 * Multipliers from remote deltas to pixels; a command-3 packet replaces them with value*10 and
	 * value*8, so value 5 gives 50 and 40.
	 */
	private int touchScaleX = 75, touchScaleY = 50;
	int statusBarHeight;
	/**
	 * Both worker loops run while this is 1; onDestroy sets it to 0, and each loop exits only
	 * after its current blocking call returns.
	 */
	int running = 1;
	/**
	 * Fixed pool of 32 MouseData objects reused between the receive thread (producer) and
	 * MouseDataThread (consumer); objects must be freed back after use.
	 */
	public static ObjectManager<MouseData> mouseDataPool = new ObjectManager<>(MouseData.class, 32);
	private MouseDataThread mouseDataThread;
	public TouchEventThread touchEventThread;
	/**
	 * Set to 1 on entering mouse mode; the next switch to another mode pauses 200 ms and then
	 * clears it.
	 */
	private int typeChangeMouse = 0;
	/**
	 * Time of the last repeated request for the current mode, used for the 120 s flag reminder; 0
	 * after a disconnect.
	 */
	private long lastModeChangeTime = 0;
	/**
	 * 0 means no mode change or keep-alive since start or since the last disconnect, and in that
	 * state MSG_TIME_OUT is ignored.
	 */
	private long lastTouchTime = 0;
	private PointerIcon pointerIcon = null;
	private MirrorReceiver mirrorReceiver;
	private final Object mouseLock = new Object();


	/**
	 * Places the pen icon above the point, raised by its own height (size22) and the status bar
	 * height; with float area 1 both coordinates are halved. Example: (800,600), size22=22 and a
	 * 40 px bar give (800,538), or (400,269) halved.
	 */
	void updatePaintIconPosition(float x, float y) {
		paintIconParams.x = (int) x;
		paintIconParams.y = (int) y - DimenValues.size22 - statusBarHeight;
        if (UserConfig.getPlatformFloatarea() == 1) {
            paintIconParams.x = paintIconParams.x/2;
            paintIconParams.y = paintIconParams.y/2;
        }

		windowManager.updateViewLayout(paintIconView, paintIconParams);
	}

	// currentFunType: 0=鼠标, 1=聚光灯, 2=激光笔, 3=放大镜, 4=画笔
	public SpeechToolService() {
		// A Handler built without a Looper binds to the thread that constructs the service, which
		// for an Android Service is the main thread, so every case below may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// pins 5 raises and pins 6 lowers the current tool's setting; obj carries pins
					// and arg1/arg2 carry the pen position. Each bound is checked before stepping.
					case 384: // MSG_CHANGE_VALUE
						int pins = (int) msg.obj;
						LogUtil.d(TAG, "case MSG_CHANGE_VALUE: pins=" + pins +
								", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2 +
								", currentFunctionType=" + GlobalState.currentPresenter.currentFunType +
								", laserAdjustsize=" + GlobalState.currentPresenter.laserAdjustsize +
								", laserAdjustsize2=" + GlobalState.currentPresenter.laserAdjustsize2);
						if (GlobalState.currentPresenter.currentFunType == 2) {
							if (GlobalState.currentPresenter.laserClolor == 0) {
								// Laser colour 0 sizes step by 4 px between size32 and size96;
								// other colours step by 1 between size12 and size28.
								if (pins == 5 && GlobalState.currentPresenter.laserAdjustsize2 < DimenValues.size96) {
									GlobalState.currentPresenter.laserAdjustsize2 = GlobalState.currentPresenter.laserAdjustsize2 + (8 / 2);
								} else if (pins == 6 && GlobalState.currentPresenter.laserAdjustsize2 > DimenValues.size32) {
									GlobalState.currentPresenter.laserAdjustsize2 = GlobalState.currentPresenter.laserAdjustsize2 - (8 / 2);
								}

								mouseView.postInvalidate();
							} else {
								if (pins == 5 && GlobalState.currentPresenter.laserAdjustsize < DimenValues.size28) {
									GlobalState.currentPresenter.laserAdjustsize = GlobalState.currentPresenter.laserAdjustsize + 1;
									mouseView.postInvalidate();
								} else if (pins == 6 && GlobalState.currentPresenter.laserAdjustsize > DimenValues.size12) {
									GlobalState.currentPresenter.laserAdjustsize = GlobalState.currentPresenter.laserAdjustsize - 1;
									mouseView.postInvalidate();
								}
							}
						} else if (GlobalState.currentPresenter.currentFunType == 4) {
							// In pen mode the width change is wrapped by onTouchEvent calls with 1
							// before and 2 after, at the position from arg1/arg2.
							markView.onTouchEvent(msg.arg1, msg.arg2, 1);
							if (pins == 5 && GlobalState.currentPresenter.markWidth < 12) {
								GlobalState.currentPresenter.markWidth++;
								markView.setPenWidth(GlobalState.currentPresenter.markWidth);
							} else if (pins == 6 && GlobalState.currentPresenter.markWidth > 3) {
								GlobalState.currentPresenter.markWidth--;
								markView.setPenWidth(GlobalState.currentPresenter.markWidth);
							}
							markView.onTouchEvent(msg.arg1, msg.arg2, 2);
						} else if (GlobalState.currentPresenter.currentFunType == 1) {
							// Spotlight scale moves in 0.3 steps while below 1.6 or above 0.4; for
							// example 1.0 goes to 1.3 and then to 1.6, after which further raises
							// stop.
							if (pins == 5 && GlobalState.currentPresenter.searchlightAdjustsize < 1.6f) {
								GlobalState.currentPresenter.searchlightAdjustsize = GlobalState.currentPresenter.searchlightAdjustsize + 0.3f;
								mouseView.postInvalidate();
							} else if (pins == 6 && GlobalState.currentPresenter.searchlightAdjustsize > 0.4f) {
								GlobalState.currentPresenter.searchlightAdjustsize = GlobalState.currentPresenter.searchlightAdjustsize - 0.3f;
								mouseView.postInvalidate();
							}

						} else if (GlobalState.currentPresenter.currentFunType == 3) {
							if (pins == 5 && GlobalState.currentPresenter.zoomAdjustsize < 1.6f) {
								GlobalState.currentPresenter.zoomAdjustsize = GlobalState.currentPresenter.zoomAdjustsize + 0.3f;
								mouseView.postInvalidate();
							} else if (pins == 6 && GlobalState.currentPresenter.zoomAdjustsize > 0.4f) {
								GlobalState.currentPresenter.zoomAdjustsize = GlobalState.currentPresenter.zoomAdjustsize - 0.3f;
								mouseView.postInvalidate();
							}
						}
						LogUtil.d(TAG, "case MSG_CHANGE_VALUE: call savePresenterInfo()");
						// Saves the whole presenter after every value message, even when no bound
						// allowed a change.
						moduleApi.extraServiceApi.savePresenterInfo(GlobalState.currentPresenter);

						break;
					// arg1 is the requested mode and arg2 is 1 when the request came from a UDP
					// mode packet, 0 from a key; arg2 is also copied into DimenValues.offset.
					case 320: // MSG_MODE_TYPE
						//切换模式
						lastTouchTime = SystemClock.uptimeMillis();
						DimenValues.offset = msg.arg2;
						if (GlobalState.currentPresenter.currentFunType == msg.arg1) {
							//重复的模式
							if(SystemClock.uptimeMillis() - lastModeChangeTime > 120000 && msg.arg2 == 1) {
								showFlagView2(msg.arg1);
							}
							lastModeChangeTime = SystemClock.uptimeMillis();
							LogUtil.d(TAG, "case MSG_MODE_TYPE: return");
							return;
						}
						switchModeStart(msg);
						break;
					case 256: // MSG_MOVE_MOUSE
						// While the lock screen is up, moves are ignored. Otherwise this case only
						// makes a hidden mouseView visible; the position itself is set directly by
						// MouseDataThread.
						if (blackLockView != null && blackLockView.isShown()) {
							return;
						}
						if (mouseView != null && !mouseView.isShown()) {
							LogUtil.d(TAG, "case MSG_MOVE_MOUSE: setSwitchModeType() & showMouseView()");
							mouseView.setModeAndRefresh(GlobalState.currentPresenter.currentFunType,
									GlobalState.currentPresenter.currentFunType == 3 ? 1 : 0);
							showMouseView2();
						}
						break;
					case 512: // MSG_LOCK_SCREEN
						// The lock key toggles: it hides the lock view when shown, else shows it
						// and hides both tool overlays.
						if (blackLockView != null && blackLockView.isShown()) {
							LogUtil.d(TAG, "case MSG_LOCK_SCREEN: hideBlackLockView()");
							hideBlackLockView2();
						} else {
							LogUtil.d(TAG, "case MSG_LOCK_SCREEN: showBlackLockView() & hideMouseView()" +
									" & hideMarkView() & hideLaserView");
							showBlackLockView2();
							hideMouseView2();
							hideMarkView2();
						}
						break;
					case 352: // MSG_MARK_DRAW
						// The first draw event while the pen icon is absent or hidden only brings
						// up the pen overlay, and that move is dropped.
						if (paintIconView == null || !paintIconView.isShown()) {
							LogUtil.v(TAG, "case MSG_MARK_DRAW: showMarkView()");
							showMarkView3();
							return;
						}
						LogUtil.v(TAG, "case MSG_MARK_DRAW: msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2 +
								", mPaintIconY=" + paintIconY + ", mPaintIconY=" + paintIconY);
						markView.onTouchEvent(msg.arg1, msg.arg2, 2);
						// The icon follows the paintIconX/Y fields as they are now, which may
						// already be newer than this message's arg1/arg2.
						updatePaintIconPosition(paintIconX, paintIconY);
						break;
					case 368: // MSG_MOVE_PAINT_ICON
						LogUtil.v(TAG, "case MSG_MOVE_PAINT_ICON: "
								+ "mPaintIconX=" + paintIconX +
								", mPaintIconY=" + paintIconY);
						// Moves the icon without drawing: actionUp ends any stroke first, and
						// nothing happens unless the pen overlay is shown.
						if (markView != null) {
							if(markView.isShown()) {
								markView.actionUp();
								updatePaintIconPosition(paintIconX, paintIconY);
							}
						}
						break;
					case 272: // MSG_CHANGE_RADIUS
						LogUtil.d(TAG, "case MSG_CHANGE_RADIUS: setRadius()");
						mouseView.setRadius(msg.arg1);
						break;
					case 288: // MSG_CHANGE_ALPHA
						LogUtil.d(TAG, "case MSG_CHANGE_ALPHA: setBgAlpha()");
						mouseView.setBgAlpha(msg.arg1);
						break;
					case 304: // MSG_CHANGE_LIGHE_TYPE
						LogUtil.d(TAG, "case MSG_CHANGE_LIGHE_TYPE: setSearchLightType()");
						mouseView.setSearchLightType(msg.arg1);
						break;
					case 336: // MSG_HIDE_FLAG
						LogUtil.d(TAG, "case MSG_HIDE_FLAG: hideFlagView()");
						hideFlagView2();
						break;
					case 4096: // MSG_TIME_OUT
						// Scheduled 3000 ms after each keep-alive and rescheduled by the next one,
						// so 3 s of silence after activity is treated as a disconnect.
						if(lastTouchTime == 0) {
							//未触发过任何手势事件
							return;
						}

						LogUtil.d(TAG, "case MSG_TIME_OUT: sendEmptyMessage(MSG_USB_DISCONNECT)");
						handler.sendEmptyMessage(12288);
						break;
					case 400: // MSG_DO_UP
						if (blackLockView != null && blackLockView.isShown()) {
							return;
						}
						// Release hides the overlay only for laser, spotlight or magnifier when
						// that tool's persist flag is 0; every other case returns with the view
						// left as is.
						if (GlobalState.currentPresenter.currentFunType == 2 && GlobalState.currentPresenter.laserPersist == 0) {
							LogUtil.d(TAG, "case MSG_DO_UP: hideMouseView() & hideLaserView()");
						} else if (GlobalState.currentPresenter.currentFunType == 1 && GlobalState.currentPresenter.searchlightPersist == 0) {
							LogUtil.d(TAG, "case MSG_DO_UP: hideMouseView()");
						} else if (GlobalState.currentPresenter.currentFunType == 3 && GlobalState.currentPresenter.zoomPersist == 0) {
							LogUtil.d(TAG, "case MSG_DO_UP: hideMouseView()");
						} else {
							LogUtil.d(TAG, "case MSG_DO_UP:" +
									"currentFunctionType=" +
									GlobalState.currentPresenter.currentFunType);
							return;
						}
						hideMouseView2();
						break;
					case 12288: // MSG_USB_DISCONNECT
						LogUtil.d(TAG, "case MSG_USB_DISCONNECT: hideMouseView() & hideMarkView() & hideLaserView() & hideBlackLockView()");
						// Clearing both times makes later timeouts no-ops until new activity and
						// lets the next repeated mode show its flag.
						lastModeChangeTime = 0;
                        lastTouchTime = 0;
						flagView.setVisibility(View.GONE);
						hideMouseView2();
						hideMarkView2();
						hideBlackLockView2();
						break;
					case 8192: // MSG_EXIT
						LogUtil.d(TAG, "case MSG_EXIT: hideMouseView & hideMarkView & hideLaserView");
						flagView.setVisibility(View.GONE);
						hideMouseView2();
						hideMarkView2();
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Stores the new mode first so later view calls read it, then shows the flag, adjusts the
	 * overlays and saves the presenter.
	 */
	private void switchModeStart(Message msg) {
		GlobalState.currentPresenter.currentFunType = msg.arg1;
		if (msg.arg1 == 0) {
			LogUtil.d(TAG, "case MSG_MODE_TYPE: typeChangeMouse=1");
			typeChangeMouse = 1;
		} else if (typeChangeMouse == 1) {
			// Leaving mouse mode blocks the calling thread for 200 ms before the overlays change.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "case MSG_MODE_TYPE: typeChangeMouse=0");
			typeChangeMouse = 0;
		}

		LogUtil.d(TAG, "case MSG_MODE_TYPE: showFlagView()");
        showFlagView2(msg.arg1);


        // Mouse mode uses no overlay, so both the tool view and the pen view are hidden.
        if (msg.arg1 == 0) {
            //鼠标模式
            LogUtil.d(TAG, "case MSG_MODE_TYPE: hideMouseView() & hideMarkView() & hideLaserView()");
            hideMouseView2();
            hideMarkView2();
        } else if (msg.arg1 == 1
                || msg.arg1 == 2
                || msg.arg1 == 3) {
			//不同的功能模式,也包括了从画笔/白板模式切换过来的情况
			LogUtil.d(TAG, "case MSG_MODE_TYPE: hideMarkView()");
            hideMarkView2();
            if (msg.arg1 == 1 || msg.arg1 == 3) {
                LogUtil.d(TAG, "case MSG_MODE_TYPE: showMouseView()");
            } else if (msg.arg1 == 2) {
                LogUtil.d(TAG, "case MSG_MODE_TYPE: showMouseView()");
                // The laser is hidden unless laserPersist is 1; spotlight and magnifier keep their
                // current visibility and appear on the next move.
                if(GlobalState.currentPresenter.laserPersist != 1) {
                    hideMouseView2();
                }
            }

            LogUtil.d(TAG, "case MSG_MODE_TYPE: setSwitchModeType() msg.arg1=" + msg.arg1 +
                    ", type=" + ((msg.arg1 == 3 && (GlobalState.currentPresenter.zoomPersist == 1 || msg.arg2 == 1)) ? 1 : 0));
            // The sub-type is 1 only for the magnifier when zoomPersist is 1 or the request came
            // from UDP; for example arg1=3, zoomPersist=0, arg2=0 gives 0.
            mouseView.setModeAndRefresh(msg.arg1,
                    (msg.arg1 == 3 && (GlobalState.currentPresenter.zoomPersist == 1 || msg.arg2 == 1)) ? 1 : 0);
        } else if (msg.arg1 == 4) {
			//画笔,白板模式
            LogUtil.d(TAG, "case MSG_MODE_TYPE: hideMouseView()");
            hideMouseView2();
            LogUtil.d(TAG, "case MSG_MODE_TYPE: showMarkView()");
            showMarkView3();
		}
		moduleApi.extraServiceApi.savePresenterInfo(GlobalState.currentPresenter);
	}

	/**
	 * Stops redrawing at once but removes the view 50 ms later through the Handler; onDestroy
	 * clears such pending runnables.
	 */
	void hideMouseView2() {
		PlayConfig.setPresenterShowing(false);
		mouseView.setIsRefresh(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mouseView.setVisibility(View.GONE);
			}
		},50);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "onCreate() ");
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy()");
		// Pending messages and delayed hides are dropped first, so none of them runs against views
		// after they are removed below.
		handler.removeCallbacksAndMessages(null);
		if (windowManager != null && (mouseView != null)) {
		windowManager.removeView(mouseView);
		}
		if (windowManager != null && flagView != null) {
			windowManager.removeView(flagView);
		}
		if (windowManager != null && blackLockView != null) {
			windowManager.removeView(blackLockView);
		}
		if (windowManager != null && markView != null) {
			windowManager.removeView(markView);
		}
		if (windowManager != null && paintIconView != null) {
			windowManager.removeView(paintIconView);
		}
		windowManager = null;
		LogUtil.i(TAG, "stopThread()");
		// Ends both worker loops; the receive thread then closes its socket.
		running = 0;
		if(mirrorReceiver != null) {
			unregisterReceiver(mirrorReceiver);
		}
	}



	void hideMarkView2() {
		PlayConfig.setPresenterShowing(false);
		if(markView != null) {
			markView.cleanPanel();
			// The panel is cleared now, and the rest of the hiding is deferred 10 ms to
			// HidePanelsTask.
			markView.postDelayed(new HidePanelsTask(this), 10);
		}
	}

	public void hideFlagView2() {
		flagView.setVisibility(View.GONE);
	}

	void hideBlackLockView2() {
		blackLockView.setVisibility(View.GONE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent yields 0 flags, and then none of the setup below runs; only bit 0 is
		// logged, but any nonzero value enables setup.
		int mFlags = intent==null ? 0 : intent.getIntExtra("start_service_flags", 0);
		int mFlag = mFlags & 1;
		LogUtil.i(TAG, "onStartCommand(), mFlags=" + mFlags + ", mFlag=" + mFlag + ", intent=" + (intent != null));
		// With recordFgService set to 1, on O or later it creates a low-importance channel named
		// by the package and the app label and goes foreground with id 1; otherwise PermissionUtil
		// handles it.
		if (BuiltConfig.getInt("recordFgService") == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){  // Android 8.0 开启前台服务
				//需要创建一个NotificationChannel
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel channel = new NotificationChannel(
						getPackageName(), getPackageManager().getApplicationLabel(getApplicationInfo()),
						NotificationManager.IMPORTANCE_LOW);
				manager.createNotificationChannel(channel);
				//实例化通知栏
				Notification notification = new Notification.Builder(this, getPackageName()).build(); // 获取构建好的Notification
				startForeground(1, notification);
			}
		} else {
			PermissionUtil.startForegroundForAndroid8(this);
		}

		if(mFlags != 0){
			// The lock on this service and the inited flag make the setup run once, even across
			// repeated start commands.
			synchronized (this) {
				LogUtil.i(TAG, "init() enter.");
				if (inited) {
					LogUtil.w(TAG, "init() return by: inited=true");
				} else {
					inited = true;

					updateScreenSize();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.android.torsavel.start_mirror");
					intentFilter.addAction("com.android.torsavel.START_MIRROR_FOR_LAUNCHER");
					intentFilter.addAction("com.android.torsavel.USB_DOGGLE_PULL_OUT");
					intentFilter.addAction("presenter.action.ppt.fullscreen");
					intentFilter.addAction("tff.floatbar.show");
					intentFilter.addAction("tff.floatbar.hide");
					mirrorReceiver = new MirrorReceiver();
					// The exported receiver flag is passed only on SDK levels above
					// VANILLA_ICE_CREAM.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
						registerReceiver(mirrorReceiver, intentFilter, RECEIVER_EXPORTED);
					} else {
						registerReceiver(mirrorReceiver, intentFilter);
					}

					// Pixel sizes cached in DimenValues serve as laser size bounds and as the pen
					// icon size.
					DimenValues.size28 = getResources().getDimensionPixelOffset(DimenIds.y28);
					DimenValues.size12 = getResources().getDimensionPixelOffset(DimenIds.y12);
					DimenValues.size96 = getResources().getDimensionPixelOffset(DimenIds.y96);
					DimenValues.size32 = getResources().getDimensionPixelOffset(DimenIds.y32);
					DimenValues.size22 = getResources().getDimensionPixelOffset(DimenIds.y22);

					// The status bar height arrives through the StatusBarListener callback object
					// rather than from a return value.
					StatusBarUtil.getStatusBarHeight(new StatusBarListener(this));

					LogUtil.i(TAG, "init() exit.");
				}
			}
		}
		// Registers this instance in ExtraTaskManager on every start with nonzero flags, not only
		// the first one.
		if (mFlags != 0) {
            ExtraTaskManager.speechToolService = this;
        }
		return START_NOT_STICKY;
	}

	/**
	 * Takes the screen size from UserConfig and always re-centres the pointer, even when the size
	 * is unchanged; 1920x1080 gives (960,540).
	 */
	private void updateScreenSize() {
		int w = UserConfig.getPlatformWidth();
		int h = UserConfig.getPlatformHeight();
		if (screenWidth != w || screenHeight != h) {
			LogUtil.d(TAG, "updateWH() by (if w,h changed mustbe update) " +
					"WIDTH=" + screenWidth + ", HEIGHT=" + screenHeight + ", w=" + w + ", h=" + h);
			screenWidth = w;
			screenHeight = h;
		}
		mouseX = screenWidth / 2;
		mouseY = screenHeight / 2;
	}

	/**
	 * Mirror start hides the magnifier, dongle pull-out acts like a remote disconnect, fullscreen
	 * with exactly one screen sends PPT operation 7 to that IP, and the float bar's show and hide
	 * set presenter-showing to the opposite value.
	 */
	private class MirrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d(TAG, "MirrorReceiver.onReceive() action=" + action);
			if ("com.android.torsavel.start_mirror".equals(action) ||
					"com.android.torsavel.START_MIRROR_FOR_LAUNCHER".equals(action)) {
				try {
					if (GlobalState.currentPresenter.currentFunType == 3) {
						LogUtil.d(TAG, "MirrorReceiver.onReceive() call hideMouseView()");
						hideMouseView2();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("com.android.torsavel.USB_DOGGLE_PULL_OUT".equals(action)) {
				LogUtil.d(TAG, "MirrorReceiver.onReceive() call sendEmptyMessage(MSG_USB_DISCONNECT)");
				handler.sendEmptyMessage(12288);
			} else if ("presenter.action.ppt.fullscreen".equals(action)) {
				if (moduleApi.mainServiceApi.getShowScreenCount() == 1) {
					String ip = moduleApi.mainServiceApi.getFullScreenIp();
					LogUtil.d(TAG, "MirrorReceiver.onReceive() on (screen_count == 1), notifyPptOperation(7), ip=" + ip);
					moduleApi.castServiceApi.notifyPptOperation(ip, 7);
				}
			} else if ("tff.floatbar.show".equals(action)) {
				PlayConfig.setPresenterShowing(false);
			} else if ("tff.floatbar.hide".equals(action)) {
				PlayConfig.setPresenterShowing(true);
			}
		}
	}

	/**
	 * Parses each datagram as UTF-8 text split on 'a'; the first field selects the command and the
	 * rest are its values.
	 */
	private class TouchEventThread extends Thread {
		private DatagramSocket datagramSocket = null;

		@Override
		public void run() {
			String name = "ExtraRcvEvent";
			Thread.currentThread().setName(name);
			LogUtil.i(TAG, "ReceiveUdpTouchEventThread() enter, name=" + getName());
			// The buffer holds 43 bytes, so any longer datagram is truncated.
			int len = 43;
			byte[] buf = new byte[len];
			DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
			int val = 0;
			while (running == 1) {
				try {
					// The socket is created lazily; when creation fails, another attempt follows
					// every 2 s until running changes.
					if(datagramSocket == null) {
						LogUtil.w(TAG, "SpeechToolT1.run() continue after 2s" +
								", cause by (touchEventDatagramSocket == null)");
						Thread.sleep(2000);
						initTouchEventUdp();
						continue;
					}
					// receive() shrinks the packet length to the last datagram, so the full length
					// is restored before each call.
					receivePacket.setLength(buf.length);
					datagramSocket.receive(receivePacket);
					byte[] data = receivePacket.getData();
					String receive_data = new String(data, receivePacket.getOffset(), receivePacket.getLength(), "UTF-8");
					Message msg;
					if (receive_data.length() > 0) {
						String[] datas = receive_data.split("a");
						LogUtil.v(TAG, "SpeechToolT1.run() datas=" + Arrays.toString(datas));
						// Command 0 is two-finger motion; it is queued for MouseDataThread rather
						// than handled here because packets arrive faster than they are processed.
						if (Integer.valueOf(datas[0]) == 0) {
							// Any field containing E (exponent notation) makes the packet skipped.
							if (datas[1].toUpperCase().contains("E") || datas[2].toUpperCase().contains("E") || datas[3].toUpperCase().contains("E")) {
								LogUtil.w(TAG, "SpeechToolT1.run() continue, datas=" + Arrays.toString(datas));
								continue;
							}

							//双指移动
							/*因为双指滑动，接收速度会超过处理速度，所以开个线程*/
							if (mouseDataPool.getObjQueue().size() > 3) {
								//防止坐标发送过多，没处理完
								while (mouseDataPool.getObjQueue().size() > 0) {
									mouseDataPool.freeObj(mouseDataPool.pollObj());
								}
							}
							MouseData mouseData = mouseDataPool.allocateObj();
							if (mouseData != null) {
								mouseData.index = 0;
								// posX becomes the vertical delta (-touchScaleY*field1) and posZ
								// the horizontal one (-touchScaleX*field3), while posY stays raw;
								// field1=0.1 with touchScaleY 50 gives posX -5.
								mouseData.posX = -touchScaleY * Float.valueOf(datas[1]);
								mouseData.posY = Float.valueOf(datas[2]);
								mouseData.posZ = -touchScaleX * Float.valueOf(datas[3]);
								mouseData.tag = 1;
								mouseDataPool.putObj(mouseData);
							}
						} else if (Integer.valueOf(datas[0]) == 1) {
							//鼠标半径
							int i = (Integer.valueOf(datas[1]) * 2) + 50;
							msg = Message.obtain();
							msg.what = 272;
							msg.arg1 = i;
							handler.sendMessage(msg);
						} else if (Integer.valueOf(datas[0]) == 2) {
							//背景透明值
							int i = (Integer.valueOf(datas[1]) + 5);
							msg = Message.obtain();
							msg.what = 288;
							msg.arg1 = i;
							handler.sendMessage(msg);
						} else if (Integer.valueOf(datas[0]) == 3) {
							//移动倍数
							touchScaleX = Integer.valueOf(datas[1]) * 10;
							touchScaleY = Integer.valueOf(datas[1]) * 8;
						} else if (Integer.valueOf(datas[0]) == 4) {
							//聚光灯类型
							val = Integer.valueOf(datas[1]);
							Message msgL = Message.obtain();
							msgL.what = 304;
							msgL.arg1 = val;
							handler.sendMessage(msgL);
						} else if (Integer.valueOf(datas[0]) == 5) {
							updateScreenSize();
							//切换模式
							int i = Integer.valueOf(datas[1]);
							msg = Message.obtain();
							msg.what = 320;
							msg.arg2 = 1;
							if (i == 0) {
								msg.arg1 = 1;//聚光灯
							} else if (i == 1) {
								msg.arg1 = 2;//激光笔
							} else if (i == 2) {
								msg.arg1 = 3;//放大镜
							} else if (i == 3) {
								msg.arg1 = 0;//鼠标
							}
							handler.sendMessage(msg);
						} else if (Integer.valueOf(datas[0]) == 6) {
							//保活
							lastTouchTime = SystemClock.uptimeMillis();
							handler.removeMessages(4096);
							handler.sendEmptyMessageDelayed(4096, 3000);
						} else if (Integer.valueOf(datas[0]) == 7) {
							//遥控器断开连接
							Integer.valueOf(datas[1]);
							msg = Message.obtain();
							msg.what = 12288;
							msg.arg1 = val;
							handler.sendMessage(msg);
						} else if (Integer.valueOf(datas[0]) == 8) {
							//移动鼠标
							if (datas[1].toUpperCase().contains("E") || datas[2].toUpperCase().contains("E") || datas[3].toUpperCase().contains("E")) {
								LogUtil.w(TAG, "SpeechToolT1.run() continue, datas=" + Arrays.toString(datas));
								continue;
							}
							// Command 8 moves the pointer directly from field3 (horizontal) and
							// field1 (vertical), both negated and clamped; mouseX 960 with
							// touchScaleX 75 and field3 -2 gives 1110.
							synchronized (mouseLock) {
								float x = mouseX + (touchScaleX * Float.valueOf(datas[3]) * -1);
								float y = mouseY + (touchScaleY * Float.valueOf(datas[1]) * -1);
								mouseX = x > screenWidth ? screenWidth : (x < 0f ? 0f : x);
								mouseY = y > screenHeight ? screenHeight : (y < 0f ? 0f : y);
							}
							int[] FC = {(int) mouseX, (int) mouseY };
							if (GlobalState.motionListener != null) {
								GlobalState.motionListener.motionLocation(2, 2, FC);
							}
							// Injects a tap at the clamped pointer position.
							TouchInjector.tap(FC[0], FC[1]);
						} else if (Integer.valueOf(datas[0]) == 9) {
							//遥控器断开连接
							msg = Message.obtain();
							msg.what = 12288;
							msg.arg1 = val;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// With no data the receive times out every 6500 ms, which lets the loop
					// re-check running; those timeouts are not logged.
					if (!(e instanceof SocketTimeoutException)) {//超时异常不输出
						e.printStackTrace();
					}
				}
			}

			/*** For exit touch event **/
			if(!(datagramSocket == null)) {
				LogUtil.i(TAG, "initTouchEventUdp() enter. datagramSocket=" + datagramSocket.getLocalSocketAddress()
						+ ", fd=" + MediaSessionCompat.datagramSocketFd(datagramSocket));
				datagramSocket.close();
				datagramSocket.disconnect();
				datagramSocket = null;

				LogUtil.i(TAG, "exitTouchEventUdp() exit.");
			}

			LogUtil.i(TAG, "ReceiveUdpTouchEventThread() exit, name=" + getName());
		}

		private void initTouchEventUdp() {
			try {
				LogUtil.i(TAG, "initTouchEventUdp()");
				// Creating the socket unbound lets SO_REUSEADDR be set before binding to port 9666
				// on all interfaces; on failure the socket is closed and nulled so the loop
				// retries.
				datagramSocket = new DatagramSocket(null);
				datagramSocket.setReuseAddress(true);
				datagramSocket.bind(new InetSocketAddress(9666));
				datagramSocket.setReceiveBufferSize(512);
				datagramSocket.setSoTimeout(6500);
				datagramSocket.setReuseAddress(true);
				LogUtil.i(TAG, "initTouchEventUdp() datagramSocket=" + datagramSocket.getLocalSocketAddress() + ", fd=" + MediaSessionCompat.datagramSocketFd(datagramSocket));
			} catch (SocketException e) {
				e.printStackTrace();
				if (datagramSocket != null) {
					datagramSocket.close();
					datagramSocket = null;
				}
			}
		}
	}

	private class MouseDataThread extends Thread {
		@Override
		public void run() {
			String name = "ExtraProcEvent";
			Thread.currentThread().setName(name);
			LogUtil.i(TAG, "ProcMouseDataThread() enter, name=" + getName());
			while (running == 1) {
				MouseData mouseData = mouseDataPool.takeObj();
				// An item is handled only when the queue was empty after taking it or when its
				// flag is 1, so stale motion is dropped; the item is returned to the pool either
				// way.
				if (mouseData != null && (mouseDataPool.getObjQueue().size() == 0 || mouseData.flag == 1)) {
					dealWithmouseData(mouseData);
				} else {
					LogUtil.d(TAG, "ProcMouseDataThread() no deal by: mouseDataObjMgr.getObjQueue().size()=" + mouseDataPool.getObjQueue().size());
				}
				mouseDataPool.freeObj(mouseData);
			}
			LogUtil.i(TAG, "ProcMouseDataThread() exit, name=" + getName());
		}

		/**
		 * Dispatches on index; posZ is the horizontal delta and posX the vertical one.
		 */
		private void dealWithmouseData(MouseData data) {
			Message msg;
			if (data.index == 6) { // KEY_ACTION_LOCK_SCREEN
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_LOCK_SCREEN");
				msg = Message.obtain();
				msg.what = 512;
				handler.sendMessage(msg);
			} else if (data.index == 1) { // KEY_ACTION_MARK_SENSOR
				LogUtil.v(TAG, "dealWithmouseData() data.action=KEY_ACTION_MARK_SENSOR, dx=" + data.posZ + ", dy=" + data.posX);
				float x = data.posZ;
				float y = data.posX;
				// Each coordinate becomes clamp(old + delta, 0, screen size); with width 1920,
				// 1900 + 50 gives 1920.
				paintIconX = paintIconX + x > screenWidth
						? screenWidth
						: ((paintIconX + x < 0.0f) ? 0.0f : paintIconX + x);
				paintIconY = paintIconY + y > screenHeight
						? screenHeight
						: ((paintIconY + y < 0.0f) ? 0.0f : paintIconY + y);
				msg = Message.obtain();
				msg.what = 368;
				handler.sendMessage(msg);
			} else if (data.index == 2) { // KEY_ACTION_CHANGE_MODE
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_CHANGE_MODE");
				// The mode key while locked toggles the lock instead of changing mode.
				if (blackLockView == null || !blackLockView.isShown()) {
					msg = Message.obtain();
					msg.what = 320;
					msg.arg1 = (int) data.posX;
					msg.arg2 = 0;
				} else {
					msg = Message.obtain();
					msg.what = 512;
				}
				handler.sendMessage(msg);
			} else if (data.index == 0) { // KEY_ACTION_MOUSE_MOVE
				// -1 means no tool is selected, so moves are ignored.
				if(GlobalState.currentPresenter.currentFunType == -1) {
					return;
				}
				LogUtil.v(TAG, "dealWithmouseData() data.action=KEY_ACTION_MOUSE_MOVE" +
						", dx=" + data.posZ + ", dy=" + data.posX +
						", currentFunctionType=" + GlobalState.currentPresenter.currentFunType);
				float x = data.posZ;
				float y = data.posX;
				if(x == 0 && y == 0) {
                    return;
                }
				// In pen mode, motion moves the pen cursor and draws through MSG_MARK_DRAW.
				if (GlobalState.currentPresenter.currentFunType == 4) {
					paintIconX = paintIconX + x > screenWidth
							? screenWidth
							: ((paintIconX + x < 0.0f) ? 0.0f : paintIconX + x);
					paintIconY = paintIconY + y > screenHeight
							? screenHeight
							: ((paintIconY + y < 0.0f) ? 0.0f : paintIconY + y);
					msg = Message.obtain();
					msg.what = 352;
					msg.arg1 = (int) paintIconX;
					msg.arg2 = (int) paintIconY;
					handler.sendMessage(msg);
				} else if (GlobalState.currentPresenter.currentFunType != 0) {
					// Earlier pending move messages are removed so at most one show request waits
					// in the queue.
					handler.removeMessages(256);

					synchronized (mouseLock) {
						mouseX = mouseX + x > screenWidth
								? screenWidth
								: ((mouseX + x < 0.0f) ? 0.0f : mouseX + x);
						mouseY = mouseY + y > screenHeight
								? screenHeight
								: ((mouseY + y < 0.0f) ? 0.0f : mouseY + y);
					}
					msg = Message.obtain();
					msg.what = 256;
					msg.arg1 = (int) mouseX;
					msg.arg2 = (int) mouseY;
					handler.sendMessage(msg);
					// The view position is set right here on this thread; the Handler only deals
					// with visibility.
					mouseView.setTouchPosition((int) mouseX, (int) mouseY);//直接在当前线程更新位置
				} else if(data.tag == 1) {
					synchronized (mouseLock) {
						mouseX = mouseX + x > screenWidth
								? screenWidth
								: ((mouseX + x < 0.0f) ? 0.0f : mouseX + x);
						mouseY = mouseY + y > screenHeight
								? screenHeight
								: ((mouseY + y < 0.0f) ? 0.0f : mouseY + y);
					}
                    int[] FC = {(int) mouseX, (int) mouseY };
                    if (GlobalState.motionListener != null) {
                        GlobalState.motionListener.motionLocation(2, 0, FC);
                    }
                    if (GlobalState.mode == 1) {
                        TouchInjector.moveMouse(FC[0], FC[1]);
                    } else {
                        MirrorControlService mirrorControlService = ExtraTaskManager.mirrorControlService;
                        if(mirrorControlService != null) {
                            mirrorControlService.showMouseView(FC[0] + 1, FC[1]);
						}
                    }
                }
			} else if (data.index == 5) { // KEY_ACTION_UP_OR_DOWN
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_UP_OR_DOWN");
                msg = Message.obtain();
                msg.what = 8192;
                handler.sendMessage(msg);
			} else if (data.index == 4) { // KEY_ACTION_DO_UP
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_DO_UP");
				// Release while locked toggles the lock off instead of handling the release.
				if (blackLockView != null && blackLockView.isShown()) {
					msg = Message.obtain();
					msg.what = 512;
				} else {
					msg = Message.obtain();
					msg.what = 400;
				}
				handler.sendMessage(msg);
			} else if (data.index == 3) { // KEY_ACTION_VALUE_CHANGE
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_VALUE_CHANGE");
				float x = data.posZ;
				float y = data.posX;
				paintIconX = paintIconX + x > screenWidth
						? screenWidth
						: ((paintIconX + x < 0.0f) ? 0.0f : paintIconX + x);
				paintIconY = paintIconY + y > screenHeight
						? screenHeight
						: ((paintIconY + y < 0.0f) ? 0.0f : paintIconY + y);
				msg = Message.obtain();
				// Also shifts the pen cursor by the delta; obj carries posY as the pins value.
				msg.what = 384;
				msg.arg1 = (int) paintIconX;
				msg.arg2 = (int) paintIconY;
				msg.obj = (int) data.posY;
				handler.sendMessage(msg);
			} else if (data.index == -1) { // KEY_ACTION_USB_DETACHED
				LogUtil.d(TAG, "dealWithmouseData() data.action=KEY_ACTION_USB_DETACHED");
				msg = Message.obtain();
				msg.what = 12288;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Creates the pen overlay and its icon once, sharing mLayoutParams and needing windowManager
	 * from initViews; each call then applies the saved colour and width and shows both.
	 */
	void showMarkView3() {
		if(markView == null) {
			markView = new Paintview(this);
			markView.setOnClickListener(new SpeechStopListener(this));
			markView.setFilterMod(BuiltConfig.getInt("markFilterMod"));
			windowManager.addView(markView, mLayoutParams);
			paintIconView = new ImageView(this);
			paintIconView.setBackgroundResource(DrawableResources.presenter_color_straw);
			paintIconParams = new WindowManager.LayoutParams();
			paintIconParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			paintIconParams.format = PixelFormat.RGBA_8888;
			paintIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			paintIconParams.gravity =  Gravity.LEFT | Gravity.TOP;
			paintIconParams.width = DimenValues.size22;
			paintIconParams.height = DimenValues.size22;
			windowManager.addView(paintIconView, paintIconParams);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From N onward the system pointer is hidden over the pen overlay.
				pointerIcon = PointerIcon.getSystemIcon(this, PointerIcon.TYPE_NULL);
				markView.setPointerIcon(pointerIcon);
			}
		}

		hideMouseView2();
		hideBlackLockView2();
		markView.resetPenColor(GlobalState.currentPresenter.markColor);
		markView.setPenWidth(GlobalState.currentPresenter.markWidth);
		markView.setVisibility(View.VISIBLE);
		paintIconView.setVisibility(View.VISIBLE);
		PlayConfig.setPresenterShowing(true);
	}

	void showMouseView2() {
		if(GlobalState.currentPresenter.currentFunType == 3) {
			// In magnifier mode a visible flag is hidden at once instead of waiting for its
			// delayed hide.
			if(flagView.getVisibility() == View.VISIBLE) {
				handler.removeMessages(336);
                handler.sendEmptyMessage(336);
			}
		}
		WindowManager.LayoutParams laymLayoutParams = mLayoutParams;
		if (laymLayoutParams.width != screenWidth || laymLayoutParams.height != screenHeight) {
			mLayoutParams.width = screenWidth;
			mLayoutParams.height = screenHeight;
			windowManager.updateViewLayout(mouseView, mLayoutParams);
		}
		hideBlackLockView2();

		mouseView.setPaintColor(GlobalState.currentPresenter.laserClolor);
		mouseView.setVisibility(View.VISIBLE);
		// The magnifier is shown without enabling refresh; every other tool turns refresh on.
		if(GlobalState.currentPresenter.currentFunType != 3) {
            mouseView.setIsRefresh(true);
        }
		PlayConfig.setPresenterShowing(true);
	}

	/**
	 * Cancels any pending hide, so the flag always stays visible for a full 2500 ms after the
	 * latest call; unknown modes keep the previous text.
	 */
	void showFlagView2(int mode) {
		handler.removeMessages(336);
		hideBlackLockView2();
		if (mode == 0) {
			flagView.setText(getString(StringRes.speech_mouse));
		} else if (mode == 3) {
            flagView.setText(getString(StringRes.speech_zoom));
        } else if (mode == 2) {
			flagView.setText(getString(StringRes.speech_layser));
		} else if (mode == 1) {
			flagView.setText(getString(StringRes.speech_searchlight));
		} else if (mode == 4) {
            flagView.setText(getString(StringRes.speech_mark));
        }
		flagView.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(336, 2500);
	}

	void showBlackLockView2() {
		WindowManager.LayoutParams laymLayoutParams = mLayoutParams;
		// Shares mLayoutParams with the other overlays but re-lays out only the lock view.
		if (laymLayoutParams.width != screenWidth || laymLayoutParams.height != screenHeight) {
			mLayoutParams.width = screenWidth;
			mLayoutParams.height = screenHeight;
			windowManager.updateViewLayout(blackLockView, mLayoutParams);
		}
		blackLockView.setText(getString(StringRes.screen_locked_hint));
		blackLockView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the mouse, flag and lock views, all hidden, then starts both worker threads;
	 * screenWidth/Height and statusBarHeight must already be set because they are read here.
	 */
	static void initViews(SpeechToolService speechToolService) {
		LogUtil.i(TAG, "initMouseView()");
		speechToolService.mouseView = new CustomMouseView(speechToolService);
		speechToolService.mouseView.setCheckScreenListener(new MouseViewCallback(speechToolService));
		speechToolService.mouseView.setOnClickListener(new SpeechStartListener(speechToolService));
        speechToolService.mLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams layoutParams1 = speechToolService.mLayoutParams;
		layoutParams1.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams1.format = PixelFormat.RGBA_8888;
		layoutParams1.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams1.gravity =  Gravity.START | Gravity.TOP;
		layoutParams1.x = 0;
		// The window is shifted up by the status bar height.
		layoutParams1.y = 0 - speechToolService.statusBarHeight;
		layoutParams1.width = speechToolService.screenWidth;
		layoutParams1.height = speechToolService.screenHeight;
		speechToolService.windowManager = (WindowManager) speechToolService.getApplication().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams2 = speechToolService.mLayoutParams;
		layoutParams2.width = speechToolService.screenWidth;
		layoutParams2.height = speechToolService.screenHeight;
		speechToolService.windowManager.addView(speechToolService.mouseView, layoutParams2);
		speechToolService.hideMouseView2();
		speechToolService.mouseView.setTouchPosition(speechToolService.mouseX, speechToolService.mouseY);

		int startViewFlagWidth = speechToolService.getResources().getDimensionPixelOffset(DimenIds.x220);
		speechToolService.flagView = new TextView(speechToolService);
		speechToolService.flagView.setBackgroundResource(DrawableResources.bg_flagview);

		speechToolService.flagView.setTextColor(Color.WHITE);
		speechToolService.flagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, speechToolService.getResources().getDimension(DimenIds.x30));
		speechToolService.flagView.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams flagParams = new WindowManager.LayoutParams();
		flagParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		flagParams.format = PixelFormat.RGBA_8888;
		flagParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		flagParams.gravity =  Gravity.LEFT | Gravity.TOP;
		// Puts the flag at the top-right; without float area 1, width 1920 and a 220 px flag give
		// x=1700.
		flagParams.x = UserConfig.getPlatformFloatarea() == 1? (1920 - startViewFlagWidth / 2) : (UserConfig.getPlatformWidth() - startViewFlagWidth);
		flagParams.y = 0- (UserConfig.getPlatformFloatarea() == 1 ? speechToolService.statusBarHeight / 2 : speechToolService.statusBarHeight);
		flagParams.width = (int) speechToolService.getResources().getDimension(DimenIds.x220);
		flagParams.height = (int) speechToolService.getResources().getDimension(DimenIds.x80);
		speechToolService.windowManager.addView(speechToolService.flagView, flagParams);
		speechToolService.flagView.setVisibility(View.GONE);

		speechToolService.blackLockView = new TextView(speechToolService);
		speechToolService.blackLockView.setBackgroundColor(Color.BLACK);
		speechToolService.blackLockView.setTextColor(Color.WHITE);
		speechToolService.blackLockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, speechToolService.getResources().getDimension(DimenIds.x26));
		speechToolService.blackLockView.setPadding(20, 20, 20, 20);
		speechToolService.blackLockView.setGravity(Gravity.RIGHT);
		speechToolService.blackLockView.setText(speechToolService.getString(StringRes.screen_locked_hint));
		speechToolService.windowManager.addView(speechToolService.blackLockView, speechToolService.mLayoutParams);
		speechToolService.blackLockView.setOnClickListener(new SpeechToggleListener(speechToolService));
		speechToolService.blackLockView.setVisibility(View.GONE);

		LogUtil.i(TAG, "startThread()");
		// Threads start only after every view exists, because their messages and MouseDataThread
		// act on those views.
		speechToolService.mouseDataThread = speechToolService.new MouseDataThread();
		speechToolService.mouseDataThread.start();
		speechToolService.touchEventThread = speechToolService.new TouchEventThread();
		speechToolService.touchEventThread.start();
	}
}
