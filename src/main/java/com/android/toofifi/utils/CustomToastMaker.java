/*
 * Builds a toast from the toast_xml layout, with the given text in its text view, placed at the
 * top-right corner with no offset. The duration is left at Toast's default, and the caller must
 * call show().
 */
package com.android.toofifi.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;

public class CustomToastMaker extends Toast {
	
	
	protected CustomToastMaker() {
		super(null);
	}
	
	public static Toast makeCustomToast(Context context, CharSequence text){
		Toast toast = new Toast(context.getApplicationContext());
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_xml, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(text);
		toast.setView(view);
		toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
		return toast;
	}

}
