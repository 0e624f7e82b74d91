/*
 * Each overridden method here either returns an empty result (capacity 0, a null array) or ends by
 * throwing, so instances hold no bytes.
 */
package org.eclipse.jetty.io.b;

import org.eclipse.jetty.io.if_;
import org.eclipse.jetty.io.try_;

public class case_ extends if_ implements try_ {

	@Override
	public byte U(int index) {
		throw null;
	}

	@Override
	public int W(int offset, byte[] dst, int dst_off, int length) {
		throw null;
	}

	@Override
	public int capacity() {
		return 0;
	}

	@Override
	public void clear() {
		try {
			throw null;
		} catch (Exception e) {
			// The NullPointerException from throw null is caught here, so callers receive a
			// RuntimeException with it as the cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void g0(int pos, byte _byte) {
		throw null;
	}

	@Override
	public byte h0() {
		throw null;
	}

	@Override
	public int συχνά(int pos, byte[] src, int offset, int length) {
		throw null;
	}

	@Override
	public byte[] τουρισμού() {
		return null;
	}

	protected case_() {
		super(0, false);
	}
}
