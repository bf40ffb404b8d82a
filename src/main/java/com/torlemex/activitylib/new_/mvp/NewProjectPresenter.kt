/*
 * Links the new-project view to NewProjectModel. Each method starts a request with the httpResult
 * extension and passes the unwrapped data to the view's matching success callback.
 */
package com.torlemex.activitylib.new_.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class NewProjectPresenter : BasePresenter<NewProjectContract.View, NewProjectModel>()
    , NewProjectContract.Presenter {

    override fun createModel(): NewProjectModel {
        return NewProjectModel()
    }

    override fun httpGetCatalogList() {
        // Only the catalog call passes false here; the list call uses httpResult's default.
        mModel?.getCatalogList()?.httpResult(
            mView, mModel, false
        ) {
            mView?.onGetCatalogListSuccess(it.data)
        }
    }

    override fun httpGetNewProjectList() {
        // The query values are read from the view when the call is made. Nothing is requested if
        // the view is gone.
        mView?.run {
            mModel?.getNewProjectList(
                getProjectId(), getCatalogFirstId(), getLat(), getLon(), getPn()
            )?.httpResult(
                mView, mModel
            ) {
                // A missing total or summary becomes 0.
                mView?.onGetNewProjectListSuccess(it.data, it.total ?: 0, it.summary ?: 0)
            }
        }
    }
}
