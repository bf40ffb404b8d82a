// Stand-in for the Qiyu customer-service SDK's picker actions (com.qiyukf.unicorn, not served): an
// action button beside the chat's input. The chat that hosts it is a plain stand-in with no service
// session, so an action has the chat's fragment and screen but no account.
package com.qiyukf.unicorn.api.customization.action

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment

abstract class BaseAction(val titleId: Int, val title: String?) {
    var fragment: Fragment? = null

    open fun getActionFontColor(): Int = Color.BLACK

    abstract fun onClick()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun getActivity(): Activity? = fragment?.activity

    fun getAccount(): String? = null
}

open class VideoAlbumAction : BaseAction {
    constructor(titleId: Int, iconId: Int) : super(titleId, null)
    constructor(title: String?, tip: String?) : super(0, title)
    constructor(titleId: Int, tip: String?) : super(titleId, null)

    override fun onClick() {}
}
