/*
 * Shows the shopping cart as a list of businesses, each holding SKUs, and keeps checked state,
 * quantities, deletions and favorites in step with the server through two presenters. Loading
 * always restarts at page 1: setValue or a pull-to-refresh calls httpGetShoppingCart, and
 * onGetShoppingCartSuccess replaces the adapter data. The toolbar button switches between a normal
 * mode, where the bottom bar shows the selected total and checkout, and a manager mode, where it
 * shows select-all, delete and favorite. isShowManager is the shared flag that decides whether
 * selection changes are sent to the server and whether the total is recalculated. Deleting SKUs
 * goes server first, then an UpdateShoesShoppingCartEvent that this fragment also receives and
 * applies locally.
 */
package com.torlemex.shoes.ui.shopping

import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesCollectBean
import com.torlemex.shoes.api.ShoppingCartBean
import com.torlemex.shoes.event.UpdateShoesCollectEvent
import com.torlemex.shoes.event.UpdateShoesShoppingCartEvent
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectContract
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectPresenter
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean
import com.torlemex.shoes.ui.shopping.adapter.ShoppingCartAdapter
import com.torlemex.shoes.ui.shopping.mvp.ShoppingCartContract
import com.torlemex.shoes.ui.shopping.mvp.ShoppingCartPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 购物车
 */
@Route(path = "/shoes/fragment/shoppingCart")
class ShoppingCartFragment : BaseMvpFragment<ShoppingCartContract.View, ShoppingCartPresenter>(),
    ShoppingCartContract.View, ShoesCollectContract.View {
    private val mAdapter by lazy { ShoppingCartAdapter() }
    /**
     * True while the manager (delete) bottom bar is shown; in that mode item selection stays local
     * and calculationSelectPrice does nothing.
     */
    private var isShowManager = false
    private var mShoesCollectPresenter: ShoesCollectPresenter? = null

    private var _total = -1

    /**
     * Page number reported to the presenter through pn; it is -1 until the first refresh and is
     * only ever set to 1 afterwards.
     */
    private var _page = -1

    override fun useEventBus() = true

    /**
     * Starts the first load. If the refresh layout is not in the view yet, the refresh runs after
     * a fixed 150 ms delay; otherwise it is posted to the layout so it runs after the view is
     * attached.
     */
    override fun setValue() {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart) == null) {
            Handler().postDelayed({
                mOnRefreshListener.onRefresh()
            }, 150)
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * Used both by the pull gesture and by setValue, so every load resets the page to 1 before
     * requesting the cart.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _page = 1
            mPresenter?.httpGetShoppingCart()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_shopping_cart
    }

    /**
     * The collect presenter is built here with the main presenter but is only attached in
     * afterLayout and detached in onDestroyView, so it is usable only while the view exists.
     */
    override fun createPresenter(): ShoppingCartPresenter {
        mShoesCollectPresenter = ShoesCollectPresenter()
        return ShoppingCartPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mShoesCollectPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mShoesCollectPresenter?.detachView()
        mShoesCollectPresenter = null
    }

    override fun createLater(view: View) {
        setToolbarNavigationTitle(
            this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_fragment_shopping_cart),
            title = "购物车",
            titleColor = ContextCompat.getColor(view.context, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(view.context, R.color.bg_app_color_F1F5F6)
        )
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        setupDefault()
    }

    /**
     * Read by showLoading, hideLoading and onGetShoppingCartSuccess to tell a first-page load
     * (replace data, drive the refresh spinner) from any later page.
     */
    override val pn get() = _page

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.let { it ->
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }

    private fun initRecycler() {
        view?.findViewById<RecyclerView>(R.id.rv_fragment_shopping_cart)?.let { recyclerView ->
            val decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            decoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setTopSpacing(true)
            decoration.setLastSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.addItemDecoration(decoration)
            recyclerView.adapter = mAdapter
        }

        mAdapter.setEmptyView(R.layout.view_empty_shopping_cart)

        // The quantity request is sent and the total recalculated right away, without waiting for
        // the server reply.
        mAdapter.setOnNumberAddAndSubtractListener { skuId, number ->
            mPresenter?.httpSkuChangeQuantity(skuId, number)
            /** 计算 */
            calculationSelectPrice()
        }
        mAdapter.setOnUpdateItemSelectListener { businessId, selectBusinessId, selectSkuIds, selectSkuChecked ->
            if (isShowManager) {
                updateImageManagerAll()
            } else {
                /** 单个商家反选 */
                val clearSkuIds = mutableListOf<Int>()
                val clearSkuChecks = mutableListOf<Int>()
                // When the first id differs from the second, every SKU of the business with the
                // first id is unchecked locally and its ids are sent with checked 0, so the server
                // receives the clears before the new selections.
                if (businessId != selectBusinessId) {
                    val position = inquireBusinessIdToShoppingCartBeanPosition(businessId)
                    if (position != -1) {
                        inquireBusinessIdToShoppingCartBean(businessId)?.let { bean ->
                            bean.skuList?.forEach { sku ->
                                sku.checked = 0
                                clearSkuIds.add(sku.skuId)
                                clearSkuChecks.add(0)
                            }
                        }
                    }
                    mAdapter.notifyItemRangeChanged(position, 1)
                }
                // The new selections are appended after the clears, so both lists stay
                // index-aligned: each id at position i pairs with the checked value at position i.
                clearSkuIds.addAll(selectSkuIds)
                clearSkuChecks.addAll(selectSkuChecked)
                mPresenter?.httpSkuChangeChecked(clearSkuIds, clearSkuChecks)
                /** 计算 */
                calculationSelectPrice()
            }
        }
    }

    private fun initEvent() {
        view?.findViewById<LinearLayoutCompat>(R.id.btn_shopping_cart_bottom_manager_all)?.setOnClickListener {
            // Toggles between all checked and all unchecked: if every SKU is checked, all become
            // 0, otherwise all become 1. Only local state changes here.
            val isSelectAll = isCurrentSelectAll()
            mAdapter.data.forEach { bean ->
                bean.skuList?.forEach { sku ->
                    sku.checked = if (isSelectAll) 0 else 1
                }
            }
            mAdapter.notifyDataSetChanged()
            updateImageManagerAll()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_shopping_cart_bottom_delete)?.setOnClickListener {
            showDeleteDialog()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_shopping_cart_bottom_favorites)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // Favorites use the business id of the first selected SKU whose business can be found;
            // SKUs from other businesses are sent under that same id.
            var projectId = -1
            val skuIds = mutableListOf<Int>()
            mAdapter.getSelectSkuList().forEach { sku ->
                if (projectId == -1) {
                    inquireSkuIdToShoppingCartBean(sku.skuId)?.let {
                        projectId = it.businessId
                    }
                }
                skuIds.add(sku.skuId)
            }
            if (skuIds.isEmpty()) {
                showError("未选择商品")
            } else {
                // Setting this flag before the request makes showLoading show the base loading
                // view; hideLoading clears it again.
                isHttpShowLoading = true
                mShoesCollectPresenter?.httpAddCollect(projectId, skuIds)
            }
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_shopping_cart_bottom_balance)?.setOnClickListener {
            jumpShoesConfirmOrder()
        }
    }

    private fun setupDefault() {
        setTopToolbarRightBtnManage()

        calculationSelectPrice()
    }

    /**
     * Clears isShowManager before calling calculationSelectPrice, because that method returns
     * early while the flag is true.
     */
    private fun setTopToolbarRightBtnManage() {
        isShowManager = false
        view?.findViewById<ToolbarNavigationView>(R.id.toolbar_fragment_shopping_cart)?.let { rnv ->
            rnv.setBtnRightText("管理")
                .setBtnRightTextColor(ContextCompat.getColor(rnv.context, R.color.color_text_333333))
                .setBtnRightClickListener {
                    setTopToolbarRightBtnComplete()
                }
            showBottomBalance()
        }
        calculationSelectPrice()
    }

    private fun setTopToolbarRightBtnComplete() {
        isShowManager = true
        view?.findViewById<ToolbarNavigationView>(R.id.toolbar_fragment_shopping_cart)?.let { rnv ->
            rnv.setBtnRightText("完成")
                .setBtnRightTextColor(ContextCompat.getColor(rnv.context, R.color.color_text_333333))
                .setBtnRightClickListener {
                    // Leaving manager mode first, then unchecking every SKU, then recalculating
                    // means the final total reflects an empty selection; the earlier recalculation
                    // inside setTopToolbarRightBtnManage still sees the old checks.
                    setTopToolbarRightBtnManage()
                    val skuIds = mutableListOf<Int>()
                    val skuChecked = mutableListOf<Int>()
                    mAdapter.data.forEach { bean ->
                        bean.skuList?.forEach { sku ->
                            sku.checked = 0
                            skuIds.add(sku.skuId)
                            skuChecked.add(sku.checked)
                        }
                    }
                    // No redraw or request is made when the cart has no SKUs, so an empty cart
                    // sends no empty lists to the server.
                    if (skuIds.isNotEmpty()) {
                        mAdapter.notifyDataSetChanged()
                        mPresenter?.httpSkuChangeChecked(skuIds, skuChecked)
                    }
                    /** 计算 */
                    calculationSelectPrice()
                }
            showBottomDelete()
        }
    }

    private fun showBottomBalance() {
        view?.findViewById<ConstraintLayout>(R.id.root_shopping_cart_bottom_balance)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.root_shopping_cart_bottom_delete)?.visibility = View.INVISIBLE
    }

    private fun showBottomDelete() {
        view?.findViewById<ConstraintLayout>(R.id.root_shopping_cart_bottom_balance)?.visibility = View.INVISIBLE
        view?.findViewById<ConstraintLayout>(R.id.root_shopping_cart_bottom_delete)?.visibility = View.VISIBLE
        updateImageManagerAll()
    }

    /** 当前是否已全选 */
    private fun isCurrentSelectAll(): Boolean {
        // An empty cart counts as not all selected. A business whose skuList is null or empty adds
        // no unchecked SKU, so it does not block the result.
        if (mAdapter.data.isEmpty()) return false
        mAdapter.data.forEach { bean ->
            bean.skuList?.forEach { sku ->
                if (sku.checked == 0) return false
            }
        }
        return true
    }

    /** 更新管理界面的全选按钮 */
    private fun updateImageManagerAll() {
        val resId = if (isCurrentSelectAll()) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
        view?.findViewById<AppCompatImageView>(R.id.iv_shopping_cart_bottom_manager_all)?.setImageResource(resId)
    }

    /** 展示删除弹窗 */
    private fun showDeleteDialog() {
        if (FastClickUtil.isFastClick()) return

        // The selection is captured when the dialog opens; the confirm handler deletes exactly
        // these SKUs even if the checks change meanwhile.
        val selectSkuList = mAdapter.getSelectSkuList()
        if (selectSkuList.isEmpty()) {
            showError("未选择商品")
            return
        }
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                val skuIds = mutableListOf<Int>()
                selectSkuList.forEach { sku ->
                    skuIds.add(sku.skuId)
                }
                // Only the request is made here; local removal waits for onDeleteSkuSuccess and
                // the event it posts.
                isHttpShowLoading = true
                mPresenter?.httpDeleteSku(skuIds)
            }
        }
        CommonDialog.show(
            childFragmentManager,
            listener,
            contentText = "确认删除",
            leftLabel = "取消",
            rightLabel = "确定",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * Removes each id from its owning business, then drops businesses left with no SKUs. Parents
     * are removed after the loop so later lookups still walk the unchanged adapter list.
     */
    private fun deleteSelectSkuList(skuIds: List<Int>) {
        val deleteParentWarpList = mutableListOf<ShoppingCartBean>()
        skuIds.forEach { skuId ->
            inquireSkuIdToShoppingCartBean(skuId)?.run {
                val deletes = mutableListOf<ShoppingCartBean.Sku>()
                // Only the first SKU with a matching id is removed per id; an id not found in the
                // cart is skipped.
                skuList?.firstOrNull { it.skuId == skuId }?.let {
                    deletes.add(it)
                }
                skuList?.removeAll(deletes)
                if (skuList?.isEmpty() == true) {
                    /** 删除父项 */
                    deleteParentWarpList.add(this)
                }
            }
        }
        mAdapter.data.removeAll(deleteParentWarpList)
        mAdapter.notifyDataSetChanged()
        /** 计算 */
        calculationSelectPrice()
    }

    private fun inquireSkuIdToShoppingCartBean(skuId: Int): ShoppingCartBean? {
        mAdapter.data.forEach { beans ->
            beans.skuList?.run {
                forEach { sku ->
                    if (sku.skuId == skuId) return beans
                }
            }
        }
        return null
    }

    private fun inquireBusinessIdToShoppingCartBeanPosition(businessId: Int): Int {
        var position = -1
        // The labelled run block lets the forEachIndexed stop at the first matching business; the
        // method returns that index, or -1 if none matches.
        run breaking@{
            mAdapter.data.forEachIndexed { index, bean ->
                if (bean.businessId == businessId) {
                    position = index
                    return@breaking
                }
            }
        }
        return position
    }

    private fun inquireBusinessIdToShoppingCartBean(businessId: Int): ShoppingCartBean? {
        val position = inquireBusinessIdToShoppingCartBeanPosition(businessId)
        if (position != -1) return mAdapter.getItem(position)
        return null
    }

    /**
     * Builds the bottom total text. For two selected SKUs priced 100 with quantity 2 and 50 with
     * quantity 1, price is 250 and the text is "已选2件，合计:" followed by the unit and the formatted
     * 250.
     */
    private fun calculationSelectPrice() {
        if (isShowManager) return
        view?.findViewById<AppCompatTextView>(R.id.tv_shopping_cart_bottom_balance)?.let {
            val selectSkuList = mAdapter.getSelectSkuList()
            val unit = resources.getString(R.string.money_unit_label)
            val selectCount = selectSkuList.size
            // Price is an Int summed as price times quantity for each selected SKU; it is passed
            // as an Int to ValueUtil.money_points_transition for display.
            var price = 0
            selectSkuList.forEach { sku ->
                price += sku.price * sku.quantity
            }
            // With no selection the prefix is empty, so every span below starts at 0 instead of
            // after the prefix.
            val temp1 = if (selectCount > 0) "已选${selectCount}件，" else ""
            val temp2 = ValueUtil.money_points_transition(price)
            val temp = temp1 + "合计:" + unit + temp2
            val spannableString = SpannableString(temp)
            /**设置字体*/
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.color_text_666666)),
                temp1.length,
                temp1.length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The offsets assume "合计:" is exactly 3 characters. With "已选2件，" (5 characters) the
            // label is grey over 5 to 8 and everything from 8 to the end is red.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.color_text_F14849)),
                temp1.length + 3,
                temp.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only the formatted amount, the last temp2.length characters, gets the larger size;
            // the unit before it keeps the normal size.
            spannableString.setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_18).toInt()),
                temp.length - temp2.length, temp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannableString
        }
    }

    /**
     * Builds the order from the checked SKUs. Business id and name come from the first SKU's
     * business, falling back to -1 and an empty name if it is not found.
     */
    private fun jumpShoesConfirmOrder() {
        if (FastClickUtil.isFastClick()) return

        val selectSkuList = mAdapter.getSelectSkuList()
        if (selectSkuList.isEmpty()) {
            showError("未选择商品")
            return
        }
        val skuResponseList = mutableListOf<ShoesConfirmOrderBean.SkuResponse>()
        var businessId = -1
        var businessName = ""
        selectSkuList.forEach { sku ->
            if (businessId == -1) {
                val bean = inquireSkuIdToShoppingCartBean(sku.skuId)
                businessId = bean?.businessId ?: -1
                businessName = bean?.businessName ?: ""
            }
            skuResponseList.add(
                ShoesConfirmOrderBean.SkuResponse(
                    sku.projectName,
                    -1,
                    sku.price,
                    -1,
                    -1,
                    sku.skuName,
                    sku.skuId,
                    sku.photoPath,
                    sku.quantity
                )
            )
        }
        // The order bean is passed by parcelable under the key the confirm-order route reads.
        val confirmOrderBean = ShoesConfirmOrderBean(businessId, businessName, skuResponseList, true)
        ARouter.getInstance()
            .build("/shoes/activity/shoesConfirmOrder")
            .withParcelable("parameter_shoes_confirm_order_bean", confirmOrderBean)
            .navigation()
    }

    /**
     * This fragment receives its own event posted in onDeleteSkuSuccess, so local deletion happens
     * only after a successful server delete. Events that are not deletes are ignored.
     */
    @Subscribe
    fun onUpdateShoesShoppingCartEvent(event: UpdateShoesShoppingCartEvent) {
        if (event.isDelete) {
            deleteSelectSkuList(event.skuIds)
        }
    }

    /**======================================mvp=========================================*/

    override fun onAddCollectSuccess(projectId: Int, skuIds: List<Int>) {
        /** 更新收藏界面 */
        EventBus.getDefault().post(UpdateShoesCollectEvent(projectId, skuIds))
        // After a successful favorite, the page goes back to normal mode, but the SKU checks are
        // kept.
        setTopToolbarRightBtnManage()
    }

    override fun onDeleteCollectSuccess(projectId: Int, skuId: Int) {
    }

    override fun onGetShoesCollectSuccess(list: List<ShoesCollectBean>?, total: Int) {
    }

    /**
     * The total is stored but not used for paging; page 1 replaces the list, and any other page
     * appends, treating a null list as empty.
     */
    override fun onGetShoppingCartSuccess(list: List<ShoppingCartBean>?, total: Int) {
        _total = total
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list ?: emptyList())
        }
        calculationSelectPrice()
    }

    override fun onSkuChangeQuantitySuccess() {
    }

    /**
     * No work is needed on success, because the checked flags were already changed locally before
     * the request.
     */
    override fun onSkuChangeCheckedSuccess() {
    }

    override fun onDeleteSkuSuccess(skuIds: List<Int>) {
        /** 更新购物车-收藏界面 */
        EventBus.getDefault().post(UpdateShoesShoppingCartEvent(skuIds, true))
        // Returning to normal mode recalculates the total; by then the event handler has already
        // removed the deleted SKUs.
        setTopToolbarRightBtnManage()
    }

    /********************************http*************************************/

    var isHttpShowLoading = false
    override fun showLoading() {
        // The base loading view appears only for requests that set isHttpShowLoading; refresh
        // loads rely on the swipe spinner instead.
        if (isHttpShowLoading) super.showLoading()
        /**下拉刷新界面的颜色交给SwipeRefreshLayout控制*/
        if (pn == 1) {
            // The spinner is turned on only when it is off, so a pull that is already spinning is
            // left alone.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.isRefreshing == false) {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.isRefreshing = true
            }
        }
    }

    /**
     * Mirrors showLoading. It also ends any pending load-more and resets the flag, so the next
     * request starts without the loading view unless it sets the flag again.
     */
    override fun hideLoading() {
        if (isHttpShowLoading) super.hideLoading()
        /**下拉刷新界面的颜色交给SwipeRefreshLayout控制*/
        if (pn == 1) {
            if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.isRefreshing == true) {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_shopping_cart)?.isRefreshing = false
            }
        }
        /**加载更多*/
        mAdapter.loadMoreModule.loadMoreComplete()
        isHttpShowLoading = false
    }
}
