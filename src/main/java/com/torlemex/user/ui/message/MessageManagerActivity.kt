/*
 * Shows three unread counts that the presenter fetches on every resume, with 0 for each when the
 * result is null. Each button opens the message list with its type and this screen's show type.
 * onMessageReadAllSuccess only shows a message; the counts on screen change only on the next
 * fetch.
 */
package com.torlemex.user.ui.message

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.MessageTotalByStateBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.api.mvp.contract.MessageManagerContract
import com.torlemex.common.api.mvp.presenter.MessageManagerPresenter
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil

/**
 * 消息中心: the unread count of each message type (订单助手 1, 通知消息 2, 优惠活动 3), each opening its
 * list, and reading them all. Counts are fetched again on every show and whenever a message is read.
 */
@Route(path = "/user/activity/messageManager")
class MessageManagerActivity : BaseMvpActivity<MessageManagerContract.View, MessageManagerPresenter>(),
    MessageManagerContract.View {

    // The shoes service page passes 1; the other callers pass nothing and count the same range.
    private val _showType: Int by lazy { intent.extras?.getInt(MessageListAct.parameter_show_type, 1) ?: 1 }

    override fun createPresenter(): MessageManagerPresenter = MessageManagerPresenter()

    override fun setStatusBarColor() {
        // The status bar takes the toolbar's background colour and is switched to light mode to
        // match that light colour.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_message_manager

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager), "消息中心",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))
        // The numbers 1, 2 and 3 are the message types that jumpMessageList passes on as
        // parameter_type.
        findViewById<AppCompatTextView>(R.id.btn_message_manager_order).setOnClickListener { jumpMessageList(1) }
        findViewById<AppCompatTextView>(R.id.btn_message_manager_notify).setOnClickListener { jumpMessageList(2) }
        findViewById<AppCompatTextView>(R.id.btn_message_manager_ad).setOnClickListener { jumpMessageList(3) }
        findViewById<AppCompatTextView>(R.id.btn_message_manager_read_all).setOnClickListener {
            mPresenter?.httpMessageReadAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // The fetch is done here rather than in createLater, so coming back from a message list,
        // where messages may have been read, refreshes the counts.
        mPresenter?.httpGetMessageManagerTotalByState()
    }

    /**
     * This is the same value that jumpMessageList hands to every list, so counts and lists use one
     * show type.
     */
    override fun getShowType(): Int = _showType

    override fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?) {
        // A null bean, or a missing field, shows 0 for that count.
        findViewById<AppCompatTextView>(R.id.tv_message_manager_order_num).text = (bean?.msgOrderNum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.tv_message_manager_notify_num).text = (bean?.msgNotifyNum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.tv_message_manager_ad_num).text = (bean?.msgAdNum ?: 0).toString()
    }

    override fun onMessageReadAllSuccess() {
        showMsg("全部已读")
    }

    /**
     * The show type is passed on unchanged beside the chosen type, so the list reads the same
     * range this screen counted.
     */
    private fun jumpMessageList(type: Int) {
        ARouter.getInstance()
            .build("/user/activity/messageList")
            .withInt(MessageListAct.parameter_type, type)
            .withInt(MessageListAct.parameter_show_type, _showType)
            .navigation(this)
    }
}
