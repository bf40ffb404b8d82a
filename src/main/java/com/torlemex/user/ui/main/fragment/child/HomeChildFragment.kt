/*
 * Shows a two-column staggered list of hot items for one first-level catalog id, supplying
 * HomePresenter with the catalog ids, page number and city coordinates it reads from this view.
 * setValue triggers refresh, which requests page 1; load-more requests the page after the last
 * delivered one until the count of non-split rows reaches the reported total. onGetHotListSuccess
 * sorts each page, then replaces or appends the rows. It then inserts a single split row before
 * the first item whose isAllow is 0. Until page 1 arrives, the list holds ten blank itemType 2
 * beans.
 */
package com.torlemex.user.ui.main.fragment.child

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.decoration.manager.PersistentStaggeredGridLayoutManager
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.api.HomeCategoryBean
import com.torlemex.user.comparator.HomeHotComparator
import com.torlemex.user.decoration.HomeHotItemDecoration
import com.torlemex.user.ui.main.fragment.adapter.HomeChildAdapter
import com.torlemex.user.ui.main.mvp.contract.HomeContract
import com.torlemex.user.ui.main.mvp.presenter.HomePresenter
import com.torlemex.user.ui.service.ServiceProjectDetailsAct
import java.util.Collections

@Route(path = "/user/fragment/fragmentHomeChild")
class HomeChildFragment : BaseMvpFragment<HomeContract.View, HomePresenter>(), HomeContract.View {

    private val mAdapter by lazy { HomeChildAdapter() }

    companion object {
        const val parameter_catalog_first_id = "parameter_catalog_first_id"
    }

    /**
     * Filled in by setArguments and left at -1 when no catalog id is passed.
     */
    private var _catalogFirstId = -1
    override val catalogFirstId: Int get() {
        return _catalogFirstId

    }

    /**
     * The second-level catalog id is always -1 here.
     */
    override val catalogSecondId: Int get() {
        return -1
    }

    /**
     * _pn is the page being requested and _loadedPn is the last page that reached
     * onGetHotListSuccess, so the next page is counted from delivered data, not from earlier
     * requests.
     */
    private var _pn = 1
    private var _loadedPn = 1
    override val pn: Int get() {
        return _pn
    }

    fun refresh() {
        _pn = 1
        mPresenter?.httpGetHotList()
    }

    override fun setValue() {
        // Before the root view exists, refresh waits 200 ms on a Handler; otherwise it is posted
        // to the root view's queue.
        if (mRootView == null) {
            // 视图尚未创建，延迟刷新
            Handler().postDelayed({ refresh() }, 200L)
        } else {
            mRootView?.post { refresh() }
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _catalogFirstId = args?.getInt(parameter_catalog_first_id, -1) ?: -1
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun showLoading() {

    }

    /**
     * Finishing the load-more state is the only work done when loading ends.
     */
    override fun hideLoading() {
        mAdapter.loadMoreModule.loadMoreComplete()
    }


    override fun afterLayoutRes(): Int {
        return R.layout.fragment_home_child
    }

    /**
     * Stays at -1 until the first response, so any earlier load-more has count >= -1 and ends at
     * once.
     */
    private var _total = -1

    override fun createLater(view: View) {

        if (view is RecyclerView) {
            val horizontal = view.context.resources.getDimension(R.dimen.dp_5).toInt()
            val vertical = view.context.resources.getDimension(R.dimen.dp_6).toInt()
            val footHeight = view.context.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()

            view.layoutManager = PersistentStaggeredGridLayoutManager(2)

            view.addItemDecoration(
                HomeHotItemDecoration(2, horizontal, vertical)
                    .apply {
                        this.setLastSpacing(footHeight)
                        this.setLeftEdgeSpacing(horizontal)
                        this.setRightEdgeSpacing(horizontal)
                    }
            )
            view.itemAnimator = null
            view.adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Only itemType 2 rows respond: showType 1 opens technician details, 2 opens project
            // details, and any other value is ignored.
            if (item.itemType == 2) {
                when (item.showType) {
                    1 -> {
                        jumpTechDetails(item.techId)
                    }
                    2 -> {
                        jumpProjectDetails(item.techId, item.projectId)
                    }
                }
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val p: Int = position - (mAdapter.headerLayout?.childCount ?: 0)
            jumpTechDetails(mAdapter.getItem(p).techId)
        }


        mAdapter.loadMoreModule.setOnLoadMoreListener({
            // Split rows (itemType 0) are not counted; with 12 counted rows and a total of 20, the
            // page after _loadedPn is requested.
            if (mAdapter.data.count { it.itemType != 0 } >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                _pn = _loadedPn + 1
                mPresenter?.httpGetHotList()
            }
        })

        // Ten blank itemType 2 beans fill the grid until page 1 replaces them.
        val temp = mutableListOf<HomeCategoryBean>()
        for (i in 1..10) {
            temp.add(HomeCategoryBean(itemType = 2))
        }
        mAdapter.setList(temp)

    }


    private fun jumpProjectDetails(techId: Int, projectId: Int) {
        ServiceProjectDetailsAct.start(context, techId, projectId)
    }

    private fun jumpTechDetails(techId: Int) {
        ARouter.getInstance()
            .build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(context)
    }


    override val latitude: Double get() {
        val select = UserSelectLaLongInstance.createUserSelect()
        // Falls back to 0.0 when no user-selected city is available.
        return select?.cityLatitude ?: 0.0
    }

    override val longitude: Double get() {
        val select = UserSelectLaLongInstance.createUserSelect()
        return select?.cityLongitude ?: 0.0
    }

    override fun onGetHotListSuccess(list: List<HomeCategoryBean>?, total: Int) {
        _loadedPn = _pn
        _total = total

        val hotList: MutableList<HomeCategoryBean> = mutableListOf()
        list?.forEach {
            // Every delivered item is forced to itemType 2 before sorting with HomeHotComparator.
            it.itemType = 2
            hotList.add(it)
        }

        Collections.sort(hotList, HomeHotComparator())

        // Page 1 replaces the list, and an empty page becomes one itemType 1 row with isAllow -1;
        // later pages are appended.
        if (_pn == 1) {
            if (hotList.isEmpty()) {
                hotList.add(HomeCategoryBean(isAllow = -1, itemType = 1))
            }
            mAdapter.setList(hotList)
        } else {
            mAdapter.addData(hotList)
        }

        // The split check is posted so it runs after the adapter has taken the new rows.
        mRootView?.post {
            if (isAddSplit()) {
                addGridSplitItem()
            }
        }

        // When the catalog id is -1, a non-null empty page ends load-more; a null list and every
        // other catalog only complete the current load.
        if (catalogFirstId == -1) {
            if (list != null && list.isEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                hideLoading()
            }
        } else {
            hideLoading()
        }
    }

    /**
     * 判断是否需要添加分割线
     */
    private fun isAddSplit(): Boolean {
        // Returns true only when no itemType 0 row exists yet and some row has isAllow 0, so at
        // most one split row is ever added.
        var isNeed1 = true/*尚无分割项*/
        var isNeed2 = false/*存在不可预约项*/

        for (position in 0..mAdapter.data.size - 1) {
            val item = mAdapter.getItem(position)
            if (item.itemType == 0 && isNeed1) {
                isNeed1 = false
            }
            if (item.isAllow == 0 && !isNeed2) {
                isNeed2 = true
            }
        }

        return isNeed1 && isNeed2
    }

    /**
     * Inserts the split row at the first isAllow 0 index; for rows with isAllow 1, 1, 0, 0 it goes
     * in at index 2.
     */
    private fun addGridSplitItem() {
        var position = -1
        for (index in 0..mAdapter.data.size - 1) {
            val item = mAdapter.getItem(index)
            if (item.isAllow == 0) {
                position = index
                break
            }
        }
        if (position != -1) {
            mAdapter.addData(position, HomeCategoryBean(isAllow = -1, itemType = 0))
        }
    }


}
