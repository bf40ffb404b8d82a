// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served): the service is not
// rebuilt. There is no session to log out of, and a user profile is never accepted, so setUserInfo
// answers false and calls none of the callback's methods.
package com.qiyukf.unicorn.api

object Unicorn {
    @JvmStatic
    fun logout() {}

    @JvmStatic
    fun setUserInfo(userInfo: YSFUserInfo?, callback: RequestCallback<Void>?): Boolean = false
}

class YSFUserInfo {
    @JvmField
    var userId: String? = null

    /** The profile fields, as a JSON array. */
    @JvmField
    var data: String? = null
}

interface RequestCallback<T> {
    fun onSuccess(param: T?)
    fun onFailed(code: Int)
    fun onException(exception: Throwable?)
}
