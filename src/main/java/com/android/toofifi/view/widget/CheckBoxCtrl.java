/*
 * A clickable layout that inflates an icon view and swaps between check and uncheck images to show
 * a boolean state. A click proposes the opposite state to an optional listener, which may reject
 * it. setChecked changes the state directly without consulting the listener.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.toofifi.R;

/**
 * 自定义CheckBox控件
 *
 */
public class CheckBoxCtrl extends LinearLayout {
    private ImageView iconView;
    private boolean checked;
    public CheckBoxCtrl(Context context) {
        super(context);
        init(context);
    }

    public CheckBoxCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.checkbox_view, this, true);
        iconView = (ImageView) this.findViewById(R.id.iv_icon);
        // Matches the initial checked = false.
        iconView.setImageResource(R.mipmap.uncheck);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, every click toggles.
                boolean toogle = true;
                if (listener != null) {
                    // The listener receives the proposed new state; returning false leaves the
                    // state and image unchanged.
                    toogle = listener.onToggle(CheckBoxCtrl.this, !checked);
                }

                if (toogle) {
                    if (checked) {
                        iconView.setImageResource(R.mipmap.uncheck);
                    } else {
                        iconView.setImageResource(R.mipmap.check);
                    }
                    checked = !checked;
                }
            }
        });
    }

    public void setChecked(boolean state) {
        // Setting the current state again does nothing, and the listener is never called here.
        if(checked != state) {
            checked = state;
            if (checked) {
                iconView.setImageResource(R.mipmap.check);
            } else {
                iconView.setImageResource(R.mipmap.uncheck);
            }
        }
    }

    private CheckedChangeListener listener;

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public interface CheckedChangeListener {
        /**
         * Return true to accept the toggle to state, false to veto it.
         */
        boolean onToggle(CheckBoxCtrl checkBoxCtrl, boolean state );
    }
}
