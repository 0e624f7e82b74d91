/*
 * Computes the lowercase hex MD5 digest of a whole file by memory-mapping it read-only and feeding
 * the mapped buffer to MessageDigest. Each failure along the way (missing algorithm, missing file,
 * mapping or close error) is logged and returns null rather than throwing.
 */
package com.android.torsavel.utils;

import android.util.Log;

import app.text.LogMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5Util {

	public static String computeMd5(File file) {
		char hexDigits[] = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		MessageDigest mdInst = null;
		try {
			mdInst = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Log.e("const", "filemd5() Failed, NoSuchAlgorithmException e=" + e.getMessage());
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("const", "filemd5() Failed, FileNotFoundException e=" + e.getMessage());
			return null;
		}
		FileChannel fc = fis.getChannel();
		MappedByteBuffer byteBuffer = null;
		try {
			// Maps the full file length. The mapping stays valid after the stream is closed below,
			// which is why closing can come before the digest update.
			byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("const", "filemd5() Failed, IOException e=" + e.getMessage());
			try {
				fis.close();
			} catch (IOException ignored) {
			}
			return null;
		}
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("const", "filemd5() Failed,  in.close() catch IOException e=" + e.getMessage());
			return null;
		}

		mdInst.update(byteBuffer);
		byte[] md = mdInst.digest();
		if (md == null) {
			Log.e("const", "filemd5() Failed, md == null");
			return null;
		}
		int j = md.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			// Each byte becomes two hex characters, high nibble first. Masking with 0xf after the
			// shift keeps sign-extended negative bytes within the table, so byte 0xAB gives 'a'
			// then 'b'.
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		String strDone = new String(str);

		LogMessages.logErrorStrings("filemd5() result=", strDone, "const");

		return strDone;
	}
}
