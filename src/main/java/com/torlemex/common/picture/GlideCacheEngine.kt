/*
 * Supplies the picture library's cache engine as a lazily created shared instance, turning each
 * image URL into a local cache file path through ImageCacheUtils.
 */
package com.torlemex.common.picture

import android.content.Context

import com.luck.picture.lib.engine.CacheResourcesEngine

class GlideCacheEngine : CacheResourcesEngine {

    companion object {

        private var instance: GlideCacheEngine? = null

        /**
         *获取实例
         */
        fun createGlideCacheEngine(): GlideCacheEngine? {
            if (instance == null) {
                synchronized(GlideCacheEngine::class.java) {
                    // Second null check inside the lock stops two racing threads from each
                    // creating an instance.
                    if (instance == null
                    ) {
                        instance = GlideCacheEngine()
                    }
                }
            }
            return instance;
        }
    }

    override fun onCachePath(context: Context?, url: String?): String {
        // A null file from ImageCacheUtils becomes an empty path rather than null.
        return ImageCacheUtils.getCacheFileTo4x(context, url)?.absolutePath ?: ""
    }
}
