/*
 * Shows paged search results for a keyword passed in the intent, with a suggestion dropdown, three
 * sort tabs and pull-to-refresh. The presenter drives each request and reads its inputs back
 * through the view getters: keyword, order, coordinates and page number. It reports results to
 * onGetSearchResultListSuccess and onGetPullDownListSuccess. Every full reload goes through
 * mOnRefreshListener, which resets the page to 1 so the result list is replaced, not appended.
 * Sort state lives in _orderType and is changed only by the tab click handlers. Submitted keywords
 * are stored in Realm as SearchHistoryBean rows.
 */
package com.torlemex.user.ui.search

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.common.view.ScreeningChildView
import com.torlemex.common.view.SearchEditView
import com.torlemex.realmlibrary.copyToRealmOrUpdate
import com.torlemex.realmlibrary.bean.SearchHistoryBean
import com.torlemex.user.R
import com.torlemex.user.api.SearchResultBean
import com.torlemex.user.ui.search.adapter.SearchPullDownListAdapter
import com.torlemex.user.ui.search.adapter.SearchResultAdapter
import com.torlemex.user.ui.search.mvp.contract.SearchResultContract
import com.torlemex.user.ui.search.mvp.presenter.SearchResultPresenter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * 搜索结果
 */
@Route(path = "/user/activity/searchResult")
class SearchResultActivity : BaseMvpActivity<SearchResultContract.View, SearchResultPresenter>(), SearchResultContract.View {

    companion object {
        /**
         * Intent extra key read in createLater; a missing extra yields an empty search word.
         */
        const val parameter_word: String = "parameter_word"
    }

    // Tabs of the selected strip, assigned only when the post in createSelectScreening runs, so
    // they are null until then and every access uses a safe call.
    private var mScreeningLeft: ScreeningChildView? = null
    private var mScreeningMiddle: ScreeningChildView? = null
    private var mScreeningRight: ScreeningChildView? = null

    // Page the presenter asks for next, read through getPn.
    private var _page = 1
    // Last page that actually arrived; load-more counts from this, not from _page.
    private var _loadedPage = 1
    // Result count reported by the server; -1 until the first response.
    private var _total = -1

    // Empty means default order; the tab handlers otherwise set countAsc, countDesc, priceAsc or
    // priceDesc.
    private var _orderType = ""

    // The adapter is built on this same list, and onGetSearchResultListSuccess clears or extends
    // it in place.
    private val mResultDataList: MutableList<SearchResultBean> by lazy {
        mutableListOf<SearchResultBean>()
    }

    private val mAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter(mResultDataList)
    }

    private val mPullDownListAdapter: SearchPullDownListAdapter by lazy {
        SearchPullDownListAdapter()
    }

    // Single entry point for full reloads: the pull gesture, the first load and every sort tab
    // call it. Setting page 1 makes the next response clear the list.
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_search_result.isRefreshing = true
            _page = 1
            mPresenter?.httpGetSearchResult()
        }
    }

    override fun onBackPressed() {
        // While the suggestion list is showing, back only hides the keyboard instead of leaving
        // the screen.
        if (rv_search_result_pull_down_list.visibility == View.VISIBLE) {
            et_search_result.hideSoftKeyboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SearchResultPresenter {
        return SearchResultPresenter()
    }

    override fun createLater() {
        // Null extras or a missing key both fall back to an empty string.
        val word = intent.extras?.getString(parameter_word, "") ?: ""

        createNormalScreening()
        createSelectScreening()
        initSwipeRefreshLayout()
        initRecycler()

        btn_search_result_cancel.setOnClickListener {
            onBackPressed()
        }

        // The edit listener is registered after this setText, so the initial word does not request
        // suggestions.
        et_search_result.setText(word)
        et_search_result.setHint("搜索技师、服务")
        et_search_result.setOnEditListener(object : SearchEditView.OnEditListener {
            override fun onFocusChange(hasFocus: Boolean) {
                // The suggestion list is shown only while the field has focus.
                rv_search_result_pull_down_list?.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }

            override fun onAfterTextChanged(s: Editable?) {
                // Clearing the field requests no suggestions, so the last suggestions stay in the
                // adapter.
                if (getWord().isEmpty()) return
                mPresenter?.httpGetPullDownList()
            }
        })
        // Every editor action is consumed by returning true, but only the search action starts a
        // query.
        et_search_result.editView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                rv_search_result_pull_down_list.visibility = View.GONE
                et_search_result.hideSoftKeyboard()
                // Posted to the list's queue, so the keyword save and the page-1 request run after
                // the current input event has finished.
                rv_search_result.post {
                    insertSearchKeywordRealm(getWord())
                    _page = 1
                    mPresenter?.httpGetSearchResult()
                }
            }
            true
        }

        // Posted so the first refresh, with its spinner, runs once the layout is attached.
        srl_search_result.post { mOnRefreshListener.onRefresh() }
        UMUtils.postUmCustomEvent(this, "Search2")
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_search_result
    }

    override fun getWord(): String {
        return et_search_result.getText()
    }

    override fun getOrder(): String {
        return _orderType
    }

    override fun getLon(): Double {
       // Coordinates are read from the shared helper each time the presenter asks, not cached
       // here.
       return UserCurrentLaLongHelp.longitude
    }

    override fun getLat(): Double {
        return UserCurrentLaLongHelp.latitude
    }

    override fun getPn(): Int {
        return _page
    }

    override fun onGetPullDownListSuccess(list: List<String>?) {
        // A non-null empty list returns early and keeps the old suggestions. A null list falls
        // through and clears them with an empty list.
        if (list?.isEmpty() == true) return
        val tempList = mutableListOf<String>()
        list?.forEach {
            tempList.add(it)
        }
        mPullDownListAdapter.setDiffNewData(tempList)
    }

    // Example with total 25 and pages of 10: page 1 gives 10 items, and load-more sets page 2 for
    // 20, then page 3 for 25. The next load-more sees 25 >= 25 and ends loading. The listener is
    // attached again on each response.
    override fun onGetSearchResultListSuccess(list: List<SearchResultBean>?, total: Int) {
        _total = total
        _loadedPage = _page
        // Page 1 replaces the list, so a refresh or re-sort never mixes with older results.
        if (getPn() == 1) {
            mResultDataList.clear()
        }
        // A null page adds nothing but still updates the total and the adapter.
        mResultDataList.addAll(list ?: mutableListOf<SearchResultBean>())
        // Each response stamps the adapter with the current time before the list is handed over.
        mAdapter.curTime = System.currentTimeMillis()
        mAdapter.setList(mResultDataList)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                _page = _loadedPage + 1
                mPresenter?.httpGetSearchResult()
            }
        }
    }

    override fun showLoading() {
        if (getPn() == -1 && !srl_search_result.isRefreshing) {
            srl_search_result?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_search_result.isRefreshing) {
            srl_search_result?.isRefreshing = false
        }
        // Also ends a pending load-more, so a new load-more can start after each response.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    // Builds the unselected tab strip after layout, when the container width is known. Each tab
    // gets a third of it, and the middle one is widened by twice dp_5. Example: width 1080 gives
    // outer tabs of 360 px and a middle of 360 plus two dp_5.
    private fun createNormalScreening() {
        rl_search_result_filtrate_normal?.apply {
            // Clearing first keeps repeated calls from stacking duplicate tabs.
            removeAllViews()
            post {
                val itemWidth = (width / 3)
                val itemHeight = resources.getDimension(R.dimen.dp_30).toInt()
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth, itemHeight)
                    ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("综合")
                        setScreeningVisibility(false)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_left_normal)
                    }.let {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        this@apply.addView(it, layoutParams)
                    }
                }
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth + (resources.getDimension(R.dimen.dp_5).toInt() * 2), itemHeight)
                    ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("销量")
                        setScreeningImageResource(R.mipmap.iv_sort_status_normal)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_normal)
                    }.let {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        this@apply.addView(it, layoutParams)
                    }
                }
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth, itemHeight)
                    ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("价格")
                        setScreeningImageResource(R.mipmap.iv_sort_status_normal)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_right_normal)
                    }.let {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        this@apply.addView(it, layoutParams)
                    }
                }
            }
        }
    }

    // Same geometry as the normal strip, but full height with the selected style. The selected tab
    // is shown by alpha, so all three views stay laid out and clickable. The sort click listeners
    // are attached only to these views.
    private fun createSelectScreening() {
        rl_search_result_filtrate_select?.apply {
            removeAllViews()
            post {
                val itemWidth = (width / 3)
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth, MATCH_PARENT)
                    mScreeningLeft = ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("综合")
                        setLabelColor(R.color.color_text_F14849)
                        setScreeningVisibility(false)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_left_select)
                    }
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    this@apply.addView(mScreeningLeft, layoutParams)
                }
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth + resources.getDimension(R.dimen.dp_5).toInt() * 2, MATCH_PARENT)
                    mScreeningMiddle = ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("销量")
                        setLabelColor(R.color.color_text_F14849)
                        setScreeningImageResource(R.mipmap.iv_sort_status_down)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_select)
                    }
                    // Starts hidden because the default order shows the left tab as selected.
                    setFiltrateViewVisibility(mScreeningMiddle, false)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    this@apply.addView(mScreeningMiddle, layoutParams)
                }
                run {
                    val layoutParams = RelativeLayout.LayoutParams(itemWidth, MATCH_PARENT)
                    mScreeningRight = ScreeningChildView(this@SearchResultActivity).apply {
                        setLabel("价格")
                        setLabelColor(R.color.color_text_F14849)
                        setScreeningImageResource(R.mipmap.iv_sort_status_down)
                        setBackgroundResource(R.mipmap.iv_bg_trapezoid_right_select)
                    }
                    setFiltrateViewVisibility(mScreeningRight, false)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    this@apply.addView(mScreeningRight, layoutParams)
                }
                // Attached inside the post, so the tabs respond to clicks only after the first
                // layout pass.
                mScreeningLeft?.setOnClickListener { onClickSynthesizeListener() }
                mScreeningMiddle?.setOnClickListener { onClickSalesVolumeListener() }
                mScreeningRight?.setOnClickListener { onClickPriceListener() }
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        srl_search_result?.let {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecycler() {
        val viewLayoutManager = SmoothScrollLayoutManager(this, OrientationHelper.VERTICAL, false)
        rv_search_result.layoutManager = viewLayoutManager
        rv_search_result.adapter = mAdapter
        // Only items with type 2 open technician details; other types do nothing on click.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position).apply { if (this.type == 2) jumpTech(this.id) }
        }
        mAdapter.setEmptyView(R.layout.empty_view_search_result)
        //下拉列表
        rv_search_result_pull_down_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_search_result_pull_down_list.adapter =  mPullDownListAdapter
        // Picking a suggestion fills the field, saves it to history, then resets to default order
        // and reloads.
        mPullDownListAdapter.setOnItemClickListener { adapter, view, position ->
            et_search_result.hideSoftKeyboard()
            mPullDownListAdapter.getItem(position).apply {
                et_search_result.setText(this)
                insertSearchKeywordRealm(this)
                onClickSynthesizeListener()
            }
        }
    }

    // Empty keywords are not stored. keyHashCode is derived from the text, so the same keyword
    // always gives the same value. The write goes through the local Realm instance, and the
    // callback only logs.
    private fun insertSearchKeywordRealm(keyword: String) {
        if (keyword.isEmpty()) return
        SearchHistoryBean().apply {
            this.keyword = keyword
            keyHashCode = keyword.hashCode()
        }.let {
            it.copyToRealmOrUpdate(realmManager.getLocalInstance()) {
                println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
            }
        }
    }

    // Alpha 0 hides a tab visually without removing it from layout or touch handling.
    private fun setFiltrateViewVisibility(viewGroup: ViewGroup?, visibility: Boolean) {
        viewGroup?.alpha = if (visibility) 1F else 0F
    }

    /**
     * 点击综合回调
     */
    private fun onClickSynthesizeListener() {
        // The highlight changes only when leaving another order, but the list reloads on every
        // click, even when already on default.
        if (_orderType != "") {
            setFiltrateViewVisibility(mScreeningLeft, true)
            setFiltrateViewVisibility(mScreeningMiddle, false)
            setFiltrateViewVisibility(mScreeningRight, false)
            _orderType = ""
        }
        mOnRefreshListener.onRefresh()
    }

    /**
     * 点击销量回调
     */
    private fun onClickSalesVolumeListener() {
        // From any other order this selects sales descending. After that, clicks alternate:
        // countDesc becomes countAsc with the up icon, and countAsc becomes countDesc with the
        // down icon.
        val resource = if (_orderType != "countAsc" && _orderType != "countDesc") {
            setFiltrateViewVisibility(mScreeningLeft, false)
            setFiltrateViewVisibility(mScreeningMiddle, true)
            setFiltrateViewVisibility(mScreeningRight, false)
            _orderType = "countDesc"
            R.mipmap.iv_sort_status_down
        } else if (_orderType == "countAsc") {
            _orderType = "countDesc"
            R.mipmap.iv_sort_status_down
        } else {
            _orderType = "countAsc"
            R.mipmap.iv_sort_status_up
        }
        mScreeningMiddle?.setScreeningImageResource(resource)
        mOnRefreshListener.onRefresh()
    }

    /**
     * 点击价格回调
     */
    private fun onClickPriceListener() {
        // Same cycle as sales: entering gives priceDesc, then clicks alternate between priceAsc
        // and priceDesc, with the icon following.
        val resource = if (_orderType != "priceDesc" && _orderType != "priceAsc") {
            setFiltrateViewVisibility(mScreeningLeft, false)
            setFiltrateViewVisibility(mScreeningMiddle, false)
            setFiltrateViewVisibility(mScreeningRight, true)
            _orderType = "priceDesc"
            R.mipmap.iv_sort_status_down

        } else if (_orderType == "priceAsc") {
            _orderType = "priceDesc"
            R.mipmap.iv_sort_status_down
        } else {
            _orderType = "priceAsc"
            R.mipmap.iv_sort_status_up
        }
        mScreeningRight?.setScreeningImageResource(resource)
        mOnRefreshListener.onRefresh()
    }

    // Opens technician details through the router, passing the clicked item's id as
    // parameter_tech_id.
    private fun jumpTech(techId: Int) {
        ARouter.getInstance().build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", techId)
                .navigation(this)
    }

    // Turns on the base activity's Realm handling; insertSearchKeywordRealm writes through
    // realmManager.
    override fun useRealm(): Boolean {
        return true
    }

}
