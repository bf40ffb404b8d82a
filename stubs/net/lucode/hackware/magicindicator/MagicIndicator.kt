// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served): the tab strip view that
// hosts a navigator and passes the pager's scroll events on to it, and the helper that selects a tab by
// hand.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var navigator: CommonNavigator? = null
        set(value) {
            if (field === value) return
            field?.detach()
            field = value
            removeAllViews()
            value?.let {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                it.attach()
            }
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}

/** Selects a tab on the attached indicators without a pager, e.g. when a tab is tapped. */
class FragmentContainerHelper {
    private val indicators = mutableListOf<MagicIndicator>()

    fun attachMagicIndicator(magicIndicator: MagicIndicator) {
        if (magicIndicator !in indicators) indicators.add(magicIndicator)
    }

    fun handlePageSelected(selectedIndex: Int) {
        indicators.forEach { it.onPageSelected(selectedIndex) }
    }
}
