/*
 * Builds the order-again click listener. It calls the activity's jumpTechDetails and then logs an
 * AnotherOne event.
 */
package com.torlemex.user.ui.order

import android.view.View
import com.torlemex.common.utils.UMUtils

private class OrderDetailsActivityOnRecurOrderClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //再来一单
    override fun invoke() = View.OnClickListener {
        activity.jumpTechDetails()
        UMUtils.postUmCustomEvent(activity, "AnotherOne")
    }

}
