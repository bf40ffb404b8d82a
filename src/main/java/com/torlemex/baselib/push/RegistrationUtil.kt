/*
 * Reads the push registration ID and the device manufacturer and model, through one lazily created
 * shared instance.
 */
package com.torlemex.baselib.push

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils

class RegistrationUtil {

    /**
     * Logs the ID, then substitutes "0" when it is null or empty, so callers get a non-empty
     * string.
     */
    fun getPushRegistration(context: Context?): String = JPushInterface.getRegistrationID(context).let {
        LogUtils.d("推送 RegistrationId ：$it")
        if (it.isNullOrEmpty()) "0" else it
    }

    fun getManufacturer(): String = DeviceUtils.getManufacturer()

    fun getModel(): String = DeviceUtils.getModel()

    companion object {
        private var instance: RegistrationUtil? = null

        // The lock is only taken while no instance exists.
        fun instance(): RegistrationUtil? = instance ?: synchronized(RegistrationUtil::class.java) {
            instance ?: RegistrationUtil().also { instance = it }
        }
    }
}
