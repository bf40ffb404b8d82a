/*
 * Subscribes on a fresh thread per subscription and delivers on the Android main thread.
 */
package com.torlemex.baselib.rx.scheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class NewThreadMainScheduler<T> : BaseScheduler<T>(
    Schedulers.newThread(),
    AndroidSchedulers.mainThread()
)
