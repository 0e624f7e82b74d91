package com.android.toofifi.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.torsavel.common.TorsavelSupport;

public class CustomToast extends Toast {
	
	    /**
	     * NextView is static, so setText on any instance edits the view of the most recently made
	     * custom toast.
	     */
	    private static View nextView = null;
		/**
		 * Construct an empty Toast object. You must call {@link #setView} before
		 * you can call {@link #show}.
		 * 
		 * @param context
		 *            The context to use. Usually your {@link android.app.Application}
		 *            or {@link android.app.Activity} object.
		 */
		private CustomToast(Context context) {
			super(context);
		}

		/**
		 * Resolves the string resource, then builds the toast as the CharSequence overload does.
		 */
		public static Toast makeText(Context context, int resId, int duration) {
			return makeText(context, context.getText(resId), duration);
		}

		/**
		 * Make a standard Toast that just contains a text view.
		 * 
		 * @param context
		 *            The context to use. Usually your {@link android.app.Application}
		 *            or {@link android.app.Activity} object.
		 * @param text
		 *            The text to show. Can be formatted text.
		 * @param duration
		 *            How long to display the message. Either {@link #LENGTH_SHORT}
		 *            or {@link #LENGTH_LONG}
		 * 
		 */
		public static Toast makeText(Context context, CharSequence text,
				int duration) {
			// Use a custom layout for the toast
			Toast result = null;
			// The custom layout is used only when "toast_ui" resolves to a non-zero id. Otherwise
			// a platform toast is shown centred with a y offset of 260.
			if (ResourceUtil.getLayoutId("toast_ui") != 0) {
				result = new CustomToast(context.getApplicationContext());

				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				nextView = inflate.inflate(
						ResourceUtil.getLayoutId("toast_ui"), null);

				TextView tv = (TextView) nextView
						.findViewById(ResourceUtil.getViewId("text"));
				tv.setText("" + text);

				result.setView(nextView);

				Paint w_text_paint = tv.getPaint();
				float w_text = w_text_paint.measureText(tv.getText()
						.toString());
				int m_ScreenWidth = TorsavelSupport.displayWidth;
				result.setGravity(Gravity.CENTER, 0, 0);
				result.setDuration(duration);
			} else {
				result = Toast.makeText(context, text, duration);
				result.setGravity(Gravity.CENTER, 0, 260);
			}

			return result;
		}

		@Override
		public void setText(CharSequence s) {
			// Without a custom view, the platform setText is used. A missing text view is ignored.
			if (nextView == null) {
				super.setText(s);
				return;
			}
			TextView tv = (TextView) nextView
					.findViewById(ResourceUtil.getViewId("text"));
			Log.d("ToastUi", "setText() s=" + s + ", mNextView=" + nextView
					+ ", tv=" + tv);
			if (tv == null)
				return;
			tv.setText(s);
		}
	
}
