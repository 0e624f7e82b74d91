/*
 * Converts and mirrors raw YUV 4:2:0 frames held in byte arrays: width*height luma bytes followed
 * by width*height/2 chroma bytes. The NV21 methods either split interleaved VU chroma into planar
 * U-then-V order or swap each pair into UV order. Some of them write to a new array, and others
 * rewrite the input in place and return it. The mirror methods flip a semi-planar frame left to
 * right in place, and yuvMirror2 spreads the luma rows over the fork-join common pool.
 */
package com.quatetor.common.utils;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;

// I420: YYYYYYYY UU VV     =>YUV420P
// YV12: YYYYYYYY VV UU     =>YUV420P
// NV21: YYYYYYYY VUVU      =>YUV420SP
// NV12: YYYYYYYY UVUV      =>YUV420SP
public class YUV420Util {

	public static byte[] NV21ToI420Copy(byte[] data, int width, int height) {
		byte[] ret = new byte[data.length];
		int total = width * height;
		int quarter = total / 4;
		int offset = width * height;
		// Luma is copied unchanged; only the chroma is reordered below.
		for (int y = 0; y < total; y++) {
			ret[y] = data[y];
		}
		for (int j = 0; j < quarter; j++) {
			// For chroma pair j, addr is its second byte (U in NV21) and addr-1 its first byte
			// (V). With width 4 and height 2, total is 8 and quarter is 2, so pair 1 sends byte 11
			// to 9 and byte 10 to 11.
			int addr = total + j * 2 + 1;
			ret[offset + j] = data[addr];
			ret[offset + quarter + j] = data[addr - 1];
		}
		return ret;
	}

	public static byte[] NV21ToI420CopyV(byte[] data, int width, int height) {
		int total = width * height;
		int quarter = total / 4;
		// The conversion runs in place, so V bytes are held in buff until the slots they go to
		// have been read.
		byte[] buff = new byte[quarter];
		int mid = quarter / 2;
		boolean isEven = false;
		int cnt = 0;
		if (quarter % 2 == 0) {
			isEven = true;
		}
		for (int j = 0; j < quarter; j++) {
			buff[j] = data[total + j * 2];
			// Writes at total+j never pass the read position total+2j, so U can be packed toward
			// the front in place.
			data[total + j] = data[total + j * 2 + 1];
			// The V half starts at total+quarter, which overlaps source bytes not yet read; from
			// j=mid on, each step writes V only to slots up to total+2j+1, which have just been
			// read. For quarter=5 and mid=2: j=2 puts buff[0] at total+5, j=3 puts buff[1..2] at
			// total+6..7, and j=4 puts buff[3..4] at total+8..9.
			if (j >= mid) {
				if (isEven) {
					data[total + quarter + cnt] = buff[cnt];
					data[total + quarter + cnt + 1] = buff[cnt + 1];
				} else {
					if (cnt == 0) {
						data[total + quarter + cnt] = buff[cnt];
					} else if (cnt < quarter) {
						data[total + quarter + cnt - 1] = buff[cnt - 1];
						data[total + quarter + cnt] = buff[cnt];
					}
				}
				cnt += 2;
			}
		}
		return data;
	}

	public static byte[] NV21ToI420CopyVU(byte[] data, int width, int height) {
		int total = width * height;
		int quarter = total / 2;
		byte[] buff = new byte[quarter];
		int offset = width * height;
		// Here quarter is total/2, the whole chroma block, so buff copies every VU pair before
		// data is overwritten; odd bytes (U) fill the first half and even bytes (V) fill the
		// second.
		System.arraycopy(data, width * height, buff, 0, quarter);
		for (int j = 0; j < quarter / 2; j++) {
			data[offset + j] = buff[j * 2 + 1];
			data[offset + quarter / 2 + j] = buff[j * 2];
		}
		return data;
	}

	public static byte[] NV21ToI420CopyVU(byte[] data, byte[] vu, int width, int height) {
		int total = width * height;
		int quarter = total / 4;
		// vu is scratch space supplied by the caller, and its length sets how many chroma bytes
		// are copied and converted: total/2 for a full frame.
		System.arraycopy(data, width * height, vu, 0, vu.length);
		for (int j = 0; j < vu.length / 2; j++) {
			data[total + j] = vu[j * 2 + 1];
			data[total + quarter + j] = vu[j * 2];
		}
		return data;
	}

	public static byte[] NV21ToNV12(byte[] data, int width, int height) {
		int index = width * height;
		// Swaps each adjacent chroma pair in place, turning VU into UV; because index+1 is read,
		// the bytes after the luma plane must be an even count.
		while(index < data.length) {     //位互换
			byte temp = data[index];
			data[index] = data[index + 1];
			data[index + 1] = temp;
			index += 2;
		}
		return data;
	}

	public static byte[] NV21ToNV12Copy(byte[] data, int width, int height) {
		byte[] ret = new byte[data.length];
		int total = width * height;
		for (int y = 0; y < total; y++) {
			ret[y] = data[y];
		}
		// Uses the same pairwise swap as NV21ToNV12, but writes into the new array and leaves data
		// unchanged.
		for (int s = total; s < data.length; s += 2) {
			ret[s] = data[s + 1];
			ret[s + 1] = data[s];
		}
		return ret;
	}

	public static void yuvMirror(byte[] buffer, int width, int height) {
		{ //YYYYYYYY
			for(int i=0; i<height; i++) {
				// Two indices close in from both ends of a luma row; with width 5, bytes 0 and 4
				// swap, then 1 and 3, and the middle byte stays.
				for(int s=width*i, e=width*(i+1)-1; s<e; s++, e--) {
					byte byte1 = buffer[s];
					byte byte2 = buffer[e];
					buffer[s] = byte2;
					buffer[e] = byte1;
				}
			}
		}
		{ //UV UV
			int boffset = width * height;
			for(int i=0; i<height/2; i++) {
				// Each chroma row is width bytes of interleaved pairs, so e starts at the last
				// pair and both indices move by 2, which keeps the byte order inside each pair;
				// with width 4, bytes 0-1 swap with bytes 2-3.
				for(int s=width*i, e=width*(i+1)-2; s<e; s+=2, e-=2) {
					byte buffU1 = buffer[s + boffset];
					byte buffV1 = buffer[s + 1  + boffset];
					byte buffU2 = buffer[e + boffset];
					byte buffV2 = buffer[e + 1 + boffset];
					buffer[s + boffset] = buffU2;
					buffer[s + 1 + boffset] = buffV2;
					buffer[e + boffset] = buffU1;
					buffer[e + 1 + boffset] = buffV1;
				}
			}
		}
	}
	
	public static void yuvMirror2(byte[] buffer, int width, int height) {
		{ //YYYYYYYY
			ForkJoinPool pool = ForkJoinPool.commonPool();
			// invoke blocks until every luma row is mirrored, and only then does the chroma loop
			// run.
			pool.invoke(new YUVMirrorTask(buffer,0, height, width));
		}
		
		{ //UV UV
			int boffset = width * height;
			for(int i=0; i<height/2; i++) {
				for(int s=width*i, e=width*(i+1)-2; s<e; s+=2, e-=2) {
					byte buffU1 = buffer[s + boffset];
					byte buffV1 = buffer[s + 1  + boffset];
					byte buffU2 = buffer[e + boffset];
					byte buffV2 = buffer[e + 1 + boffset];
					buffer[s + boffset] = buffU2;
					buffer[s + 1 + boffset] = buffV2;
					buffer[e + boffset] = buffU1;
					buffer[e + 1 + boffset] = buffV1;
				}
			}
		}
	}
	
	private static class YUVMirrorTask extends RecursiveAction {
		private static final long serialVersionUID = 1L;
		/**
		 * Counted in rows, not bytes: a range of up to 5000 rows is mirrored directly, so a frame
		 * with height up to 5000 runs as one task.
		 */
		private static final int THRESHOLD = 5000;
		
		private final byte[] src;
		private final int start;
		private final int end;
		private final int width;

		public YUVMirrorTask (byte[] buffer, int start, int end, int width) {
			this.src = buffer;
			this.start = start;
			this.end = end;
			this.width = width;
		}

		@Override
		protected void compute() {
			if(end - start <= THRESHOLD) {
				for(int i=start; i<end; i++) {
					for(int s=width*i, e=width*(i+1)-1; s<e; s++, e--) {
						byte byte1 = src[s];
						byte byte2 = src[e];
						src[s] = byte2;
						src[e] = byte1;
					}
				}
			} else {
				// Splits the row range [start, end) into two halves over disjoint rows, so both
				// can run in parallel on the shared array.
				int mid = (start + end) / 2;
				YUVMirrorTask task1 = new YUVMirrorTask(src, start, mid, width);
				YUVMirrorTask task2 = new YUVMirrorTask(src, mid, end, width);
				invokeAll(task1, task2);
			}
		}
	}
	
	
}
