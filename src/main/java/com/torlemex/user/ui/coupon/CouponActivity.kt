/*
 * Shows the member's coupons in a paged, pull-to-refresh list and, depending on the launch extras,
 * either returns a tapped coupon to the caller or routes to where it can be used. The activity is
 * the view half of an MVP pair: it exposes launch extras and the current page through contract
 * properties, asks the presenter to fetch, and receives each page in onGetCouponListSuccess. _page
 * is the page being requested, _loadedPage the last page that arrived and _total the count
 * reported with it; refresh sets _page to 1 and load-more sets it to _loadedPage + 1.
 */
package com.torlemex.user.ui.coupon

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.api.CouponListBean
import com.torlemex.user.ui.coupon.adapter.CouponAdapter
import com.torlemex.user.ui.coupon.mvp.contract.CouponContract
import com.torlemex.user.ui.coupon.mvp.presenter.CouponPresenter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_coupon.*

/**
 * 优惠券列表
 */
@Route(path = "/user/activity/coupon")
class CouponActivity : BaseMvpActivity<CouponContract.View, CouponPresenter>(), CouponContract.View {

    // Intent extra keys shared with callers: passing parameter_type with the value
    // parameter_type_choose enters selection mode, and the chosen coupon comes back under
    // result_data.
    object Config {
        const val parameter_type = "parameter_type"

        const val parameter_type_choose = "parameter_type_choose"    //选择优惠券
        const val parameter_tech_id = "parameter_tech_id"            // 技师Id
        const val parameter_project_id = "parameter_project_id"      // 项目id
        const val parameter_select_coupon_id = "parameter_select_coupon_id"      // 选择优惠券后选中的优惠券id
        const val parameter_catalog_first_id = "parameter_catalog_first_id"      // 一级id
        const val parameter_catalog_second_id = "parameter_catalog_second_id"      // 二级id
        const val parameter_order_limit_fee = "parameter_order_limit_fee"      // 订单实际金额(订单实际金额)

        const val result_data = "result_data"       // 返回传递
    }

    // True only when the type extra equals the choose value; a null extras bundle gives null,
    // which never equals it, so browse mode is the default.
    private val isChoose: Boolean by lazy {
        intent.extras?.getString(Config.parameter_type, "") == Config.parameter_type_choose
    }

    // The catalog ids and the fee fall back to -1 when the key is absent or the extras bundle is
    // null.
    private val _firstId: Int by lazy {
        intent.extras?.getInt(Config.parameter_catalog_first_id, -1) ?: -1
    }

    private val _secondId: Int by lazy {
        intent.extras?.getInt(Config.parameter_catalog_second_id, -1) ?: -1
    }

    private val _orderLimitFee: Int by lazy {
        intent.extras?.getInt(Config.parameter_order_limit_fee, -1) ?: -1
    }

    // Read in createLater and compared with each loaded item's memberCouponId; it stays -1 when no
    // id was passed.
    private var _selectCouponId = -1
    private var _page = 1
    private var _loadedPage = 1
    // -1 until the first page arrives; load-more compares the adapter's item count against it.
    private var _total = -1

    private val mAdapter: CouponAdapter by lazy { CouponAdapter() }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Reset before the request, because the presenter reads the page through pn.
            _page = 1
            mPresenter?.httpGetCouponList()
        }
    }

    override fun createPresenter(): CouponPresenter = CouponPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        _selectCouponId = intent.extras?.getInt(Config.parameter_select_coupon_id, -1) ?: -1

        setToolbarNavigationTitle(
            toolbarView = toolbar_coupon,
            title = "优惠券",
            backResId = R.mipmap.iv_back_black,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initSwipeRefreshLayout()
        initRecycler()

        // In selection mode any tap returns the coupon; otherwise coupons with projects open the
        // first project's technician, and the rest go to the main screen with the drop-in flags.
        mAdapter.setOnViewClickListener { view, item ->
            if(isChoose == true){   //优惠券选择
                finishResult(item)
            }else{
                if(item.projectList.orEmpty().isNotEmpty()){
                    jumpTechDetails(item)
                }else{
                    jumpMainDropIn(item)
                }
            }
        }

        // Posted so the first fetch runs after the layout is ready; calling the listener directly
        // reuses the refresh path, which resets _page to 1.
        srl_coupon.post { mOnRefreshListener.onRefresh() }

        UMUtils.postUmCustomEvent(this, "Coupon")
    }

    override fun afterLayoutRes(): Int = R.layout.activity_coupon

    override val techId: Int get() = intent.extras?.getInt(Config.parameter_tech_id, -1) ?: -1

    override val projectId: Int get() = intent.extras?.getInt(Config.parameter_project_id, -1) ?: -1

    override val firstId: Int get() = _firstId

    override val secondId: Int get() = _secondId

    override val orderLimitFee: Int get() = _orderLimitFee

    override val pn: Int get() = _page

    override fun onGetCouponListSuccess(list: List<CouponListBean>?, total: Int) {
        _total = total
        // Recorded only on success, so a failed load-more leaves _loadedPage unchanged: with page
        // 2 loaded and page 3 failing, the next load-more requests page 3 again.
        _loadedPage = _page
        //设置选中优惠券
        val result = mutableListOf<CouponListBean>()
        list?.forEach { bean ->
            bean.isSelect = bean.memberCouponId == _selectCouponId
            result.add(bean)
        }
        // Page 1 replaces the whole list, so a refresh drops earlier pages; any later page is
        // appended.
        if (pn == 1) mAdapter.setList(result) else mAdapter.addData(result)
    }

    // Only a page-1 request turns on the swipe spinner, and only if it is not already spinning.
    override fun showLoading() {
        //refesh
        if (pn == 1 && !srl_coupon.isRefreshing) srl_coupon.isRefreshing = true
    }

    // Clears both the spinner and the load-more state whichever one started, so one call serves
    // refresh and load-more.
    override fun hideLoading() {
        //refesh
        if (srl_coupon.isRefreshing) srl_coupon.isRefreshing = false
        //loadMore
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        srl_coupon.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val linearItemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            .apply {
                leftEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                rightEdgeSpacing  = resources.getDimension(R.dimen.dp_15).toInt()
                bottomEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
        }

        rv_coupon.run {
            addItemDecoration(linearItemDecoration)
            layoutManager = linearLayoutManager
            adapter = mAdapter
        }

        mAdapter.setEmptyView(R.layout.view_empty_coupon)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With 20 items held and a total of 20, loading ends; with 10 of 20, page _loadedPage
            // + 1 is fetched.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Set to the page after the last loaded one before the request, since the
                // presenter reads the page number through pn.
                _page = _loadedPage + 1
                mPresenter?.httpGetCouponList()
            }
        }
    }

    /**优惠券选择，数据返回*/
    private fun finishResult(data: CouponListBean){
        val intent = Intent()
        // The whole bean is stored as the extra, so CouponListBean must be a type putExtra
        // accepts, such as Parcelable or Serializable.
        intent.putExtra(Config.result_data,data)
        setResult(RESULT_OK,intent)
        finish()
    }

    //跳转到平台服务
    private fun jumpMainDropIn(item: CouponListBean){
        ARouter.getInstance()
            .build("/user/activity/main")
            .withBoolean("isGoDropIn", true)
            .withBoolean("isCouponJump", true)
            .apply {
                val firstName = item.catalogFirstName.orEmpty()
                val secondName = item.catalogSecondName.orEmpty()
                // The second-level id is sent only when a first-level name exists, so a coupon
                // with only a second-level name passes neither id.
                if(firstName.isNotEmpty() == true){
                    //一级分类不为空
                    this.withInt("catalogFirstId", item.catalogFirstId)
                    if(secondName.isNotEmpty() == true){
                        this.withInt("catalogSecondId", item.catalogSecondId)
                    }
                }
            }.navigation(this)
    }

    //跳转技师服务服务
    private fun jumpTechDetails(item: CouponListBean){
        ARouter.getInstance()
            .build("/user/activity/technicianDetails")
            .withInt(Config.parameter_tech_id, item.projectList?.firstOrNull()?.techId ?: -1)
            .navigation(this)
    }
}
