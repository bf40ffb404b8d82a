// Stand-in for jaeger's StatusBarUtil (com.jaeger.statusbarutil:library, not served): colours the status
// bar, lays content under a transparent one, and switches its icons between light and dark.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {
    private const val DEFAULT_STATUS_BAR_ALPHA = 112

    @JvmStatic
    @JvmOverloads
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = darken(color, statusBarAlpha)
    }

    @JvmStatic
    @JvmOverloads
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA, needOffsetView: View? = null) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
        needOffsetView?.let { view ->
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin += statusBarHeight(activity)
                view.layoutParams = it
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setTranslucentForImageViewInFragment(activity: Activity, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA, needOffsetView: View? = null) =
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView)

    @JvmStatic
    fun setTranslucentForImageViewInFragment(activity: Activity, needOffsetView: View?) =
        setTranslucentForImageView(activity, DEFAULT_STATUS_BAR_ALPHA, needOffsetView)

    @JvmStatic
    fun setLightMode(activity: Activity) = setLightStatusBar(activity, true)

    @JvmStatic
    fun setDarkMode(activity: Activity) = setLightStatusBar(activity, false)

    private fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    private fun darken(color: Int, alpha: Int): Int {
        val keep = 1 - alpha / 255f
        return Color.rgb((Color.red(color) * keep).toInt(), (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
    }
}
