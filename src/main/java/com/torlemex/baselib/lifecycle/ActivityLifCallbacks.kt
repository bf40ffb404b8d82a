/*
 * Keeps ActivityManage's stack in step with the app's activities: each created activity is pushed
 * and each destroyed one is removed, while the other lifecycle callbacks do nothing.
 */
package com.torlemex.baselib.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.torlemex.baselib.manage.ActivityManage

/**
 * Activity生命周期监听
 */
class ActivityLifCallbacks: Application.ActivityLifecycleCallbacks {

    /**
     * Removal matches by equals, so an activity that was never inserted, for example one created
     * before these callbacks were registered, is simply not found and nothing changes.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Activity销毁 删除Activity
        ActivityManage.getInstance().removeActivity(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activity创建 添加Activity
        ActivityManage.getInstance().insertActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {

    }
}
