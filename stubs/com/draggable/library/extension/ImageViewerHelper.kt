// Stand-in for the draggable image viewer (com.draggable.library, not served): shows the images in a
// plain full-screen dialog that pages through them from the given index, with "n/total" below; a tap
// closes it. The last argument selects a viewer option that this plain dialog doesn't have.
package com.draggable.library.extension

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

object ImageViewerHelper {
    @JvmStatic
    fun showImages(context: Context, images: List<String>?, index: Int, option: Boolean) {
        val urls = images.orEmpty()
        if (urls.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val counter = TextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
        val pager = ViewPager(context).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = urls.size
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).also {
                    it.scaleType = ImageView.ScaleType.FIT_CENTER
                    it.setOnClickListener { dialog.dismiss() }
                    Glide.with(context).load(urls[position]).into(it)
                    container.addView(it)
                }
                override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    counter.text = "${position + 1}/${urls.size}"
                }
            })
            currentItem = index.coerceIn(0, urls.lastIndex)
        }
        counter.text = "${pager.currentItem + 1}/${urls.size}"
        dialog.setContentView(FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(counter, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (48 * resources.displayMetrics.density).toInt(), Gravity.BOTTOM))
        })
        dialog.show()
    }
}
