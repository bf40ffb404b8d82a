/*
 * Fetches a technician's qualification photo page through the shared API service, and returns null
 * when no Retrofit factory or service is available.
 */
package com.torlemex.user.ui.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.QualificationCertificateBean
import com.torlemex.user.ui.technician.mvp.contract.QualificationCertificateContract

import io.reactivex.rxjava3.core.Observable

class QualificationCertificateModel : BaseModel(), QualificationCertificateContract.Model {
    /**
     * The technician id is passed straight through, with no filtering or default handling.
     */
    override fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean?>>? =
            retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getQualificationCertificatePhotoList(techId)

}
