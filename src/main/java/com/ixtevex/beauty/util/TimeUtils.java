/*
 * Formats, parses and compares dates for display, building a new SimpleDateFormat on every call so
 * no formatter is shared. Formatting helpers fall back to a default pattern when given a null or
 * empty one. The relative-time methods measure the gap between System.currentTimeMillis() and the
 * given epoch milliseconds, then either pick a label or pass the time to getTime. Parsing helpers
 * catch ParseException and return a sentinel instead: 0, null, -1 or an empty string, depending on
 * the method.
 */
package com.ixtevex.beauty.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils{

	/**默认的日期格式*/
	public final static String DATE_TEMPLATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";
	
	/**日期格式：年－月－日*/
	public final static String DATE_TEMPLATE_DATE = "yyyy-MM-dd";

	/**日期格式为：月日 时分*/
	public final static String DATE_TEMPLATE_1 = "MM-dd HH:mm";
	
	/**日期格式为：年月日 时分*/
    public final static String	DATE_TEMPLATE_2 = "yyyy-MM-dd HH:mm";	
	
    /**日期格式：年月日 星期 时分*/
	public final static String DATE_TEMPLATE_WEEK = "yyyy-MM-dd E HH:mm";
	
	/**日期格式：年.月.日*/
    public final static String DATE_TEMPLATE_DATE_POINT = "yyyy.MM.dd";
	
	/**一分钟所拥有的毫秒 = 1000 * 60 */
    public final static long ONE_MINUTE = 60000L;
	
	/**一小时所拥有的毫秒 = 1000 * 60 * 60 */
	public final static long ONE_HOUR= 3600000L;
	
	/**一天所拥有的毫秒 = 1000 * 60 * 60 *24*/
	public final static long ONE_DAY = 86400000L;
	
	/**一个月所拥有的毫秒 = 1000 * 60 * 60 *24*30*/
	public final static long ONE_MONTH = 2592000000L;
	
	/**一年所拥有的毫秒 = 1000 * 60 * 60 *24*30*12*/
	public final static long ONE_YEAR = 31104000000L;
	
	public TimeUtils() {
		super();
	}

	/**
	 * 描述：获取当前时间
	 * 
	 * @param template 格式
	 * @return String yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime(String template) {
		if (TextUtils.isEmpty(template)) template = DATE_TEMPLATE_DEFAULT;
		SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINESE);
		return sdf.format(new Date());
	}
	
	/**
	 * 获取年月日的参数数组
	 * @param dateStr 时间字符串
	 * @return int[0]-年；int[1]-月；int[2]-日
	 */
	public static int[] getDateArray(String dateStr) {
		if(isNull(dateStr) || "".equals(dateStr)) {
			dateStr = TimeUtils.getCurrentTime(TimeUtils.DATE_TEMPLATE_DATE);
		}
		// The input needs at least three dash-separated numeric parts: "2015-07-07" gives {2015,
		// 7, 7}, but "2015-07-07 15:12" leaves "07 15:12" as the third part and Integer.parseInt
		// throws NumberFormatException.
		String[] defaultStr = dateStr.split("-");
		return new int[]{Integer.parseInt(defaultStr[0]), Integer.parseInt(defaultStr[1]), Integer.parseInt(defaultStr[2])};
	}
	
	/**
	 * 描述：将毫秒数转换成String类型的时间。
	 *
	 * @param milliseconds 毫秒数
	 * @param t 日期格格式
	 * @return String 例如：yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long milliseconds, String t) {
		if (TextUtils.isEmpty(t)) t = DATE_TEMPLATE_DEFAULT;
		SimpleDateFormat sdf = new SimpleDateFormat(t, Locale.CHINESE);
		return sdf.format(new Date(milliseconds));
	}
	
	/**
	 * 描述：将时间转换为Decade格式字符标识
	 * 
	 * @param dstr 要转换的时间	例如：2015-07-07 15:12:24
	 * @param pattern 时间的格式	例如：yyyy-MM-dd HH:mm:ss
	 * @return String 例如：1422499944
	 */
	public static String getDecadeTimestamp(String dstr, String pattern) {
		if (isNull(pattern) || "".equals(pattern)) pattern = "yyyy-MM-dd";
		String deTime = "";
		// A null or empty input yields an empty string, while unparseable text yields "0" because
		// getTimestamp returns 0 on failure; the division below drops the milliseconds, so
		// 1436253144123 becomes "1436253144".
		if (!(isNull(dstr) || "".equals(dstr))) {
			long timestamp = getTimestamp(dstr, pattern);
			// 将毫秒数转换为秒数
			String temp = String.valueOf(timestamp / 1000);
			deTime += temp;
		}
		return deTime;
	}

	/**
	 * 描述：将指定格式的时间字符串转换成毫秒。
	 * 
	 * @param dateString 日期字符串
	 * @param pattern 日期格式,如：yyyy-MM-dd HH:mm
	 * @return long 返回自 1970 年 1 月 1 日 00:00:00 GMT以来此 Date 对象表示的毫秒数，解析失败返回0。
	 */
	public static long getTimestamp(String dateString, String pattern) {
		long date = 0;
		if (TextUtils.isEmpty(pattern)) 
			pattern = DATE_TEMPLATE_2;
		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINESE);
			Date d = df.parse(dateString);
			date = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 描述 : 根据输入的日期计算输出星期几
	 *
	 * @param date 日期字符串， 如：2005-01-01
	 * @return String 返回格式：星期一
	 */
	public static String getWeek(String date) {
		String week = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
			return null;
		}

		// Calendar numbers Sunday as 1 through Saturday as 7, so case 1 maps to 星期天 and cases 2 to
		// 7 map to 星期一 through 星期六; text that fails to parse has already returned null above.
		int week_index = cal.get(Calendar.DAY_OF_WEEK);
		switch (week_index) {
		case 1:
			week = "星期天";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		default:
			break;
		}

		return week;
	}
	
	/**
	 * 获取以下时间展示 2.显示策略. 
     * 刚刚：<1分钟
     * n分钟前：<1小时
     * n小时前：<24小时
     * n天前：<10天
     * 日期:>10天
     * 目前只返回[刚刚][n分钟前] [n小时前] [n天前] [日期]
	 * 
	 * @param time 时间
	 * @param template 日期格式
	 */
	public static String getShowTime2(long time, String template) {
		
		if (TextUtils.isEmpty(template)) template = DATE_TEMPLATE_DATE;
		long cTime = System.currentTimeMillis();
		long var = cTime - time;
		String showTime = "";
		// A future timestamp gives an empty string, and each later branch truncates by integer
		// division: 90 minutes (5,400,000 ms) gives 5400000/3600000 = 1, so "1小时前". Gaps of ten
		// days or more are formatted with the template, which defaults to yyyy-MM-dd.
		if(var < 0) showTime = "";
		else if(var < ONE_MINUTE) showTime = "刚刚";
		else if(var < ONE_HOUR)  showTime = var/ONE_MINUTE+"分钟前";
		else if(var < ONE_DAY) showTime = var/ONE_HOUR+"小时前";
		else if(var < ONE_DAY*10) showTime = var/ONE_DAY+"天前";
		else showTime = getTime(time, template);
		return showTime;
	}
	
	/**
	 * 获取以下时间展示 
     * <1分钟：刚刚
     * <次日00点：HH:mm
     * 其他：yyyy-MM-dd HH:mm
	 * 目前只返回[yyyy-MM-dd HH:mm,HH:mm,刚刚]
	 * 
	 * @param time 时间
	 * @param template 日期格式
	 */
	public static String getShowTime(long time, String template) {
		
		if (TextUtils.isEmpty(template)) template = DATE_TEMPLATE_2;
		long cTime = System.currentTimeMillis();
		long var = cTime - time;
		int hh = Integer.parseInt(getTime(time, "HH"));
		
		String showTime = "";
		// hh is the hour of day of the timestamp, so ONE_HOUR*(24-hh) counts whole hours from the
		// timestamp: for one at 15:40 the window is 9 hours, and anything older, or any future
		// time, shows the full template.
		if(var < 0) showTime = getTime(time, template);
		else if(var < ONE_MINUTE) showTime = "刚刚";
		else if(var < ONE_HOUR*(24-hh)) showTime = getTime(time, "HH:mm");
		else showTime = getTime(time, template);
		return showTime;
	}
	
	/**
	 * 获取消息对话框时间展示
	 * 1.今天 hh:mm:ss，
     * 2.昨天 昨天 hh：mm：ss，
     * 3.昨天以前 yyyy-mm-dd hh：mm：ss
     * 4.不显示刚才的时间
	 * 
	 * @return String
	 */
	public static String getDialogueTime(long time, String _Template) {
		
		if (TextUtils.isEmpty(_Template)) _Template = DATE_TEMPLATE_DEFAULT;
		long cTime = System.currentTimeMillis();
		long var = cTime - time;
		// This uses the same hour-of-day windows as getShowTime: up to 24-hh hours after the
		// timestamp counts as today and up to 48-hh as yesterday, so hh 15 gives 9 and 33 hours.
		int hh = Integer.parseInt(getTime(time, "HH"));
		String dialogueTime = "";
		// The substring drops the first 11 characters, so the template must start with a date and
		// a space: the default turns "2015-07-07 15:12:24" into "15:12:24", and shorter output
		// makes substring throw.
		if(var < 0) dialogueTime = "";
		else if(var < ONE_HOUR*(24-hh)) dialogueTime = getTime(time, _Template).substring("yyyy-MM-dd ".length());
		else if(var < ONE_HOUR*(48-hh)) {// 昨天的
			String tempTime = getTime(time, _Template).substring("yyyy-MM-dd ".length());
			dialogueTime = "昨天 "+tempTime;
		}else // 昨天以前的
			dialogueTime = getTime(time, _Template);
		
		return dialogueTime;
	}
	
	/**
	 * 描述：判断输入的日期字符串是否符合指定格式的要求。
	 * 
	 * @param str_input 输入的日期字符串
	 * @param rDateFormat 要求的日期格式
	 * @return boolean true:符合要求；false:不符合要求
	 */
	public static boolean isDate(String str_input, String rDateFormat) {
		boolean isSure = false;
		if (!isNull(str_input)) {
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
			// With non-lenient parsing, out-of-range fields such as "2015-02-30" are rejected
			// instead of rolling into March; any exception from parse or format is swallowed and
			// reported as false.
			formatter.setLenient(false);
			try {
				formatter.format(formatter.parse(str_input));
				isSure = true;
			} catch (Exception e) {}
		}
		return isSure;
	}

	/**
	 * 描述：判断一个字符串是否为null
	 * 
	 * @param str 输入的字符串
	 * @return boolean true:为null；false:为非null
	 */
	public static boolean isNull(String str) {
		// Only null counts, and an empty string returns false, which is why callers pair this with
		// "".equals.
		return str == null;
	}
	
	/**
	 * 描述：将日期按yyyy-MM-dd HH:mm:ss精度转为毫秒
	 * 
	 * @param date  日期
	 * @return String 返回毫秒标识
	 * 
	 */
	public static String getChangeDateToMilliscond(Date date) {
		long dataLong = 0;
		try {
			// Formatting and then reparsing with a seconds pattern drops the milliseconds, so a
			// time at 24.789 s comes back as 24.000 s; a null date returns "0".
			if (date != null && !"".equals(date)) {
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");				
				String dateStr = sd.format(date);
				Date d = sd.parse(dateStr);
				dataLong = d.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dataLong+"";
	}
	
	/**
	 * 描述：将yyyy-MM-dd格式的字符串转换为Date
	 * @param dateStr 输入的日期字符串  格式：yyyy-MM-dd
	 * @return Date 解析失败返回null
	 * 
	 */
	public static Date getChangeStringToDate(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 描述：  输入两个日期字符串，判断其相差的天数
	 * @param startDate 日期1 ， 格式yyyy-MM-dd
	 * @param endDate 日期2， 格式yyyy-MM-dd
	 * @return int 相差的天数
	 */
	public static int getDaysBetweenNumber(String startDate, String endDate) {
		int day = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(sdf.parse(startDate));
			long time1 = mCalendar.getTimeInMillis();
			mCalendar.setTime(sdf.parse(endDate));
			long time2 = mCalendar.getTimeInMillis();
			// Integer division by one day's milliseconds truncates: "2015-07-01" to "2015-07-08"
			// gives 7, the reverse order gives -7, and a parse failure leaves the initial -1.
			long between_days = (time2 - time1) / (1000 * 3600 * 24);
			day = Integer.parseInt(String.valueOf(between_days));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	
	
	/**
	 * Formats a duration in milliseconds as HH:mm:ss, or as mm:ss when it is under an hour,
	 * padding each field to two digits and dropping the leftover milliseconds. For example,
	 * 3,725,000 ms gives "01:02:05" and 65,000 ms gives "01:05".
	 */
	public static String converLongTimeToStr(long time) {

		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;

		long hour = (time) / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;

		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;

		String hms = "";
		if (hour > 0) {
			hms = strHour + ":" + strMinute + ":" + strSecond;
		} else {
			hms = strMinute + ":" + strSecond;
		}
		return hms;
	}
}
