/*
 * Shows a bottom-area dialog listing the progress steps of one after-sale order as a vertical
 * timeline. The caller passes a ShoesAfterSaleDetailsBean and an optional title through the
 * arguments Bundle; setArguments copies them into fields before the view is built. afterLayout
 * wires the list and close button, then copies the bean's state responses, may put a
 * current-status row in front, and hands the result to RvAdapter. Each timeline row binds its own
 * nested lists for description text, a 3-column photo grid and appeal entries, and each appeal
 * entry has its own photo grid.
 */
package com.torlemex.shoes.ui.sales.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesAfterSaleDetailsBean
import com.draggable.library.extension.ImageViewerHelper

/**
 * 售后进度详情弹窗
 * */
class ShoesAfterSaleProgressDialog : BaseDialogFragment() {

    companion object {

        private const val parameter_shoes_after_sales_details_bean =
            "parameter_shoes_after_sales_details_bean"
        private const val parameter_title = "parameter_title"

        /**
         * Builds the dialog with its arguments and shows it. A null detailsBean is allowed and
         * produces an empty timeline. An empty title makes the dialog fall back to its default
         * heading.
         */
        fun show(
            fm: FragmentManager,
            detailsBean: ShoesAfterSaleDetailsBean?,
            title: String = ""
        ) {
            val bundle = Bundle()
            bundle.putParcelable(parameter_shoes_after_sales_details_bean, detailsBean)
            bundle.putString(parameter_title, title)
            val dialog = ShoesAfterSaleProgressDialog()
            // Setting arguments here runs the overridden setArguments, so both fields are filled
            // before the dialog is shown.
            dialog.arguments = bundle
            dialog.show(fm, "javaClass")
        }
    }


    private var detailsAfterSaleBean: ShoesAfterSaleDetailsBean? = null
    private var title = ""

    /**
     * Reads the arguments as soon as they are assigned, not in onCreate. A missing title becomes
     * "" and a missing bean stays null, which later yields an empty list.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        title = args?.getString(parameter_title, "") ?: ""
        detailsAfterSaleBean = args?.getParcelable(parameter_shoes_after_sales_details_bean)
    }

    /**
     * Integer division runs before the multiply. For example, a height of 2401 px gives 2401 / 4 =
     * 600, then 600 * 3 = 1800 px.
     */
    override fun settingHeight(): Int {
        return resources.displayMetrics.heightPixels / 4 * 3
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_shoes_after_sale_progress
    }

    override fun afterLayout(view: View) {

        // Looks up the title through the fragment's view rather than the view parameter, so this
        // code needs the fragment's view to be set already.
        this.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_shoes_after_sale_progress_title)?.apply {
            this.text = if (title.isEmpty()) {
                "进度详情"
            } else {
                title
            }
        }


        // The adapter must be attached before setList below so that the rows bind into this
        // RecyclerView.
        initRecyclerView()
        initEvent()


        // Works on a mutable copy so that inserting a status row never changes the list held by
        // the bean. A null bean or null list gives an empty copy, and then no status row is
        // inserted.
        val datas = mutableListOf<ShoesAfterSaleDetailsBean.OrderReverseStateResponse>()
        datas.addAll(detailsAfterSaleBean?.orderReverseStateResponses ?: emptyList())


        // 根据最新状态在列表顶部插入当前进度节点
        datas.firstOrNull()?.let { firstBean ->
            when (firstBean.state) {
                // Because the row is inserted at index 0, it becomes the highlighted first node,
                // and the real latest step moves to position 1.
                201 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "商家审核中",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }
                205 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "申述中",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }

                301 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "待确认",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }
                303 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "申述中",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }
                401 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "商家审核中",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }
                405 -> {
                    datas.add(
                        0,
                        ShoesAfterSaleDetailsBean.OrderReverseStateResponse(
                            -1,
                            "",
                            -1,
                            "申述中",
                            "",
                            firstBean.reverseNo,
                            -1,
                            firstBean.type
                        )
                    )
                }
            }
        }

        // Must be set before setList, because convert reads reverseReason when it binds state-401
        // rows that have no remark.
        mAdapter.reverseReason = detailsAfterSaleBean?.reverseReason ?: ""
        mAdapter.setList(datas)
    }

    /**
     * Lazy so that a single adapter instance is shared by initRecyclerView and afterLayout.
     */
    private val mAdapter by lazy {
        RvAdapter()
    }

    private fun initRecyclerView() {

        // Items get zero spacing, but the first item is pushed down by dp_30.
        val decoration =
            CMMainLinearItemDecoration(0)
        decoration.setFirstSpacing(resources.getDimension(R.dimen.dp_30).toInt())


        view?.findViewById<RecyclerView>(R.id.rv_dialog_shoes_after_sale_progress)
            ?.addItemDecoration(decoration)
        view?.findViewById<RecyclerView>(R.id.rv_dialog_shoes_after_sale_progress)?.adapter =
            mAdapter
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_shoes_after_sale_progress_close)
            ?.setOnClickListener {
                dismiss()
            }
    }


    /**
     * Binds one timeline node per OrderReverseStateResponse. A node's look depends on its
     * position: position 0 gets the current-dot drawable and red title, and the others use the
     * normal dot and dark text.
     */
    private class RvAdapter :
        BaseQuickAdapter<ShoesAfterSaleDetailsBean.OrderReverseStateResponse, BaseViewHolder>(
            R.layout.list_item_dialog_shoes_after_sale_progress
        ) {

        private val dateFormat: String = "yyyy.MM.dd HH:mm"
        var reverseReason = ""


        override fun convert(
            holder: BaseViewHolder,
            item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse
        ) {

            // Uses layoutPosition and data.lastIndex, so the first and last flags follow the
            // current list. With a single item, both are true and both connector lines are hidden.
            val isFirst = holder.layoutPosition == 0
            val isLast = holder.layoutPosition == data.lastIndex

            val dotResId = if (isFirst) {
                R.drawable.bg_view_shoes_after_sales_details_dot_cur
            } else {
                R.drawable.bg_view_shoes_after_sales_details_dot_noraml
            }

            val titleTextColor = if (isFirst) {
                R.color.color_text_F14849
            } else {
                R.color.color_text_333333
            }


            // The upper connector is hidden on the first node and the lower one on the last, so
            // the line never runs past the ends of the timeline.
            holder.setVisible(R.id.v_list_item_dialog_shoes_after_sale_progress_up, !isFirst)
                .setVisible(R.id.v_list_item_dialog_shoes_after_sale_progress_down, !isLast)
                .setBackgroundResource(R.id.v_list_item_dialog_shoes_after_sale_progress_dot,dotResId)




            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_shoes_after_sale_progress_date)
                ?.apply {
                    // createTime is multiplied by 1000 before formatting, so it is read as
                    // seconds. For example, 1700000000 becomes 1700000000000 ms, shown as
                    // "yyyy.MM.dd HH:mm".
                    this.text = TimeUtils.getDateTimerToString(item.createTime * 1000, dateFormat)
                    // The text is always formatted, but a createTime of 1 or less (such as 0 or
                    // -1) hides the date view.
                    this.visibility = if (item.createTime > 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }


            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_shoes_after_sale_progress_title)
                ?.apply {
                    this.fastSetTextColor(titleTextColor)
                    this.text = item.name
                }


            // Each of the three nested lists decides its own visibility from the item. Text and
            // photos are emptied for appeal states, while the appeal list depends only on the
            // supply data.
            initTextRecyclerView(
                holder.getViewOrNull(R.id.rv_list_item_dialog_shoes_after_sale_progress_des),
                item
            )
            initImageRecyclerView(
                holder.getViewOrNull(R.id.rv_list_item_dialog_shoes_after_sale_progress_image),
                item
            )
            initAppealRecyclerView(
                holder.getViewOrNull(R.id.rv_list_item_dialog_shoes_after_sale_progress_appeal),
                item
            )



            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_shoes_after_sale_progress_status_201)
                ?.apply {
                    val txt = "运费承担：${item.extJsonBean?.bearerStr}"
                    // The freight-bearer line is built for every row but only visible on state-201
                    // rows, so recycled views never keep it showing for other states.
                    this.visibility = if (item.state == 201) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    this.text = txt
                }
        }

        /**
         * Builds the description lines for one node. Appeal states (see isShowAppealRecyclerView)
         * get no lines, and other states get at most one line, chosen by state code. An empty list
         * hides the nested RecyclerView.
         */
        private fun initTextRecyclerView(
            rv: RecyclerView?,
            item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse
        ) {

            val desc = item.extJsonBean?.remark ?: ""
            val reason = item.extJsonBean?.reason ?: ""
            val datas = mutableListOf<CharSequence>()

            if (!isShowAppealRecyclerView(item)) {
                when (item.state) {
                    100 -> {
                        if (desc.isNotEmpty()) {
                            datas.add("退款原因：$desc")
                        }
                    }

                    201 -> {
                        if (desc.isNotEmpty()) {
                            datas.add("申请原因：$desc")
                        }
                    }

                    301 -> {
                        if (desc.isNotEmpty()) {
                            datas.add("退款原因：$desc")
                        }
                    }

                    // Rejection states always add a line, even when reason is empty, in which case
                    // only the label is shown.
                    204, 207, 305, 404, 408 -> {
                        datas.add("拒绝原因：$reason")
                    }

                    // For 401, the node's own remark wins. Without it, the dialog-level
                    // reverseReason set on this adapter is used.
                    401 -> {
                        if (desc.isEmpty()) {
                            datas.add("售后原因：$reverseReason")
                        } else {
                            datas.add("售后原因：$desc")
                        }
                    }

                }

            }




            // A new adapter is created on every bind, so a recycled row never shows items from its
            // previous node.
            val targetAdapter = TextAdapter()

            rv?.apply {
                visibility =
                    if (datas.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                // Row views are recycled, and decorations survive recycling. Without this guard,
                // each rebind would stack another decoration and the gaps would keep growing.
                if (itemDecorationCount < 1) {
                    val dp6 = this@RvAdapter.context.resources.getDimension(R.dimen.dp_6)
                    addItemDecoration(
                        CMMainLinearItemDecoration(
                            dp6.toInt()
                        ).apply {
                            // The same dp_6 is passed negated for the first and last positions,
                            // while items in between use the positive value.
                            setFirstSpacing(-dp6.toInt())
                            setLastSpacing(-dp6.toInt())
                        })
                }
                layoutManager = LinearLayoutManager(this@RvAdapter.context, RecyclerView.VERTICAL, false)
                adapter = targetAdapter
                isNestedScrollingEnabled = false
            }
            targetAdapter.setList(datas)
        }

        /**
         * 判断是否显示申诉相关，如果显示申诉相关，所有的描述，图片就不显示了。
         * */
        private fun isShowAppealRecyclerView(
            item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse
        ): Boolean {
            return when (item.state) {
                205, 303, 405 -> true
                else -> false
            }
        }

        /**
         * Shows each CharSequence in a single text view per row.
         */
        private class TextAdapter : BaseQuickAdapter<CharSequence, BaseViewHolder>(
            R.layout.list_item_dialog_shoes_after_sale_progress_text
        ) {
            override fun convert(holder: BaseViewHolder, item: CharSequence) {
                holder.setText(
                    R.id.tv_list_item_dialog_shoes_after_sale_progress_text,
                    item
                )
            }

        }

        /**
         * Splits the node's comma-separated photoList and drops empty pieces. For example,
         * "a.jpg,,b.jpg" gives two images, and "" gives none, so the grid is hidden. Appeal states
         * never show these photos.
         */
        private fun initImageRecyclerView(
            rv: RecyclerView?,
            item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse
        ) {
            val datas = mutableListOf<String>()

            if (!isShowAppealRecyclerView(item)) {
                item.extJsonBean?.photoList?.split(",")?.forEach {
                    if (it.isNotEmpty()) {
                        datas.add(it)
                    }
                }
            }
            val targetAdapter = ImageAdapter()

            rv?.apply {
                visibility =
                    if (datas.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                // The guard plays the same role as in the text list: it keeps recycled grids from
                // piling up spacing decorations. The 3 here matches the GridLayoutManager span
                // count.
                if (itemDecorationCount < 1) {
                    val dp6 = this@RvAdapter.context.resources.getDimension(R.dimen.dp_6)
                    addItemDecoration(
                        CMMainGridItemDecoration(
                            3,
                            dp6.toInt()
                        )
                    )
                }
                layoutManager = GridLayoutManager(this@RvAdapter.context, 3, RecyclerView.VERTICAL, false)
                adapter = targetAdapter
                isNestedScrollingEnabled = false
            }
            targetAdapter.setList(datas)
        }

        /**
         * Shows one rounded image per URL string, tappable to open a full-screen viewer. It is
         * reused for both node photos and appeal photos.
         */
        private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.grid_item_order_wash_details_item_type_save_image_child
        ) {


            /**
             * Lazy so that the adapter's context is only read when the first row binds.
             */
            private val imageRadius by lazy {
                context.resources.getDimension(R.dimen.dp_5)
            }

            override fun convert(holder: BaseViewHolder, item: String) {
                holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_order_wash_details_item_type_save_image_child)
                    ?.apply {

                        // Clears any background from the shared item layout before the image is
                        // loaded.
                        this.background = null

                        this.glideRoundLoader(
                            imagePath = item,
                            jumpToPreviewInParentView = holder.itemView,
                            imageRadius = imageRadius.toInt()
                        )

                        setOnClickListener {
                            // The viewer gets only this one image at index 0, so the user cannot
                            // swipe to the other photos in the grid.
                            if (item.isNotEmpty()) {
                                ImageViewerHelper.showImages(
                                    this@ImageAdapter.context, listOf(item), 0,
                                    false
                                )
                            }
                        }
                    }

                // The shared grid item layout has a delete button, which is always hidden here
                // because this dialog only displays images.
                holder.setGone(
                    R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete,
                    true
                )
            }

        }


        /**
         * The appeal list is shown whenever extJsonBean.supply is non-empty, whatever the state.
         * isShowAppealRecyclerView only controls the log line here.
         */
        private fun initAppealRecyclerView(
            rv: RecyclerView?,
            item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse
        ) {

            if (isShowAppealRecyclerView(item)) {
                LogUtils.e("显示申诉描述！")
            }

            val datas = item.extJsonBean?.supply


            val targetAdapter = AppealAdapter()

            rv?.apply {


                visibility = if (datas.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                if (itemDecorationCount < 1) {
                    val dp6 = this@RvAdapter.context.resources.getDimension(R.dimen.dp_6)
                    addItemDecoration(
                        CMMainLinearItemDecoration(
                            dp6.toInt()
                        ).apply {
                            setFirstSpacing(-dp6.toInt())
                            setLastSpacing(-dp6.toInt())
                        })
                }
                layoutManager = LinearLayoutManager(this@RvAdapter.context, RecyclerView.VERTICAL, false)
                adapter = targetAdapter
                isNestedScrollingEnabled = false
            }
            targetAdapter.setList(datas)
        }


        /**
         * Shows one appeal entry per SupplyBean: a reason line plus its own photo grid.
         */
        private class AppealAdapter :
            BaseQuickAdapter<ShoesAfterSaleDetailsBean.OrderReverseStateResponse.SupplyBean, BaseViewHolder>(
                R.layout.list_item_dialog_shoes_after_sale_progress_appeal
            ) {
            override fun convert(
                holder: BaseViewHolder,
                item: ShoesAfterSaleDetailsBean.OrderReverseStateResponse.SupplyBean
            ) {
                // The first entry is labelled as the appeal reason, and every later entry as a
                // supplementary description. The label depends on position, not on any field of
                // the item.
                holder.setText(
                    R.id.tv_list_item_dialog_shoes_after_sale_progress_appeal_des,
                    if (holder.layoutPosition == 0) {
                        "申诉原因：${item.reason}"
                    } else {
                        "补充描述：${item.reason}"
                    }
                )


                val images = mutableListOf<String>()
                // The entry's photoList is split the same way as the node photos: comma-separated,
                // with empty pieces dropped.
                item.photoList?.split(",")?.forEach {
                    if (it.isNotEmpty()) {
                        images.add(it)
                    }
                }

                imageRecyclerView(
                    holder.getViewOrNull(
                        R.id.rv_list_item_dialog_shoes_after_sale_progress_appeal_image
                    ),
                    images
                )
            }

            /**
             * Follows the same pattern as initImageRecyclerView: hide the grid when empty, add the
             * 3-column spacing only once per recycled view, and use a new ImageAdapter on every
             * bind.
             */
            private fun imageRecyclerView(rv: RecyclerView?, photoList: MutableList<String>) {
                val targetAdapter = ImageAdapter()

                rv?.apply {
                    visibility =
                        if (photoList.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    if (itemDecorationCount < 1) {
                        val dp6 = this@AppealAdapter.context.resources.getDimension(R.dimen.dp_6)
                        addItemDecoration(
                            CMMainGridItemDecoration(
                                3,
                                dp6.toInt()
                            )
                        )
                    }
                    layoutManager = GridLayoutManager(this@AppealAdapter.context, 3, RecyclerView.VERTICAL, false)
                    adapter = targetAdapter
                    isNestedScrollingEnabled = false
                }
                targetAdapter.setList(photoList)
            }

        }

    }
}
