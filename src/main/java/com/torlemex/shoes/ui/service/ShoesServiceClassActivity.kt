/*
 * Shows a two-pane service catalog: a left list of second-level categories and a right list where
 * each category adds a header row followed by its project rows. The presenter request is posted
 * once the views are set up, and its success callback builds both lists from the same beans,
 * matching rows by catalogSecondId. Tapping a left item scrolls the right list to that category's
 * header, and scrolling the right list reselects the left item of the first visible row;
 * mIsFromClick keeps these two paths from triggering each other. The banner image follows the
 * selected left item, and a catalog id passed in the intent is applied by simulating a left click
 * after the data arrives.
 */
package com.torlemex.shoes.ui.service

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceClassBean
import com.torlemex.shoes.ui.service.adapter.ShoesServiceClassLeftAdapter
import com.torlemex.shoes.ui.service.adapter.ShoesServiceClassLeftBean
import com.torlemex.shoes.ui.service.adapter.ShoesServiceClassRightAdapter
import com.torlemex.shoes.ui.service.adapter.ShoesServiceClassRightBean
import com.torlemex.shoes.ui.service.mvp.ShoesServiceClassContract
import com.torlemex.shoes.ui.service.mvp.ShoesServiceClassPresenter
import java.util.ArrayList

@Route(path = "/shoes/activity/shoesServiceClass")
class ShoesServiceClassActivity : BaseMvpActivity<ShoesServiceClassContract.View,
        ShoesServiceClassPresenter>(), ShoesServiceClassContract.View {

    //选中分类id
    private val _selectCatalogId: Int by lazy {
        // A missing extras bundle or a missing key both give -1, which emulatorClickLeftItem
        // treats as no preselection.
        intent.extras?.getInt(parameter_select_catalog_id, -1) ?: -1
    }
    private var mIsFromClick = false //点击事件是否拉动Right，使用此变量记录是否点击的状态
    private val mRvLeft: RecyclerView by lazy { findViewById(R.id.rv_shoes_service_class_left) }
    private val mRvRight: RecyclerView by lazy { findViewById(R.id.rv_shoes_service_class_right) }
    private val mLeftAdapter by lazy { ShoesServiceClassLeftAdapter() }
    private val mRightAdapter by lazy { ShoesServiceClassRightAdapter() }
    private val mRvLeftLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }
    private val mRvRightLayoutManager: SmoothScrollLayoutManager by lazy {
        SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun setStatusBarColor() {
        //设置状态栏颜色
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_shoes_service_class

    override fun createPresenter() = ShoesServiceClassPresenter()

    override val lat: Double get() {
        // Read on every access, so each request uses the current selection; it falls back to 0.0
        // when the singleton or its latitude is null.
        return ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLat ?: 0.0
    }

    override val lon: Double get() {
        return ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLon ?: 0.0
    }

    override fun createLater() {
        //toolbar
        setToolbarNavigationTitle(toolbarView = findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_service_class),
            title = "服务分类",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black
        )
        //初始化分类栏目
        initRecyclerViewLeft()
        //初始化分类内容
        initRecyclerViewRight()
        //recyclerView联动
        recyclerViewLinkage()
        //事件
        initEvent()

        // Posting defers the request until after createLater returns, when the adapters and
        // linkage listeners set up above are in place.
        findViewById<ConstraintLayout>(R.id.root_shoes_service_class)?.post {
            mPresenter?.httpGetShoesServiceClass()
        }
    }

    /**
     * For example, categories 7 (projects a, b) and 9 (no projects) give left [7, 9] and right
     * [header 7, a, b, header 9]; every right row carries its category id so the two lists can be
     * matched. A null list gives two empty lists.
     */
    override fun onGetShoesServiceClassSuccess(list: List<ShoesServiceClassBean>?) {
        val leftData: ArrayList<ShoesServiceClassLeftBean> = arrayListOf()
        val rightData: ArrayList<ShoesServiceClassRightBean> = arrayListOf()
        list?.forEach {
            leftData.add(ShoesServiceClassLeftBean(id = it.catalogSecondId, bean = it))
            rightData.add(ShoesServiceClassRightBean(id = it.catalogSecondId,
                headBean = it, isHeader = true))
            it.projectResponseList?.forEach { projectResponse ->
                rightData.add(ShoesServiceClassRightBean(id = it.catalogSecondId,
                    childBean = projectResponse, isHeader = false))
            }
        }
        // The first category is preselected so that updateImageBanner has a photo before any click
        // or scroll.
        leftData.firstOrNull()?.isSelect = true
        mLeftAdapter.setList(leftData)
        mRightAdapter.setList(rightData)


        //模拟点击
        emulatorClickLeftItem()
        // The simulated click runs later, so this update uses the first category; the click
        // updates the banner again.
        updateImageBanner()
    }

    private fun emulatorClickLeftItem() {
        if (_selectCatalogId == -1) {
            return
        }
        // The 150 ms delay gives the left list time to lay out the new rows. If no view holder
        // exists for the position, for example because it is off screen or the id was not found
        // (-1), the click is skipped.
        findViewById<RecyclerView>(R.id.rv_shoes_service_class_left)?.postDelayed({
            val position: Int = this@ShoesServiceClassActivity.
            getLeftIdToPosition(_selectCatalogId)
            val target: View? = findViewById<RecyclerView>(R.id.rv_shoes_service_class_left)?.
            findViewHolderForAdapterPosition(position)?.itemView
            if (target == null) {
                return@postDelayed
            }
            // Calling the registered listener runs the same path as a real tap: selection,
            // right-hand scroll and banner.
            mLeftAdapter.getOnItemClickListener()?.
            onItemClick(mLeftAdapter, target, position)
        }, 150)
    }

    /**
     * 初始化
     */
    private fun initRecyclerViewLeft() {
        val dp50 = resources.getDimension(R.dimen.dp_50).toInt()
        //分割线
        CMMainLinearItemDecoration(0).apply {
            // Adds dp_50 of space after the last left item.
            lastSpacing = dp50
            mRvLeft.addItemDecoration(this)
        }
        mRvLeft.layoutManager = mRvLeftLayoutManager
        mRvLeft.adapter = mLeftAdapter
    }

    private fun initRecyclerViewRight() {
        // The list height is only known after layout, so the decoration is added in a post.
        mRvRight.post {
            val dp10 = resources.getDimension(R.dimen.dp_10).toInt()
            val dp50 = resources.getDimension(R.dimen.dp_50).toInt()
            val dp70 = resources.getDimension(R.dimen.dp_70).toInt()
            // For example, a height of 1000 px with dp_50 = 50 px and dp_70 = 70 px gives 880 px
            // of trailing space.
            val lastSpacing = mRvRight.height - dp50 - dp70
            //分割线
            CMMainLinearItemDecoration(dp10).apply {
                firstSpacing = -dp10
                this.lastSpacing = lastSpacing
                mRvRight.addItemDecoration(this)
            }

        }
        mRvRight.layoutManager = mRvRightLayoutManager
        mRvRight.adapter = mRightAdapter
        // Only project rows have a childBean, so tapping a header does nothing.
        mRightAdapter.setOnItemClickListener { _, _, position ->
            mRightAdapter.getItem(position).childBean?.let {
                jumpShoesServiceDetails(it.washProjectId)
            }
        }
    }

    /**
     * A linear scan that returns the first row with the id. That row is the category's header,
     * since it is added before its projects. Returns -1 when the id is absent.
     */
    private fun getRightIdToPosition(id: Int): Int {
        for (position: Int in 0 until mRightAdapter.data.size) {
            if (mRightAdapter.getItem(position).id == id) {
                return position
            }
        }
        return -1
    }

    /**
     * A linear scan that returns the first left row with the id, or -1 when it is absent.
     */
    private fun getLeftIdToPosition(id: Int): Int {
        for (position: Int in 0 until mLeftAdapter.data.size) {
            if (mLeftAdapter.getItem(position).id == id) {
                return position
            }
        }
        return -1
    }

    private fun recyclerViewLinkage() {
        //Left recyclerView点击
        mLeftAdapter.setOnItemClickListener { _, _, position ->
            mLeftAdapter.setSelectPosition(position)
            // The flag stays raised until the layout pass that applies the scroll has run, so
            // onScrolled returns early for that scroll and does not reselect the left list from the right one.
            mIsFromClick = true
            val rightPosition: Int = getRightIdToPosition(mLeftAdapter.getItem(position).id)
            if (rightPosition != -1) {
                // An offset of 0 puts the category header at the top edge of the right list.
                mRvRightLayoutManager.scrollToPositionWithOffset(rightPosition, 0)
            }
            mRvRight.post { mIsFromClick = false }
            updateImageBanner()
        }
        //Right recyclerView 滑动
        mRvRight.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mIsFromClick) {
                    return
                }
                // The layout manager returns -1 when there is nothing to look at, and that case is
                // ignored.
                val position: Int = mRvRightLayoutManager.findFirstVisibleItemPosition()
                if (position != -1) {
                    // Every row, header or project, maps back to its category through the shared
                    // id.
                    val leftPosition: Int = getLeftIdToPosition(
                        (mRightAdapter.getItem(position)).id
                    )
                    mLeftAdapter.setSelectPosition(leftPosition)
                    mRvLeftLayoutManager.scrollToPosition(leftPosition)
                    updateImageBanner()
                }
            }
        })
    }

    private fun initEvent() {
        //搜索
        findViewById<AppCompatImageView>(R.id.btn_shoes_service_class_search)?.setOnClickListener {
            jumpShoesSearch()
        }
    }

    private fun updateImageBanner() {
        // With no selected item or no photo the value is empty, and the banner keeps its previous
        // image.
        val photo = mLeftAdapter.getSelectItem()?.bean?.photo ?: ""
        if (photo.isNotEmpty()) {
            val dp5 = resources.getDimension(R.dimen.dp_5).toInt()
            findViewById<AppCompatImageView>(R.id.iv_shoes_service_class_banner)
                ?.glideRoundLoader(context = this, photo = photo, radius = dp5)
        }
    }

    private fun jumpShoesServiceDetails(washProjectId: Int) {
        // Opens the details route with the tapped project's washProjectId under
        // "parameter_project_id".
        ARouter.getInstance()
            .build("/shoes/activity/shoesServiceDetails")
            .withInt("parameter_project_id", washProjectId)
            .navigation(this)
    }

    private fun jumpShoesSearch() {
        ARouter.getInstance()
            .build("/shoes/activity/shoesSearch")
            .navigation(this)
    }

    companion object {
        /**
         * Extras key a caller sets to preselect a category when this screen opens.
         */
        const val parameter_select_catalog_id = "parameter_select_catalog_id"
    }
}
