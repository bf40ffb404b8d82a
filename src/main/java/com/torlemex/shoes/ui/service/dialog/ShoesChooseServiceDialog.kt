/*
 * Lets the user pick a service project and a SKU, shows the price, sales, rating and photo for the
 * chosen SKU, and then either adds it to the shopping cart through the presenter or hands it to
 * the listener for purchase. The companion's show packs the show type, the preselected SKU id and
 * the details bean into arguments, and setArguments unpacks them into fields. createLater then
 * builds both flow layouts, wires the buttons and fills the default text, in that order. Each flow
 * child's tag holds its index, which must match the same index in the parallel ItemFlowBean list
 * that holds its selection state.
 */
package com.torlemex.shoes.ui.service.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpDialogFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceDetailsBean
import com.torlemex.shoes.api.mvp.AddShoppingCartContract
import com.torlemex.shoes.api.mvp.AddShoppingCartPresenter
import kotlinx.android.synthetic.main.dialog_shoes_choose_service.*

/**
 * 选择服务套餐Dialog
 */
class ShoesChooseServiceDialog : BaseMvpDialogFragment<AddShoppingCartContract.View, AddShoppingCartPresenter>(), AddShoppingCartContract.View {

    // The three show type constants (209 to 211) decide which bottom buttons appear, and @IntRange
    // on show limits callers to this range.
    companion object {
        const val show_type_all = 209
        const val show_type_shopping_cart = 210
        const val show_type_buy = 211
        private const val parameter_show_type = "parameter_show_type"
        private const val parameter_cur_select_sku_id = "parameter_shoes_select_sku_id"
        private const val parameter_shoes_service_details_bean = "parameter_shoes_service_details_bean"
        /**
         * The listener is set after show(). This works because show commits a fragment
         * transaction, and the listener is only used later, from clicks or from the presenter's
         * result.
         */
        fun show(fm: FragmentManager, @IntRange(from = 209L, to = 211L) showType: Int, skuId: Int, bean: ShoesServiceDetailsBean?, chooseServiceDialogListener: OnChooseServiceDialogListener?) {
            val bundle = Bundle()
            bundle.putInt(parameter_show_type, showType)
            bundle.putInt(parameter_cur_select_sku_id, skuId)
            bundle.putParcelable(parameter_shoes_service_details_bean, bean)
            val dialog = ShoesChooseServiceDialog()
            dialog.arguments = bundle
            dialog.show(fm, "javaClass")
            dialog.chooseServiceDialogListener = chooseServiceDialogListener
        }
    }

    // Falls back to an empty string when there is no context. The size span in setNowPriceValue
    // ends at moneyUnit.length, so in that case it covers no characters.
    private val moneyUnit by lazy {
        context?.resources?.getString(R.string.money_unit_label) ?: ""
    }
    // -1 means the argument is missing, and createLater dismisses the dialog in that case.
    private var _showType: Int = -1
    // -1 means nothing is preselected, so no SKU chip starts selected and the price shows 0.
    private var _curSelectSkuId: Int = -1
    private var _serviceDetailsBean: ShoesServiceDetailsBean? = null
    // The chosen SKU drives the price, the photo, the cart request and the buy callback. It stays
    // null until a preselected id matches or a SKU chip is clicked.
    private var _selectSkuResponse: ShoesServiceDetailsBean.SkuResponse? = null
    // Kept parallel to the project flow layout's children: entry i belongs to child i, whose tag
    // is i.
    private val _flowProjectDataList: MutableList<ItemFlowBean> = mutableListOf()
    private val _flowSkuDataList: MutableList<ItemFlowBean> = mutableListOf()
    var chooseServiceDialogListener: OnChooseServiceDialogListener? = null

    private data class ItemFlowBean(
        val id: Int,
        val label: String,
        var isSelect: Boolean
    )

    // Reads all three values as soon as arguments are assigned, so they are ready before
    // createLater runs. A missing key yields -1 or null.
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _showType = args?.getInt(parameter_show_type, -1) ?: -1
        _curSelectSkuId = args?.getInt(parameter_cur_select_sku_id, -1) ?: -1
        _serviceDetailsBean = args?.getParcelable(parameter_shoes_service_details_bean)
    }

    override fun createPresenter(): AddShoppingCartPresenter {
        return AddShoppingCartPresenter()
    }

    // Without a show type or a bean nothing can be drawn, so the dialog closes. initFlowSku must
    // run before setupDefault, because updateSelectUi reads the _selectSkuResponse that
    // initFlowSku fills from the preselected id.
    override fun createLater(view: View) {
        if (_showType == -1 || _serviceDetailsBean == null) {
            dismiss()
            return
        }
        initFlowProject()
        initFlowSku()
        initEvent()
        setupDefault()
    }

    // Divides before multiplying in integer math. For example, 1921 px gives 1921/4 = 480, then
    // 480*3 = 1440.
    override fun settingHeight(): Int {
        return resources.displayMetrics.heightPixels / 4 * 3
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_shoes_choose_service

    // Called by the presenter after httpAddShoppingCart succeeds. It forwards the event and closes
    // the dialog.
    override fun onAddShoppingCartSuccess() {
        chooseServiceDialogListener?.onAddShoppingCartSuccess()
        dismiss()
    }

    // Only one project chip is built, and it starts selected. A click on it therefore finds new
    // and old position both at 0 and returns early.
    private fun initFlowProject() {
        flow_dialog_shoes_choose_service_project?.removeAllViews()
        val itemBean =
            ItemFlowBean(_serviceDetailsBean?.projectId ?: -1, _serviceDetailsBean?.projectName
                ?: "", true)
        flow_dialog_shoes_choose_service_project?.addView(getFlowItemTextView(true, itemBean, 0))
        for (index in 0 until (flow_dialog_shoes_choose_service_project?.childCount ?: 0)) {
            val childAt = flow_dialog_shoes_choose_service_project?.getChildAt(index)
            childAt?.setOnClickListener { tv ->
                //这里的position不可能为null，始终传一个Int类型的值进入FlowLayout的item上
                val newSelectedPosition = tv.tag as Int
                val oldSelectedPosition = getOldSelectPosition(true)
                // Clicking the chip that is already selected changes nothing.
                if (newSelectedPosition == oldSelectedPosition) {
                    return@setOnClickListener
                }
                // indexOfFirst gives -1 when no chip is selected, so there is no old chip to
                // clear.
                if (oldSelectedPosition != -1) {
                    _flowProjectDataList[oldSelectedPosition].isSelect = false
                    val oldTv = flow_dialog_shoes_choose_service_project?.getChildAt(oldSelectedPosition) as AppCompatTextView
                    updateFlowItemSelect(true, oldTv, oldSelectedPosition)
                }
                _flowProjectDataList[newSelectedPosition].isSelect = true
                updateFlowItemSelect(true, tv as AppCompatTextView, newSelectedPosition)
            }
        }
    }

    private fun initFlowSku() {
        flow_dialog_shoes_choose_service_sku?.removeAllViews()
        // A SKU is flagged selected only when its id equals the preselected id. A match also
        // stores it in _selectSkuResponse. If several SKUs share that id, all are flagged and the
        // last one is kept.
        for (index in 0 until (_serviceDetailsBean?.skuResponseList?.size ?: 0)) {
            val skuResponse = _serviceDetailsBean?.skuResponseList?.get(index)
            val isSelect = if (_curSelectSkuId == -1) {
                false
            } else {
                if (skuResponse != null && _curSelectSkuId == skuResponse.skuId) {
                    _selectSkuResponse = skuResponse
                    true
                } else
                    false
            }
            // A null SKU entry becomes id -1 with an empty label, but it still takes a slot so
            // that indices stay aligned.
            val itemBean =
                ItemFlowBean(skuResponse?.skuId ?: -1, skuResponse?.sku ?: "", isSelect)
            flow_dialog_shoes_choose_service_sku?.addView(getFlowItemTextView(false, itemBean, index))
        }
        for (index in 0 until (flow_dialog_shoes_choose_service_sku?.childCount ?: 0)) {
            val childAt = flow_dialog_shoes_choose_service_sku?.getChildAt(index)
            // Works like the project handler, but also looks up the SKU by the same index in
            // skuResponseList. This relies on the flow list being built in list order.
            childAt?.setOnClickListener { tv ->
                //这里的position不可能为null，始终传一个Int类型的值进入FlowLayout的item上
                val newSelectedPosition = tv.tag as Int
                val oldSelectedPosition = getOldSelectPosition(false)
                if (newSelectedPosition == oldSelectedPosition) {
                    return@setOnClickListener
                }
                if (oldSelectedPosition != -1) {
                    _flowSkuDataList[oldSelectedPosition].isSelect = false
                    val oldTv = flow_dialog_shoes_choose_service_sku?.getChildAt(oldSelectedPosition) as AppCompatTextView
                    updateFlowItemSelect(false, oldTv, oldSelectedPosition)
                }
                _flowSkuDataList[newSelectedPosition].isSelect = true
                updateFlowItemSelect(false, tv as AppCompatTextView, newSelectedPosition)
                _selectSkuResponse = _serviceDetailsBean?.skuResponseList?.get(newSelectedPosition)
                // Sends -1 if the lookup gave null, then refreshes price and photo.
                chooseServiceDialogListener?.onChangeSku(_selectSkuResponse?.skuId ?: -1)
                updateSelectUi()
            }
        }
    }

    // Two layouts exist: a pair of cart and buy buttons for show_type_all, or a single bottom
    // button for the other types.
    private fun initEvent() {
        btn_dialog_shoes_choose_service_close?.setOnClickListener { dismiss() }
        btn_dialog_shoes_choose_service_bottom_add_shopping_cart?.setOnClickListener { clickAddShoppingCart() }
        btn_dialog_shoes_choose_service_bottom_immediately_buy?.setOnClickListener { clickBuy() }
        // The single button acts according to the show type. For show_type_all it is invisible and
        // the else branch does nothing.
        btn_dialog_shoes_choose_service_bottom?.setOnClickListener {
            when (_showType) {
                show_type_shopping_cart -> clickAddShoppingCart()
                show_type_buy -> clickBuy()
                else -> {
                }
            }
        }
    }

    private fun setupDefault() {
        tv_dialog_shoes_choose_service_name?.text = _serviceDetailsBean?.projectName ?: ""
        setSalesValue(tv_dialog_shoes_choose_service_sales, _serviceDetailsBean?.sales ?: 0)
        setScoreValue(tv_dialog_shoes_choose_service_score, _serviceDetailsBean?.goodRate ?: 0F)
        updateSelectUi()
        btn_dialog_shoes_choose_service_bottom?.let {
            // INVISIBLE rather than GONE, so both bottom layouts keep their space.
            it.visibility = if (_showType == show_type_all) View.INVISIBLE else View.VISIBLE
            it.text = when (_showType) {
                show_type_shopping_cart -> "加入购物车"
                show_type_buy -> "立即购买"
                else -> ""
            }
        }
        // The reverse of the single button: the pair is shown only for show_type_all.
        ll_dialog_shoes_choose_service_bottom_type_show_all?.visibility =
            if (_showType == show_type_all) View.VISIBLE else View.INVISIBLE
    }

    // With no SKU selected, both prices show 0 and the image loader gets a null path.
    private fun updateSelectUi() {
        setNowPriceValue(tv_dialog_shoes_choose_service_now_price, _selectSkuResponse?.price
                ?: 0)
        setOldPriceValue(tv_dialog_shoes_choose_service_old_price, _selectSkuResponse?.price
                ?: 0)
        // The dimension is a Float in pixels; toInt truncates it for the corner radius.
        val dp_5 = resources.getDimension(R.dimen.dp_5)
        iv_dialog_shoes_choose_service_sku_photo?.glideRoundLoader(fragment = this, imagePath = _selectSkuResponse?.photoPath, cornersRadius = dp_5.toInt())
    }

    private fun getNumber(): Int {
        // Defaults to a quantity of 1 when the quantity view is absent.
        return naas_dialog_shoes_choose_service?.number ?: 1
    }

    private fun setNowPriceValue(tv: AppCompatTextView?, price: Int?) {
        tv?.let {
            val priceValue = moneyUnit + ValueUtil.money_points_transition(price ?: 0)
            val priceSpannable = SpannableString(priceValue)
            // Only the unit prefix is resized. With a one-character unit, the span covers
            // characters 0 to 1.
            priceSpannable.setSpan(AbsoluteSizeSpan(it.context.resources.getDimension(R.dimen.sp_12).toInt()), 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = priceSpannable
        }
    }

    private fun setOldPriceValue(tv: AppCompatTextView?, price: Int?) {
        val priceValue = moneyUnit + ValueUtil.money_points_transition(price ?: 0)
        val priceSpannable = SpannableString(priceValue)
        // The strikethrough covers the whole string, unit included.
        priceSpannable.setSpan(StrikethroughSpan(), 0, priceValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = priceSpannable
    }

    private fun setSalesValue(tv: AppCompatTextView?, sales: Int?) {
        tv?.let {
            val selectColor = ContextCompat.getColor(it.context, R.color.color_text_FF873A)
            val allString = "销量" + sales
            val salesSpannable = SpannableString(allString)
            // Starting the span at 2 skips the two-character label, so only the number is colored.
            // For example, sales 35 gives "销量35" with characters 2 to 3 colored.
            salesSpannable.setSpan(ForegroundColorSpan(selectColor), 2, allString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = salesSpannable
        }
    }

    private fun setScoreValue(tv: AppCompatTextView?, score: Float?) {
        tv?.let {
            val selectColor = ContextCompat.getColor(it.context, R.color.color_text_FF873A)
            val allString = "好评${ValueUtil.niceRatingBarScoreTransition(score)}%"
            val salesSpannable = SpannableString(allString)
            // As with sales, everything after the two-character label is colored, including the
            // percent sign.
            salesSpannable.setSpan(ForegroundColorSpan(selectColor), 2, allString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = salesSpannable
        }
    }

    // Checks run in order: debounce, then login, then a selected SKU. Success comes back through
    // onAddShoppingCartSuccess.
    private fun clickAddShoppingCart() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!isLogin()) {
            jumpLogin()
            return
        }
        val selectSkuId = _selectSkuResponse?.skuId ?: -1
        // With no SKU selected, the click is silently ignored and no request is sent.
        if (selectSkuId == -1) {
            return
        }
        val p = mPresenter
        p?.httpAddShoppingCart(selectSkuId, getNumber())
    }

    // Unlike the cart path, buying does not require a selected SKU. A null SKU may reach the
    // listener, and the dialog then closes.
    private fun clickBuy() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!isLogin()) {
            jumpLogin()
            return
        }
        chooseServiceDialogListener?.onBuy(_selectSkuResponse, getNumber())
        dismiss()
    }

    private fun isLogin(): Boolean {
        return LoginResultHelp.isUserLogin()
    }

    private fun jumpLogin() {
        // Opens the login screen by route path, then closes this dialog. The user must reopen it
        // after logging in.
        ARouter
            .getInstance()
            .build("/app/activity/loginInputPhone")
            .navigation(context)
        dismiss()
    }

    // Inflating with a null root triggers the InflateParams lint, hence the suppression. The
    // FlowLayout supplies the layout params when the view is added.
    @SuppressLint("InflateParams")
    private fun getFlowItemTextView(isProject: Boolean, itemBean: ItemFlowBean, position: Int): AppCompatTextView {
        val child = LayoutInflater.from(context).inflate(R.layout.flow_item_dialog_shoes_choose_service, null, false) as AppCompatTextView
        // Stores the position as an Int so that the click handlers can cast the tag back to an
        // index.
        child.setTag(position)
        child.text = itemBean.label
        // Appends the bean, so position must equal the list's size before this call.
        // updateFlowItemSelect reads dataList[position] right after.
        if (isProject) {
            _flowProjectDataList.add(itemBean)
        } else {
            _flowSkuDataList.add(itemBean)
        }
        updateFlowItemSelect(isProject, child, position)
        return child
    }

    private fun updateFlowItemSelect(isProject: Boolean, tv: AppCompatTextView, position: Int) {
        val dataList = if (isProject) {
            _flowProjectDataList
        } else {
            _flowSkuDataList
        }
        // Selected chips use the red text color and the select background; others use grey text on
        // the light background.
        val itemBean = dataList[position]
        val textColor = if (itemBean.isSelect) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_999999
        }
        val bg = if (itemBean.isSelect) {
            R.drawable.bg_flow_item_shoes_choose_service_select
        } else {
            R.drawable.bg_f7f7f7_round_5dp
        }
        tv.fastSetTextColor(textColor)
        tv.setBackgroundResource(bg)
    }

    private fun getOldSelectPosition(isProject: Boolean): Int {
        val dataList = if (isProject) {
            _flowProjectDataList
        } else {
            _flowSkuDataList
        }
        // Returns the first selected index, or -1 when none is selected. The click handlers keep
        // at most one chip selected.
        return dataList.indexOfFirst { it.isSelect }
    }

    // Implemented by the caller: it gets cart success, SKU changes (-1 when none) and the buy
    // request with its quantity.
    interface OnChooseServiceDialogListener {
        fun onAddShoppingCartSuccess()
        fun onChangeSku(skuId: Int)
        fun onBuy(skuResponse: ShoesServiceDetailsBean.SkuResponse?, quantity: Int)
    }
}
