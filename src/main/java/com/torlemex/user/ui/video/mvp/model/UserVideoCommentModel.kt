/*
 * Wraps the video comment endpoints of the user API service: listing a video's comments, posting a
 * comment, replying to a comment, replying to a reply, and liking or unliking. The list, comment
 * and reply calls pass their arguments straight through. The reply-to-reply and like calls instead
 * build a parameter map with the current location, where -1 marks an id to leave out. Every method
 * returns the service's Observable, or null when no factory or service is available.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.VideoCommentListBean
import com.torlemex.user.ui.video.mvp.contract.UserVideoCommentContract

import io.reactivex.rxjava3.core.Observable

class UserVideoCommentModel : BaseModel(), UserVideoCommentContract.Model {
    override fun getVideoCommentList(
        memberId: Int,
        videoId: String,
        pn: Int
    ): Observable<HttpPageResult<VideoCommentListBean>>? {
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getVideoCommentList(memberId, videoId, pn)
    }

    override fun videoComment(
        memberId: Int,
        videoId: String,
        content: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoComment(memberId, videoId, content)
    }

    override fun videoReply(
        memberId: Int,
        commentId: Int,
        content: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoCommentReply(memberId, commentId, content)
    }


    /**
     * Unlike videoReply, this call sends a map that always holds memberId, content, lon and lat.
     */
    override fun videoReplyReply(memberId: Int,replyId:Int,replyReplyId:Int, content: String): Observable<HttpResult<Any>>? {
        var map= mutableMapOf<String,Any>()
        map["memberId"] =memberId
        // Either id may be -1 to omit it. For example, replyId 4 with replyReplyId -1 sends
        // replyId=4 but no replyReplyId key.
        if (replyId!=-1)map["replyId"] =replyId
        if (replyReplyId!=-1)map["replyReplyId"] =replyReplyId
        map["content"] = content
        map["lon"] =UserCurrentLaLongHelp.longitude
        map["lat"] =UserCurrentLaLongHelp.latitude

        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoCommentReplyReply(map)
    }

    override fun videoCommentLike( memberId: Int,
                                   commentId:Int,
                                   replyId:Int,
                                   replyReplyId:Int,
                                   isLike: Boolean): Observable<HttpResult<Any>>? {
        var map= mutableMapOf<String,Any>()
        map["memberId"] =memberId
        if (commentId!=-1)map["commentId"] =commentId
        if (replyId!=-1)map["replyId"] =replyId
        if (replyReplyId!=-1)map["replyReplyId"] =replyReplyId
        map["lon"] =UserCurrentLaLongHelp.longitude
        map["lat"] =UserCurrentLaLongHelp.latitude
        // The same map goes to the like endpoint when isLike is true and to the cancel endpoint
        // otherwise. For example, commentId 12 with replyId and replyReplyId both -1 sends
        // memberId, commentId=12, lon and lat, so the target is chosen by which id keys are
        // present.
        return if (isLike) retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoCommentLike(map) else retrofitFactory?.obtainRetrofitUserService(
            ApiUserService::class.java)
            ?.postVideoCommentLikeCancel(map)
    }


}
