/*
 * Serves as the target of a URI-scheme link, with each launch following the same route. Its
 * scheme, host, query and the decoded "extras" parameter are only logged. None of them is passed
 * on to the welcome route.
 */
package com.torlemex.app.user.scheme

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils

/**
 * Logs the incoming URI parts, opens the welcome screen and closes.
 */
class SchemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scheme = this.intent?.data?.scheme
        val host = this.intent?.data?.host
        val query = this.intent?.data?.query
        // getQueryParameter decodes the value. The result is null when the parameter, or the URI
        // itself, is absent.
        val queryValue = this.intent?.data?.getQueryParameter("extras")
        LogUtils.dTag("SchemeActivity", "host=$host scheme=$scheme query=$query  queryValue=$queryValue")
        jumpWelcome()
    }


    private fun jumpWelcome(){
        ARouter.getInstance().build("/app/activity/welcome").navigation(this)
        // Finishing after navigation keeps this trampoline out of the back stack.
        finish()
    }

    data class ExtrasBean(
        val data: String,
        val dataType: String,
        val link: String
    )


}
