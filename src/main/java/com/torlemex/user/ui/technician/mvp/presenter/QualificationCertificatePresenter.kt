/*
 * Asks the model for a technician's photos by id and passes the list to the view; if no model is
 * attached, the request is never made.
 */
package com.torlemex.user.ui.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.technician.mvp.contract.QualificationCertificateContract
import com.torlemex.user.ui.technician.mvp.model.QualificationCertificateModel

class QualificationCertificatePresenter : BasePresenter<QualificationCertificateContract.View, QualificationCertificateModel>(),
    QualificationCertificateContract.Presenter {
    override fun createModel(): QualificationCertificateModel {
        return QualificationCertificateModel()
    }

    override fun httpGetPhoto(techId: Int) {
        mModel?.getPhoto(techId)?.httpResult(mView, mModel) {
            // Null entries are removed from the list, but if data itself is null the view receives
            // null, not an empty list.
            mView?.onGetPhotoListSuccess(it.data?.filterNotNull())
        }
    }
}
