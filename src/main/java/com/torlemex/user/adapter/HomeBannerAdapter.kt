/*
 * Shows a list of BannerBean items in a carousel built on the youth BannerAdapter, as images, GIFs
 * or video thumbnails. getItemViewType reads the file path's suffix to pick a view type from
 * Config. onCreateHolder builds the holder class for that type, and onBindView casts the holder
 * back by the same type and passes the path to its setValue. The suffix check, the Config
 * constants and the casts must stay in step, or a holder will be cast to the wrong class.
 */
package com.torlemex.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.glideVideoThumbnail
import com.torlemex.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * 首页banner
 */
class HomeBannerAdapter(val context: Context?, private val dataList: List<BannerBean>)
    : BannerAdapter<BannerBean, RecyclerView.ViewHolder>(dataList) {

    override fun getItemViewType(position: Int): Int {
        // getRealPosition turns the banner's adapter position into an index of dataList, and the
        // type is read from the item at that index.
        val realPosition = getRealPosition(position)
        val data = dataList[realPosition]
        // A ".mp4" suffix in any case makes a video item; every other path gets the image type.
        return if (data.filePath.endsWith(".mp4", true)) Config.item_type_video else Config.item_type_image
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // With a null parent, the image layout is inflated from the adapter's context, and an
        // image holder is returned whatever viewType asks for.
        if (parent == null) {
            val context = LayoutInflater.from(context)
            val view = context.inflate(R.layout.banner_item_type_image, parent, false)
            return ImageViewHolder(view)
        }
        // Both branches inflate the same layout, so only the holder class decides how an item is
        // bound.
        when (viewType) {
            Config.item_type_video -> {
                val view = BannerUtils.getView(parent, R.layout.banner_item_type_image)
                holder = VideoViewHolder(view)
            }
            else -> {
                val view = BannerUtils.getView(parent, R.layout.banner_item_type_image)
                holder = ImageViewHolder(view)
            }
        }
        return holder!!
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: BannerBean?,
        position: Int,
        size: Int
    ) {
        if (holder == null || data == null) {
            return
        }
        // itemViewType holds the value getItemViewType returned, so each cast matches the holder
        // built in onCreateHolder. A type outside Config binds nothing.
        when (holder.itemViewType) {
            Config.item_type_image -> (holder as ImageViewHolder).setValue(data.filePath)
            Config.item_type_video -> (holder as VideoViewHolder).setValue(data.filePath)
        }
    }

    /**
     * Only the two values being distinct matters; they are compared for equality and nothing else.
     */
    object Config {
        const val item_type_image = 0xAAA1
        const val item_type_video = 0xAAA2
    }

    private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The "banner is empty" marker loads the built-in empty-banner image. Every other path is
         * matched by suffix, ignoring case: "a.GIF" takes the GIF branch, which shows the gray
         * default image while loading, on error and for a null path. Any other suffix goes through
         * glideLoader.
         */
        fun setValue(path: String) {
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
            if (path == "banner is empty") {
                imageView.glideLoader(view = itemView, url = R.mipmap.iv_user_home_banner_empty)
            }
            when {
                path.endsWith(".png", true)
                        || path.endsWith(".jpg", true) -> imageView.glideLoader(view = itemView, url = path)
                path.endsWith(".gif", true) -> Glide.with(itemView)
                    .asGif()
                    .load(path)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.mipmap.iv_default_image_gray)
                    .placeholder(R.mipmap.iv_default_image_gray)
                    .fallback(R.mipmap.iv_default_image_gray)
                    .into(imageView)
                path != "banner is empty" -> imageView.glideLoader(view = itemView, url = path)
            }

        }
    }

    private class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * getItemViewType picks the video type only for ".mp4" paths, so this check passes for
         * every item the adapter binds here.
         */
        fun setValue(path: String) {
            if (path.endsWith(".mp4", true)) {
                val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
                imageView.glideVideoThumbnail(view = itemView, url = path)
            }
        }
    }

}
