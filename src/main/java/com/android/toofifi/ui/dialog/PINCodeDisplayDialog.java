/*
 * A RelativeLayout that inflates the pin_code_dialog layout, found by name through ResourceUtil,
 * into itself. setPinCode splits the PIN into single characters and shows them one per TextView
 * across the eight slots tv_pin_code_1 to tv_pin_code_8. setTitle writes text into the
 * permission_item_msg view.
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.toofifi.utils.ResourceUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * PIN码显示控件
 * 
 */
public class PINCodeDisplayDialog extends RelativeLayout {

	private Context context;
	
	/**
	 * Holds the characters of the last PIN as one-character strings. It is created on first use
	 * and cleared on every setPinCode call.
	 */
	private List<String> pinCodes;

	/**
	 * PIN码显示控件构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性资源对象
	 * @param defStyle
	 *            style
	 */
	public PINCodeDisplayDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the inflated views to this layout, so findViewById on this layout
		// finds them.
		inflater.inflate(ResourceUtil.getLayoutId("pin_code_dialog"), this, true);
	}

	/**
	 * PIN码显示控件构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public PINCodeDisplayDialog(Context context) {
		// Chains to the two-argument constructor, and from there to the three-argument one with
		// defStyle 0.
		this(context, null);
	}
	
	/**
	 * PIN码显示控件构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性资源对象
	 */
	public PINCodeDisplayDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设定PIN码
	 * 
	 * @param pinCode
	 *            PIN码
	 */
	public void setPinCode(String pinCode) {
		if(pinCodes == null){
			pinCodes = new LinkedList<String>();
		}
		pinCodes.clear();
		// pinCode must not be null, because length() is called on it here.
		for(int i = 0; i < pinCode.length(); i++){
			pinCodes.add(""+pinCode.charAt(i));
		}
		
		if (pinCodes != null) {
			// All eight slots are hidden first, then refilled in order. "123" shows slots one to
			// three and leaves four to eight hidden. "1234567890" shows only "12345678", although
			// all ten characters are kept in pinCodes.
			for (int i = 0; i < 8; i++) {
				// 获取到对应的数字的TextView
				TextView tv = (TextView) findViewById(ResourceUtil.getViewId("tv_pin_code_" + (i + 1)));
				// 首先，将其隐藏
				tv.setVisibility(View.GONE);
				// 如果对应位数上拥有数字，则显示并设定内容
				if (i < pinCodes.size()) {
					tv.setText(pinCodes.get(i));
					tv.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	public void setTitle(String title) {
		// The title view is looked up by name on each call, not cached.
		TextView textView = (TextView)findViewById(ResourceUtil.getViewId("permission_item_msg"));
		textView.setText(title);
	}

}
