package com.zenrovel.csapp.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 날짜/시간 문자열 처리.
 * 숫자로만 된 시간 문자열은 서버 값과 글자 단위로 비교하므로 Locale.US 숫자로 만든다.
 */
public class DateUtil {

	/** 채팅 송수신 시간 형식 */
	private static final String DEFAULT_PATTERN = "yyyyMMddHHmmss";

	/** 현재 지역 시간 (yyyyMMddHHmmss) */
	public static String getTimeLocale() {
		return getTimeLocale(DEFAULT_PATTERN);
	}

	/** 현재 지역 시간을 pattern으로 */
	public static String getTimeLocale(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** 현재 GMT 시간, 숫자만 (yyyyMMddHHmmssSSS) : 파일명 등에 사용 */
	public static String getTimeGmt() {
		return getTimeGmt("yyyyMMddHHmmssSSS");
	}

	/** 현재 GMT 시간을 pattern으로 */
	public static String getTimeGmt(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		return format.format(new Date());
	}

	/** 현재 시간의 millisecond (1970-01-01 GMT 기준) */
	public static long getTimeMilisecondGmt() {
		return System.currentTimeMillis();
	}

	/** yyyyMMddHHmmss 문자열을 지역 시간 Date로, null이거나 형식이 틀리면 null */
	public static Date stringToDate(String date) {
		if (date == null) return null;

		try {
			return new SimpleDateFormat(DEFAULT_PATTERN, Locale.US).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** Date를 pattern 문자열로 (예: "aaa hh:mm:ss" → "오후 03:12:45") */
	public static String getFormatedStringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 채팅 날짜 디바이더 문자 (예: "2026년 12월 17일 목요일") */
	public static String getStringWeekDayFromDate(Date date) {
		return new SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREAN).format(date);
	}
}
