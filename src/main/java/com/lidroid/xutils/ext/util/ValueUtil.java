/*
 * Static helpers that turn possibly null values into display strings, parse ints with a fallback,
 * and test for basic types or empty strings. The Date overload of judgeValue passes its value to
 * DateUtils for "yyyy-MM-dd" text.
 */
package com.lidroid.xutils.ext.util;

import java.util.Date;

/**
 * <br/>
 * ValueUtils：解析Value工具类
 */
public class ValueUtil {

	/*************************************************************
	 * 
	 * @方法名：isBasicDataTypes
	 * @功能描述：判断一个对象是否是基本数据类型
	 * 
	 * 思路： 1、基本数据类型；2、包装类； 3、非基本数据类型；
	 * 
	 ***************************************************************/
	public static boolean isBasicDataTypes(Object obj) {
		// Null fails every instanceof, so it gives false; Byte and Character are not in the list
		// and also give false.
		if (obj instanceof Integer || obj instanceof Long
				|| obj instanceof Float || obj instanceof Double
				|| obj instanceof Short || obj instanceof Boolean
				|| obj instanceof String) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * toInt:将string转成int<br/>
	 * 
	 * @param str
	 * @param defValue
	 *            表示转换异常时的int返回的值
	 * @return ================================================
	 */
	public static int toInt(String str, int defValue) {
		try {
			// defValue is replaced only when parsing succeeds: toInt("12", 0) gives 12, while
			// toInt("1.5", 7) and toInt(null, 7) both give 7.
			defValue = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 
	 * judgeValue:判断String类型是否为null，如果为" null"，则返回"" <br/>
	 * 
	 * @param value
	 * @return ================================================
	 */
	public static String judgeValue(String value) {
		// Only the exact lowercase text "null" is mapped; "NULL" or " null" comes back unchanged.
		if (value == null || "null".equals(value)) {
			value = "";
		}
		return value;
	}

	/**
	 * 
	 * judgeValue：判断Object类型是否为null，如果为" null"，则返回"" <br/>
	 * 
	 * @param value
	 * @return ================================================
	 */
	public static String judgeValue(Object value) {
		// Overloads are chosen at compile time, so a Date held in an Object variable lands here
		// and gives Date.toString, not "yyyy-MM-dd"; an Integer 5 gives "5".
		if (value == null || "".equals(value)) {
			value = "";
		} else {
			value = String.valueOf(value);
		}
		return (String) value;
	}

	/**
	 * 
	 * judgeValue：判断Object类型是否为null，如果为null，则返回""，<br />
	 * 如果不null并且是Date类型返回字符串的"yyyy-MM-dd"格式 <br/>
	 * 
	 * @param value
	 * @return ================================================
	 */
	public static String judgeValue(Date value) {
		if (value == null) {
			return "";
		} else {
			return DateUtils.parseDate2String(value);
		}
	}

	/**
	 * 
	 * isNull: 判断字符串是否为Nnull，或者是null = "" <br/>
	 * 
	 * @param value
	 * @return ================================================
	 */
	public static boolean isNull(String value) {
		// A string of only whitespace, such as " ", counts as not null.
		if (value == null || "".equals(value)) {
			return true;
		}
		return false;
	}
}
