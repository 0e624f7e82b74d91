/*
 * Shows one or more incoming cast screens held by ScreenManager and turns user input on them into
 * commands sent through FtSdkProxy. These commands cover play/pause, seeking, volume, stopping the
 * sender, presentation page turns and touch forwarding. Each screen's controls are inflated once,
 * by play mode (0 presentation bars, 1 media bottom bar, 2 music panel plus bottom bar, 3 photo
 * viewer), then bound to the shared listener fields below. Handler messages drive later refreshes:
 * screens turning on or off, layout and split changes, annotation exit, audio covers and a
 * self-rescheduling progress poll (what 1180). The swipe origin, playProgress, volumeProgress,
 * refreshCounter and isPptBarShown are single fields shared by every screen rather than kept per
 * screen.
 */
package com.android.toofifi.ui.fragment.play;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DevInfo;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.Constant$PptOperationTypeEnum;
import com.android.torsavel.common.LockHolder;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MultiScreenActivity;
import com.android.toofifi.utils.AssetNetUtils;
import com.android.toofifi.utils.CustomToast;
import com.android.torsavel.utils.PptImageReceiver;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ToastUtil;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.view.widget.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import app.text.LogMessages;
import app.screen.ScreenManager;
import app.screen.ScreenManager.Screen2;
import app.activation.FtSdkProxy;
import app.dialog.SimpleDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class PlayScreenFragment extends PlayUiFragment {
    /**
     * Confirmation dialog built by onExitRequested; kept in a field so onDestroy can dismiss it if
     * it is still showing.
     */
    SimpleDialog exitDialog;
    /**
     * Upper bound that the zoom-in button clamps zoomScale to before calling setZoom on the photo
     * view.
     */
    float maxZoom;
    /**
     * Lower bound that the zoom-out button clamps zoomScale to.
     */
    float minZoom;
    /**
     * Pointer position at the start of a swipe, written on ACTION_DOWN or ACTION_POINTER_DOWN and
     * read on ACTION_UP to classify a presentation page turn; one pair serves all screens.
     */
    public int downX;
    public int downY;
    /**
     * Created in initOnCreate3; the touch listeners pass every event to it without a null check,
     * so it must exist before any screen view receives touches.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * True only while refreshPptButtonUi has made the presentation bars visible on the single
     * shown screen; mainTouchListener reads it to decide whether swipes become page turns, and
     * startPptAnnotation clears it.
     */
    private boolean isPptBarShown = false;
    /**
     * Together with preRefreshTime, throttles user drags on a seek bar so that at most one update
     * per 50 ms reaches the sender.
     */
    private long curRefreshTime = 0L;
    private long preRefreshTime = 0L;
    /**
     * Built lazily the first time a photo screen is set up; doFinish2 clears its caches and sets
     * it back to null, so the next photo screen rebuilds it.
     */
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imageLoaderOptions;
    /**
     * Working zoom for the photo buttons; reloaded from the view's current zoom before each step,
     * so pinch zooming done in between is respected.
     */
    float zoomScale = 1.0F;
    /**
     * Step added or removed per button press, e.g. a current zoom of 1.0 becomes 1.2 after
     * zoom-in, before clamping to maxZoom.
     */
    private float zoomStep = 0.2F;
    /**
     * Debounce time for both annotation buttons; a second press within 2000 ms of the last
     * accepted one is ignored.
     */
    private long lastControlClickTime = 0L;
    /**
     * Last known playback position in whole seconds, set by user drags and by the 1180 poll;
     * shared by all media screens.
     */
    private int playProgress = 0;
    /**
     * Last known volume, set by user drags on the volume bar; the poll only overwrites the bar
     * when this still matches the sender or is 0.
     */
    private int volumeProgress = 0;
    /**
     * Counts polls in which the seek bar and sender position differ by more than a second; the bar
     * is resynced only when it reaches a multiple of three.
     */
    private int refreshCounter = 0;
    /**
     * Debounce time for the maximize key action; presses within 200 ms of the last accepted one do
     * not toggle again.
     */
    private long lastKeyTime = 0L;
    /**
     * Bound to playerView for modes 0 and 1; on release it swaps or refreshes screens, and
     * depending on mode it turns swipes into page turns or forwards touches to a PC sender.
     */
    View.OnTouchListener mainTouchListener = new View.OnTouchListener() {
        // The four fields hold ACTION_DOWN state for comparison on ACTION_UP; they belong to this
        // one listener object, so all views using it share them.
        Screen2 downScreen = null;
        Screen2 upScreen = null;
        float downRawX = 0.0F;
        float downRawY = 0.0F;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the gesture detector first, so double tap and confirmed single
            // tap run in addition to the handling below.
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Remember which screen and which raw screen coordinates the gesture started on.
                this.downScreen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.upScreen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
                // The result decides the outcome: 0 with different down and up screens swaps the
                // two, 1 only refreshes, and any other value does neither.
                int scrollEventId = ScreenManager.getInstance().checkScrollEvent(this.downRawX, this.downRawY, event.getRawX(), event.getRawY());
                if (scrollEventId == 0 && this.downScreen != null && this.upScreen != null && this.downScreen != this.upScreen) {
                    // After a swap the layout, top-bar labels and floating ball are redrawn so
                    // they match the new screen order.
                    ScreenManager.getInstance().swapScreens(this.downScreen, this.upScreen);
                    onDisplayed4();
                    refreshVolumeUi();
                    FtSdkProxy.getInstance().refreshFloatSmallballUi(3);
                } else if (scrollEventId == 1) {
                    onDisplayed4();
                    refreshVolumeUi();
                    FtSdkProxy.getInstance().refreshFloatSmallballUi(3);
                }

                // In PC touch mode 1 the release is sent to the screen under the finger at
                // ACTION_DOWN, along with the view's width and height.
                if (this.downScreen != null && TorsavelSupport.pcTouchMode == 1) {
                    FtSdkProxy.getInstance().touchControlPc(this.downScreen.getIp(), event, v.getWidth(), v.getHeight());
                }
            }

            // Masked action is used below so pointer-down events (5) are recognised alongside
            // ACTION_DOWN (0) and ACTION_UP (1).
            int action = event.getActionMasked();
            Screen2 screen = null;
            // screenSelectMode picks the target: 0 uses the only shown screen, 1 the screen under
            // the finger; any other value leaves it null and the event is consumed with no further
            // action.
            if (TorsavelSupport.screenSelectMode == 0) {
                screen = ScreenManager.getInstance().getOnlyShownScreen();
            } else if (TorsavelSupport.screenSelectMode == 1) {
                screen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
            }

            if (screen == null) {
                return true;
            }
            int devType = screen.getDevType();
            // Only the listed device types get page turns or touch forwarding; for every other
            // type the event is consumed here.
            if (devType != 1 && devType != 2 && devType != 3 && devType != 4 && devType != 11 && devType != 13 && devType != 12 && devType != 15 && devType != 16 && devType != 17 && devType != 0 && devType != 8 && devType != 19) {
                return true;
            }

            // Page turns by swipe happen only with the bars shown, display state 1 and exactly one
            // screen shown; otherwise touch forwarding below may apply.
            if (PlayScreenFragment.this.isPptBarShown && 1 == TorsavelSupport.getDisplayState()
                    && 1 == ScreenManager.getInstance().getShownCount()) {
                // Swipe gestures on a single shown screen turn the presentation pages
                Constant$PptOperationTypeEnum operation = Constant$PptOperationTypeEnum.PPT_NOTHING;
                if (action == 0 || action == 5) {
                    PlayScreenFragment.this.downX = (int) event.getX();
                    PlayScreenFragment.this.downY = (int) event.getY();
                } else if (action == 1) {
                    float offsetX = (float) ((int) event.getX() - PlayScreenFragment.this.downX);
                    float offsetY = (float) ((int) event.getY() - PlayScreenFragment.this.downY);
                    float absOffsetX = Math.abs(offsetX);
                    float absOffsetY = Math.abs(offsetY);
                    // Starts at 90 degrees so a purely vertical swipe (offsetX 0) counts as steep
                    // without dividing by zero.
                    float degree = 90.0F;
                    if (offsetX != 0.0F) {
                        // Angle from horizontal: e.g. offsetX 10 and offsetY -40 give atan(4) ≈ 76
                        // degrees, which with |offsetY| over 25 and upward motion becomes
                        // PPT_PAGE_DOWN.
                        degree = (float) Math.toDegrees(Math.atan(absOffsetY / absOffsetX));
                    }

                    // Steep swipes (over 60 degrees, more than 25 px vertical): downward is page
                    // up, upward is page down. Flat swipes (under 30 degrees, more than 25 px
                    // horizontal): rightward is page up, leftward page down. Angles from 30 to 60
                    // degrees send nothing.
                    if (offsetY > 0.0F && absOffsetY > 25.0F && degree > 60.0F) {
                        operation = Constant$PptOperationTypeEnum.PPT_PAGE_UP;
                    } else if (offsetY < 0.0F && absOffsetY > 25.0F && degree > 60.0F) {
                        operation = Constant$PptOperationTypeEnum.PPT_PAGE_DOWN;
                    } else if (offsetX > 0.0F && absOffsetX > 25.0F && degree < 30.0F) {
                        operation = Constant$PptOperationTypeEnum.PPT_PAGE_UP;
                    } else if (offsetX < 0.0F && absOffsetX > 25.0F && degree < 30.0F) {
                        operation = Constant$PptOperationTypeEnum.PPT_PAGE_DOWN;
                    }
                }

                if (operation != Constant$PptOperationTypeEnum.PPT_NOTHING) {
                    // The operation goes to the only shown screen, looked up again, as its enum
                    // ordinal.
                    Screen2 scr = ScreenManager.getInstance().getOnlyShownScreen();
                    if (scr == null) {
                        return true;
                    }

                    FtSdkProxy.getInstance().sendPptOperation(scr.getIp(), operation.ordinal());
                }
            } else if (TorsavelSupport.pcTouchMode == 1) {
                // With the bars not in use, PC touch mode 1 forwards every event, including moves,
                // to the screen selected above.
                FtSdkProxy.getInstance().touchControlPc(screen.getIp(), event, v.getWidth(), v.getHeight());
            }

            // The event is always consumed, so views underneath never see it.
            return true;
        }
    };
    /**
     * Bound to each screenLayout and to the photo view; it only swaps or refreshes screens on
     * release, with no remote control.
     */
    View.OnTouchListener screenTouchListener = new View.OnTouchListener() {
        Screen2 downScreen = null;
        Screen2 upScreen = null;
        float downRawX = 0.0F;
        float downRawY = 0.0F;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLog.verbose("playui_general", "mScreenTouchListener.onTouch() v=" + v + ", event=" + event);
            // The gesture detector runs first, so taps on a screen's layout still change sound
            // focus and control bars.
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downScreen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.upScreen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
                int scrollEventId = ScreenManager.getInstance().checkScrollEvent(this.downRawX, this.downRawY, event.getRawX(), event.getRawY());
                // Same rule as mainTouchListener: swap on result 0 across two screens, refresh on
                // 1, otherwise return without redrawing anything.
                if (scrollEventId == 0 && this.downScreen != null && this.upScreen != null && this.downScreen != this.upScreen) {
                    ScreenManager.getInstance().swapScreens(this.downScreen, this.upScreen);
                } else if (scrollEventId != 1) {
                    return true;
                }

                // Shared redraw after either a swap or a scroll result.
                onDisplayed4();
                refreshVolumeUi();
                FtSdkProxy.getInstance().refreshFloatSmallballUi(3);
            }

            return true;
        }
    };
    /**
     * Handles the top-bar buttons; each view's tag holds its screen id, set in initShowScreenUi.
     */
    View.OnClickListener volumeExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Screen2 screen = ScreenManager.getInstance().getScreenByIdOrNull((Integer) v.getTag());
            if (screen == null) {
                return;
            }
            if (v == screen.getViews().closeImage) {
                // If the screen already has focus flag 1, null is passed, otherwise the screen
                // itself is passed to take the sound; the icons are redrawn straight after.
                PlayScreenFragment.this.setSoundOnByScreen2(screen.getFocusFlag() == 1 ? null : screen);
                PlayScreenFragment.this.refreshVolumeIcon();
            } else if (v == screen.getViews().sideImage) {
                // The exit button asks that screen's sender to stop playing.
                FtSdkProxy.getInstance().callSenderPlayStop(screen.getIp(), 2);
            }

        }
    };

    /**
     * Touching the right presentation bar makes it fully opaque and dims the left one to 0.2; the
     * alpha values mark which bar is active for the click listeners.
     */
    View.OnTouchListener pptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
            if (screen == null) {
                return false;
            }
            screen.getViews().whereLayout.setAlpha(1.0F);
            screen.getViews().frequentLayout.setAlpha(0.2F);
            AppLog.debug("playui_general", "lp_ppt onTouch.");
            return true;
        }
    };
    /**
     * Counterpart of pptTouchListener: touching the left bar activates it and dims the right one.
     */
    View.OnTouchListener pptLeftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
            if (screen == null) {
                return false;
            }
            screen.getViews().whereLayout.setAlpha(0.2F);
            screen.getViews().frequentLayout.setAlpha(1.0F);
            AppLog.debug("playui_general", "lp_ppt_left onTouch.");
            return true;
        }
    };
    /**
     * Handles the left bar's buttons; a click on the dimmed bar only activates it and sends no
     * command.
     */
    View.OnClickListener pptMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Screen2 screen2 = ScreenManager.getInstance().getOnlyShownScreen();
            if (screen2 == null) {
                return;
            }
            // Alpha 1.0 is the marker for "active", so the exact value set by the touch listeners
            // must stay in step with this check.
            if (screen2.getViews().frequentLayout.getAlpha() != 1.0F) {
                screen2.getViews().frequentLayout.setAlpha(1.0F);
                screen2.getViews().whereLayout.setAlpha(0.2F);
            } else {
                Constant$PptOperationTypeEnum operation = Constant$PptOperationTypeEnum.PPT_NOTHING;
                if (v == screen2.getViews().essentialImage) {
                    // Annotation presses within 2000 ms of the last accepted one return before
                    // anything is sent.
                    if (SystemClock.uptimeMillis() - PlayScreenFragment.this.lastControlClickTime < 2000L) {
                        return;
                    }
                    PlayScreenFragment.this.lastControlClickTime = SystemClock.uptimeMillis();
                    // After starting annotation, the operation stays PPT_NOTHING since
                    // essentialImage matches none of the branches below, and that ordinal is still
                    // sent.
                    PlayScreenFragment.startPptAnnotation(PlayScreenFragment.this);
                }
                if (v == screen2.getViews().myImage) {
                    // Exit hides both bars locally before the command is sent.
                    operation = Constant$PptOperationTypeEnum.PPT_EXIT;
                    screen2.getViews().whereLayout.setVisibility(View.GONE);
                    screen2.getViews().frequentLayout.setVisibility(View.GONE);
                } else if (v == screen2.getViews().denyImage) {
                    operation = Constant$PptOperationTypeEnum.PPT_PAGE_UP;
                } else if (v == screen2.getViews().isImage) {
                    operation = Constant$PptOperationTypeEnum.PPT_PAGE_DOWN;
                }

                // Page up, page down, exit or nothing is sent to the only shown screen as the enum
                // ordinal.
                FtSdkProxy.getInstance().sendPptOperation(screen2.getIp(), operation.ordinal());
            }
        }
    };
    /**
     * Same rules as pptMenuClickListener, applied to the right bar's buttons with whereLayout as
     * the bar that must be active.
     */
    View.OnClickListener pptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Screen2 screen2 = ScreenManager.getInstance().getOnlyShownScreen();
            if (screen2 == null) {
                return;
            }
            if (screen2.getViews().whereLayout.getAlpha() != 1.0F) {
                screen2.getViews().whereLayout.setAlpha(1.0F);
                screen2.getViews().frequentLayout.setAlpha(0.2F);
            } else {
                Constant$PptOperationTypeEnum operation = Constant$PptOperationTypeEnum.PPT_NOTHING;
                if (v == screen2.getViews().whereImage) {
                    if (SystemClock.uptimeMillis() - PlayScreenFragment.this.lastControlClickTime < 2000L) {
                        return;
                    }
                    PlayScreenFragment.this.lastControlClickTime = SystemClock.uptimeMillis();
                    PlayScreenFragment.startPptAnnotation(PlayScreenFragment.this);
                }
                if (v == screen2.getViews().frequentImage) {
                    operation = Constant$PptOperationTypeEnum.PPT_EXIT;
                    screen2.getViews().whereLayout.setVisibility(View.GONE);
                    screen2.getViews().frequentLayout.setVisibility(View.GONE);
                } else if (v == screen2.getViews().pressedImage) {
                    operation = Constant$PptOperationTypeEnum.PPT_PAGE_UP;
                } else if (v == screen2.getViews().shameImage) {
                    operation = Constant$PptOperationTypeEnum.PPT_PAGE_DOWN;
                }

                FtSdkProxy.getInstance().sendPptOperation(screen2.getIp(), operation.ordinal());
            }
        }
    };
    /**
     * Handles the media bottom bar; each view's tag holds its screen id, set in initMediaBottomUi.
     */
    View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Screen2 screen = ScreenManager.getInstance().getScreenByIdOrNull((Integer) v.getTag());
            if (screen == null) {
                return;
            }
            if (v == screen.getViews().beautyImage) {
                // The screen's orientation value holds the play state here: 1 flips to 0, anything
                // else to 1. With 0 the play icon and, for audio, the music_pause label are shown.
                int playing = screen.getOrientation() == 1 ? 0 : 1;
                screen.setOrientation(playing);
                FtSdkProxy.getInstance().setUrlPlayState(screen.getIp(), playing);
                screen.getViews().beautyImage.setImageResource(playing == 0 ? R.drawable.bg_movie_play_selector : R.drawable.bg_movie_pause_selector);
                // The play label exists only for audio screens, whose music panel is inflated in
                // mode 2.
                if (screen.getPlayMode() == 2) {
                    screen.getViews().pressedLabel.setText(playing == 0 ? R.string.music_pause : R.string.music_playing);
                }

                PlayScreenFragment.this.updateControlBar(screen);
            } else if (v == screen.getViews().landscapeImage) {
                AppLog.debug("playui_general", "mMediaOnClickListener(img_media_close) to call callSenderPlayStop() ip=" + screen.getIp());
                // The close button asks that screen's sender to stop.
                FtSdkProxy.getInstance().callSenderPlayStop(screen.getIp(), 2);
            }

        }
    };
    /**
     * Acts on the only shown screen: the close button ends the whole page through doFinish2, and
     * the two zoom buttons step the zoom around the current scroll position.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Screen2 screen = ScreenManager.getInstance().getOnlyShownScreen();
            if (screen == null) {
                return;
            }
            if (v == screen.getViews().otherImage) {
                PlayScreenFragment.this.doFinish2("photo_image_close");
            } else {
                float move;
                if (v == screen.getViews().altImage) {
                    PlayScreenFragment.this.zoomScale = screen.getViews().touchImage.getCurrentZoom();
                    // E.g. current zoom 1.4 becomes 1.6, then is lowered to maxZoom if larger.
                    PlayScreenFragment.this.zoomScale = PlayScreenFragment.this.zoomScale + PlayScreenFragment.this.zoomStep;
                    float px = screen.getViews().touchImage.getScrollPosition().x;
                    move = screen.getViews().touchImage.getScrollPosition().y;
                    if (PlayScreenFragment.this.zoomScale > PlayScreenFragment.this.maxZoom) {
                        PlayScreenFragment.this.zoomScale = PlayScreenFragment.this.maxZoom;
                    }

                    // Passing the current scroll position keeps the same part of the picture
                    // centred after the zoom change.
                    screen.getViews().touchImage.setZoom(PlayScreenFragment.this.zoomScale, px, move);
                    PlayScreenFragment.this.updateControlBar(screen);
                } else if (v == screen.getViews().oneImage) {
                    PlayScreenFragment.this.zoomScale = screen.getViews().touchImage.getCurrentZoom();
                    // E.g. current zoom 1.2 becomes 1.0, then is raised to minZoom if smaller.
                    PlayScreenFragment.this.zoomScale = PlayScreenFragment.this.zoomScale - PlayScreenFragment.this.zoomStep;
                    float px = screen.getViews().touchImage.getScrollPosition().x;
                    move = screen.getViews().touchImage.getScrollPosition().y;
                    if (PlayScreenFragment.this.zoomScale < PlayScreenFragment.this.minZoom) {
                        PlayScreenFragment.this.zoomScale = PlayScreenFragment.this.minZoom;
                    }

                    screen.getViews().touchImage.setZoom(PlayScreenFragment.this.zoomScale, px, move);
                    PlayScreenFragment.this.updateControlBar(screen);
                }
            }

        }
    };
    /**
     * One listener for every screen's volume bar and progress bar; the bar's tag gives the screen
     * id.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Sends a bar's value to the sender. On the progress bar the value is in seconds: the
        // sender seeks to it and the position label gets value × 1000, e.g. 75 becomes
        // formatTime(75000). On the volume bar the value also becomes the global and default media
        // volume.
        private void applySeekProgress(SeekBar seekBar) {
            Screen2 screen = ScreenManager.getInstance().getScreenByIdOrNull((Integer) seekBar.getTag());
            if (screen == null) {
                return;
            }
            int playing = seekBar.getProgress();
            if (seekBar == screen.getViews().sideSeekBar) {
                FtSdkProxy.getInstance().setUrlSeekTo(screen.getIp(), playing);
                AppLog.debug("playui_general", "refreshSeekBarUI() video_progress_seekbar.setProgress() progress=" + playing);
                screen.getViews().sideSeekBar.setProgress(playing);
                screen.getViews().shameLabel.setText(PlayScreenFragment.this.formatTime(playing * 1000));
            } else if (seekBar == screen.getViews().seekBar) {
                screen.getViews().seekBar.setProgress(playing);
                FtSdkProxy.getInstance().setUrlVolume(screen.getIp(), playing);
                TorsavelSupport.mediaVolume = playing;
                FtSdkProxy.getInstance().setUrlVolumeDefault(playing);
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The volume bar is recognised by its resource id looked up by name; every other bar
            // counts as the progress bar. The stored values let the 1180 poll avoid overwriting a
            // position or volume the user just chose.
            if (seekBar.getId() == ResourceUtil.getViewId("seek_media_vol")) {
                PlayScreenFragment.this.volumeProgress = progress;
            } else {
                PlayScreenFragment.this.playProgress = progress;
            }

            // Only user changes reach the sender. A change within 50 ms of the last applied one is
            // only logged, e.g. drags at 0, 30 and 60 ms are applied at 0 and 60 ms.
            // preRefreshTime starts at 0, so the first drag always applies.
            if (fromUser) {
                PlayScreenFragment.this.curRefreshTime = SystemClock.uptimeMillis();
                if (PlayScreenFragment.this.curRefreshTime - PlayScreenFragment.this.preRefreshTime < 50L) {
                    AppLog.debug("playui_general", "onProgressChanged() cur_refresh_seekbar_time - pre_refresh_seekbar_time=" + (PlayScreenFragment.this.curRefreshTime - PlayScreenFragment.this.preRefreshTime));
                } else {
                    PlayScreenFragment.this.preRefreshTime = PlayScreenFragment.this.curRefreshTime;
                    AppLog.debug("playui_general", "onProgressChanged() fromUser=" + fromUser + ", progress=" + progress);
                    Screen2 screen = ScreenManager.getInstance().getScreenByIdOrNull((Integer) seekBar.getTag());
                    PlayScreenFragment.this.updateControlBar(screen);
                    this.applySeekProgress(seekBar);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AppLog.debug("playui_general", "onStopTrackingTouch() progress=" + seekBar.getProgress());
            this.applySeekProgress(seekBar);
        }
    };
    /**
     * Bound to the maximize, exit and volume buttons on each screen's foreground layer. A drag
     * moves the button inside its area; a near-still tap runs the button's action, chosen by view
     * id.
     */
    View.OnTouchListener maxTouchListener = new View.OnTouchListener() {
        // Screen under the finger at ACTION_DOWN; later moves and the tap action use it even if
        // the finger leaves that screen.
        Screen2 screen;
        float startRawX;
        float startRawY;
        // Layout position at ACTION_DOWN, compared on release to tell a tap from a drag.
        int startLeft;
        int startTop;
        // Height of the button area, used as both the width and height bound when clamping.
        int boundSize = 0;
        int imageSize = 0;
        // Time of the last accepted tap; taps closer than 300 ms are ignored.
        long lastClickTime = 0L;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any exception, such as no screen under the finger at ACTION_DOWN, is printed and the
            // event is still consumed.
            try {
                int action = event.getAction();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                Drawable drawable;
                // On ACTION_DOWN the start state is captured and the maximize icon is set to max
                // when several screens show, min otherwise.
                if (action == 0) {
                    this.startRawX = rawX;
                    this.startRawY = rawY;
                    this.startLeft = v.getLeft();
                    this.startTop = v.getTop();
                    this.screen = ScreenManager.getInstance().getScreenByPoint2(event.getRawX(), event.getRawY());
                    this.boundSize = this.screen.getViews().pointerBar.getHeight();
                    this.imageSize = this.screen.getViews().pointerImage.getHeight();
                    drawable = ContextCompat.getDrawable(PlayScreenFragment.this.getContext(), ScreenManager.getInstance().getShownCount() > 1 ? R.drawable.bg_screen_max_selector : R.drawable.bg_screen_min_selector);
                    this.screen.getViews().pointerImage.setImageDrawable(drawable);
                } else {
                    if (action == 2) {
                        // Delta since the previous move event, since startRawX/Y are reset on each
                        // move; the button follows the finger step by step.
                        int deltaX = (int) (rawX - this.startRawX);
                        int deltaY = (int) (rawY - this.startRawY);
                        int left = v.getLeft() + deltaX;
                        int top = v.getTop() + deltaY;
                        int right = v.getRight() + deltaX;
                        int bottom = v.getBottom() + deltaY;
                        this.startRawX = rawX;
                        this.startRawY = rawY;
                        // Keep the dragged button inside the max area
                        if (left < 0) {
                            left = 0;
                            right = this.imageSize;
                        }

                        if (top < 0) {
                            bottom = this.imageSize;
                            top = 0;
                        }

                        if (right > this.boundSize) {
                            left = this.boundSize - this.imageSize;
                            right = this.boundSize;
                        }

                        if (bottom > this.boundSize) {
                            top = this.boundSize - this.imageSize;
                            bottom = this.boundSize;
                        }

                        // The new bounds are applied directly to the view rather than through
                        // layout parameters.
                        v.layout(left, top, right, bottom);
                        v.postInvalidate();
                        return true;
                    }

                    // Any action other than ACTION_UP (such as cancel) is consumed with no effect.
                    if (action != 1) {
                        return true;
                    }

                    // Total displacement since ACTION_DOWN counts as a tap only if it is at most
                    // 10 px on both axes, e.g. 8 px right is a tap and 15 px is only a drag.
                    int endLeft = v.getLeft();
                    int endTop = v.getTop();
                    long now = SystemClock.uptimeMillis();
                    // Used as a flag: 1 means this release counts as a tap.
                    int paddingCount = 0;
                    // Treat as a click only if the button barely moved
                    if (Math.abs(this.startLeft - endLeft) <= 10 && Math.abs(this.startTop - endTop) <= 10 && now - this.lastClickTime > 300L) {
                        this.lastClickTime = now;
                        paddingCount = 1;
                    }

                    if (paddingCount == 0) {
                        return true;
                    }

                    // The maximize button toggles the screen between zoomed and split, then
                    // updates its icon for the new shown count.
                    if (v.getId() == R.id.iv_max) {
                        PlayScreenFragment.this.toggleMaxScreen(this.screen);
                        drawable = ContextCompat.getDrawable(PlayScreenFragment.this.getContext(), ScreenManager.getInstance().getShownCount() > 1 ? R.drawable.bg_screen_max_selector : R.drawable.bg_screen_min_selector);
                        this.screen.getViews().pointerImage.setImageDrawable(drawable);
                    } else {
                        if (v.getId() == R.id.iv_max_volume) {
                            AppLog.verbose("playui_general", "onclick max iv_max_volume");
                            // Same sound rule as the top-bar volume button: null when this screen
                            // already has focus flag 1.
                            PlayScreenFragment.this.setSoundOnByScreen2(this.screen.getFocusFlag() == 1 ? null : this.screen);
                            // The volume icons are redrawn 200 ms later instead of at once.
                            PlayScreenFragment.this.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayScreenFragment.this.refreshVolumeIcon();
                                }
                            }, 200L);
                            return true;
                        }

                        if (v.getId() == R.id.iv_max_exit) {
                            AppLog.verbose("playui_general", "onclick iv_max_exit");
                            // The exit button asks this screen's sender to stop.
                            FtSdkProxy.getInstance().callSenderPlayStop(this.screen.getIp(), 2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    };

    /**
     * Starts presentation annotation on the only shown screen. An app-wide PptImageReceiver is
     * created and started only if none exists yet; message 1187 later stops it. A nonzero result
     * from setPptAnnotationIp switches the floating-ball preference to 0, refreshes the pin
     * service and floating ball, and hides both presentation bars. A zero result changes nothing
     * on screen.
     */
    static void startPptAnnotation(PlayScreenFragment fragment) {
        Screen2 focusedScreen = ScreenManager.getInstance().getOnlyShownScreen();
        if (focusedScreen != null) {
            if (ClientApplication.getInstance().pptImageReceiver == null) {
                ClientApplication.getInstance().pptImageReceiver = new PptImageReceiver();
                ClientApplication.getInstance().pptImageReceiver.startListening();
            }

            int set = FtSdkProxy.getInstance().setPptAnnotationIp(focusedScreen.getIp());
            if (set != 0) {
                DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, 0);
                PincodeService pincodeService = ClientApplication.pincodeService;
                if (pincodeService != null) {
                    pincodeService.refreshData2(TorsavelSupport.pinType, false);
                }

                FtSdkProxy.getInstance().refreshFloatSmallballUi(2);
                ScreenManager.ScreenViews views = focusedScreen.getViews();
                // Without the views or left bar it stops here, leaving isPptBarShown unchanged.
                if (views == null || views.frequentLayout == null) {
                    return;
                }

                views.whereLayout.setVisibility(View.GONE);
                views.frequentLayout.setVisibility(View.GONE);
                fragment.isPptBarShown = false;
            }
        }
    }

    /**
     * Inflates the media bottom bar into sideBar only while sideBar is empty, so repeated calls
     * reuse the cached child views. Listeners and screen-id tags are rebound on every call.
     */
    protected void initMediaBottomUi(Screen2 screen) {
        AppLog.debug("playui_general", "initScreenControlMediaBottom()");
        MultiScreenActivity ctx = this.activity;
        if (screen.getViews().sideBar != null && screen.getViews().sideBar.getChildCount() == 0) {
            View root = View.inflate(ctx, R.layout.screen_control_media_bottom, screen.getViews().sideBar);
            screen.getViews().beautyImage = (ImageView) root.findViewById(R.id.img_media_play_stop);
            screen.getViews().naturalImage = (ImageView) root.findViewById(R.id.img_media_vol);
            screen.getViews().seekBar = (SeekBar) root.findViewById(R.id.seek_media_vol);
            screen.getViews().shameLabel = (TextView) root.findViewById(R.id.tv_media_position);
            screen.getViews().sideSeekBar = (SeekBar) root.findViewById(R.id.seek_media_progress);
            screen.getViews().whereLabel = (TextView) root.findViewById(R.id.tv_media_duration);
            screen.getViews().landscapeImage = (ImageView) root.findViewById(R.id.img_media_close);
            screen.getViews().tourBar = (LinearLayout) root.findViewById(R.id.ll_media_vol);
            screen.getViews().specialBar = (LinearLayout) root.findViewById(R.id.ll_split);
        }

        screen.getViews().beautyImage.setOnClickListener(this.mediaClickListener);
        screen.getViews().landscapeImage.setOnClickListener(this.mediaClickListener);
        screen.getViews().seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        screen.getViews().sideSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        screen.getViews().beautyImage.setTag(screen.getScreenId());
        screen.getViews().naturalImage.setTag(screen.getScreenId());
        screen.getViews().landscapeImage.setTag(screen.getScreenId());
        screen.getViews().seekBar.setTag(screen.getScreenId());
        screen.getViews().sideSeekBar.setTag(screen.getScreenId());
        // Starts the progress poll (what 1180), which keeps rescheduling itself while a video or
        // audio screen is shown.
        this.getHandler().sendEmptyMessageDelayed(1180, 500L);
    }

    /**
     * Builds a screen's views: the top bar, the foreground layer and the control container are
     * each inflated only if still empty. Shared listeners are then bound, followed by the
     * mode-specific controls. Modes 2 and 3 replace playerView and keep the old one in sideView,
     * so the method relies on onScreenShown calling it once per screen.
     */
    protected void initShowScreenUi(Screen2 screen) {
        AppLog.debug("playui_general", "initShowScreenFastUi()");
        MultiScreenActivity activity = this.activity;
        // The childCount check makes inflation happen once per container and keeps the cached
        // ScreenViews references valid on later calls.
        if (screen.getViews().sideLayout != null && screen.getViews().sideLayout.getChildCount() == 0) {
            View screenTopBarLayout = View.inflate(activity, ResourceUtil.getLayoutId("screen_topbar"), screen.getViews().sideLayout);
            screen.getViews().titleText = (TextView) screenTopBarLayout.findViewById(R.id.tv_win_id);
            screen.getViews().sideLabel = (TextView) screenTopBarLayout.findViewById(R.id.tv_dev_name);
            screen.getViews().closeImage = (ImageView) screenTopBarLayout.findViewById(R.id.iv_volume);
            screen.getViews().sideImage = (ImageView) screenTopBarLayout.findViewById(R.id.iv_exit);
        }
        MultiScreenActivity foregroundActivity = this.activity;
        if (screen.getViews().specialLayout != null && screen.getViews().specialLayout.getChildCount() == 0) {
            View foregroundRootLayout = View.inflate(foregroundActivity, R.layout.screen_fground, screen.getViews().specialLayout);
            screen.getViews().pointerBar = (LinearLayout) foregroundRootLayout.findViewById(R.id.ll_max_area);
            screen.getViews().pointerImage = (ImageView) foregroundRootLayout.findViewById(R.id.iv_max);
            screen.getViews().touchView = foregroundRootLayout.findViewById(R.id.view_loading);
            screen.getViews().tourView = foregroundRootLayout.findViewById(R.id.black_view);
            screen.getViews().loadingBar = (ProgressBar) foregroundRootLayout.findViewById(R.id.loading_progress);
            screen.getViews().tourImage = (ImageView) foregroundRootLayout.findViewById(R.id.iv_max_exit);
            screen.getViews().specialImage = (ImageView) foregroundRootLayout.findViewById(R.id.iv_max_volume);
        }
        MultiScreenActivity controlBarActivity = this.activity;
        if (screen.getViews().tourLayout != null && screen.getViews().tourLayout.getChildCount() == 0) {
            View controlBarRootLayout = View.inflate(controlBarActivity, R.layout.screen_control, screen.getViews().tourLayout);
            screen.getViews().bottomBar = (LinearLayout) controlBarRootLayout.findViewById(R.id.ll_mirror);
            screen.getViews().pressedLayout = (RelativeLayout) controlBarRootLayout.findViewById(R.id.rl_music);
            screen.getViews().sideBar = (LinearLayout) controlBarRootLayout.findViewById(R.id.ll_media_bottom);
            screen.getViews().shameLayout = (RelativeLayout) controlBarRootLayout.findViewById(R.id.rl_photo);
        }

        // Screen layouts only get swap and refresh handling; the three foreground buttons share
        // one drag-or-tap listener.
        screen.getViews().screenLayout.setOnTouchListener(this.screenTouchListener);
        screen.getViews().pointerImage.setOnTouchListener(this.maxTouchListener);
        screen.getViews().tourImage.setOnTouchListener(this.maxTouchListener);
        screen.getViews().specialImage.setOnTouchListener(this.maxTouchListener);
        screen.getViews().closeImage.setOnClickListener(this.volumeExitClickListener);
        screen.getViews().sideImage.setOnClickListener(this.volumeExitClickListener);
        // Tags let the shared click listener find the screen by id.
        screen.getViews().closeImage.setTag(screen.getScreenId());
        screen.getViews().sideImage.setTag(screen.getScreenId());
        AppLog.info("playui_general", "initScreenUIOfNewPlayOnDisplayed() screen.getPlayMode() = " + screen.getPlayMode());
        switch(screen.getPlayMode()) {
            // Mode 0: the presentation bars are inflated once and start hidden; refreshPptButtonUi
            // decides later whether they show.
            case 0:
                AppLog.debug("playui_general", "initScreenUIOfMirrorOnDisplayed()");
                MultiScreenActivity mirrorActivity = this.activity;
                if (screen.getViews().bottomBar != null && screen.getViews().bottomBar.getChildCount() == 0) {
                    View mirrorRootLayout = View.inflate(mirrorActivity, R.layout.screen_control_mirror, screen.getViews().bottomBar);
                    screen.getViews().whereLayout = (RelativeLayout) mirrorRootLayout.findViewById(R.id.ll_ppt);
                    screen.getViews().pressedImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_left);
                    screen.getViews().shameImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_right);
                    screen.getViews().whereImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_annotation);
                    screen.getViews().frequentImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_exit);
                    screen.getViews().frequentLayout = (RelativeLayout) mirrorRootLayout.findViewById(R.id.ll_ppt_left);
                    screen.getViews().denyImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_left_left);
                    screen.getViews().isImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_right_left);
                    screen.getViews().essentialImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_annotation_left);
                    screen.getViews().myImage = (ImageView) mirrorRootLayout.findViewById(R.id.ppt_exit_left);
                }

                screen.getViews().bottomBar.setVisibility(View.VISIBLE);
                screen.getViews().pressedLayout.setVisibility(View.GONE);
                screen.getViews().sideBar.setVisibility(View.GONE);
                screen.getViews().shameLayout.setVisibility(View.GONE);
                screen.getViews().whereLayout.setVisibility(View.GONE);
                screen.getViews().frequentLayout.setVisibility(View.GONE);
                // The player view gets the full touch handling with swipe page turns and PC touch
                // forwarding.
                screen.getViews().playerView.setOnTouchListener(this.mainTouchListener);
                screen.getViews().whereLayout.setOnTouchListener(this.pptTouchListener);
                screen.getViews().pressedImage.setOnClickListener(this.pptClickListener);
                screen.getViews().shameImage.setOnClickListener(this.pptClickListener);
                screen.getViews().whereImage.setOnClickListener(this.pptClickListener);
                screen.getViews().frequentImage.setOnClickListener(this.pptClickListener);
                screen.getViews().frequentLayout.setOnTouchListener(this.pptLeftTouchListener);
                screen.getViews().denyImage.setOnClickListener(this.pptMenuClickListener);
                screen.getViews().isImage.setOnClickListener(this.pptMenuClickListener);
                screen.getViews().essentialImage.setOnClickListener(this.pptMenuClickListener);
                screen.getViews().myImage.setOnClickListener(this.pptMenuClickListener);
                break;
            // Mode 1: only the media bottom bar is shown, and the player view gets the full touch
            // handling.
            case 1:
                AppLog.debug("playui_general", "initScreenUIOfVideoOnDisplayed()");
                this.initMediaBottomUi(screen);
                screen.getViews().bottomBar.setVisibility(View.GONE);
                screen.getViews().pressedLayout.setVisibility(View.GONE);
                screen.getViews().sideBar.setVisibility(View.VISIBLE);
                screen.getViews().shameLayout.setVisibility(View.GONE);
                screen.getViews().playerView.setOnTouchListener(this.mainTouchListener);
                break;
            // Mode 2: the music panel is inflated once and takes the place of playerView, with the
            // old view kept in sideView.
            case 2:
                AppLog.debug("playui_general", "initScreenUIOfAudioOnDisplayed()");
                MultiScreenActivity audioActivity = this.activity;
                if (screen.getViews().pressedLayout != null && screen.getViews().pressedLayout.getChildCount() == 0) {
                    View audioRootLayout = View.inflate(audioActivity, R.layout.screen_control_music, screen.getViews().pressedLayout);
                    screen.getViews().pointerLabel = (TextView) audioRootLayout.findViewById(R.id.tv_music_title);
                    screen.getViews().tourLabel = (TextView) audioRootLayout.findViewById(R.id.tv_music_artist);
                    screen.getViews().specialLabel = (TextView) audioRootLayout.findViewById(R.id.tv_music_album);
                    screen.getViews().pressedLabel = (TextView) audioRootLayout.findViewById(R.id.tv_music_play);
                    screen.getViews().tiImage = (ImageView) audioRootLayout.findViewById(R.id.img_music_icon);
                }

                screen.getViews().sideView = screen.getViews().playerView;
                screen.getViews().playerView = screen.getViews().pressedLayout;
                this.initMediaBottomUi(screen);
                screen.getViews().bottomBar.setVisibility(View.GONE);
                screen.getViews().pressedLayout.setVisibility(View.VISIBLE);
                screen.getViews().sideBar.setVisibility(View.VISIBLE);
                screen.getViews().shameLayout.setVisibility(View.GONE);
                // A null surface is passed for this sender, since no video is drawn for audio.
                FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), null);
                break;
            // Mode 3: the photo view takes the place of playerView; it gets only swap and refresh
            // touch handling plus the zoom and close buttons.
            case 3:
                AppLog.debug("playui_general", "initScreenUIOfPhotoOnDisplayed()");
                MultiScreenActivity photoActivity = this.activity;
                if (screen.getViews().shameLayout != null && screen.getViews().shameLayout.getChildCount() == 0) {
                    View shameRootLayout = View.inflate(photoActivity, R.layout.screen_control_photo, screen.getViews().shameLayout);
                    screen.getViews().touchImage = (TouchImageView) shameRootLayout.findViewById(R.id.touchImageView);
                    screen.getViews().pressedBar = (LinearLayout) shameRootLayout.findViewById(R.id.image_ctl_layout);
                    screen.getViews().altImage = (ImageView) shameRootLayout.findViewById(R.id.photo_image_big);
                    screen.getViews().oneImage = (ImageView) shameRootLayout.findViewById(R.id.photo_image_small);
                    screen.getViews().otherImage = (ImageView) shameRootLayout.findViewById(R.id.photo_image_close);
                }

                screen.getViews().sideView = screen.getViews().playerView;
                screen.getViews().playerView = screen.getViews().touchImage;
                screen.getViews().bottomBar.setVisibility(View.GONE);
                screen.getViews().pressedLayout.setVisibility(View.GONE);
                screen.getViews().sideBar.setVisibility(View.GONE);
                screen.getViews().shameLayout.setVisibility(View.VISIBLE);
                screen.getViews().touchImage.setVisibility(View.VISIBLE);
                screen.getViews().touchImage.setOnTouchListener(this.screenTouchListener);
                screen.getViews().altImage.setOnClickListener(this.photoClickListener);
                screen.getViews().oneImage.setOnClickListener(this.photoClickListener);
                screen.getViews().otherImage.setOnClickListener(this.photoClickListener);
                // ImageLoader is a process-wide singleton: the config built here is applied only
                // if no one has initialised it yet, while the display options are always taken
                // from here. The config uses 6 threads at priority 3, LIFO ordering, MD5 disk file
                // names, 5 s connect and read timeouts, and one cached size per image.
                if (this.imageLoader == null) {
                    MultiScreenActivity loaderActivity = this.activity;
                    ImageLoader loader = ImageLoader.getInstance();
                    ImageLoaderConfiguration.Builder configurationBuilder = new ImageLoaderConfiguration.Builder(loaderActivity);
                    configurationBuilder.threadPriority(3);
                    configurationBuilder.denyCacheImageMultipleSizesInMemory();
                    configurationBuilder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
                    configurationBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
                    configurationBuilder.threadPoolSize(6);
                    configurationBuilder.imageDownloader(new BaseImageDownloader(loaderActivity, 5000, 5000));
                    ImageLoaderConfiguration config = configurationBuilder.build();
                    DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();
                    defaultBuilder.cacheInMemory(true);
                    defaultBuilder.cacheOnDisk(true);
                    defaultBuilder.considerExifParams(true);
                    this.imageLoaderOptions = defaultBuilder.build();
                    if (!loader.isInited()) {
                        loader.init(config);
                    }

                    this.imageLoader = loader;
                }

                // No video surface is passed for a photo screen either.
                FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), null);
                break;
        }

        AppLog.debug("playui_general", "initScreenUIOfNewPlayOnDisplayed() call refreshAllPlayScreenLocationAndSize() PlayMode= " + screen.getPlayMode());
        // Screen positions are recomputed after the views may have been swapped above.
        ScreenManager.getInstance().refreshAllScreenLocations();
    }

    /**
     * Covers a screen until showScreen2 clears it: screens in play mode 1 or 3, or with device
     * type 5, get the black view plus the loading spinner. All others get only the black view,
     * e.g. mode 2 with type 0.
     */
    protected void hideScreenTemporarily(Screen2 screen) {
        if (screen.getPlayMode() != 1 && screen.getDevType() != 5 && screen.getPlayMode() != 3) {
            screen.getViews().released = true;
            screen.getViews().sideReleased = false;
        } else {
            screen.getViews().released = true;
            screen.getViews().sideReleased = true;
        }

        AppLog.debug("playui_general", "hideScreenAwhile() info: isNeedBlackAwhile=" + screen.getViews().released + ", isNeedLoading=" + screen.getViews().sideReleased);
        screen.getViews().tourView.setVisibility(screen.getViews().released ? View.VISIBLE : View.GONE);
        if (screen.getViews().loadingBar != null) {
            screen.getViews().loadingBar.setVisibility(screen.getViews().sideReleased ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Lombok's SneakyThrows lets checked exceptions pass through without being declared. The base
     * class handles each message first.
     */
    @SneakyThrows
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch(msg.what) {
            case 1001:
                // arg1 carries the presentation status passed on to refreshPptButtonUi.
                this.refreshPptButtonUi(msg.arg1);
                break;
            case 1096: {
                AppLog.debug("playui_general", "case ClientConfig.MSG_REFRESH_MULTISCREEN_ON_UI:");
                // A screen turned on: its UI is built if it is not yet playing, then every shown
                // screen's labels, maximize, split and presentation bars are redrawn.
                Screen2 onScreen = (Screen2) msg.obj;
                if (!onScreen.isPlaying()) {
                    AppLog.debug("playui_general", "refreshShowScreenDisplayUiByPlay() call onDisplayed()");
                    this.onScreenShown(onScreen);
                }

                this.refreshVolumeUi();
                this.refreshMaxUi();
                this.refreshSplitUi();
                this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                // Photo screens load the image addressed by the screen's tag into the photo view,
                // after a zoom reset. This needs imageLoader, which only the photo case of
                // initShowScreenUi creates.
                if (onScreen.getPlayMode() == 3) {
                    ScreenManager.ScreenViews views = onScreen.getViews();
                    TouchImageView touchImageView = views.touchImage;
                    LinearLayout image_ctl_layout = views.pressedBar;
                    AppLog.debug("playui_general", "displayPhoto() info: screen=" + onScreen);
                    if (touchImageView != null && image_ctl_layout != null && this.imageLoader != null) {
                        image_ctl_layout.setVisibility(View.VISIBLE);
                        touchImageView.resetZoom();
                        this.imageLoader.displayImage(onScreen.getTag(), touchImageView, this.imageLoaderOptions, new PhotoLoadListener(this, views, onScreen, touchImageView, image_ctl_layout));
                    } else {
                        AppLog.debug("playui_general", "displayPhoto() failure, touchImageView=" + touchImageView + ",image_ctl_layout=" + image_ctl_layout + ", mImageLoader=" + this.imageLoader);
                    }
                }
                break;
            }
            // A screen turned off: if no screen is marked and some remain shown, the first shown
            // screen gets the sound before the layout and bars are redrawn.
            case 1097:
                AppLog.debug("playui_general", "case ClientConfig.MSG_REFRESH_MULTISCREEN_OFF_UI:");
                if (ScreenManager.getInstance().getMarkedScreen() == null && ScreenManager.getInstance().getShownCount() > 0) {
                    this.setSoundOnByScreen2(ScreenManager.getInstance().getShownScreens()[0]);
                }

                AppLog.debug("playui_general", "refreshShowScreenDisplayUiByStop() call refreshAllPlayScreenLocationAndSize()");
                ScreenManager.getInstance().refreshAllScreenLocations();
                this.refreshVolumeUi();
                this.refreshMaxUi();
                this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                this.onDisplayed4();
                break;
            // Falls through so both message codes end the page and broadcast 1127.
            case 1098:
                AppLog.debug("playui_general", "case ClientConfig.MSG_FINISH_MULTISCREEN_ACTIVITY:");
                // fall through
            case 1314:
                this.doFinish2("MSG_FINISH");
                HandlerBroadcaster.getInstance().broadcastEmpty(1127);
                break;
            // Redraws the overlay controls without recomputing screen positions.
            case 1182:
                AppLog.debug("playui_general", "case ClientConfig.MSG_REFRESH_UI_BY_MIRRORPREVIEW:");
                this.refreshVolumeUi();
                this.refreshMaxUi();
                this.refreshSplitUi();
                this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                break;
            case 1183:
                AppLog.debug("playui_general", "case ClientConfig.MSG_REFRESH_MULTISCREEN_PRIOR_UI: call refreshAllPlayScreenLocationAndSize()");
                ScreenManager.getInstance().refreshAllScreenLocations();
                break;
            // Split mode changed: the layout is recomputed before positions, then the overlay
            // controls are redrawn.
            case 1186:
                AppLog.debug("playui_general", "case ClientConfig.MSG_REFRESH_MULTISCREEN_BY_SPLITMODE_CHANGED:");
                ScreenManager.getInstance().updateScreenLayout();
                ScreenManager.getInstance().refreshAllScreenLocations();
                this.refreshVolumeUi();
                this.refreshMaxUi();
                this.refreshSplitUi();
                this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                break;
            // Annotation ended: master_lock_mode is reset, operation 9 is sent, the image receiver
            // is stopped and its folder cleaned, and the annotation address is cleared. The
            // floating-ball preference returns to 1 when the default config has both isShowFloat
            // and isUsePinCode set.
            case 1187: {
                AppLog.error("playui_general", "handleStateMessage() case ClientConfig.MSG_HORION_PPT_ANNOTATION_EXIT");
                DeviceUtils.savePreference("master_lock_mode", 0);
                Log.e("playui_general", "pptAnnotationClose , stop receive ppt image ");
                Screen2 pptScreen = ScreenManager.getInstance().getOnlyShownScreen();
                // With no single shown screen it stops here, after the preference reset but before
                // the receiver is stopped or the annotation address cleared.
                if (pptScreen == null) {
                    break;
                }

                FtSdkProxy.getInstance().sendPptOperation(pptScreen.getIp(), 9);
                if (ClientApplication.getInstance().pptImageReceiver != null) {
                    ClientApplication.getInstance().pptImageReceiver.stopReceiving();
                    PptImageReceiver.cleanPptDir2();
                }

                FtSdkProxy.getInstance().setPptAnnotationIp(null);
                DevInfo devInfo = TorsavelSupport.defaultConfig;
                if (devInfo.isShowFloat && devInfo.isUsePinCode) {
                    DeviceUtils.savePreference(TorsavelSupport.spShowFloatKey, 1);
                    PincodeService pincodeService = ClientApplication.pincodeService;
                    if (pincodeService != null) {
                        pincodeService.refreshData2(TorsavelSupport.pinType, false);
                    }
                }

                this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                break;
            }
            case 1329:
                AppLog.info("playui_general", "ClientConfig.MSG_POST_THE_AUDIO_COVER_UI enter");
                // Embedded cover bytes go to every screen; only audio screens of device type 5 use
                // them.
                this.setAudioCover2(ScreenManager.getInstance().getAllScreens(), (byte[]) msg.obj, null);
                AppLog.info("playui_general", "ClientConfig.MSG_POST_THE_AUDIO_COVER_UI exit");
                break;
            // Audio cover request posted by showScreen2, with arg1 as the device type and obj as
            // the screen's name used as the source.
            case 1331: {
                final String playResource = (String) msg.obj;
                // Device type 10 downloads the cover on a new thread with a 10 s connect and 15 s
                // read timeout; a decoded bitmap is posted to the main looper because views may
                // only be changed there.
                if (msg.arg1 == 10) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpURLConnection conn = null;
                            InputStream in = null;
                            try {
                                conn = (HttpURLConnection) (new URL(playResource)).openConnection();
                                conn.setConnectTimeout(10000);
                                conn.setReadTimeout(15000);
                                in = conn.getInputStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                                AppLog.info("playui_general", "case ClientConfig.MSG_DISPLAY_AUDIO_COVER downloadDlnaCover() bitmap=" + bitmap);
                                in.close();
                                // On a null bitmap or a failed download nothing is posted, so the
                                // current cover stays.
                                if (bitmap != null) {
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setAudioCover2(ScreenManager.getInstance().getAllScreens(), null, bitmap);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                AppLog.info("playui_general", "case ClientConfig.MSG_DISPLAY_AUDIO_COVER downloadDlnaCover failed.error=" + e);
                            } finally {
                                // The stream and connection are closed in finally on both success
                                // and failure; closing an already closed stream is ignored.
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }

                        }
                    })).start();
                } else {
                    // Other device types read the embedded picture synchronously on this handler's
                    // thread with MediaMetadataRetriever.
                    Bitmap bmp = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                    try {
                        // Sources starting with http use the URL overload with an empty header
                        // map; anything else is passed as a plain path.
                        if (playResource.startsWith("http")) {
                            retriever.setDataSource(playResource, new HashMap<String, String>());
                        } else {
                            retriever.setDataSource(playResource);
                        }

                        byte[] embeddedPicture = retriever.getEmbeddedPicture();
                        if (embeddedPicture != null && embeddedPicture.length > 0) {
                            bmp = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                            if (bmp != null) {
                                int width = bmp.getWidth();
                                int height = bmp.getHeight();
                                int maxSize = 512;
                                // Covers over 512 px on either side are scaled to fit 512 while
                                // keeping the aspect ratio, e.g. 1024×768 gives scale min(0.5,
                                // 0.667) = 0.5 and 512×384.
                                if (width > 512 || height > 512) {
                                    float scale = Math.min((float) maxSize / (float) width, (float) maxSize / (float) height);
                                    int newWidth = Math.round((float) width * scale);
                                    int newHeight = Math.round((float) height * scale);
                                    bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure leaves bmp null, so setAudioCover2 falls back to the default
                        // audio icon.
                        AppLog.error("playui_general", "extractCoverUsingMetadataRetriever() Failed. error=" + e.getMessage());
                        bmp = null;
                    } finally {
                        // The retriever is released in every case.
                        retriever.release();
                    }

                    this.setAudioCover2(ScreenManager.getInstance().getAllScreens(), null, bmp);
                }
                break;
            }
            case 1210: {
                int i = msg.arg1;
                // Any positive ping status shows the poor-network toast; status 0 is only logged
                // when verbose logging for show_ping is on.
                if (i > 0) {
                    AppLog.info("show_ping", "case ClientConfig.MSG_REFRESH_PING_TIME: pingstatus=" + i + "(0-good, 1-bad, 2-timeout), Toast:poor_network");
                    CustomToast.makeText(this.activity, R.string.poor_network, Toast.LENGTH_LONG).show();
                } else if (Log.isLoggable("show_ping", Log.VERBOSE)) {
                    Log.v("show_ping", "case ClientConfig.MSG_REFRESH_PING_TIME: pingstatus=" + i + "(0-good, 1-bad, 2-timeout)");
                }
                break;
            }
            // A new play request: the sender address and refresh id are copied into the activity's
            // intent. onResume is then called directly, which also clears the TorsavelSupport
            // request flags.
            case 1190: {
                AppLog.debug("playui_general", "case ClientConfig.MSG_SCREEN_PLAY:");
                Intent intent = (Intent) msg.obj;
                String ip = intent.getStringExtra("onPlay_ip");
                int refreshId = intent.getIntExtra("extra_refresh_id", 0);
                this.activity.getIntent().putExtra("onPlay_ip", ip);
                this.activity.getIntent().putExtra("extra_refresh_id", refreshId);
                this.onResume();
                break;
            }
            // Progress poll: for each shown video or audio screen it updates position, duration,
            // volume and track labels, then reschedules itself while such a screen exists.
            case 1180: {
                int activeCnt = 0;
                try {
                    Screen2[] screens = ScreenManager.getInstance().getShownScreens();
                    Screen2[] arr$ = screens;
                    int len$ = screens.length;

                    for(int i$ = 0; i$ < len$; ++i$) {
                        Screen2 screen = arr$[i$];
                        if (screen.getPlayMode() == 1 || screen.getPlayMode() == 2) {
                            ++activeCnt;
                            SeekBar seekBar = screen.getViews().sideSeekBar;
                            TextView positionStart = screen.getViews().shameLabel;
                            TextView positionEnd = screen.getViews().whereLabel;
                            SeekBar vl = screen.getViews().seekBar;
                            TextView mTitle = screen.getViews().pointerLabel;
                            TextView mArtist = screen.getViews().tourLabel;
                            TextView mAlbum = screen.getViews().specialLabel;
                            int pos = FtSdkProxy.getInstance().getUrlPosition(screen.getIp());
                            int duration = FtSdkProxy.getInstance().getUrlDuration(screen.getIp());
                            // The sender's position and duration are in milliseconds; the position
                            // is capped at the duration.
                            if (pos > duration) {
                                pos = duration;
                            }

                            // Drift in seconds between the sender and the stored progress, e.g.
                            // pos 42,500 ms against playProgress 40 gives 2.
                            int diff = Math.abs(pos / 1000 - this.playProgress);
                            // Below one second the stored progress is reset to 0, which forces the
                            // direct resync branch below.
                            if (pos / 1000 < 1) {
                                this.playProgress = 0;
                            }

                            // With drift over one second after a drag, the bar is resynced only
                            // every third poll, to whichever of the two values is larger.
                            // playProgress itself stays unchanged there. E.g. a drag to 60 while
                            // the sender reports 45 keeps the bar at 60.
                            if (diff > 1 && this.playProgress != 0) {
                                // Only resync a drifting seek bar on every third refresh
                                if (++this.refreshCounter % 3 == 0) {
                                    this.refreshCounter = 0;
                                    if (this.playProgress > pos / 1000) {
                                        if (seekBar != null) {
                                            seekBar.setProgress(this.playProgress);
                                        }
                                    } else if (seekBar != null) {
                                        seekBar.setProgress(pos / 1000);
                                    }
                                }
                            } else {
                                // Within one second, or with no stored progress, the sender's
                                // position is adopted directly and the drift counter cleared.
                                this.refreshCounter = 0;
                                this.playProgress = pos / 1000;
                                if (seekBar != null) {
                                    seekBar.setProgress(this.playProgress);
                                }

                            }

                            if (positionStart != null) {
                                positionStart.setText(this.formatTime(pos));
                            }

                            // The bar's maximum is the duration in whole seconds, matching the
                            // seconds used for progress.
                            int end = FtSdkProxy.getInstance().getUrlDuration(screen.getIp());
                            if (seekBar != null) {
                                seekBar.setMax(end / 1000);
                            }

                            if (positionStart != null) {
                                positionEnd.setText(this.formatTime(end));
                            }

                            int curVol = FtSdkProxy.getInstance().getUrlVolume(screen.getIp());
                            // The sender's volume is adopted only when the local value is 0 and
                            // the sender's is positive, or both are equal. E.g. local 30 and
                            // sender 50 leaves the bar alone, while local 0 and sender 50 sets it
                            // to 50.
                            if (this.volumeProgress == 0 && curVol > 0 || curVol >= 0 && this.volumeProgress == curVol) {
                                this.volumeProgress = curVol;
                                if (vl != null) {
                                    vl.setProgress(curVol);
                                }

                                if (vl != null) {
                                    vl.setMax(100);
                                }
                            }

                            // Title, artist and album come from the first three entries; a missing
                            // entry becomes empty and hides its label.
                            String[] mediaInfo = FtSdkProxy.getInstance().getUrlMediaInfo(screen.getIp());
                            String title = "";
                            String artist = "";
                            String album = "";
                            if (mediaInfo != null && mediaInfo.length >= 3) {
                                if (mediaInfo[0] != null) {
                                    title = mediaInfo[0];
                                }

                                if (mediaInfo[1] != null) {
                                    artist = mediaInfo[1];
                                }

                                if (mediaInfo[2] != null) {
                                    album = mediaInfo[2];
                                }
                            }

                            if (mTitle != null) {
                                mTitle.setText(title);
                            }

                            if (mTitle != null) {
                                mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                            }

                            if (mArtist != null) {
                                mArtist.setText(artist);
                            }

                            if (mArtist != null) {
                                mArtist.setVisibility(TextUtils.isEmpty(artist) ? View.GONE : View.VISIBLE);
                            }

                            if (mAlbum != null) {
                                mAlbum.setText(album);
                            }

                            if (mAlbum != null) {
                                mAlbum.setVisibility(TextUtils.isEmpty(album) ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rescheduling stops once no video or audio screen was counted. The interval is
                // 500 ms when refreshCounter is a multiple of three (no drift, or just resynced)
                // and 1000 ms otherwise.
                if (this.refreshCounter % 3 == 0) {
                    if (activeCnt <= 0) {
                        break;
                    }

                    this.getHandler().sendEmptyMessageDelayed(1180, 500L);
                } else {
                    if (activeCnt <= 0) {
                        break;
                    }

                    this.getHandler().sendEmptyMessageDelayed(1180, 1000L);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Returns -1 when the base class refuses to finish, otherwise clears the display state and
     * address list, stops mirroring, drops the image loader and its caches, and returns 0.
     */
    @Override
    protected int doFinish2(String who) {
        AppLog.debug("playui_general", "doFinish() enter. who=" + who);
        if (super.doFinish2(who) != 0) {
            AppLog.debug("playui_general", "doFinish() return -1 by called super.doFinish() failure.");
            return -1;
        } else {
            ToastUtil.cancelToast();
            TorsavelSupport.setDisplayState("0.0.0.0", 0);
            TorsavelSupport.updateIpList(0, "", 0);
            TorsavelSupport.sendStopMirror();
            if (this.imageLoader != null) {
                AppLog.debug("playui_general", "clearImageLoaderCache() call mImageLoader.clearDiskCache().");
                this.imageLoader.clearDiskCache();
                AppLog.debug("playui_general", "clearImageLoaderCache() call mImageLoader.clearMemoryCache().");
                this.imageLoader.clearMemoryCache();
                this.imageLoader = null;
            }

            // The activity is finished only when this fragment's refreshId still equals the global
            // counter and the started flag is false. A newer play request that moved the counter
            // therefore keeps the activity open. connected is true only for the duration of
            // finish().
            boolean isSetDestroy = refreshId == AssetNetUtils.counter.get() && !AssetNetUtils.started.get();
            AppLog.debug("playui_general", "doFinish() cur_play_refresh_id=" + refreshId + ", refreshIdAtomic=" + AssetNetUtils.counter.get() + ", canFinish=" + isSetDestroy);
            if (isSetDestroy && this.activity != null) {
                AppLog.debug("playui_general", "doFinish() call playUiStoping.set(true)");
                AssetNetUtils.connected.set(true);
                AppLog.debug("playui_general", "doFinish() before call finish()");
                this.activity.finish();
                AssetNetUtils.connected.set(false);
                AppLog.debug("playui_general", "doFinish() after call finish()");
            }

            LogMessages.logErrorAppendedInt(LogMessages.newBuilderFrom("hdmi_ctl doFinish() support_hdmi_control="), TorsavelSupport.supportHdmiControl, "playui_general");
            // HDMI control is switched back with 0, the counterpart of the 1 sent in
            // initOnCreate3.
            if (1 == TorsavelSupport.supportHdmiControl) {
                TorsavelSupport.logHdmiControl(0);
                Log.e("playui_general", "hdmi_ctl doFinish() ctlHdmi(0)");
            }

            return 0;
        }
    }

    /**
     * Asks for confirmation before stopping; the cancel, dismiss and confirm handlers are separate
     * classes that receive this fragment.
     */
    @Override
    protected void onExitRequested() {
        AppLog.debug("playui_general", "onBackPressed()");
        SimpleDialog.Builder builder = new SimpleDialog.Builder(this.getActivity(), 0);
        builder.setTitle(R.string.stop_play_tip);
        builder.setNegativeButton(R.string.str_cancel, new DialogDismissListener(this));
        builder.setOnCancelListener(new DialogCancelListener(this));
        builder.setPositiveButton(R.string.confirm, new StopDialogClickListener(this));
        this.exitDialog = builder.create();
        this.exitDialog.show();
    }

    /**
     * Builds a screen's UI once: under the shared LockHolder lock it skips screens already playing
     * or without a layout. It resets the shared progress values, inflates and binds the views,
     * puts up the black or loading cover, and marks the screen playing so a second call returns
     * early.
     */
    @Override
    protected void onScreenShown(Screen2 screen) {
        AppLog.info("playui_general", "checkMiracastState() enter");
        AppLog.info("playui_general", "checkMiracastState() exit");
        AppLog.debug("playui_general", "onDisplayed() enter, before synchronized(StopUiLockObject).");
        synchronized(LockHolder.getInstance()) {
            if (screen.isPlaying() || screen.getViews().screenLayout == null) {
                AppLog.debug("playui_general", "onDisplayed() return, after synchronized(StopUiLockObject)");
                return;
            }

            AppLog.debug("playui_general", "onDisplayed() before init view.");
            this.volumeProgress = 0;
            this.playProgress = 0;
            this.initShowScreenUi(screen);
            this.hideScreenTemporarily(screen);
            screen.setPlaying(true);
            AppLog.debug("playui_general", "onDisplayed() after init view.");
        }

        AppLog.debug("playui_general", "onDisplayed() exit, after synchronized(StopUiLockObject).");
    }

    /**
     * Ends playback unless one of five TorsavelSupport flags says the app itself opened another
     * activity or dialog; then the toast is only cancelled. The flags are cleared afterwards
     * either way. paused is set back to false, undoing initOnCreate3.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("playui_general", LogMessages.newBuilderThree("isNeedFinish(", "onStop", ")\n, isRequestMultiActivity=").append(TorsavelSupport.isRequestMultiActivity).append("\n, isRequestDialogActivity=").append(TorsavelSupport.settingsDialogOpen).append("\n, isRequestSoftSettingDialog=").append(TorsavelSupport.screenSplitRequested).append("\n, isMastCastDeviceDialog=").append(TorsavelSupport.masterCastPending).append("\n, isOsMarkOpened=").append(TorsavelSupport.osMarkOpen).append("\n").toString());
        if (!TorsavelSupport.isRequestMultiActivity && !TorsavelSupport.settingsDialogOpen && !TorsavelSupport.screenSplitRequested && !TorsavelSupport.masterCastPending && !TorsavelSupport.osMarkOpen) {
            this.doFinish2("onStop");
        } else {
            AppLog.debug("playui_general", "cancelToast() on isNeedFinish() who=onStop");
            ToastUtil.cancelToast();
        }

        TorsavelSupport.isRequestMultiActivity = false;
        TorsavelSupport.screenSplitRequested = false;
        TorsavelSupport.settingsDialogOpen = false;
        TorsavelSupport.masterCastPending = false;
        TorsavelSupport.osMarkOpen = false;
        super.releaseOnDestroy2();
        AppLog.debug("playui_general", "releaseOnDestroy() call playUiStoping.set(false)");
        TorsavelSupport.doNothing();
        AssetNetUtils.paused.set(false);
    }

    /**
     * Shows a screen that started playing. It posts an audio cover request, builds the UI if
     * needed, resizes the layout, toasts the sender's device name and settles which screen has the
     * sound. It also clears the black cover and marks the screen playing with a timestamp.
     */
    @Override
    protected void showScreen2(final Screen2 screen) {
        int playMode = screen.getPlayMode();
        int devType = screen.getDevType();
        AppLog.debug("playui_general", "showScreen() screen=" + screen + ", delay=0; playMode=" + playMode + "; devType=" + devType);
        // For audio the screen's name is posted as the cover source, with the device type in arg1,
        // for message 1331.
        if (playMode == 2) {
            String musicUrl = screen.getName();
            AppLog.info("playui_general", "showScreen() musicUrl=" + musicUrl);
            if (!TextUtils.isEmpty(musicUrl)) {
                Message msg = this.getHandler().obtainMessage();
                msg.what = 1331;
                msg.arg1 = devType;
                msg.obj = musicUrl;
                this.getHandler().sendMessage(msg);
            }
        }

        if (!screen.isPlaying()) {
            AppLog.debug("playui_general", "showScreen() call onDisplayed()");
            this.onScreenShown(screen);
        }

        ScreenManager.getInstance().updateScreenLayout();
        ScreenManager.getInstance().getShownCount();
        ScreenManager.getInstance().refreshScreenDisplaySize2(screen);
        String deviceName = FtSdkProxy.getInstance().getSenderDeviceName(screen.getIp());
        // Blank or missing device names show no toast.
        if ((deviceName != null) && (!deviceName.trim().isEmpty())) {
            try {
                AppLog.debug("playui_general", "showToast() on toastSenderDevName() devname=" + deviceName);
                ToastUtil.cancelToast();
                ToastUtil.showToast(ClientApplication.getInstance().getApplicationContext(), new StringBuilder().append("").append(deviceName).toString(), Toast.LENGTH_SHORT);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        this.updateControlBar(screen);
        // With no marked screen, the first shown screen gets the sound; if this screen is the
        // marked one, it gets the sound again.
        if (ScreenManager.getInstance().getMarkedScreen() == null) {
            if (ScreenManager.getInstance().getShownScreens().length > 0) {
                this.setSoundOnByScreen2(ScreenManager.getInstance().getShownScreens()[0]);
            }

            this.refreshVolumeIcon();
        } else if (ScreenManager.getInstance().getMarkedScreen() == screen) {
            this.setSoundOnByScreen2(screen);
            this.refreshVolumeIcon();
        }

        if (screen.getViews().tourView != null) {
            // A zero delay still defers the cover removal until after the current work on the
            // view's queue.
            screen.getViews().tourView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (screen != null && screen.getViews().loadingBar != null) {
                        screen.getViews().loadingBar.setVisibility(View.GONE);
                    }
                    if (screen.getViews().tourView != null) {
                        screen.getViews().tourView.setVisibility(View.GONE);
                        AppLog.debug("playui_general", "black_view.run() call onShowed() after black_view.setVisibility(View.GONE)");
                    }

                    AppLog.debug("playui_base", "onShowed() screen=" + screen);
                    screen.setPlaying(true);
                    screen.setTimestamp(SystemClock.uptimeMillis());
                    TorsavelSupport.logRecordTime(screen.getIp() + " show_screen");
                    TorsavelSupport.disableRecordTiming();
                }
            }, 0);
        }

        TorsavelSupport.isFlagOff();
        // Outside video and audio the foreground buttons are not focusable, so key navigation in
        // onKeyEvent cannot reach them.
        if (screen.getPlayMode() != 1 && screen.getPlayMode() != 2) {
            if (screen.getViews().tourImage != null) {
                screen.getViews().tourImage.setFocusable(false);
            }
            if (screen.getViews().specialImage != null) {
                screen.getViews().specialImage.setFocusable(false);
            }
            if (screen.getViews().pointerImage != null) {
                screen.getViews().pointerImage.setFocusable(false);
            }
        }
    }

    /**
     * Returns the second media-info entry, empty for a null entry, or null when fewer than three
     * entries exist; used only in the setAudioCover2 log.
     */
    private String getArtistName(String ip) {
        String[] mediaInfo = FtSdkProxy.getInstance().getUrlMediaInfo(ip);
        if (mediaInfo != null && mediaInfo.length >= 3) {
            return mediaInfo[1] == null ? "" : mediaInfo[1];
        } else {
            return null;
        }
    }

    /**
     * Returns the title, artist and album together as one key, or null when media info is
     * missing or shorter than three entries.
     */
    private String getTrackKey(String ip) {
        // Arrays.toString joins all entries, e.g. "[t, a, b]"; setAudioCover2 compares the result
        // with the title stored on the screen.
        String[] mediaInfo = FtSdkProxy.getInstance().getUrlMediaInfo(ip);
        return mediaInfo != null && mediaInfo.length >= 3 ? Arrays.toString(mediaInfo) : null;
    }

    /**
     * Toggles a screen between zoomed and split, redraws the overlay controls for the new layout
     * and gives that screen the sound.
     */
    private void toggleMaxScreen(Screen2 screen) {
        ScreenManager.getInstance().zoomScreen(screen);
        this.onDisplayed4();
        this.refreshVolumeUi();
        this.refreshMaxUi();
        this.refreshSplitUi();
        this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
        this.setSoundOnByScreen2(screen);
    }

    /**
     * Updates the cover image of every audio screen (play mode 2). Device type 5 uses the embedded
     * bytes, while types 0 and 10 use the downloaded or extracted bitmap; any other type is left
     * as is. Without usable data the default audio icon is shown.
     */
    private void setAudioCover2(Screen2[] namedScreens, byte[] coverData, Bitmap bitmap) {
        Screen2[] arr$ = namedScreens;
        int len$ = namedScreens.length;

        for(int i$ = 0; i$ < len$; ++i$) {
            Screen2 screen = arr$[i$];
            AppLog.info("playui_general", "setAudioCover() screen music_title = " + this.getArtistName(screen.getIp()) + ", screen.getPlayMode() = " + screen.getPlayMode() + ", screen.getDevType() = " + screen.getDevType());
            if (screen.getPlayMode() == 2) {
                if (screen.getDevType() == 5) {
                    if (coverData != null && coverData.length > 0) {
                        String curMusicTitle = this.getTrackKey(screen.getIp());
                        // Cover already shown for this track
                        if (screen.getTitle() != null && screen.getTitle().equals(curMusicTitle)) {
                            continue;
                        }
                        Bitmap bmp = BitmapFactory.decodeByteArray(coverData, 0, coverData.length);
                        if (bmp != null) {
                            screen.getViews().tiImage.setImageBitmap(bmp);
                            // The track key is stored only after a successful decode, so a failed
                            // decode is retried next time.
                            screen.setTitle(curMusicTitle);
                            continue;
                        }
                    }

                    if (screen.getViews() != null && screen.getViews().tiImage != null) {
                        screen.getViews().tiImage.setImageResource(R.mipmap.icon_audio_tips);
                    }
                } else if ((screen.getDevType() == 0 || screen.getDevType() == 10) && screen.getViews() != null && screen.getViews().tiImage != null) {
                    if (bitmap != null) {
                        screen.getViews().tiImage.setImageBitmap(bitmap);
                    } else {
                        screen.getViews().tiImage.setImageResource(R.mipmap.icon_audio_tips);
                    }
                }

                AppLog.info("playui_general", "setAudioCover() count++");
            }
        }

    }

    /**
     * Hides both presentation bars on every screen and clears isPptBarShown, then shows them again
     * only for a single shown screen whose address is in the presentation list and when
     * pptIconShow is 1. With the address already in the list, the inner test reduces to
     * pptIconShow == 1.
     */
    protected void refreshPptButtonUi(int pptPlayOnlyFromAnnotaionStatus) {
        Screen2[] arr$ = ScreenManager.getInstance().getAllScreens();
        int len$ = arr$.length;

        int curCastNumberMax10;
        for(curCastNumberMax10 = 0; curCastNumberMax10 < len$; ++curCastNumberMax10) {
            Screen2 screen2check5 = arr$[curCastNumberMax10];
            if (screen2check5.getViews().whereLayout != null) {
                screen2check5.getViews().whereLayout.setVisibility(View.GONE);
            }
            if (screen2check5.getViews().frequentLayout != null) {
                screen2check5.getViews().frequentLayout.setVisibility(View.GONE);
            }
        }

        this.isPptBarShown = false;
        if (ScreenManager.getInstance().getShownCount() > 1) {
            return;
        }

        Screen2 screen2check5 = ScreenManager.getInstance().getOnlyShownScreen();
        if (screen2check5 == null) {
            return;
        }

        RelativeLayout pptBottonLayout = screen2check5.getViews().whereLayout;
        RelativeLayout pptBottonLeftLayout = screen2check5.getViews().frequentLayout;
        if (pptBottonLayout != null && pptBottonLeftLayout != null) {
            List<String> m_ppt_play_list = TorsavelSupport.getIpListCopy();
            AppLog.debug("playui_general", LogMessages.newBuilderFrom("refreshPPTBottonUi() ppt_icon_show=").append(TorsavelSupport.pptIconShow).append(", cur_play_ip=").append(screen2check5.getIp()).append(", pptStatus=").append(pptPlayOnlyFromAnnotaionStatus).append(", m_ppt_play_list=").append(Arrays.toString(m_ppt_play_list.toArray())).toString());
            if (m_ppt_play_list.contains(screen2check5.getIp())) {
                if (1 == TorsavelSupport.pptIconShow && (1 == pptPlayOnlyFromAnnotaionStatus || m_ppt_play_list.contains(screen2check5.getIp()))) {
                    // Shown state: right bar active (alpha 1.0), left dimmed (0.2), and both
                    // annotation buttons hidden.
                    pptBottonLayout.setVisibility(View.VISIBLE);
                    pptBottonLeftLayout.setVisibility(View.VISIBLE);
                    pptBottonLayout.setAlpha(1.0F);
                    pptBottonLeftLayout.setAlpha(0.2F);
                    this.isPptBarShown = true;
                    screen2check5.getViews().whereImage.setVisibility(View.GONE);
                    screen2check5.getViews().essentialImage.setVisibility(View.GONE);
                } else {
                    pptBottonLayout.setVisibility(View.GONE);
                    pptBottonLeftLayout.setVisibility(View.GONE);
                    this.isPptBarShown = false;
                }
            } else {
                pptBottonLayout.setVisibility(View.GONE);
                pptBottonLeftLayout.setVisibility(View.GONE);
                this.isPptBarShown = false;
            }

        }
    }

    /**
     * With several screens shown, every maximize button is visible with the max icon. With one
     * shown, it uses the min icon and is visible only when the screen's zoom position is above -1.
     */
    protected void refreshMaxUi() {
        Screen2[] shownScreens = ScreenManager.getInstance().getShownScreens();
        Screen2[] arr$ = shownScreens;
        int len$ = shownScreens.length;

        for(int i$ = 0; i$ < len$; ++i$) {
            Screen2 pointerScreen = arr$[i$];
            ImageView pointerImage = pointerScreen.getViews().pointerImage;
            if (pointerImage != null) {
                Context context;
                int drawableId;
                if (ScreenManager.getInstance().getShownCount() > 1) {
                    pointerImage.setVisibility(View.VISIBLE);
                    context = this.getContext();
                    drawableId = R.drawable.bg_screen_max_selector;
                } else {
                    pointerImage.setVisibility(pointerScreen.getZoomPosition() > -1 ? View.VISIBLE : View.GONE);
                    context = this.getContext();
                    drawableId = R.drawable.bg_screen_min_selector;
                }
                pointerImage.setImageDrawable(ContextCompat.getDrawable(context, drawableId));

                TorsavelSupport.isFlagOff();
            }
        }
        AppLog.info("playui_general", LogMessages.newBuilderFrom("refreshShowScreenFgroundMaxUI() screen=").append(ScreenManager.getInstance().getShownCount()).toString());
    }

    /**
     * The photo control bar is visible only when exactly one screen is shown.
     */
    protected void refreshSplitUi() {
        Screen2[] shownScreens = ScreenManager.getInstance().getShownScreens();
        Screen2[] arr$ = shownScreens;
        int len$ = shownScreens.length;
        for(int i$ = 0; i$ < len$; ++i$) {
            Screen2 splitScreen = arr$[i$];
            if (splitScreen.getViews().pressedBar != null) {
                splitScreen.getViews().pressedBar.setVisibility(ScreenManager.getInstance().getShownCount() == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The top bar with window index, device name and volume icon is shown only in split mode 1
     * with more than one screen shown. Focus flag 1 selects the volume icon, anything else the
     * mute icon.
     */
    protected void refreshVolumeUi() {
        Screen2[] arr$ = ScreenManager.getInstance().getShownScreens();
        int len$ = arr$.length;
        for(int i = 0; i < len$; ++i) {
            Screen2 screen2check1 = arr$[i];
            boolean specialWindowShow = TorsavelSupport.splitMode != 1
                    || ScreenManager.getInstance().getShownCount() <= 1
                    ? false : true;
            int windowIndex = ScreenManager.getInstance().getScreenIndex(screen2check1);
            String mDevName = FtSdkProxy.getInstance().getSenderDeviceName(screen2check1.getIp());
            RelativeLayout sidePictureLayout = screen2check1.getViews().sideLayout;
            TextView specialWindowIndex = screen2check1.getViews().titleText;
            TextView specialDevName = screen2check1.getViews().sideLabel;
            ImageView sideImage = screen2check1.getViews().closeImage;
            ImageView foregroundImage = screen2check1.getViews().specialImage;
            if (sidePictureLayout != null && specialWindowIndex != null && specialDevName != null && sideImage != null) {
                sidePictureLayout.setVisibility(specialWindowShow ? View.VISIBLE : View.GONE);
                specialWindowIndex.setText(String.format(this.getString(R.string.windows_index).toString(), windowIndex));
                specialDevName.setText(mDevName);
                sideImage.setBackgroundResource(screen2check1.getFocusFlag() == 1 ? R.drawable.bg_movie_vol_selector : R.drawable.bg_movie_mute_selector);
                foregroundImage.setImageResource(screen2check1.getFocusFlag() == 1 ? R.drawable.bg_movie_vol_selector : R.drawable.bg_movie_mute_selector);
            }
        }

    }

    /**
     * Redraws only the two volume icons of each shown screen: the volume icon for focus flag 1,
     * the mute icon otherwise.
     */
    protected void refreshVolumeIcon() {
        Screen2[] arr$ = ScreenManager.getInstance().getShownScreens();
        int len$ = arr$.length;
        for(int i = 0; i < len$; ++i) {
            Screen2 screen2check2 = arr$[i];
            if (screen2check2.getViews().closeImage != null) {
                screen2check2.getViews().closeImage.setBackgroundResource(screen2check2.getFocusFlag() == 1 ? R.drawable.bg_movie_vol_selector : R.drawable.bg_movie_mute_selector);
            }

            if (screen2check2.getViews().specialImage != null) {
                ImageView foregroundImage = screen2check2.getViews().specialImage;
                foregroundImage.setImageResource(screen2check2.getFocusFlag() == 1 ? R.drawable.bg_movie_vol_selector : R.drawable.bg_movie_mute_selector);
            }
        }

    }

    /**
     * The exit dialog is dismissed so it does not stay attached after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.exitDialog;
        if (dialog != null && dialog.isShowing()) {
            this.exitDialog.dismiss();
        }

    }

    /**
     * Creates the gesture detector used by the touch listeners and starts mirroring. HDMI control
     * is switched on with 1 when supported, and paused is set until onStop clears it.
     */
    @Override
    protected void initOnCreate3() {
        super.initOnCreate3();

        gestureDetector = new GestureDetectorCompat(activity, new GestureListener());
        TorsavelSupport.sendStartMirror();
        LogMessages.logErrorAppendedInt(new StringBuilder().append("hdmi_ctl initOnCreate() support_hdmi_control="), TorsavelSupport.supportHdmiControl, "playui_general");
        if (1 == TorsavelSupport.supportHdmiControl) {
            TorsavelSupport.logHdmiControl(1);
            Log.e("playui_general", "hdmi_ctl initOnCreate() ctlHdmi(1)");
        }
        TorsavelSupport.osMarkOpen = false;
        AssetNetUtils.paused.set(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on coming back, not on pausing: a flag set before another activity opens must
        // still be there when onStop reads it.
        TorsavelSupport.isRequestMultiActivity = false;
        TorsavelSupport.screenSplitRequested = false;
        TorsavelSupport.settingsDialogOpen = false;
        TorsavelSupport.masterCastPending = false;
        TorsavelSupport.osMarkOpen = false;
    }

    /**
     * Center or Enter acts on whichever foreground button of the focused screen has focus. Then,
     * for a single shown screen, up, left and Page Up send page up, while down, right and Page
     * Down send page down. Always returns false.
     */
    @Override
    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        Log.d("playui_general", LogMessages.concatStringIntString2("onKeyDown() keyCode=", keyCode, ", event.getAction()=").append(event.getAction()).toString());
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            Screen2 screen2check6 = ScreenManager.getInstance().getFocusedScreen();
            if (screen2check6 != null) {

                if (screen2check6.getViews().pointerImage.hasFocus()) {
                    AppLog.verbose("playui_general", "onclick max");
                    try {
                        long now = SystemClock.uptimeMillis();
                        // Only the maximize toggle is debounced at 200 ms; the icon is refreshed
                        // on every press.
                        if (now - this.lastKeyTime > 200L) {
                            this.lastKeyTime = now;
                            this.toggleMaxScreen(screen2check6);
                        }

                        screen2check6.getViews().pointerImage.setImageDrawable(ContextCompat.getDrawable(this.getContext(), ScreenManager.getInstance().getShownCount() > 1 ? R.drawable.bg_screen_max_selector : R.drawable.bg_screen_min_selector));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (screen2check6.getViews().specialImage.hasFocus()) {
                    AppLog.verbose("playui_general", "onclick max iv_max_volume");
                    this.setSoundOnByScreen2(screen2check6.getFocusFlag() == 1 ? null : screen2check6);
                    // Same 200 ms delayed icon refresh as the volume button's tap path.
                    this.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayScreenFragment.this.refreshVolumeIcon();
                        }
                    }, 200L);
                } else if (screen2check6.getViews().tourImage.hasFocus()) {
                    AppLog.verbose("playui_general", "onclick iv_max_exit");
                    FtSdkProxy.getInstance().callSenderPlayStop(screen2check6.getIp(), 2);
                }
            }
        }

        Screen2 screen2check = ScreenManager.getInstance().getOnlyShownScreen();
        if (screen2check == null) {
            return false;
        }

        AppLog.info("playui_general", LogMessages.concatStringIntString2("onKeyDown() keyCode=", keyCode, ", event.getAction()=").append(event.getAction()).toString());
        Constant$PptOperationTypeEnum operation = Constant$PptOperationTypeEnum.PPT_NOTHING;
        if (keyCode != KeyEvent.KEYCODE_PAGE_UP && keyCode != KeyEvent.KEYCODE_PAGE_UP && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                operation = Constant$PptOperationTypeEnum.PPT_PAGE_DOWN;
            }
        } else {
            operation = Constant$PptOperationTypeEnum.PPT_PAGE_UP;
        }
        if (operation != Constant$PptOperationTypeEnum.PPT_NOTHING) {
            FtSdkProxy.getInstance().sendPptOperation(screen2check.getIp(), operation.ordinal());
        }
        return false;
    }

    /**
     * Tap gestures fed in by the touch listeners: a double tap zooms or moves sound focus, and a
     * confirmed single tap moves sound focus and toggles the control bar.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int shownCount = ScreenManager.getInstance().getShownCount();
            // With fewer than two screens shown, a double tap does nothing.
            if (shownCount < 2) {
                return false;
            } else {
                float winX = e.getRawX();
                float winY = e.getRawY();
                Screen2 screen = ScreenManager.getInstance().getScreenByPoint2(winX, winY);
                AppLog.debug("playui_general", "MyGestureListener.onDoubleTap() screen=" + screen);
                if (screen == null) {
                    return super.onDoubleTap(e);
                } else {
                    // In select mode 0 the tapped screen is zoomed like the maximize button; in
                    // other modes it only takes the sound.
                    if (TorsavelSupport.screenSelectMode == 0) {
                        ScreenManager.getInstance().zoomScreen(screen);
                        PlayScreenFragment.this.onDisplayed4();
                        PlayScreenFragment.this.refreshVolumeUi();
                        PlayScreenFragment.this.refreshMaxUi();
                        PlayScreenFragment.this.refreshSplitUi();
                        PlayScreenFragment.this.refreshPptButtonUi(TorsavelSupport.getDisplayState());
                        PlayScreenFragment.this.setSoundOnByScreen2(screen);
                    } else {
                        PlayScreenFragment.this.setSoundOnByScreen2(screen);
                        PlayScreenFragment.this.refreshVolumeIcon();
                    }

                    return super.onDoubleTap(e);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float winX = e.getRawX();
            float winY = e.getRawY();
            Screen2 screen = ScreenManager.getInstance().getScreenByPoint2(winX, winY);
            AppLog.debug("playui_general", "MyGestureListener.onSingleTapConfirmed() screen=" + screen);
            if (screen == null) {
                return super.onSingleTapConfirmed(e);
            } else {
                // A single tap always moves the sound to the tapped screen first.
                PlayScreenFragment.this.setSoundOnByScreen2(screen);
                PlayScreenFragment.this.refreshVolumeIcon();
                // Video screens hide a visible bottom bar or ask updateControlBar to show it;
                // photo screens do the same with their zoom bar, and also make the photo view not
                // focusable when hiding it.
                if (screen.getPlayMode() == 1) {
                    if (screen.getViews().sideBar.getVisibility() == View.VISIBLE) {
                        screen.getViews().sideBar.setVisibility(View.GONE);
                    } else {
                        PlayScreenFragment.this.updateControlBar(screen);
                    }
                } else if (screen.getPlayMode() == 3) {
                    if (screen.getViews().pressedBar.getVisibility() == View.VISIBLE) {
                        screen.getViews().pressedBar.setVisibility(View.GONE);
                        screen.getViews().touchImage.setFocusable(false);
                    } else {
                        PlayScreenFragment.this.updateControlBar(screen);
                    }
                }

                return super.onSingleTapConfirmed(e);
            }
        }
    }
}
