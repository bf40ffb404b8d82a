/*
 * Shows the Unicorn customer-service chat as a fragment placed inside this activity's own layout,
 * below a toolbar. afterLayout sets the SDK's input-panel options before it creates the service
 * fragment, so the image and video actions are already set when the fragment is built.
 */
package com.torlemex.app.user.customer

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.user.R
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.im.ysf.action.YSFImageAction
import com.torlemex.im.ysf.action.YSFVideoAction
import com.jaeger.library.StatusBarUtil
import com.qiyukf.unicorn.api.ActionListProvider
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions

/**
 * 客服: the Qiyu customer-service chat in the app's own screen, with the photo and video actions
 * beside its input.
 */
@Route(path = "/app/activity/customerServiceStaff")
class CustomerServiceStaffAct : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_customer_service_staff

    override fun setStatusBarColor() {
        // The status bar takes the toolbar's background color at alpha 0, so no dark overlay is
        // added, and light mode gives it dark icons.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        val title = getString(R.string.customer_service_staff_title)
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_customer_service_staff),
            title,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        // Unicorn.updateOptions is a static call on the SDK rather than on this screen; the
        // provider supplies just the image and video actions.
        Unicorn.updateOptions(YSFOptions().apply {
            inputPanelOptions.actionPanelOptions.actionListProvider = ActionListProvider {
                listOf(
                    YSFImageAction(R.string.customer_service_staff_image, ""),
                    YSFVideoAction(R.string.customer_service_staff_video, "")
                )
            }
        })
        val fragment = Unicorn.newServiceFragment(title, ConsultSource(null, title, null), null)
        // commitAllowingStateLoss does not throw when the activity state is already saved, unlike
        // commit.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_customer_service_staff_content, fragment)
            .commitAllowingStateLoss()
    }
}
