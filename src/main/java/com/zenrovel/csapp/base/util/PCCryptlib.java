package com.zenrovel.csapp.base.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 암호화 클래스.
 */
public class PCCryptlib {
	/** 기본 OTP key prefix */
	public final static String USRPWD_PREFIX = "1234567890123";
	/** 암호화가 사용되지 않는 암호화 구분 */
	public final static String CIPHER_NO = "NO";
	/** OTP 방식을 사용하는 암호화 구분 */
	public final static String CIPHER_OTS = "OTS";
	
	/** key 구분자 */
	public static final String KEY_SEP = "|";
	
	/**
	 * 암호화(OTS종료 데이터, AP->BR)
	 * 
	 * @param sCipherType 암호화 구분자
	 * @param sData 일반 데이터
	 * @param sCallee 암호화 키
	 * 
	 * @return sPlainData 암호화 데이터
	 */
	public static String brEncrypt(String sCipherType, String sData, String sCallee) {		
		String sPlainData = sData;
		
		try {
			if (sCipherType.startsWith(CIPHER_OTS)) {
				sPlainData = PCRC4.encryptR4(sCallee, sData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sPlainData;
	}
	
	public static String spEncrypt(String sData, String sCallee) {		
		String sPlainData = sData;
		
		try {
			sPlainData = PCRC4.encryptR4(sCallee, sData);
		} catch (Exception e) {
		}
		
		return sPlainData;
	}	
	
	/**
	 * 복호화 (OTS종료 데이터, AP->BR)
	 * 
	 * @param sCipherType 암호화 구분자 (구분자 뒤에 암호화된 OTP 포함)
	 * @param sData 암호화 데이터
	 * @param sCallee OTP 복호화 키
	 * 
	 * @return sPlainData 복호화 데이터
	 */
	public static String brDecrypt(String sCipherType, String sData, String sCallee) {		
		String sPlainData = sData;
		String[] sBT = null;
		
		try {
			if (sCipherType.startsWith(CIPHER_OTS)) {
				sBT = CmmStringUtil.parseData(sCipherType, KEY_SEP);
				if ((sBT != null) && (sBT.length > 0)) {
					String OTP1 = PCRC4.decryptRC4(sCallee, sBT[1]);
					sPlainData = PCRC4.decryptRC4(OTP1, sData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sPlainData;
	}
	
	public static String spDecrypt(String sCallee, String sData) {		
		String sPlainData = sData;
		
		try {
			sPlainData = PCRC4.decryptRC4(sCallee, sData);
		} catch (Exception e) {
		}
		
		return sPlainData;
	}
	/**
	 * 암호화
	 * 
	 * @param sData 일반 데이터
	 * @param sHash 해시키
	 * 
	 * @return sData 암호화 데이터
	 */
	public static String recordEncrypt(String sData, String sHash) {
		String sPlainData = sData;
		
		try {
			sPlainData = PCRC4.encryptR4(sHash, sData);
		} catch (Exception e) {
		}
		
		return sPlainData;
	}
	
	/**
	 * 복호화
	 * 
	 * @param sData 암호화 데이터
	 * @param sHash 해시키
	 * 
	 * @return sData 복호화 데이터
	 */
	public static String recordDecrypt(String sData, String sHash) {
		String sPlainData = sData;
		
		try {
			sPlainData = PCRC4.decryptRC4(sHash, sData);
		} catch (Exception e) {
		}
		
		return sPlainData;
	}
	
	
	/*******************************************************************************
	 * Convert String to MD5 Hash
	 * 
	 * @param pass 변환할 문자열
	 *************************************************************************** 
	 */
	public static String getMD5String(String pass) {
		String hexPass = "";
		
		try {
			byte[] bytePass = pass.getBytes("UTF-8");
			
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(bytePass);
			
			byte[] passmd5 = md.digest();
			StringBuffer sb = new StringBuffer();
			
			for (int c = 0; c < passmd5.length; c++) {
				sb.append(String.format("%02x", 0xFF & passmd5[c]));
			}
			hexPass = sb.toString().toLowerCase();
		} catch (Exception e) {
			// nothing to do
		}
		
		return hexPass;
	}
	
	/**
	 * 임의의 패스워드을 생성한다.
	 * 
	 * @param  length 패스워드 길이
	 * @return 임의의 패스워드
	 * 
	 */
	public static String randomPassword(int length) {
		Random random = new SecureRandom();
		
		String newPassword = "";
		
		for (int i = 0; i < length; i++) {
			newPassword += ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(random.nextInt(62)));
		}
		
		return newPassword;
	}
	
	/**
	 * OTP 생성(8자리)
	 * 
	 * @return OTP
	 */
	public static String makeOTP() {
		return randomPassword(8);
	}
	
	/**
	 * 서비스 요청시 challenge 생성(날짜+milisec).
	 * 
	 * @return challeng
	 */
	public static String makeChallenge() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date dt =  new Date();
		
		return sdf.format(dt);
	}	
	
	public static String encodeBase64(String s) {
		return encodeBase64(s.getBytes());
	}
	
	/**
	 * 문자열 변환
	 * 
	 * @param s 변경할 문자열
	 * 
	 * @return 문자열
	 */
	public static String encodeBase64(byte[] s) {		
		String ret = "";
		
		try {
			Class<?> base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
			
			Method m = base64Class.getMethod("encodeBase64", new Class[] { byte[].class });
			
			byte[] encode = (byte[]) m.invoke(base64Class, new Object[] { s });
			ret = new String(encode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String decodeBase64(String s) {
		return decodeBase64(s.getBytes());
	}
	
	/**
	 * 문자열 변환
	 * 
	 * @param s 변경할 문자열
	 * 
	 * @return 문자열
	 */
	public static String decodeBase64(byte[] s) {
		String ret = "";
		
		try {
			Class<?> base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
			
			Method m = base64Class.getMethod("decodeBase64", new Class[] { byte[].class });
			
			byte[] encode = (byte[]) m.invoke(base64Class, new Object[] { s });
			ret = new String(encode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}	
	
	public static String encodeSha1Hash(String input) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = input.getBytes("UTF-8");
			mDigest.update(bytes, 0, bytes.length);
			
			return bytesToHex(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/* 공용부분 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		
		return new String(hexChars);
	}
}
