/*
 * Uploads files one at a time: the index and total kept in the fields let each success callback
 * start the next upload and tell the view whether the batch is done.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.model.UploadFileModel

class UploadFilePresenter : BasePresenter<UploadFileContract.View, UploadFileModel>(),
    UploadFileContract.Presenter {
    private var uploadFileIndex: Int = -1
    private var uploadFileSize: Int = -1
    override fun createModel(): UploadFileModel {
        return UploadFileModel()
    }

    override fun httpUpload(list: List<String>, isReuse: Boolean) {
        if (!isReuse) {
            uploadFileSize = list.size
            uploadFileIndex = 0
        }
        // An empty list stops here, since size 0 and index 0 meet this check.
        if (uploadFileIndex >= uploadFileSize) {
            mView?.showError("上传文件下标越界")
            return
        }
        mModel?.uploadImage(list[uploadFileIndex])?.httpResult(mView, mModel, false) {
            // With three files the view gets false, false, then true; each next upload is started
            // before the view hears of the current one.
            val isSuccess = uploadFileIndex == uploadFileSize - 1
            if (!isSuccess) {
                uploadFileIndex++
                httpUpload(list, true)
            }
            mView?.onUploadSuccess(isSuccess, it.data?.uriAddr ?: "")
        }
    }

}
