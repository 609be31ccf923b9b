/*
 * Converts date text between dash, compact and Chinese-character patterns through shared static
 * SimpleDateFormat instances. Further helpers shift months, list the days in a range, count the
 * days to a due time and append a weekday. Most string helpers parse with one pattern and format
 * with another. On a ParseException they log or print it and hand back the input, null or an empty
 * string instead of throwing, while the Conver* methods let a ParseException escape. The constants
 * are reused across methods, so their patterns decide what input each helper accepts.
 */
package com.lorvomex.staff.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Shared by the helpers below. Locale.CHINA keeps parsing and formatting the same whatever the
     * device locale, including the weekday names that sdf_week reads and writes.
     */
    public static SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat sdf_minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat sdf_week = new SimpleDateFormat("yyyy-MM-dd EE", Locale.CHINA);
    public static SimpleDateFormat sd_china = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static SimpleDateFormat sdf_china = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
    public static SimpleDateFormat time_format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    public static SimpleDateFormat time_format_hour = new SimpleDateFormat("yyyy年MM月dd日HH时", Locale.CHINA);
    public static SimpleDateFormat minute_china = new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA);
    public static SimpleDateFormat my_time_format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat my_time_format2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    /**
     * Reassigned by getMonthDate on every call; no other method reads it.
     */
    private static Calendar calendar;

    /**
     * 把“2017-10”这样的字符串转为Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date ConverMonthToDate(String date) throws Exception {
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM");
            return sdf.parse(date);
        } catch (ParseException e) {
            LogUtil.e(CommonUtil.class, "ConverMonthToDate()", e);
            // Parsing empty text with this pattern fails as well, so after logging, a
            // ParseException still leaves through throws Exception and callers never get null.
            return sdf.parse("");
        }
    }

    /**
     * 把“2016年12月11日”这样的字符串转成Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date ConverToDate(String date) throws Exception {
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.parse(date);
        } catch (ParseException e) {
            LogUtil.e(CommonUtil.class, "ConverToDate()", e);
            // Same fallback as ConverMonthToDate: the error still reaches the caller.
            return sdf.parse("");
        }
    }

    /**
     * 把“2016年12月11日11时27分”这样的字符串转成Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date ConverToDate1(String date) throws Exception {
        SimpleDateFormat sdf = null;
        try {
            // distanceRepayment feeds this both minute_china text and getTime's unpadded text such
            // as 2016年3月5日9时7分. Numeric fields followed by literal characters parse either way.
            sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
            return sdf.parse(date);
        } catch (ParseException e) {
            LogUtil.e(CommonUtil.class, "ConverToDate()", e);
            return sdf.parse("");
        }
    }

    /**
     * 把“2016-12-11 14:35:01”这样的字符串转成Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date ConverToDate2(String date) throws Exception {
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date);
        } catch (ParseException e) {
            LogUtil.e(CommonUtil.class, "ConverToDate()", e);
            return sdf.parse("");
        }
    }

    /**
     * 把字符串时间转换为相应的时间对象。dateOnly为true转为yyyy-MM-dd格式;为false则转换为yyyy-MM-dd HH:mm:ss
     */
    public static Date String2Date(String strTime) {
        return String2Date(strTime, true);
    }

    public static Date String2Date(String strTime, boolean dateOnly) {
        Date d = null;
        try {
            if (dateOnly) {
                d = sd.parse(strTime);
            } else {
                d = sdf.parse(strTime);
            }
        } catch (ParseException e) {
            // A failed parse leaves d null, so both overloads return null for unmatched text such
            // as 2016/10/23.
            e.printStackTrace();
        }

        return d;
    }

    public static Date StringWeek2Date(String strTime) {
        Date d = null;
        try {
            // Expects text in sdf_week's own form, a date followed by a weekday name; a mismatch
            // yields null.
            d = sdf_week.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * 比较t1和t2的时间，如果t1早于t2返回true，如果t1晚于t2，则返回false。
     */
    public static boolean T1BeforeT2(String t1, String t2) {
        // Starts true, so equal times and any text that time_format cannot parse both count as
        // before.
        boolean isBefore = true;
        try {
            Date d1 = time_format.parse(t1);
            Date d2 = time_format.parse(t2);

            if (d1.getTime() > d2.getTime()) {
                isBefore = false;
            }
        } catch (Exception e) {
            LogUtil.e(DateUtil.class, "T1BeforeT2", e);
        }

        return isBefore;
    }

    /**
     * 设置距离还款还剩几天的提示
     */
    public static String distanceRepayment(String repaymentTime) {
        String times = "";
        try {
            // repaymentTime is yyyy-MM-dd HH:mm:ss text. It is rewritten to minute_china form and
            // compared with now at minute precision, with seconds dropped.
            Date t1 = ConverToDate1(hourSeparatorTransHour(repaymentTime));
            Date t2 = ConverToDate1(DateUtil.getTime());

            long diff = t1.getTime() - t2.getTime();
            // Integer division truncates toward zero. A due time of 2016-10-25 21:02:03 seen at
            // 2016-10-23 09:00 is 2 days 12 h 2 min ahead and gives "2", and being 1.5 days
            // overdue gives "-1".
            long num = diff / 1000 / 60 / 60 / 24;

            times = num + "";
        } catch (Exception e) {
            // Any failure, such as blank text passing through hourSeparatorTransHour unparsed,
            // leaves the empty string.
            e.printStackTrace();
        }

        return times;
    }

    public static String getCalendarAfterDate(String time) {
        String dataStr = time;
        Calendar calendar = null;

        try {
            Date date = sd.parse(time);

            calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Moves the date two months ahead and pins the day to the 6th, so 2016-10-23 gives
            // 2016-12-06. Unparseable text comes back unchanged.
            calendar.add(Calendar.MONTH, 2);
            calendar.set(Calendar.DATE, 6);

            dataStr = sd.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataStr;
    }

    public static String getCalendarBeforerDate(String time) {
        String dataStr = time;
        Calendar calendar = null;

        try {
            Date date = sd.parse(time);

            calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Lenient Calendar treats day 0 as the last day of the previous month, so day -5 lands
            // five days before it. 2016-10-23 goes to 2016-09-23, then to 2016-08-26.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DATE, -5);

            dataStr = sd.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataStr;
    }

    /**
     * 得到两个日期之中的日期
     */
    public static ArrayList<String> getDateBetweenDates(String timeStart, String timeEnd) {
        ArrayList<String> dateList = new ArrayList<String>();

        try {
            Calendar calStart = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();

            calStart.setTime(sd.parse(timeStart));

            // Stepping back one day, then formatting and reparsing to keep it at midnight, lets
            // the loop add the start date itself on its first pass.
            calStart.add(Calendar.DATE, -1);
            String time2 = sd.format(calStart.getTime());
            calStart.setTime(sd.parse(time2));

            calEnd.setTime(sd.parse(timeEnd));
            // Both bounds are inclusive: 2016-10-01 to 2016-10-03 gives those three days, and
            // equal bounds give one day. A start after the end, or text that fails to parse, gives
            // an empty list.
            while (sd.parse(timeEnd).after(calStart.getTime())) {
                calStart.add(Calendar.DATE, 1);
                String s = sd.format(calStart.getTime());
                dateList.add(s);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateList;
    }

    /**
     * 把yyyy-MM-dd的时间转为为yyyy年MM月dd日
     */
    public static String getDateChina(String dateStr) {
        return getDateChina(dateStr, true);
    }

    /**
     * 把yyyy-MM-dd或yyyy-MM-dd HH:mm:ss的时间转为中文格式的时间
     * <br> dateOnly 为true时把yyyy-MM-dd转为yyyy年MM月dd日，false时把yyyy-MM-dd HH:mm:ss转为yyyy年MM月dd日 HH时mm分ss秒
     *
     * @param dateStr  需要转换的时间
     */
    public static String getDateChina(String dateStr, Boolean dateOnly) {
        try {
            // The text must match the chosen pattern, so 2016-10-23 21:02:03 with false becomes
            // 2016年10月23日 21时02分03秒. Anything unparseable falls through to return dateStr
            // unchanged.
            return dateOnly ? sd_china.format(sd.parse(dateStr)) : sdf_china.format(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 把yyyy-MM-dd的时间转为为yyyy-MM-dd 周x
     */
    public static String getDateFormat(String dateStr) {
        return getDateFormat(dateStr, true);
    }

    /**
     * 在日期串后加上 周x
     *
     * @param dateStr   需要转换的时间
     * @param dateOnly  true为yyyy-MM-dd类型,false为yyyy-MM-dd HH:mm:ss类型的日期串
     */
    public static String getDateFormat(String dateStr, Boolean dateOnly) {
        return getDateFormat(dateStr, dateOnly, "周");
    }

    /**
     * 在日期串后加上 周x
     *
     * @param dateStr   需要转换的时间
     * @param dateOnly  true为yyyy-MM-dd类型,false为yyyy-MM-dd HH:mm:ss类型的日期串
     * @param weekPrefix    周的前缀
     */
    public static String getDateFormat(String dateStr, Boolean dateOnly, String weekPrefix) {
        if (dateStr.equals("")) {
            return "";
        }

        String weeks[] = {"日", "一", "二", "三", "四", "五", "六" };
        Calendar cal = Calendar.getInstance();
        Date date;
        int weekIdx;

        try {
            if(dateOnly){
                // Format-then-parse normalizes the text: 2016-1-5 comes back as 2016-01-05, and
                // trailing text such as a time after the date is dropped.
                dateStr = sd.format(sd.parse(dateStr));
                date = sd.parse(dateStr);
            }else {
                dateStr = sdf.format(sdf.parse(dateStr));
                date = sdf.parse(dateStr);
            }
            cal.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
            // Unreadable text has no weekday: it is returned as given.
            return dateStr;
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
        // directly. 2016-10-23, a Sunday, gives "2016-10-23 周日".
        weekIdx = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIdx < 0) {
            weekIdx = 0;
        }

        return "" + dateStr + " " + weekPrefix + weeks[weekIdx];
    }

    /**
     * 获取日期的天
     */
    public static String getDay(Date date) throws Exception {
        // Zero-padded, so a date on the 5th gives 05.
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(date);
    }

    /**
     * 获取日期的月
     */
    public static String getMonth(Date date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MM");
        return format.format(date);
    }

    /**
     * 在传入日期的基础上，增加或减少几个月份
     *
     * @param monthAdd 也可以传入负数
     */
    public static String getMonthDate(String date, int monthAdd) {
        try {
            calendar = Calendar.getInstance();
            calendar.setTime(sd.parse(date));
            // Calendar.add clamps the day to the target month's length, so 2016-01-31 plus 1 gives
            // 2016-02-29. Unparseable text comes back unchanged.
            calendar.add(Calendar.MONTH, monthAdd);

            date = sd.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getStringDate(String date) {
        return getStringDate(date, true);
    }

    /**
     * 把date格式化为yyyy-MM-dd格式的日期串，dateOnly为false时为yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate(String date, boolean dateOnly) {
        // Empty text returns before parsing. Other text is normalized as in getDateFormat, and
        // text that fails to parse is returned as given.
        if (date.equals("")) {
            return "";
        }

        try {
            date = dateOnly ? sd.format(sd.parse(date)) : sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getStringDate(Date date) {
        return getStringDate(date, true);
    }

    /**
     * 把date格式化为yyyy-MM-dd格式的日期串，dateOnly为false时为yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate(Date date, boolean dateOnly) {
        return dateOnly ? sd.format(date) : sdf.format(date);
    }

    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1. No field is zero-padded, which gives text
        // such as 2016年3月5日9时7分 that ConverToDate1 still parses.
        return calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日"
                + calendar.get(Calendar.HOUR_OF_DAY) + "时"
                + calendar.get(Calendar.MINUTE) + "分";
    }

    /**
     * 获取日期的年
     */
    public static String getYear(Date date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    /**
     * 把“2016-10-23 21:02:03”转为"2016年10月23日21时02分"的格式
     */
    public static String hourSeparatorTransHour(String hour) {
        // Text that CommonUtil.isTextNull flags, and text that does not parse, are both returned
        // unchanged. The other trans methods below follow the same rule.
        String newTimeStr = hour;
        try {
            if (CommonUtil.isTextNull(hour)) {
                return hour;
            }
            Date date = sdf.parse(hour);
            // Seconds are dropped: 2016-10-23 21:02:03 becomes 2016年10月23日21时02分.
            newTimeStr = minute_china.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transYear()", e);
        }
        return newTimeStr;
    }

    /**
     * 把“2016-10-23 21:02:03“转为2016年10月23日21时这样的时间
     */
    public static String hourTransYear(String hour) {
        String newTimeStr = hour;
        try {
            if (CommonUtil.isTextNull(hour)) {
                return hour;
            }
            Date date = sdf.parse(hour);
            // Minutes and seconds are dropped, giving 2016年10月23日21时.
            newTimeStr = time_format_hour.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transYear()", e);
        }
        return newTimeStr;
    }

    /**
     * 把“2016年10月23日21时”转为2016-10-23 21:00这样的时间
     */
    public static String transHour(String hour) {
        String newDateStr = hour;
        try {
            if (CommonUtil.isTextNull(hour)) {
                return hour;
            }
            Date date = time_format_hour.parse(hour);
            // The parsed value carries no minutes, so the output ends in :00, as in 2016-10-23
            // 21:00.
            newDateStr = sdf_minute.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transHour()", e);
        }
        return newDateStr;
    }

    /**
     * 把“2016-10-23 21:02:03”转为2016-10-23这样的时间
     */
    public static String transLognToShortTime(String dateStr) {
        String newDateStr = dateStr;
        try {
            if (CommonUtil.isTextNull(dateStr)) {
                return dateStr;
            }
            Date date = sdf.parse(dateStr);
            newDateStr = sd.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transLognToShortTime()", e);
        }
        return newDateStr;
    }

    /**
     * 把“2016年10月23日21时21分”转为2016-10-23 21:21这样的时间
     */
    public static String transMinute(String month) {
        String newDateStr = month;
        try {
            if (CommonUtil.isTextNull(month)) {
                return month;
            }
            Date date = minute_china.parse(month);
            newDateStr = sdf_minute.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transMinute()", e);
        }
        return newDateStr;
    }

    /**
     * 把2016-12-23 22:08:00转为2016年12月23日 22:08:00这样的时间
     */
    public static String transMyTime(String time) {
        String strTime = time;
        try {
            if (CommonUtil.isTextNull(time)) {
                return time;
            }
            Date date = sdf.parse(time);
            strTime = my_time_format.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transMyTime", e);
        }

        return strTime;
    }

    /**
     * 把时间戳格式化为yyyyMMddHHmmss格式的时间
     * @param timestamp
     */
    public static String transMyTime2(long timestamp){
        String strTime = "";
        try {
            // DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is
            // formatted directly into 14 digits such as 20161023210203. The catch leaves an empty
            // string.
            strTime = my_time_format2.format(timestamp);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transMyTime2", e);
        }

        return strTime;
    }

    /**
     * “2016-10-23 21:02:03”转为2016年10月23日这样的时间
     */
    public static String transNoDayTime(String hour) {
        String newDateStr = hour;
        try {
            if (CommonUtil.isTextNull(hour)) {
                return hour;
            }
            Date date = sdf.parse(hour);
            newDateStr = sd_china.format(date);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "transTime()", e);
        }
        return newDateStr;
    }

    /**
     * 把2016-12-23 22:08:00这样的时间转为2016年12月23日 22:08这样的时间
     */
    public static String transTime(String date) {
        String dateStr = date;
        try {
            // Null or empty text skips parsing and is returned as given. Other text must match
            // sdf, or it too comes back unchanged.
            if (!TextUtils.isEmpty(date)) {
                Date d = sdf.parse(date);
                dateStr = time_format.format(d);
            }
        } catch (Exception e) {
            LogUtil.e(DateUtil.class, "transTime", e);
        }

        return dateStr;
    }
}
