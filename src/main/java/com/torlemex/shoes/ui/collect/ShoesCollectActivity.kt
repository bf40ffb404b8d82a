/*
 * Shows a paged list of the user's saved shoe services, with pull-to-refresh, load-more paging,
 * and a swipe-out delete button that asks for confirmation first. The presenter reads the current
 * page from pn, and its results come back through the view callbacks, which either replace the
 * list or append to it. A successful delete is not applied to the adapter directly. It is posted
 * as an UpdateShoesCollectEvent, and this activity's own subscriber then removes the matching row
 * or reloads the list from page 1.
 */
package com.torlemex.shoes.ui.collect

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesCollectBean
import com.torlemex.shoes.event.UpdateShoesCollectEvent
import com.torlemex.shoes.ui.collect.adapter.ShoesCollectAdapter
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectContract
import com.torlemex.shoes.ui.collect.mvp.ShoesCollectPresenter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/shoes/activity/shoesCollect")
class ShoesCollectActivity : BaseMvpActivity<ShoesCollectContract.View, ShoesCollectPresenter>(),
    ShoesCollectContract.View {


    private var isHttpListData = true
    /**
     * Stays -1 until the first list response arrives, so a load-more before then ends paging at
     * once, because any list size is at least -1.
     */
    private var _total = -1
    private var _pn = 1
    /**
     * Gives the presenter the current page number. Page 1 means the response replaces the list,
     * and any later page appends to it.
     */
    override val pn: Int
        get() = _pn
    private val mAdapter: ShoesCollectAdapter by lazy { ShoesCollectAdapter() }

    // 列表:下拉刷新
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Resetting to page 1 makes onGetShoesCollectSuccess replace the list and lets
            // showLoading show the refresh spinner.
            _pn = 1
            isHttpListData = true
            mPresenter?.httpGetShoesCollect()
        }
    }

    // 列表:删除菜单
    private val mSwipeMenuCreator =
        SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val deleteItem = SwipeMenuItem(this)
            deleteItem.width = resources.getDimension(R.dimen.dp_80).toInt()
            deleteItem.height = -1
            deleteItem.setBackground(R.drawable.bg_shoes_collect_list_item_delete)
            deleteItem.setText("删除")
            deleteItem.setTextColor(-0x1)
            rightMenu.addMenuItem(deleteItem)
        }

    // 列表:删除菜单点击
    private val mOnItemMenuClickListener =
        OnItemMenuClickListener { menuBridge, position ->
            findViewById<SwipeRecyclerView>(R.id.rv_shoes_collect)?.smoothCloseMenu()
            // The position passed by the menu bridge indexes straight into the adapter's data, so
            // the row being deleted is the one whose menu was tapped.
            val item = mAdapter.getItem(position)
            showDeleteDialog(item.projectId, item.skuId)
        }

    @Subscribe
    fun onEventUpdateShoesCollect(e: UpdateShoesCollectEvent) {
        // Only the last SKU id is matched. For example, skuIds [3, 7] removes only the row with
        // skuId 7 under that projectId.
        val skuId = e.skuIds.lastOrNull() ?: -1
        val target = e.isDelete && e.skuIds.isNotEmpty()
        // The index stays -1 when the event is not a delete, has no ids, or matches no row, and
        // that case falls through to a full reload.
        val deleteIndex =
            if (target) mAdapter.data.indexOfFirst { it.projectId == e.projectId && it.skuId == skuId } else -1
        if (deleteIndex != -1) {
            mAdapter.removeAt(deleteIndex)
        } else {
            // The reload is posted to the refresh layout, so it runs on a later pass of the main
            // thread rather than inside the event delivery.
            findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    override fun onDeleteCollectSuccess(projectId: Int, skuId: Int) {
        // Sends the result through EventBus instead of editing the adapter, so this screen and any
        // other subscriber update the same way.
        val event = UpdateShoesCollectEvent(projectId, listOf(skuId), true)
        EventBus.getDefault().post(event)
    }

    override fun onAddCollectSuccess(projectId: Int, skuIds: List<Int>) {}

    override fun onGetShoesCollectSuccess(list: List<ShoesCollectBean>?, total: Int) {
        _total = total
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            // A null result on a later page appends nothing.
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun showLoading() {
        // The spinner only appears for first-page loads. Later pages rely on the adapter's
        // load-more footer instead.
        if (pn == 1) {
            findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.let {
                if (!it.isRefreshing) {
                    it.isRefreshing = true
                }
            }
        }
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
        // Every request, including a refresh, finishes by marking load-more complete, which
        // re-arms the footer for the next page.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): ShoesCollectPresenter = ShoesCollectPresenter()

    override fun createLater() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_collect)
        setToolbarNavigationTitle(
            toolbar,
            "我的收藏",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backVisibility = true
        )
        initSwipeRefreshLayout()
        initRecyclerView()
        // The first load goes through the refresh listener after the layout is posted, so it
        // starts at page 1 with the spinner showing.
        findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecyclerView() {
        findViewById<SwipeRecyclerView>(R.id.rv_shoes_collect)?.apply {
            setItemViewSwipeEnabled(false)
            setSwipeMenuCreator(mSwipeMenuCreator)
            setOnItemMenuClickListener(mOnItemMenuClickListener)
            layoutManager = SmoothScrollLayoutManager(
                this@ShoesCollectActivity,
                RecyclerView.VERTICAL,
                false
            )
            addItemDecoration(
                CMMainLinearItemDecoration(
                    resources.getDimension(R.dimen.dp_10).toInt()
                ).apply {
                    setTopSpacing(true)
                    setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                }
            )
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            jumpShoesServiceDetails(mAdapter.getItem(position))
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Paging stops once the loaded rows reach the server total. For example, with a total
            // of 25 and 20 rows loaded, page 2 is requested; with 25 rows loaded, loadMoreEnd is
            // called.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                isHttpListData = true
                _pn += 1
                mPresenter?.httpGetShoesCollect()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_shoes_collect)
    }

    private fun showDeleteDialog(projectId: Int, skuId: Int) {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    // The delete request is posted so it runs after the dialog has been dismissed.
                    findViewById<SwipeRefreshLayout>(R.id.srl_shoes_collect)?.post {
                        isHttpListData = false
                        mPresenter?.httpDeleteCollect(projectId = projectId, skuId = skuId)
                    }
                }
            },
            contentText = "是否删除?",
            leftLabel = "取消",
            rightLabel = "删除",
            rightColor = R.color.color_text_F14849
        )
    }

    private fun jumpShoesServiceDetails(bean: ShoesCollectBean) {
        // An item with saleState 0 shows an error message instead of opening the detail screen.
        if (bean.saleState == 0) {
            return showError("该服务已被下架")
        }
        // The project id and SKU id are passed as extras under these keys, so the detail screen
        // must read the same key names.
        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails")
            .withInt("parameter_project_id", bean.projectId)
            .withInt("parameter_suk_id", bean.skuId)
            .navigation(this)
    }

    override fun useEventBus(): Boolean = true

    override fun afterLayoutRes() = R.layout.activity_shoes_collect

}
