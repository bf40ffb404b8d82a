/*
 * Base presenter that ties together a View, a freshly created Model and optional EventBus and
 * Realm use. attachView must run first: it stores the view and builds the model. When the view is
 * a LifecycleOwner, it registers both as lifecycle observers. It then registers with EventBus and
 * opens Realm if the subclass opts in. detachView undoes these steps and nulls every reference.
 * Subscriptions can be kept in the presenter's own composite or, through the model, in the
 * model's.
 */
package com.torlemex.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.torlemex.realmlibrary.RealmManager

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import org.greenrobot.eventbus.EventBus

/**
 * 基础Presenter
 */
abstract class BasePresenter<V : BaseContract.View, M : BaseContract.Model> :
    BaseContract.Presenter<V>, LifecycleObserver {

    private class MvpViewNotAttachedException : RuntimeException(
        "Please call IPresenter.attachView(BaseContract.View) before" +
                " requesting data to the IPresenter"
    )

    /**
     * 是否依附View
     */
    private fun isViewAttached(): Boolean {
        return mView != null
    }

    @get:JvmName("mModel")
    protected var mModel: M? = null

    protected fun getMModel() = mModel

    open fun checkViewAttached() {
        if (!isViewAttached()) throw MvpViewNotAttachedException()
    }

    @get:JvmName("mView")
    protected var mView: V? = null

    protected fun getMView() = mView

    override fun attachView(v: V) {
        mView = v
        // A new model is built on every attach, so state held by a previous model does not carry
        // over.
        mModel = createModel()
        (v as? LifecycleOwner)?.run {
            this.lifecycle.addObserver(this@BasePresenter)
            (mModel as? LifecycleObserver)?.let { this.lifecycle.addObserver(it) }
        }
        // EventBus rejects a subscriber that has no @Subscribe methods, so a subclass that returns
        // true from useEventBus needs at least one such method.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (useRealm()) {
            realmManager.openLocalInstance()
        }
    }

    override fun detachView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        if (useRealm()) {
            realmManager.closeLocalInstance()
        }
        // Disposes the model's subscriptions, including those added by httpResult, and drops its
        // Retrofit factory.
        mModel?.onDetach()
        mCompositeDisposable?.clear()
        mModel = null
        mView = null
        mCompositeDisposable = null
    }

    /**
     * 是否需要使用[EventBus]
     */
    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * 是否使用Realm
     */
    open fun useRealm(): Boolean {
        return false
    }


    /**
     * 添加订阅到订阅集合
     */
    open fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        disposable?.let { mCompositeDisposable?.add(it) }
    }

    /**
     * 订阅序列集合
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * 创建Model
     */
    protected abstract fun createModel(): M


    /**
     * Only stops observing; it does not call detachView, so the owner must still detach to release
     * EventBus, Realm and subscriptions.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }


    protected val realmManager by lazy { RealmManager() }

}
