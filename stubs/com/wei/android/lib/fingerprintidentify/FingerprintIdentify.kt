// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify, not served): the fingerprint
// sensor is not rebuilt. The hardware reports itself unavailable with no fingerprint enrolled, and
// identification never starts, so no listener is ever called.
package com.wei.android.lib.fingerprintidentify

import android.content.Context
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

class FingerprintIdentify(context: Context?) {
    fun setSupportAndroidL(supportAndroidL: Boolean) {}

    fun setExceptionListener(listener: BaseFingerprint.ExceptionListener?) {}

    fun init() {}

    fun isHardwareEnable(): Boolean = false

    fun isRegisteredFingerprint(): Boolean = false

    fun startIdentify(maxAvailableTimes: Int, listener: BaseFingerprint.IdentifyListener?) {}

    fun cancelIdentify() {}
}
