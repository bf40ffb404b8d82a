// Stand-in for the QQ open SDK (com.tencent.tauth, not served): QQ is an outside service and is not
// rebuilt. QQ is never installed here: a share reports that error to its listener, and no activity
// result is QQ's, so onActivityResultData handles nothing.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class Tencent private constructor(val appId: String) {

    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener?) {
        listener?.onError(UiError(-1, "QQ is not installed", params.getString("targetUrl")))
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context) = Tencent(appId)

        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean = false
    }
}

/** Receives the outcome of a QQ request. */
interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError?)
    fun onCancel()
    fun onWarning(code: Int)
}

class UiError(@JvmField val errorCode: Int, @JvmField val errorMessage: String?, @JvmField val errorDetail: String?) {
    override fun toString() = "UiError($errorCode, $errorMessage)"
}
