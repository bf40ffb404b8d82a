/*
 * Loads the discount page named by the view's pn and hands its rows and total back to the view.
 */
package com.torlemex.activitylib.discount.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class DiscountListPresenter : BasePresenter<DiscountListContact.View, DiscountListModel>(),
    DiscountListContact.Presenter {

    override fun createModel(): DiscountListModel {
        return DiscountListModel()
    }

    override fun httpGetDiscountList() {
        val view = getMView() ?: return
        val model = getMModel() ?: return
        // A null list is passed on as null and a missing total becomes 0; the view is looked up
        // again in the callback, so nothing is delivered if it is gone.
        model.getDiscountList(view.pn)?.httpResult(getMView(), getMModel()) { data ->
            getMView()?.onGetDiscountListSuccess(data.data?.toMutableList(), data.total ?: 0)
        }
    }
}
