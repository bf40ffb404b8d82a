/*
 * Converts between epoch timestamps, formatted date strings, Calendar values and Chinese weekday
 * or remaining-time labels, using SimpleDateFormat in the default locale and time zone. Each call
 * creates its own formatter, so no formatter instance is shared between calls. Parse failures are
 * printed, and each method then falls back in its own way.
 */
package com.torlemex.baselib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    const val DATE_FORMAT_1 = "yyyy-MM-dd HH:mm"//时间显示格式1
    const val DATE_FORMAT_2 = "yyyy-MM-dd"//时间显示格式2
    val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"//时间显示格式3
    /**
     * 时间戳转换为字符串
     */
    fun getDateTimerToString(time: Long, dateFormat: String = DATE_FORMAT): String {
        // Input is in milliseconds; zero and negative values return an empty string.
        if (time < 1) {
            return ""
        }
        val date = Date(time)
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        return formatter.format(date)
    }
    /**
     * 时间戳（秒）转换为字符串
     */
    fun getDateTimerToStringNew(time: Long, dateFormat: String = DATE_FORMAT): String {
        if (time < 1) {
            return ""
        }
        // Input is in seconds, so 86400 becomes 86 400 000 ms, one day after the epoch.
        val date = Date(time * 1000)
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * 字符串转换为时间戳
     */
    fun getStringToDateTimer(time: String, dateFormat: String = DATE_FORMAT): Long {
        if (time.isEmpty()) {
            return 0
        }
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        // If parsing fails, date keeps the current time set here, so a malformed string returns
        // now; 0 comes only from an empty string.
        var date: Date? = Date()
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date?.time ?: 0
    }


    /**
     * 时间转换成Calender
     */
    fun getTimeCalender(time: Long): Calendar {
        val calendar: Calendar = Calendar.getInstance()
        // The Calendar uses the default time zone and locale, with time in milliseconds.
        calendar.timeInMillis = time
        return calendar
    }

    fun onversion(serviceTime: Long, createTime: Long): String {
        val timeDifferent = serviceTime - createTime
        // Integer division splits the millisecond difference. For example, 90 000 000 ms gives day
        // 1, hour 1 and min 0, and the label shows only hour and min, so the day is not shown.
        // Negative differences give negative parts.
        val day = timeDifferent / (24 * 60 * 60 * 1000)
        var hour = (timeDifferent - day * (24 * 60 * 60 * 1000)) /
                (60 * 60 * 1000)
        val min =
            (timeDifferent - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        return ("剩" + hour + "小时" + min + "分")
    }

    fun getDayofWeek(dateTime: String): String {
        val calendar = Calendar.getInstance()
        // An empty string means today, and a failed parse below also leaves the current time.
        if ("" == dateTime) {
            calendar.time = Date(System.currentTimeMillis())
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var date: Date? = Date()
            try {
                date = sdf.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            calendar.time = Date(date?.time ?: 0)
        }
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> "周日"
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> ""
        }
    }


    /**
     * 某日期的前后几天获取，
     *
     * @param distanceDay 几天（0今天,-1昨天，1明天）
     */
    fun getOldDateString(distanceDay: Int): String? {
        // Format then parse truncates the time to local midnight; adding to DAY_OF_MONTH rolls
        // over because Calendar is lenient by default, so the 31st plus 1 becomes the 1st of the
        // next month.
        val dft = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = Date()
        val date = Calendar.getInstance()
        date.time = beginDate
        date[Calendar.DAY_OF_MONTH] = date[Calendar.DAY_OF_MONTH] + distanceDay
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return dft.format(endDate!!)
    }

    fun getOldDateLong(distanceDay: Int):Long{
        val dft = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = Date()
        val date = Calendar.getInstance()
        date.time = beginDate
        date[Calendar.DAY_OF_MONTH] = date[Calendar.DAY_OF_MONTH] + distanceDay
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Returns the seconds of local midnight on the shifted day, or 0 if parsing failed.
        return (endDate?.time?:0)/1000
    }



}
