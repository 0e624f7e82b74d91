/*
 * Runs a camera, microphone and speaker check screen: it shows a live camera preview, lets the
 * user toggle a microphone level meter and a speaker level meter, and picks camera type and
 * resolution from spinners. onCreate wires the views, reads saved preview settings, pushes them to
 * FtSdkProxy and builds a hidden SurfaceView or TextureView whose surface callbacks start and stop
 * the preview. Recording and playback run on worker threads that report levels through
 * sendAudioVolumeMessage; onMessage turns those levels, and camera start, stop, error and retry
 * messages, into view changes on the UI thread. onStop tears both audio paths down and finishes
 * the screen, so it never stays open in the background.
 */
package com.android.toofifi.ui.dialog;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.activity.ByomGuideActivity;
import com.android.toofifi.utils.DelayedTaskRunner;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;
import app.activation.FtSdkProxy;
import app.text.LogMessages;

import java.util.ArrayList;
import java.util.List;

public class SelectUvccameraDialogActivity2 extends BaseActivity {
    public SelectUvccameraDialogActivity2() {
    }
    /**
     * Declared above the static block so it is already set when that block logs with it; static
     * fields initialise in source order.
     */
    static final String TAG = SelectUvccameraDialogActivity2.class.getSimpleName();
    private ImageView helpByomButton;
    private Button checkMicButton;
    Button checkSpeakerButton;
    private Spinner cameraTypeSpinner;
    private Spinner cameraResolutionSpinner;
    private RelativeLayout byomSurfaceLayout;
    private View audioRecordView1,audioRecordView2, audioRecordView3, audioRecordView4, audioRecordView5,audioRecordView6,audioRecordView7,audioRecordView8;
    private View audioRecordView9;
    private View audioRecordView10;
    private View speakerView1,speakerView2,speakerView3,speakerView4,speakerView5,speakerView6,speakerView7,speakerView8,speakerView9,speakerView10;
    /**
     * Holds the ten mic bars in display order, so index i is the (i+1)-th bar lit for a level
     * above i; onMessage case 1217 relies on exactly ten entries.
     */
    private List<View> audioRecordViews;
    private List<View> speakerViews;
    private View cameraRenderView;//camera preview
    private ImageView cameraCloseImage;
    ProgressBar loadingProgress;
    private Spinner castRateSpinner;//cast_rate_spinner
    /**
     * Both values are fixed once per process in the static block below and shared by every
     * instance's recording thread.
     */
    private static final int sampleRate;
    private static final int recordBufferSize;
    private AudioRecord audioRecord;
    /**
     * Written on the UI thread and polled by the recording thread's loop; setting it false is how
     * recording is asked to stop.
     */
    private boolean isRecording;
    private int previewMirror = 0;
    private int previewResolutionRatio = 0;
    private int previewFormat = 1;
    private int cameraTypeIndex = 0;
    private int resolutionRatioIndex = 0;
    /**
     * Timestamps for the 2000 ms click debounce; the stop methods reset them to 0 so the next
     * click after a stop is accepted at once.
     */
    private long lastMicCheckTime = 0L;
    private long lastSpeakerCheckTime = 0L;
    boolean isSpeakerPlaying = false;
    private int speakerVolumeCounter = 0;
    /**
     * The speaker track is built with max(minBufferSize, bufferSize) bytes, so bufferSize only
     * matters when the platform minimum is smaller than 2048.
     */
    int bufferSize = 2048;
    byte[] speakerBuffer = new byte[2048];
    int streamType = 3;  //STREAM_MUSIC
    int sampleRateHz = 44100;
    int channelConfig = 12; // CHANNEL_OUT_STEREO
    int audioFormat = 2; //ENCODING_PCM_16BIT
    int transferMode = 1; //MODE_STREAM
    /**
     * Computed from literals rather than from sampleRateHz, channelConfig and audioFormat, so
     * changing those fields does not change this minimum.
     */
    int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, 2);
    /**
     * Set true to ask the speaker path to stop; the click handler, onStop and onDestroy set it,
     * and startAudioSpeaker's caller clears it before starting.
     */
    boolean speakerStopRequested = false;
    boolean showOpenError = false;
    AudioTrack audioTrack;
    /**
     * Runs the blocking preview restart of onMessage case 1221 off the UI thread.
     */
    private final DelayedTaskRunner delayedTaskRunner = new DelayedTaskRunner();

    static {
        // the first digit of the first entry selects the record sample rate
        String tmp = "422,421";
        int cast;
        // Takes the first comma-separated entry and its first character: for "422,421" that is
        // "422", then "4", so the rate becomes 44100; a 3 gives 48000 and any other digit 8000.
        int cast1 = Integer.parseInt(tmp.split("\\,")[0].substring(0, 1));
        if (cast1 == 3) {
            cast = 48000;
        } else if (cast1 == 4) {
            cast = 44100;
        } else {
            cast = 8000;
        }

        LogMessages.logErrorConcatInt("getSampleRateInHz() sample_rate=", cast, TAG);
        sampleRate = cast;
        // Sized for a 16-bit PCM stream at sampleRate; startAudioRecord uses it both as the
        // AudioRecord buffer and as the length of its short read buffer.
        recordBufferSize = AudioRecord.getMinBufferSize(SelectUvccameraDialogActivity2.sampleRate, 1, 2);
    }

    /**
     * Shared by the help, mic and speaker buttons; the view id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {//check mic and speaker
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    return;
                // A bare id of 1224 starts recording directly, skipping the toggle and the
                // debounce used by the mic button.
                case 1224:
                    SelectUvccameraDialogActivity2.this.startAudioRecord();
                    return;
                case R.id.btn_byom_check_mic:
                    // Ignores clicks within 2000 ms of the last accepted one, so a double tap
                    // cannot start and stop the recorder in quick succession.
                    if (SystemClock.uptimeMillis() - SelectUvccameraDialogActivity2.this.lastMicCheckTime > 2000L) {
                        // Stopping only clears the flag; the recording thread sees it on its next
                        // loop pass and calls stopAudioRecord itself.
                        if (SelectUvccameraDialogActivity2.this.isRecording) {
                            SelectUvccameraDialogActivity2.this.isRecording = false;
                        } else {
                            SelectUvccameraDialogActivity2.this.startAudioRecord();
                        }
                        SelectUvccameraDialogActivity2.this.lastMicCheckTime = SystemClock.uptimeMillis();
                    }
                    return;
                case R.id.btn_byom_check_speaker:
                    // Same 2000 ms debounce as the mic button, with its own timestamp.
                    if (SystemClock.uptimeMillis() - SelectUvccameraDialogActivity2.this.lastSpeakerCheckTime > 2000L) {
                        // While playing, the click only raises speakerStopRequested; the audio
                        // thread and stopAudioSpeaker3 do the actual teardown.
                        if (SelectUvccameraDialogActivity2.this.isSpeakerPlaying) {
                            SelectUvccameraDialogActivity2.this.speakerStopRequested = true;
                        } else {
                            SelectUvccameraDialogActivity2.this.speakerStopRequested = false;
                            SelectUvccameraDialogActivity2.startAudioSpeaker(SelectUvccameraDialogActivity2.this);
                        }
                        SelectUvccameraDialogActivity2.this.lastSpeakerCheckTime = SystemClock.uptimeMillis();
                    }
                    return;
                case R.id.btn_help_byom:
                    SelectUvccameraDialogActivity2.this.startActivity(new Intent(SelectUvccameraDialogActivity2.this, ByomGuideActivity.class));
                    return;
            }
        }
    };
    /**
     * Grows the hovered view and shrinks it back when the pointer leaves.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {
        public boolean onHover(View v, MotionEvent event) {
            // 9 and 10 are MotionEvent.ACTION_HOVER_ENTER and ACTION_HOVER_EXIT; focus is cleared
            // on enter so the focus listener does not animate the same view a second time.
            if (event.getAction() == 9) {
                SelectUvccameraDialogActivity2.animateScale(v, 1);
                v.clearFocus();
            } else if (event.getAction() == 10) {
                SelectUvccameraDialogActivity2.animateScale(v, 0);
            }
            // Returning false leaves the hover event unconsumed, so the view's normal hover
            // handling still runs.
            return false;
        }
    };
    /**
     * Only helpByomButton gets this listener, and it animates only that button, growing on focus
     * gain and shrinking on loss.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == SelectUvccameraDialogActivity2.this.helpByomButton) {
                SelectUvccameraDialogActivity2.animateScale(SelectUvccameraDialogActivity2.this.helpByomButton, hasFocus ? 1 : 0);
                return;
            }
        }
    };


    /**
     * Builds the whole screen; the render view is created last and left GONE, so the preview only
     * appears once a 1219 message makes it visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subview_select_uvccamera2);
        this.byomSurfaceLayout = (RelativeLayout)findViewById(R.id.rl_byom_surface);
        this.cameraTypeSpinner = (Spinner)findViewById(R.id.camera_type_spinner);
        this.cameraResolutionSpinner = (Spinner)findViewById(R.id.camera_resolution_spinner);
        this.castRateSpinner = (Spinner)findViewById(R.id.cast_rate_spinner);
        this.helpByomButton = (ImageView)findViewById(R.id.btn_help_byom);
        this.checkMicButton = (Button)findViewById(R.id.btn_byom_check_mic);
        this.checkSpeakerButton = (Button)findViewById(R.id.btn_byom_check_speaker);
        this.audioRecordView1 = findViewById(R.id.tv_byom_audio_record1);
        this.audioRecordView2 = findViewById(R.id.tv_byom_audio_record2);
        this.audioRecordView3 = findViewById(R.id.tv_byom_audio_record3);
        this.audioRecordView4 = findViewById(R.id.tv_byom_audio_record4);
        this.audioRecordView5 = findViewById(R.id.tv_byom_audio_record5);
        this.audioRecordView6 = findViewById(R.id.tv_byom_audio_record6);
        this.audioRecordView7 = findViewById(R.id.tv_byom_audio_record7);
        this.audioRecordView8 = findViewById(R.id.tv_byom_audio_record8);
        this.audioRecordView9 = findViewById(R.id.tv_byom_audio_record9);
        this.audioRecordView10 = findViewById(R.id.tv_byom_audio_record10);
        this.speakerView1 = findViewById(R.id.tv_byom_speaker1);
        this.speakerView2 = findViewById(R.id.tv_byom_speaker2);
        this.speakerView3 = findViewById(R.id.tv_byom_speaker3);
        this.speakerView4 = findViewById(R.id.tv_byom_speaker4);
        this.speakerView5 = findViewById(R.id.tv_byom_speaker5);
        this.speakerView6 = findViewById(R.id.tv_byom_speaker6);
        this.speakerView7 = findViewById(R.id.tv_byom_speaker7);
        this.speakerView8 = findViewById(R.id.tv_byom_speaker8);
        this.speakerView9 = findViewById(R.id.tv_byom_speaker9);
        this.speakerView10 = findViewById(R.id.tv_byom_speaker10);
        this.helpByomButton.setOnClickListener(this.clickListener);
        this.helpByomButton.setOnHoverListener(this.hoverListener);
        this.helpByomButton.setOnFocusChangeListener(this.focusListener);
        this.checkMicButton.setOnClickListener(this.clickListener);
        this.checkSpeakerButton.setOnClickListener(this.clickListener);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.camera_type, R.layout.byom_spinner_item);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.camera_resolution, R.layout.byom_spinner_item);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.cast_data_rate, R.layout.byom_spinner_item);
        this.cameraTypeSpinner.setAdapter(adapter1);
        this.cameraResolutionSpinner.setAdapter(adapter2);
        this.castRateSpinner.setAdapter(adapter3);
        this.cameraTypeSpinner.setOnItemSelectedListener(new CameraTypeItemSelectedListener(this));
        this.cameraResolutionSpinner.setOnItemSelectedListener(new ResolutionItemSelectedListener(this));
        this.castRateSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener(this));
        this.audioRecordViews = new ArrayList<>();
        this.audioRecordViews.add(this.audioRecordView1);
        this.audioRecordViews.add(this.audioRecordView2);
        this.audioRecordViews.add(this.audioRecordView3);
        this.audioRecordViews.add(this.audioRecordView4);
        this.audioRecordViews.add(this.audioRecordView5);
        this.audioRecordViews.add(this.audioRecordView6);
        this.audioRecordViews.add(this.audioRecordView7);
        this.audioRecordViews.add(this.audioRecordView8);
        this.audioRecordViews.add(this.audioRecordView9);
        this.audioRecordViews.add(this.audioRecordView10);
        this.speakerViews = new ArrayList<>();
        this.speakerViews.add(this.speakerView1);
        this.speakerViews.add(this.speakerView2);
        this.speakerViews.add(this.speakerView3);
        this.speakerViews.add(this.speakerView4);
        this.speakerViews.add(this.speakerView5);
        this.speakerViews.add(this.speakerView6);
        this.speakerViews.add(this.speakerView7);
        this.speakerViews.add(this.speakerView8);
        this.speakerViews.add(this.speakerView9);
        this.speakerViews.add(this.speakerView10);
        this.cameraCloseImage = (ImageView)findViewById(R.id.img_camera_close);
        this.loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);
        // The stored camera type is 1-based (default 1) while the resolution index is 0-based,
        // which is why only the type is shifted by one when selecting the spinner item.
        this.cameraTypeIndex = DeviceUtils.getPreference("locatByomPreview_uvc_native", 1).intValue();
        this.resolutionRatioIndex = DeviceUtils.getPreference("locatByomPreview_resolutionratio", 0).intValue();
        Log.i(TAG, LogMessages.newBuilderFrom("initByomCameraViews() camera_type_spinner_index=").append(this.cameraTypeIndex).append("; camera_resolution_spinner_index=").append(this.resolutionRatioIndex).toString());
        // For the default type of 1 this selects spinner position 0.
        this.cameraTypeSpinner.setSelection(this.cameraTypeIndex - 1);
        this.cameraResolutionSpinner.setSelection(this.resolutionRatioIndex);
        this.previewMirror = DeviceUtils.getPreference("locatByomPreview_mirror", 0).intValue();
        // Reads the same preference key as resolutionRatioIndex, so both hold the same saved
        // value.
        this.previewResolutionRatio = DeviceUtils.getPreference("locatByomPreview_resolutionratio", 0).intValue();
        this.previewFormat = TorsavelSupport.locatByomPreviewFormat;
        Log.i(TAG, LogMessages.newBuilderFrom("initByomCameraViews() byomSelectUvcNative=").append(TorsavelSupport.locatByomPreviewUvcNative).append(" locatByomPreviewMirror=").append(this.previewMirror).append(", locatByomPreviewResolutionRatio=").append(this.previewResolutionRatio).append(", locatByomPreviewFormat=").append(this.previewFormat).toString());
        // Pushes the four preview settings to the SDK before any surface exists, so they are in
        // place when onSurfaceCreated starts the preview.
        FtSdkProxy.getInstance().setCameraParam(0, TorsavelSupport.locatByomPreviewUvcNative);
        FtSdkProxy.getInstance().setCameraParam(1, this.previewMirror);
        FtSdkProxy.getInstance().setCameraParam(2, this.previewResolutionRatio);
        FtSdkProxy.getInstance().setCameraParam(3, this.previewFormat);
        if (this.byomSurfaceLayout != null) {
            // cameraSurfaceType 0 gives a SurfaceView driven by PreviewSurfaceCallback; any other
            // value gives a TextureView driven by PreviewSurfaceListener; both route to
            // onSurfaceCreated and onSurfaceDestroyed.
            if (TorsavelSupport.cameraSurfaceType == 0) {
                SurfaceView surfaceView = new SurfaceView(this);
                this.cameraRenderView = (View)surfaceView;
                surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this, (SurfaceView)this.cameraRenderView));
            } else {
                TextureView textureView = new TextureView(this);
                this.cameraRenderView = (View)textureView;
                textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this, textureView));
            }
            // Sized from the x1920 and x1080 dimensions and centred in the layout, since rule 13
            // is RelativeLayout.CENTER_IN_PARENT.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.x1920), (int)getResources().getDimension(R.dimen.x1080));
            layoutParams.addRule(13);
            this.cameraRenderView.setLayoutParams(layoutParams);
            // Index 0 makes it the first child, drawn beneath the layout's other children such as
            // the close image and progress bar.
            this.byomSurfaceLayout.addView(this.cameraRenderView, 0);
        }
        // If byomSurfaceLayout was missing, cameraRenderView stays null and the preview cases of
        // onMessage do nothing.
        View view = this.cameraRenderView;
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * Returns the SDK result if the worker finishes within timeout, otherwise -1; on timeout the
     * worker keeps running and its late result is not seen by this call.
     */
    final int callCameraPreviewWithTimeout(int onOrOff, long timeout) {// runs the SDK preview call on a worker thread, waiting at most timeout ms
        Log.d(TAG, "sharecameraPreviewTimeout() enter, on=" + onOrOff + ", timeout=" + timeout);
        // A one-element array lets the anonymous thread hand back its result; -1 stays in it when
        // the call has not returned in time.
        final int[] rstCode = { -1 };
        Thread worker = new Thread() {
            public void run() {
                rstCode[0] = FtSdkProxy.getInstance().sharecameraPreviewTest(onOrOff);
            }
        };
        worker.start();
        try {
            // Blocks the caller for at most timeout ms, which is why onMessage case 1221 runs
            // these calls on delayedTaskRunner instead of the UI thread.
            worker.join(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("sharecameraPreviewTimeout() exit, rstCode="), rstCode[0], TAG);
        // After a timed-out join the value may still be -1 even if the worker finishes moments
        // later.
        return rstCode[0];
    }

    /**
     * Only raises the stop flags; the actual stopping of the recorder and track already happened
     * in onStop.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.speakerStopRequested = true;
        this.isRecording = false;
    }

    /**
     * Stops recording and playback, then finishes the activity, so leaving the foreground always
     * closes this screen.
     */
    public void onStop() {
        super.onStop();
        stopAudioRecord();
        stopAudioSpeaker3();
        this.speakerStopRequested = true;
        this.isRecording = false;
        // Setting the flags after the direct stops also ends any audio worker loop still running.
        finish();
    }

    /**
     * Builds a new recorder on each call and starts a thread that samples it about every 50 ms
     * until isRecording turns false.
     */
    public void startAudioRecord() {
        Log.e(TAG, "getAudioRecord() enter");
        // Source 1 is the microphone, 16 is mono input and 2 is 16-bit PCM, at the rate picked in
        // the static block.
        this.audioRecord = new AudioRecord(1, sampleRate, 16, 2, recordBufferSize);
        AudioRecord audioRecord = this.audioRecord;
        // State 0 is STATE_UNINITIALIZED; in that case no thread starts and a short toast is shown
        // instead.
        if (audioRecord != null && audioRecord.getState() != 0) {
            this.audioRecord.startRecording();
            this.isRecording = true;
            if (this.checkMicButton != null)
                this.checkMicButton.post(new Runnable() {
                    public void run() {
                        SelectUvccameraDialogActivity2.this.checkMicButton.setText(R.string.tv_stop);
                    }
                });
            (new Thread(new Runnable() {
                public void run() {
                    int counter = 0;
                    // The read buffer has recordBufferSize shorts, and each read asks for that
                    // many samples.
                    short[] buffer = new short[recordBufferSize];
                    while (SelectUvccameraDialogActivity2.this.isRecording) {
                        // onStop nulls audioRecord, which ends this thread without a second stop.
                        // Read once: onStop may null the field between the check and the read.
                        AudioRecord record = SelectUvccameraDialogActivity2.this.audioRecord;
                        if (record == null)
                            return;
                            int wave_length = record.read(buffer, 0, recordBufferSize);
                            long volume = 0L;
                            // Sums the squared samples; each square fits in an int and the sum is
                            // kept in a long.
                            for (counter = 0; counter < wave_length; counter++)
                                volume += (buffer[counter] * buffer[counter]);
                            int intVolume = 0;
                            // mean power mapped to a 0..10 level
                            double sound_db = (double)volume / wave_length;
                            // Example: a mean power of 1,000,000 gives log10 6, times 2 is 12,
                            // minus 6 is level 6; a mean of 1,000 gives 6 - 6 = 0; full-scale
                            // samples near 32767 give about 18 - 6 = 12, capped at 10.
                            double dB_times2 = 0.0D;
                            if (sound_db > 0.0D) {
                                // A read result of 0 gives 0.0/0 = NaN and a negative error code
                                // gives -0.0; neither is above 0, so both yield level 0.
                                dB_times2 = (int)(Math.log10(sound_db) * 2.0D) - 6;
                                if (dB_times2 > 0.0D)
                                    intVolume = (dB_times2 > 10.0D) ? 10 : (int)dB_times2;
                            }
                            // Type 1 sends what 1217, which lights the first intVolume mic bars.
                            SelectUvccameraDialogActivity2.this.sendAudioVolumeMessage(1, intVolume);
                            SystemClock.sleep(50L);
                    }
                    // Runs on this worker thread once the loop ends, so stopAudioRecord posts its
                    // button change rather than touching the view directly.
                    SelectUvccameraDialogActivity2.this.stopAudioRecord();
                }
            })).start();
            return;
        }
        // Reached only when the recorder could not be initialised; the button text is left
        // unchanged.
        ToastUtil.showToast(this, getResources().getString(R.string.no_share_audio_record), 0);
    }

    @Override
    protected void onMessage(Message msg) {
        int what = msg.what;
        int i = msg.arg1;
        switch (what) {
            default:
                return;
            // Shows the close icon, then hides the preview after 50 ms and shows it again after 3
            // s; removing both pending messages first keeps repeated errors from stacking several
            // hide and show cycles.
            case 1222://camera error
                LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_CAMERA_ERROR: arg1=").append(msg.arg1).append(", arg2="), msg.arg2, TAG);
                if (this.cameraCloseImage != null)
                    this.cameraCloseImage.setVisibility(View.VISIBLE);
                // The toast appears at most once per flag setting because the flag is cleared
                // before showing it; arg1 1 to 3 format arg2 into the error text, and arg1 4 warns
                // about resolution only when arg2 is 1.
                if (this.showOpenError) {
                    this.showOpenError = false;
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                        case 3:
                            ToastUtil.showToast(ResourceUtil.getContext(), String.format(getText(R.string.open_error_code).toString(), new Object[] { msg.arg2 }), 0);
                            break;
                        case 4:
                            if (msg.arg2 == 1)
                                ToastUtil.showToast(ResourceUtil.getContext(), ResourceUtil.getContext().getText(R.string.camera_resolution_detection), 0);
                            break;
                    }
                }
                getHandler().removeMessages(1220);
                getHandler().removeMessages(1219);
                getHandler().sendEmptyMessageDelayed(1220, 50L);
                getHandler().sendEmptyMessageDelayed(1219, 3000L);
                return;
            // Retries the preview every 3 s until a restart returns 0; onSurfaceDestroyed removes
            // the pending 1221 to end the loop.
            case 1221:
                Log.d(TAG, "case ClientConfig.MSG_BYOM_FAILED_PREVIEW:");
                // Stops and then restarts the preview. Each call can block for up to 3 s, so up to
                // 6 s in total: they run on delayedTaskRunner, and the views change on this thread.
                this.delayedTaskRunner.postDelayed(() -> {
                    callCameraPreviewWithTimeout(1, 3000L);
                    int ret = callCameraPreviewWithTimeout(2, 3000L);
                    runOnUiThread(() -> {
                        if (this.cameraCloseImage != null)
                            this.cameraCloseImage.setVisibility((ret == 0) ? View.GONE : View.VISIBLE);
                        if (this.loadingProgress != null)
                            this.loadingProgress.setVisibility(View.GONE);
                    });
                    // removeMessages before resending keeps only one retry pending even if several
                    // failures overlap.
                    if (ret != 0) {
                        getHandler().removeMessages(1221);
                        getHandler().sendEmptyMessageDelayed(1221, 3000L);
                    }
                }, 0);
                return;
            // A TextureView removed by case 1220 is re-added at index 0 before being shown; a
            // SurfaceView is never removed and is only made visible.
            case 1219://start view--->show
                Log.d(TAG, LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_START_PREVIEW: cameraRenderView=").append(this.cameraRenderView).toString());
                if (this.cameraRenderView != null) {
                    if (this.byomSurfaceLayout != null && this.byomSurfaceLayout.indexOfChild(this.cameraRenderView) == -1 && this.cameraRenderView instanceof TextureView) {
                        this.byomSurfaceLayout.addView(this.cameraRenderView, 0);
                        Log.d(TAG, "case ClientConfig.MSG_BYOM_START_PREVIEW: rl_byom_surface.addView(cameraRenderView, 0)");
                    }
                    this.cameraRenderView.setVisibility(View.VISIBLE);
                }
                return;
            // Hides the preview; only a TextureView is also detached from the layout, so it must
            // be re-added by case 1219.
            case 1220://stop preview
                Log.d(TAG, LogMessages.newBuilderFrom("case ClientConfig.MSG_BYOM_STOP_PREVIEW: cameraRenderView=").append(this.cameraRenderView).toString());
                if (this.cameraRenderView != null) {
                    this.cameraRenderView.setVisibility(View.GONE);
                    if (this.byomSurfaceLayout != null && this.cameraRenderView instanceof TextureView)
                        this.byomSurfaceLayout.removeView(this.cameraRenderView);
                }
                return;
            // Counts speaker level messages; while playing, a non-zero level is drawn only when
            // the count reaches 7, so the bars update on every 7th message, while zero levels and
            // messages after playback ends are drawn at once.
            case 1218://audio speaker
                i = ++this.speakerVolumeCounter;
                // while playing, only every 7th non-zero level is shown
                if (i != 7 && this.isSpeakerPlaying && msg.arg1 != 0)
                    return;
                // Reset on every drawn message, so the counter never passes 7.
                this.speakerVolumeCounter = 0;
                try {
                    // Bar i is lit only when arg1 > 0 and i < arg1; for arg1 3, bars 0, 1 and 2
                    // light and the rest go dark.
                    for (i = 0; i < 10; i++) {
                        if (this.speakerViews.get(i) != null)
                            if (msg.arg1 <= 0 || i > msg.arg1 - 1)
                                this.speakerViews.get(i).setActivated(false);
                            else
                                this.speakerViews.get(i).setActivated(true);
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_SPEARKER_VOLUME) failure, e=" + e.toString());
                    return;
                }
                return;
            // Same lighting rule as the speaker bars: arg1 6 lights bars 0 to 5, and 0 or less
            // lights none.
            case 1217://audio mic record
                try {
                    for (i = 0; i < 10; i++) {
                        if (this.audioRecordViews.get(i) != null)
                            if (i <= msg.arg1 - 1)
                                this.audioRecordViews.get(i).setActivated(true);
                            else
                                this.audioRecordViews.get(i).setActivated(false);
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "handleStateMessage call (ClientConfig.MSG_VIEW_AUDIO_RECORD_VOLUME) failure, e=" + e.toString());
                }
                return;
        }
    }

    /**
     * Safe to call when nothing is recording: it skips the recorder teardown and still resets the
     * meter, debounce time and button text.
     */
    private void stopAudioRecord() {
        if (this.audioRecord != null) {
            // State 1 is STATE_INITIALIZED; stop is only called then, but release and nulling
            // always run.
            if (this.audioRecord.getState() == 1)
                this.audioRecord.stop();
            this.audioRecord.release();
            this.audioRecord = null;
        }
        // Sends level 0 so all ten mic bars turn off.
        sendAudioVolumeMessage(1, 0);
        this.lastMicCheckTime = 0L;
        if (this.checkMicButton != null)
            this.checkMicButton.post(new Runnable() {
                public void run() {
                    SelectUvccameraDialogActivity2.this.checkMicButton.setText(R.string.tv_detection);
                }
            });
    }

    /**
     * Hands the new surface to the SDK, then starts the preview; it waits up to 3 s on the calling
     * thread for the result.
     */
    static void onSurfaceCreated(SelectUvccameraDialogActivity2 activity, View view) {
        Log.d(TAG, "surfaceCreated() enter");
        FtSdkProxy.getInstance().setSharecameraSurface(view);
        // A result other than 0, including -1 from a timeout, shows the close icon and schedules a
        // 1221 retry 3 s later.
        int ret = activity.callCameraPreviewWithTimeout(2, 3000L);
        view = activity.cameraCloseImage;
        view.setVisibility((ret == 0) ? View.GONE : View.VISIBLE);
        activity.loadingProgress.setVisibility(8);
        if (ret != 0) {
            activity.getHandler().removeMessages(1221);
            activity.getHandler().sendEmptyMessageDelayed(1221, 3000L);
        }
        LogMessages.logDebugConcatInt("surfaceCreated() exit, callCode=", ret, TAG);
    }

    /**
     * Cancels any pending retry first so a 1221 message cannot restart the preview after its
     * surface is gone.
     */
    static void onSurfaceDestroyed(SelectUvccameraDialogActivity2 activity) {
        Log.d(TAG, "surfaceDestroyed() enter");
        activity.getHandler().removeMessages(1221);
        activity.callCameraPreviewWithTimeout(1, 3000L);
        Log.d(TAG, "surfaceDestroyed() exit.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the SDK the screen is pausing; onResume sends 4 for the matching resume.
        FtSdkProxy.getInstance().sharecameraPreviewTest(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FtSdkProxy.getInstance().sharecameraPreviewTest(4);
    }

    /**
     * Creates the AudioTrack only once and reuses it while the field stays non-null;
     * stopAudioSpeaker3 nulls it, so the next start builds a fresh one.
     */
    static void startAudioSpeaker(SelectUvccameraDialogActivity2 activity) {
        AppLog.logDebug(TAG, LogMessages.newBuilderFrom(" getAudioSpeaker() enter isGetAudioSpeaker=").append(activity.isSpeakerPlaying).toString());
        if (activity.audioTrack == null)
            activity.audioTrack = new AudioTrack(activity.streamType, activity.sampleRateHz, activity.channelConfig, activity.audioFormat, Math.max(activity.minBufferSize, activity.bufferSize), activity.transferMode);
        // State 0 is STATE_UNINITIALIZED: it only logs, starts no thread, and leaves
        // isSpeakerPlaying false.
        if (activity.audioTrack.getState() == 0) {
            Log.i(TAG, "getAudioSpeaker() call AudioTrack.STATE_UNINITIALIZED ");
        } else {
            // Playback starts and isSpeakerPlaying is set only when the state is 1
            // (STATE_INITIALIZED), though the worker thread is started for any initialised state.
            if (activity.audioTrack.getState() == 1) {
                if (activity.checkSpeakerButton != null)
                    activity.checkSpeakerButton.post(new StopTextRunnable(activity));
                activity.audioTrack.play();
                activity.isSpeakerPlaying = true;
            }
            (new Thread(new AudioSpeakerRunnable(activity))).start();
        }
    }

    /**
     * Safe to call with no track: the teardown is skipped but the meter, button text, flag and
     * debounce time are still reset.
     */
    final void stopAudioSpeaker3() {
        AppLog.logInfo(TAG, "stopAudioSpeaker enter");
        if (this.audioTrack != null)
            try {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            } catch (IllegalStateException illegalStateException) {
                // AudioTrack.stop throws IllegalStateException on a track that is not initialised;
                // the field is nulled anyway so the next start builds a new track.
                AppLog.logError(TAG, LogMessages.newBuilderFrom("stopAudioSpeaker() call failure e=").append(illegalStateException.toString()).toString());
                this.audioTrack = null;
            }
        // Type 0 sends what 1218 with level 0, which clears every speaker bar regardless of the
        // throttling counter.
        sendAudioVolumeMessage(0, 0);
        if (this.checkSpeakerButton != null)
            this.checkSpeakerButton.post(new Runnable() {
                public void run() {
                    SelectUvccameraDialogActivity2.this.checkSpeakerButton.setText(R.string.tv_detection);
                }
            });
        // Resetting the timestamp to 0 lets the next speaker click through the debounce at once.
        this.isSpeakerPlaying = false;
        this.lastSpeakerCheckTime = 0L;
        AppLog.logInfo(TAG, "stopAudioSpeaker exit");
    }

    /**
     * Mode 1 scales the view to 1.08 around its centre over 300 ms and holds it there through
     * fillAfter; any other mode scales from 1.08 back to 1.0.
     */
    public static void animateScale(View view, int mode) {
        AnimationSet animationSet;
        if (mode == 1) {
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,
                    1.08F,
                    1.0F,
                    1.08F,
                    1, 0.5F , 1, 0.5F);
            scaleAnimation.setDuration(300L);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setFillAfter(true);
            // Clears any running shrink before growing so the two animations do not overlap.
            view.clearAnimation();
        } else {
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.08F,
                    1.0F,
                    1.08F,
                    1.0F,
                    1, 0.5F , 1, 0.5F);
            scaleAnimation.setDuration(300L);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setFillAfter(true);
        }
        // Both branches end with the animation that was built, which replaces any animation
        // already on the view.
        view.startAnimation(animationSet);
    }

    /**
     * Maps type 0 to speaker level (what 1218) and type 1 to mic level (what 1217); any other type
     * sends nothing.
     */
    final void sendAudioVolumeMessage(int type, int volume) {
        Message message = Message.obtain();
        if (type == 0) {
            message.what = 1218;
        } else if (type == 1) {
            Log.d(TAG, "AudioSpeakerAndRecordSendMessage() MSG_VIEW_AUDIO_RECORD_VOLUME volume=" + volume + ", type" + type);
            message.what = 1217;
        } else {
            return;
        }
        message.arg1 = volume;
        // The message is broadcast rather than sent to this activity's handler, so it reaches
        // onMessage on its handler thread even when sent from a worker thread.
        HandlerBroadcaster.getInstance().broadcast(message);
    }
}
