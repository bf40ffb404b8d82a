/*
 * Shows one technician's profile page, opened by route with an int technician id in the intent
 * extras. Loading runs as a chain. Details come first, then the service project list, then the
 * evaluations, and each request starts from the success callback of the one before and is posted
 * onto the root layout. Besides the main presenter, three more presenters are created in
 * createPresenter, attached in afterLayout and detached in onDestroy, and all four report back to
 * this activity as their view. A header view is inflated once and holds the banner, profile text,
 * follow button and recommended project; below it the RecyclerView lists projects and evaluations.
 * The cached details bean, the project list and two login flags feed the follow, share, booking
 * and order flows.
 */
package com.torlemex.user.ui.technician

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.dialogs.ShareDialogFragment
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.ExtendShrinkLinearView
import com.torlemex.user.R
import com.torlemex.user.api.ConfirmOrderBean
import com.torlemex.user.api.QualificationCertificateBean
import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.api.TechServiceProjectBean
import com.torlemex.user.api.TechnicianDetailsBean
import com.torlemex.user.dialog.ProjectSkuSubscribeDialogFragment
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.presenter.FollowPresenter
import com.torlemex.user.ui.service.ServiceProjectDetailsAct
import com.torlemex.user.ui.technician.adapter.TechDetailsAdapter
import com.torlemex.user.ui.technician.adapter.TechDetailsBean
import com.torlemex.user.ui.technician.mvp.contract.QualificationCertificateContract
import com.torlemex.user.ui.technician.mvp.contract.TechEvaluateListContract
import com.torlemex.user.ui.technician.mvp.contract.TechnicianDetailsContract
import com.torlemex.user.ui.technician.mvp.presenter.QualificationCertificatePresenter
import com.torlemex.user.ui.technician.mvp.presenter.TechEvaluateListPresenter
import com.torlemex.user.ui.technician.mvp.presenter.TechnicianDetailsPresenter
import com.draggable.library.extension.ImageViewerHelper
import com.jaeger.library.StatusBarUtil
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator

import org.greenrobot.eventbus.Subscribe

/**
 * Other screens open this route with parameter_tech_id; without a valid id, createLater finishes
 * the activity at once.
 */
@Route(path = "/user/activity/technicianDetails")
class TechnicianDetailsActivity : BaseMvpActivity<TechnicianDetailsContract.View, TechnicianDetailsPresenter>(), TechnicianDetailsContract.View, TechEvaluateListContract.View, FollowContract.View, QualificationCertificateContract.View {
    companion object {
        /**
         * Extra key for the technician id, used by getTechId, onNewIntent and
         * jumpTechEvaluateList, so the evaluation list gets the id under the same key.
         */
        const val parameter_tech_id = "parameter_tech_id"

        /** 跳转到技师评价列表请求码 */
        private const val jump_tech_evaluate_request_code = 29
    }

    /**
     * Entry time in milliseconds, set as the last step of createLater. It stays 0 when createLater
     * finishes early, so onDestroy's check skips the duration report.
     */
    private var _enterTimes = 0L

    private var mEvaluatePresenter: TechEvaluateListPresenter? = null//技师评价列表
    private var mFollowPresenter: FollowPresenter? = null//关注或取消关注技师
    /**
     * Copy of the intent id that onNewIntent compares against a newly delivered id. Most code
     * reads the id through getTechId instead, which reads the current intent.
     */
    private var _techId = -1
    private var _detailsBean: TechnicianDetailsBean? = null
    /**
     * Full project list from the last load, including the entry shown as the header
     * recommendation; showSubscribeDialogFragment builds its dialog data from it.
     */
    private var _techServiceProjectDataList = mutableListOf<TechServiceProjectBean>()
    private var mQualificationCertificatePresenter: QualificationCertificatePresenter? = null//查看技师资质证件

    /**
     * The lazy adapter gets the id that getTechId returns on first access, and that access happens
     * in initRecycler during createLater.
     */
    private val mAdapter: TechDetailsAdapter by lazy { TechDetailsAdapter(getTechId()) }//详情list适配器
    /**
     * The tab indicator's handler scrolls through this manager, so tab index and adapter position
     * line up only while it is the RecyclerView's layout manager.
     */
    private val mSmoothScrollLayoutManager: SmoothScrollLayoutManager by lazy { SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false) }//recyclerview布局管理器
    /**
     * Created in createLater after initRecycler and cleared in onDestroy, so every use goes
     * through a safe call.
     */
    private var mTechDetailsScrollUtils: TechDetailsScrollUtils? = null//技师详情滑动工具
    private val mMagicIndicator: MagicIndicator by lazy { findViewById(R.id.magic_indicator_tech_details_navigation) }//导航tab按钮指示器
    private var mAlphaNavigationView: View? = null//半透明导航界面
    private var mRvHeadRootView: View? = null//recyclerview 头布局
    /**
     * Banner found inside the header in initBanner and filled later by setTechInfoValue; its
     * adapter is read back as TDBannerAdapter in the click handler.
     */
    private var bannerView: Banner<TechnicianDetailsBean.PhotoInfoBean, TDBannerAdapter>? = null//banner
    /**
     * Set by a login event so that the next details success refreshes only the header and does not
     * reload projects; every details success resets it.
     */
    private var isUpdateLoginState = false//是否更新登录状态
    private var mMagicIndicatorRootView: View? = null//tab导航指示器根控件
    /**
     * Read in createLater and then kept current by onMemberLoginStateEvent; clickFollow and
     * jumpConfirmOrder send users to login while it is false.
     */
    private var isLoginState = false//是否登录状态
    /**
     * Set just before a QQ share so that onActivityResult passes only the next result to Tencent;
     * it is cleared on every result.
     */
    private var isShareQQ = false//是否通过QQ分享
    /**
     * The same listener goes to the QQ share call and to Tencent.onActivityResultData; completion
     * does nothing here.
     */
    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {//分享完成
            }
        }
    }

    /**
     * Besides returning the main presenter, this creates the three secondary presenters, which
     * afterLayout then attaches.
     */
    override fun createPresenter(): TechnicianDetailsPresenter {
        mEvaluatePresenter = TechEvaluateListPresenter()
        mFollowPresenter = FollowPresenter()
        mQualificationCertificatePresenter = QualificationCertificatePresenter()
        return TechnicianDetailsPresenter()
    }

    /**
     * Layout inflated for this activity.
     */
    override fun afterLayoutRes(): Int {
        return R.layout.activity_technician_details
    }

    /**
     * Makes the status bar translucent with zero alpha, so the header banner shows under it, and
     * switches the bar to light mode.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        // Each secondary presenter calls back into this activity through the matching contract
        // view interface.
        mEvaluatePresenter?.attachView(this)
        mFollowPresenter?.attachView(this)
        mQualificationCertificatePresenter?.attachView(this)
    }

    override fun onDestroy() {
        // The check passes only when createLater reached its end and set the entry time.
        if (_enterTimes > 1L) {
            // Example: entered 90,500 ms before destruction gives 90500 / 1000 = 90 seconds after
            // integer division in the report call.
            val mUseTimes = (System.currentTimeMillis() - _enterTimes)
            (application as? BaseApplication)?.behaviorBuriedPoint(2, mUseTimes / 1000, getTechId(), 2)
        }
        // Dropped before super.onDestroy; tab clicks and onNewIntent check it with a safe call.
        mTechDetailsScrollUtils = null
        super.onDestroy()
        // Secondary presenters are detached after super.onDestroy and nulled, so later callbacks
        // from them find no presenter.
        mEvaluatePresenter?.detachView()
        mEvaluatePresenter = null
        mFollowPresenter?.detachView()
        mFollowPresenter = null
        mQualificationCertificatePresenter?.detachView()
        mQualificationCertificatePresenter = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //接收路由传递的跳转参数
        val mIntentParameterTechId = if (intent != null) intent.extras?.getInt(parameter_tech_id, -1)
                ?: -1 else -1

        // Reloads only when a valid id (not -1) differs from the id shown; getTechId then reads
        // the new intent.
        if (_techId != mIntentParameterTechId && mIntentParameterTechId != -1) {
            // Replacing the intent makes getTechId, which presenters and later navigation read,
            // return the new id.
            setIntent(intent)
            _techId = mIntentParameterTechId
            // Posted so the scroll and reload run after the new intent has been handled. Reloading
            // details starts the whole chain again, through projects and then evaluations.
            findViewById<ConstraintLayout>(R.id.root_tech_details).post {
                mTechDetailsScrollUtils?.smoothScrollTop()//滑动到recyclerview顶部
                mPresenter?.httpGetTechnicianDetails()//获取技师详情信息
            }
        }
    }

    /**
     * Latitude of the user's selected city sent with requests; 0.0 when nothing is selected, and
     * getLon follows the same rule.
     */
    override fun getLat(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    override fun createLater() {
        // An id of -1 means the extra was missing; finishing and returning here skips all setup,
        // including the entry time.
        _techId = getTechId()
        if (getTechId() == -1) {
            finish()
            return
        }
        mAlphaNavigationView = findViewById(R.id.include_technician_details_navigation_alpha)
        mMagicIndicatorRootView = findViewById(R.id.fl_tech_details_navigation_alpha_tab_layout)
        //初始化底部滑动指示器
        val mFragmentContainerHelper = FragmentContainerHelper()
        // Tab indexes map straight to adapter positions: 0 is the header (introduction), 1 the
        // project list item and 2 the evaluation item.
        TechMagicIndicatorUtils.bindTechDetailsTabMagicIndicator(this, mMagicIndicator, mFragmentContainerHelper, listOf("技师介绍", "服务项目", "用户评价")) {
            LogUtils.e("指示器点击下标${it}")
            // The flag brackets the scroll calls so the scroll helper can tell a tab click from a
            // user scroll.
            mTechDetailsScrollUtils?.isClickMagicIndicator = true
            when (it) {
                0 -> mSmoothScrollLayoutManager.scrollToPosition(it)//滑动到技师介绍
                // Posted so the translucent bar has been measured; its height, or 0 when the view
                // is missing, is the offset that keeps the project list from starting under the
                // bar.
                1 -> mAlphaNavigationView?.post {//滑动到服务项目
                    val mAlphaHeight = mAlphaNavigationView?.height ?: 0
                    mSmoothScrollLayoutManager.scrollToPositionWithOffset(it, mAlphaHeight)
                }
                2 -> mSmoothScrollLayoutManager.scrollToPosition(it)//滑动到用户评价
            }
            mTechDetailsScrollUtils?.isClickMagicIndicator = false
        }

        // initRecycler inflates the header, and initEvent then looks up views inside it, so this
        // order is required.
        initRecycler()//初始化recycler
        initEvent()//添加点击事件

        // The helper gets the header only after initRecycler has created it.
        mTechDetailsScrollUtils = TechDetailsScrollUtils(this, mFragmentContainerHelper)
        mTechDetailsScrollUtils?.mRvHeadRootView = mRvHeadRootView
        // Login state is captured once here; later changes arrive through onMemberLoginStateEvent.
        isLoginState = LoginResultHelp.isUserLogin()
        // Posted so the first request starts after layout setup; its success starts the project
        // and evaluation loads.
        findViewById<ConstraintLayout>(R.id.root_tech_details).post {
            mPresenter?.httpGetTechnicianDetails()//获取技师详情信息
        }
        UMUtils.postUmCustomEvent(this, "TechnicianDetails")
        _enterTimes = System.currentTimeMillis()
    }

    /**
     * Reads the current intent on every call and returns -1 when the intent, its extras or the key
     * is missing.
     */
    override fun getTechId(): Int {
        return this.intent?.extras?.getInt(parameter_tech_id, -1) ?: -1
    }

    /**
     * Stores and shows the details. A login-triggered reload stops here, while a normal load goes
     * on to fetch projects.
     */
    override fun onGetTechnicianDetailsSuccess(bean: TechnicianDetailsBean?) {
        setTechInfoValue(bean)//设置页面信息
        if (!isUpdateLoginState) {
            findViewById<ConstraintLayout>(R.id.root_tech_details).post {
                mPresenter?.httpGetTechServiceProjectList()//获取推荐服务项目
            }
        }
        isUpdateLoginState = false
    }

    /**
     * Cache and display both restart from the new list; a null list counts as empty.
     */
    override fun onGetTechServiceProjectList(list: List<TechServiceProjectBean>?) {
        _techServiceProjectDataList.clear()
        val mDatas = mutableListOf<TechServiceProjectBean>()
        if (list != null)
            mDatas.addAll(list)
        _techServiceProjectDataList.addAll(mDatas)
        // Only with two or more projects does the first one become the header recommendation and
        // leave the list. For example, with 3 projects the header shows the first and the list
        // shows 2. With 1 project the list shows it and the recommendation block is not touched.
        if (mDatas.size > 1) {
            val mTechServiceProjectBean = mDatas.firstOrNull()//推荐项目
            setTechInfoRecommendProject(mTechServiceProjectBean)//设置推荐项目
            mDatas.remove(mTechServiceProjectBean)
        }
        //服务项目列表
        val mServiceProjectTechDetailsBean = TechDetailsBean(838849, mDatas)
        // setList replaces all adapter data, which drops any earlier evaluation item; the
        // evaluation request below then appends a new one.
        mAdapter.setList(listOf<TechDetailsBean>(mServiceProjectTechDetailsBean))
        findViewById<ConstraintLayout>(R.id.root_tech_details).post {
            mEvaluatePresenter?.httpGetTechEvaluateList(3)
        }
    }

    override fun onGetTechEvaluateListSuccess(list: List<TechEvaluateListBean>?, total: Int) {
        //评价列表
        val mEvaluateTechDetailsBean = TechDetailsBean(838850, null, list, total)
        // The evaluation item is appended after the project item from onGetTechServiceProjectList,
        // giving it position 2 once the header is counted; total travels with the list for
        // display.
        mAdapter.data.add(mEvaluateTechDetailsBean)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Copies the returned certificates; a null or empty list shows an error message instead of
     * opening the preview.
     */
    override fun onGetPhotoListSuccess(list: List<QualificationCertificateBean>?) {
        val mPhotoList = arrayListOf<QualificationCertificateBean>()
        list?.forEach {
            mPhotoList.add(it)
        }
        if (mPhotoList.isEmpty()) {
            showError("该技师尚未上传资质证件")
            return
        }
        QualificationCertificatePreviewAct.show(this, mPhotoList)
    }

    /**
     * Evaluation statistics are not used on this page.
     */
    override fun onGetEvaluateStatisticalSuccess(total: Int, hasPicNum: Int, goodNum: Int, middleNum: Int, badNum: Int) {
    }

    /**
     * Fixed query values for the evaluation presenter: -1 for hasPic, score and serviceProjectId,
     * and page 1 through pn.
     */
    override val hasPic: Int get() {
        return -1
    }

    override val score: Int get() {
        return -1
    }

    override val pn: Int get() {
        return 1
    }

    override val serviceProjectId: Int get() {
        return -1
    }

    /** 初始化介绍信息 */
    private fun initHeadViews() {
        //初始化可伸缩的介绍文本
        mRvHeadRootView?.findViewById<ExtendShrinkLinearView>(R.id.extend_shrink_lv_view_tech_details_content_head_info_describe)?.let {
            // The description shows at most two lines with a toggle label; text sizes are
            // dimension resources converted to int pixels.
            it.setTextColor(R.color.color_text_999999)
            it.setTextSize(resources.getDimension(R.dimen.sp_12).toInt())
            it.setMaxLine(2)
            it.setShrinkStr("展开")
            it.setShrinkStrColor(R.color.color_text_FA493E)
            it.setShrinkTextSize(resources.getDimension(R.dimen.sp_11).toInt())
            it.setExtendViewResId(R.layout.view_extend_shrink_bottom)
        }
    }

    /**
     * The banner starts with an empty list, and setTechInfoValue supplies the photos. The
     * lifecycle observer ties the banner to this activity, and each page change updates the number
     * label.
     */
    private fun initBanner() {
        //初始化banner
        val bannerAdapter = TDBannerAdapter(this, mutableListOf())
        bannerView = mRvHeadRootView?.findViewById(R.id.banner_view_tech_details_content_head)
        bannerView?.let { mBanner ->
            mBanner.addBannerLifecycleObserver(this)
            mBanner.setAdapter(bannerAdapter)
            mBanner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    setBannerScrollNumber(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    /**
     * The header must be added before the decoration reads the header child count, and the adapter
     * is attached after decoration and layout manager.
     */
    private fun initRecycler() {
        createHeadViews()
        mRvHeadRootView?.let {
            mAdapter.addHeaderView(it)
        }

        findViewById<RecyclerView>(R.id.rv_tech_details_content)?.let {
            val mLinearItemDecoration = CMMainLinearItemDecoration(0)
            // Header count comes from the adapter's header layout: 1 after adding the single
            // header, 0 when there is none.
            mLinearItemDecoration.headCount = mAdapter.headerLayout?.childCount ?: 0
            mLinearItemDecoration.lastSpacing = resources.getDimension(R.dimen.dp_70).toInt()
            it.addItemDecoration(mLinearItemDecoration)
            it.layoutManager = mSmoothScrollLayoutManager
            it.adapter = mAdapter
        }
        // The evaluation item's "more" action opens the evaluation list for a result.
        mAdapter.setEvaluateLookMoreListener {
            jumpTechEvaluateList()
        }
    }

    /** 头布局 */
    @SuppressLint("InflateParams")
    private fun createHeadViews() {
        // Inflated with no parent, hence the lint suppression; it is then added as the adapter
        // header, and its child views are configured right away.
        mRvHeadRootView = LayoutInflater.from(this).inflate(R.layout.view_technician_details_content_head, null, false)
        initHeadViews()
        initBanner()
    }

    /** 添加点击事件 */
    private fun initEvent() {
        // Several actions have two buttons, one in the page layout or header and one in the
        // translucent bar, and each pair calls the same handler.
        findViewById<View>(R.id.btn_technician_details_immediately_reservation)?.setOnClickListener {
            showSubscribeDialogFragment()
        }
        findViewById<View>(R.id.ll_technician_details_customer_service)?.setOnClickListener {
            jumpCustomerServiceStaff()
        }
        mRvHeadRootView?.findViewById<View>(R.id.btn_view_tech_details_content_head_info_follow)?.setOnClickListener {//关注
            clickFollow()
        }
        findViewById<View>(R.id.btn_tech_details_follow_alpha)?.setOnClickListener {//关注
            clickFollow()
        }
        findViewById<View>(R.id.btn_technician_details_qualification_certificate)?.setOnClickListener {//技师资质证件预览
            clickQualificationCertificate()
        }
        findViewById<View>(R.id.btn_tech_details_qualification_certificate_alpha)?.setOnClickListener {//技师资质证件预览
            clickQualificationCertificate()
        }
        findViewById<View>(R.id.btn_tech_details_share)?.setOnClickListener {//分享
            showShareDialog()
        }
        findViewById<View>(R.id.btn_tech_details_share_alpha)?.setOnClickListener {//分享
            showShareDialog()
        }
        findViewById<View>(R.id.btn_tech_details_navigation_back)?.setOnClickListener {//回退
            onBackPressed()
        }
        findViewById<View>(R.id.btn_tech_details_navigation_alpha_back)?.setOnClickListener {//回退
            onBackPressed()
        }
        //拦截banner滑动，防止与recyclerview 滑动 冲突
        mRvHeadRootView?.findViewById<View>(R.id.v_view_tech_details_content_head_click_cover)?.setOnClickListener {
            // Clicks on the cover view are only logged, so they never reach the banner.
            LogUtils.e("banner点击事件被遮盖")
        }
        //banner 点击事件
        bannerView?.setOnBannerListener { data, position ->
            LogUtils.d("data=$data")
            // The fast click guard drops repeated taps before the image list is built.
            if (FastClickUtil.isFastClick())
                return@setOnBannerListener
            val mImages = mutableListOf<String>()
            (bannerView?.adapter as? TDBannerAdapter)?.let { mBannerAdapter ->
                mBannerAdapter.getDataList().forEach {
                    // Photos with empty paths are left out of the viewer list.
                    val mPhotoPath = it.photoPath
                    if (mPhotoPath.isNotEmpty())
                        mImages.add(mPhotoPath)
                }
            }
            // With no usable paths the viewer is not opened; otherwise it starts at the clicked
            // banner position.
            if (mImages.isEmpty())
                return@setOnBannerListener
            ImageViewerHelper.showImages(this, mImages, position, true)
        }
        // Tapping the avatar opens the head photo alone, and does nothing when no photo is marked
        // as head.
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_view_tech_details_content_head_photo)?.setOnClickListener {
            val mImage = getTechImage()
            if (mImage.isEmpty())
                return@setOnClickListener
            if (FastClickUtil.isFastClick())
                return@setOnClickListener
            ImageViewerHelper.showImages(this, listOf(mImage), 0, true)
        }
    }

    /**
     * 设置banner滚动下标
     *  @param position 下标
     * */
    private fun setBannerScrollNumber(position: Int) {
        // Example: position 0 with 4 photos shows "1/4"; without a banner the count part is 0.
        val mNumber = "${position + 1}/${bannerView?.realCount ?: 0}"
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_banner_number)?.text = mNumber
    }

    /**
     * 设置技师介绍 文本
     * @param describe 技师介绍 文本
     * */
    private fun setTechDescribeExtendShrinkText(describe: String) {
        // The expandable view takes the text as given; null profiles arrive here as "".
        mRvHeadRootView?.findViewById<ExtendShrinkLinearView>(R.id.extend_shrink_lv_view_tech_details_content_head_info_describe)
                ?.setTextString(describe)
    }

    /** 获取技师头像 */
    private fun getTechImage(): String {
        // Returns "" when no photo is flagged as head, and callers check for the empty string.
        var imgStr = ""
        val mImgIndex = getTechImageIndex()
        if (mImgIndex == -1)
            return imgStr
        imgStr = _detailsBean?.photoInfos?.get(mImgIndex)?.photoPath ?: ""
        return imgStr
    }

    /** 获取技师头像下标 */
    private fun getTechImageIndex(): Int {
        // Scans in order and keeps the first index whose isHead is 1. Example: flags 0, 1, 1 give
        // index 1; an empty or missing list gives -1.
        var imgIndex = -1
        val mDataSize = _detailsBean?.photoInfos?.size ?: 0
        if (mDataSize > 0) {
            for (i in 0 until mDataSize) {
                val mBean = _detailsBean?.photoInfos?.get(i)
                if (mBean != null) {
                    if (mBean.isHead == 1) {//1表示头像
                        imgIndex = i
                        break
                    }
                }
            }
        }
        return imgIndex
    }

    /** 设置技师头像照片 */
    private fun setTechHeadPhoto() {
        //设置recyclerview head
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_view_tech_details_content_head_photo)?.let {
            // The same head photo URL goes to the header image, with the header as root view, and
            // to the bar image, with the activity.
            it.glideCircleCropLoader(mRootView = mRvHeadRootView, urlPath = getTechImage())
        }
        //设置导航界面 技师头像.形象照
        findViewById<AppCompatImageView>(R.id.iv_tech_details_navigation_head_photo)?.let {
            it.glideCircleCropLoader(mActivity = this, urlPath = getTechImage())
        }
    }

    /** 设置技师信息数据 */
    private fun setTechInfoValue(bean: TechnicianDetailsBean?) {
        // The bean is stored first because getTechImage, clickFollow and the order flow read
        // _detailsBean.
        _detailsBean = bean
        val name = bean?.name ?: ""
        val quicklyDate = "快速上门 ${bean?.recentlyTime}"
        // Distance arrives in meters and is converted by ValueUtil; a missing distance becomes
        // 0.0.
        val mDistance = "距您${ValueUtil.distance_m_to_km(bean?.distance ?: 0.0)}km"

        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_name)?.text = name
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_recently_date)?.text = quicklyDate
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_score)?.text = ValueUtil.niceRatingBarScoreTransition(bean?.score)
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_distance)?.text = mDistance
        setTechDescribeExtendShrinkText(bean?.profile ?: "")//简介
        // A missing bean or state becomes -1, which setFollowBtn shows as not followed.
        val isCollect = bean?.followState ?: -1
        setFollowBtn(isCollect)
        //banner
        val mPhotoInfos = mutableListOf<TechnicianDetailsBean.PhotoInfoBean>()
        if (bean?.photoInfos != null)
            mPhotoInfos.addAll(bean.photoInfos)
        // The start position is set to 1 only for a non-empty list, and before setDatas.
        if (mPhotoInfos.isNotEmpty())
            bannerView?.setStartPosition(1)
        bannerView?.setDatas(mPhotoInfos)
        // Resets the number label to the first page, for example "1/3" for three photos.
        setBannerScrollNumber(0)
        setTechHeadPhoto()//设置技师头像照片
    }

    /** 设置推荐项目信息 */
    private fun setTechInfoRecommendProject(bean: TechServiceProjectBean?) {
        // The recommendation block is shown only for a non-null project.
        mRvHeadRootView?.findViewById<View>(R.id.cl_view_tech_details_content_head_info_recommend_project)?.visibility = if (bean != null) View.VISIBLE else View.GONE
        val mSubscribeBtn = mRvHeadRootView?.findViewById<View>(R.id.btn_view_tech_details_content_head_info_recommend_project_subscribe)
        if (bean != null) {
            mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_view_tech_details_content_head_info_recommend_project_photo)?.let {
                it.glideRoundLoader(mRootView = mRvHeadRootView, urlPath = bean.photoPath)
            }
            val mProjectDes = "服务时长：${bean.times}分钟 ${bean.description}"
            mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_recommend_project_name)?.text = bean.projectName
            mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_tech_details_content_head_info_recommend_project_des)?.text = mProjectDes
            // Subscribe opens the service project details for this technician and the recommended
            // project.
            mSubscribeBtn?.setOnClickListener {//推荐项目跳转去预定
                jumpServiceProjectDetails(bean.projectId)
            }
        } else {
            // Clearing the listener keeps a hidden block from opening an earlier project.
            mSubscribeBtn?.setOnClickListener(null)
        }
    }

    /**
     * Only state 1 selects both follow buttons; 0, -1 and any other value leave them unselected.
     */
    private fun setFollowBtn(followState: Int) {//设置关注按钮
        val isSelected = followState == 1
        findViewById<AppCompatImageView>(R.id.btn_view_tech_details_content_head_info_follow)?.isSelected = isSelected
        findViewById<AppCompatImageView>(R.id.btn_tech_details_follow_alpha)?.isSelected = isSelected
    }

    /**
     * Id that FollowPresenter uses for follow requests; -1 until details have loaded.
     */
    override fun getBusinessId(): Int {
        return _detailsBean?.techId ?: -1
    }

    /**
     * Updating the cached followState makes the next click send the opposite request.
     */
    override fun onFollowSuccess(isFollow: Boolean) {
        val hintStr = if (isFollow) "关注成功" else "已取消"
        _detailsBean?.followState = if (isFollow) 1 else 0
        showMsg(hintStr)
        setFollowBtn(if (isFollow) 1 else 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result that comes after a QQ share is passed to Tencent; the flag is cleared
        // whatever the result.
        if (isShareQQ)
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
        //从技师评价列表返回时弹出预定对话框
        when (requestCode) {
            // A RESULT_OK return from the evaluation list opens the booking dialog.
            jump_tech_evaluate_request_code -> {
                if (resultCode == Activity.RESULT_OK) {
                    showSubscribeDialogFragment()
                }
            }
        }
    }

    /** 点击关注 */
    private fun clickFollow() {
        // The guards run in order: fast click, then login, then loaded details.
        if (FastClickUtil.isFastClick())
            return
        if (!isLoginState) {
            jumpLogin()
            return
        }
        if (_detailsBean == null) {
            showError("技师详情信息未获取到")
            return
        }
        val collectState = _detailsBean?.followState ?: -1
        // Sends true (follow) unless the state is already 1. For example, 0 or -1 gives follow and
        // 1 gives unfollow.
        mFollowPresenter?.httpFollow(collectState != 1)
    }

    /** 点击查看技师资质证件 */
    private fun clickQualificationCertificate() {
        // Certificates are requested by the intent id; results arrive in onGetPhotoListSuccess.
        if (FastClickUtil.isFastClick())
            return
        mQualificationCertificatePresenter?.httpGetPhoto(getTechId())
    }

    /** 显示分享对话界面 */
    private fun showShareDialog() {
        // Each channel uses the same title, the profile as description and the head photo, falling
        // back to a fixed image URL when there is none.
        if (FastClickUtil.isFastClick())
            return
        val mShareDialogFragment = ShareDialogFragment()
        mShareDialogFragment.listener = object : ShareDialogFragment.OnDialogShareListener {
            override fun onWeChat() {//微信好友
                val mImgUrl = getTechImage()
                // WeChat sharing first loads the image as a bitmap, and the web share is sent from
                // the callback.
                val shareImg = if (mImgUrl.isEmpty()) "http://share.example/qqshare.png" else mImgUrl
                WxShareUtils.getShareBitmap(this@TechnicianDetailsActivity, shareImg) {
                    WxShareUtils.shareWeb(this@TechnicianDetailsActivity, 0, "http://share.example/download.html", "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)", _detailsBean?.profile
                            ?: "", it)
                }
            }

            // Same as onWeChat except for the 1 passed as the second argument to shareWeb.
            override fun onWeChatPyq() {//微信朋友圈
                val mImgUrl = getTechImage()
                val shareImg = if (mImgUrl.isEmpty()) "http://share.example/qqshare.png" else mImgUrl
                WxShareUtils.getShareBitmap(this@TechnicianDetailsActivity, shareImg) {
                    WxShareUtils.shareWeb(this@TechnicianDetailsActivity, 1, "http://share.example/download.html", "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)", _detailsBean?.profile
                            ?: "", it)
                }
            }

            override fun onQQ() {//QQ
                val mImgUrl = getTechImage()
                val shareImg = if (mImgUrl.isEmpty()) "http://share.example/qqshare.png" else mImgUrl
                // The flag is set before sharing so that the next onActivityResult forwards the
                // result to Tencent.
                isShareQQ = true
                QQShareUtils.shareQQ(this@TechnicianDetailsActivity, "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)", _detailsBean?.profile
                        ?: "", "http://share.example/download.html", shareImg, mQQShareUiListener)
            }
        }
        mShareDialogFragment.show(supportFragmentManager, "javaClass")
    }

    /** 跳转到卓次服务项目预定详情 */
    private fun jumpServiceProjectDetails(projectId: Int) {
        // Opens project details for this technician, with true as the last argument.
        ServiceProjectDetailsAct.start(this, getTechId(), projectId, true)
    }

    /** 跳转到技师评价列表 */
    private fun jumpTechEvaluateList() {
        // Started with a request code so that onActivityResult can react when the evaluation list
        // returns.
        ARouter.getInstance()
                .build("/user/activity/techEvaluateList")
                .withInt(parameter_tech_id, getTechId())
                .navigation(this, jump_tech_evaluate_request_code)
    }

    /** 跳转到客服人员 */
    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
                .build("/app/activity/customerServiceStaff")
                .navigation(this)
    }

    /** 跳转到登录页面 */
    private fun jumpLogin() {
        // Login screen opened through the router without passing this activity.
        ARouter.getInstance()
                .build("/app/activity/loginInputPhone")
                .navigation()
    }

    /**
     * 显示项目SKU预定 dialog
     * */
    private fun showSubscribeDialogFragment() {
        // Booking needs at least one cached project; with none, nothing opens.
        if (FastClickUtil.isFastClick())
            return
        val mDataList = mutableListOf<ProjectSkuSubscribeDialogFragment.ProjectBean>()
        // Every cached project, including the header recommendation, becomes a dialog entry; the
        // last argument is always 0.
        _techServiceProjectDataList.forEach { item ->
            val mProjectDetails = ProjectSkuSubscribeDialogFragment.ProjectBean(
                    item.projectId,
                    item.projectName ?: "",
                    item.catalogFirstId,
                    item.catalogFirstName ?: "",
                    item.catalogSecondId,
                    item.catalogSecondName ?: "",
                    item.description ?: "",
                    item.orderNum,
                    0)
            mDataList.add(mProjectDetails)
        }
        if (mDataList.isEmpty())
            return
        val parameterBean = ProjectSkuSubscribeDialogFragment.ParameterBean(mDataList)
        // Whatever the user picks is passed on with null fields replaced by -1, 0 or "".
        ProjectSkuSubscribeDialogFragment.showDialog(supportFragmentManager, parameterBean) { projectDetails, skuDetails ->
            jumpConfirmOrder(
                    projectDetails?.projectId ?: -1,
                    projectDetails?.projectName ?: "",
                    skuDetails?.skuPhotoPath ?: "",
                    skuDetails?.skuTimes ?: 0,
                    skuDetails?.skuPrice ?: 0,
                    projectDetails?.trafficFee ?: 0,
                    projectDetails?.catalogFirstId ?: -1,
                    projectDetails?.catalogSecondId ?: -1,
                    skuDetails?.skuId ?: -1,
                    projectDetails?.catalogFirstName ?: "",
                    projectDetails?.catalogSecondName ?: "",
                    skuDetails?.skuName ?: "",
                    projectDetails?.description ?: "",
                    projectDetails?.cutAmount ?: -1,
                    projectDetails?.fullAmount ?: -1,
                    projectDetails?.rate ?: -1)
        }
    }

    /** 跳转到确定订单 */
    private fun jumpConfirmOrder(projectId: Int,
                                 projectName: String,
                                 img: String,
                                 serviceTime: Int,
                                 price: Int,
                                 trafficFee: Int,
                                 firstId: Int,
                                 secondId: Int,
                                 skuId: Int,
                                 firstName: String,
                                 secondName: String,
                                 skuName: String,
                                 description: String,

                                 cutAmount: Int,
                                 fullAmount: Int,
                                 rate: Int) {
        // Runs its own fast click and login checks before building the order.
        if (FastClickUtil.isFastClick())
            return
        if (!isLoginState) {//未登录跳转登录界面
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
            return
        }
        // Project part of the order, with 1 passed as the seventh argument.
        val project = ConfirmOrderBean.ProjectBean(projectId,
                projectName,
                img, serviceTime, price, trafficFee, 1, firstId, secondId, skuId, firstName, secondName, skuName, description, cutAmount, fullAmount, rate)
        // The technician part uses the intent id, the head photo and gender -1 when details are
        // missing.
        val technician = ConfirmOrderBean.TechBean(getTechId(), _detailsBean?.name ?: "", getTechImage(), _detailsBean?.gender ?: -1)
        val bean = ConfirmOrderBean(false, getTechId(), _detailsBean?.name, null, project, technician)
        // The order bean is sent as a Parcelable under "parameter_bean".
        ARouter.getInstance()
                .build("/user/activity/confirm_order")
                .withParcelable("parameter_bean", bean)
                .navigation(this)
    }

    /** 监听登录状态改变 */
    @Subscribe
    fun onMemberLoginStateEvent(event: MemberLoginStateEvent) {
        // Posted onto the root view, so the check and the update run later, on the UI thread.
        findViewById<ConstraintLayout>(R.id.root_tech_details)?.post {
            // Equality means the state flipped. For example, a logged-out page (false) getting an
            // event with isLogout false is now logged in, so only the details are reloaded.
            if (isLoginState == event.isLogout) {//如果登录状态改变
                isUpdateLoginState = true//更新登录状态
                mPresenter?.httpGetTechnicianDetails()//局部刷新UI
            }
            // Stored after the check so that the comparison uses the previous state.
            isLoginState = !event.isLogout
        }
    }

    /**
     * True makes the base class use EventBus, which delivers onMemberLoginStateEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    //banner适配器
    private class TDBannerAdapter(val context: Context?, dataList: MutableList<TechnicianDetailsBean.PhotoInfoBean>) :
            BannerAdapter<TechnicianDetailsBean.PhotoInfoBean, RecyclerView.ViewHolder>(dataList) {

        /**
         * Binds one banner photo to a center-cropped image; a null photo loads "".
         */
        private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun setValue(photoInfoBean: TechnicianDetailsBean.PhotoInfoBean?) {
                val imgPath = photoInfoBean?.photoPath ?: ""
                itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image_tech_details).let {
                    it.glideLoaderCenterCrop(mRootView = itemView, urlPath = imgPath)
                }
            }
        }

        /**
         * With no parent the item is inflated from the adapter's context, which must then be
         * non-null; otherwise the banner library's helper inflates it.
         */
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            if (parent == null)
                view = LayoutInflater.from(context!!).inflate(R.layout.banner_item_type_image_tech_details, parent, false)
            else
                view = BannerUtils.getView(parent, R.layout.banner_item_type_image_tech_details)
            return ImageViewHolder(view)
        }

        /**
         * Every holder comes from onCreateHolder, so the cast to ImageViewHolder holds.
         */
        override fun onBindView(holder: RecyclerView.ViewHolder?, data: TechnicianDetailsBean.PhotoInfoBean?, position: Int, size: Int) {
            (holder as ImageViewHolder).setValue(data)
        }

        /**
         * Exposes the banner's data list so the click handler can collect photo paths.
         */
        fun getDataList(): List<TechnicianDetailsBean.PhotoInfoBean> {
            return mDatas
        }
    }
}
