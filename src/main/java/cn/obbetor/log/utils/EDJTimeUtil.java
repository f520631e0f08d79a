/*
 * Formats and parses times with SimpleDateFormat patterns, builds lists of dates around a day,
 * finds calendars for the hour NEXT_CLOCK, and turns second or minute counts into readable spans.
 * Parsing goes through parseTime, which returns the current time when a string does not match.
 * Because of that, getTime(date, hour, minute) and isExpired never see a ParseException, while
 * convert lets it escape. Each call makes its own formatter or Calendar, and all results use the
 * default time zone and locale.
 */
package cn.obbetor.log.utils;

import android.text.TextUtils;

import cn.obbetor.log.L;
import cn.obbetor.log.LogConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Log Time util
 */
public class EDJTimeUtil {

    public static final String YMD = "yyyyMMdd";
    public static final String YM2 = "yyyyMM";
    public static final String YMD_2 = "yyyy-MM-dd";
    public static final String YMD_2_CN = "MM月dd日";
    public static final String YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD_HMS1 = "yyyy.MM.dd HH:mm:ss";
    public static final String YMD3 = "yyyy.MM.dd";
    public static final String YMD_4_CN = "yyyy年MM月dd日";
    public static final String HM = "HH:mm";
    public static final String HMS = "HH:mm:ss";
    public static final String MD_HMS = "MM-dd HH:mm:ss";

    /**
     * Hour of day that the seven-hour calendar methods target.
     */
    private static final int NEXT_CLOCK = 7;

    /**
     * Only passed to the debug log; the minute fields are set from a literal 0.
     */
    private static final int NEXT_MINUTE = 0;

    public static long parseTime(SimpleDateFormat sdf, String strTime) {
        long timeMili = 0;
        try {
            timeMili = sdf.parse(strTime).getTime();
        } catch (ParseException e) {
            if (LogConfig.isDebug) {
                Exceptions.printExceptionStackTrace(e);
            }
            // A string that does not match yields now rather than 0.
            timeMili = System.currentTimeMillis();
        }
        return timeMili;
    }

    public static long parseTime(String timeFormat, String strTime) {
        long timeMili = 0L;
        // Null or empty input returns 0 without building a formatter.
        if (TextUtils.isEmpty(strTime)) {
            return timeMili;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        timeMili = parseTime(sdf, strTime);
        return timeMili;
    }

    public static final String SERVER_FORMAT = "yyyyMMddHHmmss";

    public static String getTime(String format, long timeMillis) {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date currentTime = new Date(timeMillis);
        String dateString = sdf.format(currentTime);
        return dateString;
    }

    public static String convert(String sourceTimeFormat, String targetTimeFormat, String srcTime)
            throws ParseException {
        SimpleDateFormat srcSdf = new SimpleDateFormat(sourceTimeFormat);
        SimpleDateFormat desSdf = new SimpleDateFormat(targetTimeFormat);
        // parseObject throws ParseException on a mismatch, and it propagates to the caller instead
        // of falling back to now.
        String desTime = desSdf.format(srcSdf.parseObject(srcTime));
        return desTime;
    }

    public static boolean isExpired(long lastTime, int curTime) {
        boolean isExpired = true;
        // Formatting as yyyyMMdd and parsing back cuts both times to local midnight, so only
        // calendar days count. With curTime 1 the allowed gap is 0, so the result is expired
        // unless lastTime is today. With curTime 3, a gap of up to two days passes.
        String sLastTime = getTime(YMD, lastTime);
        if (!TextUtils.isEmpty(sLastTime)) {
            long nLastTime = EDJTimeUtil.parseTime(YMD, sLastTime);
            String sCurTime = getTime(YMD, System.currentTimeMillis());
            long nCurTime = EDJTimeUtil.parseTime(YMD, sCurTime);
            // The 24L makes the product long before it is multiplied by HOUR, so large day counts
            // do not overflow int.
            if (nCurTime - nLastTime <= (curTime - 1) * 24L * HOUR) {
                isExpired = false;
            }
        }
        return isExpired;
    }

    public static boolean isExpired(long lastTime) {
        return isExpired(lastTime, 1);
    }

    /**
     * 3,600,000 milliseconds.
     */
    public static final int HOUR = 1000 * 60 * 60;

    /**
     * Seconds below a minute are dropped. For example, 3725 gives minute 62 % 60 = 2 and hour 1,
     * so the result is "1小时2分钟". Input under 60 gives an empty string.
     */
    public static String getTimeSpan(int sec) {
        int minute = (sec / 60) % 60;
        int hour = ((sec / 60) / 60) % 24;
        int day = ((sec / 60) / 60) / 24;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }

        return sb.toString();
    }

    /**
     * Works like getTimeSpan but from minutes. For example, 1500 gives 1天1小时.
     */
    public static String getTimeSpanByMinute(int m) {

        int minute = m % 60;
        int hour = (m / 60) % 24;
        int day = (m / 60) / 24;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        // A zero span yields "0分钟" instead of an empty string.
        if (day == 0 && hour == 0 && minute == 0) {
            sb.append(minute).append("分钟");
        }
        return sb.toString();
    }

    public static String[] getNearbyDate(int nDays) {
        return getNearbyDate(System.currentTimeMillis(), nDays, false);
    }

    /**
     * 获取time_ms左右nDays的日期,如果isTwoDirection为true,则返回nDays*2+1天的数据<br>
     * 否则返回nDays+1天的数据
     */
    public static String[] getNearbyDate(long time_ms, int nDays, boolean isTwoDirection) {
        // With nDays 2, one direction gives 3 entries at offsets -2, -1 and 0. Both directions
        // give 5 entries at offsets -2 to +2, ending on day i - nDays.
        int length = isTwoDirection ? nDays * 2 + 1 : nDays + 1;
        String[] nearbyDate = new String[length];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < length; i++) {
            // Resetting to time_ms on each pass makes every offset relative to the start day, not
            // cumulative.
            calendar.setTimeInMillis(time_ms);
            calendar.add(Calendar.DATE, i - nDays);
            // Calendar months are zero-based, hence the + 1. The 02 width zero-pads month and day,
            // so month 3 prints as 03.
            nearbyDate[i] = String.format("%s-%2$,02d-%3$,02d", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        return nearbyDate;
    }

    /**
     * 根据默认日期,时,分中获得日期,如果以后需要修改格式,需要修改里面的yyyy-MM-dd和%1$,02d:%2$,02d
     */
    public static long getTime(String date, int hour, int minute) {
        // Hour 9 and minute 5 append " 09:05". A date not in yyyy-MM-dd form makes parseTime fall
        // back to now.
        return parseTime(YMD_HM, date + " " + String.format("%1$,02d:%2$,02d", hour, minute));
    }

    /**
     * 判断是否是合法的小时,范围为0-23
     */
    public static boolean isHourValid(String hour) {
        boolean valid = false;
        try {
            // Null or non-numeric text throws inside the try and leaves valid false.
            int value = Integer.parseInt(hour);
            if (value >= 0 && value <= 23) {
                valid = true;
            }
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * 判断是否是合法的分钟,范围为0-59
     */
    public static boolean isMinuteValid(String minute) {
        boolean valid = false;
        try {
            // Null or non-numeric text leaves valid false, the same as an out-of-range value.
            int value = Integer.parseInt(minute);
            if (value >= 0 && value <= 59) {
                valid = true;
            }
        } catch (Exception e) {
        }
        return valid;
    }

    public static long getTodaySevenHourTimeInterval() {
        Calendar calendar = Calendar.getInstance();
        // Gives today at 07:00:00. The milliseconds keep their current value because only hour,
        // minute and second are set.
        calendar.set(Calendar.HOUR_OF_DAY, NEXT_CLOCK);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Calendar getNextSevenHourCalendar() {
        Calendar calendar = Calendar.getInstance();
        int nowHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // From 07:00 on, the target moves to tomorrow. So 06:59 gives today at 07:00, and 07:00
        // gives tomorrow at 07:00.
        if (nowHourOfDay >= NEXT_CLOCK) {
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.set(Calendar.DAY_OF_YEAR, today + 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, NEXT_CLOCK);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        L.debugV("EDJTimeUtil.getNextSevenHourCalendar,nowHourOfDay=%d,hour=%d,min=%d", nowHourOfDay,
                NEXT_CLOCK, NEXT_MINUTE);

        return calendar;
    }

    public static Calendar nextCalendar(int time) {
        Calendar calendar = Calendar.getInstance();
        int nowHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Same rule with a caller-chosen hour of day. The current hour or later rolls to tomorrow.
        if (nowHourOfDay >= time) {
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.set(Calendar.DAY_OF_YEAR, today + 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    public static Calendar getPreviewSevenHourCalendar() {
        Calendar sevenClockCal = Calendar.getInstance();
        int nowHourOfDay = sevenClockCal.get(Calendar.HOUR_OF_DAY);
        // Before 07:00, the most recent 07:00 was yesterday; from 07:00 on, it is today.
        if (nowHourOfDay < NEXT_CLOCK) {
            int today = sevenClockCal.get(Calendar.DAY_OF_YEAR);
            sevenClockCal.set(Calendar.DAY_OF_YEAR, today - 1);
        }
        sevenClockCal.set(Calendar.HOUR_OF_DAY, NEXT_CLOCK);
        sevenClockCal.set(Calendar.MINUTE, 0);
        sevenClockCal.set(Calendar.SECOND, 0);

        return sevenClockCal;
    }

    public static long getNextSevenHourOfDayDelayMillis() {
        Calendar c = getNextSevenHourCalendar();
        // Milliseconds from now until the 07:00 chosen by getNextSevenHourCalendar.
        return c.getTimeInMillis() - System.currentTimeMillis();
    }

    public static String convertMillisTime(long millTime) {
        // Integer division drops the part under a second.
        return convertSecondsTime(millTime / 1000);
    }

    public static String convertSecondsTime(long seconds) {

        // For example, 3725 gives totalMinutes 62, so the result is "01:02:05". Hours do not wrap
        // at 24, so 90000 gives "25:00:00".
        int totalMinutes = (int) (seconds / 60);
        int hours = totalMinutes / 60;
        int second = (int) (seconds % 60);
        int minutes = totalMinutes % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, second);
    }

    public static int converSeconds2Minutes(int seconds) {

        return seconds / 60;
    }

    public static long convertSeconds2Mills(long seconds) {

        return seconds * 1000;
    }

    public static int convertMinutes2Seconds(int minutes) {

        return minutes * 60;
    }

    public static String getTimeSpanMinuteSeconds(int seconds) {
        // For example, 125 gives "2分5秒".
        int s = (seconds) % 60;
        int minute = seconds / 60;
        return minute + "分" + s + "秒";
    }

    public static int convertSeconds2MinutesRound(int seconds) {

        int minutes = seconds / 60;
        int second = seconds % 60;
        // Rounds half up. For example, 89 gives 1 and 90 gives 2.
        if (second >= 30) {
            minutes++;
        }
        return minutes;
    }

    /**
     * 判断给定的时间是否是今天
     */
    public static boolean isToday(long time) {
        // Compares yyyyMMdd strings in the default time zone, so any moment of the current local
        // day matches.
        if (getTime(YMD, time).equals(getTime(YMD, System.currentTimeMillis()))) {
            return true;
        }
        return false;
    }

    /**
     * 按给定格式格式化时间
     */
    public static String getDateWithTodayAndTomorrow(String format, long time) {
        // Only applies the given format; no today or tomorrow wording is added.
        String date = getTime(format, time);
        return date;
    }

}
