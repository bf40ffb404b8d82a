/*
 * Shows an activity's rules as HTML in a WebView under a toolbar. Callers open the screen with
 * start, which routes there with a title and a code as extras. createLater checks both values,
 * sets up the toolbar, and asks the presenter for the rules once the root view has been laid out.
 * The code is exposed to the presenter through activityCode. The reply arrives in
 * onGetActivityRuleSuccess, which loads the rule as HTML or shows an error.
 */
package com.torlemex.activitylib.rule

import android.content.Context
import android.webkit.WebView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityRuleBean
import com.torlemex.activitylib.rule.mvp.ActivityRuleContract
import com.torlemex.activitylib.rule.mvp.ActivityRulePresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.utils.HtmlHelper

@Route(path = "/activity/activity/activity_rule")
class ActivityRuleActivity : BaseMvpActivity<ActivityRuleContract.View, ActivityRulePresenter>(),
    ActivityRuleContract.View {
    companion object {
        /**
         * These extra keys are shared by start, createLater and activityCode, so changing a key in
         * one place alone loses that value.
         */
        private const val parameter_title = "parameter_title"
        private const val parameter_activity_code = "parameter_activity_code"
        fun start(
            context: Context,
            title: String,
            code: String
        ) {
            // This path must match the @Route annotation so that ARouter can find this screen.
            ARouter.getInstance().build("/activity/activity/activity_rule")
                .withString(parameter_title, title)
                .withString(parameter_activity_code, code)
                .navigation(context)
        }
    }

    override fun createPresenter(): ActivityRulePresenter {
        return ActivityRulePresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.act_activity_rule
    }

    override fun setStatusBarColor() {
        // Makes the status bar translucent with no colored overlay, and uses light mode to suit
        // the light page.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val title = intent.extras?.getString(parameter_title).orEmpty()
        // An empty title or code closes the screen at once, so a request is never sent without a
        // code.
        if (title.isEmpty() || activityCode.isEmpty()) {
            finish()
            return
        } else {
            setToolbarNavigationTitle(
                toolbarView = findViewById<ToolbarNavigationView>(R.id.toolbar_activity_rule)
                , title = title
                , titleColor = ContextCompat.getColor(this, R.color.color_text_333333)
                , backResId = R.mipmap.iv_back_black
                , bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
            )
        }

        // Posting to the root view delays the request until the view is attached.
        findViewById<LinearLayoutCompat>(R.id.root_activity_rule)?.post {
            mPresenter?.httpGetActivityRule()
        }
    }

    /**
     * Read from the intent on every access; it is empty when the extra is missing.
     */
    override val activityCode: String
        get() = intent.extras?.getString(parameter_activity_code).orEmpty()

    override fun onGetActivityRuleSuccess(data: ActivityRuleBean?) {
        // A null bean or rule becomes an empty string. An empty HTML result is then reported as an
        // error instead of loading a blank page.
        val htmlContent = HtmlHelper.getHtmlContent(data?.rule.orEmpty())
        if (htmlContent.isEmpty()) {
            showError("活动规则获取错误")
        } else {
            // With a null base URL, relative links in the markup do not resolve against any site.
            findViewById<WebView>(R.id.web_activity_rule)
                .loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
        }
    }
}
