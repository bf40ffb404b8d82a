// Stand-in for Huawei push's HmsMessaging (not served): turning push on completes without HMS.
package com.huawei.hms.push

import android.content.Context
import com.huawei.hmf.tasks.Task

class HmsMessaging private constructor() {
    fun turnOnPush(): Task<Void> = Task(false, Exception("HMS is not available"))

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = HmsMessaging()
    }
}
