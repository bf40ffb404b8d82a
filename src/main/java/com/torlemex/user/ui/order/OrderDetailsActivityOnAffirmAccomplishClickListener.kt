/*
 * Builds the confirm-completion click listener. It asks the activity's presenter to finish the
 * order and logs a ConfirmCompletion event.
 */
package com.torlemex.user.ui.order

import android.view.View
import com.torlemex.common.utils.UMUtils

private class OrderDetailsActivityOnAffirmAccomplishClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //确定完成
    override fun invoke() = View.OnClickListener {
        activity.mOrderOperationPresenter?.httpFinishOrder()
        // The event is logged even when the presenter is null and no request is sent.
        UMUtils.postUmCustomEvent(activity, "ConfirmCompletion")
    }
}
