/*
 * Reports how big Glide's disk cache is and clears Glide's disk and memory caches, through one
 * lazily created instance. Clearing follows thread rules: the disk part moves to a background
 * thread when called from the main thread, and the memory part runs only on the main thread. So
 * clearImageAllCache called from the main thread does both, with the disk part finishing later.
 */
package com.torlemex.common.glide

import android.content.Context
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Glide 缓存：大小与清除
 *
 * The disk cache is Glide's default one, the image_manager_disk_cache folder in the app's cache
 * directory.
 */
class GlideCacheUtil private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy builds the instance once, even when several threads ask for it first.
         */
        private val singleton: GlideCacheUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlideCacheUtil() }

        /**
         * 获取单例
         */
        fun getInstance(): GlideCacheUtil = singleton
    }

    /**
     * 清除图片磁盘缓存：Glide 要求在子线程执行，主线程调用时开线程去清
     */
    fun clearImageDiskCache(context: Context) {
        // The background thread holds only the application context, not the activity it was called
        // from.
        val appContext = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { Glide.get(appContext).clearDiskCache() }.start()
        } else {
            Glide.get(appContext).clearDiskCache()
        }
    }

    /**
     * 清除图片内存缓存：只能在主线程执行，其他线程调用时不处理
     */
    fun clearImageMemoryCache(context: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context.applicationContext).clearMemory()
        }
    }

    /**
     * 清除图片所有缓存（内存和磁盘）
     */
    fun clearImageAllCache(context: Context) {
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
    }

    /**
     * 获取Glide磁盘缓存大小，如 "1.25MB"；读取失败为 ""
     */
    fun getCacheSize(context: Context): String =
        try {
            formatSize(getFolderSize(cacheDir(context)))
        } catch (e: SecurityException) {
            LogUtils.e("GlideCacheUtil", "reading the cache size failed", e)
            ""
        }

    private fun cacheDir(context: Context): File =
        File(context.cacheDir, InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR)

    /**
     * Bytes in the files under file, or in file itself; 0 when it does not exist.
     */
    private fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0L
        if (file.isFile) return file.length()
        // A folder whose files cannot be listed counts as 0 bytes.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals: 1536 -> "1.50KB", 0 -> "0B".
     */
    private fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = BigDecimal(size)
        var unit = 0
        val step = BigDecimal(1024)
        // Each step divides exactly by 1024: 1024 is a power of two, so BigDecimal's divide
        // without a scale never meets a non-terminating quotient. For example, 5242880 becomes
        // 5120, then 5, giving "5.00MB". The unit stops at TB, so larger sizes stay in TB.
        while (value >= step && unit < units.size - 1) {
            value = value.divide(step)
            unit++
        }
        // Plain bytes keep no decimals: 512 gives "512B".
        if (unit == 0) return "${size}B"
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }
}
