/*
 * Hosts the shopping cart screen: it sets a translucent, light-mode status bar, puts a
 * ShoppingCartFragment into fl_shopping_cart, then calls setValue on it.
 */
package com.torlemex.shoes.ui.shopping

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.shoes.R

@Route(path = "/shoes/activity/shoppingCart")
class ShoppingCartActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_shopping_cart

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // Reuses a fragment already in the container, as after recreation, and builds a new one
        // through the router path only when none is found.
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fl_shopping_cart) as? ShoppingCartFragment
                ?: ARouter.getInstance().build("/shoes/fragment/shoppingCart").navigation() as ShoppingCartFragment
        // Skips adding a fragment that is already attached, and the synchronous commit attaches a
        // new one before setValue runs.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.fl_shopping_cart, fragment, fragment.javaClass.name)
                .commitNowAllowingStateLoss()
        }
        fragment.setValue()
    }
}
