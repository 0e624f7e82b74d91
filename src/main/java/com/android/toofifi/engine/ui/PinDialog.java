/*
 * Shows a six-character pairing code, one character per text view, in a transparent, undimmed
 * system-alert window, with a neutral button that closes it. Callers must call setPinCode before
 * showing the dialog, because onCreate reads the code. While the dialog is open, a receiver
 * registered in onCreate dismisses it when the finish action is broadcast. The overridden dismiss
 * unregisters that receiver, so dismiss relies on onCreate having run first.
 */
package com.android.toofifi.engine.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;

public class PinDialog extends Dialog {
  private static final String TAG = PinDialog.class.getSimpleName();
  private Context context;
  private Button neutralButton;
  /**
   * One view per code character, in display order from left index 0 to 5.
   */
  private TextView[] pinViews = new TextView[6];
  private String pinCode;
  private String deviceName;
  /**
   * Registered in onCreate with a filter holding only the finish action; the dismiss it triggers
   * also unregisters it.
   */
  private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.d(PinDialog.getTag(), "Broadcast received, action: " + action);
      if ("castplus.intent.action.finishpinactivity".equals(action)) {
        PinDialog.this.dismiss();
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.cast_engine_pin_dialog);
    // Outside touches leave the dialog open.
    this.setCanceledOnTouchOutside(false);
    this.pinCode = this.pinCode;
    this.deviceName = this.deviceName;
    Log.d(TAG, LogMessages.newBuilderFrom("mPinCode=").append(this.pinCode).append("; mDeviceName=").append(this.deviceName).toString());
    // The button is looked up by resource name; when none is found, the dialog gets no button
    // handler and no initial focus.
    this.neutralButton = (Button)this.findViewById(ResourceUtil.getViewId("btn_neutral"));
    if (this.neutralButton != null) {
      this.neutralButton.setOnClickListener((view) -> {
        this.dismiss();
      });
      this.neutralButton.requestFocus();
    }

    this.pinViews[0] = (TextView)this.findViewById(R.id.pin_1_textview);
    this.pinViews[1] = (TextView)this.findViewById(R.id.pin_2_textview);
    this.pinViews[2] = (TextView)this.findViewById(R.id.pin_3_textview);
    this.pinViews[3] = (TextView)this.findViewById(R.id.pin_4_textview);
    this.pinViews[4] = (TextView)this.findViewById(R.id.pin_5_textview);
    this.pinViews[5] = (TextView)this.findViewById(R.id.pin_6_textview);
    // The code must have at least six characters, since indexes 0 to 5 are read. A five-character
    // code throws ArrayIndexOutOfBoundsException, characters past the sixth are not shown, and a
    // null code throws NullPointerException.
    char[] pinChars = this.pinCode.toCharArray();

    for(int i = 0; i < 6; ++i) {
      this.pinViews[i].setText(LogMessages.newBuilderFrom("").append(pinChars[i]).toString());
    }

    IntentFilter filter = new IntentFilter();
    filter.addAction("castplus.intent.action.finishpinactivity");
    // The export flag is passed only on releases newer than VANILLA_ICE_CREAM; older ones use the
    // two-argument overload.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      this.context.registerReceiver(this.finishReceiver, filter, Context.RECEIVER_EXPORTED);
    } else {
      this.context.registerReceiver(this.finishReceiver, filter);
    }
  }

  public PinDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
    // Done in the constructor so the window type and look already apply when the dialog is first
    // shown.
    this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    Window window = this.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // A dim amount of 0 leaves the content behind the dialog fully visible.
    attributes.dimAmount = 0.0F;
    window.setAttributes(attributes);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    StringBuilder builder = LogMessages.newBuilderFrom("width=").append(attributes.width).append("; height=").append(attributes.height).append("; gravity=");
    LogMessages.logErrorAppendedInt(builder, attributes.gravity, TAG);
  }

  static String getTag() {
    return TAG;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Every closing path, whether the button, the broadcast or a cancel, ends here, so the
    // receiver is released once the dialog closes.
    this.context.unregisterReceiver(this.finishReceiver);
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setPinCode(String pinCode) {
    // Must be called before the dialog is first shown; onCreate copies the characters into the
    // views only once.
    this.pinCode = pinCode;
  }
}
