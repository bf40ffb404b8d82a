package com.torlemex.app.user.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.user.R
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_web.*

@Route(path = "/app/activity/web")
class WebActivity : BaseActivity() {

    // Built lazily, so the client is only created when afterLayout reaches a qualified url.
    private val webViewClient: WebViewClient by lazy {
        object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书校验失败时交由默认实现取消加载
                super.onReceivedSslError(view, handler, error)
            }

            /**
             * Used on newer platforms. A non-http(s) link is handed to another app and returns
             * true so the WebView does not load it. If that launch throws, for example because no
             * app handles the scheme, it returns false and the WebView handles the link itself.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                try {
                    // A null request or url becomes "", which fails urlIsQualified and takes the
                    // external-launch branch.
                    val url = request?.url?.toString() ?: ""
                    LogUtils.d("view?.url=[${view?.url}] request=$request")
                    if (urlIsQualified(url)) {
                        view?.loadUrl(url)
                    } else {
                        startActivity(Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)
                        ))
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            /**
             * Older String overload with the same routing; a null url also falls to the
             * external-launch branch.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    if (url != null && urlIsQualified(url)) {
                        view?.loadUrl(url)
                    } else {
                        startActivity(Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)
                        ))
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onBackPressed() {
        // Walks back through pages loaded inside the WebView first, and only closes the activity
        // once there is no history left.
        if (wpv_web?.canGoBack() == true) {
            wpv_web?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {

        // Missing extras or a missing key both give "", so the empty checks below cover both
        // cases.
        val title = intent?.extras?.getString("title", "") ?: ""
        val url = intent?.extras?.getString("url", "") ?: ""
        if (title.isEmpty()) {
            LogUtils.d("title is empty")
            finish()
            return
        }
        if (url.isEmpty()) {
            LogUtils.d("url is empty")
            finish()
            return
        }

        val toolbar = this.findViewById<ToolbarNavigationView>(R.id.toolbar_web)
        setToolbarNavigationTitle(
            toolbarView = toolbar,
            title = title,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        if (urlIsQualified(url)) {
            wpv_web.setWebViewClient(webViewClient)
            wpv_web.loadUrl(url)
        } else {
            showMsg("链接错误")
            finish()
        }

    }

    // Plain case-sensitive prefix test, shared by afterLayout and both navigation overloads.
    fun urlIsQualified(str: String): Boolean {
        return str.startsWith("http://") || str.startsWith("https://")
    }

    private fun showMsg(msg: String) {
        this.showToast(msg)
    }

    // Layout that supplies toolbar_web and the wpv_web view used above.
    override fun afterLayoutRes(): Int {
        return R.layout.activity_web
    }
}
