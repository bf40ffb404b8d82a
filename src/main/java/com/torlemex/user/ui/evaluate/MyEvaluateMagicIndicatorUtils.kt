/*
 * Builds the tab strip for the evaluation screen and installs it on the given MagicIndicator. The
 * strip is a CommonNavigator whose adapter creates one title view per string plus a single line
 * indicator. A title click only reports its index through clickListener, so moving the pager is
 * left to the caller. Title colours switch at the midpoint of a swipe instead of blending, through
 * ColorFlipTextStyleTitleView.
 */
package com.torlemex.user.ui.evaluate

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.torlemex.user.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object MyEvaluateMagicIndicatorUtils {
    fun bindTechDetailsTabMagicIndicator(
        activity: MyEvaluateActivity,
        magicIndicator: MagicIndicator,
        dataList:List<String>,
        clickListener:(position:Int)->Unit) {
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX below to avoid
        // scaling it a second time.
        val sp_size_16 = activity.resources.getDimension(R.dimen.sp_16)
        val tv_font_bold_typeface = activity.resources.getString(R.string.font_typeface_medium)
        val tv_font_color_normal = ContextCompat.getColor(activity, R.color.color_text_666666)
        val tv_font_color_selected = ContextCompat.getColor(activity, R.color.color_text_F14849)

        val commonNavigator = CommonNavigator(activity)
        // Sets the point along the strip's width, here 65 percent, where the selected title is
        // placed when the strip scrolls.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipTextStyleTitleView(context).apply {
                    // index runs from 0 up to dataList.size minus one, as reported by getCount.
                    text = dataList[index]
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_size_16)
                    // The font family name comes from a string resource and is used in its normal
                    // style.
                    typeface = Typeface.create(tv_font_bold_typeface, Typeface.NORMAL)
                    normalColor = tv_font_color_normal
                    selectedColor = tv_font_color_selected
                    setOnClickListener { clickListener.invoke(index) }
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 30dp instead of matching
                // each title's width.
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

        // Adjust mode spreads the titles across the full width. It is set before the navigator is
        // assigned to the indicator, which attaches the navigator's views.
        commonNavigator.adjustMode = true
        magicIndicator.navigator = commonNavigator
    }

    /**
     * Swaps between the normal and selected colours at changePercent instead of fading between
     * them.
     */
    private class ColorFlipTextStyleTitleView(context: Context?) : SimplePagerTitleView(context) {
        var changePercent = 0.5f

        /**
         * Example with changePercent 0.5: the tab being left keeps the selected colour until
         * leavePercent reaches 0.5, then turns to the normal colour. Meanwhile onEnter turns the
         * incoming tab to the selected colour at the same point, so both tabs change together.
         */
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            if (leavePercent >= changePercent) {
                setTextColor(mNormalColor)
            } else {
                setTextColor(mSelectedColor)
            }
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            if (enterPercent >= changePercent) {
                setTextColor(mSelectedColor)
            } else {
                setTextColor(mNormalColor)
            }
        }
    }
}
