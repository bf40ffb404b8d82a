/*
 * Shows one technician's reviews as a strip of five filter chips above a paged list, and acts as
 * the View of an MVP pair whose presenter this activity creates. Startup runs in a fixed order. A
 * missing technician id closes the screen. Otherwise the chips are filled with zero counts and the
 * statistics request is sent, and only its success triggers the first page request. Chip taps and
 * load-more change the private fields that the contract's hasPic, score and pn properties return.
 * Replies either replace the list (page 1) or append to it.
 */
package com.torlemex.user.ui.technician

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.user.R
import com.torlemex.user.adapter.EvaluateListTypeAdapter
import com.torlemex.user.adapter.TechEvaluateListAdapter
import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.ui.technician.mvp.contract.TechEvaluateListContract
import com.torlemex.user.ui.technician.mvp.presenter.TechEvaluateListPresenter
import com.jaeger.library.StatusBarUtil

@Route(path = "/user/activity/techEvaluateList")
class TechEvaluateListActivity :
    BaseMvpActivity<TechEvaluateListContract.View, TechEvaluateListPresenter>(),
    TechEvaluateListContract.View {

    /**
     * Keys of the Intent extras read by getTechId and setupDefault; both are read as Int, with -1
     * standing for absent.
     */
    object Config {
        /**技师Id*/
        const val parameter_tech_id = "parameter_tech_id"
        /**项目Id*/
        const val parameter_project_id = "parameter_project_id"
    }

    private val mTypeAdapter by lazy { EvaluateListTypeAdapter() }
    private val mAdapterTech by lazy { TechEvaluateListAdapter() }

    /**
     * Index of the highlighted chip. It starts at -1 and setupDefault sets it to 0, so tapping the
     * chip that is already selected sends no request.
     */
    private var mTypeSelectPosition = -1
    /**
     * True only between httpRefresh and the next hideLoading, so the loading overlay appears for
     * first-page loads but not for load-more.
     */
    private var isRefresh = false

    /**
     * -1 means no picture filter; clickTypeHasPic sets 1.
     */
    private var _hasPic = -1
    /**
     * -1 means any score; the click handlers otherwise set 1, 2 or 3.
     */
    private var _score = -1
    /**
     * _pn is the page being requested and _loadedPn the last page whose reply arrived. Load-more
     * derives the next page from _loadedPn, so if page 3 was requested but never arrived, the next
     * scroll asks for page 3 again rather than 4.
     */
    private var _pn = 1
    private var _loadedPn = 1
    /**
     * Total reported with the list; -1 until the first reply, so a load-more before then sees size
     * 0 >= -1 and ends loading.
     */
    private var _total = -1
    /**技师Id*/
    override fun getTechId(): Int {
            // Read from the extras on every call; without extras or the key it yields -1, which
            // makes createLater finish the activity.
            val extras = intent.extras
            return extras?.getInt(Config.parameter_tech_id, -1) ?: -1
        }
    /**有图*/
    override val hasPic: Int
        get() {
            return _hasPic
        }
    /**评分（1、差；2、中；3、好）*/
    override val score: Int
        get() {
            return _score
        }
    /**页码*/
    override val pn: Int
        get() {
            return _pn
        }
    /**项目Id*/
    override val serviceProjectId: Int
        get() {
            return -1
        }

    override fun setStatusBarColor() {
        // Alpha 0 leaves the status bar fully transparent over the layout, and light mode switches
        // to dark status-bar icons.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): TechEvaluateListPresenter {
        return TechEvaluateListPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_tech_evaluate_list
    }

    override fun createLater() {
        // Without a technician id the screen closes before any view setup or request.
        if (getTechId() == -1) {
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_tech_evaluate_list),
            "更多评价",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backVisibility = false,
            bgTransparent = false,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineVisibility = false,
            ContextCompat.getColor(this, R.color.color_E1E1E1),
            backListener = null
        )
        initRecycler()
        initEvent()
        // setupDefault runs before the statistics request, so all five chips show count 0 until
        // real counts arrive.
        setupDefault()

        val rootTechEvaluateList = findViewById<ConstraintLayout>(R.id.root_tech_evaluate_list)
        // Posting runs the request on a later pass of the main thread, after this setup has
        // finished; nothing is sent if mPresenter is null.
        rootTechEvaluateList?.post {
            mPresenter?.httpGetEvaluateStatistical()
        }
    }

    override fun onGetEvaluateStatisticalSuccess(
        total: Int,
        hasPicNum: Int,
        goodNum: Int,
        middleNum: Int,
        badNum: Int
    ) {
        // Rebuilds the five chips with real counts; the first chip is again built as selected,
        // matching mTypeSelectPosition 0 at startup.
        mTypeAdapter.setDiffNewData(getEvaluateStatisticsDataList(total, hasPicNum, goodNum, middleNum, badNum))

        val rootTechEvaluateList = findViewById<ConstraintLayout>(R.id.root_tech_evaluate_list)
        // The first list page is requested only after statistics succeed, so without that success
        // the list stays empty.
        rootTechEvaluateList?.post {
            httpRefresh()
        }
    }

    override fun onGetTechEvaluateListSuccess(list: List<TechEvaluateListBean>?, total: Int) {
        _total = total
        // Setting _loadedPn here rather than when requesting marks a page as loaded only once its
        // reply arrives.
        _loadedPn = _pn
        val data = mutableListOf<TechEvaluateListBean>()
        list?.let {
            data.addAll(it)
        }
        // A null list is treated as empty: on page 1 the adapter is cleared, which lets the empty
        // view from initRecycler appear, and on later pages nothing is appended.
        if (pn == 1) {
            mAdapterTech.setList(data)
        } else {
            mAdapterTech.addData(data)
        }
    }

    override fun showLoading() {
        if (isRefresh) {
            super.showLoading()
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        isRefresh = false
        // Ends the load-more spinner so the next scroll can trigger another page request.
        mAdapterTech.loadMoreModule.loadMoreComplete()

    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_tech_evaluate_list_type)?.apply {
            // Chips are spaced dp_10 apart, with dp_10 + dp_5 at the outer left and right edges;
            // if those dimens are 10px and 5px, each edge gets 15px.
            val decorationSpacing = resources.getDimension(com.torlemex.shoes.R.dimen.dp_10)
            val decorationEdge = resources.getDimension(com.torlemex.shoes.R.dimen.dp_5)
            val layoutManager = LinearLayoutManager(this@TechEvaluateListActivity, LinearLayoutManager.HORIZONTAL, false)
            val itemDecoration = CMMainLinearItemDecoration(decorationSpacing.toInt()).apply {
                setLeftEdgeSpacing((decorationSpacing + decorationEdge).toInt())
                setRightEdgeSpacing((decorationSpacing + decorationEdge).toInt())
            }
            this.layoutManager = layoutManager
            addItemDecoration(itemDecoration)
            adapter = mTypeAdapter
        }

        findViewById<RecyclerView>(R.id.rv_tech_evaluate_list)?.apply {
            val decorationSpacing = resources.getDimension(com.torlemex.shoes.R.dimen.dp_15)
            val layoutManager = LinearLayoutManager(this@TechEvaluateListActivity, LinearLayoutManager.VERTICAL, false)
            val itemDecoration = CMMainLinearItemDecoration(decorationSpacing.toInt()).apply {
                setLeftEdgeSpacing(decorationSpacing.toInt())
                setRightEdgeSpacing(decorationSpacing.toInt())
            }
            this.layoutManager = layoutManager
            addItemDecoration(itemDecoration)
            adapter = mAdapterTech
        }
        mAdapterTech.setEmptyView(R.layout.empty_tech_evaluate_list)
        mAdapterTech.loadMoreModule.setOnLoadMoreListener {
            // Compares rows held with the reported total. With total 25 and 20 rows, page
            // _loadedPn + 1 is requested; at 25 rows, loading ends.
            if (mAdapterTech.data.size >= _total) {
                mAdapterTech.loadMoreModule.loadMoreEnd(true)
            } else {
                _pn = _loadedPn + 1
                mPresenter?.httpGetTechEvaluateList()
            }
        }
    }

    private fun initEvent() {
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            if (mTypeSelectPosition == position) {
                return@setOnItemClickListener
            }
            mTypeSelectPosition = position
            mTypeAdapter.setSelectPosition(mTypeSelectPosition)
            // Dispatch is by the bean's type code, not its position, using codes 1 to 5 from
            // getEvaluateStatisticsDataList; an unknown code only moves the highlight.
            when (mTypeAdapter.getItem(position).type) {
                1 -> {//全部
                    clickTypeTotal()
                }
                2 -> {//有图
                    clickTypeHasPic()
                }
                3 -> {//好评
                    clickTypeGood()
                }
                4 -> {//中评
                    clickTypeCommMiddle()
                }
                5 -> {//差评
                    clickTypeNegativeComment()
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_tech_evaluate_list_immediately_reservation).setOnClickListener {
            // Returns RESULT_OK with no data to the caller, then closes.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun setupDefault() {
        mTypeSelectPosition = 0
        mTypeAdapter.setDiffNewData(getEvaluateStatisticsDataList())

        val extras = intent.extras
        // The project-id extra only controls the reservation button: a value other than -1 hides
        // it, and absence shows it.
        val refProjectId = extras?.getInt(Config.parameter_project_id, -1) ?: -1
        findViewById<AppCompatTextView>(R.id.btn_tech_evaluate_list_immediately_reservation)?.run {
            visibility = if (refProjectId != -1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun getEvaluateStatisticsDataList(
        total: Int = 0,
        hasPicNum: Int = 0,
        goodNum: Int = 0,
        middleNum: Int = 0,
        badNum: Int = 0
    ): MutableList<EvaluateListTypeAdapter.Bean> {
        // Type codes 1 to 5 here must match the when in initEvent; only the first bean gets true
        // as its fourth argument.
        return mutableListOf<EvaluateListTypeAdapter.Bean>().apply {
            add(
                EvaluateListTypeAdapter.Bean(
                    1,
                    "全部",
                    total,
                    true
                )
            )
            add(
                EvaluateListTypeAdapter.Bean(
                    2,
                    "有图",
                    hasPicNum
                )
            )
            add(
                EvaluateListTypeAdapter.Bean(
                    3,
                    "好评",
                    goodNum
                )
            )
            add(
                EvaluateListTypeAdapter.Bean(
                    4,
                    "中评",
                    middleNum
                )
            )
            add(
                EvaluateListTypeAdapter.Bean(
                    5,
                    "差评",
                    badNum
                )
            )
        }
    }

    private fun httpRefresh() {
        // Every filter change restarts at page 1, so onGetTechEvaluateListSuccess replaces the
        // list rather than appending.
        _pn = 1
        isRefresh = true
        mPresenter?.httpGetTechEvaluateList()
    }

    /**全部*/
    private fun clickTypeTotal() {
        _hasPic = -1
        _score = -1
        httpRefresh()
    }
    /**有图*/
    private fun clickTypeHasPic() {
        _hasPic = 1
        _score = -1
        httpRefresh()
    }
    /**好评*/
    private fun clickTypeGood() {
        _hasPic = -1
        // Score uses the contract's scale of 1 bad, 2 middle, 3 good, so the good chip maps to 3.
        _score = 3
        httpRefresh()
    }
    /**中评*/
    private fun clickTypeCommMiddle() {
        _hasPic = -1
        _score = 2
        httpRefresh()
    }
    /**差评*/
    private fun clickTypeNegativeComment() {
        _hasPic = -1
        _score = 1
        httpRefresh()
    }
}
