package com.zenrovel.csapp.base.util;

import java.io.UnsupportedEncodingException;

/**
 * RC4 암호화 클래스.
 * 문자열은 UTF-8 byte로 암호화하고, 암호문은 URL에 그대로 붙일 수 있도록 hex 문자열로 만든다.
 * PCCryptlib의 record/preference 암호화가 사용한다.
 */
public class PCRC4 {

	/**
	 * 암호화
	 *
	 * @param key 암호화 키
	 * @param plain 일반 데이터
	 *
	 * @return 암호화 데이터 (hex, 대문자)
	 */
	public static String encryptR4(String key, String plain) throws UnsupportedEncodingException {
		byte[] data = plain.getBytes("UTF-8");

		return PCCryptlib.bytesToHex(rc4(key.getBytes("UTF-8"), data));
	}

	/**
	 * 복호화
	 *
	 * @param key 암호화 키
	 * @param cipher 암호화 데이터 (hex)
	 *
	 * @return 복호화 데이터
	 */
	public static String decryptRC4(String key, String cipher) throws UnsupportedEncodingException {
		byte[] data = hexToBytes(cipher);

		return new String(rc4(key.getBytes("UTF-8"), data), "UTF-8");
	}

	/** RC4 : 같은 키로 다시 돌리면 원래 데이터가 된다. */
	private static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		int i, j, t;

		// key scheduling
		for (i = 0; i < 256; i++) {
			s[i] = i;
		}
		j = 0;
		for (i = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			t = s[i];
			s[i] = s[j];
			s[j] = t;
		}

		// key stream과 XOR
		byte[] out = new byte[data.length];
		i = 0;
		j = 0;
		for (int n = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}

		return out;
	}

	/** PCCryptlib.bytesToHex의 반대. 잘못된 hex는 NumberFormatException. */
	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int n = 0; n < bytes.length; n++) {
			bytes[n] = (byte) Integer.parseInt(hex.substring(n * 2, n * 2 + 2), 16);
		}

		return bytes;
	}
}
