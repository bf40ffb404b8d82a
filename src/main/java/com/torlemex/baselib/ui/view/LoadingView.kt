/*
 * A loading dialog on BaseDialog with the loading_view style: it supplies the view_loading layout,
 * looks up the spinner in initViews and drops that reference on dismiss.
 */
package com.torlemex.baselib.ui.view

import android.content.Context
import com.torlemex.baselib.R
import com.torlemex.baselib.ui.BaseDialog
import com.github.ybq.android.spinkit.SpinKitView

/**
 * 自定义加载动画
 *
 */
class LoadingView(context: Context) :
    BaseDialog(context, R.style.loading_view) {
    private var mSpinKitView: SpinKitView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.view_loading
    }

    override fun initViews() {
        mSpinKitView = findViewById(R.id.spin_kit_view_loading)
    }

    override fun dismiss() {
        super.dismiss()
        mSpinKitView = null
    }

    companion object {
        /**
         * Each call returns a new instance, not a shared one.
         */
        fun singleton(context: Context): LoadingView {
            return LoadingView(context)
        }
    }
}
