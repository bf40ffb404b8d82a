/*
 * Builds the home list's content row: a horizontal catalog strip above a view pager holding one
 * child page per first-level catalog entry. Each bind rebuilds the child fragments through the
 * router, wires the strip and the pager to them, and selects page 0. Strip taps move the pager,
 * and a pager selection highlights the strip, loads that page and reports its catalog id.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.common.view.AnimationViewPagerView
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.HomeFragment
import com.torlemex.user.ui.main.fragment.child.HomeChildFragment

class HomeAdapterHomeContentProvider(private val fragment: HomeFragment) : BaseItemProvider<HomeAdapterBean>() {

    /**
     * Captured when the holder is created; if the layout lacks the pager id this stays null and
     * every pager step here does nothing.
     */
    private var mViewPager: AnimationViewPagerView? = null
    private var mCatalogFirstLayoutManager: LinearLayoutManager? = null
    private val mCatalogFirstAdapter: HomeHeadCatalogFirstAdapter by lazy { HomeHeadCatalogFirstAdapter() }
    /**
     * Cleared and refilled in place, so the same list object backs refresh, the page listener and
     * each page adapter.
     */
    private val fragmentList: MutableList<HomeChildFragment> = arrayListOf()

    override val itemViewType: Int get() = HomeAdapterProviderMultiEntity.HOME_CONTENT
    override val layoutId: Int get() = R.layout.list_item_home_content

    fun refresh() {
        // Refreshes only the page on screen, or page 0 when there is no pager; an empty list does
        // nothing.
        if (fragmentList.isNotEmpty()) fragmentList[mViewPager?.currentItem ?: 0].refresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        mViewPager = viewHolder.getViewOrNull(R.id.vp_list_item_home_content)
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // Fragments are made anew in catalog order, so page i always shows catalog entry i.
        getChildFragmentList(item.catalogFirstList ?: arrayListOf())
        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_home_content_catalog_first)?.apply {
            mCatalogFirstLayoutManager = LinearLayoutManager(this@HomeAdapterHomeContentProvider.context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager = mCatalogFirstLayoutManager
            adapter = mCatalogFirstAdapter
            // Tapping strip entry n selects page n, whose selection event then highlights the
            // entry and loads the page.
            mCatalogFirstAdapter.setOnItemClickListener { _, _, position ->
                mViewPager?.currentItem = position
            }
        }
        mViewPager?.apply {
            adapter = AVPageAdapter(fragment.childFragmentManager,fragmentList)
            // Keeps every page alive: with 5 catalog entries the limit is 5, so swiping never
            // tears a child fragment down.
            offscreenPageLimit = fragmentList.size
            // Removing before adding leaves a single registration across repeated binds, so each
            // selection is handled once.
            removeOnPageChangeListener(mOnPageChangeListener)
            addOnPageChangeListener(mOnPageChangeListener)
        }
        mCatalogFirstAdapter.setList(item.catalogFirstList)
        // The pager may already sit on page 0, in which case no selection event fires, so page 0
        // is loaded directly here.
        if (fragmentList.size > 0) {
            mViewPager?.currentItem = 0
            fragmentList[0].setValue()
        }
    }

    /*** 设置子fragment列表*/
    private fun getChildFragmentList(list: List<HomeHeadCatalogFirstAdapter.Bean>) {
        fragmentList.clear()
        list.forEach { bean ->
            fragmentList.add(
                ARouter.getInstance().build("/user/fragment/fragmentHomeChild")
                    .withInt("parameter_catalog_first_id",bean.catalogFirstId)
                    .navigation() as HomeChildFragment
            )
        }
    }

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mCatalogFirstAdapter.setSelectPosition(position)
                mCatalogFirstLayoutManager?.scrollToPosition(position)
                fragmentList[position].setValue()
                // The catalog id comes from the strip entry at the same position; the strip and
                // the pages are built from one catalogFirstList, so index n matches on both.
                val lastCatalogFirstId:Int =mCatalogFirstAdapter.getItem(position).catalogFirstId
                val viewTime:Long = 0
                (fragment.activity?.application as? BaseApplication)?.behaviorBuriedPoint(1,viewTime,lastCatalogFirstId,3)
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    /*** 滑动ViewPagerAdapter*/
    private class AVPageAdapter(fragmentManager: FragmentManager, private val fragments: List<HomeChildFragment>) : FragmentStatePagerAdapter(
        fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        /**
         * Hands back the prebuilt fragment instead of creating one; only the current page is moved
         * to resumed.
         */
        override fun getItem(position: Int): HomeChildFragment = fragments[position]
        override fun getCount(): Int = fragments.size
    }
}
