/*
 * Shows technician videos in a full-screen play view, starting from a list passed in through the
 * route extras and loading further pages from UserHomeTechVideoStylePresenter. Three extra
 * presenters for follow, like and share are created in createPresenter, attached in afterLayout
 * and detached in onDestroy. Page requests start from mOnRefreshDataListener or
 * mRecyclerEmptyRefreshListener, and onGetUserHomeTechVideoStyleSuccess either replaces or appends
 * to the play view's list. Like, share and comment results, plus EventBus events, edit the
 * matching bean in that list in place and then ask the play view to rebind only that row.
 */
package com.torlemex.user.ui.main.fragment.video

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.user.R
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.user.bus.UserVideoCommentEventSuccess
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.contract.UserHomeTechVideoStyleContract
import com.torlemex.user.mvp.presenter.FollowPresenter
import com.torlemex.user.mvp.presenter.UserHomeTechVideoStylePresenter
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean
import com.torlemex.user.ui.video.dialog.UserCommentDialogFragment
import com.torlemex.user.ui.video.dialog.UserVideoShareDialogFragment
import com.torlemex.user.ui.video.mvp.contract.UserVideoLikeContract
import com.torlemex.user.ui.video.mvp.contract.UserVideoShareContract
import com.torlemex.user.ui.video.mvp.presenter.UserVideoLikePresenter
import com.torlemex.user.ui.video.mvp.presenter.UserVideoSharePresenter
import com.tencent.tauth.Tencent

import org.greenrobot.eventbus.Subscribe

/**
 * @Desc 技师风格视频列表页
 */

@Route(path = "/user/activityuserHomeTechVideoStyleVideoList")
class UserHomeTechVideoStyleVideoListAct :
    BaseMvpActivity<UserHomeTechVideoStyleContract.View, UserHomeTechVideoStylePresenter>(),
    UserHomeTechVideoStyleContract.View,
    UserVideoLikeContract.View, UserVideoShareContract.View, FollowContract.View {

    /**
     * Extra keys shared by start and createLater; a key renamed in one place makes createLater
     * fall back to its defaults.
     */
    companion object {
        private const val parameter_pn = "parameter_pn"
        private const val parameter_total = "parameter_total"
        private const val parameter_select_video_id = "parameter_select_video_id"
        private const val parameter_data_list = "parameter_data_list"

        /**
         * Opens this screen with the caller's current page, total, selected video id and already
         * loaded list, so entry can show videos without a request.
         */
        fun start(
            context: Context?,
            selectVideoId: String,
            pn: Int,
            total: Int,
            list: ArrayList<UserHomeTechVideoStyleBean>
        ) {
            // This path must match the @Route annotation on the class, or navigation finds no
            // target.
            ARouter.getInstance()
                .build("/user/activityuserHomeTechVideoStyleVideoList")
                .withInt(parameter_pn, pn)
                .withInt(parameter_total, total)
                .withString(parameter_select_video_id, selectVideoId)
                .withParcelableArrayList(parameter_data_list, list)
                .navigation(context)
        }
    }

    /**
     * Assigned in createLater; every lifecycle forward and list update goes through this view, so
     * calls made before that are skipped by the safe calls.
     */
    var _playView: UserHomeTechVideoStyleVideoListPlayView? = null//提交播放的View
    var isHttpMoreData: Boolean = false//是否加载更多
    /**
     * When true, showLoading and hideLoading use the base activity's indicator instead of the play
     * view's refresh widgets.
     */
    private var isHttpNotDataList:Boolean = false//是否请求一次数据没有数据
    var isLoginState: Boolean = false//登录状态标记
    private var isFirstEnter = true//首次进入
    /**
     * Page being requested; onRefresh sets it to 1 and onLoadMore sets it to _loadedPn + 1.
     */
    var _pn: Int = 1//默认第一页
    /**
     * Last page that loaded successfully, so a failed load-more retries the same page: with pages
     * 1 and 2 loaded, a failed request for page 3 leaves this at 2, and the next load-more asks
     * for page 3 again.
     */
    private var _loadedPn = 1
    /**
     * -1 means the total is not known yet; onLoadMore compares the list size against it.
     */
    var _total: Int = -1//数据总数量
    /**
     * Kept because the QQ callback and the WxShareSuccess event do not carry the video id that the
     * share report needs.
     */
    var _shareVideoId: String = ""//分享后的视频ID
    /**
     * Set just before httpFollow; the follow presenter reads it back through getBusinessId.
     */
    var _followBusinessId: Int = -1//关注
    var mFollowPresenter: FollowPresenter? = null
    var mVideoLikePresenter: UserVideoLikePresenter? = null
    var mVideoSharePresenter: UserVideoSharePresenter? = null

    /***
     * 分享QQ的时候，需要回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the Tencent SDK so qqSearchListener learns whether the QQ share
        // finished.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqSearchListener)
    }

    /**
     * The side presenters are only created here; they are attached to this view in afterLayout.
     */
    override fun createPresenter(): UserHomeTechVideoStylePresenter {
        mFollowPresenter = FollowPresenter()
        mVideoLikePresenter = UserVideoLikePresenter()
        mVideoSharePresenter = UserVideoSharePresenter()
        return UserHomeTechVideoStylePresenter()
    }

    override fun setStatusBarColor() {
        // Draws the content behind a transparent status bar and switches the bar to light mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mFollowPresenter?.attachView(this)
        mVideoLikePresenter?.attachView(this)
        mVideoSharePresenter?.attachView(this)
    }

    override fun onStart() {
        super.onStart()
        // The lifecycle forwards from here to onDestroy keep the play view's playback in step with
        // the activity.
        _playView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        _playView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        _playView?.onStop()
    }

    override fun onPause() {
        super.onPause()
        _playView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        _playView?.onDestroy()
        // Each side presenter is detached and nulled, so later safe calls on it do nothing.
        mFollowPresenter?.detachView()
        mFollowPresenter = null
        mVideoLikePresenter?.detachView()
        mVideoLikePresenter = null
        mVideoSharePresenter?.detachView()
        mVideoSharePresenter = null
    }

    override fun createLater() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_user_home_tech_video_style_video_list)
        setToolbarNavigationTitle(
            toolbar,
            "",
            0,
            0,
            false,
            true,
            0,
            false,
            0,
            null
        )
        // Cached login state checked by the follow and like clicks; onMemberLoginStateEvent keeps
        // it current.
        isLoginState = LoginResultHelp.isUserLogin()
        val extras = intent.extras
        // Without extras the screen starts at page 1 with an unknown total of -1.
        _pn = extras?.getInt(parameter_pn, 1) ?: 1
        _total = extras?.getInt(parameter_total, -1) ?: -1
        var selectVideoId = extras?.getString(parameter_select_video_id, "") ?: ""
        var list: ArrayList<UserHomeTechVideoStyleBean> =
            extras?.getParcelableArrayList(parameter_data_list) ?: ArrayList()

        _playView = findViewById(R.id.play_view_user_home_tech_video_style_video_list)
        _playView?.setOnItemClickListener(mOnClickItemListener)
        _playView?.setOnRefreshDataListener(mOnRefreshDataListener)
        _playView?.setRecyclerEmptyRefreshListener(mRecyclerEmptyRefreshListener)
        _playView?.updateEmptyImageRes(false)
        //当前View有数据就直接刷新，没有数据才走请求数据
        if (list.isEmpty()) {
            // No passed list, so the first request uses _pn, which is the passed page or 1.
            mRecyclerEmptyRefreshListener.onRefresh()
        } else {
            //选中视ID有效就需要其播放，列表中找不到该视频时不刷新
            if (selectVideoId.isNotEmpty()) {
                isFirstEnter = false
                // Finds the selected video so playback starts there: with ids a, b, c and selected
                // b, the list is shown from index 1.
                for (index in 0 until list.size) {
                    val item = list[index]
                    if (item.videoId == selectVideoId) {
                        _playView?.refreshVideoList(list, index)
                        break
                    }
                }
            } else {
                _playView?.refreshVideoList(list)
            }
        }

    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_user_home_tech_video_style_video_list
    }


    /**
     * 点击页面各个按钮
     */
    private val mOnClickItemListener: UserHomeTechVideoStyleVideoListAdapter.OnItemBtnClick by lazy {
        // Every handler looks up the bean at the clicked position in the play view's current list;
        // -1 for techId and an empty id mean the value is missing.
        object : UserHomeTechVideoStyleVideoListAdapter.OnItemBtnClick {
            override fun onHeadViewClick(position: Int) {
                val bean = _playView?.getDataList()?.get(position)
                val techId = bean?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                // The avatar opens this route, while onMakeAnAppointmentClick opens a different
                // one for the same technician id.
                ARouter.getInstance().build("/user/activity/cjTechDetails")
                    .withInt("parameter_tech_id", techId)
                    .navigation(this@UserHomeTechVideoStyleVideoListAct)
                //--------友盟统计--------
                UMUtils.postUmCustomEvent(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "Portrait"
                )
            }

            override fun onFollowClick(position: Int) {
                // Following requires login; without it the user is sent to the login screen and
                // nothing is requested.
                if (!isLoginState) {
                    jumpLogin()
                    return
                }
                val bean = _playView?.getDataList()?.get(position)
                val techId = bean?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                // Must be stored before httpFollow, because the presenter fetches the id through
                // getBusinessId instead of taking it as an argument.
                _followBusinessId = techId
                mFollowPresenter?.httpFollow(true)
                //--------友盟统计--------
                UMUtils.postUmCustomEvent(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "Follow"
                )
            }

            override fun onShareClick(position: Int) {
                val bean = _playView?.getDataList()?.get(position)
                val videoId = bean?.videoId ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                // Stored before the dialog opens, because the QQ and event-based share reports
                // read it later.
                _shareVideoId = videoId
                UserVideoShareDialogFragment.show(
                    supportFragmentManager,
                    mVideoShareOnClickShareListener
                )
            }

            override fun onLikeClick(position: Int) {
                if (!isLoginState) {
                    jumpLogin()
                    return
                }
                val bean = _playView?.getDataList()?.get(position)
                // Likes are keyed by getUUID rather than videoId, and onVideoLikeSuccess matches
                // on the same value.
                val videoId = bean?.getUUID() ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                val techId = bean?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                // Sends the opposite of the current state: a bean with isLike 1 sends false.
                val isLike = bean != null && bean.isLike == 1
                mVideoLikePresenter?.httpPostVideoLike(techId, videoId, !isLike)
                //--------友盟统计--------
                UMUtils.postUmCustomEvent(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "ThumbsUp"
                )
            }

            override fun onShowCommentDialog(position: Int) {
                val bean = _playView?.getDataList()?.get(position)
                val videoId = bean?.videoId ?: ""
                val techId = bean?.techId ?: -1
                val commentNum = bean?.commentNum ?:0
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                // The current comment count goes to the dialog together with the ids.
                UserCommentDialogFragment.show(supportFragmentManager, videoId,techId,commentNum)
            }

            override fun onMakeAnAppointmentClick(position: Int) {
                val bean = _playView?.getDataList()?.get(position)
                val techId = bean?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                ARouter.getInstance().build("/user/activity/technicianDetails")
                    .withInt("parameter_tech_id", techId)
                    .navigation(this@UserHomeTechVideoStyleVideoListAct)
                //--------友盟统计--------
                UMUtils.postUmCustomEvent(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "Appointment"
                )
            }

        }
    }

    /**
     * 获取视频列表成功
     */
    override fun onGetUserHomeTechVideoStyleSuccess(
        list: List<UserHomeTechVideoStyleBean>?,
        total: Int
    ) {
        // _loadedPn advances only here, so only a successful response moves paging forward.
        _total = total
        _loadedPn = _pn
        // Page 1 replaces the whole list, which covers pull-to-refresh and the first load; any
        // other page is appended.
        if (_pn == 1) {
            _playView?.refreshVideoList(list)
        } else {
            _playView?.addMoreData(list)
        }
    }

    /**
     * 点赞成功回调
     */
    override fun onVideoLikeSuccess(videoId: String) {
        // Flips the like locally instead of reloading: isLike 1 with likeNum 10 becomes isLike 0
        // with likeNum 9, and isLike 0 with 10 becomes 1 with 11.
        val size = _playView?.getDataList()?.size ?: 0
        var indexOfItem = -1
        for (index in 0 until size) {
            val bean = _playView?.getDataList()?.get(index)
            if (bean != null && bean.getUUID() == videoId) {
                indexOfItem = index
                val isLike = bean.isLike //0取消，1点赞
                val likeNum = bean.likeNum
                bean.likeNum = if (isLike == 1) likeNum - 1 else likeNum + 1
                bean.isLike = if (isLike == 1) 0 else 1
                break
            }
        }
        // No bean with that id, so no row is rebound.
        if (indexOfItem == -1) {
            return
        }
        _playView?.updateAdapterLike(indexOfItem)
    }

    /**
     * 分享成功以后回调
     */
    override fun onVideoShareSuccess(videoId: String) {
        // Adds one share to the matching bean, for example shareNum 4 becomes 5, then rebinds that
        // row.
        val size = _playView?.getDataList()?.size ?: 0
        var indexOfItem = 0
        for (index in 0 until size) {
            val bean = _playView?.getDataList()?.get(index)
            if (bean != null && bean.videoId == videoId) {
                indexOfItem = index
                bean.shareNum = bean.shareNum + 1
                break
            }
        }
        _playView?.updateAdapterShareNum(indexOfItem)
    }


    /**
     * Lets the follow presenter read the technician id chosen in onFollowClick.
     */
    override fun getBusinessId(): Int {
        return _followBusinessId
    }

    override fun onFollowSuccess(isFollow: Boolean) {
    }

    /**
     * The pull-to-refresh spinner is shown only for page refreshes, not load-more, and the empty
     * view is marked busy in both cases.
     */
    override fun showLoading() {
        if (isHttpNotDataList) {
            super.showLoading()
        } else {
            if (!isHttpMoreData) {
                _playView?.setRefreshViewRefreshing(true)
            }
            _playView?.isRecyclerEmptyRefreshComplete(false)
        }
    }

    override fun hideLoading() {
        if (isHttpNotDataList) {
            super.hideLoading()
        } else {
            _playView?.setRefreshViewRefreshing(false)
            _playView?.isRecyclerEmptyRefreshComplete(true)
        }
        // Reset after each request, so the next showLoading treats the request as a refresh unless
        // onLoadMore sets it again.
        isHttpMoreData = false
    }

    /**
     * http请求更多数据回调
     */
    private val mOnRefreshDataListener: UserHomeTechVideoStyleVideoListView.OnRefreshDataListener by lazy {
        object : UserHomeTechVideoStyleVideoListView.OnRefreshDataListener {
            override fun onRefresh() {
                //标记下拉刷新
                isHttpMoreData = false
                // A pull-down always reloads from page 1, and the success handler then replaces
                // the list.
                _pn = 1
                mPresenter?.httpGetUserHomeTechVideoStyle(_pn)
            }

            override fun onLoadMore() {
                isHttpMoreData = true
                val size = _playView?.getDataList()?.size ?: 0
                // Stops without a request when the list already holds the total: with total 25 and
                // 25 items loadFailure is shown. While _total is -1, any size passes this check,
                // so load-more makes no request.
                if (size >= _total) {
                    _playView?.loadFailure()
                    return
                }
                _pn = _loadedPn + 1
                mPresenter?.httpGetUserHomeTechVideoStyle(_pn)
            }

        }
    }

    /**
     * 手动点击页面重新触发请求
     */
    private val mRecyclerEmptyRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Retries the current _pn without resetting it, so an empty-view tap after a
                // failed page repeats that page.
                mPresenter?.httpGetUserHomeTechVideoStyle(_pn)
            }

        }
    }

    /***
     * 分享给QQ
     */
    val qqSearchListener = (object : QQShareUtils.ShareUiListener() {
        // Reports the share to the server for the video chosen in onShareClick once QQ confirms
        // completion.
        override fun onShareComplete() {
            mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
        }
    })

    /***
     * 弹框选择微信QQ
     */
    internal val mVideoShareOnClickShareListener: UserVideoShareDialogFragment.OnClickShareListener by lazy {
        object : UserVideoShareDialogFragment.OnClickShareListener {
            override fun onClickQQZone() {

            }

            override fun onClickQQ() {
                // The result comes back through onActivityResult, which forwards it to
                // qqSearchListener.
                QQShareUtils.shareQQ(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "急急急！这个视频帮忙点赞，爱你哟(๑′ᵗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵘ",
                    "这是我在示例App发布的视频，为大家提供优质的上门服务",
                    "http://downloads.example/download.html",
                    "http://downloads.example/qqshare.png", qqSearchListener
                )
            }

            override fun onClickWeChat() {
                // The share image is fetched first, and the web share is sent only from the
                // callback once the bitmap exists.
                WxShareUtils.getShareBitmap(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "http://downloads.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@UserHomeTechVideoStyleVideoListAct,
                        0,
                        "http://downloads.example/download.html",
                        "急急急！这个视频帮忙点赞，爱你哟(๑′ᵗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵘ",
                        "这是我在示例App发布的视频，为大家提供优质的上门服务",
                        bitmap
                    )
                }
            }

            override fun onClickWeChatPyq() {
                // Same as onClickWeChat except the second shareWeb argument, which is 1 here and 0
                // there.
                WxShareUtils.getShareBitmap(
                    this@UserHomeTechVideoStyleVideoListAct,
                    "http://downloads.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@UserHomeTechVideoStyleVideoListAct,
                        1,
                        "http://downloads.example/download.html",
                        "急急急！这个视频帮忙点赞，爱你哟(๑′ᵗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵘ",
                        "这是我在示例App发布的视频，为大家提供优质的上门服务",
                        bitmap
                    )
                }
            }

        }
    }

    /**
     * Used by the follow and like clicks when isLoginState is false.
     */
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .navigation(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /***
     * 视频分享事件
     */
    @Subscribe
    fun onVideoShareEvent(e: WxShareSuccess) {
        // The event does not name a video, so it is reported only when this screen has recorded a
        // share target.
        if(_shareVideoId.isNotEmpty()){
            mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
        }
    }

    /***
     * 视频评论事件
     */
    @Subscribe
    fun onVideoCommentEvent(e : UserVideoCommentEventSuccess){
        // Adds one comment to the matching bean, for example commentNum 7 becomes 8, then rebinds
        // that row.
        var indexOfItem = 0
        val size: Int = _playView?.getDataList()?.size ?: 0
        for (index in 0 until size) {
            val bean = _playView?.getDataList()?.get(index)
            if (bean != null && bean.videoId == e.videoId) {
                indexOfItem                = index
                bean.commentNum = bean.commentNum + 1
                break
            }
        }
        // Posting to the root layout runs the row update on the main thread after the current
        // message.
        findViewById<FrameLayout>(R.id.fl_user_home_tech_video_style_video_list_root).post {
            _playView?.updateAdapterCommentNum(indexOfItem)
        }
    }

    /***
     * 更新关注事件
     */
    @Subscribe
    fun onFollowUpdateEvent(e : FollowUpdateEventSuccess){
        findViewById<FrameLayout>(R.id.fl_user_home_tech_video_style_video_list_root).post {
            // Hands the business id and new follow state to the play view.
            _playView?.updateAdapterFollowState(e.businessId, e.isFollow)
        }
    }

    /***
     * 全局监听会员状态事件
     */
    @Subscribe
    fun onMemberLoginStateEvent(e : MemberLoginStateEvent){
        findViewById<FrameLayout>(R.id.fl_user_home_tech_video_style_video_list_root)?.post {
            //判断是否登录未登录判断
            if (isLoginState == e.isLogout()) {
                _playView?.refreshVideoList(emptyList())
                _playView?.onPauseClick()
            }
            isLoginState = !e.isLogout()
            LogUtils.d("清空视频列表！！！isLoginState[${isLoginState}],isLogout[${e.isLogout()}]")
        }
    }

}
