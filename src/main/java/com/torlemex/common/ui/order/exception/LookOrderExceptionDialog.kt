/*
 * Centered dialog that shows an order exception's type, remark and a three-column photo grid, all
 * read from a parcelable extras object passed in the fragment arguments. show() puts the extras
 * into a Bundle, and setArguments reads them into _extras as soon as that Bundle is assigned,
 * before any view exists. afterLayout then builds the grid, wires the close button and fills the
 * fields from _extras. Tapping a photo opens a full-screen viewer over the adapter's whole list,
 * starting at the tapped position.
 */
package com.torlemex.common.ui.order.exception

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.draggable.library.extension.ImageViewerHelper

/**
 * @Description: 查看订单异常弹窗
 */
class LookOrderExceptionDialog : BaseDialogFragment() {
    private val mAdapter by lazy {
        PhotoAdapter()
    }
    /**
     * Set only in setArguments; stays null when no Bundle or no extras arrive, in which case both
     * texts are blank and the grid is empty.
     */
    private var _extras: LookOrderExceptionDialogExtras? = null
    override fun settingGravity(): Int = Gravity.CENTER
    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Screen width minus a dp_27 margin on each side; if dp_27 resolves to 81 px on a 1080 px
     * screen, the width is 1080 - 162 = 918 px.
     */
    override fun settingWidth(): Int =
        resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27) * 2).toInt()
    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    /**
     * Reading the extras here, not in afterLayout, means they are ready whenever arguments are
     * assigned, as show() does.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _extras = args?.getParcelable(parameter_look_order_exception_dialog_extras)
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_look_order_exception
    /**
     * Runs once the layout is inflated; each step finds its views through view, so none of them
     * can run earlier.
     */
    override fun afterLayout(view: View) {
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    private fun initRecyclerView() {
        val spacing = resources.getDimension(R.dimen.dp_6).toInt()
        // Uses the same column count of 3 as the GridLayoutManager, so the spacing lines up with
        // the grid columns.
        val itemDecoration = CMMainGridItemDecoration(3, spacing)
        view?.findViewById<RecyclerView>(R.id.rv_dialog_look_order_exception_photo)?.apply {
            layoutManager = GridLayoutManager(this@LookOrderExceptionDialog.context, 3, RecyclerView.VERTICAL, false)
            addItemDecoration(itemDecoration)
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
        // position indexes mAdapter.data, which lookLarge passes whole to the viewer.
        mAdapter.setOnItemClickListener { _, _, position ->
            lookLarge(position)
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_look_order_exception_close)
            ?.setOnClickListener { dismiss() }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_look_order_exception_type_value)
            ?.text = _extras?.exceptionTypeStr ?: ""
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_look_order_exception_des_value)
            ?.text = _extras?.remark ?: ""
        // photoList is split on commas and empty pieces are dropped, so "a.jpg,,b.jpg," gives
        // [a.jpg, b.jpg]; null extras or a null list give an empty grid.
        val photoList = ArrayList<String>().apply {
            _extras?.extJsonBean?.photoList?.split(",")?.forEach {
                if (it.isNotEmpty()) {
                    add(it)
                }
            }
        }
        mAdapter.setList(photoList)
    }

    private fun lookLarge(position: Int) {
        // Does nothing when the fragment has no context, for example after it is detached.
        context?.let {
            ImageViewerHelper.showImages(it, mAdapter.data, position, true)
        }
    }

    private fun makeData() {
        mAdapter.setList(ArrayList<String>().apply {
            add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.zhimg.com%2Fv2-4acc13eaf75d9b5300faa67c36ccd2ab_1440w.jpg%3Fsource%3D172ae18b&refer=http%3A%2F%2Fpic1.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636611991&t=7bb24b9fd90948da500f5a9138a60a2b")
            add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.zhimg.com%2Fv2-45858f4300146ecd08660c16c5e2631a_1440w.jpg%3Fsource%3D172ae18b&refer=http%3A%2F%2Fpic1.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636611991&t=1770d6be7efa0c324030b10eb4d6c479")
            add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic2.zhimg.com%2Fv2-7d382a40611da96a7405f56778af7c8c_1440w.jpg%3Fsource%3D172ae18b&refer=http%3A%2F%2Fpic2.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1637568059&t=a3227ad356349cda6d5f4c9d7c8ff359")
            add("http://t15.baidu.com/it/u=2491600660,709413525&fm=224&app=112&f=JPEG?w=500&h=500&s=70B93ED54C1264D4D62CA8E80300E039")
            add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fqnam.smzdm.com%2F202105%2F13%2F609c95445021e6290.png_e680.jpg&refer=http%3A%2F%2Fqnam.smzdm.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1637568059&t=ef618e41143225a46576875493843a10")
        })
    }

    private class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_dialog_look_order_exception_photo) {
        /**
         * Lazy because the adapter's context is read on first bind, when the adapter is already
         * attached to its RecyclerView.
         */
        private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }
        override fun convert(holder: BaseViewHolder, item: String) {
            // getViewOrNull returns null when the item layout lacks this id, and the ?. call then
            // skips loading.
            with(holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_dialog_look_order_exception_photo)) {
                // Corner radius from dp_5, truncated to whole pixels.
                this?.glideRoundLoader(null, null, null, holder.itemView, item, photoRadius.toInt())
            }
        }
    }

    companion object {
        private const val parameter_look_order_exception_dialog_extras =
            "parameter_look_order_exception_dialog_extras"

        /**
         * extras may be null, and the dialog then opens with blank fields and no photos.
         */
        fun show(
            fm: FragmentManager,
            extras: LookOrderExceptionDialogExtras?,
        ) {
            val args = Bundle().apply {
                putParcelable(parameter_look_order_exception_dialog_extras, extras)
            }
            // The fragment tag is the literal string "javaClass".
            LookOrderExceptionDialog().apply {
                arguments = args
            }.show(fm, "javaClass")
        }
    }
}
