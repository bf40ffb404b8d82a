/*
 * Asks the user, by their masked phone number, whether they remember the current pay password,
 * then sends them to the matching verification step in the host PaySettingActivity.
 */
package com.torlemex.user.ui.setting.pay

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.user.R

@Route(
    path = "/user/fragment/pay_setting_exits_pwd_hint",
    name = ""
)
class PayVerifyExistPwdFragment : BaseFragment() {
    override fun afterLayoutRes(): Int {
        return R.layout.fragment_pay_setting_exits_pwd_hint
    }

    override fun afterLayout(view: View) {
        getView()?.findViewById<AppCompatTextView>(R.id.tv_pay_setting_exits_pwd_hint_phone)
            ?.let {
                val user = UserInfoResultHelp.getUser()
                // With no logged-in user, the text view keeps whatever text its layout gives it.
                if (user != null) {
                    val hideStr =
                        StringBuilder().append("您是否记得账号").append(
                            PhoneUtil.phoneHideString(
                                user.phone ?:
                                ""
                            )
                        ).append("\n当前使用的支付密码")
                            .toString()
                    it.text = hideStr
                }

            }

        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_setting_exits_pwd_hint_not_remember)
            ?.let {
                // A forgotten password leads to ID-card verification and a remembered one leads to
                // old-password entry. Both casts assume the host is a PaySettingActivity.
                it.setOnClickListener {
                    (activity as PaySettingActivity).switchPayVerifyIdCard()
                }
            }

        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_setting_exits_pwd_hint_remember)
            ?.let {
                it.setOnClickListener {
                    (activity as PaySettingActivity).switchPayVerifyOldPwd()
                }
            }


    }
}
