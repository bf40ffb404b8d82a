/*
 * Runs upstream work on RxJava's computation pool and delivers results on the Android main thread.
 */
package com.torlemex.baselib.rx.scheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ComputationMainScheduler<T> : BaseScheduler<T>(
    Schedulers.computation(),
    AndroidSchedulers.mainThread()
)
