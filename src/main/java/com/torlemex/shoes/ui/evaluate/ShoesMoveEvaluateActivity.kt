/*
 * Shows a factory's full review list, with a horizontal row of filter chips (all, with pictures,
 * good, middle, bad) above a paged vertical list. At startup the chips show zero counts. A
 * statistics request then fills in the real counts, resets the filter to "all" and loads page 1.
 * The presenter reads factoryId, hasPic, score and pn back through the View properties, so the
 * private fields must be set before each request. A chip tap changes the filter and reloads from
 * page 1, while the list's load-more callback asks for the next page until the adapter holds the
 * server's total.
 */
package com.torlemex.shoes.ui.evaluate

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesMoveEvaluateBean
import com.torlemex.shoes.ui.evaluate.adapter.ShoesMoveEvaluateAdapter
import com.torlemex.user.adapter.EvaluateListTypeAdapter
import com.torlemex.shoes.ui.evaluate.mvp.ShoesMoveEvaluateContract
import com.torlemex.shoes.ui.evaluate.mvp.ShoesMoveEvaluatePresenter
import com.jaeger.library.StatusBarUtil

/**
 * 所有评价  ShoesMoveEvaluateActivity
 */
@Route(path = "/shoes/activity/shoesMoveEvaluate")
class ShoesMoveEvaluateActivity :
    BaseMvpActivity<ShoesMoveEvaluateContract.View,
            ShoesMoveEvaluatePresenter>(),
    ShoesMoveEvaluateContract.View {

    /**
     * Intent extra keys; only the factory id is read here.
     */
    companion object {
        const val parameter_project_id = "parameter_project_id"
        const val parameter_factory_id = "parameter_factory_id"
    }

    private val mTypeAdapter by lazy {
        EvaluateListTypeAdapter()
    }
    private val mAdapter by lazy {
        ShoesMoveEvaluateAdapter()
    }

    /**
     * True only while a page-1 reload is in flight, so that showLoading shows the blocking
     * indicator for reloads but not for load-more; hideLoading clears it.
     */
    private var isRefresh = false
    /**
     * Index of the selected chip, used to ignore repeated taps on the current chip.
     */
    private var mTypeSelectPosition = -1

    private var _hasPic = -1   //-1：全部     1：有图
    private var _score = -1    //-1：全部     1：差评       2：中评       3：好评
    private var _pn = 1        //从1开始
    /**
     * Last page that actually arrived. It moves only on success, so after a failed load-more the
     * next attempt asks for the same page again.
     */
    private var _loadedPn = 1
    /**
     * Starts at -1, so a load-more before any result sees 0 >= -1 and ends paging at once.
     */
    private var _total: Int = -1   //总条数

    override fun createPresenter(): ShoesMoveEvaluatePresenter {
        return ShoesMoveEvaluatePresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // 设置浅色Light模式：状态栏黑色文字、图标
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // Without a factory id there is nothing to query, so the screen closes before any view
        // setup or request.
        if (factoryId == -1) {
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_move_evaluate),
            "更多评价",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.transparent),
            false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initRecycler()
        initEvent()
        setupDefault()

        // Posting defers the statistics request until the current setup pass has finished on the
        // main thread.
        findViewById<LinearLayoutCompat>(R.id.root_shoes_move_evaluate)?.post {
            mPresenter?.httpGetFactoryEvaluateStatistics()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_move_evaluate
    }

    /**
     * Always -1 here; this screen filters by factory only.
     */
    override val projectId: Int get() {
        return -1
    }

    override val factoryId: Int get() {
        return intent.extras?.getInt(parameter_factory_id, -1) ?: -1
    }

    override val hasPic: Int get() {
        return _hasPic
    }

    override val score: Int get() {
        return _score
    }

    override val pn: Int get() {
        return _pn
    }

    /**
     * Replaces the placeholder chips with real counts, then forces the "all" filter and reloads
     * page 1, so the first list request waits for statistics.
     */
    override fun onGetFactoryEvaluateStatisticsSuccess(total: Int, hasPicNum: Int, goodNum: Int, middleNum: Int, badNum: Int) {
        mTypeAdapter.setDiffNewData(
            getEvaluateStatisticsDataList(
                total,
                hasPicNum,
                goodNum,
                middleNum,
                badNum
            )
        )
        mTypeSelectPosition = 0
        _hasPic = -1
        _score = -1
        httpRefresh()
    }

    override fun onGetShoesMoveEvaluateSuccess(list: List<ShoesMoveEvaluateBean>?, total: Int) {
        // Records the page just received; load-more derives the next page from it, e.g. 2 becomes
        // 3.
        _loadedPn = _pn
        _total = total

        // Page 1 replaces the list, including a filter change, and a null list clears it. Later
        // pages append, with null treated as no items.
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun showLoading() {
        if (isRefresh) {
            super.showLoading()
        }
    }

    /**
     * Called after either kind of request, so it also releases the load-more spinner.
     */
    override fun hideLoading() {
        super.hideLoading()
        isRefresh = false
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        //评论类型列表布局
        findViewById<RecyclerView>(R.id.rv_shoes_move_evaluate_type)?.apply {
            val space10 = resources.getDimension(R.dimen.dp_10)
            // Edge spacing is the two dimensions summed before truncation, e.g. 10.5 + 5.25 =
            // 15.75 becomes 15.
            val edgeSpacing = (space10 + resources.getDimension(R.dimen.dp_5)).toInt()
            layoutManager = LinearLayoutManager(this@ShoesMoveEvaluateActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CMMainLinearItemDecoration(
                    space10.toInt()
                ).apply {
                    setLeftEdgeSpacing(edgeSpacing)
                    setRightEdgeSpacing(edgeSpacing)
                }
            )
            adapter = mTypeAdapter
        }

        //所有评价列表布局
        findViewById<RecyclerView>(R.id.rv_shoes_move_evaluate)?.apply {
            val space = resources.getDimension(R.dimen.dp_15).toInt()
            layoutManager = LinearLayoutManager(this@ShoesMoveEvaluateActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                CMMainLinearItemDecoration(
                    space
                ).apply {
                    setLeftEdgeSpacing(space)
                    setRightEdgeSpacing(space)
                }
            )
            adapter = mAdapter
        }
        // Shown when page 1 returns no items.
        mAdapter.setEmptyView(R.layout.view_empty_shoes_move_evaluate)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Compares loaded items with the server total, e.g. 40 loaded of 45 requests another
            // page, while 45 of 45 ends paging.
            if (mAdapter.data.size >= _total) {
                //已加载至所有数据
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // The page number is advanced before the request, because the presenter reads it
                // through pn.
                _pn = _loadedPn + 1
                mPresenter?.httpGetShoesMoveEvaluate()
            }
        }
    }

    private fun initEvent() {
        // A tap on the selected chip returns early, so it does not trigger a duplicate reload.
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            if (mTypeSelectPosition == position) {
                return@setOnItemClickListener
            }
            mTypeSelectPosition = position
            mTypeAdapter.setSelectPosition(mTypeSelectPosition)

            // Dispatches on each Bean's type code, not its position. Codes 3, 4 and 5 map to
            // scores 3, 2 and 1, so the order is reversed. Unknown codes change the selection but
            // load nothing.
            when (mTypeAdapter.getItem(position).type) {
                1 -> {
                    clickTypeTotal()
                }
                2 -> {
                    clickTypeHasPic()
                }
                3 -> {
                    clickTypeGood()
                }
                4 -> {
                    clickTypeCommMiddle()
                }
                5 -> {
                    clickTypeNegativeComment()
                }
            }
        }
    }

    /**
     * Placeholder chips with all counts at zero, shown until statistics arrive.
     */
    private fun setupDefault() {
        mTypeSelectPosition = 0
        mTypeAdapter.setDiffNewData(getEvaluateStatisticsDataList())
    }

    /**
     * 刷新列表
     */
    private fun httpRefresh() {
        // Every filter change restarts at page 1, and pn == 1 makes the result replace the list.
        _pn = 1
        isRefresh = true
        mPresenter?.httpGetShoesMoveEvaluate()
    }

    /**
     * 点击全部
     */
    private fun clickTypeTotal() {
        _hasPic = -1
        _score = -1
        httpRefresh()
    }

    /**
     * 点击有图
     */
    private fun clickTypeHasPic() {
        _hasPic = 1
        _score = -1
        httpRefresh()
    }

    /**
     * 点击好评
     */
    private fun clickTypeGood() {
        _hasPic = -1
        _score = 3
        httpRefresh()
    }

    /**
     * 点击中评
     */
    private fun clickTypeCommMiddle() {
        _hasPic = -1
        _score = 2
        httpRefresh()
    }

    /**
     * 点击差评
     */
    private fun clickTypeNegativeComment() {
        _hasPic = -1
        _score = 1
        httpRefresh()
    }

    /**
     * 评价列表数据
     */
    private fun getEvaluateStatisticsDataList(
        total: Int = 0,
        hasPicNum: Int = 0,
        goodNum: Int = 0,
        middleNum: Int = 0,
        badNum: Int = 0
    ): MutableList<EvaluateListTypeAdapter.Bean> {
        // Type codes 1 to 5 must match the branches in initEvent. Only the "all" chip passes the
        // extra true argument.
        return mutableListOf(
            EvaluateListTypeAdapter.Bean(
                1,
                "全部",
                total,
                true
            ),
            EvaluateListTypeAdapter.Bean(
                2,
                "有图",
                hasPicNum
            ),
            EvaluateListTypeAdapter.Bean(
                3,
                "好评",
                goodNum
            ),
            EvaluateListTypeAdapter.Bean(
                4,
                "中评",
                middleNum
            ),
            EvaluateListTypeAdapter.Bean(
                5,
                "差评",
                badNum
            )
        )
    }
}
