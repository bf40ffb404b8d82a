/*
 * Feeds banner items to the banner library, typing each item as video or image by its file suffix
 * and binding a holder that loads the path through Glide helpers. getItemViewType picks the type,
 * onCreateHolder builds the matching holder, and onBindView casts by that type before loading.
 * Both holders inflate the same image layout. The shared radius decides rounding: -1 loads
 * plainly, and any other value rounds the corners by that many pixels.
 */
package com.torlemex.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.glideVideoThumbnail
import com.torlemex.baselib.glide.GlideRoundTransform
import com.torlemex.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * radius is passed unchanged to every holder, and the default -1 is the no-rounding value that
 * each load branch checks.
 */
class AdBannerAdapter(val context: Context?, private val dataList: MutableList<BannerBean.BannerChildBean>, private var radius: Int = -1): BannerAdapter<BannerBean.BannerChildBean, RecyclerView.ViewHolder>(dataList) {
    companion object {
        const val item_type_image: Int = 43681
        const val item_type_video: Int = 43682
    }

    override fun getItemViewType(position: Int): Int {
        // With no data, indexing would fail, so the image type is returned without a lookup.
        if (dataList.isEmpty()) return item_type_image
        // getRealPosition turns the banner's adapter position into an index into dataList. A null
        // filePath falls through to the image type.
        val bean: BannerBean.BannerChildBean = dataList[getRealPosition(position)]
        val filePath = bean.filePath
        // This match ignores case, so "clip.MP4" is typed as a video.
        if (filePath != null && filePath.endsWith(".mp4", true)) {
            return item_type_video
        }
        return item_type_image
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Without a parent, the view is inflated from context, and every view type, video
        // included, gets an ImageViewHolder.
        if (parent == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false)
            return ImageViewHolder(view, radius)
        }
        val holder: RecyclerView.ViewHolder
        if (viewType == item_type_video) {
            // The video holder uses the image layout too, since its setValue looks up the same
            // image view id.
            val view = BannerUtils.getView(parent, R.layout.banner_item_type_image)
            holder = VideoViewHolder(view, radius)
        }else { //item_type_image
            val view = BannerUtils.getView(parent, R.layout.banner_item_type_image)
            holder = ImageViewHolder(view, radius)
        }
        return holder
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerBean.BannerChildBean?, position: Int, size: Int) {
        // A null item or path becomes an empty string. The image holder then passes it to the
        // plain or round loader, while the video holder loads nothing because it lacks the .mp4
        // suffix.
        val imagePath: String = data?.filePath?: ""
        when (holder?.itemViewType) {
            item_type_video -> (holder as VideoViewHolder).setValue(imagePath)
            item_type_image -> (holder as ImageViewHolder).setValue(imagePath)
            else -> {}
        }
    }

    private class ImageViewHolder(view: View, @Px private val radius: Int): RecyclerView.ViewHolder(view) {
        fun setValue(path: String) {

            val ivContent = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
            // Only the exact string "banner is empty" counts as the marker. It shows the bundled
            // empty-banner image instead of loading a path.
            if (path == "banner is empty"){
                if (radius == -1){
                    ivContent.glideLoader(null, null, null, itemView, R.mipmap.iv_user_home_banner_empty)
                }else{
                    ivContent.glideRoundLoader(null, null, null, itemView, R.mipmap.iv_user_home_banner_empty, radius)
                }
            }
            // Every path but the sentinel loads, whatever its suffix (".PNG", ".jpeg", ".webp");
            // only ".gif", in any case, takes the GIF branch.
            if (path != "banner is empty" && !path.endsWith(".gif", true)) {
                if (radius == -1){
                    ivContent.glideLoader(null, null, null, itemView, path)
                }else{
                    ivContent.glideRoundLoader(null, null, null, itemView, path, radius)
                }
            }else if (path.endsWith(".gif", true)){
                if (radius == -1) {
                    Glide.with(itemView).asGif().load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .into(ivContent)
                }else{
                    Glide.with(itemView)
                        .asBitmap().load(path)
                        .transform(CenterCrop(), GlideRoundTransform(radius))
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .into(ivContent)
                }
            }
        }
    }

    private class VideoViewHolder(view: View, @Px private val radius: Int): RecyclerView.ViewHolder(view) {

        fun setValue(path: String) {
            // Only .mp4 paths, in any case, load here, and anything else leaves the image view
            // untouched. Without rounding a video thumbnail loads; otherwise the round loader gets
            // the video path.
            if (path.endsWith(".mp4", true)) {
                val ivContent = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
                if (radius == -1){
                    ivContent.glideVideoThumbnail(null, null, null, itemView, path)
                }else{
                    ivContent.glideRoundLoader(null, null, null, itemView, path, radius)
                }
            }
        }
    }
}
