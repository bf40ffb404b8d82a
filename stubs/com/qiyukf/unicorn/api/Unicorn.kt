// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served): the service is not
// rebuilt. A member's profile is taken as given, and the chat that a screen embeds is a plain panel
// that says the service can't be reached here and offers the actions of the app's options.
package com.qiyukf.unicorn.api

import android.view.ViewGroup

object Unicorn {
    private var options = YSFOptions()

    @JvmStatic
    fun logout() {}

    @JvmStatic
    fun setUserInfo(userInfo: YSFUserInfo?, callback: RequestCallback<Void>?): Boolean {
        callback?.onSuccess(null)
        return true
    }

    @JvmStatic
    fun updateOptions(options: YSFOptions): Boolean {
        this.options = options
        return true
    }

    /** The chat with the service, to be put in the caller's screen; [container] would hold its buttons. */
    @JvmStatic
    fun newServiceFragment(title: String?, source: ConsultSource?, container: ViewGroup?): ServiceMessageFragment =
        ServiceMessageFragment().also {
            it.actions = options.inputPanelOptions.actionPanelOptions.actionListProvider?.getActionList().orEmpty()
        }
}

class YSFUserInfo {
    @JvmField
    var userId: String? = null

    /** The profile fields, as a JSON array. */
    @JvmField
    var data: String? = null
}

/** Where a consultation starts: the page's address, its title and anything else the app adds. */
class ConsultSource(@JvmField val uri: String?, @JvmField val title: String?, @JvmField val custom: String?)

interface RequestCallback<T> {
    fun onSuccess(param: T?)
    fun onFailed(code: Int)
    fun onException(exception: Throwable?)
}
