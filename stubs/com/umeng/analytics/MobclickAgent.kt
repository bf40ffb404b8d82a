// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common is served, but its bytecode has no
// stack map frames and fails verification once Robolectric instruments it): the analytics service is not
// rebuilt, so sessions and events are only logged.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    private const val TAG = "MobclickAgent"

    @JvmStatic
    fun onResume(context: Context) {
        Log.d(TAG, "onResume ${context.javaClass.simpleName}")
    }

    @JvmStatic
    fun onPause(context: Context) {
        Log.d(TAG, "onPause ${context.javaClass.simpleName}")
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Log.d(TAG, "onEvent $eventId")
    }

    @JvmStatic
    fun onEventObject(context: Context?, eventId: String, map: Map<String, Any>) {
        Log.d(TAG, "onEventObject $eventId $map")
    }
}
