/*
 * Shows the search results for shoe services: the presenter reads the query from this view's
 * `word`, `order`, `lon`, `lat` and `pn` properties and reports back through the `on...Success`
 * callbacks. Each search goes through `mOnRefreshListener`, which resets `_page` to 1. The
 * pull-to-refresh gesture, the sort bar, a suggestion tap, the keyboard search key and the initial
 * posted call all trigger it. Load-more asks for the page after `_loadedPage` until the adapter
 * holds `_total` items. `_orderType` holds the sort state, and the opacity of the three red sort
 * views marks which sort is active. A suggestion list is filled on every text edit and is shown
 * only while the edit text has focus.
 */
package com.torlemex.shoes.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.common.view.ScreeningChildView
import com.torlemex.realmlibrary.copyToRealmOrUpdate
import com.torlemex.realmlibrary.bean.ShoesSearchHistoryBean
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesSearchResultBean
import com.torlemex.user.ui.search.adapter.SearchPullDownListAdapter
import com.torlemex.shoes.ui.search.adapter.ShoesSearchResultAdapter
import com.torlemex.shoes.ui.search.mvp.ShoesSearchResultContract
import com.torlemex.shoes.ui.search.mvp.ShoesSearchResultPresenter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_shoes_search_result.*

@Route(path = "/shoes/activity/shoesSearchResult")
class ShoesSearchResultActivity :
    BaseMvpActivity<ShoesSearchResultContract.View, ShoesSearchResultPresenter>(),
    ShoesSearchResultContract.View {

    // Intent extra key for the keyword that `createLater` puts into the edit text before the first
    // search.
    companion object {
        const val parameter_word = "parameter_word"
    }

    /**
     * 选中状态的筛选元件
     */
    private var mScreeningLeft: ScreeningChildView? = null

    // Created inside a posted block in `createSelectScreening`, so it stays null until the first
    // layout pass; every use goes through `?.`.
    private var mScreeningMiddle: ScreeningChildView? = null

    private var mScreeningRight: ScreeningChildView? = null

    // Looked up on first use. `initEditView` is the first caller, which runs after
    // `afterLayoutRes` has supplied the content view.
    private val mEditView by lazy<RightButtonEditText> {
        findViewById(R.id.et_shoes_search_result)
    }

    // Page the next request asks for, exposed to the presenter as `pn`. Refresh sets it to 1;
    // load-more sets it to `_loadedPage + 1`.
    private var _page = 1
    // Last page that came back successfully. Load-more builds on this value, so a failed page-2
    // request is asked for again as page 2 rather than skipped to page 3.
    private var _loadedPage = 1

    /**
     * 总数据量
     */
    private var _total = -1

    /**
     * 排序方式
     * countAsc是销量正序 countDesc销量倒序
     * priceAsc是价格正序 priceDesc是价格倒序
     */
    private var _orderType = ""

    private val mAdapter by lazy {
        ShoesSearchResultAdapter()
    }

    /**
     * 下拉列表
     */
    private val mPullDownListAdapter = SearchPullDownListAdapter()

    // An alpha of 0 makes the status bar fully transparent over the content. Light mode switches
    // the status bar icons to dark.
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // While the suggestion list is showing, a back press only closes the keyboard and stays on the
    // screen.
    override fun onBackPressed() {
        if (rv_shoes_search_result_pull_down_list.visibility == View.VISIBLE) {
            hideSoftKeyboard()
        } else {
            super.onBackPressed()
        }
    }

    // Enables `realmManager`, which `insertSearchKeywordRealm` uses to store search history.
    override fun useRealm(): Boolean {
        return true
    }

    override fun createPresenter(): ShoesSearchResultPresenter {
        return ShoesSearchResultPresenter()
    }

    // Set-up order matters: the text watcher is installed before the initial keyword is set, and
    // the first search is queued only after everything is wired.
    override fun createLater() {
        val bundle = intent.extras
        val word = bundle?.getString(parameter_word, "") ?: ""

        initEditView()
        createNormalScreening()
        createSelectScreening()
        initSwipeRefreshLayout()
        initRecycler()
        btn_shoes_search_result_cancel.setOnClickListener {
            onBackPressed()
        }

        // Because the watcher already exists, a non-empty initial keyword also triggers a
        // suggestion request.
        mEditView.setText(word)
        // Posting defers the first page-1 search until the view is attached. It runs with the
        // default empty sort.
        srl_shoes_search_result.post {
            mOnRefreshListener.onRefresh()
        }

        // Reports a custom analytics event each time the screen is created.
        UMUtils.postUmCustomEvent(this, "Search2")
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_search_result
    }

    // Trimmed, so a query of only spaces counts as empty, and the text watcher then skips the
    // suggestion request.
    override val word: String get() {
        return mEditView?.text?.toString()?.trim() ?: ""
    }

    override val order: String get() {
        return _orderType
    }

    // Read from the shared location helper at the moment the presenter builds a request, so every
    // page uses the latest known position.
    override val lon: Double get() {
        return UserCurrentLaLongHelp.longitude
    }

    override val lat: Double get() {
        return UserCurrentLaLongHelp.latitude
    }

    override val pn: Int get() {
        return _page
    }

    // Only an empty list is ignored and leaves the old suggestions in place. `null?.isEmpty() ==
    // true` is false, so a null list still reaches `setList`.
    override fun onGetShoesPullDownListSuccess(list: List<String>?) {
        if (list?.isEmpty() == true) {
            return
        }

        mPullDownListAdapter.setList(list)
    }

    // Page 1 replaces the adapter contents and later pages append. A null later page appends
    // nothing, but `_loadedPage` and `_total` are still updated.
    override fun onGetShoesSearchResultListSuccess(
        list: List<ShoesSearchResultBean>?,
        total: Int
    ) {
        _loadedPage = _page
        this._total = total
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun showLoading() {
        if (pn == -1 && !srl_shoes_search_result.isRefreshing) {
            srl_shoes_search_result.isRefreshing = true
        }
    }

    // One call handles both kinds of request: it stops the refresh spinner and ends the load-more
    // footer state.
    override fun hideLoading() {
        if (srl_shoes_search_result.isRefreshing) {
            srl_shoes_search_result.isRefreshing = false
        }

        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 创建未选中状态的筛选栏
     */
    private fun createNormalScreening() {
        // The width is only known after layout, hence the post. Each of the three grey labels
        // takes one third of the bar and is pinned left, centre or right. None of them gets a
        // click listener.
        val normal = rl_shoes_search_result_filtrate_normal
        normal.removeAllViews()
        normal.post {
            val width = normal.width / 3
            val params = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            val synthesize = ScreeningChildView(this)
            synthesize.apply {
                setLabel("综合排序")
                setLabelColor(R.color.color_text_999999)
                setScreeningVisibility(false)
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            normal.addView(synthesize, params)

            val params1 = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            val salesVolume = ScreeningChildView(this)
            salesVolume.apply {
                setLabel("销量")
                setLabelColor(R.color.color_text_999999)
                setScreeningImageResource(R.mipmap.iv_sort_status_normal)
            }
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            normal.addView(salesVolume, params1)

            val params2 = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            val price = ScreeningChildView(this)
            price.apply {
                setLabel("价格")
                setLabelColor(R.color.color_text_999999)
                setScreeningImageResource(R.mipmap.iv_sort_status_normal)
            }
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            normal.addView(price, params2)
        }
    }

    /**
     * 创建选中状态的筛选栏
     */
    private fun createSelectScreening() {
        // Builds the red, clickable counterparts of the grey labels. Sales and price start at
        // alpha 0 and the left label stays opaque, which matches the initial empty `_orderType`.
        // The click listeners are attached in the same posted block, after the views exist.
        val select = rl_shoes_search_result_filtrate_select
        select.removeAllViews()
        select.post {
            val width = select.width / 3
            val params = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            mScreeningLeft = ScreeningChildView(this)
            mScreeningLeft?.apply {
                setLabel("综合排序")
                setLabelColor(R.color.color_text_F14849)
                setScreeningVisibility(false)
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            select.addView(mScreeningLeft, params)

            val params1 = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            mScreeningMiddle = ScreeningChildView(this)
            mScreeningMiddle?.apply {
                setLabel("销量")
                setLabelColor(R.color.color_text_F14849)
                setScreeningImageResource(R.mipmap.iv_sort_status_down)
                setFiltrateViewVisibility(this@ShoesSearchResultActivity.mScreeningMiddle, false)
            }
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            select.addView(mScreeningMiddle, params1)

            val params2 = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
            mScreeningRight = ScreeningChildView(this)
            mScreeningRight?.apply {
                setLabel("价格")
                setLabelColor(R.color.color_text_F14849)
                setScreeningImageResource(R.mipmap.iv_sort_status_down)
                setFiltrateViewVisibility(this@ShoesSearchResultActivity.mScreeningRight, false)
            }
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            select.addView(mScreeningRight, params2)

            mScreeningLeft?.setOnClickListener {
                onClickSynthesizeListener()
            }

            mScreeningMiddle?.setOnClickListener {
                onClickSalesVolumeListener()
            }

            mScreeningRight?.setOnClickListener {
                onClickPriceListener()
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        srl_shoes_search_result.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    // Item taps open the detail screen for the tapped row's project id.
    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_search_result.layoutManager = layoutManager
        rv_search_result.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            jumpShoesServiceDetails(item.washProjectId)
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // `_total` starts at -1, so until the first result arrives `size >= -1` is always true
            // and load-more ends at once. With `_total` 25 and 20 items loaded, page `_loadedPage
            // + 1` = 2 is requested.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _page = _loadedPage + 1
                mPresenter?.httpGetShoesSearchResult()
            }
        }

        rv_shoes_search_result_pull_down_list.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_shoes_search_result_pull_down_list.adapter = mPullDownListAdapter
        // Setting the text fires the watcher again, so suggestions are refetched. The keyword is
        // saved, and the sort is reset to the default before the search is refreshed.
        mPullDownListAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            val word = mPullDownListAdapter.getItem(position)
            mEditView.setText(word)
            insertSearchKeywordRealm(word)
            onClickSynthesizeListener()
        }
    }

    private fun initEditView() {
        // 设置edittext hint
        mEditView.setHint("输入服务关键词")
        // The suggestion list is tied to focus alone: focused shows it, unfocused hides it.
        mEditView.setOnFocusChangeListener { _, hasFocus ->
            rv_shoes_search_result_pull_down_list.visibility =
                if (hasFocus) View.VISIBLE else View.GONE
        }
        mEditView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit with non-empty trimmed text sends a suggestion request. Clearing the
            // field sends nothing and keeps the last list.
            override fun afterTextChanged(s: Editable?) {
                if (word.isEmpty()) {
                    return
                }

                mPresenter?.httpGetShoesPullDownList()
            }

        })
        // Returning true consumes every editor action, but only the search action starts a query.
        mEditView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                rv_shoes_search_result_pull_down_list.visibility = View.GONE
                hideSoftKeyboard()
                // Posted so the search runs after the keyboard is hidden. It reuses the current
                // sort and refreshes from page 1.
                rv_search_result.post {
                    insertSearchKeywordRealm(word)
                    mOnRefreshListener.onRefresh()
                }
            }
            true
        }
    }

    // A blank keyword is not stored. The same keyword always gives the same `keyHashCode`. The
    // callback only logs to stdout.
    private fun insertSearchKeywordRealm(keyword: String) {
        if (keyword.isEmpty()) {
            return
        }
        val bean = ShoesSearchHistoryBean().apply {
            this.keyword = keyword
            this.keyHashCode = keyword.hashCode()
        }
        bean.copyToRealmOrUpdate(realmManager.getLocalInstance()) {
            println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
        }
    }

    /**
     * 设置筛选view的显示与隐藏
     */
    private fun setFiltrateViewVisibility(viewGroup: ViewGroup?, visibility: Boolean) {
        // Only opacity changes here; a view at alpha 0 still takes part in layout and still
        // receives touches.
        viewGroup?.alpha = if (visibility) 1f else 0f
    }

    // The alphas and the order change only when leaving another sort. A tap on an already active
    // default sort still refreshes.
    private fun onClickSynthesizeListener() {
        if (_orderType != "") {
            setFiltrateViewVisibility(mScreeningLeft, true)
            setFiltrateViewVisibility(mScreeningMiddle, false)
            setFiltrateViewVisibility(mScreeningRight, false)

            _orderType = ""
        }

        mOnRefreshListener.onRefresh()
    }

    /**
     * 点击销量筛选
     */
    private fun onClickSalesVolumeListener() {
        val image = if (_orderType == "countAsc" || _orderType == "countDesc") {
            if (_orderType == "countAsc") {
                _orderType = "countDesc"
                R.mipmap.iv_sort_status_down
            } else {
                _orderType = "countAsc"
                R.mipmap.iv_sort_status_up
            }
        } else {
            setFiltrateViewVisibility(mScreeningLeft, false)
            setFiltrateViewVisibility(mScreeningMiddle, true)
            setFiltrateViewVisibility(mScreeningRight, false)

            _orderType = "countDesc"
            R.mipmap.iv_sort_status_down
        }

        mScreeningMiddle?.setScreeningImageResource(image)
        mOnRefreshListener.onRefresh()
    }

    /**
     * 点击价格筛选
     */
    private fun onClickPriceListener() {
        val image = if (_orderType == "priceDesc" || _orderType == "priceAsc") {
            if (_orderType == "priceAsc") {
                _orderType = "priceDesc"
                R.mipmap.iv_sort_status_down
            } else {
                _orderType = "priceAsc"
                R.mipmap.iv_sort_status_up
            }
        } else {
            setFiltrateViewVisibility(mScreeningLeft, false)
            setFiltrateViewVisibility(mScreeningMiddle, false)
            setFiltrateViewVisibility(mScreeningRight, true)

            _orderType = "priceDesc"
            R.mipmap.iv_sort_status_down
        }

        mScreeningRight?.setScreeningImageResource(image)
        mOnRefreshListener.onRefresh()
    }

    // 跳转到服务详情
    private fun jumpShoesServiceDetails(washProjectId: Int) {
        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails")
            .withInt("parameter_project_id", washProjectId)
            .navigation()
    }

    /**
     * 隐藏输入
     */
    private fun hideSoftKeyboard() {
        // Closes the keyboard using the edit text's window. This does not change focus, so the
        // suggestion list visibility is set separately where needed.
        SoftKeyboardUtil.hideSoftKeyboard(this, mEditView)
    }

    // Initialized when the activity is constructed, so it already exists when `createLater` posts
    // it, even though it is declared last. It shows the spinner, resets to page 1 and asks the
    // presenter, which reads the current `word`, `order` and `pn`.
    private val mOnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        srl_shoes_search_result.isRefreshing = true
        _page = 1
        mPresenter?.httpGetShoesSearchResult()
    }
}
