/*
 * Shows the user's evaluations in a two-tab pager. The tab indicator built by
 * MyEvaluateMagicIndicatorUtils moves the pager when a title is tapped, and pager scroll events
 * are forwarded back to the indicator so the two stay in step. Two child fragments are created
 * through ARouter, one per type value, and each one loads through setValue when its page is
 * selected.
 */
package com.torlemex.user.ui.evaluate

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.view.AnimationViewPagerView
import com.torlemex.user.R
import com.torlemex.user.ui.evaluate.fragment.MyEvaluateChildFragment
import com.jaeger.library.StatusBarUtil
import net.lucode.hackware.magicindicator.MagicIndicator

@Route(path = "/user/activity/myEvaluate")
class MyEvaluateActivity: BaseActivity() {

    //tab指示器
    private val magicIndicator: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator_my_evaluate) }

    /**
     * These are the tab titles, and their order must match the fragment order built from typeList,
     * since indicator index i selects page i.
     */
    private val mTabDataList by lazy { listOf("全部", "有图") }
    /**
     * This list is refilled by addOrderChildFragments, and the adapter holds a reference to this
     * same list.
     */
    private val fragments = mutableListOf<MyEvaluateChildFragment>()

    override fun afterLayoutRes() = R.layout.activity_my_evaluate

    /**
     * Makes the status bar fully transparent (alpha 0) with dark icons, which matches the
     * transparent toolbar background set in afterLayout.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_my_evaluate), "我的评价",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent))

        //绑定tab指示器
        MyEvaluateMagicIndicatorUtils.bindTechDetailsTabMagicIndicator(this, magicIndicator, mTabDataList) {
            // Tapping tab i switches the pager to page i.
            findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.currentItem = it
        }
        //viewPage初始化
        initViewPage()

        // onPageSelected does not fire for the page shown first, so that page is loaded here. It is
        // posted so that a recreated screen asks the adapter for the page it restored.
        findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.run {
            post { (adapter?.instantiateItem(this, currentItem) as? MyEvaluateChildFragment)?.setValue() }
        }
    }

    private fun initViewPage() {
        // The fragments must exist before the adapter is built, because getCount reads the list
        // size.
        addOrderChildFragments()
        val adapter = AVPageAdapter(supportFragmentManager, fragments)
        findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.apply {
            isAnimation = true
            isScroll = true
            setAdapter(adapter)
            // With two pages, a limit of 2 keeps both pages attached once created, so switching
            // tabs does not tear down the other fragment.
            offscreenPageLimit = fragments.size
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                    (adapter.instantiateItem(this@apply, position) as MyEvaluateChildFragment).setValue()
                }
            })

        }
    }

    private fun addOrderChildFragments() {
        // There is one fragment per type value, passed as parameter_type, and its position in this
        // list becomes its page index.
        val typeList = arrayListOf(-1, 1)
        // Clearing the list first keeps the pages from being duplicated if this runs again.
        fragments.clear()
        typeList.forEach {
            val fragment = ARouter.getInstance()
                .build("/user/fragment/myEvaluateChild")
                .withInt("parameter_type", it)
                .navigation() as MyEvaluateChildFragment
            fragments.add(fragment)
        }
    }

    /**
     * Serves pages straight from the shared list. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only
     * the shown page in the resumed state.
     */
    private class AVPageAdapter(fm: FragmentManager, private val fragments: List<MyEvaluateChildFragment>)
        : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): MyEvaluateChildFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
