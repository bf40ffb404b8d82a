package com.torlemex.baselib.rx

import com.torlemex.baselib.rx.scheduler.IoMainScheduler

/**
 * 线程切换: the schedulers that requests run on.
 */
object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> = IoMainScheduler()
}
