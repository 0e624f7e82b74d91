/*
 * Runs a dialog with three tabs (rules, camera, audio) in a ViewFlipper; the activity's own
 * content is an empty view. Tab clicks and focus changes go through switchTab, which records the
 * active tab in currentViewId, tells FtSdkProxy a preview-test mode and posts handler messages.
 * onMessage handles those messages: the tab indicators, a camera-list refresh that reposts itself
 * every 2 s, and preview start, stop, error and retry. The preview draws into a SurfaceView or
 * TextureView built in initByomCameraViews2, whose surface callbacks start and stop it with a 3 s
 * timeout. On the audio tab an AudioTrack plays to the speaker and a mic test records;
 * sendAudioVolumeMessage broadcasts their levels under the codes onMessage uses to light ten bars
 * each.
 */
package com.android.toofifi.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activation.FtSdkProxy;
import app.dialog.SimpleDialog;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.HdmiSourceService;
import com.android.toofifi.utils.DelayedTaskRunner;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;
import com.android.torsavel.view.widget.ShSwitchView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectUvccameraDialogActivity extends BaseActivity {
    static final String TAG = SelectUvccameraDialogActivity.class.getSimpleName();
    private View subView = null;
    private SimpleDialog dialog;
    private TextView ruleButton;
    private TextView cameraButton;
    private TextView audioButton;
    private TextView ruleTab;
    private TextView cameraTab;
    private TextView audioTab;
    private ViewFlipper byomFlipper;
    /**
     * One slot per listed camera, so the camera list shows at most five entries; the 1206 refresh
     * caps its count with Math.min against this length.
     */
    RadioButton[] cameraRadioButtons = new RadioButton[5];
    /**
     * Indexes 0, 1 and 2 hold the native, UVC and HDMI source buttons; initByomCameraViews2 checks
     * them for locatByomPreviewUvcNative values 1, 2 and 3.
     */
    RadioButton[] cameraSourceButtons = new RadioButton[3];
    private FlexboxLayout micTypeLayout;
    private ViewGroup cameraContainer;
    private ViewGroup audioContainer;
    private ViewGroup ruleContainer;
    /**
     * When false, the 1206 refresh and applyShareCamera clear the saved uvccamera_vid and
     * uvccamera_pid preferences if no UVC device is selected or sharing is turned off.
     */
    boolean uvcFlag = true;
    ShSwitchView shareCameraSwitch;
    ShSwitchView shareAudioSwitch;
    ShSwitchView mirrorSwitch;
    ProgressBar loadingBar;
    private ImageView closeImage;
    private RadioGroup cameraGroup;
    private RelativeLayout shareCameraLayout;
    private RelativeLayout shareAudioLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout cameraListLayout;
    private TextView messageText;
    private RadioGroup cameraSourceGroup;
    private RadioGroup resolutionGroup;
    private RadioGroup codeFormatGroup;
    private LinearLayout codeFormatLayout;
    /**
     * Index 0 is checked when resolutionRatio is 0 and index 1 when it is 1.
     */
    RadioButton[] resolutionButtons = new RadioButton[2];
    /**
     * previewFormat 0 checks index 0 and 1 checks index 1; with only two slots a format of 2
     * checks nothing.
     */
    private RadioButton[] codeFormatButtons = new RadioButton[2];
    /**
     * 1 means mirrored; loaded from the locatByomPreview_mirror preference and sent to the SDK as
     * camera parameter 1.
     */
    private int mirrorMode = 0;
    /**
     * 0 or 1, loaded from the locatByomPreview_resolutionratio preference and sent to the SDK as
     * camera parameter 2.
     */
    private int resolutionRatio = 0;
    /**
     * Replaced from TorsavelSupport.locatByomPreviewFormat each time initByomCameraViews2 runs.
     */
    private int previewFormat = 1;
    /**
     * A SurfaceView when TorsavelSupport.cameraSurfaceType is 0, otherwise a TextureView; a
     * TextureView is removed from surfaceLayout on stop (1220) and added back on start (1219),
     * while a SurfaceView stays attached and only changes visibility.
     */
    private View cameraRenderView;
    private RelativeLayout audioPrivacySwitchLayout;
    private ShSwitchView audioPrivacySwitch;
    private RelativeLayout surfaceLayout;
    TextView speakerButton;
    TextView recordButton;
    TextView audioRecordTips;
    /**
     * Uptime in ms of the last accepted speaker click; clicks within 2000 ms of it are ignored,
     * and stopAudioSpeaker2 resets it to 0 so the next click always passes.
     */
    private long lastSpeakerClickTime = 0;
    /**
     * Written only when sharecameraPreviewTest returns 0: true after a successful start (on == 2),
     * false after a successful stop (on == 1).
     */
    private boolean previewOn = false;
    boolean speakerPlaying = false;
    /**
     * Throttle for speaker volume updates: while playing with a non-zero level, only every seventh
     * 1218 message repaints the bars.
     */
    private int volumeTick = 0;
    private View speakerBar1;
    private View speakerBar2;
    private View speakerBar3;
    private View speakerBar4;
    private View speakerBar5;
    private View speakerBar6;
    private View speakerBar7;
    private View speakerBar8;
    private View speakerBar9;
    private View speakerBar10;
    /**
     * Ten bars in display order; index i is lit when the volume is at least i + 1, and null
     * entries are skipped.
     */
    private List<View> speakerBars;
    private View audioRecordBar1;
    private View audioRecordBar2;
    private View audioRecordBar3;
    private View audioRecordBar4;
    private View audioRecordBar5;
    private View audioRecordBar6;
    private View audioRecordBar7;
    private View audioRecordBar8;
    private View audioRecordBar9;
    private View audioRecordBar10;
    private List<View> audioRecordBars;
    /**
     * Order matches the switchTab and updateTabState index: 0 rules, 1 camera, 2 audio.
     */
    private List<TextView> tabViews;
    static final int recordSampleRate;
    static final int recordBufferSize;

    static {
        int sampleRateInHz;
        // 采样率由频率串首项的第一位数字决定
        String firstFrequency = "422,421".split("\\,")[0];
        int sampleType = Integer.parseInt(firstFrequency.substring(0, 1));
        // The first entry here is "422", so sampleType is 4 and the recording rate becomes 44100
        // Hz.
        if (sampleType == 3) {
            sampleRateInHz = 48000;
        } else if (sampleType == 4) {
            sampleRateInHz = 44100;
        } else {
            sampleRateInHz = 8000;
        }
        LogMessages.logErrorConcatInt("getSampleRateInHz() sample_rate=", sampleRateInHz, TAG);
        recordSampleRate = sampleRateInHz;
        // The result is negative if the rate is unsupported.
        recordBufferSize = AudioRecord.getMinBufferSize(recordSampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Volatile because it is cleared on the UI thread by the record button and resetPreviewFlags
     * while a recording thread may be reading it.
     */
    volatile boolean recordPending;
    AudioRecord audioRecord;
    AudioTrack audioTrack;
    int bufferSize = 2048;
    /**
     * Sized once from bufferSize when the activity is built, so a later change to bufferSize does
     * not resize it.
     */
    byte[] audioBuffer = new byte[bufferSize];
    int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Playback settings for the speaker test: 44100 Hz, stereo, 16-bit PCM, streaming mode.
     */
    int sampleRate = 44100;
    int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int audioTrackMode = AudioTrack.MODE_STREAM;
    /**
     * Computed once at construction; startAudioSpeaker uses the larger of this and bufferSize, so
     * a negative error result still yields a 2048-byte track buffer.
     */
    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    /**
     * Set to true when the speaker is clicked during playback and by resetPreviewFlags, and to
     * false when a click starts a new playback.
     */
    boolean speakerRestart;
    /**
     * View id of the active tab button, or -1 before the first switch and after onDestroy; camera
     * work checks it against btn_byom_camera before touching the preview.
     */
    int currentViewId = -1;
    /**
     * Armed by switchTab on entering the camera tab and cleared by the first 1222 error, so at
     * most one error toast appears per visit.
     */
    boolean showOpenError;
    /**
     * Number of radio buttons filled by the last camera-list refresh; a change clears the group's
     * check so a stale selection is dropped.
     */
    int cameraCount;
    List<String> cameraNames;
    List<UsbDevice> usbDevices;
    AtomicInteger seqCounter = new AtomicInteger();
    /**
     * Runs the blocking SDK calls (camera setup, preview retries, share-camera switch) away from
     * the code that updates views.
     */
    DelayedTaskRunner delayedRunner = new DelayedTaskRunner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subview is inflated without a parent because it is handed to SimpleDialog, not to
        // this activity's window.
        super.onCreate(savedInstanceState);
        getIntent();

        subView = getLayoutInflater().inflate(R.layout.subview_select_uvccamera, null);

        Log.d(TAG, "onCreate() enter");
        ruleButton = subView.findViewById(ResourceUtil.getViewId("btn_byom_rule"));
        cameraButton = subView.findViewById(ResourceUtil.getViewId("btn_byom_camera"));
        audioButton = subView.findViewById(ResourceUtil.getViewId("btn_byom_audio"));
        ruleTab = subView.findViewById(ResourceUtil.getViewId("view_rule"));
        cameraTab = subView.findViewById(ResourceUtil.getViewId("view_camera"));
        audioTab = subView.findViewById(ResourceUtil.getViewId("view_audio"));
        byomFlipper = subView.findViewById(ResourceUtil.getViewId("view_flipper_byom"));
        surfaceLayout = subView.findViewById(ResourceUtil.getViewId("rl_surface"));

        tabViews = new ArrayList<>();
        tabViews.add(ruleButton);
        tabViews.add(cameraButton);
        tabViews.add(audioButton);
        // The camera and audio tabs are enabled only when the matching support flag is 2; disabled
        // tabs are drawn at half alpha.
        if (cameraButton != null) {
            cameraButton.setEnabled(TorsavelSupport.supportUvcCamera == 2);
        }
        if (cameraButton != null) {
            cameraButton.setAlpha(TorsavelSupport.supportUvcCamera == 2 ? 1f : 0.5f);
        }

        if (audioButton != null) {
            audioButton.setEnabled(TorsavelSupport.supportShareAudio == 2);
        }
        if (audioButton != null) {
            audioButton.setAlpha(TorsavelSupport.supportShareAudio == 2 ? 1f : 0.5f);
        }

        // Clicks and focus changes both lead to switchTab, so touch and D-pad navigation change
        // tabs the same way.
        if (ruleButton != null) {
            ruleButton.setOnClickListener(clickListener);
        }
        if (cameraButton != null) {
            cameraButton.setOnClickListener(clickListener);
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(clickListener);
        }

        if (ruleButton != null) {
            ruleButton.setOnFocusChangeListener(focusListener);
        }
        if (cameraButton != null) {
            cameraButton.setOnFocusChangeListener(focusListener);
        }
        if (audioButton != null) {
            audioButton.setOnFocusChangeListener(focusListener);
        }

        ruleContainer = (ViewGroup) findViewById(ResourceUtil.getViewId("layout_byom_rule"));
        shareAudioLayout = subView.findViewById(ResourceUtil.getViewId("rlayout_share_audio"));
        audioPrivacySwitchLayout = subView.findViewById(ResourceUtil.getViewId("rlayout_audio_privacy"));
        audioPrivacySwitch = subView.findViewById(ResourceUtil.getViewId("swv_audio_privacy"));
        shareCameraLayout = subView.findViewById(ResourceUtil.getViewId("rlayout_share_camera"));
        shareAudioSwitch = subView.findViewById(ResourceUtil.getViewId("swv_share_audio"));
        shareCameraSwitch = subView.findViewById(ResourceUtil.getViewId("swv_share_camera"));

        if (shareAudioLayout != null) {
            shareAudioLayout.setVisibility(View.VISIBLE);
        }
        if (audioPrivacySwitchLayout != null) {
            audioPrivacySwitchLayout.setVisibility(View.GONE);
        }
        if (shareCameraLayout != null) {
            shareCameraLayout.setVisibility(View.VISIBLE);
        }
        // Each switch starts from its global flag: sharing switches are on when the flag is 2, the
        // privacy switch when its flag is 1.
        if (shareAudioSwitch != null) {
            shareAudioSwitch.setOn(TorsavelSupport.supportShareAudio == 2);
        }
        if (shareCameraSwitch != null) {
            shareCameraSwitch.setOn(TorsavelSupport.supportUvcCamera == 2);
        }
        if (audioPrivacySwitch != null) {
            audioPrivacySwitch.setOn(TorsavelSupport.supportAudioPrivacy == 1);
        }

        // These four lines dereference without a null check, so the layout must contain both share
        // rows and both share switches or onCreate throws.
        shareCameraLayout.setOnClickListener(new CameraShareClickListener(this));
        shareCameraSwitch.setOnSwitchStateChangeListener(new CameraShareSwitchListener(this));
        shareAudioLayout.setOnClickListener(new UvccameraLandscapeClickListener(this));
        shareAudioSwitch.setOnSwitchStateChangeListener(new ShareAudioSwitchListener(this));
        if (audioPrivacySwitch != null) {
            audioPrivacySwitch.setOnSwitchStateChangeListener(new AudioPrivacySwitchListener(this));
        }

        cameraContainer = (ViewGroup) findViewById(ResourceUtil.getViewId("subview_byom_camera"));
        audioContainer = (ViewGroup) findViewById(ResourceUtil.getViewId("layout_byom_audio"));
        initAudioViews(audioContainer);

        if (ruleTab != null) {
            ruleTab.setVisibility(View.VISIBLE);
        }
        if (cameraTab != null) {
            cameraTab.setVisibility(View.INVISIBLE);
        }
        if (audioTab != null) {
            audioTab.setVisibility(View.INVISIBLE);
        }
        // Selects the rules tab after 300 ms through the normal click path, which sets
        // currentViewId and shows the rules indicator.
        if (ruleButton != null) {
            ruleButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ruleButton.performClick();
                }
            }, 300);
        }

        // The activity shows only an empty view; everything the user sees is the dialog built
        // below.
        setContentView(new View(this));

        dialog = new SimpleDialog(this);
        dialog.addCustomView(subView);
        dialog.show();
        // The close button finishes the activity, and the dismiss listener is attached after
        // show(); show() is repeated only if the first call left the dialog hidden.
        dialog.setCancelButton(R.string.settings_close, new FinishActivityClickListener(this));
        dialog.setOnDismissListener(new SelectUvccameraDismissListener(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // 视图附加到窗口时初始化摄像头与音频视图
        subView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AppLog.info(TAG, "SelectUvccameraDialogActivity onViewAttachedToWindow ");
                initByomCameraViews2(SelectUvccameraDialogActivity.this, cameraContainer);
                initAudioViews(audioContainer);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AppLog.info(TAG, "SelectUvccameraDialogActivity onViewAttachedToWindow");
            }
        });

    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 1327:
                finish();
                break;
            // Starts the mic test. Without RECORD_AUDIO it asks for it (request code 100) and
            // re-enables the record button once 2000 ms from startTime have passed; a 5 ms check
            // gives a 1995 ms delay.
            case 1224:
                long startTime = System.currentTimeMillis();
                boolean mirophonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (!mirophonePermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    getHandler().sendEmptyMessageDelayed(1328, 2000L - (System.currentTimeMillis() - startTime));
                } else {
                    // With permission granted, the recording thread gets startTime so its own
                    // timing counts from the same click.
                    new MicTestRecordThread(this, startTime).start();
                }
                break;
            case 1328:
                recordButton.setEnabled(true);
                recordButton.setAlpha(1f);
                break;

            // Camera-list refresh. Native (1) and HDMI (3) sources clear the selection and hide
            // the list; other sources refresh only while the camera tab is active, and only with
            // UVC sharing enabled.
            case 1206: {
                int canUvcCameraFlag = (TorsavelSupport.supportUvcCamera == 2) ? 1 : 0;
                int sourceType = TorsavelSupport.locatByomPreviewUvcNative;
                if (sourceType == 3) {
                    cameraGroup.clearCheck();
                    messageText.setVisibility(View.GONE);
                    if (cameraListLayout != null) {
                        cameraListLayout.setVisibility(View.GONE);
                    }
                } else if (sourceType == 1) {
                    cameraGroup.clearCheck();
                    messageText.setVisibility(View.GONE);
                    if (cameraListLayout != null) {
                        cameraListLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The list is left unchanged when another tab is active; the reschedule at the
                    // end of this case still runs.
                    if (ResourceUtil.getViewId("btn_byom_camera") != currentViewId) {
                        Log.w(TAG, "showCameraList() return by (currentViewId != btn_byom_camera)");
                    } else if (canUvcCameraFlag != 0) {
                        if (cameraListLayout != null) {
                            cameraListLayout.setVisibility(View.VISIBLE);
                        }
                        if (cameraGroup != null) {
                            cameraGroup.setVisibility(View.VISIBLE);
                        }
                        if (messageText != null) {
                            messageText.setVisibility(View.GONE);
                        }
                        int listType = TorsavelSupport.locatByomPreviewUvcNative;
                        if (listType == 1) {
                            cameraNames = FtSdkProxy.getInstance().getCamera2IdList();
                            if (cameraNames != null && cameraNames.size() > 0) {
                                // The count is capped at the five radio buttons; for example eight
                                // reported cameras fill buttons 0 to 4.
                                int size = Math.min(cameraRadioButtons.length, cameraNames.size());
                                if (size != cameraCount) {
                                    cameraCount = size;
                                    Log.w(TAG, "showCameraList() on (size != cameraSize) call rg_setting.clearCheck()");
                                    if (cameraGroup != null) {
                                        cameraGroup.clearCheck();
                                    }
                                }

                                String selectedCameraId = FtSdkProxy.getInstance().getSelectedCamera2Id();
                                for (int i = 0; i < cameraCount; i++) {
                                    String cameraId = cameraNames.get(i);
                                    String cameraName = LogMessages.concatStrings("Camera-", cameraId);
                                    // Camera id "0" is shown as "HDMI IN" only while an HDMI
                                    // signal is present; otherwise it is skipped and its radio
                                    // button keeps the text and visibility it already had.
                                    if ("0".equals(cameraId)) {
                                        if (HdmiSourceService.isHdmiInSignal()) {
                                            cameraName = "HDMI IN";
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        // Takes a label from the system property
                                        // "ys.auto.usbcamid.<id>", keeping the text before the
                                        // first colon ("Desk:abc" gives "Desk"); an empty value
                                        // keeps "Camera-<id>".
                                        String usbCameraDesc = TorsavelSupport.getStringProperty("ys.auto.usbcamid." + cameraId, "");
                                        if (!TextUtils.isEmpty(usbCameraDesc)) {
                                            if (usbCameraDesc.contains(":")) {
                                                cameraName = usbCameraDesc.substring(0, usbCameraDesc.indexOf(":"));
                                            } else {
                                                cameraName = usbCameraDesc;
                                            }
                                        }
                                    }
                                    boolean isSelected = cameraId.equals(selectedCameraId);
                                    cameraRadioButtons[i].setText(cameraName);
                                    cameraRadioButtons[i].setVisibility(View.VISIBLE);
                                    // setChecked is called only when the wanted state differs from
                                    // the button's selected state.
                                    if (isSelected != cameraRadioButtons[i].isSelected()) {
                                        cameraRadioButtons[i].setChecked(isSelected);
                                    }
                                }
                            }
                        } else if (listType == 2) {
                            // For UVC the entries are USB devices, matched to the SDK's selected
                            // device by vendor and product id together.
                            usbDevices = FtSdkProxy.getInstance().getCameraDeviceList();
                            if (usbDevices != null && usbDevices.size() > 0) {
                                int size = Math.min(cameraRadioButtons.length, usbDevices.size());
                                if (size != cameraCount) {
                                    cameraCount = size;
                                    Log.w(TAG, "showCameraList() on (size != cameraSize) call rg_setting.clearCheck()");
                                    cameraGroup.clearCheck();
                                }

                                UsbDevice device = FtSdkProxy.getInstance().getSelectedCameraDevice();
                                int checkedId = -1;
                                for (int i = 0; i < cameraCount; i++) {
                                    String cameraName;
                                    if (TextUtils.isEmpty(usbDevices.get(i).getProductName())) {
                                        // A device without a product name is shown as
                                        // vendorId_productId, for example 1133_2085.
                                        cameraName = usbDevices.get(i).getVendorId() + "_" + usbDevices.get(i).getProductId();
                                        cameraRadioButtons[i].setText(cameraName);
                                    } else {
                                        cameraName = usbDevices.get(i).getProductName();
                                        cameraRadioButtons[i].setText(cameraName);
                                    }
                                    cameraRadioButtons[i].setVisibility(View.VISIBLE);
                                    boolean isSelected = device != null && device.getVendorId() == usbDevices.get(i).getVendorId() && device.getProductId() == usbDevices.get(i).getProductId();
                                    if (isSelected) {
                                        Log.v(TAG, LogMessages.newBuilderFrom("showCameraList() selected=true, checkedId=").append(cameraRadioButtons[i].getId()).append(", i=").append(i).toString());
                                    }
                                    if (isSelected != cameraRadioButtons[i].isSelected()) {
                                        cameraRadioButtons[i].setChecked(isSelected);
                                    }

                                    // With the selected device listed and the close icon showing,
                                    // each refresh flips the render view between VISIBLE and GONE,
                                    // so every 2 s it changes.
                                    if (isSelected && closeImage != null && closeImage.getVisibility() == View.VISIBLE && cameraRenderView != null) {
                                        boolean isGoned = cameraRenderView.getVisibility() == View.GONE;
                                        Log.w(TAG, "showCameraList() camera_surfaceview isGoned=" + isGoned);
                                        cameraRenderView.setVisibility(isGoned ? View.VISIBLE : View.GONE);
                                    }

                                    if (isSelected) {
                                        checkedId = i;
                                    }
                                }
                                // With uvcFlag false and none of the listed devices selected, the
                                // saved vendor and product ids are reset to 0.
                                if (!this.uvcFlag && checkedId == -1) {
                                    AppLog.debug(TAG, "showCameraList() on (!uvcflag && j == -1)");
                                    DeviceUtils.savePreference("uvccamera_vid", 0);
                                    DeviceUtils.savePreference("uvccamera_pid", 0);
                                }
                            }
                        }

                        // Slots past cameraCount are unchecked and hidden so entries from a longer
                        // earlier list do not remain.
                        if (cameraCount > 0) {
                            for (int i = cameraCount; i < cameraRadioButtons.length; i++) {
                                cameraRadioButtons[i].setChecked(false);
                                cameraRadioButtons[i].setVisibility(View.GONE);
                            }
                        } else {
                            Log.w(TAG, "showCameraList() on (cameraSize == 0)");
                            cameraCount = 0;
                            if (TorsavelSupport.locatByomPreviewUvcNative == 2 && !uvcFlag) {
                                AppLog.debug(TAG, "showCameraList() on (!uvcflag)");
                                DeviceUtils.savePreference("uvccamera_vid", 0);
                                DeviceUtils.savePreference("uvccamera_pid", 0);
                            }

                            cameraGroup.setVisibility(View.GONE);
                            messageText.setVisibility(View.VISIBLE);

                            if (closeImage != null) {
                                closeImage.setVisibility(View.VISIBLE);
                            }
                            getHandler().removeMessages(1220);
                            getHandler().sendEmptyMessageDelayed(1220, 0);

                        }
                    } else {
                        this.cameraGroup.setVisibility(View.GONE);
                    }
                }
            }
            // Reposts itself every 2000 ms while the activity is alive, whichever branch ran;
            // removing pending copies first keeps only one refresh queued.
            if (!this.isDestroyed()) {
                getHandler().removeMessages(1206);
                getHandler().sendEmptyMessageDelayed(1206, 2000);
            }
            break;
            case 1219:
                // Starts showing the preview only while the camera tab is active; a TextureView
                // detached by 1220 is added back at index 0 so it stays behind the other children
                // of surfaceLayout.
                Log.d(TAG, "case ClientConfig.MSG_BYOM_START_PREVIEW:");
                if (cameraRenderView != null && ResourceUtil.getViewId("btn_byom_camera") == currentViewId) {
                    if (surfaceLayout != null && surfaceLayout.indexOfChild(cameraRenderView) == -1 && cameraRenderView instanceof TextureView) {
                        surfaceLayout.addView(cameraRenderView, 0);
                    }
                    cameraRenderView.setVisibility(View.VISIBLE);
                }
                break;
            case 1220:
                // Hides the preview; a TextureView is also taken out of surfaceLayout, and 1219
                // puts it back.
                Log.d(TAG, LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_STOP_PREVIEW: cameraRenderView=").append(cameraRenderView).toString());
                if (cameraRenderView != null) {
                    cameraRenderView.setVisibility(View.GONE);
                    if (surfaceLayout != null && cameraRenderView instanceof TextureView) {
                        surfaceLayout.removeView(cameraRenderView);
                    }
                }
                break;
            case 1221:
                Log.d(TAG, "case ClientConfig.MSG_BYOM_FAILED_PREVIEW:");
                // Each call can block for up to 3000 ms, so one retry can take about 6 s: they run
                // on delayedRunner, and the views change on this thread. The stop result is
                // ignored; only the start result decides the close icon.
                delayedRunner.postDelayed(() -> {
                    requestPreviewWithTimeout(1, 3000);
                    int callCode = requestPreviewWithTimeout(2, 3000);
                    runOnUiThread(() -> {
                        if (closeImage != null) {
                            closeImage.setVisibility(callCode == 0 ? View.GONE : View.VISIBLE);
                        }
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                    // A failed start queues another 1221 in 3000 ms, so retries keep going every 3
                    // s plus up to 6 s of blocking calls until the start returns 0.
                    if (callCode != 0) {
                        getHandler().removeMessages(1221);
                        getHandler().sendEmptyMessageDelayed(1221, 3000);
                    }
                }, 0);
                break;

            // 1214, 1215 and 1216 show the rules, camera and audio indicators respectively and
            // hide the other two.
            case 1214:
                if (ruleTab != null) {
                    ruleTab.setVisibility(View.VISIBLE);
                }
                if (cameraTab != null) {
                    cameraTab.setVisibility(View.INVISIBLE);
                }
                if (audioTab != null) {
                    audioTab.setVisibility(View.INVISIBLE);
                }

                break;

            case 1215:
                if (ruleTab != null) {
                    ruleTab.setVisibility(View.INVISIBLE);
                }
                if (cameraTab != null) {
                    cameraTab.setVisibility(View.VISIBLE);
                }
                if (audioTab != null) {
                    audioTab.setVisibility(View.INVISIBLE);
                }

                break;
            case 1216:
                if (ruleTab != null) {
                    ruleTab.setVisibility(View.INVISIBLE);
                }
                if (cameraTab != null) {
                    cameraTab.setVisibility(View.INVISIBLE);
                }
                if (audioTab != null) {
                    audioTab.setVisibility(View.VISIBLE);
                }

                break;

            case 1222: {
                // arg1 gives the error kind and arg2 its code; the close icon is shown for every
                // error.
                LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_CAMERA_ERROR: arg1=").append(msg.arg1).append(", arg2="), msg.arg2, TAG);
                if (closeImage != null) {
                    closeImage.setVisibility(View.VISIBLE);
                }
                if (showOpenError) {
                    showOpenError = false;
                    // Kinds 1 to 3 show a formatted error code, and kind 4 shows the resolution
                    // message only when arg2 is 1; other kinds show nothing.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                        case 3:
                            String toastMsg = String.format(getText(R.string.open_error_code).toString(), msg.arg2);
                            ToastUtil.showToast(ResourceUtil.getContext(), toastMsg, Toast.LENGTH_SHORT);
                            break;
                        case 4:
                            if (msg.arg2 == 1) {
                                ToastUtil.showToast(ResourceUtil.getContext(), ResourceUtil.getContext().getText(R.string.camera_resolution_detection), Toast.LENGTH_SHORT);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // After an error the preview is stopped in 50 ms and started again in 3000 ms;
                // pending starts and stops are removed first so only this pair stays queued.
                getHandler().removeMessages(1220);
                getHandler().removeMessages(1219);
                getHandler().sendEmptyMessageDelayed(1220, 50);
                getHandler().sendEmptyMessageDelayed(1219, 3000);
            }
            break;
            case 1218: {
                // arg1 is the speaker level, 0 to 10. The bars repaint when the counter reaches 7,
                // when playback has stopped or when the level is 0, so a stopped or silent speaker
                // always clears them.
                int volume = msg.arg1;
                volumeTick++;
                if (volumeTick == 7 || !speakerPlaying || volume == 0) {
                    volumeTick = 0;
                } else {
                    return;
                }

                try {
                    for (int index = 0; index < 10; index++) {
                        if (speakerBars.get(index) != null) {
                            // Level 3 lights bars 0, 1 and 2 and turns off the other seven; level
                            // 0 lights none.
                            if (volume > 0 && index <= volume - 1) {
                                speakerBars.get(index).setActivated(true);
                            } else {
                                speakerBars.get(index).setActivated(false);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    AppLog.error(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_SPEARKER_VOLUME) failure, e=" + e.toString());
                    break;
                }

            }
            break;
            case 1217: {
                // Record levels repaint on every message; a level of 0 or below clears all bars
                // and 10 or above lights all ten.
                int volume = msg.arg1;
                try {
                    for (int i = 0; i < 10; i++) {
                        if (audioRecordBars.get(i) != null) {
                            if (i > volume - 1) {
                                audioRecordBars.get(i).setActivated(false);
                            } else {
                                audioRecordBars.get(i).setActivated(true);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    AppLog.error(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_RECORD_VOLUME) failure, e=" + e.toString());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs on both focus gain and loss; the currentViewId check stops a focus change on the active
     * tab from switching again, and ids other than the three tab buttons are ignored.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (currentViewId != -1 && currentViewId == v.getId()) {
                return;
            }
            if (v.getId() == ResourceUtil.getViewId("btn_byom_rule")) {
                switchTab(SelectUvccameraDialogActivity.this, 0);
            } else if (v.getId() == ResourceUtil.getViewId("btn_byom_camera")) {
                AppLog.debug(TAG, "test btn_byom_camera.onFocusChange() hasFocus=" + hasFocus + ", currentViewId=" + currentViewId);
                switchTab(SelectUvccameraDialogActivity.this, 1);
            } else if (v.getId() == ResourceUtil.getViewId("btn_byom_audio")) {
                switchTab(SelectUvccameraDialogActivity.this, 2);
            } else {
                return;
            }
            currentViewId = v.getId();
        }
    };

    private void updateTabState(int index) {
        // The tab at index is marked activated and selected, and every other tab is unmarked; null
        // tabs are skipped.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);
            if (i == index) {
                if (textView != null) {
                    tabViews.get(i).setActivated(true);
                    tabViews.get(i).setSelected(true);
                }
            } else {
                if (textView != null) {
                    tabViews.get(i).setActivated(false);
                    tabViews.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Time of the last accepted switchTab call, shared by the click and focus paths for the 200 ms
     * debounce.
     */
    private long lastSwitchTime = 0;

    /**
     * Order per tab: set currentViewId and focus, send the SDK mode, mark the tab, flip the page,
     * post the indicator message. Rules and audio send mode 3 and then stop any preview with 1220;
     * camera sends mode 4 and returns before that stop.
     */
    static void switchTab(SelectUvccameraDialogActivity activity, int currentTab) {
        long currentTime = System.currentTimeMillis();
        // 200 毫秒内的重复切换忽略
        if (currentTime - activity.lastSwitchTime < 200) {
            return;
        }
        activity.lastSwitchTime = currentTime;

        if (currentTab == 0) {
            activity.currentViewId = ResourceUtil.getViewId("btn_byom_rule");
            activity.ruleButton.requestFocus();
            FtSdkProxy.getInstance().sharecameraPreviewTest(3);
            // Only the rules and camera tabs call resetPreviewFlags; switching to audio leaves
            // speakerRestart and recordPending as they were.
            activity.resetPreviewFlags();
            activity.updateTabState(0);
            if (activity.byomFlipper != null) {
                activity.byomFlipper.setDisplayedChild(0);
            }
            activity.getHandler().sendEmptyMessageDelayed(1214, 0);
        } else if (currentTab == 1) {
            activity.currentViewId = ResourceUtil.getViewId("btn_byom_camera");
            activity.cameraButton.requestFocus();
            FtSdkProxy.getInstance().sharecameraPreviewTest(4);
            activity.resetPreviewFlags();
            activity.updateTabState(1);
            if (activity.byomFlipper != null) {
                activity.byomFlipper.setDisplayedChild(1);
            }
            activity.getHandler().sendEmptyMessageDelayed(1215, 0);

            if (activity.loadingBar != null) {
                activity.loadingBar.setVisibility(View.VISIBLE);
            }

            // Entering the camera tab shows the loading bar, refreshes the list after 300 ms and
            // starts the preview after 1000 ms, replacing any queued copies.
            activity.getHandler().removeMessages(1206);
            activity.getHandler().sendEmptyMessageDelayed(1206, 300);
            activity.getHandler().removeMessages(1219);
            activity.getHandler().sendEmptyMessageDelayed(1219, 1000);
            activity.showOpenError = true;
            return;
        } else if (currentTab == 2) {
            activity.currentViewId = ResourceUtil.getViewId("btn_byom_audio");
            activity.audioButton.requestFocus();
            FtSdkProxy.getInstance().sharecameraPreviewTest(3);
            activity.updateTabState(2);
            if (activity.byomFlipper != null) {
                activity.byomFlipper.setDisplayedChild(2);
            }
            activity.getHandler().sendEmptyMessageDelayed(1216, 0);
        } else {
            return;
        }

        activity.getHandler().removeMessages(1220);
        activity.getHandler().sendEmptyMessageDelayed(1220, 0);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the active tab does nothing. currentViewId is set after switchTab even
            // when switchTab returned early inside its 200 ms window.
            if (currentViewId != -1 && currentViewId == v.getId()) {
                return;
            }

            if (v.getId() == ResourceUtil.getViewId("btn_byom_rule")) {
                switchTab(SelectUvccameraDialogActivity.this, 0);
                currentViewId = v.getId();
                ruleButton.requestFocus();
            } else if (v.getId() == ResourceUtil.getViewId("btn_byom_camera")) {
                switchTab(SelectUvccameraDialogActivity.this, 1);
                currentViewId = v.getId();
                cameraButton.requestFocus();
            } else if (v.getId() == ResourceUtil.getViewId("btn_byom_audio")) {
                switchTab(SelectUvccameraDialogActivity.this, 2);
                currentViewId = v.getId();
                audioButton.requestFocus();
            }
        }
    };

    /**
     * Asks a playing speaker to restart and drops a pending recording; called on rules and camera
     * tab switches and in onDestroy.
     */
    private void resetPreviewFlags() {
        speakerRestart = true;
        recordPending = false;
    }

    /**
     * Loads mirror and resolution preferences and the preview format, then queues the SDK setup on
     * delayedRunner: stop sharing, then camera parameters 0 to 3 (source, mirror, resolution,
     * format) in that order.
     */
    static void initByomCameraViews2(SelectUvccameraDialogActivity activity, View view) {
        activity.mirrorMode = DeviceUtils.getPreference("locatByomPreview_mirror", 0);
        activity.resolutionRatio = DeviceUtils.getPreference("locatByomPreview_resolutionratio", 0);
        activity.previewFormat = TorsavelSupport.locatByomPreviewFormat;
        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("initByomCameraViews() byomSelectUvcNative=").append(TorsavelSupport.locatByomPreviewUvcNative).append(" locatByomPreviewMirror=").append(activity.mirrorMode).append(", locatByomPreviewResolutionRatio=").append(activity.resolutionRatio).append(", locatByomPreviewFormat="), activity.previewFormat, TAG);

        DelayedTaskRunner runner = activity.delayedRunner;
        synchronized (runner) {
            runner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FtSdkProxy.getInstance().stopShareCamera();
                    FtSdkProxy.getInstance().setCameraParam(0, TorsavelSupport.locatByomPreviewUvcNative);
                    FtSdkProxy.getInstance().setCameraParam(1, activity.mirrorMode);
                    FtSdkProxy.getInstance().setCameraParam(2, activity.resolutionRatio);
                    FtSdkProxy.getInstance().setCameraParam(3, activity.previewFormat);
                }
            }, 0);
        }
        // All lookups below search the subview that onCreate inflated.
        View cameraRootView = activity.subView;
        if (activity.surfaceLayout != null) {
            // A new render view is created on every call and added to surfaceLayout at index 0; it
            // stays hidden until a 1219 message shows it.
            if (TorsavelSupport.cameraSurfaceType == 0) {
                SurfaceView rlsurface = new SurfaceView(activity);
                activity.cameraRenderView = rlsurface;
                rlsurface.getHolder().addCallback(new SurfaceHolderCallback(activity, rlsurface));
            } else {
                TextureView rlsurface = new TextureView(activity);
                activity.cameraRenderView = rlsurface;
                rlsurface.setSurfaceTextureListener(new TextureSurfaceListener(activity, rlsurface));
            }

            // The preview size comes from two dimension resources, centred in surfaceLayout.
            RelativeLayout.LayoutParams cameraRenderViewParams = new RelativeLayout.LayoutParams(
                    (int) (activity.getResources().getDimension(R.dimen.x366)),
                    (int) (activity.getResources().getDimension(R.dimen.x206)));
            cameraRenderViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            activity.cameraRenderView.setLayoutParams(cameraRenderViewParams);
            activity.surfaceLayout.addView(activity.cameraRenderView, 0);
        }

        if (activity.cameraRenderView != null) {
            activity.cameraRenderView.setVisibility(View.GONE);
        }
        activity.closeImage = cameraRootView.findViewById(ResourceUtil.getViewId("img_camera_close"));
        activity.loadingBar = cameraRootView.findViewById(ResourceUtil.getViewId("loading_progress"));
        activity.mirrorLayout = cameraRootView.findViewById(ResourceUtil.getViewId("ll_mirror_camera"));
        activity.mirrorSwitch = cameraRootView.findViewById(ResourceUtil.getViewId("swv_mirror_camera"));
        if (activity.mirrorSwitch != null) {
            activity.mirrorSwitch.setOn(activity.mirrorMode == 1);
        }
        activity.cameraListLayout = cameraRootView.findViewById(ResourceUtil.getViewId("ll_camera_uvc_list"));
        activity.cameraGroup = cameraRootView.findViewById(ResourceUtil.getViewId("rg_setting"));
        activity.cameraRadioButtons[0] = cameraRootView.findViewById(ResourceUtil.getViewId("radiobutton1"));
        activity.cameraRadioButtons[1] = cameraRootView.findViewById(ResourceUtil.getViewId("radiobutton2"));
        activity.cameraRadioButtons[2] = cameraRootView.findViewById(ResourceUtil.getViewId("radiobutton3"));
        activity.cameraRadioButtons[3] = cameraRootView.findViewById(ResourceUtil.getViewId("radiobutton4"));
        activity.cameraRadioButtons[4] = cameraRootView.findViewById(ResourceUtil.getViewId("radiobutton5"));
        activity.messageText = cameraRootView.findViewById(ResourceUtil.getViewId("tv_msg"));
        // Camera entries start hidden; the 1206 refresh shows as many as there are cameras.
        for (int i = 0; i < activity.cameraRadioButtons.length; i++) {
            if (activity.cameraRadioButtons[i] != null) {
                activity.applyCheckDrawable(activity.cameraRadioButtons[i]);
            }
            if (activity.cameraRadioButtons[i] != null) {
                activity.cameraRadioButtons[i].setVisibility(View.GONE);
            }
        }
        LinearLayout codeCameraNativeUvcLayout = cameraRootView.findViewById(ResourceUtil.getViewId("ll_select_native_uvc"));
        activity.cameraSourceGroup = cameraRootView.findViewById(ResourceUtil.getViewId("rg_camera_native_uvc"));
        activity.cameraSourceButtons[0] = cameraRootView.findViewById(ResourceUtil.getViewId("camera_native"));
        activity.cameraSourceButtons[1] = cameraRootView.findViewById(ResourceUtil.getViewId("camera_uvc"));
        activity.cameraSourceButtons[2] = cameraRootView.findViewById(ResourceUtil.getViewId("camera_hdmi"));
        LinearLayout resolutionRatioLayout = cameraRootView.findViewById(ResourceUtil.getViewId("rg_resolution_ll"));
        activity.resolutionGroup = cameraRootView.findViewById(ResourceUtil.getViewId("rg_resolution_ratio"));
        activity.resolutionButtons[0] = cameraRootView.findViewById(ResourceUtil.getViewId("resolution_ratio1"));
        activity.resolutionButtons[1] = cameraRootView.findViewById(ResourceUtil.getViewId("resolution_ratio2"));
        activity.codeFormatLayout = cameraRootView.findViewById(ResourceUtil.getViewId("ll_code_format"));
        activity.codeFormatGroup = cameraRootView.findViewById(ResourceUtil.getViewId("rg_media_code_format"));
        if (activity.codeFormatLayout != null) {
            activity.codeFormatLayout.setVisibility(View.GONE);
        }
        activity.codeFormatButtons[0] = cameraRootView.findViewById(ResourceUtil.getViewId("code_format1"));
        activity.codeFormatButtons[1] = cameraRootView.findViewById(ResourceUtil.getViewId("code_format2"));

        for (int i = 0; i < activity.cameraSourceButtons.length; i++) {
            if (activity.cameraSourceButtons[i] != null) {
                activity.applyCheckDrawable(activity.cameraSourceButtons[i]);
            }
            if (activity.cameraSourceButtons[i] != null) {
                // In single-camera mode only the native button is shown, and it is not clickable;
                // the HDMI button is hidden below in every mode.
                if (TorsavelSupport.singleCameraMode == 1) {
                    activity.cameraSourceButtons[0].setVisibility(View.VISIBLE);
                    activity.cameraSourceButtons[1].setVisibility(View.GONE);
                    activity.cameraSourceButtons[0].setClickable(false);
                } else {
                    activity.cameraSourceButtons[i].setVisibility(View.VISIBLE);
                }
            }
        }

        if (activity.cameraSourceButtons[2] != null) {
            activity.cameraSourceButtons[2].setVisibility(View.GONE);
        }

        for (int i = 0; i < activity.resolutionButtons.length; i++) {
            if (activity.resolutionButtons[i] != null) {
                activity.applyCheckDrawable(activity.resolutionButtons[i]);
            }
            if (activity.resolutionButtons[i] != null) {
                activity.resolutionButtons[i].setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < activity.codeFormatButtons.length; i++) {
            if (activity.codeFormatButtons[i] != null) {
                activity.applyCheckDrawable(activity.codeFormatButtons[i]);
            }
            if (activity.codeFormatButtons[i] != null) {
                activity.codeFormatButtons[i].setVisibility(View.VISIBLE);
            }
        }

        // The source button checked follows locatByomPreviewUvcNative: 1 native, 2 UVC, 3 HDMI;
        // any other value leaves all three unchecked.
        int sourceType = TorsavelSupport.locatByomPreviewUvcNative;
        if (sourceType == 1) {
            if (activity.cameraSourceButtons[0] != null) {
                activity.cameraSourceButtons[0].setChecked(true);
            }
        } else if (sourceType == 2) {
            if (activity.cameraSourceButtons[1] != null) {
                activity.cameraSourceButtons[1].setChecked(true);
            }
        } else if (sourceType == 3) {
            if (activity.cameraSourceButtons[2] != null) {
                activity.cameraSourceButtons[2].setChecked(true);
            }
        }
        if (activity.resolutionRatio == 0) {
            if (activity.resolutionButtons[0] != null) {
                activity.resolutionButtons[0].setChecked(true);
            }
        } else if (activity.resolutionRatio == 1) {
            if (activity.resolutionButtons[1] != null) {
                activity.resolutionButtons[1].setChecked(true);
            }
        }
        if (activity.previewFormat == 0) {
            if (activity.codeFormatButtons[0] != null) {
                activity.codeFormatButtons[0].setChecked(true);
            }
        } else if (activity.previewFormat == 1) {
            if (activity.codeFormatButtons[1] != null) {
                activity.codeFormatButtons[1].setChecked(true);
            }
        } else if (activity.previewFormat == 2) {
            // The length check keeps a format of 2 from indexing past the two-slot array.
            if (activity.codeFormatButtons.length > 2 && activity.codeFormatButtons[2] != null) {
                activity.codeFormatButtons[2].setChecked(true);
            }
        }

        // D-pad focus moving left from the camera page goes back to the camera tab button, and
        // moving up from a source button goes to the mirror row.
        if (activity.mirrorLayout != null) {
            int id = ResourceUtil.getViewId("btn_byom_camera");
            activity.mirrorLayout.setNextFocusLeftId(id);
        }

        int id = ResourceUtil.getViewId("ll_mirror_camera");
        if (activity.cameraSourceButtons[0] != null) {
            activity.cameraSourceButtons[0].setNextFocusUpId(id);
        }
        if (activity.cameraSourceButtons[1] != null) {
            activity.cameraSourceButtons[1].setNextFocusUpId(id);
        }
        if (activity.cameraSourceButtons[2] != null) {
            activity.cameraSourceButtons[2].setNextFocusUpId(id);
        }
        id = ResourceUtil.getViewId("btn_byom_camera");
        if (activity.cameraRadioButtons[0] != null) {
            activity.cameraRadioButtons[0].setNextFocusLeftId(id);
        }
        if (activity.cameraRadioButtons[1] != null) {
            activity.cameraRadioButtons[1].setNextFocusLeftId(id);
        }
        if (activity.cameraRadioButtons[2] != null) {
            activity.cameraRadioButtons[2].setNextFocusLeftId(id);
        }
        if (activity.cameraRadioButtons[3] != null) {
            activity.cameraRadioButtons[3].setNextFocusLeftId(id);
        }
        if (activity.cameraRadioButtons[4] != null) {
            activity.cameraRadioButtons[4].setNextFocusLeftId(id);
        }
        if (activity.resolutionButtons[0] != null) {
            activity.resolutionButtons[0].setNextFocusLeftId(id);
        }
        if (activity.codeFormatButtons[0] != null) {
            activity.codeFormatButtons[0].setNextFocusLeftId(id);
        }

        // With no camera list in the layout, a refresh is queued at once.
        if (activity.cameraListLayout == null) {
            activity.getHandler().removeMessages(1206);
            activity.getHandler().sendEmptyMessageDelayed(1206, 0);
        }

        if (activity.mirrorLayout != null) {
            activity.mirrorLayout.setOnClickListener(new EnableClickListener(activity));
        }
        if (activity.mirrorSwitch != null) {
            activity.mirrorSwitch.setOnSwitchStateChangeListener(new CameraSwitchListener(activity));
        }
        if (activity.cameraSourceButtons[0] != null) {
            activity.cameraSourceButtons[0].setOnClickListener(new FirstRadioClickListener(activity));
        }
        if (activity.cameraSourceButtons[1] != null) {
            activity.cameraSourceButtons[1].setOnClickListener(new SecondSourceRadioClickListener(activity));
        }
        if (activity.cameraSourceButtons[2] != null) {
            activity.cameraSourceButtons[2].setOnClickListener(new ResolutionRadioResetListener(activity));
        }
        if (activity.cameraSourceGroup != null) {
            activity.cameraSourceGroup.setOnCheckedChangeListener(new ResolutionRatioChangeListener(activity));
        }
        if (activity.cameraRadioButtons[0] != null) {
            activity.cameraRadioButtons[0].setOnClickListener(new ResolutionRadio0Listener(activity));
        }
        if (activity.cameraRadioButtons[1] != null) {
            activity.cameraRadioButtons[1].setOnClickListener(new SecondRadioClickListener(activity));
        }
        if (activity.cameraRadioButtons[2] != null) {
            activity.cameraRadioButtons[2].setOnClickListener(new ThirdRadioClickListener(activity));
        }
        if (activity.cameraRadioButtons[3] != null) {
            activity.cameraRadioButtons[3].setOnClickListener(new ResolutionRadio3Listener(activity));
        }
        if (activity.cameraRadioButtons[4] != null) {
            activity.cameraRadioButtons[4].setOnClickListener(new ResolutionRadio4Listener(activity));
        }
        // cameraGroup is used without a null check, so the layout must contain rg_setting.
        activity.cameraGroup.setOnCheckedChangeListener(new CameraSettingChangeListener(activity));
        if (activity.resolutionButtons[0] != null) {
            activity.resolutionButtons[0].setOnClickListener(new ResolutionRadioDefaultListener(activity));
        }
        if (activity.resolutionButtons[1] != null) {
            activity.resolutionButtons[1].setOnClickListener(new ResolutionClickListener(activity));
        }
        if (activity.resolutionGroup != null) {
            activity.resolutionGroup.setOnCheckedChangeListener(new ResolutionCheckListener(activity));
        }
        if (activity.codeFormatGroup != null) {
            activity.codeFormatGroup.setOnCheckedChangeListener(new MediaCodeFormatCheckedListener(activity));
        }
    }

    /**
     * Called when the preview surface is ready. Off the camera tab it only queues a stop;
     * otherwise it hands the view to the SDK and starts the preview, blocking the caller for up to
     * 3000 ms.
     */
    static void onSurfaceCreated(SelectUvccameraDialogActivity activity, View rlsurface) {
        Log.d(TAG, "surfaceCreated() enter");
        if (ResourceUtil.getViewId("btn_byom_camera") != activity.currentViewId) {
            activity.getHandler().sendEmptyMessageDelayed(1220, 0);
            return;
        }
        FtSdkProxy.getInstance().setSharecameraSurface(rlsurface);
        int callCode = activity.requestPreviewWithTimeout(2, 3000);
        // closeImage and loadingBar must already have been bound by initByomCameraViews2. A result
        // other than 0, including -1 on timeout, shows the close icon and queues a 1221 retry
        // after 3000 ms.
        activity.closeImage.setVisibility(callCode == 0 ? View.GONE : View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
        if (callCode != 0) {
            activity.getHandler().removeMessages(1221);
            activity.getHandler().sendEmptyMessageDelayed(1221, 3000);
        }

        LogMessages.logDebugConcatInt("surfaceCreated() exit, callCode=", callCode, TAG);
    }

    /**
     * Pending retries are removed before the stop call, so no retry starts the preview on a
     * surface that is going away.
     */
    static void onSurfaceDestroyed(SelectUvccameraDialogActivity activity) {
        Log.d(TAG, "surfaceDestroyed() enter");
        activity.getHandler().removeMessages(1221);
        activity.requestPreviewWithTimeout(1, 3000);
        Log.d(TAG, "surfaceDestroyed() exit.");
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the checkbox is given a
     * square size from a dimension resource before it is placed on the right.
     */
    private void applyCheckDrawable(RadioButton button) {
        Drawable drawableCheck = getResources().getDrawable(R.drawable.ic_checkbox);
        int size = getResources().getDimensionPixelOffset(R.dimen.y24);
        drawableCheck.setBounds(0, 0, size, size);
        button.setCompoundDrawables(null, null, drawableCheck, null);
    }

    /**
     * Binds the audio tab from the subview: two buttons with left focus back to the audio tab, ten
     * speaker bars, ten record bars in display order, and the two click handlers.
     */
    private void initAudioViews(View audioRootView) {
        speakerButton = subView.findViewById(ResourceUtil.getViewId("btn_audio_speaker"));
        recordButton = subView.findViewById(ResourceUtil.getViewId("btn_audio_record"));
        if (speakerButton != null) {
            int id = ResourceUtil.getViewId("btn_byom_audio");
            speakerButton.setNextFocusLeftId(id);
        }
        if (recordButton != null) {
            int id = ResourceUtil.getViewId("btn_byom_audio");
            recordButton.setNextFocusLeftId(id);
        }
        speakerBar1 = subView.findViewById(ResourceUtil.getViewId("tv_speaker1"));
        speakerBar2 = subView.findViewById(ResourceUtil.getViewId("tv_speaker2"));
        speakerBar3 = subView.findViewById(ResourceUtil.getViewId("tv_speaker3"));
        speakerBar4 = subView.findViewById(ResourceUtil.getViewId("tv_speaker4"));
        speakerBar5 = subView.findViewById(ResourceUtil.getViewId("tv_speaker5"));
        speakerBar6 = subView.findViewById(ResourceUtil.getViewId("tv_speaker6"));
        speakerBar7 = subView.findViewById(ResourceUtil.getViewId("tv_speaker7"));
        speakerBar8 = subView.findViewById(ResourceUtil.getViewId("tv_speaker8"));
        speakerBar9 = subView.findViewById(ResourceUtil.getViewId("tv_speaker9"));
        speakerBar10 = subView.findViewById(ResourceUtil.getViewId("tv_speaker10"));
        speakerBars = new ArrayList<>();
        speakerBars.add(speakerBar1);
        speakerBars.add(speakerBar2);
        speakerBars.add(speakerBar3);
        speakerBars.add(speakerBar4);
        speakerBars.add(speakerBar5);
        speakerBars.add(speakerBar6);
        speakerBars.add(speakerBar7);
        speakerBars.add(speakerBar8);
        speakerBars.add(speakerBar9);
        speakerBars.add(speakerBar10);

        audioRecordTips = subView.findViewById(ResourceUtil.getViewId("audio_record_tips"));

        audioRecordBar1 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record1"));
        audioRecordBar2 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record2"));
        audioRecordBar3 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record3"));
        audioRecordBar4 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record4"));
        audioRecordBar5 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record5"));
        audioRecordBar6 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record6"));
        audioRecordBar7 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record7"));
        audioRecordBar8 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record8"));
        audioRecordBar9 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record9"));
        audioRecordBar10 = subView.findViewById(ResourceUtil.getViewId("tv_audio_record10"));
        audioRecordBars = new ArrayList<>();
        audioRecordBars.add(audioRecordBar1);
        audioRecordBars.add(audioRecordBar2);
        audioRecordBars.add(audioRecordBar3);
        audioRecordBars.add(audioRecordBar4);
        audioRecordBars.add(audioRecordBar5);
        audioRecordBars.add(audioRecordBar6);
        audioRecordBars.add(audioRecordBar7);
        audioRecordBars.add(audioRecordBar8);
        audioRecordBars.add(audioRecordBar9);
        audioRecordBars.add(audioRecordBar10);

        if (speakerButton != null) {
            speakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within 2000 ms of the last accepted one are ignored. During playback
                    // a click only sets speakerRestart; otherwise it starts playback.
                    if (SystemClock.uptimeMillis() - lastSpeakerClickTime > 2000) {
                        if (speakerPlaying) {
                            speakerRestart = true;
                        } else {
                            speakerRestart = false;
                            startAudioSpeaker(SelectUvccameraDialogActivity.this);
                        }
                        lastSpeakerClickTime = SystemClock.uptimeMillis();
                    }
                }
            });
        }

        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record button is dimmed and disabled at once. A second click while a
                    // recording is pending cancels it and re-enables the button after 2 s;
                    // otherwise 1224 starts the test.
                    recordButton.setEnabled(false);
                    recordButton.setAlpha(0.6f);
                    if (recordPending) {
                        recordPending = false;
                        getHandler().sendEmptyMessageDelayed(1328, 2000);
                    } else {
                        getHandler().sendEmptyMessageDelayed(1224, 0);
                    }
                }
            });
        }
        micTypeLayout = subView.findViewById(ResourceUtil.getViewId("fl_mic_type"));
    }

    // 在子线程中调用预览测试，最多等待 timeoutMillis 毫秒
    final int requestPreviewWithTimeout(final int on, long timeoutMillis) {
        // Returns the SDK result, or -1 if the call does not finish within timeoutMillis; the
        // worker thread then keeps running, and its late result is not seen by this call.
        Log.d(TAG, "sharecameraPreviewTimeout() enter, on=" + on + ", timeout=" + timeoutMillis);
        final int[] rstCode = {-1};
        Thread thread = new Thread() {
            @Override
            public void run() {
                rstCode[0] = FtSdkProxy.getInstance().sharecameraPreviewTest(on);
            }
        };
        thread.start();
        try {
            thread.join(timeoutMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // previewOn changes only on success, so a timeout or error leaves the previous value.
        if (rstCode[0] == 0) {
            previewOn = (on == 2);
        }

        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("sharecameraPreviewTimeout() exit, rstCode="), rstCode[0], TAG);

        return rstCode[0];
    }

    /**
     * playOrRecord 0 sends the speaker code 1218 and 1 sends the record code 1217, with the level
     * in arg1; other values send nothing.
     */
    final void sendAudioVolumeMessage(int playOrRecord, int volume) {
        Message msg = Message.obtain();
        if (playOrRecord == 0) {
            msg.what = 1218;
        } else if (playOrRecord == 1) {
            msg.what = 1217;
        } else {
            return;
        }
        msg.arg1 = volume;
        HandlerBroadcaster.getInstance().broadcast(msg);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Resetting currentViewId makes later surface and list callbacks treat the camera tab as
        // inactive; the dialog is dismissed so its window does not outlive the activity.
        currentViewId = -1;
        resetPreviewFlags();
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause always sends mode 5, and also mode 3 while on the camera tab; onResume sends the
        // matching 6 and 4.
        FtSdkProxy.getInstance().sharecameraPreviewTest(5);
        if (ResourceUtil.getViewId("btn_byom_camera") == currentViewId) {
            FtSdkProxy.getInstance().sharecameraPreviewTest(3);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FtSdkProxy.getInstance().sharecameraPreviewTest(6);
        if (ResourceUtil.getViewId("btn_byom_camera") == currentViewId) {
            FtSdkProxy.getInstance().sharecameraPreviewTest(4);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the activity instead of keeping it in the back stack.
        finish();
    }

    /**
     * Stops only an initialized recorder but always releases it and clears the field; then sends a
     * zero record level to clear the bars and posts the button text update to the record button.
     */
    static void stopAudioRecord(SelectUvccameraDialogActivity context) {
        AppLog.debug("AudioRecord", "stopAudioRecord");
        if (context.audioRecord != null) {
            AppLog.debug("AudioRecord", "stopAudioRecord mAudioRecord != null");
            if (context.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                context.audioRecord.stop();
            }
            context.audioRecord.release();
            context.audioRecord = null;
        }

        context.sendAudioVolumeMessage(1, 0);
        if (context.recordButton != null) {
            context.recordButton.post(new RecordDetectionTextRunnable(context));
        }
    }

    /**
     * Everything below runs on delayedRunner 10000 ms after the switch changes: the global flag,
     * the support_uvccamera preference (2 on, 1 off) and the SDK switch, then the tab button state
     * posted back to the handler.
     */
    static void applyShareCamera(SelectUvccameraDialogActivity activity, boolean enabled) {
        activity.delayedRunner.postDelayed(() -> {
            TorsavelSupport.supportUvcCamera = enabled ? 2 : 1;
            DeviceUtils.savePreference("support_uvccamera", enabled ? 2 : 1);
            FtSdkProxy.getInstance().setSharecameraSwitch(!enabled ? 1 : 2);
            if (!activity.uvcFlag && !enabled) {
                activity.cameraGroup.clearCheck();
                DeviceUtils.savePreference("uvccamera_vid", 0);
                DeviceUtils.savePreference("uvccamera_pid", 0);
            }
            activity.getHandler().post(() -> {
                if (activity.cameraButton != null) {
                    activity.cameraButton.setEnabled(enabled);
                }
                if (activity.cameraButton != null) {
                    activity.cameraButton.setAlpha(enabled ? 1f : 0.5f);
                }
            });
        }, 10000);
    }

    /**
     * Unlike applyShareCamera, this runs at once on the calling thread: flag, preference, SDK
     * switch and audio tab state use 2 for on and 1 for off.
     */
    static void applyShareAudio(SelectUvccameraDialogActivity activity, boolean enabled) {
        TorsavelSupport.supportShareAudio = enabled ? 2 : 1;
        DeviceUtils.savePreference("support_share_audio", enabled ? 2 : 1);
        FtSdkProxy.getInstance().setShareAudioSwitch(enabled ? 2 : 1);
        if (activity.audioButton != null) {
            activity.audioButton.setEnabled(enabled);
        }
        if (activity.audioButton != null) {
            activity.audioButton.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    /**
     * Stores the mirror choice and sends it as camera parameter 1, the same index
     * initByomCameraViews2 uses.
     */
    static void applyPreviewMirror(SelectUvccameraDialogActivity activity, boolean mirrored) {
        DeviceUtils.savePreference("locatByomPreview_mirror", mirrored ? 1 : 0);
        FtSdkProxy.getInstance().setCameraParam(1, mirrored ? 1 : 0);
    }

    // 暂时禁用摄像头列表，2 秒后恢复
    static void disableCameraGroupTemporarily(SelectUvccameraDialogActivity activity) {
        RadioGroup group = activity.cameraGroup;
        // Does nothing before the first tab switch or after onDestroy. Each child is disabled on
        // its own because disabling a RadioGroup does not disable its buttons.
        if (group != null && activity.currentViewId != -1) {
            group.setEnabled(false);
            for (int i = 0; i < activity.cameraGroup.getChildCount(); i++) {
                activity.cameraGroup.getChildAt(i).setEnabled(false);
            }
            activity.cameraGroup.setAlpha(0.6f);
            activity.cameraGroup.postDelayed(() -> {
                activity.cameraGroup.setEnabled(true);
                activity.cameraGroup.setAlpha(1f);
                for (int i = 0; i < activity.cameraGroup.getChildCount(); i++) {
                    activity.cameraGroup.getChildAt(i).setEnabled(true);
                }
            }, 2000);
        }
    }

    /**
     * Stops and releases the track; if stop throws IllegalStateException, the error is logged and
     * the field is still cleared. It then sends a zero speaker level, posts the button text update
     * and clears the playing state and debounce time.
     */
    static void stopAudioSpeaker2(SelectUvccameraDialogActivity context) {
        AppLog.info(TAG, "stopAudioSpeaker enter");
        if (context.audioTrack != null) {
            try {
                context.audioTrack.stop();
                AudioTrack track = context.audioTrack;
                track.release();
                context.audioTrack = null;
            } catch (IllegalStateException e) {
                AppLog.error(TAG, "stopAudioSpeaker() call failure e=" + e.toString());
                context.audioTrack = null;
            }
        }
        context.sendAudioVolumeMessage(0, 0);
        if (context.speakerButton != null) {
            context.speakerButton.post(new SpeakerDetectionTextRunnable(context));
        }
        context.speakerPlaying = false;
        context.lastSpeakerClickTime = 0;

        AppLog.info(TAG, "stopAudioSpeaker exit");
    }

    /**
     * Creates the track on first use with a buffer of max(minBufferSize, bufferSize). An
     * uninitialized track is only logged; otherwise an initialized track plays, speakerPlaying
     * becomes true, and a volume-measuring thread is started.
     */
    static void startAudioSpeaker(SelectUvccameraDialogActivity context) {
        AppLog.debug(TAG, LogMessages.newBuilderFrom(" getAudioSpeaker() enter isGetAudioSpeaker=").append(context.speakerPlaying).toString());
        if (context.audioTrack == null) {
            context.audioTrack = new AudioTrack(context.streamType, context.sampleRate, context.channelConfig, context.audioFormat, Math.max(context.minBufferSize, context.bufferSize), context.audioTrackMode);
        }

        if (context.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            Log.i(TAG, "getAudioSpeaker() call AudioTrack.STATE_UNINITIALIZED ");
        } else {
            if (context.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (context.speakerButton != null) {
                    context.speakerButton.post(new SpeakerStopTextRunnable(context));
                }
                Log.i(TAG, LogMessages.newBuilderFrom("getAudioSpeaker() audioTrack.getState()=").append(context.audioTrack.getState()).toString());
                context.audioTrack.play();
                context.speakerPlaying = true;
            }

            new Thread(new VolumeMeasureRunnable(context)).start();
        }
    }
}
