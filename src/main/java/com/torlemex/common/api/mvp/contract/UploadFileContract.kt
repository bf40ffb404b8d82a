/*
 * Uploads files: httpUpload takes a list of paths but uploadImage takes one, so the presenter maps
 * the list onto per-path calls; each result reaches onUploadSuccess with an isOver flag and an
 * httpPath, and isReuse defaults to false.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.FileUploadBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 上传文件
 */
interface UploadFileContract {

    interface View: BaseContract.View{
        fun onUploadSuccess(isOver: Boolean, httpPath: String)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpUpload(list: List<String>, isReuse: Boolean = false)
    }

    interface Model: BaseContract.Model{
        fun uploadImage(path: String): Observable<HttpResult<FileUploadBean>>?
    }

}
