/*
 * Runs upstream work queued on the subscribing thread, then delivers on the Android main thread.
 */
package com.torlemex.baselib.rx.scheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class TrampolineMainScheduler<T> : BaseScheduler<T>(
    Schedulers.trampoline(),
    AndroidSchedulers.mainThread()
)
