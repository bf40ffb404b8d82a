/*
 * Binds a fragment to an MVP presenter for the lifetime of its view: afterLayout creates and
 * attaches the presenter before createLater runs, and onDestroyView detaches and clears it. Errors
 * become toasts, and loading calls reuse the inherited loading dialog.
 */
package com.torlemex.baselib.ui

import android.view.View
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

abstract class BaseMvpFragment<V : BaseContract.View, P : BaseContract.Presenter<V>> : BaseFragment(), BaseContract.View {
    /**
     * Readable from outside and set only by this class and its subclasses; null before afterLayout
     * and after onDestroyView.
     */
    var mPresenter: P? = null
        protected set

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
