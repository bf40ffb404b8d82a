/*
 * Gives fragments a shared lifecycle. The subclass layout is inflated once and cached.
 * onViewCreated passes the view to afterLayout, then turns on EventBus and the Realm local
 * instance when the subclass opts in, and onDestroyView turns both off and drops the loading
 * dialog. Subclasses supply afterLayoutRes and afterLayout. The loading helpers share one
 * LoadingView, and setToolbarNavigationTitle styles a toolbar with per-argument defaults.
 */
package com.torlemex.baselib.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torlemex.baselib.R
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.view.LoadingView
import com.torlemex.realmlibrary.RealmManager
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    protected val realmManager by lazy { RealmManager() }

    /**
     * Not cleared in onDestroyView, so a fragment whose view is recreated gets the same inflated
     * view back.
     */
    protected var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            // No parent is passed, so the layout parameters on the XML root are not applied
            // against the container.
            mRootView = inflater.inflate(afterLayoutRes(), null)
        }
        beforeLayout()
        return mRootView
    }

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected open fun beforeLayout() {

    }

    protected abstract fun afterLayout(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterLayout(view)
        setStatusBarColor()

        // This and onDestroyView both read useEventBus and useRealm, so their answers must stay
        // fixed for the whole view lifetime or register and unregister will not pair up.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }

        if (useRealm()) {
            realmManager.openLocalInstance()
        }
    }

    open fun useRealm(): Boolean {
        return false
    }

    open fun useEventBus(): Boolean {
        return false
    }

    open fun setStatusBarColor() {

    }

    open fun setValue() {

    }

    protected fun showHttpLoading() {
        // With no root view there is no context for the dialog, so the call does nothing.
        mRootView ?: return

        if (loadingView == null) {
            loadingView = LoadingView.singleton(mRootView!!.context)
        }

        loadingView?.show()
    }

    protected fun dismissHttpLoading() {
        loadingView?.run {
            // Dismisses only a dialog that is currently showing, so calling this twice or before
            // any show has no effect.
            if (isShowing) {
                loadingView?.dismiss()
            }
        }
    }

    private var loadingView: LoadingView? = null

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }

        if (useRealm()) {
            realmManager.closeLocalInstance()
        }

        dismissHttpLoading()
        // Cleared so that showHttpLoading fetches a LoadingView again after the view is recreated.
        loadingView = null
    }

    private class DefaultOnBackListener(private val activity: Activity) : ToolbarNavigationView.OnBackListener {
        override fun onBack(view: View) {
            activity.onBackPressed()
        }
    }

    /**
     * Each non-null argument is applied to the toolbar and each null one is skipped, so passing
     * null keeps what the view already shows, and a null toolbarView makes the call do nothing.
     * Defaults are computed on each call from the fragment's context or activity, falling back to
     * ActivityManage's current activity when the fragment has none.
     */
    fun setToolbarNavigationTitle(
            toolbarView: ToolbarNavigationView? = null,
            title: CharSequence? = "",
            titleColor: Int? = ContextCompat.getColor(
                    context ?: ActivityManage.getInstance().curActivity,
                    android.R.color.white
            ),
            backResId: Int? = R.mipmap.iv_back_white,
            backVisibility: Boolean? = true,
            bgTransparent: Boolean? = false,
            bgColor: Int? = ContextCompat.getColor(
                    context ?: ActivityManage.getInstance().curActivity,
                    R.color.color_toolbar_navigation
            ),
            bottomLineVisibility: Boolean? = true,
            bottomLineColor: Int? = ContextCompat.getColor(
                    context ?: ActivityManage.getInstance().curActivity,
                    R.color.color_toolbar_navigation
            ),
            backListener: ToolbarNavigationView.OnBackListener? = DefaultOnBackListener(
                    activity ?: ActivityManage.getInstance().curActivity
            )
    ) {
        toolbarView?.run {
            setTitle(title)
            titleColor?.run {
                setTitleColor(this)
            }
            backResId?.run {
                setBackImageView(this)
            }
            backVisibility?.run {
                setBackVisibility(this)
            }
            bgColor?.run {
                setBgColor(this)
            }
            bottomLineVisibility?.run {
                setBottomLineVisibility(this)
            }
            bottomLineColor?.run {
                setBottomLineColor(this)
            }
            bgTransparent?.run {
                setBgTransparent(this)
            }
            backListener?.run {
                addOnBackListener(this)
            }
        }
    }
}
