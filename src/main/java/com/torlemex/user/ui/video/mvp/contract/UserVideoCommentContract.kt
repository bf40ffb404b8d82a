/*
 * Declares the view, presenter and model for video comments at three levels: a comment on the
 * video, a reply to a comment and a reply to a reply. Posting requests take no content argument;
 * the view supplies the video id and text through getCommentVideoId and getContent. The view also
 * receives the raw paged comment list, a list already grouped for the comment adapter, and like
 * results.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.VideoCommentListBean
import com.torlemex.user.ui.video.adapter.UserCommentDialogAdapter
import io.reactivex.rxjava3.core.Observable

interface UserVideoCommentContract {

    /**
     * onHttpVideoCommentLikeSuccess echoes back the ids and isLike passed to the like request, so
     * the view can find which item changed.
     */
    interface View : BaseContract.View {
        /** 评论视频id */
        fun getCommentVideoId(): String
        /** 评论内容 */
        fun getContent(): String

        /**
         * 视频评论发表成功
         */
        fun onHttpVideoCommentSuccess()
        /**
         * 《视频》评论回复成功
         */
        fun onHttpVideoReplySuccess()
        /**
         * 《评论》评论回复成功
         */
        fun onHttpVideoReplyReplySuccess()

        /**
         * 评论列表获取成功
         */
        fun onGetVideoCommentListSuccess(dataList: List<VideoCommentListBean>?, total: Int)
        /**
         * 评论格式化成功
         */
        fun onFormatCommentListSuccess(dataList: List<UserCommentDialogAdapter.Companion.GroupBean>)

        /**
         * 评论点赞成功
         */
        fun onHttpVideoCommentLikeSuccess(commentId: Int, replyId: Int, replyReplyId: Int, isLike: Boolean)
    }

    /**
     * Id parameters default to -1, so httpVideoCommentLike(commentId = 5, isLike = true) sends
     * replyId and replyReplyId as -1.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 视频评论发表
         */
        fun httpVideoComment()
        /**
         * Http - 《视频》评论回复
         */
        fun httpVideoReply(commentId: Int)
        /**
         * Http - 《评论》评论回复
         */
        fun httpVideoReplyReply(replyId: Int = -1, replyReplyId: Int = -1)

        /**
         * Http - 评论列表获取
         */
        fun httpGetVideoCommentList(pn: Int)

        /**
         * Http - 视频评论点赞
         */
        fun httpVideoCommentLike(commentId: Int = -1, replyId: Int = -1, replyReplyId: Int = -1, isLike: Boolean)
    }

    /**
     * The model has no defaults, so every id and the text must be passed; each call returns a
     * nullable Observable.
     */
    interface Model : BaseContract.Model {
        /**
         * Api - 视频评论发表
         */
        fun videoComment(memberId: Int, videoId: String, content: String): Observable<HttpResult<Any>>?
        /**
         * Api - 《视频》评论回复
         */
        fun videoReply(memberId: Int, commentId: Int, content: String): Observable<HttpResult<Any>>?
        /**
         * Api - 《评论》评论回复
         */
        fun videoReplyReply(memberId: Int, replyId: Int, replyReplyId: Int, content: String): Observable<HttpResult<Any>>?

        /**
         * Api - 评论列表获取
         */
        fun getVideoCommentList(memberId: Int, videoId: String, pn: Int): Observable<HttpPageResult<VideoCommentListBean>>?

        /**
         * Api - 视频评论点赞
         */
        fun videoCommentLike(memberId: Int, commentId: Int, replyId: Int, replyReplyId: Int, isLike: Boolean): Observable<HttpResult<Any>>?
    }

}
