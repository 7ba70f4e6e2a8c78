/*
 * Byte-level helpers for the record format: 4-byte alignment, zero-padded UTF-8 fields and
 * little-endian int conversion.
 */
package com.zenrovel.csapp.base.network.record;

import com.zenrovel.csapp.base.util.CmmStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class RecordUtil {
	/**
	 * Returns the bytes needed to reach the next multiple of 4: size 10 gives 2 and size 8 gives
	 * 0, while a negative size also gives 0.
	 */
	public static int get4module(int size) {
		int offset = 0;

		int value = size % 4;
		if (value > 0) {
			offset = 4 - value;
		}

		return offset;
	}

	// UTF-8 바이트 뒤에 maxSize까지 0을 채운다.
	public static byte[] stringTobyteArray(String value, int maxSize, int size) throws Exception {
		String lenStr = CmmStringUtil.nullCheck(value, "");
		ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();

		byte[] nullArray = new byte[1];
		try {
			bArrayOutputStream.write(lenStr.getBytes("UTF-8"));

			int va = bArrayOutputStream.size();

			// Pads with zero bytes only while the result is shorter than maxSize, so 'ab' with
			// maxSize 4 gives the two letter bytes and then two zeros; a longer string is returned
			// at full length.
			while (va < maxSize) {
				bArrayOutputStream.write(nullArray, 0, 1);
				va++;
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				bArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bArrayOutputStream.toByteArray();
	}

	public static void fillZeroByteArray(byte[] arr) {
		int idx = 0;
		int len = arr.length;
		int endIdx = -1;

		// Zeroes everything from the first zero byte to the end, so {5, 0, 7} becomes {5, 0, 0};
		// an array with no zero byte is left as it is.
		for (idx = 0; idx < len; idx++) {
			if (arr[idx] == 0x00) {
				endIdx = idx;
				break;
			}
		}

		if (endIdx >= 0) {
			Arrays.fill(arr, endIdx, len, (byte) 0x00);
		}
	}

	public static int convertIntEndian(int i) {
		// Reverses the four bytes, so 0x01020304 becomes 0x04030201. The masked parts never
		// overlap, so adding them gives the same result as OR-ing them.
		return ((i & 0xFF) << 24) + ((i & 0xFF00) << 8) + ((i & 0xFF0000) >> 8) + ((i >> 24) & 0xFF);
	}

	public static byte[] getLittleEndian(int value) {
		byte[] rt = new byte[4];
		rt[3] = (byte) ((value >>> 24) & 0xff);
		rt[2] = (byte) ((value >>> 16) & 0xff);
		rt[1] = (byte) ((value >>> 8) & 0xff);
		rt[0] = (byte) ((value >>> 0) & 0xff);
		return rt;
	}
}
