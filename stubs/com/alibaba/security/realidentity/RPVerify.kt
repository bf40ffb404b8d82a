// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity, not served):
// verification is an outside service and is not rebuilt. Starting it fails the environment check, so the
// listener is never called.
package com.alibaba.security.realidentity

import android.content.Context

object RPVerify {
    @JvmStatic
    fun start(context: Context, verifyToken: String, listener: RPEventListener) {
        throw RPVerifyCheckEnvException("Real-person verification is not available here")
    }
}

fun interface RPEventListener {
    fun onFinish(result: RPResult, code: String?, message: String?)
}

enum class RPResult { AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT }

class RPVerifyCheckEnvException(message: String) : Exception(message)
