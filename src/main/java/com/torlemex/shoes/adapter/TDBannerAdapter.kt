/*
 * Shows a list of image path strings as banner carousel pages, one image view holder per page,
 * each loaded through Glide as a bitmap. The adapter hands its pixel radius to every holder it
 * creates, and onBindView passes each page's string to that holder, which shows a gray default
 * image while loading or when loading fails.
 */
package com.torlemex.shoes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.torlemex.baselib.glide.GlideRoundTransform
import com.torlemex.shoes.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class TDBannerAdapter(val context: Context?, dataList: List<String>,@Px private val radius: Int = 0)
    : BannerAdapter<String, RecyclerView.ViewHolder>(dataList) {

    /**
     * Returns the adapter's current backing list, mDatas from BannerAdapter.
     */
    fun getDataList(): List<String> = mDatas

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // With no parent, the layout is inflated from the adapter's context without attaching;
        // otherwise BannerUtils.getView inflates it against the parent.
        return if (parent == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent,false)
            ImageViewHolder(view,radius)
        } else {
            ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image),radius)
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: String?, position: Int, size: Int) {
        // The cast relies on every holder coming from onCreateHolder; any other holder type throws
        // ClassCastException.
        val imageHolder = holder as ImageViewHolder
        imageHolder.setValue(data)
    }

    private class ImageViewHolder(view: View,@Px private val radius: Int = 0) : RecyclerView.ViewHolder(view) {

        fun setValue(path: String?) {
            val imagePath = path?:""
            val image = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image)
            // CenterCrop runs before GlideRoundTransform, so the corners are rounded on the
            // already cropped bitmap.
            Glide.with(itemView).asBitmap().load(imagePath)
                .transform(CenterCrop(), GlideRoundTransform(radius))
                .error(R.mipmap.iv_default_image_gray)
                .placeholder(R.mipmap.iv_default_image_gray)
                .fallback(R.mipmap.iv_default_image_gray).into(image)
        }
    }
}
