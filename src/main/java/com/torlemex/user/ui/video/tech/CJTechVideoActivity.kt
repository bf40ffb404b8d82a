/*
 * A full-screen video feed screen that runs in one of two modes, chosen by the launch extras: a
 * paged list of one tech's videos, or a single video opened from a comment. In list mode, a
 * refresh fetches a page of list entries and then requests details for all their ids. Each details
 * result fills one entry with its mp4 play source, first frame and details, and the result flagged
 * isOver hands the list to the play view. In comment mode, the details of one video are fetched
 * and wrapped in a list entry, and its play info is fetched before display. Like, share and follow
 * go through three extra presenters attached to this view. Their results, together with EventBus
 * events for comments, follows, WeChat shares and login changes, update entries of the play view's
 * data list in place.
 */
package com.torlemex.user.ui.video.tech

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.user.R
import com.torlemex.user.api.VideoPlayInfoBean
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.user.bus.UserVideoCommentEventSuccess
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.presenter.FollowPresenter
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import com.torlemex.user.ui.video.dialog.UserCommentDialogFragment
import com.torlemex.user.ui.video.dialog.UserVideoShareDialogFragment
import com.torlemex.user.ui.video.mvp.contract.CJTechVideoContract
import com.torlemex.user.ui.video.mvp.contract.UserVideoLikeContract
import com.torlemex.user.ui.video.mvp.contract.UserVideoShareContract
import com.torlemex.user.ui.video.mvp.presenter.CJTechVideoPresenter
import com.torlemex.user.ui.video.mvp.presenter.UserVideoLikePresenter
import com.torlemex.user.ui.video.mvp.presenter.UserVideoSharePresenter
import com.torlemex.user.ui.video.tech.view.CJTechVideoListVideoAdapter
import com.torlemex.user.ui.video.tech.view.CJTechVideoListVideoListView
import com.torlemex.user.ui.video.tech.view.CJTechVideoListVideoPlayView
import com.tencent.tauth.Tencent

import org.greenrobot.eventbus.Subscribe

/**
 * Registered under the same route path that both companion launchers build. The class serves as
 * the View for four contracts.
 */
@Route(path = "/user/activity/cjTechVideo")
class CJTechVideoActivity : BaseMvpActivity<CJTechVideoContract.View, CJTechVideoPresenter>()
    ,CJTechVideoContract.View
    , UserVideoLikeContract.View,UserVideoShareContract.View,FollowContract.View {


    // The login state when the screen was created. onMemberLoginStateEvent compares each event
    // against it and then overwrites it.
    private var isLoginState = LoginResultHelp.isUserLogin()

    override fun afterLayoutRes(): Int = R.layout.activity_cj_tech_video



    // These keys are read by the lazy properties below. The launchers write the same keys as
    // literal strings, so a renamed key must be changed in both places.
    companion object{
       private const val parameter_tech_id = "parameter_tech_id"
       private const val parameter_video_id = "parameter_video_id"
       private const val parameter_comment_jump = "parameter_comment_jump"
       private const val parameter_comment_jump_is_show_comment_dialog = "parameter_comment_jump_is_show_comment_dialog"

        /**
         * Opens list mode for techId. videoId selects which loaded video plays first. No
         * comment-jump flag is set, so it reads as false.
         */
        fun startProductionJump(context: Context?,techId:Int,videoId:String?){
            ARouter.getInstance()
                .build("/user/activity/cjTechVideo")
                .withInt("parameter_tech_id",techId)
                .withString("parameter_video_id",videoId)
                .navigation(context)
        }

        /*
        * Opens a single video from a comment, optionally showing the comment dialog
        * */
        fun startCommentJump(context: Context?, videoId: String?, isShowCommentDialog: Boolean = false){
            // Sets no tech id, so _techId stays -1. The comment-jump flag makes createLater fetch
            // only this one video.
            ARouter.getInstance()
                .build("/user/activity/cjTechVideo")
                .withString("parameter_video_id",videoId)
                .withBoolean("parameter_comment_jump",true)
                .withBoolean("parameter_comment_jump_is_show_comment_dialog",isShowCommentDialog)
                .navigation(context)
        }


    }


    // Gives -1 when there are no extras or no key. In comment mode nothing reads it for a request.
    val _techId:Int by lazy {
        val bundle = intent.extras
        if(bundle!=null) bundle.getInt(parameter_tech_id,-1)
            else -1
    }

    // True while a load-more page is in flight. It decides between appending and replacing in
    // onGetVideoDetailsSuccess, and it keeps showLoading from starting the refresh spinner.
    var isHttpMoreData:Boolean = false

    val isCommentJump:Boolean  by lazy {
        val bundle = intent.extras
        if(bundle!=null) bundle.getBoolean(parameter_comment_jump,false)
            else false
    }

    private val isShowCommentDialog:Boolean by lazy {
        val bundle = intent.extras
        if (bundle!=null) bundle.getBoolean(parameter_comment_jump_is_show_comment_dialog,false)
            else false
    }

    // _productionTotal holds the server total from the last list response and stays -1 until the
    // first one arrives.
    var _productionPage = 1
    var _productionTotal = -1

    private var isHttpFirst = true
    private var isFirstEnter = true
    // _cJVideoList holds every loaded entry and is the list that details results are matched
    // against. _newCJVideoList holds only the latest page and is used for appending on load more.
    private val _cJVideoList = mutableListOf<TechVideoListBean>()
    private val _newCJVideoList = mutableListOf<TechVideoListBean>()
    // Null until createLater finds it, so every use goes through ?. and lifecycle calls made
    // before then do nothing.
    var mPlayView: CJTechVideoListVideoPlayView?=null
    var mVideoLikePresenter: UserVideoLikePresenter?=null
    var mFollowPresenter:FollowPresenter? = null
    /*
    * Tech id of the last follow request, read back through getBusinessId()
    * */
    var _followBusinessId = -1

    var mVideoSharePresenter:UserVideoSharePresenter?=null

    // Both paths send a page request, and its result arrives in onGetTechVideoListSuccess.
    private val mOnRefreshDataListener: CJTechVideoListVideoListView.OnRefreshDataListener by lazy {
        object :CJTechVideoListVideoListView.OnRefreshDataListener{


        override fun onLoadMore() {

            isHttpMoreData = true

            val dataList = mPlayView?.getDataList()
            // With a total of 25 and 20 loaded, the next page is requested. With 25 loaded, or
            // before any response while the total is still -1, the play view is told that loading
            // failed and no request is sent.
            val dataIdSize = dataList?.size ?:0

            /*
            * Everything already loaded
            * */
            if(dataIdSize >=_productionTotal){
                mPlayView?.loadFailure()
                return
            }

            // The page counter is raised before the request, so onGetTechVideoListSuccess sees a
            // value above 1 and keeps the earlier entries.
            _productionPage +=1
            mPresenter?.httpGetTechVideoList(_techId,_productionPage)
        }

        override fun onRefresh() {

            isHttpMoreData = false

            // On the first call showLoading shows the page loading view; on later calls it shows
            // the refresh spinner.
            showLoading()
            _productionPage = 1
            mPresenter?.httpGetTechVideoList(_techId,_productionPage)
        }

        }
    }


    // Each handler looks up the entry by position in the play view's data list. A missing id falls
    // back to an empty string or -1, which the handler rejects before any request.
    private val mOnClickItemListener: CJTechVideoListVideoAdapter.OnItemBtnClick by lazy {
        object :CJTechVideoListVideoAdapter.OnItemBtnClick{

        override fun onLikeClick(position: Int) {
            // Like, share and follow need a login. isLogin opens the login page and the action
            // stops.
            if(!isLogin()) return

            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val videoId  = cjCJVideoBean?.uuid ?:""
            if(videoId.isEmpty()) {
                showError("\u672a\u83b7\u53d6\u5230\u89c6\u9891Id")
                return
            }

            val techId = cjCJVideoBean?.videoDetailsBean?.techId ?:-1
            if(techId == -1){
                showError("\u672a\u83b7\u53d6\u5230\u6280\u5e08Id")
                return
            }


            // Any isLike value other than 1 counts as not liked, so the request asks for the
            // opposite state. onVideoLikeSuccess then flips the local state.
            val isLike = cjCJVideoBean?.videoDetailsBean?.isLike == 1
            mVideoLikePresenter?.httpPostVideoLike(techId,videoId,!isLike)
        }

        override fun onShareClick(position: Int) {
            if(!isLogin()) return

            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val videoId  = cjCJVideoBean?.uuid ?:""
            if(videoId.isEmpty()) {
                showError("\u672a\u83b7\u53d6\u5230\u89c6\u9891Id")
                return
            }

            // Stored before the dialog opens, because the share result arrives later through the
            // QQ listener or the WeChat event.
            _shareVideoId = videoId
            UserVideoShareDialogFragment.show(supportFragmentManager,mVideoShareOnClickShareListener)
        }

        override fun onFollowClick(position: Int) {
            if(!isLogin()) return

            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val techId  = cjCJVideoBean?.videoDetailsBean?.techId ?:-1
            if(techId == -1) {
                showError("\u672a\u83b7\u53d6\u5230\u6280\u5e08Id")
                return
            }
            // Stored for getBusinessId. The request itself only carries true, so this handler
            // always asks to follow.
            _followBusinessId = techId

            mFollowPresenter?.httpFollow(true)
        }

        /**
         * Needs no login. The tech id is checked here and only used when navigating to the details
         * page.
         */
        override fun onHeadViewClick(position: Int) {

            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val techId  = cjCJVideoBean?.videoDetailsBean?.techId ?:-1
            if(techId == -1) {
                showError("\u672a\u83b7\u53d6\u5230\u6280\u5e08Id")
                return
            }


            /*
            * Opened from a comment: go to the tech details, otherwise just go back
            * */
            if(isCommentJump){
                ARouter.getInstance()
                    .build("/user/activity/cjTechDetails")
                    .withInt("parameter_tech_id",techId)
                    .navigation(this@CJTechVideoActivity)
            }else{
                onBackPressed()
            }
        }

        override fun onMakeAnAppointmentClick(position: Int) {

            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val techId  = cjCJVideoBean?.videoDetailsBean?.techId ?:-1
            if(techId == -1) {
                showError("\u672a\u83b7\u53d6\u5230\u6280\u5e08Id")
                return
            }

            // Opens the technician details page with the tech id. No login check is made here.
            ARouter.getInstance()
                .build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id",techId)
                .navigation(this@CJTechVideoActivity)

        }

        override fun onShowCommentDialog(position: Int) {
            val cjCJVideoBean = mPlayView?.getDataList()?.get(position)
            val videoId  = cjCJVideoBean?.uuid ?:""
            val techId = cjCJVideoBean?.videoDetailsBean?.techId ?:-1

            // A missing count is passed as 0. techId can reach the dialog as -1, since only the
            // video id is checked.
            val commentNum = cjCJVideoBean?.videoDetailsBean?.commentNum ?:0

            if(videoId.isEmpty()){
                LogUtils.e("\u8bc4\u8bba\u5f39\u7a97--\u89c6\u9891Id empty")
                return
            }

            UserCommentDialogFragment.show(supportFragmentManager,videoId,techId,commentNum)
        }


        }
    }

    // The three side presenters are created here together with the main one. They are attached in
    // afterLayout, because this activity implements their View contracts.
    override fun createPresenter(): CJTechVideoPresenter {
        mVideoLikePresenter = UserVideoLikePresenter()
        mVideoSharePresenter = UserVideoSharePresenter()
        mFollowPresenter = FollowPresenter()
        return CJTechVideoPresenter()
    }


    override fun afterLayout() {
        super.afterLayout()

        // Attached after super.afterLayout. Each one is detached and set to null in onDestroy.
        mVideoLikePresenter?.attachView(this)
        mVideoSharePresenter?.attachView(this)
        mFollowPresenter?.attachView(this)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }


    /*
    * Video id of the pending share, reported once the share completes
    * */
    var _shareVideoId = ""
    override fun createLater() {

        // Must come before the listeners are set and before the posted requests, which all go
        // through mPlayView.
        mPlayView = findViewById(R.id.play_view_cj_tech_video)


        mPlayView?.setOnRefreshDataListener(mOnRefreshDataListener)
        mPlayView?.setOnItemClickListener(mOnClickItemListener)

        /*
        * A comment jump shows a single video, so refresh and load more are disabled
        * */
        mPlayView?.closeRefreshOrMore(isCommentJump)
        // post defers each request until the root view is attached and the current UI work has
        // finished, so the play view has its listeners before any result arrives.
        if(isCommentJump){
            val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
            rootView?.post {

                val bundle = intent.extras
                val videoId = bundle?.getString(parameter_video_id,"") ?:""
                // A comment jump without a video id shows nothing and starts no request.
                if(videoId.isEmpty()) return@post

                showLoading()
                mPresenter?.httpGetVideoDetails(videoId,false)
            }


        }else{
            val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
            rootView?.post {
                // Runs the same path as pull-to-refresh, starting at page 1.
                mOnRefreshDataListener.onRefresh()
            }
        }


        findViewById<FrameLayout>(R.id.btn_cj_tech_video_back)
            .setOnClickListener {
                onBackPressed()
            }


    }


    override fun onGetTechVideoListSuccess(list: List<TechVideoListBean>?, total: Int) {

        // Page 1 replaces the accumulated list, and later pages append to it. _newCJVideoList is
        // reset on every call.
        _productionTotal = total
        _newCJVideoList.clear()
        if(_productionPage==1) _cJVideoList.clear()
        val videoIds = mutableListOf<String>()

        list?.forEach {
            _cJVideoList.add(it)
            _newCJVideoList.add(it)
            videoIds.add(it.videoId)

        }

        // Details for all ids of this page are requested in one call, which is made even when the
        // id list is empty.
        val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
        rootView?.post {
            mPresenter?.httpGetVideoDetails(videoIds,false,false)
        }


    }

    override fun onGetVideoDetailsSuccess(videoDetailsBean: CJVideoDetailsBean?, isOver: Boolean) {

        // Each call fills at most one entry: the first entry in _cJVideoList whose videoId
        // matches. The break stops a duplicate id from being filled twice.
        for (bean in _cJVideoList) {
            if(bean.videoId == videoDetailsBean?.videoId ?:""){
                val urlSource = UrlSource()
                // the last mp4 entry wins
                var playUrl = ""
                // Example: formats m3u8, mp4 and then MP4 leave the URL of the MP4 entry, since
                // case is ignored. With no mp4 entry the source gets an empty URI.
                bean.getTransferredPlayList()?.forEach {
                    if(it.format.contains("mp4",true)){
                        playUrl = it.playURL
                    }
                }
                urlSource.uri = playUrl
                bean._urlSource = urlSource

                bean._firstFrame = videoDetailsBean?.photoUrl?:""
                bean.videoDetailsBean = videoDetailsBean
                break
            }
        }

        // Only the result flagged isOver updates the play view, so entries filled by earlier calls
        // are shown together.
        if(isOver){

            if(isHttpMoreData){

                // Only the newly received page is appended, not the whole list.
                mPlayView?.addMoreData(_newCJVideoList)

            }else{
                /*
                * On first entry, start playing at the video that was passed in
                * */
                val bundle = intent.extras
                val videoId = bundle?.getString(parameter_video_id,"") ?:""
                // The starting position is used once. If the id sits at index 3, playback starts
                // at 3. An id that is not in the list gives -1, which is raised to 0. Later
                // refreshes start at the top.
                if(isFirstEnter && videoId.isNotEmpty()){
                    isFirstEnter = false
                    val position = _cJVideoList.indexOfFirst { it.videoId == videoId }.coerceAtLeast(0)

                    mPlayView?.refreshVideoList(_cJVideoList,position)
                }else{
                    mPlayView?.refreshVideoList(_cJVideoList)
                }

                // On the first load this hides the page loading view and clears isHttpFirst.
                hideLoading()
            }
        }


    }


    /*
    * Details of the single video of a comment jump; its play info is fetched next
    * */
    override fun onGetVideoDetailsSuccess(videoDetailsBean: CJVideoDetailsBean?) {

        if(videoDetailsBean==null) {
            hideLoading()
            return
        }

        // The single video is wrapped as a list entry and appended. Its play source is filled in
        // later from the play info.
        val  lastBean = TechVideoListBean(videoDetailsBean.description,videoDetailsBean.likeNum,
            videoDetailsBean.photoUrl,"",videoDetailsBean.techId,videoDetailsBean.videoId)
        lastBean.videoDetailsBean = videoDetailsBean
        _cJVideoList.add(lastBean)

        val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
        rootView?.post {
            // Play info is requested only after the entry exists, because
            // onGetVideoPlayInfoSuccess writes into index 0.
            mPresenter?.httpGetVideoPlayInfo(videoDetailsBean.videoId,false)
        }

    }




    override fun onGetVideoPlayInfoSuccess(videoPlayInfoBean: VideoPlayInfoBean?) {

        hideLoading()

        // Index 0 is the entry added in onGetVideoDetailsSuccess, which must exist before this
        // result arrives.
        val techVideoListBean = _cJVideoList[0]

        videoPlayInfoBean ?.let {
            val urlSource = UrlSource()
            var playUrl = ""
            // Same rule as the list path: the last entry whose format contains mp4 wins, ignoring
            // case.
            it.playInfoList.forEach { info ->
                if(info.format.contains("mp4",true)){
                    playUrl = info.playURL
                }
            }
            urlSource.uri = playUrl
            techVideoListBean._urlSource = urlSource

            // With a null result the list is not refreshed and no dialog opens, although the
            // loading view is already hidden.
            mPlayView?.refreshVideoList(_cJVideoList)

            if(isShowCommentDialog){
                // Reuses the item handler for position 0, the only entry in this mode.
                mOnClickItemListener.onShowCommentDialog(0)
            }

        }
    }

    /*
    * Toggles the like state of the liked video and updates its count
    * */
    override fun onVideoLikeSuccess(videoId: String) {
        // Entries are matched by uuid, and an unknown id changes nothing.
        val dataSize = mPlayView?.getDataList()?.size ?:0
        val index = (0 until  dataSize)
            .indexOfFirst { mPlayView?.getDataList()?.get(it)?.uuid == videoId }

        if (index!=-1){
            val cjVideoBean = mPlayView?.getDataList()?.get(index)

            val oldIsLike = cjVideoBean?.videoDetailsBean?.isLike
            val likeNum = cjVideoBean?.videoDetailsBean?.likeNum ?:0
            // Example: isLike 1 with 10 likes becomes 0 with 9, and isLike 0 with 9 likes becomes
            // 1 with 10. The state is flipped locally from whatever it currently holds.
            val newIsLike = if(oldIsLike ==1) 0 else  1
            val newLikeNum = if(newIsLike==1) likeNum+1 else likeNum -1

            cjVideoBean?.videoDetailsBean?.likeNum = newLikeNum
            cjVideoBean?.videoDetailsBean?.isLike = newIsLike

            mPlayView?.updateAdapterLike(index)
        }
    }

    override fun onVideoShareSuccess(videoId: String) {
        val dataSize = mPlayView?.getDataList()?.size ?:0
        val index = (0 until  dataSize)
            .indexOfFirst { mPlayView?.getDataList()?.get(it)?.uuid == videoId }

        if (index!=-1){
            val cjVideoBean = mPlayView?.getDataList()?.get(index)

            // A missing count is treated as 0, so the first share sets it to 1.
            cjVideoBean?.videoDetailsBean?.shareNum = (cjVideoBean?.videoDetailsBean?.shareNum ?:0) + 1

        }

        mPlayView?.updateAdapterShareNum(index.coerceAtLeast(0))
    }


    override fun onFollowSuccess(isFollow:Boolean) {

    }

    override fun getBusinessId(): Int = _followBusinessId


    /*
    * The first request uses the page loading view, later ones the refresh view
    * */
    override fun showLoading() {
        // isHttpFirst stays true until the first hideLoading, so every call before that uses the
        // base loading view.
        if(isHttpFirst) {
            super.showLoading()
            return
        }

        // During load more, nothing is shown.
        if(!isHttpMoreData) mPlayView?.setRefreshViewRefreshing(true)
    }

    override fun hideLoading() {
        if(isHttpFirst){
            super.hideLoading()
            isHttpFirst = false
            return
        }

        // Later calls always stop the refresh spinner, whether or not it was started.
        mPlayView?.setRefreshViewRefreshing(false)
    }


    /*
    * Opens the login page when the user is not logged in
    * */
    fun isLogin():Boolean{
        // Checks the live login state rather than isLoginState.
        if(!LoginResultHelp.isUserLogin()){
            ARouter.getInstance()
                .build("/app/activity/loginInputPhone")
                .navigation(this)
            return false
        }

        return true
    }


    // Reports the share for _shareVideoId when QQ reports completion. onActivityResult routes QQ
    // results to this listener.
    val qqSearchListener = object :QQShareUtils.ShareUiListener(){
        override fun onShareComplete() {

            mVideoSharePresenter ?.httpPostVideoShare(_shareVideoId)

        }

    }
    // Every option shares the same title, text, page link and image. The WeChat options first
    // fetch the image as a bitmap and pass it to shareWeb in the callback.
    val mVideoShareOnClickShareListener: UserVideoShareDialogFragment.OnClickShareListener by lazy {
        object : UserVideoShareDialogFragment.OnClickShareListener{
        override fun onClickQQ() {
            QQShareUtils.shareQQ(this@CJTechVideoActivity,"\u6025\u6025\u6025\uff01\u8fd9\u4e2a\u89c6\u9891\u5e2e\u5fd9\u70b9\u8d5e\uff0c\u7231\u4f60\u54df(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64","\u8fd9\u662f\u6211\u5728\u661f\u5149\u53d1\u5e03\u7684\u89c6\u9891\uff0c\u4e3a\u5927\u5bb6\u63d0\u4f9b\u4f18\u8d28\u7684\u4e0a\u95e8\u670d\u52a1","http://share.example/download.html",
                "http://share.example/qqshare.png",
                qqSearchListener)
        }

        override fun onClickQQZone() {

        }

        override fun onClickWeChat() {

            // scene 0: chat
            WxShareUtils.getShareBitmap(this@CJTechVideoActivity,"http://share.example/qqshare.png"){
                WxShareUtils.shareWeb(this@CJTechVideoActivity,0,"http://share.example/download.html",
                    "\u6025\u6025\u6025\uff01\u8fd9\u4e2a\u89c6\u9891\u5e2e\u5fd9\u70b9\u8d5e\uff0c\u7231\u4f60\u54df(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64","\u8fd9\u662f\u6211\u5728\u661f\u5149\u53d1\u5e03\u7684\u89c6\u9891\uff0c\u4e3a\u5927\u5bb6\u63d0\u4f9b\u4f18\u8d28\u7684\u4e0a\u95e8\u670d\u52a1",it)
            }
        }

        override fun onClickWeChatPyq() {

            // scene 1: moments
            WxShareUtils.getShareBitmap(this@CJTechVideoActivity,"http://share.example/qqshare.png"){
                WxShareUtils.shareWeb(this@CJTechVideoActivity,1,"http://share.example/download.html",
                    "\u6025\u6025\u6025\uff01\u8fd9\u4e2a\u89c6\u9891\u5e2e\u5fd9\u70b9\u8d5e\uff0c\u7231\u4f60\u54df(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64","\u8fd9\u662f\u6211\u5728\u661f\u5149\u53d1\u5e03\u7684\u89c6\u9891\uff0c\u4e3a\u5927\u5bb6\u63d0\u4f9b\u4f18\u8d28\u7684\u4e0a\u95e8\u670d\u52a1",it)
            }

        }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The QQ share result comes back through the activity result, so it must be forwarded here
        // for qqSearchListener to run.
        Tencent.onActivityResultData(requestCode,resultCode,data,qqSearchListener)
    }

    // Each lifecycle call is forwarded to the play view after the base class handles it.
    override fun onStart() {
        super.onStart()
        mPlayView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mPlayView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        mPlayView?.onStop()
    }

    override fun onPause() {
        super.onPause()
        mPlayView?.onPause()
    }

    // The presenters are detached and set to null, and handlers that use them through ?. do
    // nothing afterward.
    override fun onDestroy() {
        super.onDestroy()
        mPlayView?.onDestroy()

        mVideoLikePresenter?.detachView()
        mVideoLikePresenter =  null

        mVideoSharePresenter?.detachView()
        mVideoSharePresenter = null

        mFollowPresenter?.detachView()
        mFollowPresenter = null
    }


    // Registers this activity with EventBus so the four @Subscribe methods receive events.
    override fun useEventBus(): Boolean = true

    /*
    * WeChat share finished: report the share
    * */
    @Subscribe
    fun onVideoShareEvent(e: WxShareSuccess){
        // Does nothing if no share was started on this screen.
        if(_shareVideoId.isEmpty()) return
        mVideoSharePresenter ?.httpPostVideoShare(_shareVideoId)
    }

    /*
    * A comment was posted: raise the comment count of that video
    * */
    @Subscribe
    fun onVideoCommentEvent(e:UserVideoCommentEventSuccess){

        val dataIdSize = mPlayView?.getDataList()?.size ?:0
        // Matches on videoDetailsBean.videoId, whereas like and share match on uuid.
        var index = (0 until  dataIdSize)
            .indexOfFirst { mPlayView?.getDataList()?.get(it)?.videoDetailsBean?.videoId  == e.videoId}

        if (index != -1) {
            val tempCommentNum = (mPlayView?.getDataList()?.get(index)?.videoDetailsBean?.commentNum ?:0) + 1
            mPlayView?.getDataList()?.get(index)?.videoDetailsBean?.commentNum = tempCommentNum
        } else {
            index = 0
        }

        val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
        // Posting keeps the adapter update on the UI thread even if the event was delivered on
        // another thread.
        rootView?.post {
            mPlayView?.updateAdapterCommentNum(index)
        }
    }

    @Subscribe
    fun onFollowUpdateEvent(e:FollowUpdateEventSuccess){
        val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
        rootView?.post {
            // The play view receives the business id and the new follow state and finds the
            // matching entries itself.
            mPlayView?.updateAdapterFollowState(e.businessId,e.isFollow)
        }
    }

    /*
    * Reloads the list when the login state changes
    * */
    @Subscribe
    fun onMemberLoginStateEvent(e:MemberLoginStateEvent){
        // Reload only when the login state really flips. A login event while logged out, or a
        // logout event while logged in, matches here; a repeated event of the same kind is
        // skipped. isLoginState starts from the current login state. A comment jump has no list to reload.
        if(isLoginState == e.isLogout && !isCommentJump){
            val rootView = findViewById<FrameLayout>(R.id.fl_cj_tech_video_root)
            rootView?.post {
                mOnRefreshDataListener.onRefresh()
            }
        }
        // Updated after the check, so the next event is compared with the state that this one set.
        isLoginState = !e.isLogout
    }


}
