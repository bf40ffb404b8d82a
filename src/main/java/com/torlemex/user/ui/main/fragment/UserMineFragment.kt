package com.torlemex.user.ui.main.fragment

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.user.R
import com.torlemex.user.api.UserInfoResultHelp

/**
 * 我的: the logged-in member's nickname and phone, read from the stored user info each time the
 * tab is shown.
 */
@Route(path = "/user/fragment/mine")
class UserMineFragment : BaseFragment() {

    override fun afterLayoutRes(): Int = R.layout.fragment_user_mine

    override fun afterLayout(view: View) {
        setValue()
    }

    override fun setValue() {
        val user = UserInfoResultHelp.getUser()
        view?.findViewById<TextView>(R.id.tv_user_mine_nickname)?.text = user?.nickName ?: ""
        view?.findViewById<TextView>(R.id.tv_user_mine_phone)?.text = user?.phone ?: ""
    }
}
