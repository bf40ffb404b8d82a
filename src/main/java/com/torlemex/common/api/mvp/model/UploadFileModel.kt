/*
 * Uploads one image by turning a local path into a map of RequestBody parts and sending that map
 * through ApiPublicService.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.FileUploadBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.utils.RetrofitFileUtil
import io.reactivex.rxjava3.core.Observable
import java.util.HashMap
import okhttp3.RequestBody

/**
 * 上传文件mvp
 */
class UploadFileModel : BaseModel(), UploadFileContract.Model {

    /**
     * 上传图片
     * @param path 图片路径
     * @return 上传的图片实体类
     */
    override fun uploadImage(path: String):Observable<HttpResult<FileUploadBean>>? {
        val map = HashMap<String, RequestBody>()
        // The current time in milliseconds, as a decimal string, is passed to
        // RetrofitFileUtil.toFile along with the path and the true flag; the map as it stands
        // after that call is what gets printed and uploaded.
        val dateNowStr = System.currentTimeMillis().toString()
        RetrofitFileUtil.toFile(map, path,  dateNowStr,true)
        println("UploadImageModel map【$map】")
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.uploadImage(map)
    }
}
