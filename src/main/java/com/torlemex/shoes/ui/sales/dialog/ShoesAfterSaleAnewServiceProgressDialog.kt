/*
 * Shows a dialog that lists the after-sale service progress steps of one
 * `ShoesAfterSaleDetailsBean` as a vertical timeline. The companion `show` packs the bean and a
 * title into a Bundle, and `setArguments` unpacks them into fields before the layout is built.
 * `afterLayout` then sets the heading, attaches the adapter and calls `makeData`. `makeData`
 * copies the bean's step list and does one of two things: it supplies a placeholder step when the
 * list is empty, or, keyed on the first step's state code, it prepends one synthetic next step.
 * The nested `RvAdapter` draws each step as a timeline row and builds per-row text and image lists
 * from the step and the shared `detailsAfterSaleBean`.
 */
package com.torlemex.shoes.ui.sales.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesAfterSaleDetailsBean
import com.draggable.library.extension.ImageViewerHelper

class ShoesAfterSaleAnewServiceProgressDialog : BaseDialogFragment() {

    /**
     * Created lazily on first use; `initRecyclerView` attaches this same instance and `makeData`
     * later fills it.
     */
    private val mAdapter by lazy { RvAdapter() }

    private var _title: String = ""

    private var _detailsAfterSaleBean: ShoesAfterSaleDetailsBean? = null

    /**
     * Overridden so the fields are filled as soon as arguments are assigned, which `show` does
     * before the dialog is shown. A missing title becomes empty and a missing bean stays null.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _title = args?.getString(parameter_title, "") ?: ""
        _detailsAfterSaleBean = args?.getParcelable(parameter_shoes_after_sales_details_bean)
    }

    /**
     * Uses three quarters of the screen height, dividing first. With 2400 pixels, 2400 / 4 * 3 =
     * 1800; with 2403 pixels the integer division still gives 600 * 3 = 1800.
     */
    override fun settingHeight(): Int {
        return (resources.displayMetrics.heightPixels) / 4 * 3
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_shoes_after_sale_anew_service_progress
    }

    override fun afterLayout(view: View) {
        // An empty title falls back to the built-in default heading.
        this.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_shoes_after_sale_anew_service_progress_title)?.text = if (_title.isEmpty()) "进度详情" else _title
        initRecyclerView()
        initEvent()
        makeData()
    }

    private fun initRecyclerView() {
        // The decoration's regular gap is 0; only the first item gets the 30dp offset.
        val dp30 = resources.getDimension(R.dimen.dp_30)
        view?.findViewById<RecyclerView>(R.id.rv_dialog_shoes_after_sale_anew_service_progress)
                ?.addItemDecoration(CMMainLinearItemDecoration(0).apply {
                    firstSpacing = dp30.toInt()
                })
        view?.findViewById<RecyclerView>(R.id.rv_dialog_shoes_after_sale_anew_service_progress)
                ?.adapter = mAdapter
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_shoes_after_sale_anew_service_progress_close)
                ?.setOnClickListener {
                    dismiss()
                }
    }

    /**
     * Copying into a fresh `ArrayList` means the `add(0, ...)` calls in the helpers change only
     * this list, not the bean's own collection.
     */
    private fun makeData() {
        val dataList = arrayListOf<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>().apply {
            addAll(_detailsAfterSaleBean?.orderReverseReserviceStateBeans ?: arrayListOf())
        }
        // With no steps, or with a null bean, the timeline shows a single placeholder step in
        // state 40901. It uses the bean's `reverseNo` and `reserviceState`, or -1 when the bean is
        // null.
        if (dataList.isEmpty()) {
            dataList.add(ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(
                    0,
                    "{\"remark\":\"请将您的鞋子放在鞋袋内\"}",
                    "存放鞋靴",
                    "",
                    _detailsAfterSaleBean?.reverseNo,
                    _detailsAfterSaleBean?.reserviceState ?: -1,
                    40901))
        } else {
            // Index 0 is drawn as the current step, so the first entry's state decides which
            // synthetic step goes on top. Only these six codes add anything; any other state
            // leaves the list as received. For example, a first state of 40902 with
            // `expressException` 1 places a state -1 step above it.
            when(dataList.firstOrNull()?.state){
                40901 -> makeDataState40901(dataList)
                40902 -> makeDataState40902(dataList)
                40904 -> makeDataState40904(dataList)
                40905 -> makeDataState40905(dataList)
                40906 -> makeDataState40906(dataList)
                40907 -> makeDataState40907(dataList)
            }
        }
        mAdapter.detailsAfterSaleBean = _detailsAfterSaleBean
        mAdapter.setList(dataList)
    }

    /**
     * Missing exception flags count as -1. An `expressException` of 1 inserts a confirmation step
     * with state -1. Any other value inserts a step tagged 40902, and the adapter gives that step
     * the courier name and phone line.
     */
    private fun makeDataState40901(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val state = itemBean?.extJsonBean?.expressException ?: -1
        if (state == 1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认取件异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "", "等待上门取件", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState ?: -1, 40902))
        }
    }

    /**
     * Same test as for 40901, but both branches insert a step with state -1, so neither gets an
     * extra text line from the adapter.
     */
    private fun makeDataState40902(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val state = itemBean?.extJsonBean?.expressException ?: -1
        if (state == 1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认取件异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"正在配送中\"}", "物流配送完成", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        }
    }

    /**
     * If both flags are missing, or `factoryException` is 0 or 2, the same service-start step is
     * inserted, and 1 inserts a confirmation step. If `expressException` is set while
     * `factoryException` is -1 or any other value, nothing is inserted and the received step stays
     * current.
     */
    private fun makeDataState40904(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val expressException = itemBean?.extJsonBean?.expressException ?: -1
        val factoryException = itemBean?.extJsonBean?.factoryException ?: -1
        if (expressException == -1 && factoryException == -1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"您的鞋子正在接受服务前核验\"}", "商家开始服务", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else if (factoryException == 1) {//质检异常
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认质检异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else if (factoryException == 0 || factoryException == 2) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"您的鞋子正在接受服务前核验\"}", "商家开始服务", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        }
    }

    /**
     * Mirrors the 40904 branching with different step texts. Likewise, nothing is inserted when
     * only `expressException` is set or `factoryException` is outside 0 to 2.
     */
    private fun makeDataState40905(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val expressException = itemBean?.extJsonBean?.expressException ?: -1
        val factoryException = itemBean?.extJsonBean?.factoryException ?: -1
        if (expressException == -1 && factoryException == -1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"您的鞋子正在服务中\"}", "商家服务完成", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else if (factoryException == 1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认服务异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else if (factoryException == 0 || factoryException == 2) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"您的鞋子正在服务中\"}", "商家服务完成", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        }
    }

    /**
     * `expressException` is checked first, and only when it is neither -1 with both flags missing,
     * nor 1, nor 2 does `factoryException` decide. Example: `expressException` 0 and
     * `factoryException` 2 reach the inner branch and insert a step tagged 40907. With
     * `factoryException` 3 there, nothing is inserted.
     */
    private fun makeDataState40906(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val expressException = itemBean?.extJsonBean?.expressException ?: -1
        val factoryException = itemBean?.extJsonBean?.factoryException ?: -1
        if (expressException == -1 && factoryException == -1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待取件\"}", "物流开始派送", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, 40907))
        } else if (expressException == 1) {//派件异常
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认派件异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else if (expressException == 2) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待取件\"}", "物流开始派送", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1,
                    40907))
        } else {
            if (factoryException == 0 || factoryException == 2) {
                dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待取件\"}", "物流开始派送", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                        ?: -1,
                        40907))
            } else if (factoryException == 1) {//派件异常
                dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认派件异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                        ?: -1, -1))
            }
        }
    }

    /**
     * Same test as for 40901, but the non-1 branch inserts a state -1 step rather than a tagged
     * one.
     */
    private fun makeDataState40907(dataList: MutableList<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean>) {
        val itemBean = dataList.firstOrNull()
        val state = itemBean?.extJsonBean?.expressException ?: -1
        if (state == 1) {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"等待确认\"}", "确认派件异常", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        } else {
            dataList.add(0, ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean(0, "{\"remark\":\"正在配送中\"}", "物流配送完成", "", _detailsAfterSaleBean?.reverseNo, _detailsAfterSaleBean?.reserviceState
                    ?: -1, -1))
        }
    }

    /**
     * Renders one timeline row per step, with row 0 highlighted as the current step.
     */
    internal class RvAdapter :
            BaseQuickAdapter<ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean, BaseViewHolder>(R.layout.list_item_dialog_shoes_after_sale_anew_service_progress) {

        private val dateFormat = "yyyy.MM.dd HH:mm"

        /**
         * Must be set before `setList`, because `convert` reads it through the 40902 and 40907
         * text helpers while binding.
         */
        var detailsAfterSaleBean: ShoesAfterSaleDetailsBean? = null

        override fun convert(holder: BaseViewHolder, item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean) {
            // Row 0 is the current step; it gets the highlighted dot and title color.
            val currentPosition = holder.layoutPosition == 0
            val lastPosition = holder.layoutPosition == data.size - 1
            val dotRes = if (currentPosition) R.drawable.bg_view_shoes_after_sales_details_dot_cur else R.drawable.bg_view_shoes_after_sales_details_dot_noraml
            val titleColorRes = if (currentPosition) R.color.color_text_F14849 else R.color.color_text_333333

            // The upper connector is hidden on the first row and the lower one on the last. A
            // single-row list hides both.
            holder.setVisible(R.id.v_list_item_dialog_shoes_after_sale_anew_service_progress_up, !currentPosition)
                    .setVisible(R.id.v_list_item_dialog_shoes_after_sale_anew_service_progress_down, !lastPosition)
                    .setBackgroundResource(R.id.v_list_item_dialog_shoes_after_sale_anew_service_progress_dot, dotRes)

            val dateView = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_shoes_after_sale_anew_service_progress_date)
            dateView?.let {
                // `createTime` is scaled by 1000 before formatting. The date is hidden when the
                // value is 1 or less, so placeholder steps built with 0 show no date.
                it.text = TimeUtils.getDateTimerToString(item.createTime.times(1000), dateFormat)
                it.visibility = if (item.createTime.compareTo(1) <= 0) View.GONE else View.VISIBLE
            }

            val titleView = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_shoes_after_sale_anew_service_progress_title)
            titleView?.let {
                it.fastSetTextColor(titleColorRes)
                it.text = item.name
            }

            // Both nested lists are rebuilt on every bind, because row views are recycled across
            // different steps.
            initTextRecyclerView(holder.getViewOrNull(R.id.rv_list_item_dialog_shoes_after_sale_anew_service_progress_des), item)

            initImageRecyclerView(holder.getViewOrNull(R.id.rv_list_item_dialog_shoes_after_sale_anew_service_progress_image), item)

        }

        /**
         * Builds the courier line, coloring only the phone part: the span starts at the prefix
         * length, name included. With name "A" and phone "123", the prefix is 10 characters, so
         * characters 10 to 13 are colored. An empty phone gives an empty span.
         */
        private fun getTextValue40902(item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean): CharSequence? {
            if (item.state != 40902) {
                return null
            } else {
                val realName = detailsAfterSaleBean?.orderExpressQueryResponse?.realName ?: ""
                val phone = detailsAfterSaleBean?.orderExpressQueryResponse?.phone ?: ""
                val value = "配送员：${realName}，手机号：" + phone
                val spannable = SpannableString(value)
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)), "配送员：${realName}，手机号：".length, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannable
            }
        }

        /**
         * A `factoryException` of 1 or 2 yields an empty string, which `initTextRecyclerView`
         * drops. Any other value, including null, yields the fixed image-caption label.
         */
        private fun getTextValue40905(item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean): CharSequence? {
            if (item.state != 40905) {
                return null
            } else {
                val value = when (item.extJsonBean?.factoryException) {
                    1, 2 -> ""
                    else -> "质检图片"
                }
                return value
            }
        }

        private fun getTextValue40906(item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean): CharSequence? {
            if (item.state != 40906) {
                return null
            } else {
                return "服务图片"
            }
        }

        /**
         * Same courier line as for 40902, applied to steps in state 40907.
         */
        private fun getTextValue40907(item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean): CharSequence? {
            if (item.state != 40907) {
                return null
            } else {
                val realName = detailsAfterSaleBean?.orderExpressQueryResponse?.realName ?: ""
                val phone = detailsAfterSaleBean?.orderExpressQueryResponse?.phone ?: ""
                val value = "配送员：${realName}，手机号：" + phone
                val spannable = SpannableString(value)
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)), "配送员：${realName}，手机号：".length, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannable
            }
        }

        /**
         * The remark comes first, followed by at most one state-specific line, since a step's
         * state matches only one of the four helpers. Null or empty values are skipped.
         */
        private fun initTextRecyclerView(rv: RecyclerView?, item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean) {
            val itemList = arrayListOf<CharSequence>()
            val _str = item.extJsonBean?.remark ?: ""
            if (_str.isNotEmpty()) {
                itemList.add(_str)
            }

            val _str40902 = getTextValue40902(item)
            if (!_str40902.isNullOrEmpty()) {
                itemList.add(_str40902)
            }

            val _str40905 = getTextValue40905(item)
            if (!_str40905.isNullOrEmpty()) {
                itemList.add(_str40905)
            }

            val _str40906 = getTextValue40906(item)
            if (!_str40906.isNullOrEmpty()) {
                itemList.add(_str40906)
            }

            val _str40907 = getTextValue40907(item)
            if (!_str40907.isNullOrEmpty()) {
                itemList.add(_str40907)
            }

            // Each bind gets a new `TextAdapter`.
            val adapter = TextAdapter()
            rv?.let {
                it.visibility = if (itemList.isNotEmpty()) View.VISIBLE else View.GONE
                // Adds the decoration only once per view. Recycled rows would otherwise stack
                // another set of offsets on every rebind.
                if (it.itemDecorationCount < 1) {
                    val spacing = context.resources.getDimension(R.dimen.dp_6).toInt()
                    it.addItemDecoration(CMMainLinearItemDecoration(spacing).apply {
                        // The first and last offsets are set to the negative of the 6dp gap.
                        firstSpacing = -spacing
                        lastSpacing = -spacing
                    })
                }
                it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                it.adapter = adapter
                it.isNestedScrollingEnabled = false
            }
            // With an empty list, the view is already hidden above, so the row collapses this
            // area.
            adapter.setList(itemList)
        }

        private class TextAdapter : BaseQuickAdapter<CharSequence, BaseViewHolder>(R.layout.list_item_dialog_shoes_after_sale_progress_text) {

            override fun convert(holder: BaseViewHolder, item: CharSequence) {
                holder.setText(R.id.tv_list_item_dialog_shoes_after_sale_progress_text, item)
            }
        }

        private fun initImageRecyclerView(rv: RecyclerView?, item: ShoesAfterSaleDetailsBean.OrderReverseReserviceStateBean) {
            val itemList = arrayListOf<String>()
            // `photoList` is a comma-separated string, and empty pieces are dropped. For example,
            // "a.jpg,,b.jpg," gives two images. A null list leaves the grid empty and hidden.
            item.extJsonBean?.photoList?.split(",")?.forEach {
                if (it.isNotEmpty()) {
                    itemList.add(it)
                }
            }
            val adapter = ImageAdapter()
            rv?.let {
                it.visibility = if (itemList.isNotEmpty()) View.VISIBLE else View.GONE
                // As for the text list, the 3-column grid decoration is added once per recycled
                // view so gaps do not accumulate.
                if (it.itemDecorationCount < 1) {
                    val spacing = context.resources.getDimension(R.dimen.dp_6).toInt()
                    it.addItemDecoration(CMMainGridItemDecoration(3, spacing))
                }
                it.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                it.adapter = adapter
                it.isNestedScrollingEnabled = false
            }
            adapter.setList(itemList)
        }

        private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_order_wash_details_item_type_save_image_child) {

            /**图片圆角角度*/
            private val imageRadius: Float by lazy {
                // Read once on first use and reused for every image cell.
                context.resources.getDimension(R.dimen.dp_5)
            }

            override fun convert(holder: BaseViewHolder, item: String) {
                val imageView = holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_order_wash_details_item_type_save_image_child)
                imageView?.let {
                    // The cell's background is cleared before the rounded image is loaded into it.
                    it.background = null
                    it.glideRoundLoader(null, null, null, holder.itemView, item, imageRadius.toInt())
                    it.setOnClickListener {
                        if (item.isNotEmpty()) {
                            // Opens the viewer on just this one image at index 0, not on the whole
                            // grid.
                            ImageViewerHelper.showImages(context, listOf(item), 0, false)
                        }
                    }
                }
                // The shared cell layout's delete button is hidden in every cell.
                holder.setGone(R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete, true)
            }
        }
    }

    companion object {

        /**
         * Bundle keys shared by `show` and `setArguments`; both must use the same constants.
         */
        private const val parameter_title = "parameter_title"

        private const val parameter_shoes_after_sales_details_bean = "parameter_shoes_after_sales_details_bean"

        /**
         * Arguments are assigned before `show`, so the overridden `setArguments` fills the fields
         * before the layout is built. A default empty title gives the built-in heading, and a null
         * bean gives the single placeholder step.
         */
        fun show(fm: FragmentManager, detailsBean: ShoesAfterSaleDetailsBean?, title: String = "") {
            val args = Bundle().apply {
                putParcelable(parameter_shoes_after_sales_details_bean, detailsBean)
                putString(parameter_title, title)
            }
            ShoesAfterSaleAnewServiceProgressDialog().apply {
                arguments = args
                show(fm, "javaClass")
            }
        }
    }
}
