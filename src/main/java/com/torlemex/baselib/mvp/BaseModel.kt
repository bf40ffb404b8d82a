/*
 * Base model that gathers a presenter's Rx subscriptions in a lazily made CompositeDisposable and
 * owns a Retrofit factory for subclasses. BasePresenter calls onDetach from detachView, which
 * clears the subscriptions and drops the factory, so later requests from the same model get null.
 * When it observes a lifecycle, it unregisters itself on ON_DESTROY.
 */
package com.torlemex.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.torlemex.baselib.factory.RetrofitFactoryImp

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 基础Model层
 */
abstract class BaseModel: BaseContract.Model, LifecycleObserver {

    /**
     * RxJava序列
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * 构造Retrofit网络请求
     */
    @get:JvmName("retrofitFactory")
    protected var retrofitFactory: RetrofitFactoryImp? = RetrofitFactoryImp()

    protected fun getRetrofitFactory() = retrofitFactory

    override fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        // Null disposables are ignored, and after onDetach the composite is created again on the
        // next add.
        disposable?.let { mCompositeDisposable?.add(it) }
    }

    override fun onDetach() {
        unDispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    /**
     * 取消订阅和请求
     */
    private fun unDispose() {
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        retrofitFactory?.run {
            retrofitFactory = null
        }
    }

}
