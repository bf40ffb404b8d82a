/*
 * Holds one refund record and derives a countdown from it, but only for states 201, 301 and 401.
 * The caller passes the remaining milliseconds back in to get hours:minutes:seconds text.
 */
package com.torlemex.baselib.api

/**
 * 获取退款单列表
 */
data class  OrderReverseListBean  constructor(
    val businessId: Int,
    val bizCode: String?,
    val businessName: String?,
    val createTime:Long,
    val id: Int,
    val orderLineNo: String?,
    val orderNo: String?,
    val photoPath: String?,
    val projectId: Int,
    val projectName: String?,
    val reserviceState: Int,
    val reverseNo: String?,
    val reverseQuantity: Int,
    val reverseTotalFee: Int,
    val skuId: Int,
    val skuName: String?,
    val state: Int,
    val type: Int,

    ){

    //是否需要倒计时
    fun isCountDown():Boolean{
        return state==201 || state==301 || state==401
    }

    // 倒计时结束时间：创建时间（秒）换算为毫秒后加一天
    fun getCountDownEndTime(): Long {
        // This must list the same states as isCountDown; every other state returns 0.
        return when (state) {
            201,301,401 -> mDayTimeUnit+createTime*1000
            else -> 0
        }
    }

    /**
     * Example: 3,725,000 ms is 3725 s, which gives hours 1, minutes 2 and seconds 5, so the result
     * is "01:02:05". Hours are not wrapped at 24.
     */
    fun getCountDownEndTimeStr(timeLong: Long): String {
        val hours = timeLong / 1000 / (60 * 60)
        val minutes = timeLong / 1000 % (60 * 60) / 60
        val seconds = timeLong / 1000 % 60
        return setTimeDownTimeDateFormat(hours) +
                ":" +
                setTimeDownTimeDateFormat(minutes) +
                ":" +
                setTimeDownTimeDateFormat(seconds)
    }

    private fun setTimeDownTimeDateFormat(time: Long): String {
        // Pads single digits to two characters; longer values are left as they are.
        return if (time.toString().length < 2) {
            "0$time"
        } else time.toString()
    }

    companion object{
        private const val countDownInterval = 1000L
        private const val mHotTimeUnit: Long= 1000 * 60 * 60 // 一小时的毫秒数

        /**
         * Equals 86,400,000 ms.
         */
        private const val mDayTimeUnit: Long= mHotTimeUnit*24 // 一天的毫秒数

        private const val mMinuteTimeUnit: Long=1000 * 60 // 一分钟的毫秒数

    }
}
