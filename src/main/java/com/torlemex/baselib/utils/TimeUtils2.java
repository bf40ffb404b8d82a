/*
 * Stateless static helpers for countdowns and relative dates. One checks whether a timestamp falls
 * inside a daily hour:minute window, which may span midnight. Others split a duration into whole
 * days, hours, minutes or seconds, and formatters turn second or millisecond durations into
 * Chinese text or a relative past or future phrase. getStandardDate builds on the getStandard*Long
 * helpers, which take the absolute difference of two millisecond timestamps.
 */
package com.torlemex.baselib.utils;

import android.text.format.Time;

/**
 * <pre>
 *     desc   : 给TimeUtils做补充的工具类
 *     revise :
 * </pre>
 */
public class TimeUtils2 {
    /**
     * @param timest   时间戳
     * @param startHour    判断是否在这个时间内的  开始小时
     * @param startMinute  判断是否在这个时间内的  开始分钟
     * @param endHour      判断是否在这个时间内的  结束小时
     * @param endMinute    判断是否在这个时间内的  结束分钟
     * @return 时间戳是否在时间范围内
     */
    public static boolean isTimeScope(long timest, int startHour, int startMinute, int endHour, int endMinute){
        Time timeStamp = new Time();
        timeStamp.set(timest);

        //开始时间
        Time startTime = new Time();
        // Each bound starts as a copy of the timestamp's date and seconds, and only the hour and
        // minute change, so all comparisons are made on the same day.
        startTime.set(timest);
        startTime.hour = startHour;
        startTime.minute = startMinute;

        //结束时间
        Time endTime = new Time();
        endTime.set(timest);
        endTime.hour = endHour;
        endTime.minute = endMinute;

        // If start is not before end, as with 22:00 to 06:00, or if the two are equal, the window
        // is treated as crossing midnight.
        boolean oneDay = startTime.before(endTime);

        if (!oneDay){
            //跨天的时段

            //开始时间改为昨天的开始时间
            startTime.set(startTime.toMillis(true) - 24 * 60 * 60 * 1000);
            //是否在昨天开始到今天结束之间
            boolean inScope = !timeStamp.before(startTime) && !timeStamp.after(endTime);
            //今天的开始时间, 今天的时段还没开始时按昨天开始的时段判断
            Time todayStartTime = new Time();
            todayStartTime.set(startTime.toMillis(true) + 24 * 60 * 60 * 1000);
            // With a 22:00–06:00 window, 05:00 is before today's 22:00 and returns true via
            // inScope. 10:00 returns false the same way. 23:00 is not before today's start, so it
            // falls through to true.
            if (timeStamp.before(todayStartTime)){
                return inScope;
            }
        }else{
            //同一天的逻辑
            if (timeStamp.before(startTime) || timeStamp.after(endTime)) {
                // Both bounds are inclusive, because only strictly earlier or later times are
                // rejected.
                return false;
            }
        }
        return true;
    }


    /** 毫秒转天*/
    public static long getDay(long countDowntime) {
        long day = 0;

        // 24 * 60 * 60 * 1000
        final long ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000L;

        // Truncates, so 1.5 days of milliseconds gives 1; anything below one day, including
        // negative input, gives 0.
        if (countDowntime >= ONE_DAY_MILLISECOND) {
            day = countDowntime / ONE_DAY_MILLISECOND;
        }

        return day;
    }

    /** 毫秒转小时*/
    public static long getHours(long countDowntime) {
        long hours = 0;

        // 60 * 60 * 1000
        final long ONE_HOURS_MILLISECOND = 60 * 60 * 1000L;

        if (countDowntime >= ONE_HOURS_MILLISECOND) {
            hours = countDowntime / ONE_HOURS_MILLISECOND;
        }

        return hours;
    }

    /** 秒数中不足一小时的分钟部分*/
    public static long getMinute(long countDowntime) {
        long minute = 0;

        // Input is in seconds. Above an hour, only the remainder within the hour counts: 3725
        // gives 125, then 2 minutes, while 150 gives 2.
        long t = countDowntime % 3600;
        if (countDowntime > 3600) {
            if (t != 0 && t > 60) {
                minute = t / 60;
            }
        } else {
            minute = countDowntime / 60;
        }

        return minute;
    }

    /** 秒数中不足一分钟的秒部分*/
    public static long getSeconds(long countDowntime) {
        long seconds = 0;

        // Keeps the remainder below one minute: 3725 gives 125, then 5, and 59 gives 59.
        long t = countDowntime % 3600;
        if (countDowntime > 3600) {
            if (t != 0) {
                if (t > 60) {
                    t = t % 60;
                    if (t != 0) {
                        seconds = t;
                    }
                } else {
                    seconds = t;
                }
            }
        } else {
            t = countDowntime % 60;
            if (t != 0) {
                seconds = t;
            }
        }

        return seconds;
    }

    /** 秒转天，小时，分钟
     * @param seconds   时长
     */
    public static String secondDiffToTime(long seconds) {
        long days = seconds / (60 * 60 * 24);
        long hours = (seconds / (60 * 60)) - (days * 24);
        long minutes = (seconds / 60) - (days * 24 * 60) - (hours * 60);
        long second = seconds - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

        // Only the largest non-zero unit is returned, e.g. 90061 seconds gives 1天. 1 to 59 seconds
        // rounds up to 1分钟, and zero gives an empty string.
        if (days > 0) {
            return days + "天";
        } else if (hours > 0) {
            return hours + "小时";
        } else if (minutes > 0){
            return minutes + "分钟";
        } else if (second > 0){
            return "1分钟";
        }else {
            return "";
        }
    }

    /** 秒转小时
     * @param seconds 时长
     */
    public static String secondDiffToTimeToHours(long seconds) {
        float t = (float) seconds / 3600;
        // Whole hours drop the decimal: 7200 gives 2小时, while 5400 gives 1.5小时.
        if (t - (int)t == 0){
            return (int)t  + "小时";
        }
        return t  + "小时";
    }

    /** 毫秒时长转天，小时，分钟
     * @param time  时长（毫秒）
     */
    public static String millisecondDiffToTimeDate(long time) {
        long days = time / (60 * 60 * 24 * 1000);
        long hours = (time / (60 * 60 * 1000)) - (days * 24);
        long minutes = (time / (60 * 1000)) - (days * 24 * 60) - (hours * 60);

        StringBuilder sb = new StringBuilder();
        // Every non-zero unit is appended and seconds are dropped. For example, 93,720,000 ms
        // gives 1天2小时2分钟, and anything under a minute gives an empty string.
        if (days > 0) {
            sb.append(days + "天");
        }

        if (hours > 0) {
            sb.append(hours + "小时");
        }

        if (minutes > 0) {
            sb.append(minutes + "分钟");
        }

        return sb.toString();
    }

    /**
     * 标准计算共计月数（按30天一月）
     *
     * @param big 起始时间
     * @param small 结束时间
     */
    public static long getStandardMonthsLong(Long big, Long small) {
        // 2592000 is 30 days in seconds. The absolute difference makes argument order irrelevant,
        // and a null argument throws on unboxing.
        return Math.abs((big - small) / 1000) / 2592000;
    }

    /**
     * 标准计算共计天数
     *
     * @param big 起始时间
     * @param small 结束时间
     */
    public static long getStandardDaysLong(Long big, Long small) {
        return Math.abs((big - small) / 1000) / 86400;
    }

    /**
     * 标准计算剩余小时数
     *
     * @param big 起始时间
     * @param small 结束时间
     */
    public static long getStandardHoursLong(Long big, Long small) {
        // Hours left after whole days: 90,000,000 ms is 90000 s, which is 1 day with 3600 s, or 1
        // hour, left over.
        return (Math.abs((big - small) / 1000) - (getStandardDaysLong(big, small) * 86400)) / 3600;
    }

    /**
     * 标准计算剩余分钟数
     *
     * @param big 起始时间
     * @param small 结束时间
     */
    public static long getStandardMinutesLong(Long big, Long small) {
        return (Math.abs((big - small) / 1000) - (getStandardDaysLong(big, small) * 86400) - (getStandardHoursLong(big, small) * 3600)) / 60;
    }

    public static String getStandardDate(Long big, Long small) {
        try {
            //如果开始时间<=结束时间
            if (big <= small) {
                // Here big is the earlier or equal time, so the text reads as a future offset: a
                // small minus big of 7,200,000 ms gives 2小时后.
                long l1 = Math.abs((small - big) / 1000);    //秒
                long months = l1 / 2592000;  //月
                long days = l1 / 86400;  //天数
                long hours = (l1 - (days * 86400)) / 3600;  //剩余小时数
                long minutes = (l1 - (days * 86400) - (hours * 3600)) / 60;  //剩余分钟数
                if (months > 0) {
                    return months + "月后";
                } else if (days > 0) {
                    return days + "天后";
                } else if (hours > 0) {
                    return hours + "小时后";
                } else if (minutes > 0) {
                    return minutes + "分钟后";
                } else {
                    return "现在";
                }
            }

            // A big later than small reads as elapsed time, using the largest non-zero unit from
            // months down to minutes, and anything under a minute gives 刚刚.
            long l;
            l = getStandardMonthsLong(big, small);
            if (l == 0) {
                l = getStandardDaysLong(big, small);
                if (l == 0) {
                    l = getStandardHoursLong(big, small);
                    if (l == 0) {
                        l = getStandardMinutesLong(big, small);
                        if (l == 0) {
                            return "刚刚";
                        } else {
                            return l + "分钟前";
                        }
                    } else {
                        return l + "小时前";
                    }
                } else {
                    return l + "天前";
                }
            } else {
                return l + "月前";
            }
        } catch (Exception e) {
            // Exceptions, such as unboxing a null Long, are printed and fall through to an empty
            // string.
            e.printStackTrace();
        }

        return "";
    }
}
