package com.torlemex.common.picture

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * Glide 的图片缓存文件
 */
object ImageCacheUtils {

    /**
     * The file in Glide's disk cache that holds the picture at url, downloading it into the cache
     * first if it is not there yet (Glide 4.x downloadOnly). It blocks until the file is ready, so
     * it must not run on the main thread. Null for a null context or url, or when the download
     * fails.
     */
    @JvmStatic
    fun getCacheFileTo4x(context: Context?, url: String?): File? {
        if (context == null || url.isNullOrEmpty()) return null
        return try {
            Glide.with(context).downloadOnly().load(url).submit().get()
        } catch (e: ExecutionException) {
            LogUtils.e("ImageCacheUtils", "caching $url failed", e)
            null
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            null
        }
    }
}
