/*
 * Accepts an inserted chunk only when it is empty or consists entirely of ASCII letters, digits
 * and spaces; otherwise the whole chunk is dropped.
 */
package com.android.torsavel.utils;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlphanumericInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source,
	                           int start, int end, Spanned dest, int dstart, int dend) {
		if (source.equals("")) {
			return source;
		}
		if (source.toString().matches("[a-zA-Z0-9 ]+")) {
			return source;
		}
		return "";
	}
}
