/*
 * Creates the presenter in afterLayout, attaches this dialog fragment as its view and then runs
 * createLater with the view. onDestroyView detaches and clears the presenter, so a presenter lives
 * only as long as one view. Errors pass through showMsg to a toast, and loading calls use the
 * inherited loading dialog.
 */
package com.torlemex.baselib.ui

import android.view.View
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

abstract class BaseMvpDialogFragment<V : BaseContract.View, P : BaseContract.Presenter<V>> : BaseDialogFragment(), BaseContract.View {
    protected var mPresenter: P? = null

    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    protected abstract fun createPresenter(): P

    protected abstract fun createLater(view: View)

    override fun onDestroyView() {
        super.onDestroyView()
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
