/*
 * Declares the view, presenter and model roles for loading an activity's rule. The presenter reads
 * activityCode from the view, asks the model for an observable HTTP result with that code, and
 * hands the result's data back to the view.
 */
package com.torlemex.activitylib.rule.mvp

import com.torlemex.activitylib.api.ActivityRuleBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ActivityRuleContract {

    companion object {
        const val activity_rule_code_cut = "cut"//满减

        const val activity_rule_code_discount = "discount"//折扣

        const val activity_rule_code_new_project = "new_project"//上新秒杀

        const val activity_rule_code_good_tech = "good_tech"//好技术
    }

    interface View : BaseContract.View {

        val activityCode: String

        fun onGetActivityRuleSuccess(data: ActivityRuleBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetActivityRule()
    }

    interface Model : BaseContract.Model {

        /**
         * The return type is nullable, so callers must handle the case where no request could be
         * built.
         */
        fun getActivityRule(code: String): Observable<HttpResult<ActivityRuleBean>>?
    }
}
