/*
 * Holds a process-wide, lazily created singleton that tracks live activities in creation order,
 * fed by the lifecycle callbacks through the internal insert and remove methods. The newest entry
 * counts as the current activity, and finishActivity(Class) closes the oldest matching instance
 * that isn't the current one.
 */
package com.torlemex.baselib.manage

import android.app.Activity

import java.util.Stack

/**
 * Activity管理类
 */
class ActivityManage private constructor() {

    companion object {

        private var instance: ActivityManage? = null

        fun getInstance(): ActivityManage {
            if (instance == null) {
                synchronized(ActivityManage::class) {
                    if (instance == null) {
                        instance = ActivityManage()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Activity栈
     */
    private val stackActivity: Stack<Activity> = Stack()

    /**
     * 获取当前Activity
     */
    val curActivity: Activity
        get() = stackActivity.lastElement()

    /**
     * 添加当前Activity
     */
    internal fun insertActivity(activity: Activity) {
        stackActivity.add(activity)
    }

    /**
     * 删除当前Activity
     */
    internal fun removeActivity(activity: Activity) {
        stackActivity.remove(activity)
    }

    /**
     * 关闭第一个类型为cls且不是当前Activity的Activity
     */
    fun finishActivity(cls: Class<*>) {
        var index = 0
        // Size is read once, which holds because the loop only reads and stops after one finish.
        // finish() does not remove the entry; removal happens later through onActivityDestroyed.
        val size:Int = stackActivity.size
        while (index < size) {
            val activity: Activity = stackActivity[index]
            if (activity.javaClass == cls) {
                // Example: with stack [A1, B, A2] and cls A, A1 is finished; with stack [B, A1]
                // nothing is finished, because A1 is current.
                if (activity != curActivity) {
                    finishActivity(activity)
                    break
                }
            }
            index += 1
        }
    }

    // 关闭Activity
    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

}
