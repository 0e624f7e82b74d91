/*
 * A plain black text view that works as a cover, and a tap on it removes it from the layout.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class BlackLockView extends AppCompatTextView {
    
    public BlackLockView(Context context) {
        super(context);
        // 0xff000000 is fully opaque black, so nothing behind the view shows through.
        setBackgroundColor(0xff000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }
}
