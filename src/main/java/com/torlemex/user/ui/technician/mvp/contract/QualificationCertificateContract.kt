/*
 * Connects the qualification photo screen to its data: the presenter fetches the photos for a
 * technician id, and the view receives the resulting list.
 */
package com.torlemex.user.ui.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.QualificationCertificateBean

import io.reactivex.rxjava3.core.Observable

interface QualificationCertificateContract {

    interface View : BaseContract.View {
        /** 获取资质照片列表数据成功 */
        fun onGetPhotoListSuccess(list: List<QualificationCertificateBean>?)

    }

    interface Presenter : BaseContract.Presenter<View> {
        /** 获取资质照片列表数据 */
        fun httpGetPhoto(techId: Int)
    }

    interface Model : BaseContract.Model {
        /**
         * The return type is nullable, so callers must handle the case where no request is
         * produced.
         */
        fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean?>>?
    }

}
