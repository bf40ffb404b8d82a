/*
 * Binds an activity to an MVP presenter: afterLayout creates the presenter, attaches this activity
 * and then calls createLater, and onDestroy detaches and clears it. Errors and messages become
 * toasts, and loading calls use the inherited loading dialog.
 */
package com.torlemex.baselib.ui

import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

abstract class BaseMvpActivity<V : BaseContract.View, P : BaseContract.Presenter<V>> : BaseActivity(), BaseContract.View {
    var mPresenter: P? = null
        protected set

    override fun afterLayout() {
        mPresenter = createPresenter()
        // An unchecked cast, so the subclass must itself implement V.
        mPresenter?.attachView(this as V)
        createLater()
    }

    protected abstract fun createPresenter(): P

    protected abstract fun createLater()

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showError(error: String) {
        showMsg(error)
    }

    override fun showMsg(msg: String) {
        showToast(msg)
    }

    override fun showLoading() {
        showHttpLoading()
    }

    override fun hideLoading() {
        dismissHttpLoading()
    }

    override fun notNetwork() {

    }
}
