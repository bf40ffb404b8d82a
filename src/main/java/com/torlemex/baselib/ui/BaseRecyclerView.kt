/*
 * Exposes the current vertical fling velocity of a RecyclerView and lets callers stop a fling on
 * demand. The constructor uses reflection once to find the fling runner, its OverScroller, that
 * scroller's vertical part and its current-velocity field; velocityY and stopFling then reuse
 * these handles. If any of those private fields is missing, getDeclaredField throws and
 * construction fails.
 */
package com.torlemex.baselib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.OverScroller
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Field

open class BaseRecyclerView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val overScroller: OverScroller?
    private val scrollerYObj: Any?
    private val velocityYField: Field?

    val velocityY: Int
        get() {
            var v = 0
            try {
                // Any reflection failure, or a value that is not a Float, reads as 0, and the
                // fraction is truncated, so 12.9 becomes 12.
                v = (velocityYField?.get(scrollerYObj) as? Float ?: 0f).toInt()
            } catch (e: Exception) {

            }
            return v
        }

    init {
        // Reach the internal fling scroller via reflection to read and reset the vertical velocity
        val viewFlingerField = RecyclerView::class.java.getDeclaredField("mViewFlinger")
        viewFlingerField.isAccessible = true
        val viewFlingerObj = viewFlingerField.get(this)

        val overScrollerField = viewFlingerObj::class.java.getDeclaredField("mOverScroller")
        overScrollerField.isAccessible = true
        overScroller = overScrollerField.get(viewFlingerObj) as OverScroller

        val scrollerYField = OverScroller::class.java.getDeclaredField("mScrollerY")
        scrollerYField.isAccessible = true
        scrollerYObj = scrollerYField.get(overScroller)

        velocityYField = scrollerYObj?.javaClass?.getDeclaredField("mCurrVelocity")
        velocityYField?.isAccessible = true
    }

    fun stopFling() {
        try {
            overScroller?.forceFinished(true)
            velocityYField?.set(scrollerYObj, 0)
        } finally {

        }
    }
}
