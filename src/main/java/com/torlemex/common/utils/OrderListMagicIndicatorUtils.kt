/*
 * Builds the order-list tab strip on a MagicIndicator: a CommonNavigator whose adapter makes one
 * title view per string in dataList and a short rounded line indicator in the selected color. A
 * tap on a title only reports its index to clickListener, so the caller must switch pages and
 * drive the indicator itself. ColorFlipTextStyleTitleView changes the title's size, color and
 * typeface during a swipe. It does this in one step when the swipe crosses a threshold rather than
 * blending gradually.
 */
package com.torlemex.common.utils

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.torlemex.common.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object OrderListMagicIndicatorUtils {
  
	/**
	 * 订单列表的TabLayout
	 */
	fun bindOrderListTabMagicIndicator(
		context: Context?, magicIndicator: MagicIndicator?,
		dataList: List<String>, clickListener: (index: Int) -> Unit
	) {
		// When magicIndicator is null the navigator is still built but never attached.
		val navigator = CommonNavigator(context)
		navigator.scrollPivotX = 0.65f
		navigator.adapter = object : CommonNavigatorAdapter() {
			override fun getCount(): Int {
				return dataList.size
			}
			
			override fun getTitleView(context: Context, index: Int): IPagerTitleView {
				// Each tab is at least a fifth of the screen wide, e.g. 1080px gives 216px, so
				// about five tabs fit before the strip must scroll.
				val widthPixels = context.resources.displayMetrics.widthPixels / 5
				// getDimension returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX
				// instead of scaling the value a second time.
				val textSizeSelector = context.resources.getDimension(R.dimen.sp_14)
				val normalColorSelector = ContextCompat.getColor(
					context,
					R.color.color_text_565656
				)
				val selectedColorSelector = ContextCompat.getColor(
					context,
					R.color.color_text_F14849
				)
				val colorFlipPagerTitleView = ColorFlipTextStyleTitleView(context)
				colorFlipPagerTitleView.minWidth = widthPixels
				colorFlipPagerTitleView.text = dataList[index]
				colorFlipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSelector)
				colorFlipPagerTitleView.normalColor = normalColorSelector
				colorFlipPagerTitleView.selectedColor = selectedColorSelector
				// The lambda captures this tab's index when the view is created.
				colorFlipPagerTitleView.setOnClickListener { clickListener.invoke(index) }
				return colorFlipPagerTitleView
			}
			
			override fun getIndicator(context: Context): IPagerIndicator {
				val indicator = LinePagerIndicator(context)
				// MODE_EXACTLY draws the line at the fixed 30dp lineWidth, not at the title's
				// width.
				indicator.mode = LinePagerIndicator.MODE_EXACTLY
				indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
				indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
				indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
				// The line's two edges follow different interpolators, so it stretches and shrinks
				// while it moves between tabs.
				indicator.startInterpolator = AccelerateInterpolator()
				indicator.endInterpolator = DecelerateInterpolator(2.0f)
				indicator.setColors(
					ContextCompat.getColor(
						context,
						R.color.color_text_F14849
					)
				)
				return indicator
			}
		}
		// With adjust mode off, tabs keep their own width and the strip scrolls instead of
		// dividing the width evenly.
		navigator.isAdjustMode = false // 可以不平分导航栏下的mViewContainer
		magicIndicator?.navigator = navigator
	}
	
	/**
	 * 会随切换百分比的变化而变化字体的SimplePagerTitleView
	 */
	internal class ColorFlipTextStyleTitleView
		(context: Context?) : SimplePagerTitleView(context) {
		// Swipe fraction at which a title switches between its selected and normal styles.
		var changePercent = 0.5f
		
		// At a leavePercent of changePercent or more the leaving tab already shows the normal
		// style (14sp, normal color, normal font); below it, e.g. 0.3, it keeps the selected
		// style.
		override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
			val textSize =
				if (leavePercent >= changePercent) context.resources.getDimension(R.dimen.sp_14) else context.resources.getDimension(
					R.dimen.sp_16
				)
			val textColor = if (leavePercent >= changePercent) mNormalColor else mSelectedColor
			val fontTypeface =
				if (leavePercent >= changePercent) context.resources.getString(R.string.font_typeface_normal) else context.resources.getString(
					R.string.font_typeface_medium
				)
			// The family name comes from a string resource and is looked up by name.
			val typeface = Typeface.create(fontTypeface, Typeface.NORMAL)
			setTypeface(typeface)
			setTextColor(textColor)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
		}
		
		// This mirrors onLeave: the entering tab takes the selected style (16sp, selected color,
		// medium font) once enterPercent reaches changePercent.
		override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
			val textSize =
				if (enterPercent >= changePercent) context.resources.getDimension(R.dimen.sp_16) else context.resources.getDimension(
					R.dimen.sp_14
				)
			val textColor = if (enterPercent >= changePercent) mSelectedColor else mNormalColor
			val fontTypeface =
				if (enterPercent >= changePercent) context.resources.getString(R.string.font_typeface_medium) else context.resources.getString(
					R.string.font_typeface_normal
				)
			val typeface = Typeface.create(fontTypeface, Typeface.NORMAL)
			setTypeface(typeface)
			setTextColor(textColor)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
		}
	}
}
