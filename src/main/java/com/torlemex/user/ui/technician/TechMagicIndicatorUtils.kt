/*
 * Builds the technician-details tab strip. A CommonNavigator's adapter creates one title view per
 * string in dataList plus a single line indicator; the navigator is installed in the
 * MagicIndicator, which is then attached to the FragmentContainerHelper. A tap on a title first
 * tells the helper which page is selected, then reports the index to the caller's clickListener.
 * The nested title view replaces gradual colour blending with a hard switch partway through a
 * transition.
 */
package com.torlemex.user.ui.technician

import android.content.Context
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.torlemex.user.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**技师详情页顶部Tab滚动 util*/
object TechMagicIndicatorUtils {

    fun bindTechDetailsTabMagicIndicator(
        activity: TechnicianDetailsActivity,
        magicIndicator: MagicIndicator,
        fragmentContainerHelper: FragmentContainerHelper,
        dataList: List<String>,
        clickListener: (index: Int) -> Unit
    ) {
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX below
        // to avoid scaling it twice.
        val selectSize = activity.resources.getDimension(R.dimen.sp_14)
        val customInactiveForegroundColor = ContextCompat.getColor(activity, R.color.color_text_565656)
        val customActiveForegroundColor = ContextCompat.getColor(activity, R.color.color_text_F14849)
        val commonNavigator = CommonNavigator(activity)
        // This false is overwritten: isAdjustMode is set to true before the navigator is
        // installed, and that later value is the one in effect.
        commonNavigator.isAdjustMode = false
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return dataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipTextStyleTitleView(context)
                simplePagerTitleView.text = dataList[index];
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize)
                simplePagerTitleView.normalColor = customInactiveForegroundColor
                simplePagerTitleView.selectedColor = customActiveForegroundColor
                simplePagerTitleView.setOnClickListener {
                    // The helper is updated before clickListener runs, so the indicator has
                    // already been told the new page when the caller reacts.
                    fragmentContainerHelper.handlePageSelected(index)
                    clickListener(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY gives the line a fixed 30dp width instead of following the title's
                // width; it is 2dp tall with 2dp rounded corners, and its ends move with an
                // accelerating start and a decelerating end.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(activity, R.color.color_text_F14849))
                return indicator
            }
        }
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
        // Attaching lets handlePageSelected calls on the helper move this indicator.
        fragmentContainerHelper.attachMagicIndicator(magicIndicator)
    }

    internal class ColorFlipTextStyleTitleView(context: Context?) :
        SimplePagerTitleView(context) {

        /**
         * Fraction of a transition at which the title colour flips; 0.5 switches at the midpoint.
         */
        var changePercent = 0.5f//设置文字变化点

        override fun onLeave(
            index: Int,
            totalCount: Int,
            leavePercent: Float,
            leftToRight: Boolean
        ) {
            // While a title is being left, at leavePercent 0.4 it keeps the selected colour, and
            // at 0.5 or more it turns normal. onEnter mirrors this, so both titles switch at the
            // same point.
            if (leavePercent >= changePercent) {
                setTextColor(mNormalColor)
            } else {
                setTextColor(mSelectedColor)
            }
        }

        override fun onEnter(
            index: Int,
            totalCount: Int,
            enterPercent: Float,
            leftToRight: Boolean
        ) {
            if (enterPercent >= changePercent) {
                setTextColor(mSelectedColor)
            } else {
                setTextColor(mNormalColor)
            }
        }


    }
}
