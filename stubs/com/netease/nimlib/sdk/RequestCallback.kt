// Stand-in for the NIM SDK's RequestCallback (the served basesdk 3.2.0 is too old for the code): the
// answer to an asynchronous IM call.
package com.netease.nimlib.sdk

interface RequestCallback<T> {
    fun onSuccess(param: T?)
    fun onFailed(code: Int)
    fun onException(exception: Throwable?)
}
