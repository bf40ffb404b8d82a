/*
 * Shows one technician's video profile: a header with avatar, name, gender icon, service projects,
 * profile text and counts, above a three-column grid of the technician's works. The grid pages in
 * through load-more and reloads on swipe. createLater reads the tech id, wires the views, then
 * posts a details request. Its success fills the header and starts the first list refresh, and
 * each list result replaces or appends grid data depending on the page that was requested.
 * Scrolling drives a fading navigation bar and a pinned works title, follow taps go through a
 * second presenter with results arriving as EventBus events, and the shared flag _isHttpRefresh
 * decides whether loading shows on the swipe indicator or the base loading view.
 */
package com.torlemex.user.ui.video

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.ExtendShrinkLinearView
import com.torlemex.user.R
import com.torlemex.user.api.CJTechDetailsBean
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.presenter.FollowPresenter
import com.torlemex.user.ui.video.bean.TechVideoListBean
import com.torlemex.user.ui.video.mvp.contract.CJTechDetailsContract
import com.torlemex.user.ui.video.mvp.presenter.CJTechDetailsPresenter
import com.torlemex.user.ui.video.tech.CJTechVideoActivity
import kotlinx.android.synthetic.main.activity_cj_tech_details.*
import org.greenrobot.eventbus.Subscribe

/**
 * -Description 视频技师详情界面
 */
@Route(path = "/user/activity/cjTechDetails")
class CJTechDetailsActivity :
        BaseMvpActivity<CJTechDetailsContract.View, CJTechDetailsPresenter>(),
        CJTechDetailsContract.View,
        FollowContract.View {

    /**
     * Reads the id once from the launch extras; a missing intent and a missing key both yield -1,
     * which createLater treats as a reason to close.
     */
    private val _techId: Int by lazy {
        intent?.extras?.getInt(
                parameter_tech_id,
                -1
        ) ?: -1
    }
    /**
     * Last details received, null until the first success; clickFollow refuses to act without it,
     * and the follow event edits its isFollow in place.
     */
    private var mTechDetailsBean: CJTechDetailsBean? = null
    /**
     * Views of the pinned bar that shows the works title, filled by initSuspension.
     */
    internal var suspensionViewRoot: View? = null
    private var suspensionTvWorks: AppCompatTextView? = null
    /**
     * Views of the fading top navigation bar, filled by initAlphaNav before initEvent attaches
     * listeners to them.
     */
    private var alphaNavViewRoot: View? = null
    private var alphaNavBtnBack: View? = null
    private var alphaNavIvHead: AppCompatImageView? = null
    private var alphaNavTvName: AppCompatTextView? = null
    private var alphaNavBtnFollow: View? = null
    private var alphaNavBtnMakeAnAppointment: View? = null
    /**
     * Views inside the list header, filled by createHeadView; they stay null until initRecycler
     * has run, so earlier calls that touch them do nothing through the safe calls.
     */
    private var rvHeadIvHead: AppCompatImageView? = null
    private var rvHeadTvName: AppCompatTextView? = null
    private var rvHeadIvSex: AppCompatImageView? = null
    private var rvHeadTvServiceProject: AppCompatTextView? = null
    private var rvHeadBtnExtendShrink: ViewGroup? = null
    private var rvHeadExtendShrinkViewDes: ExtendShrinkLinearView? = null
    private var rvHeadTvPraisedNumber: AppCompatTextView? = null
    private var rvHeadTvFollowNumber: AppCompatTextView? = null
    private var rvHeadTvCommentNumber: AppCompatTextView? = null
    private var rvHeadTvShareNumber: AppCompatTextView? = null
    private var rvHeadTvWorks: AppCompatTextView? = null
    private var rvHeadBtnMakeAnAppointment: View? = null
    private var rvHeadBtnFollow: View? = null
    internal val mProductionAdapter: ProductionAdapter by lazy { ProductionAdapter() }
    private var mFollowPresenter: FollowPresenter? = null
    /**
     * True shows loading on the swipe indicator, false on the base loading view; hideLoading in
     * the false branch switches it back to true.
     */
    internal var _isHttpRefresh = true
    /**
     * Page the next list request asks for, exposed through getPn.
     */
    internal var _productionPage = 1
    /**
     * Last page that came back successfully. Load-more counts from here, so if page 2 has loaded
     * and the request for page 3 fails, the next load-more asks for page 3 again.
     */
    internal var _loadedProductionPage = 1
    /**
     * Total works reported with the list; -1 until the first list result, so an early load-more
     * compares data size 0 with -1 and ends.
     */
    internal var _productionTotal = -1
    /**
     * Login state as last seen by this screen, captured when the activity is constructed and
     * compared with incoming login events.
     */
    private var isLoginState: Boolean = LoginResultHelp.isUserLogin()
    /**
     * Set while a login-triggered details reload is in flight, so that its success skips the list
     * refresh.
     */
    private var isUpdateLoginState: Boolean = false


    /**
     * The follow presenter is created here next to the main one, but it is attached only in
     * afterLayout and released in onDestroy.
     */
    protected override fun createPresenter(): CJTechDetailsPresenter {
        mFollowPresenter = FollowPresenter()
        return CJTechDetailsPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(
                this,
                0,
                null
        )
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        // Registers this activity as the follow presenter's view; follow requests get the
        // technician id through getBusinessId.
        mFollowPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mFollowPresenter?.detachView()
        mFollowPresenter = null
        // Drops the scroll listener so the nav bar and pinned bar updates stop once the screen is
        // gone.
        rv_cj_tech_details?.clearOnScrollListeners()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_cj_tech_details
    }

    override fun createLater() {
        if (getTechId() == -1) {
            //没有技师id，直接关闭界面
            finish()
            return
        }
        setToolbarNavigationTitle(
                toolbar_cj_tech_details,
                "视频展示",
                bottomLineVisibility = true
        )
        // Order matters: the nav bar fields and the header fields created inside initRecycler must
        // exist before initEvent attaches listeners and setupDefault applies defaults. Both act on
        // those fields through safe calls and would silently do nothing otherwise.
        initAlphaNav()
        initSuspension()
        initSwipeRefresh()
        initRecycler()
        initEvent()
        setupDefault()

        // Posting lets the root view attach before the loading view is shown and the request is
        // sent.
        cl_cj_tech_details_root.post {
            //显示loading
            // False routes showLoading and hideLoading to the base loading view. hideLoading sets
            // it back to true, so later list requests use the swipe indicator.
            _isHttpRefresh = false
            showLoading()
            mPresenter?.httpGetCJTechDetails()
        }

        UMUtils.postUmCustomEvent(this, "TechnicianPage")
    }

    override fun getTechId(): Int {
        return _techId
    }

    override fun getPn(): Int {
        return _productionPage
    }

    override fun onGetTechDetailsSuccess(bean: CJTechDetailsBean?) {
        updateHttpUi(bean)
        // The loading view closes once the details arrive. On the first load the avatar and name
        // show first, then the video list is fetched through the refresh listener. After a login
        // change only the details are reloaded.
        if (!isUpdateLoginState) {
            hideLoading()
            //这里采用先显示头像以便于更快的查看，然后再去获取技师作品提升用户体验
            cl_cj_tech_details_root.post {
                mOnRefreshListener.onRefresh()
            }
        } else {
            hideLoading()
        }
        // Cleared on every success, so the next details result behaves like a first load again.
        isUpdateLoginState = false
    }

    /**
     * The list may be null and is copied into a fresh list; the total drives both works titles and
     * the end of paging, and the requested page is recorded as loaded.
     */
    override fun onGetTechVideoListSuccess(
            list: List<TechVideoListBean>?,
            total: Int
    ) {
        hideLoading()
        val newList = arrayListOf<TechVideoListBean>()
        list?.apply {
            newList.addAll(this)
        }
        _productionTotal = total
        _loadedProductionPage = _productionPage
        // With a total of 25 both titles read 作品(25); a total of 0 or less shows the bare title.
        val text = if (_productionTotal > 0) {
            "作品(${_productionTotal})"
        } else {
            "作品"
        }
        suspensionTvWorks?.text = text
        rvHeadTvWorks?.text = text
        //如果加载第一页，则进行覆盖，其他页进行添加
        if (getPn() == 1) {
            mProductionAdapter.setList(newList)
        } else {
            mProductionAdapter.addData(newList)
        }
    }

    /**
     * Follow requests target the same id that the details were loaded for.
     */
    override fun getBusinessId(): Int {
        return _techId
    }

    override fun onFollowSuccess(isFollow: Boolean) {
        //该界面关注成功采取的是通过EventBus方式进行通知，具体处理方法为FollowUpdateEventSuccess
    }

    /**
     * In refresh mode the indicator is switched on here only when the page is -1; onRefresh sets
     * isRefreshing itself before calling this.
     */
    override fun showLoading() {
        if (_isHttpRefresh) {
            if (getPn() == -1) {
                if (!srl_cj_tech_details.isRefreshing) {
                    srl_cj_tech_details.isRefreshing = true
                }
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * In refresh mode this also ends the adapter's load-more state, so a finished page request
     * releases the footer as well as the swipe indicator.
     */
    override fun hideLoading() {
        if (_isHttpRefresh) {
            if (srl_cj_tech_details.isRefreshing) {
                srl_cj_tech_details.isRefreshing = false
            }
            mProductionAdapter.loadMoreModule.loadMoreComplete()
        } else {
            super.hideLoading()
            // Reset so that later list requests go back to the swipe indicator after a full-screen
            // load.
            _isHttpRefresh = true
        }
    }

    private fun initAlphaNav() {
        alphaNavViewRoot = ll_view_cj_tech_details_alpha_navigation_root
        alphaNavIvHead = iv_view_cj_tech_details_alpha_navigation_head
        alphaNavTvName = tv_view_cj_tech_details_alpha_navigation_name
        alphaNavBtnFollow = btn_view_cj_tech_details_alpha_navigation_follow
        alphaNavBtnMakeAnAppointment =
                btn_view_cj_tech_details_alpha_navigation_make_an_appointment
        alphaNavBtnBack = btn_view_cj_tech_details_alpha_navigation_back
    }

    private fun initSuspension() {
        suspensionViewRoot = cl_view_cj_tech_details_head_suspension_root
        suspensionTvWorks = tv_view_cj_tech_details_head_suspension_works
    }

    private fun initSwipeRefresh() {
        srl_cj_tech_details.let {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }

    /**
     * The header is added first, so the headCount given to the decoration is read from a header
     * layout that already holds it.
     */
    private fun initRecycler() {
        mProductionAdapter.addHeaderView(createHeadView())
        rv_cj_tech_details.let {
            it.layoutManager = GridLayoutManager(
                    this,
                    3,
                    GridLayoutManager.VERTICAL,
                    false
            )
            val itemDecoration =
                    CMMainGridItemDecoration(
                            3,
                            resources.getDimension(
                                    R.dimen.dp_2_dot_5
                            ).toInt()
                    )
            itemDecoration.headCount = mProductionAdapter.headerLayout?.childCount ?: 0
            itemDecoration.leftEdgeSpacing = it.context.resources.getDimension(
                    R.dimen.dp_5
            ).toInt()
            itemDecoration.rightEdgeSpacing = it.context.resources.getDimension(
                    R.dimen.dp_5
            ).toInt()
            it.addItemDecoration(itemDecoration)
            it.adapter = mProductionAdapter
            it.addOnScrollListener(rvScrollListener)
        }
        mProductionAdapter.apply {
            // The next page is one past the last loaded page. With a total of 25 and 24 items the
            // request goes out; with 25 items loading ends.
            loadMoreModule.setOnLoadMoreListener {
                if (data.size >= _productionTotal) {
                    //完成
                    loadMoreModule.loadMoreEnd()
                } else {
                    _productionPage = _loadedProductionPage + 1
                    mPresenter?.httpGetTechVideoList()
                }
            }
            // The tapped item's videoId and the tech id are passed to the video screen.
            setOnItemClickListener { _, _, position ->
                val bean = getItem(position)
                CJTechVideoActivity.startProductionJump(this@CJTechDetailsActivity, getTechId(), bean.videoId)
            }
        }
    }

    /**
     * Lazy, so the same listener serves the swipe layout and the direct call in
     * onGetTechDetailsSuccess. Each refresh resets to page 1, so its result replaces the grid.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                _isHttpRefresh = true
                srl_cj_tech_details.isRefreshing = true
                showLoading()
                _productionPage = 1
                mPresenter?.httpGetTechVideoList()
            }
        }
    }

    /**
     * Each scroll event reads the total vertical offset rather than dy, so both bars are computed
     * from the absolute position.
     */
    private val rvScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
            ) {
                val scrollDistance = rv_cj_tech_details.computeVerticalScrollOffset()
                super.onScrolled(
                        recyclerView,
                        dx,
                        dy
                )
                setAlphaNavAlpha(scrollDistance)
                setSuspensionVisibility(scrollDistance)
            }
        }
    }

    private fun initEvent() {
        rvHeadBtnMakeAnAppointment?.setOnClickListener {
            clickMakeAnAppointment()
        }
        rvHeadBtnFollow?.setOnClickListener {
            clickFollow()
        }
        alphaNavBtnBack?.setOnClickListener {
            onBackPressed()
        }
        alphaNavBtnFollow?.setOnClickListener {
            clickFollow()
        }
        alphaNavBtnMakeAnAppointment?.setOnClickListener {
            clickMakeAnAppointment()
        }
        rvHeadTvServiceProject?.setOnClickListener {
            // maxLines 1 means collapsed, so a tap expands; any other value collapses. The text
            // and the arrow button toggle the same way.
            setServiceProjectExtendShrink(rvHeadTvServiceProject?.maxLines == 1)
        }
        rvHeadBtnExtendShrink?.setOnClickListener {
            setServiceProjectExtendShrink(rvHeadTvServiceProject?.maxLines == 1)
        }
    }

    /**
     * Starts with the nav bar hidden, the pinned bar hidden and both follow buttons unfollowed. It
     * also sets the profile view to three lines with an empty shrink label.
     */
    private fun setupDefault() {
        setAlphaNavAlpha(0)
        setSuspensionVisibility(0)
        setFollowState(0)
        rvHeadExtendShrinkViewDes?.apply {
            setTextColor(R.color.color_text_FCD1D1)
            setTextSize(this@CJTechDetailsActivity.resources.getDimension(R.dimen.sp_12).toInt())
            setMaxLine(3)
            setShrinkStr("")
            setShrinkStrColor(R.color.color_text_FCD1D1)
            setShrinkTextSize(this@CJTechDetailsActivity.resources.getDimension(R.dimen.sp_12).toInt())
        }
    }

    /**
     * Inflated without a parent because the adapter holds it as a header; the count labels show
     * bare captions until details arrive.
     */
    @SuppressLint("InflateParams")
    private fun createHeadView(): View {
        val rootView = LayoutInflater.from(this).inflate(
                R.layout.view_cj_tech_details_head,
                null,
                false
        )
        rvHeadIvHead = rootView.findViewById(R.id.iv_view_cj_tech_details_head_headerIv)
        rvHeadTvName = rootView.findViewById(R.id.tv_view_cj_tech_details_head_name)
        rvHeadIvSex = rootView.findViewById(R.id.iv_view_cj_tech_details_head_sex)
        rvHeadTvServiceProject = rootView.findViewById(R.id.tv_view_cj_tech_details_head_service_project)
        rvHeadBtnExtendShrink = rootView.findViewById(R.id.btn_cj_tech_details_extend_shrink)
        rvHeadExtendShrinkViewDes = rootView.findViewById(R.id.extend_shrink_lv_view_cj_tech_details_head_description)
        rvHeadTvPraisedNumber = rootView.findViewById(R.id.tv_view_cj_tech_details_head_icon_praised_number)
        rvHeadTvFollowNumber = rootView.findViewById(R.id.tv_view_cj_tech_details_head_icon_follow_number)
        rvHeadTvCommentNumber = rootView.findViewById(R.id.tv_view_cj_tech_details_head_icon_comment_number)
        rvHeadTvShareNumber = rootView.findViewById(R.id.tv_view_cj_tech_details_head_icon_share_number)
        rvHeadTvWorks = rootView.findViewById(R.id.tv_view_cj_tech_details_head_works)
        rvHeadBtnMakeAnAppointment = rootView.findViewById(
                R.id.btn_view_cj_tech_details_head_make_an_appointment
        )
        rvHeadBtnFollow = rootView.findViewById(R.id.btn_view_cj_tech_details_head_follow)
        rvHeadTvPraisedNumber?.text = "获赞"
        rvHeadTvFollowNumber?.text = "关注"
        rvHeadTvCommentNumber?.text = "评论"
        rvHeadTvShareNumber?.text = "分享"
        return rootView
    }

    /**
     * Stores the bean and, when it is non-null, rewrites the whole header; a null bean clears the
     * stored details but leaves the views as they were.
     */
    private fun updateHttpUi(bean: CJTechDetailsBean?) {
        mTechDetailsBean = bean
        mTechDetailsBean?.apply {
            rvHeadTvServiceProject?.apply {
                // Lifted to unlimited before the new text is set, so that the line count checked
                // below reflects the full text.
                maxLines = Int.MAX_VALUE
            }
            val serviceProjectSpannableStr = "服务项目：${projectNames ?: ""}"
            // gender 1 picks the male icon; every other value picks the female icon.
            val sexIvResId =
                    if (gender == 1) R.mipmap.iv_sex_man_2 else R.mipmap.iv_sex_girl_2
            rvHeadIvSex?.setImageResource(sexIvResId)

            setFollowState(isFollow)

            val praisedNumber = "获赞${likeNum}"
            val followNumber = "关注${followNum}"
            val commentNumber = "评论${commentNum}"
            val shareNumber = "分享${shareNum}"
            rvHeadTvServiceProject?.text = serviceProjectSpannableStr

            rvHeadExtendShrinkViewDes?.apply {
                setTextString(profile ?: "")
            }
            rvHeadTvPraisedNumber?.text = praisedNumber
            rvHeadTvFollowNumber?.text = followNumber
            rvHeadTvCommentNumber?.text = commentNumber
            rvHeadTvShareNumber?.text = shareNumber

            setHeadImage(photoPath)
            setNameText(techName, nickName ?: "")
            // One line hides the toggle and keeps the view expanded. More lines show the toggle
            // and collapse to one line, so refreshed details always start collapsed.
            rvHeadTvServiceProject?.let {
                if (it.lineCount == 1) {
                    rvHeadBtnExtendShrink?.visibility = View.GONE
                } else {
                    rvHeadBtnExtendShrink?.visibility = View.VISIBLE
                }
                setServiceProjectExtendShrink(it.lineCount == 1)
            }
        }
    }

    /**
     * The same avatar goes to the nav bar and the header, both cropped to a circle.
     */
    private fun setHeadImage(photoPath: String?) {
        alphaNavIvHead?.apply {
            glideCircleCropLoader(
                    activity = this@CJTechDetailsActivity,
                    headerUrl = photoPath
            )
        }

        rvHeadIvHead?.apply {
            glideCircleCropLoader(
                    activity = this@CJTechDetailsActivity,
                    headerUrl = photoPath
            )
        }
    }

    /**
     * The nickname wins when it is non-empty; otherwise techName is used, and a null techName
     * leaves both name views empty.
     */
    private fun setNameText(
            techName: String?,
            nickName: String
    ) {
        val nameText = if (nickName.isEmpty()) {
            techName
        } else {
            nickName
        }
        rvHeadTvName?.text = nameText
        alphaNavTvName?.text = nameText
    }

    /**
     * A value of 1 means followed, giving label 已关注 with the icon hidden; any other value shows 关注
     * with the icon. The header and nav bar buttons are kept in step.
     */
    private fun setFollowState(follow: Int) {
        val isFollow = follow == 1
        val followBtnTextView =
                rvHeadBtnFollow?.findViewById<AppCompatTextView>(R.id.tv_btn_view_cj_tech_details_head_follow_content)
        val followBtnIcon =
                rvHeadBtnFollow?.findViewById<AppCompatImageView>(R.id.iv_btn_view_cj_tech_details_head_follow_content)
        val followAlphaNavBtnTextView =
                alphaNavBtnFollow?.findViewById<AppCompatTextView>(R.id.tv_btn_view_cj_tech_details_alpha_navigation_follow_content)
        val followAlphaNavBtnIcon =
                alphaNavBtnFollow?.findViewById<AppCompatImageView>(R.id.iv_btn_view_cj_tech_details_alpha_navigation_follow_content)
        val followBtnTextViewText = if (isFollow) "已关注" else "关注"
        val followIconVisibility = if (isFollow) View.GONE else View.VISIBLE
        followBtnTextView?.text = followBtnTextViewText
        followBtnIcon?.visibility = followIconVisibility
        followAlphaNavBtnTextView?.text = followBtnTextViewText
        followAlphaNavBtnIcon?.visibility = followIconVisibility
    }

    /**
     * true expands to unlimited lines with label 收起 and an up arrow; false clamps to one line with
     * label 全部 and a down arrow.
     */
    private fun setServiceProjectExtendShrink(isExtend: Boolean) {
        val extendShrinkTextView =
                rvHeadBtnExtendShrink?.findViewById<AppCompatTextView>(R.id.tv_view_cj_tech_details_head_service_project_extend_shrink_state)
        val extendShrinkIcon =
                rvHeadBtnExtendShrink?.findViewById<AppCompatImageView>(R.id.iv_view_cj_tech_details_head_service_project_extend_shrink_state)
        if (isExtend) {
            extendShrinkTextView?.text = "收起"
            extendShrinkIcon?.setImageResource(R.mipmap.iv_arrow_top_white_10_10)
        } else {
            extendShrinkTextView?.text = "全部"
            extendShrinkIcon?.setImageResource(R.mipmap.iv_arrow_down_white_10_10)
        }

        val maxLinesInt = if (isExtend) {
            Int.MAX_VALUE
        } else {
            1
        }
        rvHeadTvServiceProject?.apply {
            maxLines = maxLinesInt
        }
    }

    /**
     * 根据滑动距离设置透明导航栏的显示与透明度
     *
     * @param scrollY 列表的纵向滑动距离
     */
    internal fun setAlphaNavAlpha(scrollY: Int) {
        // Posted so the name view has been laid out and its y and height are real. Alpha is scroll
        // divided by the name's bottom: with y 200 and height 40, scroll 120 gives 0.5 and shows
        // the bar at half opacity, while scroll 60 gives 0.25 and hides it.
        rvHeadTvName?.post {
            val headIvY = rvHeadTvName?.y ?: 0f
            val headIvHeight = (rvHeadTvName?.height ?: 0) + headIvY //这个值越小，消失得越快，这个值越大，消失得越慢
            val alpha = scrollY / headIvHeight
            if (alpha >= 0.5f) {
                alphaNavViewRoot?.visibility = View.VISIBLE
                alphaNavViewRoot?.alpha = alpha
            } else {
                alphaNavViewRoot?.visibility = View.GONE
                alphaNavViewRoot?.alpha = 0f
            }
        }
    }

    internal fun setSuspensionVisibility(scrollY: Int) {
        //导航栏底部滑过作品标题时显示悬浮栏
        rvHeadTvWorks?.post {
            // Two nested posts wait for the works title and the nav bar to be laid out. With nav y
            // 0, nav height 100 and title y 500, scroll 400 reaches 500 and shows the pinned bar,
            // while scroll 399 hides it.
            val headTvAddressY = rvHeadTvWorks?.y ?: 0f
            alphaNavViewRoot?.post {
                val fixBottomHeight = (alphaNavViewRoot?.y ?: 0f) + (alphaNavViewRoot?.height ?: 0)
                val heightFix = scrollY + fixBottomHeight
                val isVisible = (heightFix >= headTvAddressY)
                suspensionViewRoot?.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /*********** 其他业务处理 *************/

    private fun clickFollow() {
        //需要登陆，进行登陆操作
        if (!LoginResultHelp.isUserLogin()) {
            // Guests are sent to the login screen instead of following.
            jumpLogin()
            return
        }
        val techDetailsBean = mTechDetailsBean
        if (techDetailsBean == null) {
            showError("技师详情信息未获取到")
            return
        }
        // The request asks for the opposite of the current state, and setting _isHttpRefresh to
        // false sends any loading shown for it to the base loading view.
        val isFirm = techDetailsBean?.isFollow == 1
        _isHttpRefresh = false
        mFollowPresenter?.httpFollow(!isFirm)
    }

    private fun clickMakeAnAppointment() {
        // Opens the technician details route with the same id under the shared extra key.
        ARouter.getInstance()
                .build("/user/activity/technicianDetails")
                .withInt(
                        parameter_tech_id,
                        getTechId()
                )
                .navigation(this)
    }

    private fun jumpLogin() {
        ARouter.getInstance()
                .build("/app/activity/loginInputPhone")
                .navigation(this)
    }

    /**
     * 该界面是否使用EventBus
     */
    open override fun useEventBus(): Boolean = true

    /**
     * 关注更改事件
     */
    @Subscribe
    fun onFollowUpdateEvent(e: FollowUpdateEventSuccess) {
        // Events for other technicians are ignored. For this one the cached bean is updated and
        // the header redrawn, which also collapses the service projects again.
        if (e.businessId == getTechId()) {
            mTechDetailsBean?.apply {
                this.isFollow = if (e.isFollow) 1 else 0
            }
            updateHttpUi(mTechDetailsBean)
        }
    }

    /**
     * 登录更改事件
     */
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // Posted onto the root view so the check runs on the UI thread.
        this.cl_cj_tech_details_root?.let { rootView ->
            rootView.post {
                //登陆状态是否一致，不一致进行更新
                if (isLoginState == e.isLogout) {
                    // isLoginState equal to isLogout means the state changed: logged in and now
                    // logged out, or logged out and now logged in. Only then are the details
                    // reloaded with the full loading view.
                    isUpdateLoginState = true
                    _isHttpRefresh = false
                    showLoading()
                    mPresenter?.httpGetCJTechDetails()
                }
                // Updated on every event, whether or not a reload was started.
                this.isLoginState = !e.isLogout
            }
        }
    }

    /**
     * Description 作品列表Adapter
     */
    internal class ProductionAdapter :
            BaseQuickAdapter<TechVideoListBean, BaseViewHolder>(
                    R.layout.grid_cj_tech_details_production
            ),
            LoadMoreModule {
        /**
         * Loads the thumbnail center-cropped, with the gray default for placeholder, error and
         * missing URL, and shows the like count as plain text.
         */
        override fun convert(
                holder: BaseViewHolder,
                item: TechVideoListBean
        ) {
            holder.getView<AppCompatImageView>(R.id.iv_grid_cj_tech_details_production_thumbnail)
                    .glideLoaderCenterCrop(
                            view = holder.itemView,
                            imageUrl = item.photoUrl,
                            placeholder = R.mipmap.iv_default_image_gray,
                            error = R.mipmap.iv_default_image_gray,
                            fallback = R.mipmap.iv_default_image_gray
                    )
            holder.setText(
                    R.id.tv_grid_cj_tech_details_production_like_num,
                    item.likeNum.toString()
            )
        }
    }

    /**
     * The same key reads the id here and passes it to the technician details route.
     */
    companion object {
        const val parameter_tech_id = "parameter_tech_id"
    }
}
