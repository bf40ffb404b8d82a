package com.torlemex.baselib.ext

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * An empty tag falls back to "torleMexTag", so callers may leave it out.
 */
fun loge(tag: String = "", msg: String = "") {
    if (tag.isEmpty()) {
        Log.e("torleMexTag", msg)
    } else {
        Log.e(tag, msg)
    }
}

fun Fragment.showToast(content: String) {
    // activity is null when the fragment is not attached, and then no toast is shown.
    activity?.applicationContext?.let { Toast.makeText(it, content, Toast.LENGTH_SHORT).show() }
}

/**
 * toast打印
 */
fun Context.showToast(content: String) {
    Toast.makeText(applicationContext, content, Toast.LENGTH_SHORT).show()
}

/**
 * toast打印，context 由调用方传入；context 为 null 时不显示
 */
@JvmName("showToastWith")
fun showToast(context: Context?, content: String) {
    context?.showToast(content)
}
