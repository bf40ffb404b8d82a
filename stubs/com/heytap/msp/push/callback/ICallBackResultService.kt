// Stand-in for the OPPO (Heytap) push SDK's registration callback (not served).
package com.heytap.msp.push.callback

interface ICallBackResultService {
    fun onRegister(code: Int, regId: String?)
    fun onUnRegister(code: Int)
    fun onSetPushTime(code: Int, result: String?)
    fun onGetPushStatus(code: Int, status: Int)
    fun onGetNotificationStatus(code: Int, status: Int)
}
