// Stand-in for MagicIndicator's navigator contracts (com.github.hackware1993:MagicIndicator, not served):
// the adapter that supplies the tab titles and the indicator, and the title and indicator types.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator?
}

/** A tab title. enterPercent/leavePercent run from 0 to 1 as a swipe moves onto/away from the tab. */
interface IPagerTitleView {
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
}

/** The mark under the selected tab. */
interface IPagerIndicator
