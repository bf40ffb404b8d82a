// Stand-in for the Qiyu customer-service SDK's picker action (com.qiyukf.unicorn, not served): an action
// button of the service's chat screen, which is not rebuilt. No chat ever hosts the action, so it has no
// fragment, activity or account.
package com.qiyukf.unicorn.api.customization.action

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment

open class VideoAlbumAction {
    constructor(titleId: Int, iconId: Int)
    constructor(title: String?, tip: String?)
    constructor(titleId: Int, tip: String?)

    open fun getActionFontColor(): Int = Color.BLACK

    open fun onClick() {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun getFragment(): Fragment? = null

    fun getActivity(): Activity? = null

    fun getAccount(): String? = null
}
