// Stand-in for the Qiyu customer-service SDK's chat (com.qiyukf.unicorn, not served): the service is
// not rebuilt, so the chat is a plain panel that says so, with a button for each action the app
// offers beside the input; a tap runs the action from this chat.
package com.qiyukf.unicorn.api

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.qiyukf.unicorn.api.customization.action.BaseAction

class ServiceMessageFragment : Fragment() {
    internal var actions: List<BaseAction> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        panel.addView(TextView(context).apply {
            text = "客服服务在此无法连接"
            gravity = Gravity.CENTER
            setPadding(0, 48, 0, 48)
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val row = LinearLayout(context)
        for (action in actions) {
            action.fragment = this
            row.addView(Button(context).apply {
                text = action.title ?: context.getString(action.titleId)
                setTextColor(action.getActionFontColor())
                setOnClickListener { action.onClick() }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        panel.addView(row)
        return panel
    }
}
