/*
 * Subscribes on RxJava's single shared worker thread and delivers on the Android main thread.
 */
package com.torlemex.baselib.rx.scheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SingleMainScheduler<T> : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
