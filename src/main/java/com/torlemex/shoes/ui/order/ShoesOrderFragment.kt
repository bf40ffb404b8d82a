/*
 * Shows the WASH order lists as six paged tabs. Five tabs are order lists filtered by state and
 * the last is the reverse (after-sales) list. afterLayout builds the child fragments, the view
 * pager and then the tab indicator, in that order. The indicator's tab click sets the pager item,
 * and page changes are forwarded back to the indicator. Both setValue and page selection call
 * setValue on the currently shown child, so the `fragments` list must already hold six entries,
 * indexed to match the tab labels.
 */
package com.torlemex.shoes.ui.order

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.ui.order.OrderListFragment
import com.torlemex.common.ui.order.OrderReverseListFragment
import com.torlemex.common.utils.OrderListMagicIndicatorUtils
import com.torlemex.common.view.AnimationViewPagerView
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.main.ShoesMainActivity
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 洗鞋子订单 Fragment
 */
@Route(path = "/shoes/fragment/orderList")
class ShoesOrderFragment : BaseFragment() {

    private var mViewPager: AnimationViewPagerView? = null

    internal var mMagicIndicator: MagicIndicator? = null
    /**
     * The label order must match the child fragment order built in addOrderChildFragments.
     */
    private val mTabDataList = listOf(
        "全部", "待付款", "进行中", "待评价", "已完成", "售后中"
    )

    internal val fragments = arrayListOf<BaseFragment>()

    /**
     * Page selection also refreshes the newly selected child, which assumes `fragments` covers
     * every pager position.
     */
    private val mOnPageChangeListener: ViewPager.OnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mMagicIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mMagicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mMagicIndicator?.onPageSelected(position)
                fragments[position].setValue()
            }
        }
    }

    /**
     * Before the indicator exists, the refresh waits 150 ms on a new Handler. Otherwise it is
     * posted to the indicator's view queue, and the current pager item is read when the runnable
     * runs.
     */
    override fun setValue() {
        if (mMagicIndicator == null) {
            Handler().postDelayed({
                val index = mViewPager?.currentItem ?: 0
                fragments[index].setValue()
            }, 150)
        } else {
            mMagicIndicator?.post {
                val index = mViewPager?.currentItem ?: 0
                fragments[index].setValue()
            }
        }
    }

    /**
     * The position is 1-based, so position 3 selects index 2, the third tab. While the indicator
     * has fewer than 6 children, the switch is deferred by 150 ms.
     */
    fun switchOrderState(position: Int) {
        val index = position - 1
        if ((mMagicIndicator?.childCount ?: 0) < 6) {
            Handler().postDelayed({ mViewPager?.currentItem = index }, 150)
        } else {
            mViewPager?.currentItem = index
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_shoes_order_list
    }

    override fun afterLayout(view: View) {
        setToolbarNavigationTitle(
            this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_fragment_shoes_order_list),
            "订单",
            ContextCompat.getColor(view.context, R.color.color_text_333333),
            null,
            false,
            true
        )
        // The pager is created first because the indicator's click callback sets mViewPager's
        // current item.
        initViewPage(view)
        initMagicIndicator(view)
    }

    private fun initViewPage(view: View) {
        addOrderChildFragments()
        val fragmentManager = childFragmentManager
        val adapter = AVPageAdapter(fragmentManager, fragments)
        mViewPager = view.findViewById(R.id.avpv_fragment_shoes_order_list)
        mViewPager?.apply {
            isAnimation = true
            isScroll = true
            setAdapter(adapter)
            // A limit equal to the page count keeps all six child pages alive.
            offscreenPageLimit = fragments.size
            addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    private fun initMagicIndicator(view: View) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator_fragment_shoes_order_list)
        OrderListMagicIndicatorUtils.bindOrderListTabMagicIndicator(
            view.context,
            mMagicIndicator,
            mTabDataList
        ) { mViewPager?.currentItem = it }
    }

    private fun addOrderChildFragments() {
        // States 0 to 4 become OrderListFragment pages and state 5 becomes the reverse list.
        val orderStateTypeList = listOf(0, 1, 2, 3, 4, 5)
        fragments.clear()
        orderStateTypeList.forEach {
            // the last tab is the after-sales list, all others are order lists filtered by state
            val baseFragment = if (it < 5) {
                ARouter.getInstance().build("/common/fragment/orderList")
                    .withInt("parameter_state", it)
                    .withString("parameter_biz_code", "WASH")
                    .navigation() as OrderListFragment
            } else {
                ARouter.getInstance().build("/common/fragment/orderReverseList")
                    .withString("parameter_biz_code", "WASH")
                    .navigation() as OrderReverseListFragment
            }
            fragments.add(baseFragment)
        }
        // Tapping the empty state on any child switches the host activity to the shoes service
        // page.
        fragments.forEach {
            if (it is OrderListFragment) it.setClickEmptyListener { switchShoesServiceFragment() }
            if (it is OrderReverseListFragment) it.setClickEmptyListener { switchShoesServiceFragment() }
        }
    }

    /**
     * The cast throws if the fragment is hosted by any activity other than ShoesMainActivity.
     */
    private fun switchShoesServiceFragment() {
        (activity as ShoesMainActivity).switchShoesServiceFragment()
    }

    /**
     * The adapter serves the prebuilt fragment list by position. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the displayed page reaches the resumed state.
     */
    private class AVPageAdapter constructor(
        fragmentManager: FragmentManager,
        private val fragments: List<BaseFragment>
    ) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): BaseFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
