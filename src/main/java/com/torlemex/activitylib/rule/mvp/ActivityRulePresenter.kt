/*
 * Fetches the rule for the view's activity code and passes the returned data to the view on
 * success.
 */
package com.torlemex.activitylib.rule.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ActivityRulePresenter : BasePresenter<ActivityRuleContract.View, ActivityRuleModel>(),
    ActivityRuleContract.Presenter {

    override fun createModel() = ActivityRuleModel()

    override fun httpGetActivityRule() {
        val view = mView
        val model = mModel
        // Both view and model must be attached; otherwise the request is skipped silently.
        if (view != null && model != null) {
            val activityRule = model.getActivityRule(view.activityCode)
            // If the model returns a null observable, the request is skipped. The success callback
            // reads mView again, so a view that has been detached gets no call.
            activityRule?.httpResult(mView, mModel) {
                mView?.onGetActivityRuleSuccess(it.data)
            }
        }
    }
}
