/*
 * Feeds a looping banner with image and video slides built from HomeBannerBean file paths.
 * getItemViewType picks the slide type from the path's extension, onCreateHolder builds the
 * matching holder, and onBindView hands that holder the path. Each holder loads through Glide or
 * the project's glide extensions, rounding corners unless radius is -1.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.glideVideoThumbnail
import com.torlemex.baselib.glide.GlideRoundTransform
import com.torlemex.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class HomeBannerAdapter(
    val context: Context?,
    private val dataList: List<HomeBannerBean>,
    private var radius: Int = -1
) : BannerAdapter<HomeBannerBean, RecyclerView.ViewHolder>(dataList) {

    /**
     * The banner loops, so positions are mapped back to data indexes; an empty list returns the
     * image type instead of indexing. A ".mp4" ending in any case selects the video type.
     */
    override fun getItemViewType(position: Int): Int = if (dataList.isEmpty()) item_type_image else when (dataList[getRealPosition(position)].filePath?.endsWith(".mp4", true)) {
        // A null filePath yields null rather than true, so it falls to the image type.
        true -> item_type_video
        else -> item_type_image
    }

    /**
     * Without a parent the view is inflated from the given context and always gets an image
     * holder; otherwise both types share the image layout and differ only in the holder that binds
     * it.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = when (parent) {
        null -> ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false), radius)
        else -> when (viewType) {
            item_type_video -> VideoViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius)
            else -> ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius)
        }
    }

    /**
     * A missing path binds as an empty string; a null holder maps to -1, which matches neither
     * type, so nothing is bound.
     */
    override fun onBindView(holder: RecyclerView.ViewHolder?, data: HomeBannerBean?, position: Int, size: Int) {
        val imageUrl = data?.filePath ?: ""
        when (holder?.itemViewType ?: -1) {
            item_type_video -> (holder as VideoViewHolder).setValue(imageUrl)
            item_type_image -> (holder as ImageViewHolder).setValue(imageUrl)
        }
    }

    private class ImageViewHolder(view: View, private val radius: Int) : RecyclerView.ViewHolder(view) {
        fun setValue(path: String) {
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
            // The exact text "banner is empty" shows the bundled empty-banner image instead of
            // loading a path.
            when (path) {
                "banner is empty" -> when (radius) {
                    -1 -> imageView.glideLoader(it = itemView, path = R.mipmap.iv_user_home_banner_empty)
                    else -> imageView.glideRoundLoader(it = itemView, path = R.mipmap.iv_user_home_banner_empty, radius = radius)
                }
            }
            when (true) {
                // Extension checks ignore case; every path but the placeholder and a GIF loads as
                // an image, whatever its suffix (".jpeg", ".webp").
                path != "banner is empty" && !path.endsWith(".gif", true) -> when (radius) {
                    -1 -> imageView.glideLoader(it = itemView, path = path)
                    else -> imageView.glideRoundLoader(it = itemView, path = path, radius = radius)
                }
                // With square corners a GIF plays animated with a cross-fade; with a radius it
                // loads as a bitmap, center-cropped and rounded, so only one still frame shows.
                // "x.GIF" matches too, since case is ignored.
                path.endsWith(".gif", true) -> when (radius) {
                    -1 -> Glide.with(itemView).asGif().load(path).transition(DrawableTransitionOptions.withCrossFade()).error(R.mipmap.iv_default_image_gray).placeholder(R.mipmap.iv_default_image_gray).fallback(R.mipmap.iv_default_image_gray).into(imageView)
                    else -> Glide.with(itemView).asBitmap().load(path).transform(CenterCrop(), GlideRoundTransform(radius)).error(R.mipmap.iv_default_image_gray).placeholder(R.mipmap.iv_default_image_gray).fallback(R.mipmap.iv_default_image_gray).into(imageView)
                }
                else -> {}
            }
        }
    }

    private class VideoViewHolder(view: View, private val radius: Int) : RecyclerView.ViewHolder(view) {
        fun setValue(path: String) {
            // Only paths ending in ".mp4", in any case, load: square corners go through
            // glideVideoThumbnail and rounded ones through the rounded loader, while other paths
            // leave the view untouched.
            if (path.endsWith(".mp4", true)) when (radius) {
                -1 -> itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image).glideVideoThumbnail(it = itemView, path = path)
                else -> itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image).glideRoundLoader(it = itemView, path = path, radius = radius)
            }
        }
    }

    companion object {
        const val item_type_image: Int = 0xAAA1
        const val item_type_video: Int = 0xAAA2
    }
}
