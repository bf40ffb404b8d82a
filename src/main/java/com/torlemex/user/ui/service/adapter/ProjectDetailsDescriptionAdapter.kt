/*
 * Binds a list of description rows that are either plain text or a remote image sized to the list
 * width. convert picks the row kind from itemType. Image rows load a bitmap through Glide into a
 * target tied to that row's view, so the image view can get a height matching the bitmap's aspect
 * ratio before it is shown.
 */
package com.torlemex.user.ui.service.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.user.R
import java.util.WeakHashMap

class ProjectDetailsDescriptionAdapter : BaseMultiItemQuickAdapter<ProjectDetailsDescriptionBean, BaseViewHolder>() {

    companion object {
        const val item_type_text = 210
        const val item_type_image = 209
    }

    // Bitmap request currently bound to each image row.
    private val imageTargets = WeakHashMap<View?, CustomTarget<Bitmap>>()

    private val rvWidth by lazy {
        // Screen width minus a 15dp margin on each side, in pixels, as a Float.
        context.resources.displayMetrics.widthPixels - context.resources.getDimension(R.dimen.dp_15) * 2
    }

    init {
        addItemType(item_type_text, R.layout.list_item_project_details_description_type_tv)
        addItemType(item_type_image, R.layout.list_item_project_details_description_type_iv)
    }

    override fun convert(holder: BaseViewHolder, item: ProjectDetailsDescriptionBean) {
        when (item.itemType) {
            item_type_text -> setTextValue(
                    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_project_details_description_type_tv),
                    item.value
            )
            item_type_image -> setImageValue(
                    holder.itemView,
                    holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_description_type_iv),
                    item.value
            )
        }
    }

    /**
     * 填充字符串文本
     */
    private fun setTextValue(tv: AppCompatTextView?, value: String) {
        tv?.text = value
    }

    /**
     * 加载图片
     */
    private fun setImageValue(itemView: View?, iv: AppCompatImageView?, value: String) {
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val width = resource.width
                val heigh = resource.height
                // Height follows the bitmap's aspect ratio. For example, a 700x1400 bitmap with an
                // rvWidth of 1000 gives a height of 2000.
                val s = rvWidth * (heigh * 1.0 / (width * 1.0))
                iv?.layoutParams?.apply { this.width = rvWidth.toInt() }?.apply { this.height = s.toInt() }
                iv?.glideLoader(view = itemView, url = resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }

        itemView?.context?.let {
            // Clearing the old target first stops a late result for a previous item from resizing
            // or filling this recycled row.
            imageTargets.remove(itemView)?.let { old -> Glide.with(it).clear(old) }
            imageTargets[itemView] = target
            Glide.with(it).asBitmap().load(value).into(target)
        }
    }
}
