// Stand-in for the Qiyu customer-service SDK's options (com.qiyukf.unicorn, not served): only the
// actions offered beside the chat's input.
package com.qiyukf.unicorn.api

import com.qiyukf.unicorn.api.customization.action.BaseAction

class YSFOptions {
    @JvmField
    var inputPanelOptions = InputPanelOptions()
}

class InputPanelOptions {
    @JvmField
    var actionPanelOptions = ActionPanelOptions()
}

class ActionPanelOptions {
    @JvmField
    var actionListProvider: ActionListProvider? = null
}

fun interface ActionListProvider {
    fun getActionList(): List<BaseAction>
}
