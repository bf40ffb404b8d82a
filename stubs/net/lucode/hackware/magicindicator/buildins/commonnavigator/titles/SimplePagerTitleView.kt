// Stand-in for MagicIndicator's SimplePagerTitleView (com.github.hackware1993:MagicIndicator, not served):
// a centred text tab drawn in the selected colour when its page is selected and in the normal one
// otherwise.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

open class SimplePagerTitleView(context: Context?) : TextView(context), IPagerTitleView {
    protected var mSelectedColor = 0
    protected var mNormalColor = 0

    var selectedColor: Int
        get() = mSelectedColor
        set(value) { mSelectedColor = value }

    var normalColor: Int
        get() = mNormalColor
        set(value) { mNormalColor = value }

    init {
        gravity = Gravity.CENTER
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        setSingleLine()
    }

    internal fun showSelected(selected: Boolean) = setTextColor(if (selected) mSelectedColor else mNormalColor)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
}
