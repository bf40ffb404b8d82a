/*
 * Declares the MVP contracts the base classes build on. A View exposes loading, message, error and
 * no-network UI hooks. A Presenter is bound to one View between attachView and detachView. A Model
 * collects Rx subscriptions so that onDetach can cancel them together.
 */
package com.torlemex.baselib.mvp

import io.reactivex.rxjava3.disposables.Disposable

/**
 * 定义基础契约类
 */
interface BaseContract {

    /**
     * View场景
     * 约定View的方法有哪些,一般都是UI操作
     */
    interface View {

        /**
         * 显示加载
         */
        fun showLoading()

        /**
         * 隐藏加载
         */
        fun hideLoading()

        /**
         * 显示错误信息
         */
        fun showError(error: String)

        /**
         * 显示提示信息
         */
        fun showMsg(msg:String)

        /**
         * 显示没有网络显示的View
         */
        fun notNetwork()


    }

    interface Presenter<V: View> {

        /**
         * 绑定View
         */
        fun attachView(v: V)

        /**
         * 解绑View
         */
        fun detachView()

    }

    /**
     * Model场景
     */
    interface Model {

        /**
         * 添加一个订阅到订阅集合
         */
        fun addDisposable(disposable: Disposable?)

        /**
         * 销毁订阅
         */
        fun onDetach()
    }

}
