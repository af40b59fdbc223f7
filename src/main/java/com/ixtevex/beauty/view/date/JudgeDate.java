/*
 * Checks whether a string is a real calendar date under a given SimpleDateFormat pattern, with a
 * helper that tests only for null.
 */
package com.ixtevex.beauty.view.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JudgeDate {
	
	/** 
	 * 判断字符串是否是一个合法的日期格式
	 */
	public static boolean isDate(String strDate, String pattern) {
		boolean convertSuccess = false;
		if (!isNull(strDate)) {
			// An invalid pattern makes this constructor throw before the try, so that exception
			// reaches the caller.
			SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINESE);
			// Strict parsing rejects out-of-range fields, so "2021-02-30" with "yyyy-MM-dd" gives
			// false; an empty string also gives false, because parse throws on it.
			formatter.setLenient(false);
	
			try {
				Date date = formatter.parse(strDate);
				formatter.format(date);
				convertSuccess = true;
			} catch (Exception e) {
				// 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
				convertSuccess = false;
			}
		}
		
		return convertSuccess;
	}
	
	/** 
	 * 判断字符串是否为空
	 */
	public static boolean isNull(String str) {
		return str == null;
	}
	
}
