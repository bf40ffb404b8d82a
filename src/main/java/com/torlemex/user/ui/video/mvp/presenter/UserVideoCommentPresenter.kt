/*
 * Loads paged comments for a video, and posts new comments, replies, replies to replies and like
 * changes through the model, reporting each success back to the view. Every request takes the
 * member id from the logged-in user, falling back to -1. It takes the video id and the text from
 * the view. If no view is attached or the model yields no request, nothing is sent. When a page
 * arrives, the view first gets the raw list and total. Then formatCommentList turns each comment
 * and its nested replies into one group with a flat child list, and delivers all groups together
 * once conversion completes.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.user.api.VideoCommentListBean
import com.torlemex.user.bus.UserVideoCommentEventSuccess
import com.torlemex.user.ui.video.adapter.UserCommentDialogAdapter
import com.torlemex.user.ui.video.mvp.contract.UserVideoCommentContract
import com.torlemex.user.ui.video.mvp.model.UserVideoCommentModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 *     desc   : 视频评论 Presenter
 */
class UserVideoCommentPresenter :
    BasePresenter<UserVideoCommentContract.View, UserVideoCommentModel>(),
    UserVideoCommentContract.Presenter {
    override fun createModel(): UserVideoCommentModel {
        return UserVideoCommentModel()
    }

    override fun httpGetVideoCommentList(pn: Int) {
        mView?.let { view ->
            val videoCommentList = mModel?.getVideoCommentList(
                getMemberId(),
                view.getCommentVideoId(),
                pn,
            )?: return
            videoCommentList.httpResult(mView, mModel) {
                // The total falls back to 0 when the response omits it, and pn is passed through
                // unchanged as the page number.
                mView?.onGetVideoCommentListSuccess(it.data, it.total ?: 0)
                // The formatted groups reach the view later than the raw page, through a separate
                // onFormatCommentListSuccess callback.
                formatCommentList(it.data)
            }
        }
    }

    override fun httpVideoComment() {
        mView?.let { view ->
            val videoComment = mModel?.videoComment(
                getMemberId(),
                view.getCommentVideoId(),
                view.getContent(),
            )?: return
            // On success, besides notifying the view, a UserVideoCommentEventSuccess is posted on
            // the default EventBus. Its video id is read from the view again at that moment.
            videoComment.httpResult(mView, mModel, isShowLoading = false, {
                mView?.onHttpVideoCommentSuccess()
                EventBus.getDefault().post(UserVideoCommentEventSuccess(view.getCommentVideoId()))
            })
        }
    }

    /**
     * A reply is addressed only by commentId; no video id is sent.
     */
    override fun httpVideoReply(commentId: Int) {
        mView?.let { view ->
            val videoReply = mModel?.videoReply(
                getMemberId(),
                commentId,
                view.getContent(),
            )?: return
            videoReply.httpResult(mView, mModel, isShowLoading = false, {
                mView?.onHttpVideoReplySuccess()
            })
        }
    }

    override fun httpVideoReplyReply(replyId: Int, replyReplyId: Int) {
        mView?.let { view ->
            val videoReplyReply = mModel?.videoReplyReply(
                getMemberId(),
                replyId,
                replyReplyId,
                view.getContent(),
            )?: return
            videoReplyReply.httpResult(mView, mModel, isShowLoading = false, {
                mView?.onHttpVideoReplyReplySuccess()
            })
        }
    }

    /**
     * On success the view gets all three ids and the negation of isLike, so isLike = true is
     * reported as false.
     */
    override fun httpVideoCommentLike(commentId: Int, replyId: Int, replyReplyId: Int, isLike: Boolean) {
        // The view itself is unused here; the let only skips the request when no view is attached.
        mView?.let {
            val videoCommentLike = mModel?.videoCommentLike(
                getMemberId(),
                commentId,
                replyId,
                replyReplyId,
                isLike,
            )?: return
            videoCommentLike.httpResult(mView, mModel, isShowLoading = false, {
                mView?.onHttpVideoCommentLikeSuccess(commentId, replyId, replyReplyId, !isLike)
            })
        }
    }

    /**
     * 将评论列表转换为分组数据，每条评论的回复及回复的回复展开为子项
     */
    private fun formatCommentList(commentList: List<VideoCommentListBean>?) {
        // The whole group list is built before any item is emitted. Any exception during the build
        // goes to onError instead of escaping.
        val observable = Observable.create<UserCommentDialogAdapter.Companion.GroupBean> {
            try {
                val groupList = mutableListOf<UserCommentDialogAdapter.Companion.GroupBean>()

                // A null commentList yields no groups, so onComplete hands the view an empty list.
                commentList?.forEach { commentBean ->
                    val youngTechVideoCommentListBean = UserCommentDialogAdapter.Companion.GroupBean(
                        commentId = commentBean.commentId,
                        content = commentBean.content,
                        createTime = commentBean.createTime,
                        isCommentLike = commentBean.isCommentLike,
                        likeNum = commentBean.likeNum,
                        photoPath = commentBean.photoPath,
                        cityName = commentBean.cityName,
                        districtName = commentBean.districtName,
                        type = commentBean.type,
                        userId = commentBean.userId,
                        userName = commentBean.userName,
                        commentReply = commentBean.commentReply?.filterNotNull()?.toMutableList(),
                        techId = commentBean.techId
                    )
                    // Children keep nesting order: each reply is followed directly by its own
                    // replies to replies. For example, replies A (with a1, a2) and B give children
                    // A, a1, a2, B.
                    val childList = mutableListOf<UserCommentDialogAdapter.Companion.ChildBean>()
                    // Null reply entries still add a ChildBean whose commentReply is null, while
                    // the group's commentReply above drops nulls through filterNotNull.
                    commentBean.commentReply?.forEach { replyBean ->
                        val childBean = UserCommentDialogAdapter.Companion.ChildBean().apply {
                            commentReply = replyBean
                        }
                        childList.add(childBean)
                        replyBean?.replyReply?.forEach { replyReplyBean ->
                            val childBean = UserCommentDialogAdapter.Companion.ChildBean().apply {
                                this.replyReply = replyReplyBean
                            }
                            childList.add(childBean)
                        }
                    }
                    youngTechVideoCommentListBean.childList = childList
                    groupList.add(youngTechVideoCommentListBean)
                }

                groupList.forEach { groupBean ->
                    it.onNext(groupBean)
                }

                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
        // Conversion runs through SchedulerUtils.ioToMain before subscribing. Each call creates a
        // new observer with its own list.
        observable.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<UserCommentDialogAdapter.Companion.GroupBean> {
                private val dataList = mutableListOf<UserCommentDialogAdapter.Companion.GroupBean>()
                override fun onComplete() {
                    // The view receives the groups only here; after an error it receives none of
                    // them.
                    mView?.onFormatCommentListSuccess(dataList)
                }

                override fun onSubscribe(d: Disposable?) {
                    // Clearing on subscribe makes sure the list starts empty before the first
                    // item.
                    dataList.clear()
                }

                override fun onNext(t: UserCommentDialogAdapter.Companion.GroupBean?) {
                    t?.let { dataList.add(it) }
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    // The view is shown a fixed message, and the exception is only printed.
                    mView?.showError("数据转换错误")
                }
            })
    }

    /**
     * -1 stands for no logged-in user or no member id; this presenter does not check for it, so
     * requests go out with -1.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.user?.memberId ?: -1
    }
}
