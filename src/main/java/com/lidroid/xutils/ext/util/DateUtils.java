/*
 * Converts between Date, String and epoch milliseconds. Methods that take a pattern call
 * getFormatter, which swaps a new SimpleDateFormat into one static field, and then read that field
 * straight away. The other methods build local formatters with the fixed "yyyy-MM-dd" pattern or
 * the medium date-time style. A null date gives "", a parse failure is printed and gives null or
 * -1.
 */
package com.lidroid.xutils.ext.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    /**
     * Replaced on every pattern-taking call; it is read only right after getFormatter sets it.
     */
    private static java.text.SimpleDateFormat formatter;

    /**
     * 根据日期格式字符串创建相应的日期格式化器
     *
     * @param pattern
     */
    private static void getFormatter(String pattern)
    {
        // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, and callers do
        // not catch it.
        formatter = new java.text.SimpleDateFormat(pattern);
    }

    /**
     * 获取当前日期
     *
     * @return String 格式化日期字符串
     */
    public static String getCurrentDate()
    {
        // Medium date and medium time in the China locale; the exact text depends on the
        // platform's locale data.
        DateFormat df =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.CHINA);
        return df.format(new Date());
    }


    public static String getCurrentDate(String pattern)
    {
        DateUtils.getFormatter(pattern);
        return formatter.format(new Date());
    }


    /**
     * 将日期型--》字符串 所需格式：2012-01-01 类型参数date
     *
     * @param date
     *            日期数据
     * @return 字符数据
     */
    public static String parseDate2String(java.util.Date date)
    {
        String str = "";
        if (date != null)
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // For example, a Date on the first of January 2012 gives "2012-01-01".
            str = df.format(date).toString();
        }
        return str;
    }


    public static String parseDate2String(String pattern, java.util.Date date)
    {
        String str = "";
        if (date != null)
        {
            DateUtils.getFormatter(pattern);
            str = formatter.format(date).toString();
        }
        return str;
    }

    /**
     * 将字符型--》日期型
     */
    public static java.util.Date parseString2Date(String pattern, String dateStr)
    {
        java.util.Date date = null;
        DateUtils.getFormatter(pattern);
        try
        {
            // parse reads from the start of dateStr and ignores any trailing text; a null dateStr
            // throws NullPointerException, which is not caught here.
            date = formatter.parse(dateStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }


    public static long parseDateToLong(final String date)
    {
        if(date != null && !"".equals(date))
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                // For example, "2012-01-01" gives the milliseconds of midnight on that day in the
                // default time zone.
                return simpleDateFormat.parse(date).getTime();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return -1L;
    }
}
