/*
 * Timer screen that shows the current time, offers an end time and a countdown length on number
 * pickers, and shows the time a running timer has left on one of two start buttons. onResume
 * registers a receiver for time tick, time set and time zone broadcasts, which refresh the clock
 * and the picker suggestion. It also starts a loop: updateButtonText posts message 11 one second
 * later, and the handler calls updateButtonText again. Timer state lives in statics shared with
 * other classes: RemoteService.hasClock, TimerState.endTime and timerSlot.
 */
package com.android.toofifi.ui.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.toofifi.service.RemoteService;
import com.shawnlin.numberpicker.NumberPicker;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.presentersdk.setting.OtherSetting;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerFragment extends BaseFragment {

    static final String TAG = TimerFragment.class.getSimpleName();
    /**
     * Chooses which start button shows the countdown: 0 means startButton1, any other value means
     * startButton2. It is static, so it outlives this fragment instance.
     */
    static int timerSlot = 1;
    Activity activity;
    TextView shakeDurationView;
    Button startButton1;
    Button startButton2;
    SeekBar shakeDurationSeek;
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    NumberPicker countHourPicker;
    NumberPicker countMinutePicker;
    private TextView currentTimeView;
    long lastTick = 0;
    /**
     * Fetched once, when the fragment object is built; onViewCreated reads the shake time from it.
     */
    OtherSetting otherSetting = PresenterHelper.getInstance().getOtherSetting();
    String[] timeParts;
    /**
     * While either flag is true, updateCurrentTime leaves the hour and minute pickers alone, so a
     * time broadcast cannot overwrite a value the user is changing.
     */
    boolean minuteTouched;
    boolean hourTouched;
    private TimeChangeReceiver timeReceiver;
    private IntentFilter timeFilter;
    /**
     * Static end time that updateCurrentTime puts back into the pickers while a timer runs in slot
     * 0.
     */
    static int savedHour = 0;
    static int savedMinute = 0;


   /**
    * Builds the text for the button that owns the timer: the start label when no timer runs, or
    * the countdown label with the HH:MM:SS left. The other button always gets the start label.
    */
   private void updateButtonText() {
        String btnText = getString(R.string.start_timer);
        if(RemoteService.hasClock) {
            // An end time already in the past means the timer has just expired. The flag is
            // cleared first so that the toast and vibration happen once, and the button goes back
            // to the start label.
            if (TimerState.endTime < System.currentTimeMillis()) {
                Log.d(TAG, "updateBtnText to show toast!! RemoteService.hasClock = " + RemoteService.hasClock);
                RemoteService.hasClock = false;
                Toast.makeText(activity, getString(R.string.hint_time_out), Toast.LENGTH_LONG).show();
                // The vibration length reuses the shake time set on this screen.
                int shortTime = PresenterHelper.getInstance().getOtherSetting().getShakeTime();
                PresenterHelper.getInstance().vibrate(shortTime);
            } else {
                long current = System.currentTimeMillis();

                // Splits the milliseconds left into parts. Example: 3,725,000 ms gives 1 h, 2 min
                // and 5 s, shown as 01:02:05. Taking the remainder by a day means 25 hours left
                // would show as 01.
                Long longtime = TimerState.endTime - current;
                long hours = ((longtime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
                long minutes = ((longtime % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) / (60 * 1000));
                long seconds = (longtime % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) % (60 * 1000) / 1000;

                // Values below 10 get a leading zero, so 5 becomes 05.
                String hStr = new StringBuilder().append((hours > 9) ? "" : "0").append(hours).toString();
                String mStr = new StringBuilder().append((minutes > 9) ? "" : "0").append(minutes).toString();
                String sStr = new StringBuilder().append((seconds > 9) ? "" : "0").append(seconds).toString();

                btnText = getString(R.string.timer_count_down) + "  " + hStr + ":" + mStr + ":" + sStr;
            }
        }
        else {
            // With no timer running, both buttons are enabled again. While a timer runs, their
            // enabled state is not changed here.
            startButton1.setEnabled(true);
            startButton2.setEnabled(true);
        }
        if (TimerFragment.timerSlot == 0) {
            this.startButton1.setText(btnText);
            this.startButton2.setText(getString(R.string.start_timer));
        }
        else {
            this.startButton2.setText(btnText);
            this.startButton1.setText(getString(R.string.start_timer));
        }
        // refresh the countdown once a second
        getHandler().sendEmptyMessageDelayed(11, 1000);
    }

   private void updateCurrentTime() {
       // Shows elements 1 and 2 of the returned array, joined by a colon.
       timeParts = MediaSessionCompat.currentTimeParts();
       currentTimeView.setText(timeParts[1] + "  :  " + timeParts[2]);
       if(!(minuteTouched || hourTouched )) {
           // A timer running in slot 0 shows its saved end time; in every other case the pickers
           // get a new suggestion.
           if (RemoteService.hasClock && TimerFragment.timerSlot == 0) {
               hourPicker.setValue(TimerFragment.savedHour);
               minutePicker.setValue(TimerFragment.savedMinute);
           } else {
               // suggest 45 minutes from now, capped at 23:59 of today
               Date aa = new Date(System.currentTimeMillis() + 45 * 60 * 1000);
               SimpleDateFormat df02 = new SimpleDateFormat("dd:HH:mm");
               String dateStr = df02.format(aa);
               // After splitting on colons, time[0] is the day, time[1] the hour and time[2] the
               // minute.
               String[] time = dateStr.split("\\:");
               // Compares full calendar dates. When the suggestion falls on a later date, the
               // pickers show 23:59 instead.
               SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
               // yyyyMMdd strings sort in the same order as the dates they hold, so comparing them
               // as strings works across month and year ends. Example: at 10:00 the suggestion is
               // 10:45. At 23:30 it is 00:15 on the next date, which compares greater, so 23:59 is
               // shown.
               if (dayFormat.format(aa).compareTo(dayFormat.format(new Date())) <= 0) {
                   hourPicker.setValue(Integer.valueOf(time[1]));
                   minutePicker.setValue(Integer.valueOf(time[2]));
               } else {
                   hourPicker.setValue(Integer.valueOf(23));
                   minutePicker.setValue(Integer.valueOf(59));
               }
           }
       }
       else {
           Log.d(TAG, "updateCurrentTime : is touching, do nothing!!");
       }
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are found through the host activity, so this field must be set first, and the
        // layout's ids must exist in the activity's window.
        activity = getActivity();
        currentTimeView = activity.findViewById(R.id.tv_sys_current_time);
        hourPicker = (NumberPicker)activity.findViewById(R.id.numpicker_hour);
        minutePicker = (NumberPicker)activity.findViewById(R.id.numpicker_minute);
        countMinutePicker = (NumberPicker)activity.findViewById(R.id.numpicker_count_time);
        countHourPicker = (NumberPicker)activity.findViewById(R.id.numpicker_count_hour);

        // End-time pickers allow hours 0-23 and minutes 0-59, with white selected text.
        hourPicker.setDividerColorResource(R.color.transparent);
        hourPicker.setFormatter(activity.getString(R.string.number_picker_formatter));
        hourPicker.setSelectedTextColorResource(R.color.white);
        hourPicker.setSelectedTextSize(getResources().getDimension(R.dimen.x32));
        hourPicker.setTextColorResource(R.color.presenter_dot_text_color_normal);
        hourPicker.setTextSize(getResources().getDimension(R.dimen.x22));
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(00);

        minutePicker.setDividerColorResource(R.color.transparent);
        minutePicker.setFormatter(activity.getString(R.string.number_picker_formatter));
        minutePicker.setSelectedTextColorResource(R.color.white);
        minutePicker.setSelectedTextSize(getResources().getDimension(R.dimen.x32));
        minutePicker.setTextColorResource(R.color.presenter_dot_text_color_normal);
        minutePicker.setTextSize(getResources().getDimension(R.dimen.x22));
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(00);

        // Countdown pickers allow 0-4 hours and 0-59 minutes, and start at 0 h 45 min.
        countHourPicker.setDividerColorResource(R.color.transparent);
        countHourPicker.setFormatter(activity.getString(R.string.number_picker_formatter));
        countHourPicker.setSelectedTextColorResource(R.color.presenter_func_setting_title_bg_selected_color);
        countHourPicker.setSelectedTextSize(getResources().getDimension(R.dimen.x36));
        countHourPicker.setTextColorResource(R.color.presenter_numpicker_timer_unselected_color);
        countHourPicker.setTextSize(getResources().getDimension(R.dimen.x26));
        countHourPicker.setMaxValue(4);
        countHourPicker.setMinValue(00);
        countHourPicker.setValue(0);


        countMinutePicker.setDividerColorResource(R.color.transparent);
        countMinutePicker.setFormatter(activity.getString(R.string.number_picker_formatter));
        countMinutePicker.setSelectedTextColorResource(R.color.presenter_func_setting_title_bg_selected_color);
        countMinutePicker.setSelectedTextSize(getResources().getDimension(R.dimen.x36));
        countMinutePicker.setTextColorResource(R.color.presenter_numpicker_timer_unselected_color);
        countMinutePicker.setTextSize(getResources().getDimension(R.dimen.x26));
        countMinutePicker.setMaxValue(59);
        countMinutePicker.setMinValue(00);
        countMinutePicker.setValue(45);

        startButton1 = (Button)activity.findViewById(R.id.btn_start_timer1);
        startButton2 = (Button)activity.findViewById(R.id.btn_start_timer2);

        shakeDurationView = (TextView)activity.findViewById(R.id.tv_shake_duration);
        int shakeDuration = otherSetting.getShakeTime();
        // The shake time is divided by 100 and shown with an s suffix, so 150 reads 1.5s.
        shakeDurationView.setText(String.format(getString(R.string.shake_duration).toString(), shakeDuration/100f+"s"));

        shakeDurationSeek = (SeekBar)activity.findViewById(R.id.sb_shake_duration);
        // The seek bar holds the shake time divided by 10 with integer division, so 150 gives
        // progress 15.
        shakeDurationSeek.setProgress(shakeDuration/10);

        // Each listener receives this fragment so it can reach the fragment's fields.
        hourPicker.setOnTouchListener(new TouchDownListener(this));
        minutePicker.setOnTouchListener(new AltTouchListener(this));
        countHourPicker.setOnScrollListener(new PickerChangeListener(this));
        startButton1.setOnClickListener(new TimerStartClickListener(this));
        startButton2.setOnClickListener(new TimerButtonListener(this));
        shakeDurationSeek.setOnSeekBarChangeListener(new ShakeDurationListener(this));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 11: refresh countdown, 10: restore both start buttons
        switch(msg.what) {
            case(11):
                updateButtonText();
                break;
            // Sets both buttons back to the start label and enables them. This does not stop the
            // message 11 loop, which rewrites the button text each second.
            case(10):
                startButton1.setText(getString(R.string.start_timer));
                startButton2.setText(getString(R.string.start_timer));
                startButton1.setEnabled(true);
                startButton2.setEnabled(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        return inflater.inflate(R.layout.frg_timer, container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new filter and receiver are built on every resume, to match the unregister in onPause.
        this.timeFilter = new IntentFilter();
        this.timeFilter.addAction("android.intent.action.TIME_TICK");
        this.timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        // TIME_SET is the action string of Intent.ACTION_TIME_CHANGED, which the receiver's switch
        // matches.
        this.timeFilter.addAction("android.intent.action.TIME_SET");
        this.timeReceiver = new TimeChangeReceiver();
        // flag 2 is Context.RECEIVER_EXPORTED
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.activity.registerReceiver(this.timeReceiver, this.timeFilter, 2);
        } else {
            this.activity.registerReceiver(this.timeReceiver, this.timeFilter);
        }
        // Both refresh right away, so the screen is current before the first tick arrives.
        // updateButtonText also starts the one-second loop.
        updateCurrentTime();
        updateButtonText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps register and unregister paired, since onResume builds and registers a new receiver
        // each time.
        this.activity.unregisterReceiver(this.timeReceiver);
    }

    /**
     * Inner receiver so it can call updateCurrentTime on its fragment. All three actions lead to
     * the same refresh, and other actions are ignored. TIME_TICK arrives once a minute, so the
     * clock and the suggestion change each minute.
     */
    class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIMEZONE_CHANGED:
                case Intent.ACTION_TIME_CHANGED:
                    TimerFragment.this.updateCurrentTime();
                    break;
            }
        }
    }
}
