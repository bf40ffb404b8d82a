/*
 * Implements the picker's image engine with Glide, and createGlideEngine hands out one shared
 * instance. Full-size loads that have a long-image view decode to a Bitmap in a custom
 * ImageViewTarget. Its setResource passes the bitmap to showBitmap, which shows either the plain
 * view or the subsampling view and hides the other. When a callback is given, the loading
 * indicator is shown as a load starts and hidden once the load fails or delivers. Folder covers
 * and grid cells load at fixed pixel sizes with a placeholder.
 */
package com.torlemex.common.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎（Glide）
 *
 * Loads the picker's pictures: previews at full size (long pictures go to the picker's
 * subsampling view so they can be scrolled and zoomed), album covers and grid cells as small
 * center-cropped thumbnails, and GIFs animated.
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {

        @Volatile
        private var instance: GlideEngine? = null

        /**
         *获取实例
         */
        fun createGlideEngine(): GlideEngine =
            instance ?: synchronized(GlideEngine::class.java) {
                // The volatile field is read again inside the lock, so two first callers cannot
                // build two engines.
                instance ?: GlideEngine().also { instance = it }
            }

        /**
         * Target sizes are in pixels, and so is the corner radius.
         */
        private const val FOLDER_SIZE = 180
        private const val GRID_SIZE = 200
        private const val FOLDER_CORNER_RADIUS = 8f
    }

    /**
     * 加载图片
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 加载网络图片适配长图方案：长图显示在 longImageView 里，普通图片显示在 imageView 里
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                // super.onLoadStarted clears the view through setResource(null), which hides the
                // loading indicator. Showing it after super keeps it visible.
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                // Glide also calls setResource with null when a load starts, fails or is cleared,
                // so only a real bitmap reaches showBitmap.
                if (resource == null) return
                showBitmap(resource, imageView, longImageView)
            }
        })
    }

    /**
     * 加载网络图片适配长图方案（无加载回调）
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun setResource(resource: Bitmap?) {
                if (resource == null) return
                showBitmap(resource, imageView, longImageView)
            }
        })
    }

    /**
     * 加载相册目录封面：小尺寸、居中裁剪、圆角
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // sizeMultiplier 0.5 scales the 180 px override, so covers are decoded at about 90 x 90 px
        // and center-cropped.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(FOLDER_SIZE, FOLDER_SIZE)
            .centerCrop()
            .sizeMultiplier(0.5f)
            .placeholder(R.drawable.picture_image_placeholder)
            .into(object : BitmapImageViewTarget(imageView) {
                override fun setResource(resource: Bitmap?) {
                    // The cover is wrapped in a rounded drawable rather than set as a plain
                    // bitmap, so its corners are cut at FOLDER_CORNER_RADIUS.
                    val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                    drawable.cornerRadius = FOLDER_CORNER_RADIUS
                    imageView.setImageDrawable(drawable)
                }
            })
    }

    /**
     * 加载gif
     */
    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        // asGif decodes only GIF data, so a url that is not a GIF ends in a failed load.
        Glide.with(context).asGif().load(url).into(imageView)
    }

    /**
     * 加载图片列表图片：小尺寸、居中裁剪
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .override(GRID_SIZE, GRID_SIZE)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    /**
     * A picture much taller than wide goes to the subsampling view, which can scroll and zoom it;
     * any other picture goes to the plain image view.
     */
    private fun showBitmap(resource: Bitmap, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        // Without a long-image view, every picture counts as normal and always lands in imageView.
        val isLongImage = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
        longImageView?.visibility = if (isLongImage) View.VISIBLE else View.GONE
        imageView.visibility = if (isLongImage) View.GONE else View.VISIBLE
        if (isLongImage && longImageView != null) {
            longImageView.isQuickScaleEnabled = true
            longImageView.isZoomEnabled = true
            longImageView.setDoubleTapZoomDuration(100)
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
            longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
            // cachedBitmap hands the view the bitmap Glide loaded. The state of scale 0, centre
            // (0,0) and orientation 0 makes a long picture open at its top, at the smallest scale
            // the view allows.
            longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
        } else {
            imageView.setImageBitmap(resource)
        }
    }
}
