/*
 * Presents a chooser, over a blank activity view, for the send-screen thread count kept in the
 * "sendscreen_count" preference. onCreate inflates the option layout and gives each option white
 * text and a right-hand check icon. It then preselects the option whose label equals the stored
 * value and keeps selectedCount in step with later taps. The confirm, cancel and dismiss listeners
 * are all built with this activity. The activity finishes as soon as it stops, and destruction
 * dismisses the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

public class SendScreenCountSettingsDialogActivity extends BaseActivity {
    public static final String logTag = SendScreenCountSettingsDialogActivity.class.getSimpleName();

    SimpleDialog dialog;
    /**
     * Holds the picked count. It starts at 4, but onCreate overwrites it with the stored
     * preference before the dialog appears.
     */
    int selectedCount = 4;

    private RadioGroup radioGroup;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton4;
    private RadioButton radioButton6;
    private View contentView = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = new View(this);
        setContentView(mainView);

        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated without a parent because the SimpleDialog, not the activity,
        // hosts it.
        contentView = inflater.inflate(R.layout.subview_sendscreen_count_settings, null);
        radioGroup = contentView.findViewById(R.id.rg_sendscreen_count_settings);
        radioButton0 = contentView.findViewById(R.id.rb_sendscreen_count_0);
        radioButton1 = contentView.findViewById(R.id.rb_sendscreen_count_1);
        radioButton2 = contentView.findViewById(R.id.rb_sendscreen_count_2);
        radioButton4 = contentView.findViewById(R.id.rb_sendscreen_count_4);
        radioButton6 = contentView.findViewById(R.id.rb_sendscreen_count_6);

        radioButton0.setTextColor(Color.WHITE);
        radioButton1.setTextColor(Color.WHITE);
        radioButton2.setTextColor(Color.WHITE);
        radioButton4.setTextColor(Color.WHITE);
        radioButton6.setTextColor(Color.WHITE);

        applyCheckIcon(radioButton0);
        applyCheckIcon(radioButton1);
        applyCheckIcon(radioButton2);
        applyCheckIcon(radioButton4);
        applyCheckIcon(radioButton6);

        // 加载保存的值并设置选中的单选按钮
        int sendScreenCount = DeviceUtils.getPreference("sendscreen_count", TorsavelSupport.DEFAULT_SENDSCREEN_COUNT);
        // selectedCount equals the stored value even when no label matches it, so confirming
        // without a tap keeps the stored count.
        selectedCount = sendScreenCount;
        // 先清除所有选中状态
        radioGroup.clearCheck();

        // Each label is parsed as an integer and compared, so labels must be plain digits or
        // parseInt throws. For example, with labels 1, 2, 4 and 6, a stored 3 leaves every option
        // unchecked.
        if (sendScreenCount == Integer.parseInt(radioButton0.getText().toString())) {
            radioGroup.check(radioButton0.getId());

        } else if (sendScreenCount == Integer.parseInt(radioButton1.getText().toString())) {
            radioGroup.check(radioButton1.getId());

        } else if (sendScreenCount == Integer.parseInt(radioButton2.getText().toString())) {
            radioGroup.check(radioButton2.getId());

        } else if (sendScreenCount == Integer.parseInt(radioButton4.getText().toString())) {
            radioGroup.check(radioButton4.getId());

        } else if (sendScreenCount == Integer.parseInt(radioButton6.getText().toString())) {
            radioGroup.check(radioButton6.getId());
        }

        // The listener is attached only after the initial check, so preselecting does not fire it.
        // Afterwards each tap reparses the tapped option's label into selectedCount.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = contentView.findViewById(checkedId);
                selectedCount = Integer.parseInt(radioButton.getText().toString());
            }
        });


        View dialogLayout = contentView;

        dialog = new SimpleDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(ResourceUtil.getStringId("send_screen_thread_count"));
        dialog.setDividerVisibility(View.VISIBLE);
        dialog.addCustomView(dialogLayout);

        dialog.setOnDismissListener(new SendScreenCountDismissListener(this));
        dialog.setCancelButton(R.string.str_cancel, new ShareDismissClickListener(this));

        dialog.setOkButton(R.string.confirm, new SendScreenCountClickListener(this));

        //  页面展示
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Puts the checkbox drawable at the right end of a radio button. setBounds is required because
     * setCompoundDrawables draws with the drawable's existing bounds. The square's side comes from
     * the y20 dimension passed through dpToPx.
     */
    private void applyCheckIcon(RadioButton rb) {
        Drawable d = getResources().getDrawable(R.drawable.ic_checkbox);
        int px = MediaSessionCompat.dpToPx(this,getResources().getDimensionPixelOffset(R.dimen.y20));
        d.setBounds(0, 0, px, px);
        rb.setCompoundDrawables(null, null, d, null);// 右侧
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Dismissing here keeps the dialog window from outliving the activity that owns it.
            dialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen closes the chooser for good; it is not
        // restored when the user returns.
        finish();
    }
}
