/*
 * Hosts five order lists, one per order state 0 to 4, in a swipeable pager with a tab indicator
 * above it, and keeps pager and indicator in step. afterLayout builds the pager first and then
 * binds the indicator. Tab clicks move the pager, and the pager's page listener passes scroll and
 * selection back to the indicator. The fragments list is shared by the pager adapter and the
 * refresh paths, which call setValue on the entry at the pager's current index. A login state
 * event received while the fragment is visible sends the host activity back to its home page.
 */
package com.torlemex.user.ui.main.fragment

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
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.ui.order.OrderListFragment
import com.torlemex.common.utils.OrderListMagicIndicatorUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.AnimationViewPagerView
import com.torlemex.user.R
import com.torlemex.user.ui.main.UserMainActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/fragment/order")
class OrderFragment : BaseFragment() {

    private var mViewPager: AnimationViewPagerView? = null

    var mMagicIndicator: MagicIndicator? = null

    /**
     * Tab labels in the same order as the states 0 to 4 given to the child lists, so tab i and
     * page i match.
     */
    private val mTabDataList = listOf("全部", "待付款", "进行中", "待评价", "已完成")

    /**
     * Filled by addOrderChildFragments and read by index; it must hold one fragment per tab before
     * any page is selected or refreshed.
     */
    val fragments:MutableList<OrderListFragment> = mutableListOf()

    override fun useEventBus(): Boolean {
        return true
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_order
    }

    /**
     * Created lazily, so the one instance added in initViewPage mirrors every pager movement onto
     * the indicator.
     */
    private val mOnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mMagicIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mMagicIndicator?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {

                mMagicIndicator?.onPageSelected(position)
                // Refreshes the list of the page just selected, so changing tabs reloads that
                // state's orders.
                fragments[position].setValue()
            }
        }
    }

    /**
     * Takes a one-based tab number: position 1 selects page 0 and position 3 selects page 2.
     */
    fun switchOrderState(position: Int) {
        val curP = position - 1
        // Elvis binds tighter than <, so a null indicator counts as 0. When the indicator has
        // fewer than five child views, the switch waits 150 ms; otherwise it happens at once.
        if (mMagicIndicator?.childCount ?: 0 < 5) {
            Handler().postDelayed({
                mViewPager?.setCurrentItem(curP)
            }, 150)
        } else
            mViewPager?.setCurrentItem(curP)
    }

    /**
     * Refreshes whichever list page is current, using page 0 when the pager is null.
     */
    override fun setValue() {
        mMagicIndicator?.let {
            // Posting to the indicator's queue runs the refresh after pending view work; without
            // an indicator a fixed 150 ms delay is used instead.
            mMagicIndicator!!.post {
                mViewPager?.currentItem.run {
                    fragments[this ?: 0].setValue()
                }
            }
        } ?: apply {
            Handler().postDelayed({
                mViewPager?.currentItem.run {
                    fragments[this ?: 0].setValue()
                }
            }, 150)
        }
    }

    override fun afterLayout(view: View) {
        setToolbarNavigationTitle(
            this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_user_order),
            "订单",
            ContextCompat.getColor(view.context, R.color.color_text_333333),
            null,
            false,
            true
        )
        // The pager must exist before the indicator is bound, because the tab click callback moves
        // mViewPager.
        initViewPage(view)
        initMagicIndicator(view)
        UMUtils.postUmCustomEvent(context, "OrderPage")
    }

    private fun initViewPage(view: View) {
        addOrderChildFragments()
        val adapter: FragmentStatePagerAdapter = AVPageAdapter(childFragmentManager, fragments)
        mViewPager = view.findViewById(R.id.avpv_user_order)
        mViewPager?.apply {
            isAnimation = true
            isScroll = true
            this.adapter = adapter
            // Equals the page count of five, so every list stays attached once created, while the
            // adapter resumes only the current one.
            offscreenPageLimit = fragments.size
            addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    /**
     * 订单列表标签
     */
    private fun initMagicIndicator(view: View) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator_user_order)
        OrderListMagicIndicatorUtils.bindOrderListTabMagicIndicator(
            view.context,
            mMagicIndicator,
            mTabDataList
        ) { position ->
            mViewPager?.setCurrentItem(position)
        }
    }

    private fun addOrderChildFragments() {
        val fState = listOf(0, 1, 2, 3, 4)
        fragments.clear()
        // A fragment the child FragmentManager already holds for this state, matched by its
        // parameter_state argument, is reused. Otherwise a new list is built through the router
        // with that state and biz code NORMAL, so each state gets exactly one list.
        fState.forEach { state->
            val restored = childFragmentManager.fragments
                .filterIsInstance<OrderListFragment>()
                .firstOrNull { it.arguments?.getInt("parameter_state", -1) == state }
            fragments.add(
                restored ?: ARouter.getInstance().build("/common/fragment/orderList")
                    .withInt(
                        "parameter_state",
                        state
                    )
                    .withString("parameter_biz_code", "NORMAL")
                    .navigation() as OrderListFragment
            )
        }
        // Each list's empty-state click calls switchDropIn on the host; this cast requires the
        // host activity to be UserMainActivity.
        fragments.forEach { fragment ->
            fragment.setClickEmptyListener {
                ((activity as UserMainActivity)).switchDropIn()
            }
        }
    }

    /**
     * Serves pages straight from the shared list, so that list's order and size define the pages.
     */
    private class AVPageAdapter(
        fragmentManager: FragmentManager,
        private val fragments: List<OrderListFragment>
    ) : FragmentStatePagerAdapter(
        fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): OrderListFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // Acts only while the fragment is shown, so a login change in the background does not
        // switch the activity.
        if (isVisible)
            ((activity as UserMainActivity)).switchHome()
    }

}
