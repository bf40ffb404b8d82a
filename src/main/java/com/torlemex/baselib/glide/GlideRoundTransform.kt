package com.torlemex.baselib.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 圆角变换
 *
 * Rounds all four corners of the bitmap it gets by [radius] pixels, keeping its size. Put it after
 * CenterCrop so the corners are cut on the cropped picture: transform(CenterCrop(),
 * GlideRoundTransform(radius)). A radius of 0 or less leaves the bitmap as it is.
 */
class GlideRoundTransform(@Px private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (radius <= 0) return toTransform
        val width = toTransform.width
        val height = toTransform.height
        // The pool hands back a recycled bitmap when it has one of this size; its old pixels are
        // cleared by drawing over the whole area with a transparent background.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(result)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius.toFloat(),
            radius.toFloat(),
            paint
        )
        canvas.setBitmap(null)
        return result
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    /**
     * The radius is part of the cache key, so the same picture rounded differently is cached apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    companion object {
        private const val ID = "com.torlemex.baselib.glide.GlideRoundTransform"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
