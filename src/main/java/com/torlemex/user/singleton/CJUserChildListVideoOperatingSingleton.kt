/*
 * Keeps one lazily created, process-wide instance that carries a shared pause flag.
 */
package com.torlemex.user.singleton

/**
 * 随子列表视频共用视频操作的单例
 */
class CJUserChildListVideoOperatingSingleton {

    /**
     * Starts false and is only read or set by callers through the shared instance.
     */
    var isActivePause = false

    companion object {
        private var instance: CJUserChildListVideoOperatingSingleton? = null

        fun createSingleton(): CJUserChildListVideoOperatingSingleton? {
            if (instance == null) {
                synchronized(CJUserChildListVideoOperatingSingleton::class.java) {
                    // This second check stops two threads that both passed the first check from
                    // each creating an instance.
                    if (instance == null) {
                        instance =
                            CJUserChildListVideoOperatingSingleton()
                    }
                }
            }
            return instance
        }
    }
}
