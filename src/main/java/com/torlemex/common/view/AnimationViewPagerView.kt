/*
 * A ViewPager whose swipe paging can be switched off by flags, and whose setCurrentItem(int)
 * always jumps without animation.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class AnimationViewPagerView(context: Context, attributeSet: AttributeSet?) :
    ViewPager(context, attributeSet) {
    var isScroll: Boolean = true
    var isAnimation: Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When isAnimation is false, touches are not consumed, so drags never change the page.
        return isAnimation && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Both flags must be true for the pager to take drags away from its children.
        return isScroll && isAnimation && super.onInterceptTouchEvent(ev);
    }

    // Always switch pages without the smooth-scroll animation
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
