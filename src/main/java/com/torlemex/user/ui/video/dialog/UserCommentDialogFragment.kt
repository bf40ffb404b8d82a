/*
 * Shows a video's comments in a dialog fragment, loading them page by page through the presenter,
 * and lets a logged-in user comment, reply and like. A list load arrives in two steps:
 * onGetVideoCommentListSuccess brings the server total, and onFormatCommentListSuccess brings the
 * formatted rows, which either replace or extend the adapter's data depending on _page. Every
 * write (comment, reply, reply to a reply) first saves the typed text in _content, which
 * getContent exposes, then calls the presenter; its success callback reloads from page 1. A like
 * success is applied in place on the matching row, with no reload.
 */
package com.torlemex.user.ui.video.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpDialogFragment
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.api.VideoCommentListBean
import com.torlemex.user.ui.video.adapter.UserCommentDialogAdapter
import com.torlemex.user.ui.video.mvp.contract.UserVideoCommentContract
import com.torlemex.user.ui.video.mvp.presenter.UserVideoCommentPresenter

/**
 * Acts as the contract's view: it supplies the video id and the last typed text, and receives the
 * list, format, write and like results.
 */
class UserCommentDialogFragment : BaseMvpDialogFragment<UserVideoCommentContract.View, UserVideoCommentPresenter>(), UserVideoCommentContract.View {
    /**
     * When empty, createLater dismisses the dialog before any view setup or request.
     */
    private var _videoId = ""
    private var _videoAuthorId = -1
    /**
     * Used only for the title shown before the first load; after that the server total replaces
     * it.
     */
    private var _commentNum = 0
    /**
     * Written by showCommentInputDialog just before each write request, so it always holds the
     * text of the latest submission.
     */
    private var _content = ""
    /**
     * Guards load-more in onLoadMore; it changes only when formatted rows are actually shown.
     */
    private var _total = -1
    // The total that came with the rows still being formatted; it becomes _total once they are shown.
    private var _loadingTotal = -1
    /**
     * The page being requested. Refresh resets it to 1 and load-more sets it to _loadedPage + 1.
     * When rows arrive, 1 means replace the list and anything higher means append.
     */
    private var _page = 1
    // The page whose rows were last shown; the next page is counted from it.
    private var _loadedPage = 1
    private var _groupPosition = -1
    private var _childPosition = -1
    /**
     * The refresh callback is also called directly after layout and after each write. A direct
     * call does not show the spinner, so it turns the spinner on itself.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_user_comment).also { it.isRefreshing = true }
            _page = 1
            mPresenter?.httpGetVideoCommentList(_page)
        }
    }

    /**
     * Runs when show() assigns the bundle, so the fields are filled before createLater. Missing
     * keys fall back to "", -1 and 0.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _videoId = args?.getString(parameter_video_id, "") ?: ""
        _videoAuthorId = args?.getInt(parameter_video_author_id, -1) ?: -1
        _commentNum = args?.getInt(parameter_video_comment_num, 0) ?: 0
    }

    override fun createPresenter(): UserVideoCommentPresenter {
        return UserVideoCommentPresenter()
    }


    /**
     * Makes the dialog a fixed share of the screen height; for example, a 2220 px tall display
     * gives 1680 px.
     */
    override fun settingHeight(): Int {
        return (resources.displayMetrics.heightPixels * 0.7567567567567568).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_user_comment
    }

    /**
     * An empty video id ends setup here. The first load is posted to the root view, so it starts
     * after layout, once the views exist.
     */
    override fun createLater(view: View) {
        if (_videoId.isEmpty()) {
            dismiss()
            return
        }
        val title = "共${_commentNum}条评论"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_user_comment_all_num).text = title
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_user_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
        UMUtils.postUmCustomEvent(context, "Comment")
    }


    override fun getCommentVideoId(): String = _videoId

    override fun getContent(): String = _content

    /**
     * The list argument is not read here; the rows arrive later through
     * onFormatCommentListSuccess. Only the title and the pending total are updated.
     */
    override fun onGetVideoCommentListSuccess(list: List<VideoCommentListBean>?, total: Int) {
        val title = "共${total}条评论"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_user_comment_all_num).text = title
        // _total stays -1 until the first rows are shown. Until then onLoadMore always ends paging,
        // because any size is at least -1; while rows are formatted it keeps the shown rows' total.
        _loadingTotal = total
        mAdapter.curTimeLong = System.currentTimeMillis()
    }

    /**
     * A new comment, reply or reply-to-reply is picked up by reloading from page 1, which replaces
     * the whole list.
     */
    override fun onHttpVideoCommentSuccess() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_user_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun onHttpVideoReplySuccess() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_user_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun onHttpVideoReplyReplySuccess() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_user_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * Example: isLike=false makes newIsLike true, so the matched row gets like flag 1 and its
     * count goes up by one. A matching top-level comment stops the whole search.
     */
    override fun onHttpVideoCommentLikeSuccess(commentId: Int, replyId: Int, replyReplyId: Int, isLike: Boolean) {
        // Flip the like state locally on the matching comment or reply, then refresh that group
        val newIsLike = !isLike
        var groupPosition = -1
        val groupSize = mAdapter.data.size
        for (i in 0 until groupSize) {
            val group = mAdapter.data[i]
            if (group.commentId != null && group.commentId == commentId) {
                groupPosition = i
                group.isCommentLike = if (newIsLike) 1 else 0
                group.likeNum = if (newIsLike) (group.likeNum ?: 0) + 1 else (group.likeNum ?: 0) - 1
                break
            }
            // The children are searched only when the group's own comment did not match. A break
            // here ends only this inner loop, so later groups are still scanned, and groupPosition
            // keeps the last group that matched.
            group.childList.also { list ->
                val itemSize = list?.size ?: 0
                for (j in 0 until itemSize) {
                    val child = list!![j]
                    if (child.commentReply?.replyId != null && child.commentReply?.replyId == replyId) {
                        groupPosition = i
                        child.commentReply?.isReplyLike = if (newIsLike) 1 else 0
                        child.commentReply?.replyLikeNum = if (newIsLike) (child.commentReply?.replyLikeNum ?: 0) + 1 else (child.commentReply?.replyLikeNum ?: 0) - 1
                        break
                    }
                    if (child.replyReply?.replyReplyId != null && child.replyReply?.replyReplyId == replyReplyId) {
                        groupPosition = i
                        child.replyReply?.isReplyReplyLike = if (newIsLike) 1 else 0
                        child.replyReply?.replyReplyLikeNum = if (newIsLike) (child.replyReply?.replyReplyLikeNum ?: 0) + 1 else (child.replyReply?.replyReplyLikeNum ?: 0) - 1
                        break
                    }
                }
            }
        }
        LogUtils.eTag("视频评论点赞请求成功", "commentId=$commentId", "replyId=$replyId", "replyReplyId=$replyReplyId", "isLike=$isLike", "newIsLike=$newIsLike")
        if (groupPosition != -1) {
            mAdapter.notifyItemChanged(groupPosition)
        }
    }

    /**
     * Example: total 45 and a first page of 20 rows set _total to 45 and _loadedPage to 1, so the
     * next load-more asks for page 2.
     */
    override fun onFormatCommentListSuccess(list: List<UserCommentDialogAdapter.Companion.GroupBean>) {
        val mList = mutableListOf<UserCommentDialogAdapter.Companion.GroupBean>()
        mList.addAll(list)
        _total = _loadingTotal
        _loadedPage = _page
        if (_page == 1) {
            mAdapter.setList(mList)
        } else {
            mAdapter.addData(mList)
        }
    }

    override fun showLoading() {
        if (_page == -1) {
            val srl = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_user_comment)
            if (!srl.isRefreshing) {
                srl.isRefreshing = true
            }
        }
    }

    /**
     * Besides stopping the spinner, it marks the load-more footer complete so scrolling can
     * trigger the next page. This runs after both refresh and load-more requests.
     */
    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_user_comment).also {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_user_comment).also {
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }

    private fun initRecycler() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_dialog_user_comment)
        rv?.apply {
            layoutManager = SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        // Rows already shown are compared with the committed total. Example: 40 rows with _total
        // 45 requests another page, while 45 or more ends paging.
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (mAdapter.data.size >= _total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    // Counting from _loadedPage instead of _page means a failed page request,
                    // which never reaches onFormatCommentListSuccess, is retried with the same
                    // page number.
                    _page = _loadedPage + 1
                    mPresenter?.httpGetVideoCommentList(_page)
                }
            }

        })
        // Every action first checks login. Without it, jumpLogin opens the login screen and closes
        // this dialog.
        mAdapter.clickItemListener = object : UserCommentDialogAdapter.OnClickItemListener {
            override fun onCommentReply(groupPosition: Int) {
                if (!LoginResultHelp.isUserLogin()) {
                    jumpLogin()
                    return
                }
                _groupPosition = groupPosition
                _childPosition = -1
                val group = mAdapter.getItem(groupPosition)
                val commentId = group.commentId ?: -1
                // A group without a commentId still opens the input, but the reply is sent with
                // -1.
                showCommentInputDialog("回复${group.userName ?: ""}") {
                    mPresenter?.httpVideoReply(commentId)
                }

            }

            // The tapped child decides the target. If it carries both a reply and a
            // reply-to-reply, the reply-to-reply's user name wins, and both ids are sent.
            override fun onReplyReply(groupPosition: Int, childPosition: Int) {
                if (!LoginResultHelp.isUserLogin()) {
                    jumpLogin()
                    return
                }
                var replyId = -1
                var replyReplyId = -1
                var userName = ""
                // A group with no children returns without opening the input.
                val list = mAdapter.getItem(groupPosition).childList
                val itemSize = list?.size ?: 0
                val childList = list ?: mutableListOf()
                if (itemSize == 0) {
                    return
                }
                val commentReply = childList[childPosition].commentReply
                if (commentReply != null) {
                    replyId = commentReply.replyId ?: -1
                    userName = commentReply.replyUserName ?: ""
                }
                val replyReply = childList[childPosition].replyReply
                if (replyReply != null) {
                    replyReplyId = replyReply.replyReplyId ?: -1
                    userName = replyReply.replyReplyUserName ?: ""
                }
                showCommentInputDialog("回复${userName}") {
                    mPresenter?.httpVideoReplyReply(replyId, replyReplyId)
                }
            }

            // Liking the group row sends only commentId. Liking a child sends its replyId, plus
            // its replyReplyId when present, and the ids not used stay -1. The presenter receives
            // the inverse of isLike.
            override fun onLike(groupPosition: Int, childPosition: Int, isReply: Boolean, isLike: Boolean) {
                if (!LoginResultHelp.isUserLogin()) {
                    jumpLogin()
                    return
                }
                val group = mAdapter.getItem(groupPosition)
                var commentId = -1
                var replyId = -1
                var replyReplyId = -1
                val groupCommentId = group.commentId
                if (groupPosition != -1 && !isReply && groupCommentId != null) {
                    commentId = groupCommentId
                }
                if (childPosition != -1 && isReply) {
                    val list = group.childList
                    val itemSize = list?.size ?: 0
                    val childList = list ?: mutableListOf()
                    if (itemSize == 0) {
                        return
                    }
                    replyId = childList[childPosition].commentReply?.replyId ?: -1
                    val replyReplyIdTemp = childList[childPosition].replyReply?.replyReplyId
                    if (replyReplyIdTemp != null) {
                        replyReplyId = replyReplyIdTemp
                    }
                }
                LogUtils.eTag("视频评论点赞", "commentId=$commentId", "replyId=$replyId", "replyReplyId=$replyReplyId", "isLike=$isLike")
                mPresenter?.httpVideoCommentLike(commentId, replyId, replyReplyId, !isLike)
            }
        }
    }

    private fun initEvent() {
        // The bar's label is set in code, and the same text becomes the input dialog's title.
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_user_comment).text = "点赞是喜欢，评论是真爱"
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_user_comment).setOnClickListener {
            if (LoginResultHelp.isUserLogin()) {
                showCommentInputDialog("点赞是喜欢，评论是真爱") {
                    // The comment request is posted to the root view's queue instead of running
                    // inside the input callback.
                    requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_user_comment_root).post {
                        mPresenter?.httpVideoComment()
                    }
                }
            } else {
                jumpLogin()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.btn_dialog_user_comment_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * _content must be set before the callback runs, because the write request it triggers reads
     * the text back through getContent.
     */
    private fun showCommentInputDialog(commentTitle: String, callback: () -> Unit) {
        UserCommentInputDialogFragment.show(childFragmentManager, commentTitle) {
            _content = it
            callback()
        }
    }

    /**
     * Opens the login route through ARouter, then closes the comment dialog.
     */
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(context)
        dismiss()
    }

    /**
     * Created on first use, whether that is in initRecycler or in a presenter callback, and shared
     * by all of them.
     */
    private val mAdapter: UserCommentDialogAdapter by lazy {
        UserCommentDialogAdapter()
    }

    companion object {
        private const val parameter_video_id = "parameter_video_id"
        private const val parameter_video_author_id = "parameter_video_author_id"
        private const val parameter_video_comment_num = "parameter_video_comment_num"

        /**
         * Assigning arguments goes through the overridden setArguments, so the fields are filled
         * at once. The class name serves as the fragment tag.
         */
        fun show(manager: FragmentManager, videoId: String, videoAuthorId: Int, commentNum: Int) {
            val args = Bundle()
            args.putString(parameter_video_id, videoId)
            args.putInt(parameter_video_author_id, videoAuthorId)
            args.putInt(parameter_video_comment_num, commentNum)
            val fragment = UserCommentDialogFragment()
            fragment.arguments = args
            fragment.show(manager, fragment::class.java.name)
        }
    }
}
