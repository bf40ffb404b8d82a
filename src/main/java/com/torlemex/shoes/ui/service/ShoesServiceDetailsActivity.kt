/*
 * Shows one shoe-care service project: it reads a project id and an optional sku id from the
 * launching intent, then asks the main presenter for the project details and a secondary presenter
 * for top-up activities. When the details arrive, mUiHelp fills in the price, info, description,
 * banner and selected sku, and only then does the evaluation request start; its success ends the
 * loading cycle. The main presenter is returned from createPresenter, and three more are created
 * there too, attached in afterLayout and detached in onDestroy. Collect changes go out as an
 * UpdateShoesCollectEvent that this same activity receives and applies to the cached details and
 * the collect icon. The isHttpOver flag gates showLoading and hideLoading so that one indicator
 * spans several requests.
 */
package com.torlemex.shoes.ui.service

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import com.torlemex.common.api.mvp.presenter.TopUpGiveListPresenter
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.shoes.R
import com.torlemex.shoes.adapter.TDBannerAdapter
import com.torlemex.shoes.api.ShoesCollectBean
import com.torlemex.shoes.api.ShoesMoveEvaluateBean
import com.torlemex.shoes.api.ShoesServiceDetailsBean
import com.torlemex.shoes.dialog.AddShoppingCartSuccessDialog
import com.torlemex.shoes.event.UpdateShoesCollectEvent
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectContract
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectPresenter
import com.torlemex.shoes.ui.evaluate.adapter.ShoesMoveEvaluateAdapter
import com.torlemex.shoes.ui.evaluate.mvp.ShoesMoveEvaluateContract
import com.torlemex.shoes.ui.evaluate.mvp.ShoesMoveEvaluatePresenter
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean
import com.torlemex.shoes.ui.service.dialog.ShoesChooseServiceDialog
import com.torlemex.shoes.ui.service.help.ShoesServiceDetailsScrollHelp
import com.torlemex.shoes.ui.service.help.ShoesServiceDetailsUiHelp
import com.torlemex.shoes.ui.service.mvp.ShoesServiceDetailsContract
import com.torlemex.shoes.ui.service.mvp.ShoesServiceDetailsPresenter
import com.jaeger.library.StatusBarUtil
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/shoes/activity/shoesServiceDetails")
class ShoesServiceDetailsActivity : BaseMvpActivity<ShoesServiceDetailsContract.View, ShoesServiceDetailsPresenter>(),
    ShoesServiceDetailsContract.View,
    TopUpGiveListContract.View,
    ShoesMoveEvaluateContract.View,
    ShoesCollectContract.View {

    companion object {
        /**
         * Intent extra keys read in createLater; a missing project id falls back to -1, which
         * closes the page at once.
         */
        const val parameter_project_id: String = "parameter_project_id"
        const val parameter_suk_id: String = "parameter_suk_id"
    }

    /**
     * Created on first use; every view update for prices, sku selection, banner counter, top-up
     * text and sharing goes through it.
     */
    private val mUiHelp by lazy { ShoesServiceDetailsUiHelp(this) }

    private var mBannerView: Banner<String, TDBannerAdapter>? = null
    private var mScrollUiHelp: ShoesServiceDetailsScrollHelp? = null
    private val mEvaluateListAdapter: ShoesMoveEvaluateAdapter by lazy { ShoesMoveEvaluateAdapter(false) }

    /**
     * -1 means no project; for _selectSkuId, -1 means no selection, so getSelectSkuResponse finds
     * nothing unless some sku really has id -1.
     */
    private var _projectId = -1
    /**
     * Latest details, null until the first success; factoryId, the sku lookup, the choose dialog
     * and order building read it, and onUpdateShoesCollect changes its sku items in place.
     */
    private var _curServiceDetailsBean: ShoesServiceDetailsBean? = null
    private var _selectSkuId = -1
    /**
     * Cached login state read by the cart and collect clicks; onMemberLoginStateEvent compares it
     * with each event to decide whether to refetch.
     */
    private var isLoginState = false
    /**
     * Loading gate: while false, showLoading shows and hideLoading is ignored; setting it true
     * just before a closing hideLoading call lets that call hide the indicator and reset the flag
     * to false.
     */
    private var isHttpOver = false
    /**
     * Set by the share dialog callback so onActivityResult knows whether a result belongs to the
     * QQ share.
     */
    private var isShareQQ: Boolean = false

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Forwards the result to the Tencent SDK only when QQ was chosen, and clears the flag after
     * any result so a later unrelated result is not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {

            }
        }
    }

    /**
     * Besides the returned main presenter, the three secondary presenters are created here;
     * afterLayout attaches them through ?. calls, so a presenter not yet created at that point is
     * never attached.
     */
    override fun createPresenter(): ShoesServiceDetailsPresenter {
        mTopUpGiveListPresenter = TopUpGiveListPresenter()
        mShoesMoveEvaluatePresenter = ShoesMoveEvaluatePresenter()
        mShoesCollectPresenter = ShoesCollectPresenter()
        return ShoesServiceDetailsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mTopUpGiveListPresenter?.attachView(this)
        mShoesMoveEvaluatePresenter?.attachView(this)
        mShoesCollectPresenter?.attachView(this)
    }

    /**
     * Each secondary presenter is detached and nulled, so later ?. calls on it, such as a click or
     * event after destruction, do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTopUpGiveListPresenter?.detachView()
        mTopUpGiveListPresenter = null

        mShoesMoveEvaluatePresenter?.detachView()
        mShoesMoveEvaluatePresenter = null

        mShoesCollectPresenter?.detachView()
        mShoesCollectPresenter = null
    }

    override fun createLater() {
        // A missing extras bundle and a missing key both give -1.
        _projectId = intent.extras?.getInt(parameter_project_id, -1) ?: -1
        _selectSkuId = intent.extras?.getInt(parameter_suk_id, -1) ?: -1
        isLoginState = LoginResultHelp.isUserLogin()

        if (projectId == -1) {
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_service_details), "服务详情",
            ContextCompat.getColor(this, android.R.color.white),
            R.mipmap.iv_back_white, false, true
        )

        initBanner()
        initRecyclerView()
        initEvent()
        setupDefault()
        mScrollUiHelp = ShoesServiceDetailsScrollHelp(this)

        // Posting defers both requests to the main-thread queue, after the setup above has
        // finished; isHttpOver is reset so the loading indicator may show while they run.
        findViewById<RelativeLayout>(R.id.root_shoes_service_details).post {
            isHttpOver = false
            mPresenter?.httpGetShoesServiceDetails()
            mTopUpGiveListPresenter?.httpGetTopUpGiveList()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_shoes_service_details

    override fun useEventBus(): Boolean = true

    /**
     * Shows only while a request chain is open, so a request started after the chain has closed
     * brings up no indicator.
     */
    override fun showLoading() {
        if (!isHttpOver) {
            super.showLoading()
        }
    }

    /**
     * An intermediate hideLoading call, made while isHttpOver is still false, does nothing; the
     * indicator stays until a step sets the flag first, as the evaluation success, the collect
     * event and showError do.
     */
    override fun hideLoading() {
        if (isHttpOver) {
            super.hideLoading()
            isHttpOver = false
        }
    }

    /**
     * Errors close the chain: the flag set here makes the following hideLoading actually hide the
     * indicator and reset the flag.
     */
    override fun showError(error: String) {
        super.showError(error)
        isHttpOver = true
        hideLoading()
    }

    /**
     * Part of the view contract; returns the intent's project id, or -1 before createLater runs.
     */
    override val projectId: Int get() {
        return _projectId
    }

    override fun onGetShoesServiceDetailsSuccess(data: ShoesServiceDetailsBean?) {
        _curServiceDetailsBean = data
        // The evaluation request is started from here, not from createLater, because
        // factoryId reads factoryId from the details just stored.
        mShoesMoveEvaluatePresenter?.httpGetShoesMoveEvaluate(2)

        mUiHelp.updateServiceSectionPrice(data?.skuResponseList)
        mUiHelp.updateProjectInfo(data?.projectName, data?.sales)
        mUiHelp.updateServiceDes(data?.serviceDetails)
        // Keeps the sku chosen earlier if mUiHelp resolves it against the new list; a null result
        // from mUiHelp stores -1, meaning no selection.
        _selectSkuId = mUiHelp.updateSelectSku(_selectSkuId, data?.skuResponseList)?.skuId ?: -1

        val imgList = mutableListOf<String>()
        var curIndex = 0
        // Collects every non-empty photo path; curIndex ends at the last entry whose type is 1 and
        // counts positions in imgResponseList, including entries skipped for an empty path.
        data?.imgResponseList?.apply {
            size.apply {
                if (this > 0) {
                    for (index in 0 until this) {
                        data.imgResponseList?.get(index)?.apply {
                            val imgPath = photoPath ?: ""
                            if (imgPath.isNotEmpty()) {
                                imgList.add(imgPath)
                            }
                            if (type == 1) {
                                curIndex = index
                            }
                        }
                    }
                }
            }
        }
        // Example: three images where only index 1 has type 1 give start position 2 and a counter
        // value of 1; with no type-1 image the banner gets 1 and the counter 0.
        mBannerView?.setStartPosition(curIndex + 1)
        mBannerView?.setDatas(imgList)
        // Sets the page counter to the page the freshly loaded list opens on.
        mUiHelp.updateBannerScrollNumber(curIndex)
    }

    /**
     * 获取充值赠送活动
     */
    private var mTopUpGiveListPresenter: TopUpGiveListPresenter? = null

    override fun onGetTopUpGiveListSuccess(list: List<TopUpGiveListBean>?) {
        mUiHelp.updateTopUpActivityText(list)
    }

    /**
     * 获取到服务评价
     */
    private var mShoesMoveEvaluatePresenter: ShoesMoveEvaluatePresenter? = null
    /**
     * Last step of the details chain, so it closes the loading cycle the details request opened.
     */
    override fun onGetShoesMoveEvaluateSuccess(list: List<ShoesMoveEvaluateBean>?, total: Int) {
        mUiHelp.updateEvaluateListTotalNumber(total)
        mEvaluateListAdapter.setList(list)
        isHttpOver = true
        hideLoading()
    }

    /**
     * -1 until details have loaded; jumpShoesMoveEvaluate also passes this value on.
     */
    override val factoryId: Int get() {
        return _curServiceDetailsBean?.factoryId ?: -1
    }

    /**
     * Fixed evaluation query values: -1 for hasPic and score, and page 1 through pn.
     */
    override val hasPic: Int get() {
        return -1
    }

    override val score: Int get() {
        return -1
    }

    override val pn: Int get() {
        return 1
    }

    override fun onGetFactoryEvaluateStatisticsSuccess(
        total: Int,
        hasPicNum: Int,
        goodNum: Int,
        middleNum: Int,
        badNum: Int
    ) {

    }


    /**
     * 收藏相关
     */
    private var mShoesCollectPresenter: ShoesCollectPresenter? = null

    /**
     * The event also reaches this activity's onUpdateShoesCollect, which updates the cached sku
     * state and the icon, then ends the loading the collect click opened.
     */
    override fun onAddCollectSuccess(projectId: Int, skuIds: List<Int>) {
        EventBus.getDefault().post(UpdateShoesCollectEvent(projectId, skuIds))
    }

    override fun onDeleteCollectSuccess(projectId: Int, skuId: Int) {
        EventBus.getDefault().post(UpdateShoesCollectEvent(projectId, listOf(skuId), true))
    }

    override fun onGetShoesCollectSuccess(list: List<ShoesCollectBean>?, total: Int) {

    }

    /**
     * 初始化图片轮播
     */
    private fun initBanner() {
        mBannerView = findViewById(R.id.banner_shoes_service_details)
        mBannerView?.apply {
            addBannerLifecycleObserver(this@ShoesServiceDetailsActivity)
            // Starts with an empty list; onGetShoesServiceDetailsSuccess later sets the real
            // paths, and the share click reads its first one back from this adapter.
            setAdapter(TDBannerAdapter(this@ShoesServiceDetailsActivity, mutableListOf()))
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Keeps the page counter in step with swipes; the details callback sets it
                    // once for the opening page.
                    mUiHelp.updateBannerScrollNumber(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }
    }

    /**
     * 初始化评价列表
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_view_shoes_service_details_content_evaluate)?.apply {
            val itemSpace = this@ShoesServiceDetailsActivity.resources.getDimension(R.dimen.dp_15)
            val manager = LinearLayoutManager(this@ShoesServiceDetailsActivity, RecyclerView.VERTICAL, false)
            val decoration = CMMainLinearItemDecoration(itemSpace.toInt())
            layoutManager = manager
            addItemDecoration(decoration)
            adapter = mEvaluateListAdapter
            // Disabled so the list scrolls with its outer container instead of on its own.
            isNestedScrollingEnabled = false
        }
        // Shown when setList receives no evaluations.
        mEvaluateListAdapter.setEmptyView(R.layout.view_empty_shoes_service_details_evaluate)
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // Each click handler returns early when FastClickUtil reports a rapid repeat click.
        findViewById<View>(R.id.btn_view_shoes_service_details_bottom_operation_customer_service)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                jumpCustomerService()
            }
        }
        findViewById<View>(R.id.btn_view_shoes_service_details_bottom_operation_collect)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                clickCollect()
            }
        }
        findViewById<View>(R.id.v_view_shoes_service_details_content_evaluate_click_cover)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                jumpShoesMoveEvaluate()
            }
        }
        findViewById<View>(R.id.iv_view_shoes_service_details_navigation_share)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                (mBannerView?.adapter as TDBannerAdapter).getDataList().apply {
                    mUiHelp.showShareDialog(firstOrNull() ?: "", projectId, mQQShareUiListener) { isQQ ->
                        isShareQQ = isQQ
                    }
                }
            }
        }
        // No repeat-click guard here because clickDragShoppingCart has its own.
        findViewById<View>(R.id.drag_btn_shoes_service_details_shopping_cart)?.apply {
            setOnClickListener {
                clickDragShoppingCart()
            }
        }

        findViewById<View>(R.id.btn_view_shoes_service_details_content_column_choose_sku_switch)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The three dialog buttons pass 209, 210 and 211, the full range the showType
                // annotation allows.
                showShoesChooseServiceDialog(209)
            }
        }
        findViewById<View>(R.id.btn_view_shoes_service_details_bottom_operation_add_shopping_cart)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                showShoesChooseServiceDialog(210)
            }
        }
        findViewById<View>(R.id.btn_view_shoes_service_details_bottom_operation_immediately_buy)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                showShoesChooseServiceDialog(211)
            }
        }
    }

    private fun setupDefault() {
        // Loads three fixed images, each from a string resource, into the content hint and
        // guarantee icons.
        findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_content_hint)?.apply {
            loaderIcon(
                null, this@ShoesServiceDetailsActivity, null, null,
                R.string.iv_view_service_project_details_content_hint
            )
        }
        findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_content_column_guarantee_money)?.apply {
            loaderIcon(
                null, this@ShoesServiceDetailsActivity, null, null,
                R.string.iv_service_project_details_content_column_guarantee_money
            )
        }
        findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_content_column_guarantee_compensate)?.apply {
            loaderIcon(
                null, this@ShoesServiceDetailsActivity, null, null,
                R.string.iv_service_project_details_content_column_guarantee_compensate
            )
        }
    }

    /**
     * 点击拖动购物车
     */
    private fun clickDragShoppingCart() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Uses the cached login state; after a login, onMemberLoginStateEvent updates it.
        if (!isLoginState) {
            jumpLogin()
            return
        }
        ARouter.getInstance()
            .build("/shoes/activity/shoppingCart")
            .navigation(this)
    }

    /**
     * 点击了收藏
     */
    private fun clickCollect() {
        if (!isLoginState) {
            jumpLogin()
            return
        }
        getSelectSkuResponse()?.apply {
            // A favoritesState of 1 is treated as already collected, so the click deletes it; any
            // other value adds it. Both paths reopen the loading gate.
            if (favoritesState != 1) {
                isHttpOver = false
                mShoesCollectPresenter?.httpAddCollect(projectId, listOf(skuId))
            } else {
                isHttpOver = false
                mShoesCollectPresenter?.httpDeleteCollect(projectId, skuId)
            }
        } ?: let {
            // Reached when details have not loaded or no sku matches _selectSkuId; showError also
            // closes the loading gate.
            showError("暂未获取到详情信息,请稍后")
        }

    }

    /**
     * 显示选择规格弹窗
     */
    private fun showShoesChooseServiceDialog(@IntRange(from = 209L, to = 211L) showType: Int) {
        // Dialog callbacks: a cart add shows the success dialog, a sku change updates the
        // selection here, and a purchase opens the order confirmation.
        val o = object : ShoesChooseServiceDialog.OnChooseServiceDialogListener {
            override fun onAddShoppingCartSuccess() {
                AddShoppingCartSuccessDialog.show(supportFragmentManager)
            }

            override fun onChangeSku(skuId: Int) {
                // Resolves the new id against the cached list, so the page and later dialogs
                // agree; an unresolved id stores -1.
                _selectSkuId = mUiHelp.updateSelectSku(skuId, _curServiceDetailsBean?.skuResponseList)?.skuId ?: -1
            }

            override fun onBuy(skuResponse: ShoesServiceDetailsBean.SkuResponse?, buyNumber: Int) {
                jumpShoesConfirmOrder(skuResponse, buyNumber)
            }

        }
        ShoesChooseServiceDialog.show(supportFragmentManager, showType, _selectSkuId, _curServiceDetailsBean, o)
    }

    /**
     * 获取当前选择的SkuResponse
     */
    private fun getSelectSkuResponse(): ShoesServiceDetailsBean.SkuResponse? {
        // Linear scan, where the last matching index wins; a null or empty list, or no match,
        // returns null.
        var findIndex = -1
        _curServiceDetailsBean?.skuResponseList?.apply {
            size.apply {
                if (this > 0) {
                    for (index in 0 until this) {
                        if (_curServiceDetailsBean?.skuResponseList?.get(index)?.skuId == _selectSkuId) {
                            findIndex = index
                        }
                    }
                }
            }
        }
        return if (findIndex != -1) {
            _curServiceDetailsBean?.skuResponseList?.get(findIndex)
        } else {
            null
        }
    }

    /**
     * 跳转登陆
     */
    private fun jumpLogin() {
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .navigation(this)
    }

    /**
     * 跳转客服
     */
    private fun jumpCustomerService() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    /**
     * 跳转鞋模评价
     */
    private fun jumpShoesMoveEvaluate() {
        // Passes factoryId, which is -1 if the details have not loaded.
        ARouter.getInstance()
            .build("/shoes/activity/shoesMoveEvaluate")
            .withInt("parameter_factory_id", factoryId)
            .navigation(this)
    }

    /**
     * 跳转订单确认页
     */
    private fun jumpShoesConfirmOrder(skuResponse: ShoesServiceDetailsBean.SkuResponse?, buyNumber: Int) {
        // Missing details give factory id -1 and null names.
        val factoryId = _curServiceDetailsBean?.factoryId ?: -1
        val factoryName = _curServiceDetailsBean?.factoryName
        val projectName = _curServiceDetailsBean?.projectName
        val skuList = mutableListOf<ShoesConfirmOrderBean.SkuResponse>()
        // Builds at most one sku entry and copies buyNumber into it; a null skuResponse sends an
        // empty sku list.
        skuResponse?.apply {
            skuList.add(
                ShoesConfirmOrderBean.SkuResponse(
                    projectName, favoritesState, price, settlePrice, shoesNum,
                    sku, skuId, photoPath, buyNumber
                )
            )
        }
        val confirmBean = ShoesConfirmOrderBean(factoryId, factoryName, skuList)
        ARouter.getInstance()
            .build("/shoes/activity/shoesConfirmOrder")
            .withParcelable("parameter_shoes_confirm_order_bean", confirmBean)
            .navigation(this)
    }

    @Subscribe
    fun onUpdateShoesCollect(event: UpdateShoesCollectEvent) {
        // Events from other pages arrive here as well; only those for this project change the
        // cached state.
        if (event.projectId == projectId) {
            _curServiceDetailsBean?.skuResponseList?.apply {
                if (!isNullOrEmpty()) {
                    forEach { item ->
                        event.skuIds.forEach { skuId ->
                            if (item.skuId == skuId) {
                                // Example: skuIds [12, 13] with isDelete false sets favoritesState
                                // to 1 on both items; with isDelete true both get 0.
                                item.favoritesState = if (event.isDelete) 0 else 1
                            }
                        }
                    }
                }
            }
            // The collect icon follows only the currently selected sku, selected after an add and
            // cleared after a delete.
            event.skuIds.forEach { skuId ->
                if (_selectSkuId == skuId) {
                    findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_bottom_operation_collect)?.apply {
                        isSelected = !event.isDelete
                    }
                }
            }
        }

        // Runs for every event, including those for other projects, closing any open loading
        // cycle.
        isHttpOver = true
        hideLoading()
    }

    @Subscribe
    fun onMemberLoginStateEvent(event: MemberLoginStateEvent) {
        findViewById<RelativeLayout>(R.id.root_shoes_service_details)?.apply {
            post {
                // True only when the state flips: a logout event while logged in, or a login event
                // while logged out. The details are then refetched, since sku state may depend on
                // the user; the cached state is updated either way.
                if (isLoginState == event.isLogout) {
                    isHttpOver = false
                    mPresenter?.httpGetShoesServiceDetails()
                }
                isLoginState = !event.isLogout
            }
        }
    }
}
