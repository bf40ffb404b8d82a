/*
 * Shows a paged, swipeable list of videos filtered by a first-level catalog chosen from a popup,
 * and sends each item's like, share, follow, comment and navigation actions to their own
 * presenters. CatalogListPresenter is the base presenter; four more are created beside it in
 * createPresenter and attached in afterLayout, and they read the shared fields _catalogFirstId,
 * _page and _followBusinessId back through the getter overrides. Loading starts in createLater,
 * where setupDefault fills the catalog adapter and then either fetches catalogs or requests page
 * 1. List requests go through refreshVideoHttpData or onLoadMore, and their results arrive in
 * onGetCJVideoListVideoList, which replaces the list on page 1 and appends on later pages.
 * EventBus events and activity results then update counts, follow state and login state, mostly on
 * the root view's message queue.
 */
package com.torlemex.user.ui.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.user.R
import com.torlemex.user.api.CJVideoListBean
import com.torlemex.user.api.CatalogListBean
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.user.bus.UserVideoCommentEventSuccess
import com.torlemex.user.mvp.contract.CatalogListContract
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.presenter.CatalogListPresenter
import com.torlemex.user.mvp.presenter.FollowPresenter
import com.torlemex.user.ui.video.adapter.PopupChooseCatalogFirstAdapter
import com.torlemex.user.ui.video.dialog.UserCommentDialogFragment
import com.torlemex.user.ui.video.dialog.UserVideoShareDialogFragment
import com.torlemex.user.ui.video.mvp.contract.CJVideoListContract
import com.torlemex.user.ui.video.mvp.contract.UserVideoLikeContract
import com.torlemex.user.ui.video.mvp.contract.UserVideoShareContract
import com.torlemex.user.ui.video.mvp.presenter.CJVideoListPresenter
import com.torlemex.user.ui.video.mvp.presenter.UserVideoLikePresenter
import com.torlemex.user.ui.video.mvp.presenter.UserVideoSharePresenter
import com.torlemex.user.ui.video.view.CJVideoListVideoAdapter
import com.torlemex.user.ui.video.view.CJVideoListVideoListView
import com.torlemex.user.ui.video.view.CJVideoListVideoPlayView
import com.tencent.tauth.Tencent

import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/activity/cjVideoList")
class CJVideoListActivity : BaseMvpActivity<CatalogListContract.View,
        CatalogListPresenter>(), CatalogListContract.View,
    CJVideoListContract.View ,
    UserVideoLikeContract.View ,
    UserVideoShareContract.View ,
    FollowContract.View{

    /**
     * Total item count from the last list response, and -1 until the first one arrives; onLoadMore
     * compares the loaded size against it to decide whether another page exists.
     */
    private var _total = -1
    /**
     * 1-based page number handed to the list presenter through getPn; refreshVideoHttpData resets
     * it to 1 and onLoadMore increments it.
     */
    private var _page = 1
    /**
     * Catalog id sent with every list request; httpDefaultVideoList replaces the initial -1 with
     * the first adapter entry's id, and the two fixed entries use -100 and -101.
     */
    private var _catalogFirstId = -1
    /**
     * Tech id of the item whose follow button was tapped; FollowPresenter reads it back through
     * getBusinessId.
     */
    private var _followBusinessId = -1
    /**
     * Id of the video last chosen for sharing; both share-completion paths report it to the server
     * only when it is non-empty.
     */
    private var _shareVideoId = ""
    /**
     * True when the catalog list still has to be fetched over http, which puts the empty-list pull
     * on the catalog request instead of the video request.
     */
    private var isHttpCatalogFirst = false
    /**
     * One-shot flag, set only before a follow request, that makes the next showLoading use the
     * base dialog instead of the pull indicator and then clears itself.
     */
    private var isShowLoadingDialog = false
    /**
     * Cached login state, read in createLater and kept current by onMemberLoginStateEvent; like,
     * share and follow send the user to login while it is false.
     */
    private var isLoginState = false
    var mCJVideoListPresenter: CJVideoListPresenter? = null
    var mVideoLikePresenter: UserVideoLikePresenter? = null
    var mVideoSharePresenter: UserVideoSharePresenter? = null
    var mFollowPresenter : FollowPresenter? = null
    private var mChooseCatalogFirstPopupWindow: PopupWindow? = null
    var mVideoViewCJVideo: CJVideoListVideoPlayView? = null

    /**
     * Single adapter shared by setupDefault, onGetCatalogListSuccess, the popup and
     * resultCJSearchData; it also holds the selected catalog position.
     */
    private val mPopupChooseCatalogFirstAdapter by lazy { PopupChooseCatalogFirstAdapter() }
    private val mOnRefreshDataListener by lazy {
        object : CJVideoListVideoListView.OnRefreshDataListener {
            override fun onRefresh() {
                // 刷新
                mVideoViewCJVideo?.updateEmptyImageRes(_catalogFirstId == -1)
                refreshVideoHttpData()
            }

            override fun onLoadMore() {
                // 加载更多
                val sizeCurrent = mVideoViewCJVideo?.dataList?.size ?: 0
                // Before the first response _total is -1, so any size stops paging; for example,
                // 20 loaded of 20 calls loadFailure, while 10 of 20 moves to page 2 and requests
                // it.
                if (sizeCurrent >= _total) {
                    mVideoViewCJVideo?.loadFailure()
                } else {
                    // The page is raised before the request so getPn already reports the new page
                    // and the response is appended rather than replacing the list.
                    _page += 1
                    mCJVideoListPresenter?.httpGetCJUserChildVideoList()
                }
            }
        } }

    private val mRecyclerEmptyRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // A pull on the empty view retries the catalog request while no catalogs are known;
            // its success handler then reloads page 1. Otherwise it reloads the videos directly.
            mVideoViewCJVideo?.updateEmptyImageRes(isHttpCatalogFirst)
            if (isHttpCatalogFirst) {
                LogUtils.e("请求sku类目")
                // Queued on the root view instead of running inside the refresh callback.
                findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
                    mPresenter?.httpGetCatalogList()
                }
            } else {
                refreshVideoHttpData()
            }
        } }

    private val mOnVideoPlayStateListener by lazy {
        object : CJVideoListVideoListView.OnVideoPlayStateListener{
            override fun onPausePlay() {
            }
            override fun onPlayRunning() {
            }
        } }
    private val mOnClickItemListener by lazy {
        object : CJVideoListVideoAdapter.OnItemBtnClick {
            override fun onHeadViewClick(position: Int) {
                // Each handler reads the item at the tapped position from the view's dataList, and
                // a missing techId, defaulted to -1, shows an error instead of acting.
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val techId = bean?.videoListDetails?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                jumpCjTechDetails(techId)
            }

            override fun onLikeClick(position: Int) {
                // Liking needs a login; appointment and head taps below do not.
                if (!isLoginState) {
                    jumpLogin()
                    return
                }
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val videoId = bean?.getUUID() ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                val techId = bean?.videoListDetails?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                // isLike of 1 means liked, so the request sends the opposite value to toggle it;
                // the local count and flag change only later, in onVideoLikeSuccess.
                val isLike = bean?.videoListDetails?.isLike == 1
                mVideoLikePresenter?.httpPostVideoLike(techId, videoId, !isLike)
                postUmCustomEvent("ThumbsUp")
            }

            override fun onShareClick(position: Int) {
                if (!isLoginState) {
                    jumpLogin()
                    return
                }
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val videoId = bean?.getUUID() ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                // Stored so the later completion callback, from the QQ listener or the
                // WxShareSuccess event, knows which video to report as shared.
                this@CJVideoListActivity._shareVideoId = videoId
                UserVideoShareDialogFragment.show(supportFragmentManager ,
                    mVideoShareOnClickShareListener)
            }

            override fun onFollowClick(position: Int) {
                if (!isLoginState) {
                    jumpLogin()
                    return
                }
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val techId = bean?.videoListDetails?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                // The follow request shows the dialog rather than the pull indicator, and
                // FollowPresenter picks up techId through getBusinessId; the list's follow icons
                // change in onFollowUpdateEvent, since onFollowSuccess leaves them alone.
                isShowLoadingDialog = true
                _followBusinessId = techId
                mFollowPresenter?.httpFollow(true)
                postUmCustomEvent("Follow")
            }

            override fun onMakeAnAppointmentClick(position: Int) {
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val techId = bean?.videoListDetails?.techId ?: -1
                if (techId == -1) {
                    showError("未获取到技师Id")
                    return
                }
                jumpTechDetails(techId)
            }

            override fun onShowCommentDialog(position: Int) {
                val bean = mVideoViewCJVideo?.dataList?.get(position)
                val videoId = bean?.getUUID() ?: ""
                val techId = bean?.videoListDetails?.techId ?: -1
                val commentCount = bean?.videoListDetails?.commentNum ?: 0
                // An empty video id skips the dialog silently; techId may still be -1 and the
                // comment count defaults to 0.
                if (videoId.isEmpty()) {
                    return
                }
                UserCommentDialogFragment.show(
                    supportFragmentManager ,
                    videoId ,
                    techId,
                    commentCount )
            }
        }

    }

    /**
     * Used both by shareQQ and by Tencent.onActivityResultData in onActivityResult; a completed
     * share reports the stored video id.
     */
    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener(){
            override fun onShareComplete() {
                if (_shareVideoId.isNotEmpty()) {
                    mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
                }
            }
        } }
    private val mVideoShareOnClickShareListener by lazy {
        object :UserVideoShareDialogFragment.OnClickShareListener{
            override fun onClickWeChat() {
                // The share image is fetched asynchronously and the page is shared from its
                // callback; this differs from onClickWeChatPyq only in the second shareWeb
                // argument, 0 here and 1 there. Its completion is counted in onVideoShareEvent.
                WxShareUtils.getShareBitmap(this@CJVideoListActivity ,
                    "http://share.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@CJVideoListActivity ,
                        0,"http://share.example/download.html",
                        "急急急！这个视频帮忙点赞，爱你哟(๑′ᴗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵤ" ,
                        "这是我在乐享发布的视频，为大家提供优质的上门服务" ,
                        bitmap
                    )
                }
            }

            override fun onClickWeChatPyq() {
                WxShareUtils.getShareBitmap(this@CJVideoListActivity ,
                    "http://share.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@CJVideoListActivity ,
                        1,"http://share.example/download.html",
                        "急急急！这个视频帮忙点赞，爱你哟(๑′ᴗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵤ" ,
                        "这是我在乐享发布的视频，为大家提供优质的上门服务" ,
                        bitmap
                    )
                }
            }

            override fun onClickQQ() {
                // The QQ listener is passed so that a completed share triggers httpPostVideoShare.
                QQShareUtils.shareQQ(this@CJVideoListActivity ,
                    "急急急！这个视频帮忙点赞，爱你哟(๑′ᴗ‵๑)Ｉ Lᵒᵛᵉᵧₒᵤ" ,
                    "这是我在乐享发布的视频，为大家提供优质的上门服务" ,
                    "http://share.example/download.html" ,
                    "http://share.example/qqshare.png" ,
                    mQQShareUiListener
                )
            }

            override fun onClickQQZone() {
            }

        } }

    private val mOnListViewGestureDetector by lazy {
        object : CJVideoListVideoListView.OnListViewGestureDetector {
            override fun onSlide(isSliding: Boolean) {

            }
        } }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun onResume() {
        // The play-state listener is attached in onResume and cleared in onStop, while the player
        // view gets each lifecycle call forwarded.
        super.onResume()
        mVideoViewCJVideo?.onResume()
        mVideoViewCJVideo?.setOnVideoPlayStateListener(mOnVideoPlayStateListener)
    }

    override fun onPause() {
        super.onPause()
        mVideoViewCJVideo?.onPause()
    }

    override fun onStart() {
        super.onStart()
        mVideoViewCJVideo?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mVideoViewCJVideo?.onStop()
        mVideoViewCJVideo?.setOnVideoPlayStateListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each secondary presenter created in createPresenter is detached and dropped here,
        // mirroring attachView in afterLayout.
        mCJVideoListPresenter?.detachView()
        mCJVideoListPresenter = null

        mVideoLikePresenter?.detachView()
        mVideoLikePresenter = null

        mVideoSharePresenter?.detachView()
        mVideoSharePresenter = null

        mFollowPresenter?.detachView()
        mFollowPresenter = null
    }

    /**
     * The base class receives the CatalogListPresenter, and apply creates the other four as a side
     * effect so they exist before afterLayout attaches them.
     */
    override fun createPresenter() =
        CatalogListPresenter().apply {
            mCJVideoListPresenter = CJVideoListPresenter()
            mVideoLikePresenter = UserVideoLikePresenter()
            mVideoSharePresenter = UserVideoSharePresenter()
            mFollowPresenter = FollowPresenter()
        }

    override fun afterLayout() {
        super.afterLayout()
        mCJVideoListPresenter?.attachView(this)
        mVideoLikePresenter?.attachView(this)
        mVideoSharePresenter?.attachView(this)
        mFollowPresenter?.attachView(this)
    }

    override fun afterLayoutRes() = R.layout.activity_cj_video_list

    companion object {
        const val parameter_catalog_list = "parameter_catalog_list"
        private const val jump_cj_search_request_code = 100
    }

    override fun createLater() {
        // initView must come first, because the default load that setupDefault queues uses
        // mVideoViewCJVideo and the listeners it registers.
        initView()
        initEvent()
        setupDefault()
        isLoginState = LoginResultHelp.isUserLogin()
    }

    /**
     * Each catalog from the response becomes an unselected entry appended after the existing ones;
     * if none came back, isHttpCatalogFirst stays true so a later empty-list pull retries, and
     * page 1 is reloaded either way.
     */
    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        val beanList = ArrayList<PopupChooseCatalogFirstAdapter.Bean>()
        if (list != null) {
            for (bean in list) {
                beanList.add(
                    PopupChooseCatalogFirstAdapter.Bean(
                        false,
                        bean.catalogFirstId ,
                        bean.catalogFirstName ?: ""
                    )
                )
            }
        }
        mPopupChooseCatalogFirstAdapter.addData(beanList)
        isHttpCatalogFirst = beanList.isEmpty()
        findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
            refreshVideoHttpData()
        }
    }

    override fun getCatalogFirstId(): Int {
        return _catalogFirstId
    }

    override fun getPn(): Int {
        return _page
    }

    override fun getRegistrationId(): String {
        // Falls back to "0" when the registration helper or its id is null.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    /**
     * Wraps each item in a CJVideoListBean whose play URL is the last transferred entry whose
     * format contains "mp4", ignoring case; for formats [m3u8, MP4] the MP4 URL is used, and with
     * no match the URI is empty.
     */
    override fun onGetCJVideoListVideoList(list: List<CJVideoListBean.CJVideoListVideoListBean>?, total: Int) {
        this._total = total
        val videoList = ArrayList<CJVideoListBean>()
        if (list != null) {
            for (bean in list) {
                val videoBean = CJVideoListBean()
                videoBean._firstFrame = bean.photoUrl ?: ""
                videoBean._videoId = bean.videoId ?: ""
                videoBean.videoListDetails = bean
                videoBean.playList = bean.playList ?: ""
                val urlSource = UrlSource()
                var playUrl = ""
                videoBean.getTransferredPlayList()?.let {
                    for (detailsBean in it) {
                        if (detailsBean.format.contains("mp4" ,true)) {
                            playUrl = detailsBean.playURL
                        }
                    }
                }
                urlSource.setUri(playUrl)
                videoBean._urlSource = urlSource
                videoList.add(videoBean)
            }
        }
        // Uses the page at the time the response arrives: page 1 replaces the whole list, and any
        // later page appends.
        if (getPn() == 1) {
            mVideoViewCJVideo?.refreshVideoList(videoList)
        } else {
            mVideoViewCJVideo?.addMoreData(videoList)
        }
    }

    /**
     * Finds the first item whose getUUID matches and flips its state, so isLike 1 with 5 likes
     * becomes 0 with 4, and isLike 0 or null with 5 becomes 1 with 6; without a match nothing is
     * redrawn.
     */
    override fun onVideoLikeSuccess(videoId: String) {
        var itemPosition = -1
        val size = mVideoViewCJVideo?.dataList?.size ?: 0
        for (index in 0 until size) {
            val bean = mVideoViewCJVideo?.dataList?.get(index)
            if (bean != null && bean.getUUID() == videoId) {
                val isLike = bean.videoListDetails?.isLike
                val like = bean.videoListDetails?.likeNum ?: 0
                bean.videoListDetails?.likeNum = if (isLike != 1) like +1 else like - 1
                bean.videoListDetails?.isLike = if (isLike != 1) 1 else 0
                itemPosition = index
                break
            }
        }
        if (itemPosition != -1) {
            mVideoViewCJVideo?.updateAdapterLike(itemPosition)
        }
    }

    /**
     * Adds one to the share count of the first item whose getUUID matches, then redraws that
     * item's share number.
     */
    override fun onVideoShareSuccess(videoId: String) {
        var itemPosition = 0
        val size = mVideoViewCJVideo?.dataList?.size ?: 0
        for (index in 0 until size) {
            val bean = mVideoViewCJVideo?.dataList?.get(index)
            if (bean != null && bean.getUUID() == videoId) {
                val shareNum = bean.videoListDetails?.shareNum ?: 0
                bean.videoListDetails?.shareNum = shareNum + 1
                itemPosition = index
                break
            }
        }
        mVideoViewCJVideo?.updateAdapterShareNum(itemPosition)
    }

    override fun onFollowSuccess(isFollow: Boolean) {
    }

    override fun getBusinessId() = _followBusinessId

    /**
     * A pending follow shows the base dialog once; any other request shows the pull indicator and
     * marks the empty-view refresh as running, but only for page 1, so loading more pages shows
     * nothing here.
     */
    override fun showLoading() {
        if (isShowLoadingDialog) {
            super.showLoading()
            isShowLoadingDialog = false
        } else {
            if (getPn() == 1) {
                mVideoViewCJVideo?.setRefreshViewRefreshing(true)
                mVideoViewCJVideo?.isRecyclerEmptyRefreshComplete(false)
            }
        }
    }

    /**
     * Clears the dialog and both refresh indicators whichever kind of loading was shown.
     */
    override fun hideLoading() {
        super.hideLoading()
        mVideoViewCJVideo?.setRefreshViewRefreshing(false)
        mVideoViewCJVideo?.isRecyclerEmptyRefreshComplete(true)
    }

    override fun useEventBus() = true

    private fun initView() {
        mVideoViewCJVideo  = findViewById(R.id.list_play_view_cj_video_list)
        mVideoViewCJVideo?.setOnItemClickListener(mOnClickItemListener)
        mVideoViewCJVideo?.setOnRefreshDataListener(mOnRefreshDataListener)
        mVideoViewCJVideo?.setOnListViewGestureDetector(mOnListViewGestureDetector)
        mVideoViewCJVideo?.setRecyclerEmptyRefreshListener(mRecyclerEmptyRefreshListener)
    }

    private fun initEvent() {
        findViewById<FrameLayout>(R.id.btn_cj_video_list_back)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.btn_cj_video_list_comment)?.setOnClickListener {
            jumpVideoComment()
        }
        findViewById<FrameLayout>(R.id.btn_cj_video_list_search)?.setOnClickListener {
            jumpVideoSearch()
        }
        findViewById<LinearLayoutCompat>(R.id.btn_cj_video_list_navigation_switch_catalog_first)?.setOnClickListener {
            showChooseCatalogFirstPopup()
        }
    }

    /**
     * The adapter always starts with two fixed entries, -100 (selected) and -101, followed by the
     * intent's catalogs; isHttpCatalogFirst is true only for a present but empty list, and a
     * missing list gives false, so no catalog fetch happens.
     */
    private fun setupDefault() {
        val arguments = intent.extras
        val catalogList =
            arguments?.getParcelableArrayList<CatalogListBean>(parameter_catalog_list)
        val beanList = ArrayList<PopupChooseCatalogFirstAdapter.Bean>()
        beanList.add(
            PopupChooseCatalogFirstAdapter.Bean(
                true,
                -100,
                "推荐"
            )
        )
        beanList.add(
            PopupChooseCatalogFirstAdapter.Bean(
                false,
                -101,
                "关注"
            )
        )
        LogUtils.e("${catalogList?.size} 类目数据")
        isHttpCatalogFirst =  catalogList?.isEmpty() ?: false
        catalogList?.let {
            for (bean in it) {
                beanList.add(
                    PopupChooseCatalogFirstAdapter.Bean(
                        false,
                        bean.catalogFirstId ,
                        bean.catalogFirstName ?: ""
                    )
                )
            }
        }

        mPopupChooseCatalogFirstAdapter.setList(beanList)

        httpDefaultVideoList()
    }

    private fun httpDefaultVideoList() {
        // After setupDefault the first entry is the fixed, selected -100 one, so that id and its
        // label become the default filter when the queued block runs.
        mPopupChooseCatalogFirstAdapter.data.firstOrNull()?.let {
            findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
                _catalogFirstId = it.catalogFirstId
                findViewById<AppCompatTextView>(R.id.tv_cj_video_list_navigation_switch_catalog_first)?.text = it.catalogFirstName
                if (isHttpCatalogFirst) {
                    mRecyclerEmptyRefreshListener.onRefresh()
                } else {
                    refreshVideoHttpData()
                }
            }
        }

    }

    fun postUmCustomEvent(eventStr: String) {
        UMUtils.postUmCustomEvent(
            this,
            eventStr
        )
    }

    @SuppressLint("InflateParams")
    private fun initChooseCatalogFirstPopup() {
        // The popup spans the screen width minus dp_10 on each side, is dp_144 tall and shows
        // catalogs in a 3-column grid; on API 21 and later its elevation is set to that height.
        val popupHeight = resources.getDimension(R.dimen.dp_144)
        val popupWidth = resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_10) * 2
        val popupContentView = LayoutInflater.from(this).inflate(
            R.layout.popup_cj_video_list_choose_catalog_first,
            null ,
            false
        )
        val itemDecoration = CMMainGridItemDecoration(3 , resources.getDimension(R.dimen.dp_10).toInt())
        itemDecoration.setHeadCount(0)
        val recyclerView = popupContentView.findViewById<RecyclerView>(R.id.rv_popup_cj_video_list_choose_catalog_first)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = GridLayoutManager(this ,
            3 , RecyclerView.VERTICAL , false)
        recyclerView.adapter = mPopupChooseCatalogFirstAdapter
        mChooseCatalogFirstPopupWindow = PopupWindow(
            popupContentView ,
            popupWidth.toInt() ,
            popupHeight.toInt()
        )
        mChooseCatalogFirstPopupWindow?.isFocusable = true
        mChooseCatalogFirstPopupWindow?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mChooseCatalogFirstPopupWindow?.elevation = popupHeight
        }
        // Dismissing by any route, an item tap or an outside touch, turns the navigation arrow
        // back down.
        mChooseCatalogFirstPopupWindow?.setOnDismissListener {
            switchNavigationArrowDown(true)
        }
    }

    private fun showChooseCatalogFirstPopup() {
        // The popup is built once and reused, while the item click listener is set again on every
        // show.
        if (mChooseCatalogFirstPopupWindow?.isShowing == true) {
            return
        }
        if (mChooseCatalogFirstPopupWindow == null) {
            initChooseCatalogFirstPopup()
        }
        mPopupChooseCatalogFirstAdapter.setOnItemClickListener { _, _, position ->
            mChooseCatalogFirstPopupWindow?.dismiss()
            // Tapping the already selected entry only closes the popup, with no reload.
            if (mPopupChooseCatalogFirstAdapter.getSelectPosition() == position) {
                return@setOnItemClickListener
            }
            mPopupChooseCatalogFirstAdapter.setSelectPosition(position)
            val bean = mPopupChooseCatalogFirstAdapter.getItem(position)
            _catalogFirstId = bean.catalogFirstId
            findViewById<AppCompatTextView>(R.id.tv_cj_video_list_navigation_switch_catalog_first)?.text = bean.catalogFirstName
            refreshVideoHttpData()
        }
        val xOffset = resources.getDimension(R.dimen.dp_10).toInt()
        mChooseCatalogFirstPopupWindow?.showAsDropDown(
            findViewById<ConstraintLayout>(R.id.cl_cj_video_list_navigation),
            xOffset,
            0,
            80
        )
        switchNavigationArrowDown(false)
    }

    private fun switchNavigationArrowDown(isDown: Boolean) {
        val resId = if (isDown) {
            R.mipmap.iv_cj_video_play_navigation_arrow_down
        } else {
            R.mipmap.iv_cj_video_play_navigation_arrow_up
        }
        findViewById<AppCompatImageView>(R.id.iv_cj_video_list_navigation_switch_catalog_first)?.setImageResource(resId)
    }

    private fun resultCJSearchData(data: Intent?) {
        // Ignores the search result when the id is -1, the name is empty or the id matches the
        // current filter; otherwise it marks the matching popup entry if there is one, but
        // switches the filter and reloads even when the id is not in the popup.
        val catalogFirstId = data?.getIntExtra("catalog_first_id" , -1) ?: -1
        val catalogFirstName = data?.getStringExtra("catalog_first_name") ?: ""
        if (catalogFirstId == -1) {
            return
        }
        if (catalogFirstName.isEmpty()) {
            return
        }
        if (catalogFirstId == getCatalogFirstId()) {
            return
        }
        var position = -1
        val size = mPopupChooseCatalogFirstAdapter.data.size
        for (index in 0 until size) {
            val bean = mPopupChooseCatalogFirstAdapter.getItem(index)
            if (bean.catalogFirstId == catalogFirstId) {
                position = index
                break
            }
        }
        if (position != -1) {
            mPopupChooseCatalogFirstAdapter.setSelectPosition(position)
        }
        _catalogFirstId = catalogFirstId
        findViewById<AppCompatTextView>(R.id.tv_cj_video_list_navigation_switch_catalog_first)?.text = catalogFirstName
        refreshVideoHttpData()
    }

    /**
     * 刷新Adapter数据 , 通过Http请求获取全新的数据
     */
    fun refreshVideoHttpData() {
        findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
            // The page is reset inside the queued block, right before the request, so the response
            // is treated as page 1 and replaces the list.
            _page = 1
            mCJVideoListPresenter?.httpGetCJUserChildVideoList()
        }
    }

    fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .navigation(this)
    }

    private fun jumpVideoSearch() {
        // Debounced by FastClickUtil, and the login is checked live here rather than through the
        // cached isLoginState.
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!LoginResultHelp.isUserLogin()) {
            jumpLogin()
            return
        }
        // The request code sends the result to resultCJSearchData through onActivityResult.
        ARouter.getInstance().build("/user/activity/cjSearch")
            .navigation(this , jump_cj_search_request_code)
    }

    private fun jumpVideoComment() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!LoginResultHelp.isUserLogin()) {
            jumpLogin()
            return
        }
        ARouter.getInstance().build("/user/activity/cjComment")
            .navigation(this)
    }

    fun jumpCjTechDetails(techId: Int) {
        // CJ技师详情
        ARouter.getInstance().build("/user/activity/cjTechDetails")
            .withInt("parameter_tech_id" , techId)
            .navigation(this)
        postUmCustomEvent("Portrait")
    }

    fun jumpTechDetails(techId: Int) {
        // 技师详情
        ARouter.getInstance().build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id" , techId)
            .navigation(this)
        postUmCustomEvent("Appointment")
    }

    @Suppress("unused")
    @Subscribe
    fun onVideoShareEvent(e: WxShareSuccess) {
        // The event carries no video id that is used here, so the last stored _shareVideoId is
        // reported.
        if (_shareVideoId.isNotEmpty()) {
            mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onVideoCommentEvent(e: UserVideoCommentEventSuccess) {
        var itemPosition = 0
        val size = mVideoViewCJVideo?.dataList?.size ?: 0
        for (index in 0 until size) {
            val bean = mVideoViewCJVideo?.dataList?.get(index)
            // Matches on videoListDetails.videoId rather than getUUID, adds one to the comment
            // count and queues the redraw on the root view.
            if (bean != null && bean.videoListDetails?.videoId == e.videoId) {
                val commentCount = bean.videoListDetails?.commentNum ?: 0
                bean.videoListDetails?.commentNum = commentCount + 1
                itemPosition = index
                break
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
            mVideoViewCJVideo?.updateAdapterCommentNum(itemPosition)
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onFollowUpdateEvent(e: FollowUpdateEventSuccess) {
        findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
            mVideoViewCJVideo?.updateAdapterFollowState(e.businessId , e.isFollow)
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        findViewById<ConstraintLayout>(R.id.cl_cj_video_list_root)?.post {
            // Equality means the login state is changing: logged in and a logout event arrives, or
            // logged out and a login arrives. For example, isLoginState true with isLogout true
            // clears the list, pauses playback and sets the state to false.
            if (isLoginState == e.isLogout) {
                mVideoViewCJVideo?.refreshVideoList(emptyList())
                mVideoViewCJVideo?.onPauseClick()
            }
            isLoginState = !e.isLogout
            LogUtils.d("清空视频列表！！！isLoginState[$isLoginState],isLogout[${e.isLogout}]")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than a successful search is forwarded to Tencent.onActivityResultData
        // with the QQ listener, which is how QQ share completions reach onShareComplete.
        if (requestCode == jump_cj_search_request_code && resultCode == Activity.RESULT_OK) {
            resultCJSearchData(data)
        } else {
            Tencent.onActivityResultData(requestCode ,
                resultCode ,
                data ,
                mQQShareUiListener
            )
        }
    }
}
