/*
 * Runs a two-tab settings dialog for sharing a camera and testing audio devices. Tab 1 shows a
 * live camera preview with share and mirror switches and a camera picker. Tab 2 has speaker and
 * microphone pickers with playback and recording tests, each drawn as a ten-bar volume meter.
 * onCreate builds the dialog, the device view models and the listeners, while the camera render
 * view is only created when the inflated content attaches to a window. Most work runs as numbered
 * handler messages in onMessage: a self-rescheduling device poll, preview show, hide and retry,
 * camera error reporting, and meter drawing. Blocking preview commands go through
 * waitForPreviewResult inside delayedTaskRunner tasks, and titleTabIndex (-1, 1 or 2) is the
 * shared state that the poll, preview and retry steps check.
 */
package com.android.toofifi.ui.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activation.FtSdkProxy;
import app.ui.spinner.SpinnerAdapter;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.model.CameraDeviceSource;
import com.android.toofifi.httpapi.model.DeviceViewModel;
import com.android.toofifi.httpapi.model.MicDeviceSource;
import com.android.toofifi.httpapi.model.SpeakerDeviceSource;
import com.android.torsavel.utils.AudioDeviceManager;
import com.android.toofifi.utils.DelayedTaskRunner;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;
import com.android.torsavel.view.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds its dialog look in code: a wrapper layout centres an inflated byom_dialog frame that
 * holds the camera and audio content view. It finishes itself in onStop, so moving away from it
 * ends the activity and runs the onDestroy cleanup of receivers, listeners and audio flags.
 */
public class SelectUvccameraDialogActivity3 extends BaseActivity {

    static final String TAG = SelectUvccameraDialogActivity3.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy with this same instance; keeping it in
     * a field also keeps it reachable, since SharedPreferences does not hold a strong reference to
     * its listeners.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private TextView shareCameraLabel;
    private TextView mirrorCameraLabel;
    private TextView spinnerCameraLabel;
    private RelativeLayout shareAudioLayout;
    private RelativeLayout audioPrivacyLayout;
    private RelativeLayout shareCameraLayout;
    private RelativeLayout spinnerCameraLayout;
    private RelativeLayout mirrorCameraLayout;
    private RelativeLayout micSpinnerLayout;
    private RelativeLayout speakerSpinnerLayout;


    ShSwitchView shareCameraSwitch;
    ShSwitchView mirrorCameraSwitch;
    private ImageView cameraCloseIcon;
    /**
     * Content view holding both tabs, inflated once in onCreate; bindAudioViews and
     * initByomCameraViews look up their views in it, and its attach to a window is what creates
     * the camera render view.
     */
    private View cameraDialogView = null;
    private SharedPreferences sharedPreferences;
    /**
     * Parent of the camera render view; the view is inserted at index 0 so it sits beneath the
     * container's other children, and a TextureView is removed from it by message 1220 and put
     * back by 1219.
     */
    private RelativeLayout surfaceContainer;
    private LinearLayout cameraListLayout;
    private Spinner speakerSpinner;
    private Spinner micSpinner;
    TextView audioSpeakerButton;
    TextView audioRecordButton;

    boolean audioSpeakerStarted = false;
    boolean audioRecordStarted = false;
    boolean cameraPreviewStarted = false;

    /**
     * Either a SurfaceView or a TextureView, chosen in initByomCameraViews from
     * TorsavelSupport.cameraSurfaceType and replaced on each attach; the preview messages and the
     * surface check in 1222 branch on which of the two it is.
     */
    private View cameraRenderView;


    /**
     * Ten speaker meter bars in layout order, so index i is bar i + 1; an entry is null where the
     * layout lacks that id, which is why the drawing loops test each one.
     */
    private List<View> speakerVolumeViews;
    /**
     * Ten microphone meter bars, ordered and null-checked the same way as speakerVolumeViews.
     */
    private List<View> audioVolumeViews;
    private List<TextView> tabTextViews;

    private View speakerView1;
    private View speakerView2;
    private View speakerView3;
    private View speakerView4;
    private View speakerView5;
    private View speakerView6;
    private View speakerView7;
    private View speakerView8;
    private View speakerView9;
    private View speakerView10;


    private View audioRecordView1;
    private View audioRecordView2;
    private View audioRecordView3;
    private View audioRecordView4;
    private View audioRecordView5;
    private View audioRecordView6;
    private View audioRecordView7;
    private View audioRecordView8;
    private View audioRecordView9;
    private View audioRecordView10;

    /**
     * Spinner shown while a preview is being opened; it is set in initByomCameraViews, so it stays
     * null until the content attaches and each use checks for that.
     */
    ProgressBar loadingProgress;
    boolean cameraOpened = false;
    boolean mircOpened = false;
    boolean speakerOpened = false;
    /**
     * Mirror preference as 0 or 1, loaded on attach from locatByomPreview_mirror and passed to the
     * camera as parameter 1.
     */
    private int mirrorMode = 0;
    /**
     * Resolution preference loaded on attach from locatByomPreview_resolutionratio and passed to
     * the camera as parameter 2.
     */
    private int resolutionRatio = 0;
    /**
     * Preview format passed as camera parameter 3; the initial 1 is replaced by
     * TorsavelSupport.locatByomPreviewFormat when the content attaches.
     */
    private int previewFormat = 1;


    //Camera
    SpinnerAdapter<ByomDeviceBean> cameraAdapter;
    /**
     * Camera list source; its device list and selected device are observed in onCreate and fed
     * into cameraAdapter and cameraSpinner.
     */
    DeviceViewModel<ByomDeviceBean> cameraViewModel;
    Spinner cameraSpinner;
    //Speaker
    SpinnerAdapter<ByomDeviceBean> micAdapter;
    /**
     * Built on SpeakerDeviceSource; its list and selection drive speakerSpinner through
     * micAdapter, and refreshDeviceLists reloads it when the getSpeakerList count changes.
     */
    DeviceViewModel<ByomDeviceBean> micViewModel;
    //Mic
    SpinnerAdapter<ByomDeviceBean> speakerAdapter;
    /**
     * Built on MicDeviceSource; its list and selection drive micSpinner through speakerAdapter,
     * and refreshDeviceLists reloads it when the getMicList count changes.
     */
    DeviceViewModel<ByomDeviceBean> speakerViewModel;
    /**
     * Its on state in onCreate reflects TorsavelSupport.supportShareAudio == 2, the same
     * convention (2 on, 1 off) that setShareAudio writes back.
     */
    ShSwitchView shareAudioSwitch;
    ShSwitchView audioPrivacySwitch;


    private LinearLayout cameraTabLayout;
    private LinearLayout audioTabLayout;
    private TextView cameraTabButton;
    private TextView audioTabButton;
    private ImageView titleCloseIcon;
    private ViewFlipper contentFlipper;
    /**
     * True only between play() in startAudioSpeaker and stopAudioSpeaker; the speaker button uses
     * it to choose stop or start, and message 1218 uses it to throttle meter redraws.
     */
    boolean speakerTrackPlaying = false;

    /**
     * Static fields initialise in textual order, so sampleRate must stay above recordBufferSize:
     * getRecordBufferSize reads sampleRate and would see 0 if the two declarations were swapped.
     */
    static final int sampleRate = getSampleRateInHz();
    static final int recordBufferSize = getRecordBufferSize();

    /**
     * Picks the rate from the first character of the first comma-separated entry in a fixed
     * string: 3 gives 48000, 4 gives 44100 and anything else 8000. With the current text the first
     * entry is 422, its first digit is 4, and the result is 44100. A non-digit first character
     * would make Integer.parseInt throw while the class is initialising.
     */
    private static int getSampleRateInHz() {
        String AudioPreference = "422,421";
        String[] listing = AudioPreference.split("\\,");
        // 首位数字：3 → 48000，4 → 44100，其他 → 8000
        int firstSampleRate = Integer.parseInt(listing[0].substring(0, 1));
        int sample_rate;

        if (firstSampleRate == 3) {
            sample_rate = 48000;
        } else if (firstSampleRate == 4) {
            sample_rate = 44100;
        } else {
            sample_rate = 8000;
        }
        LogMessages.logErrorConcatInt("getSampleRateInHz() sample_rate=", sample_rate, TAG);
        return sample_rate;

    }

    /**
     * Computed once at class load from sampleRate, the default input channel mask and 16-bit PCM;
     * AudioRecord.getMinBufferSize returns a negative error code instead of a size when the device
     * rejects that combination.
     */
    private static int getRecordBufferSize() {
        //录制音频的音缓冲器大小
        int recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        return recordBufferSize;
    }

    /**
     * Time of the last accepted tab switch, compared against SWITCH_DEBOUNCE_TIME in
     * switchTitleTab; starting at 0 lets the first switch through.
     */
    private long lastTabSwitchTime = 0;
    private static final long SWITCH_DEBOUNCE_TIME = 200; // 切换防抖时间（毫秒）


    /**
     * Wall-clock time of the last accepted record button press; presses within 2000 ms of it only
     * show a loading toast.
     */
    private long lastRecordClickTime = 0;
    /**
     * Runs the delayed preview and share-camera tasks; those tasks call waitForPreviewResult,
     * which blocks for up to 3000 ms per command, and they change views through View.post.
     */
    private DelayedTaskRunner delayedTaskRunner = new DelayedTaskRunner();

    long lastResumeTime = 0;
    /**
     * -1 means no tab is active: the device poll stops re-queuing, and the preview start in 1219
     * and the 1221 retry do nothing; onDestroy sets it back to -1 for that reason.
     */
    int titleTabIndex = -1;  //  1 视频 2 音频
    /**
     * 标题栏焦点改变监听
     */
    View.OnFocusChangeListener tabFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Whenever either tab gains or loses focus, both backgrounds are recomputed from the
            // active tab and each tab's own focus: the active tab uses its selected drawables, the
            // other its normal ones. Any index other than 1, including -1 before a tab is chosen,
            // gets the audio-active styling.
            if (titleTabIndex == 1) {
                cameraTabLayout.setBackgroundResource(cameraTabLayout.hasFocus() ? R.drawable.tab_left_sel_focused : R.drawable.tab_left_selected);
                audioTabLayout.setBackgroundResource(audioTabLayout.hasFocus() ? R.drawable.tab_right_focused : R.drawable.tab_right_normal);
                AppLog.debug(TAG, "testbyomOnFocusChangeListener =onFocusChange 4");

            } else {
                cameraTabLayout.setBackgroundResource(cameraTabLayout.hasFocus() ? R.drawable.tab_left_focused : R.drawable.tab_left_normal);
                audioTabLayout.setBackgroundResource(audioTabLayout.hasFocus() ? R.drawable.tab_right_sel_focused : R.drawable.tab_right_sel);
                AppLog.debug(TAG, "testbyomOnFocusChangeListener =onFocusChange 5");
            }
        }
    };

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        // title 监听
        @Override
        public void onClick(View v) {
            // Each tab layout carries the Integer tag 1 or 2 set in onCreate, so clicking the tab
            // already shown does nothing, while -1 lets any click through; the cast needs every
            // view using this listener to carry an Integer tag.
            if (titleTabIndex == -1 || titleTabIndex != (int) v.getTag()) {
                if (v.getId() == ResourceUtil.getId("ll_byom_title_camera")) {
                    switchTitleTab(1);
                } else if (v.getId() == ResourceUtil.getId("ll_byom_title_audio")) {
                    switchTitleTab(2);
                }
            }
        }
    };

    /**
     * 点击音频 title 共享摄像头 和共享摄像头预览 切换
     *
     * @param titleTabIndex 1 视频 2 音频
     */
    private void switchTitleTab(int titleTabIndex) {
        // Calls arriving within 200 ms of the last accepted switch are dropped before any state
        // changes, so titleTabIndex and the tab styling keep their previous values.
        long currentTime = System.currentTimeMillis();

        // 防抖：如果距离上次切换时间太短，直接返回
        if (currentTime - lastTabSwitchTime < SWITCH_DEBOUNCE_TIME) {
            return;
        }
        this.titleTabIndex = titleTabIndex;
        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("switchLayout: titleTabIndex="), this.titleTabIndex, TAG);

        // 记录本次切换时间
        lastTabSwitchTime = currentTime;

        // Camera tab: style it as selected, ask the SDK to show the preview (command 4), stop any
        // audio test, flip to page 0, show the loading spinner, then queue a device refresh after
        // 300 ms and the preview start (1219) after 1000 ms.
        if (titleTabIndex == 1) {
            cameraTabLayout.setSelected(true);
            cameraTabButton.setSelected(true);
            cameraTabLayout.setBackgroundResource(cameraTabLayout.hasFocus() ? R.drawable.tab_left_sel_focused : R.drawable.tab_left_selected);
            audioTabLayout.setBackgroundResource(R.drawable.tab_right_normal);
            cameraTabButton.setTextColor(Color.WHITE);
            audioTabButton.setTextColor(Color.BLACK);
            cameraTabButton.requestFocus();
            FtSdkProxy.getInstance().sharecameraPreviewTest(4);
            // 停止audio 测试
            audioRecordStopped = true;
            // These are the same flags the speaker button and onDestroy set to stop an audio test,
            // so a test left running on the audio tab is asked to end when the camera tab opens.
            audioRecordPending = false;
            if (contentFlipper != null) {
                contentFlipper.setDisplayedChild(0);
            }
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            // removeMessages before each send keeps at most one pending 1206 and one pending 1219,
            // so quick back-and-forth switches do not stack refreshes or preview starts.
            getHandler().removeMessages(1206);
            getHandler().sendEmptyMessageDelayed(1206, 300);
            getHandler().removeMessages(1219);
            getHandler().sendEmptyMessageDelayed(1219, 1000);
            // Marks that the preview is being opened: message 1222 uses it to show at most one
            // error toast per switch, and the onSurfaceCreated task shows its loading state only
            // while it is set.
            cameraPreviewPending = true;

        } else if (titleTabIndex == 2) {
            audioTabLayout.setSelected(true);
            audioTabButton.setSelected(true);
            cameraTabLayout.setBackgroundResource(R.drawable.tab_left_normal);
            audioTabLayout.setBackgroundResource(audioTabLayout.hasFocus() ? R.drawable.tab_right_sel_focused : R.drawable.tab_right_sel);
            cameraTabButton.setTextColor(Color.BLACK);
            audioTabButton.setTextColor(Color.WHITE);
            audioTabButton.requestFocus();
            FtSdkProxy.getInstance().sharecameraPreviewTest(3);
            if (contentFlipper != null) {
                contentFlipper.setDisplayedChild(1);
            }
            getHandler().removeMessages(1220);
            // Sent with zero delay rather than handled inline, so the hide runs after the current
            // message finishes.
            getHandler().sendEmptyMessageDelayed(1220, 0);
        }
    }


    /**
     * 监听 麦上录音
     */
    AudioRecord audioRecord;
    /**
     * volatile so a change made on one thread is seen by others without locking; the record button
     * reads it to choose between stopping and starting a recording test.
     */
    volatile boolean audioRecordPending;
    boolean audioRecordStopped = false;
    //AudioTrack param
    int audioSource = AudioManager.STREAM_MUSIC;
    int sampleRateHz = 44100;
    int playChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    int encodingBitDepth = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Instance fields initialise in textual order, so the three fields above are already set when
     * this minimum is computed; startAudioSpeaker uses the larger of it and
     * audioBufferDataSizeInBytes.
     */
    int minBufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateHz, playChannelConfig, encodingBitDepth);
    /**
     * Passed as the AudioTrack mode argument, so the track is fed by streaming writes rather than
     * one static buffer.
     */
    int defaultStreamType = AudioTrack.MODE_STREAM;
    /**
     * Counts speaker volume messages since the last redraw; message 1218 resets it to 0 whenever
     * it redraws, so it stays between 0 and 7.
     */
    private int volumeTick = 0;
    /**
     * Size of audioBuffer and the lower bound on the AudioTrack buffer size in startAudioSpeaker.
     */
    int audioBufferDataSizeInBytes = 2048;
    byte[] audioBuffer = new byte[audioBufferDataSizeInBytes];
    AudioTrack audioTrack;
    boolean cameraPreviewPending = false;
    AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * Stops and releases the recorder if one exists, then clears the microphone meter and resets
     * the record button label. stop is called only on an initialized recorder, but release and
     * nulling happen either way, so the field is not left pointing at a released recorder.
     */
    static void stopAudioRecord(SelectUvccameraDialogActivity3 activity) {
        AppLog.debug("AudioRecord", "stopAudioRecord");
        AudioRecord audioRecord = activity.audioRecord;
        if (audioRecord != null) {
            AppLog.debug("AudioRecord", "stopAudioRecord mAudioRecord != null");

            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }

            audioRecord.release();
            activity.audioRecord = null;
        }

        // viewType 1 maps to message 1217 with level 0, which turns all ten microphone bars off.
        activity.sendVolumeMessage(1, 0);
        TextView audioRecordButton = activity.audioRecordButton;
        if (audioRecordButton != null) {
            // The posted lambda reads activity.audioRecordButton again when it runs on the UI
            // thread, rather than using the local captured above.
            audioRecordButton.post(() -> activity.audioRecordButton.setText(R.string.tv_detection));
        }
    }


    /**
     * Five resolution options filled in initByomCameraViews; all of them start hidden and get the
     * same check-mark drawable.
     */
    RadioButton[] resolutionRadios = new RadioButton[5];

    /**
     * Row click handlers wired in onCreate; each forwards the click to its switch through
     * performSwitch(true), so the switch's own listener applies the change.
     */
    public void onShareCameraClick(View view) {
        this.shareCameraSwitch.performSwitch(true);
    }

    public void onMirrorCameraClick(View view) {
        this.mirrorCameraSwitch.performSwitch(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the content, reads the requested tab from the launch intent, styles the tabs,
        // wires the device view models, receivers and listeners, and schedules switchTitleTab 300
        // ms later, which does the tab's preview and refresh work.
        super.onCreate(savedInstanceState);

        boolean useDefaultTab = false;

        Intent launchIntent = getIntent();
        audioSpeakerStarted = false;
        audioRecordStarted = false;
        cameraPreviewStarted = false;
        // Inflated without a parent so it can be placed inside the byom_dialog frame further down;
        // findViewById on it works before setContentView because it searches this tree, not the
        // window.
        this.cameraDialogView = getLayoutInflater().inflate(R.layout.subview_select_uvccamera3, null);
        Log.d(TAG, "onCreate() enter");
        this.cameraTabButton = (TextView) this.cameraDialogView.findViewById(ResourceUtil.getId("btn_byom_camera"));
        this.audioTabButton = (TextView) this.cameraDialogView.findViewById(ResourceUtil.getId("btn_byom_audio"));
        this.contentFlipper = (ViewFlipper) this.cameraDialogView.findViewById(ResourceUtil.getId("view_flipper_byom"));
        this.surfaceContainer = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rl_surface"));
        this.titleCloseIcon = (ImageView) this.cameraDialogView.findViewById(ResourceUtil.getId("title_colse_iv"));
        this.cameraTabLayout = (LinearLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("ll_byom_title_camera"));
        this.audioTabLayout = (LinearLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("ll_byom_title_audio"));
        this.speakerSpinner = (Spinner) this.cameraDialogView.findViewById(ResourceUtil.getId("spinner_audio_speaker"));
        this.micSpinner = (Spinner) this.cameraDialogView.findViewById(ResourceUtil.getId("spinner_audio_mic"));
        this.cameraSpinner = (Spinner) this.cameraDialogView.findViewById(ResourceUtil.getId("spinner_camera"));
        this.shareCameraLabel = (TextView) this.cameraDialogView.findViewById(ResourceUtil.getId("tx_share_camera"));
        this.mirrorCameraLabel = (TextView) this.cameraDialogView.findViewById(ResourceUtil.getId("tv_mirror_camera"));
        this.spinnerCameraLabel = (TextView) this.cameraDialogView.findViewById(ResourceUtil.getId("tv_spinner_camera"));
        if (this.shareCameraLabel != null) {
            this.shareCameraLabel.setSelected(true);
        }
        if (this.mirrorCameraLabel != null) {
            this.mirrorCameraLabel.setSelected(true);
        }
        if (this.spinnerCameraLabel != null) {
            this.spinnerCameraLabel.setSelected(true);
        }
        this.tabTextViews = new ArrayList<>();
        this.tabTextViews.add(this.cameraTabButton);
        this.tabTextViews.add(this.audioTabButton);
        if (this.titleCloseIcon != null) {
            this.titleCloseIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelectUvccameraDialogActivity3.this.finish();
                }
            });
        }
        // The Integer tags 1 and 2 are what tabClickListener compares with titleTabIndex, so they
        // must match the tab numbers switchTitleTab uses.
        if (this.cameraTabLayout != null) {
            this.cameraTabLayout.setTag(Integer.valueOf(1));
            this.cameraTabLayout.setOnClickListener(this.tabClickListener);
            this.cameraTabLayout.setOnFocusChangeListener(this.tabFocusListener);
        }
        if (this.audioTabLayout != null) {
            this.audioTabLayout.setTag(Integer.valueOf(2));
            this.audioTabLayout.setOnClickListener(this.tabClickListener);
            this.audioTabLayout.setOnFocusChangeListener(this.tabFocusListener);
        }
        ViewGroup rulePanel = (ViewGroup) findViewById(ResourceUtil.getId("layout_byom_rule"));
        this.shareAudioLayout = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rlayout_share_audio"));
        this.audioPrivacySwitch = (ShSwitchView) this.cameraDialogView.findViewById(ResourceUtil.getId("swv_audio_privacy"));
        this.shareCameraLayout = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rlayout_share_camera"));
        this.spinnerCameraLayout = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rlayout_spinner_camera"));
        this.mirrorCameraLayout = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rlayout_mirror_camera"));
        this.shareAudioSwitch = (ShSwitchView) this.cameraDialogView.findViewById(ResourceUtil.getId("swv_share_audio"));
        this.shareCameraSwitch = (ShSwitchView) this.cameraDialogView.findViewById(ResourceUtil.getId("swv_share_camera"));
        if (this.shareAudioLayout != null) {
            this.shareAudioLayout.setVisibility(View.VISIBLE);
        }
        this.audioPrivacyLayout = (RelativeLayout) this.cameraDialogView.findViewById(ResourceUtil.getId("rlayout_audio_privacy"));
        if (this.audioPrivacyLayout != null) {
            this.audioPrivacyLayout.setVisibility(View.GONE);
        }
        if (this.shareCameraLayout != null) {
            this.shareCameraLayout.setVisibility(View.VISIBLE);
        }
        // Initial switch states come from the shared TorsavelSupport flags: sharing audio and
        // sharing the camera count as on at value 2, audio privacy at value 1.
        if (this.shareAudioSwitch != null) {
            this.shareAudioSwitch.setOn(TorsavelSupport.supportShareAudio == 2);
        }
        if (this.shareCameraSwitch != null) {
            this.shareCameraSwitch.setOn(TorsavelSupport.supportUvcCamera == 2);
        }
        if (this.audioPrivacySwitch != null) {
            this.audioPrivacySwitch.setOn(TorsavelSupport.supportAudioPrivacy == 1);
        }
        if (this.spinnerCameraLayout != null) {
            this.shareCameraLayout.setNextFocusUpId(ResourceUtil.getId("ll_byom_title_camera"));
            this.shareCameraLayout.setOnClickListener(this::onShareCameraClick);

        }
        if (this.spinnerCameraLayout != null) {
            this.spinnerCameraLayout.setNextFocusUpId(ResourceUtil.getId("ll_byom_title_camera"));
            this.spinnerCameraLayout.setOnClickListener(view -> cameraSpinner.performClick());
        }
        if (this.mirrorCameraLayout != null) {
            this.mirrorCameraLayout.setNextFocusUpId(ResourceUtil.getId("ll_byom_title_camera"));
            this.mirrorCameraLayout.setOnClickListener(this::onMirrorCameraClick);
        }
        // These listeners are set without null checks, so the layout must contain the share-camera
        // switch, the share-audio switch and the share-audio row.
        this.shareCameraSwitch.setOnSwitchStateChangeListener(new ShareCameraSwitchListener(this));
        this.shareAudioLayout.setOnClickListener(new ShowSwitchClickListener(this));
        this.shareAudioSwitch.setOnSwitchStateChangeListener(new ShareAudioSwitchListener(this));
        ViewGroup cameraSectionGroup = (ViewGroup) findViewById(ResourceUtil.getId("subview_byom_camera"));
        ViewGroup audioSectionGroup = (ViewGroup) findViewById(ResourceUtil.getId("layout_byom_audio"));
        // Binding the audio controls now makes the audio tab usable before the content attaches;
        // the attach listener binds them again, replacing the meter lists and click listeners.
        bindAudioViews(this.cameraDialogView);
        AppLog.debug(TAG, "registerBroadcast");
        // Listens for local com.quatetor.byomSetting broadcasts through CameraBroadcastReceiver;
        // onDestroy unregisters it.
        this.statusReceiver = new CameraBroadcastReceiver(this);
        IntentFilter statusFilter = new IntentFilter("com.quatetor.byomSetting");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, statusFilter);
        if (launchIntent != null) {
            String received = getIntent().getStringExtra("action");
            Log.d(TAG, "onCreate: cameraAction=" + received);
            // An action extra of camera selects tab 1 and mic selects tab 2; anything else, or no
            // intent, falls back to the camera tab.
            if (!TextUtils.isEmpty(received) && ("mic".equals(received) || "camera".equals(received))) {
                this.titleTabIndex = "camera".equals(received) ? 1 : 2;
            } else {
                useDefaultTab = true;
            }
        } else {
            useDefaultTab = true;
        }
        AppLog.debug(TAG, LogMessages.newBuilderFrom("oncreate titleTabIndex=").append(this.titleTabIndex).toString());
        // Wrapper sized to its content (-2 is WRAP_CONTENT) with gravity 17, Gravity.CENTER;
        // Integer.MIN_VALUE read as an ARGB colour is 0x80000000, black at half alpha.
        LinearLayout dialogWrapper = new LinearLayout(this);
        LinearLayout.LayoutParams fullSize = new LinearLayout.LayoutParams(-2, -2);
        dialogWrapper.setLayoutParams(fullSize);
        dialogWrapper.setBackgroundColor(Integer.MIN_VALUE);
        dialogWrapper.setGravity(17);
        View dialogRoot = getLayoutInflater().inflate(R.layout.byom_dialog, null);
        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(-2, -2);
        dialogRoot.setBackgroundColor(-13816015);
        centeredParams.gravity = 17;
        dialogRoot.setLayoutParams(centeredParams);
        ((LinearLayout) dialogRoot.findViewById(R.id.subview)).addView(this.cameraDialogView);
        ((Button) dialogRoot.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
        Button cancelButton = (Button) dialogRoot.findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.settings_close);
        cancelButton.setOnClickListener((view) -> {
            this.finish();
        });
        // The frame's OK and Cancel buttons are both hidden, so closing is left to the title close
        // icon, finishing from a message, or leaving the screen.
        cancelButton.setVisibility(View.GONE);
        dialogWrapper.addView(dialogRoot);
        setContentView(dialogWrapper);
        // The render view and camera controls are built in onViewAttachedToWindow, so
        // initByomCameraViews runs once per attach; detaching only logs.
        this.cameraDialogView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View view) {
                AppLog.info(SelectUvccameraDialogActivity3.TAG, "SelectUvccameraDialogActivity3 onViewAttachedToWindow");
            }

            @Override
            public void onViewAttachedToWindow(View view) {
                AppLog.info(SelectUvccameraDialogActivity3.TAG, "SelectUvccameraDialogActivity3 onViewAttachedToWindow ");
                SelectUvccameraDialogActivity3.initByomCameraViews(SelectUvccameraDialogActivity3.this, SelectUvccameraDialogActivity3.this.cameraDialogView);
                SelectUvccameraDialogActivity3.this.bindAudioViews(SelectUvccameraDialogActivity3.this.cameraDialogView);
            }
        });


        // Initial tab styling before switchTitleTab runs: with no valid extra the camera tab is
        // styled and titleTabIndex becomes 1, otherwise the styling follows the index taken from
        // the extra.
        if (useDefaultTab) {
            this.cameraTabLayout.setSelected(true);
            this.cameraTabButton.setSelected(true);
            this.cameraTabLayout.setBackgroundResource(R.drawable.tab_left_selected);
            this.audioTabLayout.setBackgroundResource(R.drawable.tab_right_normal);
            this.cameraTabButton.setTextColor(Color.WHITE);
            this.audioTabButton.setTextColor(Color.BLACK);
            this.titleTabIndex = 1;
        } else if (this.titleTabIndex == 1) {
            this.cameraTabLayout.setSelected(true);
            this.cameraTabButton.setSelected(true);
            this.cameraTabLayout.setBackgroundResource(this.cameraTabLayout.hasFocus() ? R.drawable.tab_left_sel_focused : R.drawable.tab_left_selected);
            this.audioTabLayout.setBackgroundResource(R.drawable.tab_right_normal);
            this.cameraTabButton.setTextColor(Color.WHITE);
            this.audioTabButton.setTextColor(Color.BLACK);
        } else {
            this.cameraTabLayout.setSelected(true);
            this.cameraTabButton.setSelected(true);
            this.cameraTabLayout.setBackgroundResource(R.drawable.tab_left_normal);
            this.audioTabLayout.setBackgroundResource(this.audioTabLayout.hasFocus() ? R.drawable.tab_right_sel_focused : R.drawable.tab_right_sel);
            this.cameraTabButton.setTextColor(Color.BLACK);
            this.audioTabButton.setTextColor(Color.WHITE);
        }
        // PreferenceChangeListener reacts to changes in the preferences DeviceUtils returns;
        // onDestroy unregisters the same instance.
        this.sharedPreferences = DeviceUtils.getSharedPreferences(this);
        this.preferenceListener = new PreferenceChangeListener(this);
        this.sharedPreferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        this.speakerAdapter = new SpinnerAdapter<>(this, new ArrayList<>());
        this.micSpinner.setAdapter(this.speakerAdapter);
        this.speakerViewModel = new DeviceViewModel<>(new MicDeviceSource());
        // Keeps micSpinner on the model's selected device; a null selection, or a device missing
        // from the adapter (position -1), leaves the spinner as it is.
        this.speakerViewModel.getSelectedDevice().observe(this, selectedSpeaker -> {
            if (selectedSpeaker != null) {
                int index = this.speakerAdapter.getPosition(selectedSpeaker);
                if (index >= 0) {
                    this.micSpinner.setSelection(index);
                }

            }
        });
        this.speakerViewModel.getDevices().observe(this, new MicListObserver(this));
        this.micSpinner.setOnItemSelectedListener(new MicSpinnerSelectListener(this));

        this.speakerViewModel.loadDevices();
        this.micAdapter = new SpinnerAdapter<>(this, new ArrayList<>());
        this.speakerSpinner.setAdapter(this.micAdapter);
        this.micViewModel = new DeviceViewModel<>(new SpeakerDeviceSource());
        this.micViewModel.getSelectedDevice().observe(this, selectedMic -> {
            if (selectedMic != null) {
                int i = this.micAdapter.getPosition(selectedMic);
                if (i >= 0) {
                    this.speakerSpinner.setSelection(i);
                }
            }
        });
        this.micViewModel.getDevices().observe(this, new SpeakerListObserver(this));
        this.speakerSpinner.setOnItemSelectedListener(new AudioSpeakerItemSelectedListener(this));
        this.micViewModel.loadDevices();
        this.cameraAdapter = new SpinnerAdapter<>(this, new ArrayList<>());
        this.cameraSpinner.setAdapter(this.cameraAdapter);
        this.cameraViewModel = new DeviceViewModel<>(new CameraDeviceSource());
        this.cameraViewModel.getDevices().observe(this, new CameraDeviceChangeObserver(this));
        this.cameraViewModel.getSelectedDevice().observe(this, selectedCamera -> {
            Log.d(SelectUvccameraDialogActivity3.TAG, "cameraViewModel.getSelectedItem(): cameraId=" + selectedCamera.getId());
            int i = this.cameraAdapter.getPosition(selectedCamera);
            if (i >= 0) {
                this.cameraSpinner.setSelection(i);
            }
        });
        // Forced first load: with titleTabIndex still -1 it returns without loading or polling,
        // while a tab taken from the intent loads that tab's lists and starts the 1500 ms poll.
        this.refreshDeviceLists(true);
        this.cameraSpinner.setOnItemSelectedListener(new CameraSpinnerItemSelectedListener(this));
        // AudioDeviceCallback is registered with AudioDeviceManager here and removed in onDestroy.
        this.audioDeviceListener = new AudioDeviceCallback(this);
        AudioDeviceManager.getInstance().addListener(this.audioDeviceListener);
        // After 300 ms the chosen tab is applied through switchTitleTab; lastTabSwitchTime is
        // still 0 then, so the debounce lets it through.
        getHandler().postDelayed(() -> {
            int tabIndex = this.titleTabIndex;
            if (tabIndex != -1) {
                this.switchTitleTab(tabIndex);
            }
        }, 300L);

    }

    @Override
    protected void onDestroy() {
        // -1 stops the device poll and any 1221 retry from re-queuing, and the audio flags take
        // the values that switchTitleTab and the speaker button use to stop an audio test.
        this.titleTabIndex = -1;
        this.audioRecordStopped = true;
        this.audioRecordPending = false;
        if (this.statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
        }
        AudioDeviceManager.getInstance().removeListener(this.audioDeviceListener);
        this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        super.onDestroy();
    }

    @Override
    protected void onMessage(Message message) {
        // Dispatcher for the numbered messages used across the class: 1206 device poll, 1224
        // record start, 1327 close, 1328 record button re-enable, 1217 and 1218 meter drawing,
        // 1219 and 1220 preview show and hide, 1221 preview retry and 1222 camera error.
        int msgWhat = message.what;
        switch (msgWhat) {
            case 1206:
                this.refreshDeviceLists(false);
                return;

            case 1224:
                long measureSpan = System.currentTimeMillis();
                // Without RECORD_AUDIO it asks for the permission with request code 100 and starts
                // no recording; the button is re-enabled about 2000 ms later, minus the time
                // elapsed since measureSpan, which is normally close to 0.
                if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                    getHandler().sendEmptyMessageDelayed(1328, 2000L - (System.currentTimeMillis() - measureSpan));
                } else {
                    // With the permission granted, AudioRecordThread receives the start time and
                    // runs on its own thread, off the UI thread.
                    new AudioRecordThread(this, measureSpan).start();
                }

                return;

            case 1327:
                finish();
                return;

            case 1328:
                // Undoes the 0.6 alpha the record button gets on an accepted click and enables it
                // again.
                this.audioRecordButton.setEnabled(true);
                this.audioRecordButton.setAlpha(1.0F);
                return;

            case 1217:
                // arg1 is the number of bars to light: bar i is on when i <= level - 1. With level
                // 4, bars 0 to 3 light and 4 to 9 go dark; level 0 darkens all, and any level of
                // 10 or more lights all ten.
                int volumeLevel = message.arg1;
                try {
                    // The fixed count of ten matches the ten bars bindAudioViews collects.
                    for (int i = 0; i < 10; ++i) {
                        if (this.audioVolumeViews.get(i) != null) {
                            if (i <= volumeLevel - 1) {
                                this.audioVolumeViews.get(i).setActivated(true);
                            } else {
                                this.audioVolumeViews.get(i).setActivated(false);
                            }
                        }
                    }
                } catch (IllegalStateException ex) {
                    AppLog.error(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_RECORD_VOLUME) failure, e=" + ex.toString());
                }
                return;

            case 1218:
                int level = message.arg1;
                // While the speaker test plays, only every seventh message redraws: messages 1 to
                // 6 just raise volumeTick, the 7th redraws and resets it. A stopped track or a
                // level of 0 redraws at once, so the level-0 message from stopAudioSpeaker clears
                // the bars without waiting for the count.
                ++this.volumeTick;
                try {
                    // 播放中只每 7 次刷新一次音量条
                    if (this.volumeTick == 7 || !this.speakerTrackPlaying || level == 0) {
                        this.volumeTick = 0;
                        for (int index = 0; index < 10; ++index) {
                            if (this.speakerVolumeViews.get(index) != null) {
                                if (level > 0 && index <= level - 1) {
                                    this.speakerVolumeViews.get(index).setActivated(true);
                                } else {
                                    this.speakerVolumeViews.get(index).setActivated(false);
                                }
                            }
                        }
                    }
                } catch (IllegalStateException ex) {
                    AppLog.error(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_SPEARKER_VOLUME) failure, e=" + ex.toString());
                }
                return;

            case 1219:
                Log.d(TAG, "case ClientConfig.MSG_BYOM_START_PREVIEW:");
                // Shows the preview only while the camera tab is active. A TextureView taken out
                // by 1220 is put back at index 0 first; 1220 only hides a SurfaceView, so that one
                // just becomes visible.
                if (this.cameraRenderView != null && this.titleTabIndex == 1) {
                    if (this.surfaceContainer != null && this.surfaceContainer.indexOfChild(this.cameraRenderView) == -1 && (this.cameraRenderView instanceof TextureView)) {
                        this.surfaceContainer.addView(this.cameraRenderView, 0);
                    }
                    this.cameraRenderView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }

            case 1220:
                Log.d(TAG, "case ClientConfig.MSG_BYOM_STOP_PREVIEW: cameraRenderView=" + this.cameraRenderView);
                // Hides the render view; a TextureView is also detached from the container, which
                // 1219 reverses.
                if (this.cameraRenderView != null) {
                    this.cameraRenderView.setVisibility(View.GONE);
                    if (this.surfaceContainer != null && (this.cameraRenderView instanceof TextureView)) {
                        this.surfaceContainer.removeView(this.cameraRenderView);
                    }
                    return;
                } else {
                    return;
                }

            case 1221:
                Log.d(TAG, "case ClientConfig.MSG_BYOM_FAILED_PREVIEW:");
                // Retry after 4000 ms on delayedTaskRunner: close the preview (1), then reopen it
                // (2), each waiting up to 3000 ms. The close icon stays visible unless the reopen
                // returned 0, and the loading spinner is hidden either way.
                this.delayedTaskRunner.postDelayed(() -> {
                    this.waitForPreviewResult(1, 3000L);
                    int on = this.waitForPreviewResult(2, 3000L);

                    if (this.cameraCloseIcon != null) {
                        this.cameraCloseIcon.post(() -> {
                            this.cameraCloseIcon.setVisibility(on == 0 ? View.GONE : View.VISIBLE);
                        });
                    }

                    if (this.loadingProgress != null) {
                        this.loadingProgress.post(() -> {
                            this.loadingProgress.setVisibility(View.GONE);
                        });
                    }

                    // A failed reopen while still on the camera tab schedules another retry in
                    // 3000 ms, so retries repeat until one succeeds or the tab changes;
                    // removeMessages first keeps only one pending.
                    if (on == 0 || this.titleTabIndex != 1) {
                        return;
                    }

                    getHandler().removeMessages(1221);
                    getHandler().sendEmptyMessageDelayed(1221, 3000L);
                }, 4000);
                return;

            case 1222:
                LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_CAMERA_ERROR: arg1=").append(message.arg1).append(", arg2="), message.arg2, TAG);
                if (this.cameraCloseIcon != null) {
                    this.cameraCloseIcon.setVisibility(View.VISIBLE);
                }

                // cameraPreviewPending, set by switchTitleTab(1), is cleared on the first error,
                // so later errors for the same attempt show no toast. Error types 1 to 3 pick a
                // message resource by arg2, falling back to open_error_code formatted with arg2;
                // type 4 either shows camera_resolution_detection or forces a device list reload.
                if (this.cameraPreviewPending) {
                    this.cameraPreviewPending = false;
                    if (message.arg1 == 1 || message.arg1 == 2 || message.arg1 == 3) {
                        if (message.arg2 == 242) {
                            ToastUtil.showToast(ResourceUtil.getContext(), this.getText(R.string.camera_not_found), Toast.LENGTH_SHORT);
                        } else if (message.arg2 == 248) {
                            ToastUtil.showToast(ResourceUtil.getContext(), this.getText(R.string.camera_open_timeout), Toast.LENGTH_SHORT);
                        } else if (message.arg2 == 299) {
                            ToastUtil.showToast(ResourceUtil.getContext(), this.getText(R.string.camera_disconnect), Toast.LENGTH_SHORT);
                        } else if (message.arg2 == 4) {
                            ToastUtil.showToast(ResourceUtil.getContext(), this.getText(R.string.camera_re_plug), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(ResourceUtil.getContext(), String.format(this.getText(R.string.open_error_code).toString(), message.arg2), Toast.LENGTH_SHORT);
                        }
                    } else if (message.arg1 == 4) {
                        if (message.arg2 == 1) {
                            ToastUtil.showToast(ResourceUtil.getContext(), ResourceUtil.getContext().getText(R.string.camera_resolution_detection), Toast.LENGTH_SHORT);

                        } else if (message.arg2 == 2) {
                            this.refreshDeviceLists(true);
                        }
                    }
                }

                // The render surface counts as usable when a SurfaceView's Surface is valid or a
                // TextureView already has its SurfaceTexture; a null render view counts as
                // unusable.
                boolean surfaceValid = false;
                if (this.cameraRenderView != null) {
                    if (this.cameraRenderView instanceof SurfaceView) {
                        Surface surface = ((SurfaceView) this.cameraRenderView).getHolder().getSurface();
                        if (surface != null && surface.isValid()) {
                            surfaceValid = true;
                        }
                    } else if (this.cameraRenderView instanceof TextureView) {
                        if (((TextureView) this.cameraRenderView).getSurfaceTexture() != null) {
                            surfaceValid = true;
                        }
                    }
                }

                // Without a usable surface the render view is hidden after 50 ms and shown again
                // after 3000 ms, cycling the view; with one, a 1221 retry is scheduled in 3000 ms
                // instead.
                if (!surfaceValid) {
                    AppLog.debug(TAG, "MSG_BYOM_CAMERA_ERROR: removeMessages(ClientConfig.MSG_BYOM_STOP_PREVIEW");
                    getHandler().removeMessages(1220);
                    getHandler().removeMessages(1219);
                    getHandler().sendEmptyMessageDelayed(1220, 50L);
                    getHandler().sendEmptyMessageDelayed(1219, 3000L);
                    return;
                }

                AppLog.debug(TAG, "MSG_BYOM_CAMERA_ERROR: removeMessages(ClientConfig.MSG_BYOM_FAILED_PREVIEW");
                getHandler().removeMessages(1221);
                getHandler().sendEmptyMessageDelayed(1221, 3000L);
                return;

            default:
                return;
        }
    }

    /**
     * Reports the share-camera flag, the stored mirror preference (default 0) and the share-audio
     * flag through the onByomStatusChange callback; setMirror, scheduleShareCameraSwitch and
     * setShareAudio all call it after their change.
     */
    private void notifyByomStatus() {
        final int preferenceInt = DeviceUtils.getPreference("locatByomPreview_mirror", 0);
        FtPlayerInterfaceService.invokeCallback("onByomStatusChange", TorsavelSupport.supportUvcCamera, preferenceInt, TorsavelSupport.supportShareAudio);
    }

    AudioDeviceManager.DeviceListener2 audioDeviceListener;
    /**
     * Device counts seen at the last reload, which refreshDeviceLists compares with the current
     * counts to decide whether to reload.
     */
    private int lastCameraCount = 0;
    private int lastMicCount = 0;
    private int lastSpeakerCount = 0;


    /**
     * Polls the active tab's devices and reloads a view model only when the count differs from the
     * last one or forceRefresh is set. Example: on the camera tab with lastCameraCount 1, a second
     * camera makes the count 2, so the list reloads and 2 is stored; a swap that keeps the count
     * at 1 reloads nothing until a forced call. It then re-queues itself 1500 ms later, and with
     * titleTabIndex -1 it returns before re-queuing, ending the loop.
     */
    final void refreshDeviceLists(boolean forceRefresh) {
        if (this.titleTabIndex == 1) {
            int cameraCount = FtSdkProxy.getInstance().getCamera2IdList().size();
            if (cameraCount != lastCameraCount || forceRefresh) {
                lastCameraCount = cameraCount;
                this.cameraViewModel.loadDevices();
            }
        } else if (this.titleTabIndex == 2) {
            // On the audio tab, the getSpeakerList count governs micViewModel, built on
            // SpeakerDeviceSource, and the getMicList count governs speakerViewModel, built on
            // MicDeviceSource.
            ArrayList<ByomDeviceBean> microphones = (ArrayList<ByomDeviceBean>) MediaSessionCompat.getSpeakerList();
            if (microphones.size() != lastMicCount || forceRefresh) {
                lastMicCount = microphones.size();
                this.micViewModel.loadDevices();
            }

            ArrayList<ByomDeviceBean> speakers = (ArrayList<ByomDeviceBean>) MediaSessionCompat.getMicList();
            if (speakers.size() != lastSpeakerCount || forceRefresh) {
                lastSpeakerCount = speakers.size();
                this.speakerViewModel.loadDevices();
            }
        } else {
            return;
        }
        // removeMessages keeps a single pending poll even when a forced refresh arrives while one
        // is already queued.
        getHandler().removeMessages(1206);
        getHandler().sendEmptyMessageDelayed(1206, 1500L);
    }

    private boolean shareCameraPreviewOn = false;
    /**
     * 共享摄像头预览
     * @param startPreview   1关闭 2开启 3隐藏 4显示
     * @param timeoutMillis  超时时间
     * @return 返回码，超时未返回时为 -1
     */
    private int waitForPreviewResult(int startPreview, long timeoutMillis) {
        Log.d(TAG, "sharecameraPreviewTimeout() enter, on=" + startPreview + ", timeout=" + timeoutMillis);
        // -1 is the timeout result: it stays in the array unless the worker thread stores the
        // SDK's return code before the wait ends.
        int[] result = new int[]{-1};
        Thread previewThread = new Thread() {
            @Override
            public void run() {
                result[0] = FtSdkProxy.getInstance().sharecameraPreviewTest(startPreview);
            }
        };
        // Runs the SDK call on a new thread and blocks the caller for at most timeoutMillis; the
        // callers here invoke it from delayedTaskRunner tasks, and a call that overruns keeps
        // running after this method returns.
        previewThread.start();

        try {
            previewThread.join(timeoutMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only a 0 result updates shareCameraPreviewOn: it becomes true after a successful open
        // (2) and false after any other successful command.
        if (result[0] == 0) {
            shareCameraPreviewOn = (startPreview == 2);
        }

        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("sharecameraPreviewTimeout() exit, rstCode="), result[0], TAG);
        return result[0];
    }

    /**
     * 绑定麦克风 和 扬声器view
     *
     * @param rootView byom_view
     */
    private void bindAudioViews(View rootView) {
        /**************************** 麦克风 *************************************/
        this.audioSpeakerButton = (TextView) rootView.findViewById(ResourceUtil.getId("btn_audio_speaker"));
        // Buttons and spinner rows for the audio tab, looked up in rootView; this runs from
        // onCreate and again on each attach, so fields and click listeners are replaced rather
        // than added twice.
        this.audioRecordButton = (TextView) rootView.findViewById(ResourceUtil.getId("btn_audio_record"));
        this.micSpinnerLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId("rlayout_spinner_mic"));
        this.speakerSpinnerLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId("rlayout_spinner_speaker"));
        /*************************** 麦克风end ***********************************/
        if (this.audioSpeakerButton != null) {
            // Moving focus left from either test button lands on the audio tab button.
            this.audioSpeakerButton.setNextFocusLeftId(ResourceUtil.getId("btn_byom_audio"));
        }
        if (this.audioRecordButton != null) {
            this.audioRecordButton.setNextFocusLeftId(ResourceUtil.getId("btn_byom_audio"));
        }
        /******************************喇叭 *****************************************/
        this.speakerView1 = rootView.findViewById(ResourceUtil.getId("tv_speaker1"));
        this.speakerView2 = rootView.findViewById(ResourceUtil.getId("tv_speaker2"));
        this.speakerView3 = rootView.findViewById(ResourceUtil.getId("tv_speaker3"));
        this.speakerView4 = rootView.findViewById(ResourceUtil.getId("tv_speaker4"));
        this.speakerView5 = rootView.findViewById(ResourceUtil.getId("tv_speaker5"));
        this.speakerView6 = rootView.findViewById(ResourceUtil.getId("tv_speaker6"));
        this.speakerView7 = rootView.findViewById(ResourceUtil.getId("tv_speaker7"));
        this.speakerView8 = rootView.findViewById(ResourceUtil.getId("tv_speaker8"));
        this.speakerView9 = rootView.findViewById(ResourceUtil.getId("tv_speaker9"));
        this.speakerView10 = rootView.findViewById(ResourceUtil.getId("tv_speaker10"));
        // A fresh list on each call, in bar order 1 to 10, so the meter messages treat index i as
        // bar i + 1; the microphone list below is built the same way.
        this.speakerVolumeViews = new ArrayList<>();
        this.speakerVolumeViews.add(this.speakerView1);
        this.speakerVolumeViews.add(this.speakerView2);
        this.speakerVolumeViews.add(this.speakerView3);
        this.speakerVolumeViews.add(this.speakerView4);
        this.speakerVolumeViews.add(this.speakerView5);
        this.speakerVolumeViews.add(this.speakerView6);
        this.speakerVolumeViews.add(this.speakerView7);
        this.speakerVolumeViews.add(this.speakerView8);
        this.speakerVolumeViews.add(this.speakerView9);
        this.speakerVolumeViews.add(this.speakerView10);
        /*************************** 喇叭end ******************************************/

        /******************* audio record view *****************************************/
        this.audioRecordView1 = rootView.findViewById(ResourceUtil.getId("tv_audio_record1"));
        this.audioRecordView2 = rootView.findViewById(ResourceUtil.getId("tv_audio_record2"));
        this.audioRecordView3 = rootView.findViewById(ResourceUtil.getId("tv_audio_record3"));
        this.audioRecordView4 = rootView.findViewById(ResourceUtil.getId("tv_audio_record4"));
        this.audioRecordView5 = rootView.findViewById(ResourceUtil.getId("tv_audio_record5"));
        this.audioRecordView6 = rootView.findViewById(ResourceUtil.getId("tv_audio_record6"));
        this.audioRecordView7 = rootView.findViewById(ResourceUtil.getId("tv_audio_record7"));
        this.audioRecordView8 = rootView.findViewById(ResourceUtil.getId("tv_audio_record8"));
        this.audioRecordView9 = rootView.findViewById(ResourceUtil.getId("tv_audio_record9"));
        this.audioRecordView10 = rootView.findViewById(ResourceUtil.getId("tv_audio_record10"));
        this.audioVolumeViews = new ArrayList<>();
        this.audioVolumeViews.add(this.audioRecordView1);
        this.audioVolumeViews.add(this.audioRecordView2);
        this.audioVolumeViews.add(this.audioRecordView3);
        this.audioVolumeViews.add(this.audioRecordView4);
        this.audioVolumeViews.add(this.audioRecordView5);
        this.audioVolumeViews.add(this.audioRecordView6);
        this.audioVolumeViews.add(this.audioRecordView7);
        this.audioVolumeViews.add(this.audioRecordView8);
        this.audioVolumeViews.add(this.audioRecordView9);
        this.audioVolumeViews.add(this.audioRecordView10);

        /*************************** audio record viewend ******************************************/

        if (this.audioSpeakerButton != null) {
            this.audioSpeakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presses within 2000 ms of the last toggle, measured on the uptime clock, are
                    // ignored. A playing track is stopped by setting audioRecordStopped; otherwise
                    // the flag is cleared and startAudioSpeaker begins playback. stopAudioSpeaker
                    // resets the toggle time to 0, so the first press after a stop always passes.
                    if (SystemClock.uptimeMillis() - SelectUvccameraDialogActivity3.this.lastSpeakerToggleTime > 2000L) {
                        if (SelectUvccameraDialogActivity3.this.speakerTrackPlaying) {
                            // 停止喇叭播放
                            SelectUvccameraDialogActivity3.this.audioRecordStopped = true;
                        } else {
                            SelectUvccameraDialogActivity3.this.audioRecordStopped = false;
                            // 启动喇叭播放
                            SelectUvccameraDialogActivity3.startAudioSpeaker(SelectUvccameraDialogActivity3.this);
                        }
                        SelectUvccameraDialogActivity3.this.lastSpeakerToggleTime = SystemClock.uptimeMillis();
                    }
                }
            });
        }
        if (this.audioRecordButton != null) {
            this.audioRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Record presses within 2000 ms of the last accepted one show the dlg_loading
                    // toast and do nothing else. An accepted press dims the button to 0.6 alpha,
                    // which message 1328 restores.
                    if (currentTime - SelectUvccameraDialogActivity3.this.lastRecordClickTime < 2000L) {
                        ToastUtil.showToast(SelectUvccameraDialogActivity3.this, SelectUvccameraDialogActivity3.this.getResources().getString(R.string.dlg_loading), Toast.LENGTH_SHORT);
                        return;
                    }
                    SelectUvccameraDialogActivity3.this.lastRecordClickTime = currentTime;
                    SelectUvccameraDialogActivity3.this.audioRecordButton.setAlpha(0.6F);
                    // When audioRecordPending is set, this press clears it, resets the label and
                    // schedules 1328 to re-enable the button 2000 ms later; otherwise it sends
                    // 1224, which checks the microphone permission before starting
                    // AudioRecordThread.
                    if (SelectUvccameraDialogActivity3.this.audioRecordPending) {
                        SelectUvccameraDialogActivity3.this.audioRecordPending = false;
                        // 停止录音
                        SelectUvccameraDialogActivity3.this.getHandler().sendEmptyMessageDelayed(1328, 2000L);
                        if (SelectUvccameraDialogActivity3.this.audioRecordButton != null) {
                            SelectUvccameraDialogActivity3.this.audioRecordButton.post(() -> {
                                SelectUvccameraDialogActivity3.this.audioRecordButton.setText(R.string.tv_detection);
                            });
                        }
                    } else {
                        // 启动录音
                        SelectUvccameraDialogActivity3.this.getHandler().sendEmptyMessageDelayed(1224, 0L);
                    }
                }
            });
        }
        // Clicking a spinner row opens its spinner; the speaker row also sends upward focus to the
        // audio tab.
        if (this.speakerSpinnerLayout != null) {
            this.speakerSpinnerLayout.setNextFocusUpId(ResourceUtil.getId("ll_byom_title_audio"));
            this.speakerSpinnerLayout.setOnClickListener(view -> speakerSpinner.performClick());
        }
        if (this.micSpinnerLayout != null) {
            this.micSpinnerLayout.setOnClickListener(view -> micSpinner.performClick());
        }
    }

    private long lastSpeakerToggleTime = 0;

    /**
     * viewType 0 targets the speaker meter (1218) and 1 the microphone meter (1217); any other
     * value sends nothing. The message goes out through HandlerBroadcaster, and its what codes
     * match the onMessage cases that draw the bars.
     */
    final void sendVolumeMessage(int viewType, int level) {
        Message msg = Message.obtain();
        switch (viewType) {
            case 0:
                msg.what = 1218;
                break;

            case 1:
                msg.what = 1217;
                break;
            default:
                return;
        }
        msg.arg1 = level;
        HandlerBroadcaster.getInstance().broadcast(msg);
    }



    /**
     * Starts the speaker test: builds the AudioTrack from the instance fields on first use with a
     * buffer of max(minBufferSizeInBytes, 2048) bytes, routes it to the selected speaker on API 23
     * and later, starts playback and launches MeasureVolumeRunnable on a new thread. An
     * uninitialized track is only logged: no playback, no thread, and the track stays in the
     * field.
     */
    static void startAudioSpeaker(SelectUvccameraDialogActivity3 speaker) {
        String TAG = SelectUvccameraDialogActivity3.TAG;
        AppLog.debug(TAG, LogMessages.newBuilderFrom(" getAudioSpeaker() enter isGetAudioSpeaker=").append(speaker.speakerTrackPlaying).toString());
        if (speaker.audioTrack == null) {
            speaker.audioTrack = new AudioTrack(speaker.audioSource,
                    speaker.sampleRateHz, speaker.playChannelConfig,
                    speaker.encodingBitDepth, Math.max(speaker.minBufferSizeInBytes, speaker.audioBufferDataSizeInBytes),
                    speaker.defaultStreamType);
        }
        if (speaker.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {//音轨无法初始化
            Log.i(TAG, "getAudioSpeaker() call AudioTrack.STATE_UNINITIALIZED ");
        } else {
            if (speaker.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (speaker.audioSpeakerButton != null) {
                    speaker.audioSpeakerButton.post(new UvccameraStopTextRunnable(speaker));
                }
                Log.i(TAG, "getAudioSpeaker() audioTrack.getState()=" + speaker.audioTrack.getState());

                // setPreferredDevice exists from API 23 (M). A selected device of type -1 leaves
                // the argument null, which returns the track to default routing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 指定输出设备，null 表示不指定
                    ByomDeviceBean selectedDevice = MediaSessionCompat.getSelectedSpeaker();
                    AudioDeviceInfo device = null;
                    if (selectedDevice.getType() != -1) {
                        device = MediaSessionCompat.findAudioDevice(new AudioDeviceInfo[]{}, selectedDevice);
                    }
                    speaker.audioTrack.setPreferredDevice(device);
                }
                // speakerTrackPlaying becomes true only after play(); the speaker button and
                // message 1218 both read it.
                speaker.audioTrack.play();
                speaker.speakerTrackPlaying = true;
            }

            new Thread(new MeasureVolumeRunnable(speaker)).start();

        }
    }

    /**
     * Stops and releases the speaker track, clears the speaker meter, resets the button label and
     * marks playback stopped. If stop throws IllegalStateException, the reference is dropped
     * without release. Resetting lastSpeakerToggleTime to 0 lets the next speaker press through
     * the 2000 ms guard at once.
     */
    static void stopAudioSpeaker(SelectUvccameraDialogActivity3 activity) {
        String TAG = SelectUvccameraDialogActivity3.TAG;
        AppLog.info(TAG, "stopAudioSpeaker enter");
        AudioTrack audioTrack = activity.audioTrack;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                activity.audioTrack.release();
                activity.audioTrack = null;
            } catch (IllegalStateException ex) {
                AppLog.error(TAG, LogMessages.newBuilderFrom("stopAudioSpeaker() call failure e=").append(ex.toString()).toString());
                activity.audioTrack = null;
            }
        }
        // Level 0 on viewType 0 reaches message 1218, which redraws at once for a zero level and
        // turns every speaker bar off.
        activity.sendVolumeMessage(0, 0);
        TextView audioSpeakerButton = activity.audioSpeakerButton;
        if (audioSpeakerButton != null) {
            audioSpeakerButton.post(new DetectionTextRunnable(activity));
        }
        activity.speakerTrackPlaying = false;
        activity.lastSpeakerToggleTime = 0;
        AppLog.info(TAG, "stopAudioSpeaker exit");
    }

    /**
     * Stores the mirror choice as 1 or 0, pushes it to the camera as parameter 1 (the same index
     * initByomCameraViews uses for the mirror mode) and reports the new status.
     */
    static void setMirror(SelectUvccameraDialogActivity3 activity, boolean isMirror) {
        DeviceUtils.savePreference("locatByomPreview_mirror", isMirror ? 1 : 0);
        FtSdkProxy.getInstance().setCameraParam(1, isMirror ? 1 : 0);
        activity.notifyByomStatus();
    }

    /**
     * Applies a share-camera change 10000 ms after the request on delayedTaskRunner: the shared
     * flag and preference become 2 for on or 1 for off, and the SDK switch gets the same 2 or 1.
     * If the camera tab is showing, the preview is started (1219), or stopped (1220) with the
     * close icon shown. Status is reported last.
     */
    static void scheduleShareCameraSwitch(SelectUvccameraDialogActivity3 activity, boolean enable) {
        activity.delayedTaskRunner.postDelayed(() -> {
            TorsavelSupport.supportUvcCamera = enable ? 2 : 1;
            DeviceUtils.savePreference("support_uvccamera", enable ? 2 : 1);
            FtSdkProxy.getInstance().setSharecameraSwitch(!enable ? 1 : 2);
            if (activity.titleTabIndex == 1) {
                if (enable) {
                    activity.getHandler().removeMessages(1219);
                    activity.getHandler().sendEmptyMessage(1219);
                } else {
                    if (activity.cameraCloseIcon != null) {
                        activity.cameraCloseIcon.post(() -> {
                            activity.cameraCloseIcon.setVisibility(View.VISIBLE);
                        });
                    }
                    activity.getHandler().removeMessages(1220);
                    activity.getHandler().sendEmptyMessage(1220);
                }
            }
            activity.notifyByomStatus();
        }, 10000);
    }

    /**
     * 切换共享音频
     */
    static void setShareAudio(SelectUvccameraDialogActivity3 activity, boolean enable) {
        // Unlike the share-camera change, this applies at once: flag, preference and SDK switch
        // all get 2 for on and 1 for off before the status is reported.
        TorsavelSupport.supportShareAudio = enable ? 2 : 1;
        DeviceUtils.savePreference("support_share_audio", enable ? 2 : 1);
        FtSdkProxy.getInstance().setShareAudioSwitch(enable ? 2 : 1);
        activity.notifyByomStatus();
    }


    /**
     * 停止预览，开启预览
     */
    static void onSurfaceCreated(SelectUvccameraDialogActivity3 activity, View cameraRenderView) {
        // Off the camera tab it only queues a hide. On it, any pending retry is cancelled and the
        // surface is handed to the SDK. 4000 ms later a task shows the loading state if a preview
        // is still pending, opens the preview (2) waiting up to 3000 ms, shows the close icon
        // unless the result was 0, hides the spinner, and on failure schedules a 1221 retry.
        Log.d(TAG, "surfaceCreated() enter");
        if (activity.titleTabIndex != 1) {
            activity.getHandler().sendEmptyMessageDelayed(1220, 0L);
        } else {
            activity.getHandler().removeMessages(1221);
            FtSdkProxy.getInstance().setSharecameraSurface(cameraRenderView);
            activity.delayedTaskRunner.postDelayed(() -> {
                if (activity.cameraCloseIcon != null && activity.cameraPreviewPending) {
                    // 移除摄像头关闭按钮
                    activity.cameraCloseIcon.post(() -> {
                        activity.cameraCloseIcon.setVisibility(View.GONE);
                    });
                }
                if (activity.loadingProgress != null && activity.cameraPreviewPending) {
                    // 加载进度条
                    activity.loadingProgress.post(() -> {
                        activity.loadingProgress.setVisibility(View.VISIBLE);
                    });
                }
                int previewStatus = activity.waitForPreviewResult(2, 3000L);

                if (activity.cameraCloseIcon != null) {
                    activity.cameraCloseIcon.post(() -> {
                        activity.cameraCloseIcon.setVisibility(previewStatus == 0 ? View.GONE : View.VISIBLE);
                    });
                }
                if (activity.loadingProgress != null) {
                    // 隐藏加载提示
                    activity.loadingProgress.post(() -> {
                        activity.loadingProgress.setVisibility(View.GONE);
                    });
                }
                if (previewStatus != 0) {
                    activity.getHandler().removeMessages(1221);
                    activity.getHandler().sendEmptyMessageDelayed(1221, 3000L);
                }

                LogMessages.logDebugConcatInt("surfaceCreated() exit, callCode=", previewStatus, TAG);
            }, 4000);
        }
    }

    /**
     * Cancels any pending retry, then 4000 ms later sends the close command (1), waiting up to
     * 3000 ms for its result.
     */
    static void onSurfaceDestroyed(SelectUvccameraDialogActivity3 activity) {
        Log.d(TAG, "surfaceDestroyed() enter");
        activity.getHandler().removeMessages(1221);
        activity.delayedTaskRunner.postDelayed(() -> {
            activity.waitForPreviewResult(1, 3000L);
            Log.d(TAG, "surfaceDestroyed() exit.");
        }, 4000);
    }

    /**
     * Builds the camera tab's working parts when the content attaches. It loads the mirror,
     * resolution and format settings, queues a task that stops camera sharing and sets parameters
     * 0 to 3, and inserts a new hidden render view. It then finds the close icon, spinner, mirror
     * switch and five resolution options. The render view stays hidden until message 1219 shows
     * it.
     */
    static void initByomCameraViews(SelectUvccameraDialogActivity3 activity, View shareCameraView) {
        activity.mirrorMode = DeviceUtils.getPreference("locatByomPreview_mirror", 0);
        activity.resolutionRatio = DeviceUtils.getPreference("locatByomPreview_resolutionratio", 0);
        activity.previewFormat = TorsavelSupport.locatByomPreviewFormat;
        LogMessages.emitClassLogAppendedInt(LogMessages.newBuilderFrom("initByomCameraViews() byomSelectUvcNative=").append(TorsavelSupport.locatByomPreviewUvcNative)
                .append(" locatByomPreviewMirror=").append(activity.mirrorMode)
                .append(", locatByomPreviewResolutionRatio=").append(activity.resolutionRatio)
                .append(", locatByomPreviewFormat="), activity.previewFormat, TAG);
        DelayedTaskRunner taskRunner = activity.delayedTaskRunner;
        // Parameters are set after stopShareCamera, in index order: 0 the UVC native flag, 1
        // mirror, 2 resolution ratio, 3 preview format.
        Runnable applyCameraParams = () -> {
            FtSdkProxy.getInstance().stopShareCamera();
            FtSdkProxy.getInstance().setCameraParam(0, TorsavelSupport.locatByomPreviewUvcNative);
            FtSdkProxy.getInstance().setCameraParam(1, activity.mirrorMode);
            FtSdkProxy.getInstance().setCameraParam(2, activity.resolutionRatio);
            FtSdkProxy.getInstance().setCameraParam(3, activity.previewFormat);
        };
        synchronized (taskRunner) {
            taskRunner.postDelayed(applyCameraParams, 0);
        }
        View rootView = activity.cameraDialogView;
        if (activity.surfaceContainer != null) {
            Object view;
            // cameraSurfaceType 0 selects a SurfaceView whose holder callback receives its surface
            // events; any other value selects a TextureView with a surface texture listener. Each
            // attach creates a new view and stores it in cameraRenderView.
            if (TorsavelSupport.cameraSurfaceType == 0) {
                view = new SurfaceView(activity);
                ((SurfaceView) view).getHolder().addCallback(new CameraRenderSurfaceCallback(activity, (SurfaceView) view));
            } else {
                view = new TextureView(activity);
                ((TextureView) view).setSurfaceTextureListener(new CameraRenderTextureListener(activity, (TextureView) view));
            }
            activity.cameraRenderView = (View) view;
            // Sized from the x1000 and y540 dimensions; rule 13 is
            // RelativeLayout.CENTER_IN_PARENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.x1000), (int) activity.getResources().getDimension(R.dimen.y540));
            params.addRule(13);
            activity.cameraRenderView.setLayoutParams(params);
            // Index 0 places the render view behind the container's other children, which are
            // drawn after it.
            activity.surfaceContainer.addView(activity.cameraRenderView, 0);
        }
        if (activity.cameraRenderView != null) {
            activity.cameraRenderView.setVisibility(View.GONE);
        }
        activity.cameraCloseIcon = (ImageView) rootView.findViewById(ResourceUtil.getId("img_camera_close"));
        activity.loadingProgress = (ProgressBar) rootView.findViewById(ResourceUtil.getId("loading_progress"));
        activity.mirrorCameraSwitch = (ShSwitchView) rootView.findViewById(ResourceUtil.getId("swv_mirror_camera"));
        if (activity.mirrorCameraSwitch != null) {
            activity.mirrorCameraSwitch.setOn(activity.mirrorMode == 1);
        }
        activity.cameraListLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_camera_uvc_list"));
        RadioGroup cameraSettingsGroup = (RadioGroup) rootView.findViewById(ResourceUtil.getId("rg_setting"));
        activity.resolutionRadios[0] = (RadioButton) rootView.findViewById(ResourceUtil.getId("radiobutton1"));
        activity.resolutionRadios[1] = (RadioButton) rootView.findViewById(ResourceUtil.getId("radiobutton2"));
        activity.resolutionRadios[2] = (RadioButton) rootView.findViewById(ResourceUtil.getId("radiobutton3"));
        activity.resolutionRadios[3] = (RadioButton) rootView.findViewById(ResourceUtil.getId("radiobutton4"));
        activity.resolutionRadios[4] = (RadioButton) rootView.findViewById(ResourceUtil.getId("radiobutton5"));
        TextView messageText = (TextView) rootView.findViewById(ResourceUtil.getId("tv_msg"));

        // 右侧勾选图标，并先隐藏全部选项
        for (int i = 0; i < activity.resolutionRadios.length; i++) {
            // Each present option gets an ic_checkbox drawable on its right, bounded to a y24
            // square, and is then hidden.
            if (activity.resolutionRadios[i] != null) {
                RadioButton radioButton = activity.resolutionRadios[i];
                int dimensionPixelOffset;
                Drawable checkBoxDrawable;
                checkBoxDrawable = activity.getResources().getDrawable(R.drawable.ic_checkbox);
                dimensionPixelOffset = activity.getResources().getDimensionPixelOffset(R.dimen.y24);
                checkBoxDrawable.setBounds(0, 0, dimensionPixelOffset, dimensionPixelOffset);
                radioButton.setCompoundDrawables(null, null, checkBoxDrawable, null);
            }
            if (activity.resolutionRadios[i] != null) {
                activity.resolutionRadios[i].setVisibility(View.GONE);
            }
        }
        if (activity.resolutionRadios[0] != null) {
            activity.resolutionRadios[0].setNextFocusLeftId(ResourceUtil.getId("btn_byom_camera"));
        }
        if (activity.resolutionRadios[1] != null) {
            activity.resolutionRadios[1].setNextFocusLeftId(ResourceUtil.getId("btn_byom_camera"));
        }
        if (activity.resolutionRadios[2] != null) {
            activity.resolutionRadios[2].setNextFocusLeftId(ResourceUtil.getId("btn_byom_camera"));
        }
        if (activity.resolutionRadios[3] != null) {
            activity.resolutionRadios[3].setNextFocusLeftId(ResourceUtil.getId("btn_byom_camera"));
        }
        if (activity.resolutionRadios[4] != null) {
            activity.resolutionRadios[4].setNextFocusLeftId(ResourceUtil.getId("btn_byom_camera"));
        }
        // Without the camera list layout, a device refresh is queued at once; it only does work
        // while a tab is active.
        if (activity.cameraListLayout == null) {
            activity.getHandler().removeMessages(1206);
            activity.getHandler().sendEmptyMessageDelayed(1206, 0L);
        }
        // The mirror switch listener is attached after its state is set from the stored
        // preference, followed by one click listener class for each of the five options.
        if (activity.mirrorCameraSwitch != null) {
            activity.mirrorCameraSwitch.setOnSwitchStateChangeListener(new MirrorSwitchListener(activity));
        }
        if (activity.resolutionRadios[0] != null) {
            activity.resolutionRadios[0].setOnClickListener(new Radio0ClickListener(activity));
        }
        if (activity.resolutionRadios[1] != null) {
            activity.resolutionRadios[1].setOnClickListener(new Radio1ClickListener(activity));
        }
        if (activity.resolutionRadios[2] != null) {
            activity.resolutionRadios[2].setOnClickListener(new Radio2ClickListener(activity));
        }
        if (activity.resolutionRadios[3] != null) {
            activity.resolutionRadios[3].setOnClickListener(new CheckFourthClickListener(activity));
        }
        if (activity.resolutionRadios[4] != null) {
            activity.resolutionRadios[4].setOnClickListener(new CheckFifthClickListener(activity));
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == 0 && keyCode != 19 && keyCode != 20 && keyCode != 21 && keyCode != 22) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause the SDK gets command 5, and on the camera tab also 3, which the
        // waitForPreviewResult notes list as hide; onResume mirrors this with 6 and then show (4).
        FtSdkProxy.getInstance().sharecameraPreviewTest(5);
        if (this.titleTabIndex == 1) {
            FtSdkProxy.getInstance().sharecameraPreviewTest(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lastResumeTime = System.currentTimeMillis();
        FtSdkProxy.getInstance().sharecameraPreviewTest(6);
        if (this.titleTabIndex == 1) {
            FtSdkProxy.getInstance().sharecameraPreviewTest(4);
        }
    }

    @Override
    public void onStop() {
        // Finishing on stop ends the activity whenever it leaves the screen, so onDestroy's
        // cleanup follows and a later visit needs a new launch, which reads the action extra
        // again.
        super.onStop();
        finish();
    }

    /**
     * Set in onCreate and unregistered in onDestroy, where the null check covers a destroy that
     * happens before registration.
     */
    private BroadcastReceiver statusReceiver;

}
