/*
 * Runs a three-tab invite-rewards screen (prize, service and welfare) whose list is filled by
 * chained presenter requests. On start it takes a top-banner bean from the intent, as JSON or as a
 * Parcelable, or else fetches it through a second presenter, then applies its colours and clicks
 * the prize tab. Each tab click sets `_ruleType`, fetches the rules and, when rules state is 1,
 * fetches that tab's data; the format callbacks then insert the data items ahead of the rule items
 * in the tab's own list. `_httpIsOver` keeps the loading indicator up until the last request of a
 * chain ends. A lottery flow, a share dialog and a countdown to the start of the service activity
 * hang off adapter and header callbacks.
 */
package com.torlemex.activitylib.invite

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteShareBean
import com.torlemex.activitylib.api.InvitePoliteTopBannerBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteAdapter
import com.torlemex.activitylib.invite.adapter.InvitePoliteBean
import com.torlemex.activitylib.invite.adapter.OnInvitePoliteAdapterListener
import com.torlemex.activitylib.invite.dialog.InvitePoliteExplanationDialog
import com.torlemex.activitylib.invite.dialog.InvitePoliteRedEnvelopeDialog
import com.torlemex.activitylib.invite.dialog.InvitePoliteShareDialog
import com.torlemex.activitylib.invite.mvp.InvitePoliteActivityOpenContract
import com.torlemex.activitylib.invite.mvp.InvitePoliteActivityOpenPresenter
import com.torlemex.activitylib.invite.mvp.InvitePoliteContract
import com.torlemex.activitylib.invite.mvp.InvitePolitePresenter
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.WxShareUtils

/**
 * 邀好友返现金
 */
@Route(path = "/activity/activity/invite_polite")
class InvitePoliteActivity : BaseMvpActivity<InvitePoliteContract.View, InvitePolitePresenter>(), InvitePoliteContract.View,
    InvitePoliteActivityOpenContract.View {

    companion object {
        /**
         * Tick interval of the service countdown, in milliseconds, so the adapter's remaining time
         * refreshes once per second.
         */
        private const val countDownInterval: Long = 1000
        /**
         * Intent extra keys for the top-banner bean; the JSON string key is checked first in
         * createLater and the Parcelable key is only read when that string is absent or empty.
         */
        const val parameter_invite_polite_top_banner_bean = "parameter_invite_polite_top_banner_bean"
        const val parameter_invite_polite_top_banner_bean_json_string = "parameter_invite_polite_top_banner_bean_json_string"
    }

    /**
     * Gate for hideLoading: while false, hideLoading calls are ignored, so the indicator stays up
     * across chained requests such as rules, then data, then rebate ratio.
     */
    private var _httpIsOver: Boolean = false
    /**
     * Set just before the prize list is refetched after a lottery animation, so that
     * onGetInvitePolitePrizeFormatSuccess replaces the first item instead of stacking a second
     * copy; cleared once that list is rebuilt.
     */
    private var _isHttpLotteryUpdateList: Boolean = false
    /**
     * Amount returned by the last lottery call, with 0 for a null result; only a positive value
     * starts the red-envelope animation, and the value is later passed to the result dialog.
     */
    private var _lotteryMoney: Int = 0
    private var _lotterySurplusNumber: Int = 0
    /**
     * Rules beans are cached per tab only when their state is 1, and a question-mark click on a
     * tab whose bean is still null triggers a new rules fetch instead of opening the explanation
     * dialog.
     */
    internal var _prizeRulesBean: InvitePoliteRulesBean? = null
    internal var _serviceRulesBean: InvitePoliteRulesBean? = null
    internal var _shareBean: InvitePoliteShareBean? = null
    private var _topBannerBean: InvitePoliteTopBannerBean? = null
    internal var _welfareRulesBean: InvitePoliteRulesBean? = null
    /**
     * Created only when no top-banner bean came with the intent; detached and cleared in
     * onDestroy.
     */
    private var mInvitePoliteActivityOpenPresenter: InvitePoliteActivityOpenPresenter? = null
    private var mRvHeadPrizeBtn: AppCompatTextView? = null
    private var mRvHeadRootView: View? = null
    private var mRvHeadServiceBtn: AppCompatTextView? = null
    private var mRvHeadSwitchView: View? = null
    private var mRvHeadWelfareBtn: AppCompatTextView? = null
    /**
     * Null whenever no countdown is running, because closeCountdownServiceActivityToStart both
     * cancels it and clears the reference.
     */
    private var mServiceActivityToStartTimeDownTimer: CountDownTimer? = null

    /**
     * Tab selector read through getRuleType by the rules callbacks: 1 is the prize tab, 2 is the
     * service tab and 3 is the welfare tab, matching the header buttons that set it.
     */
    internal var _ruleType: Int = 1
    /**
     * One backing list per tab, each rebuilt as rule items followed by data items inserted at the
     * front; the adapter is pointed at whichever list matches the current tab.
     */
    private val _prizeDataList: MutableList<InvitePoliteBean> by lazy { ArrayList<InvitePoliteBean>() }
    private val _serviceDataList: MutableList<InvitePoliteBean> by lazy { ArrayList<InvitePoliteBean>() }
    private val _welfareDataList: MutableList<InvitePoliteBean> by lazy { ArrayList<InvitePoliteBean>() }
    internal val mAdapter: InvitePoliteAdapter by lazy { InvitePoliteAdapter() }
    /**
     * Converts the vertical scroll offset into the navigation bar's opacity; the offset is read
     * from the RecyclerView found by id rather than from the callback parameter.
     */
    private val rvScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val rvInvitePolite = findViewById<RecyclerView>(R.id.rv_invite_polite)
                val computeVerticalScrollOffset = rvInvitePolite.computeVerticalScrollOffset()
                super.onScrolled(recyclerView, dx, dy)
                setAlphaNavAlpha(computeVerticalScrollOffset)
            }
        }
    }

    private val mInvitePoliteAdapterListener: OnInvitePoliteAdapterListener by lazy {
        object : OnInvitePoliteAdapterListener {
            /**
             * Handlers for the clickable areas inside adapter items; each question-mark handler
             * either shows its cached rule text or, if none is cached yet, reports an error and
             * refetches rules for that tab.
             */
            override fun onClickPrizeLookDetails() {
                ARouter.getInstance().build("/activity/activity/look_prize_details").navigation()
            }

            override fun onClickPrizeQuestionMark() {
                // When the bean is missing, _ruleType is switched to this tab before fetching, so
                // the success handler stores the result in the right slot and then also requests
                // this tab's data again.
                if (_prizeRulesBean == null) {
                    showError("未获取到数据，请稍后")
                    _ruleType = 1
                    mPresenter?.httpGetInvitePoliteRules()
                } else {
                    InvitePoliteExplanationDialog.show(supportFragmentManager, "疑问解释", _prizeRulesBean?.remarkQuestion)
                }
            }

            override fun onClickServiceQuestionMark() {
                if (_serviceRulesBean == null) {
                    showError("未获取到数据，请稍后")
                    _ruleType = 2
                    mPresenter?.httpGetInvitePoliteRules()
                } else {
                    InvitePoliteExplanationDialog.show(supportFragmentManager, "疑问解释", _serviceRulesBean?.remarkQuestion)
                }
            }

            override fun onClickServiceReceiveAward(bean: InvitePoliteServiceBean.FreeResponse) {
                // Only users whose identifyState is 1 may claim the award; a missing user counts
                // as not verified and gets the verification prompt.
                val user = UserInfoResultHelp.getUser()
                val verified = if (user != null) user.identifyState == 1 else false
                if (verified) {
                    findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
                        // A null start or end time is sent as -1; on success
                        // onPostInvitePoliteServiceReceiveAwardSuccess clicks the service tab,
                        // which reloads the whole tab.
                        mPresenter?.httpPostInvitePoliteServiceReceiveAward(
                            bean.id,
                            bean.couponId,
                            bean.startTime ?: -1,
                            bean.endTime ?: -1
                        )
                    }
                } else {
                    showHintVerifiedDialog()
                }
            }

            override fun onClickServiceLookReward() {
                ARouter.getInstance().build("/activity/activity/look_service_details").navigation()
            }

            override fun onClickWelfareLookDetails() {
                val list = ArrayList<InvitePoliteWelfareRebateRatioBean>()
                // Scans the adapter items for the first of type 194 and copies its rebate ratios;
                // the loop stops at that first match even when its ratio list is null.
                for (i in 0 until mAdapter.data.size) {
                    val item = mAdapter.getItem(i)
                    if (item.itemType == 194) {
                        item.welfareRebateRatio?.let {
                            for (bean in it) {
                                list.add(bean)
                            }
                        }
                        break
                    }
                }

                // Navigation happens only when at least one ratio was found, so a tap with no
                // ratio item, or an empty one, does nothing.
                if (list.isNotEmpty()) {
                    ARouter.getInstance().build("/activity/activity/look_welfare_details")
                        .withParcelableArrayList("parameter_catalog_first_list_bean", list)
                        .navigation()
                }
            }

            override fun onClickWelfareQuestionMark() {
                if (_welfareRulesBean == null) {
                    showError("未获取到数据，请稍后")
                    _ruleType = 3
                    mPresenter?.httpGetInvitePoliteRules()
                } else {
                    InvitePoliteExplanationDialog.show(supportFragmentManager, "疑问解释", _welfareRulesBean?.remarkQuestion)
                }
            }

        }
    }
    private val _shareUrl: String by lazy {
        "https://m.example/prefecture/discount/index"
    }

    override fun createPresenter(): InvitePolitePresenter = InvitePolitePresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun createLater() {
        // A non-empty JSON string takes precedence over the Parcelable extra; when neither is
        // present _topBannerBean stays null and the banner is fetched instead.
        val jsonString = intent.extras?.getString(parameter_invite_polite_top_banner_bean_json_string, "") ?: ""
        _topBannerBean = if (jsonString.isNotEmpty()) {
            GsonUtils.stringToJson(jsonString, InvitePoliteTopBannerBean::class.java)
        } else {
            intent.extras?.getParcelable(parameter_invite_polite_top_banner_bean)
        }

        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_invite_polite),
            "", 0,
            R.mipmap.iv_back_white, false, true
        )
        // Order matters: initRecyclerView creates the header buttons that initEvent then wires up,
        // and setupDefault styles the header image inside that header.
        initRecyclerView()
        initEvent()
        setupDefault()

        if (_topBannerBean != null) {
            // Posting the click defers it until the list has been laid out; the click runs the
            // full prize-tab path of resetting styles, showing loading and fetching rules.
            findViewById<RecyclerView>(R.id.rv_invite_polite)?.post {
                // 默认选中第一个导航，获取规则状态
                mRvHeadPrizeBtn?.performClick()
            }
        } else {
            // 获取Top Banner数据
            mInvitePoliteActivityOpenPresenter = InvitePoliteActivityOpenPresenter()
            // The view is attached before the posted fetch runs, so the banner result can reach
            // onGetInvitePoliteTopBannerSuccess.
            mInvitePoliteActivityOpenPresenter?.attachView(this)
            findViewById<RecyclerView>(R.id.rv_invite_polite)?.post {
                mInvitePoliteActivityOpenPresenter?.httpGetInvitePoliteTopBanner()
            }
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_invite_polite

    override fun getRuleType(): Int = _ruleType

    /**
     * The share bean is cached, so later taps on the share button open the dialog straight away
     * without another request.
     */
    override fun onGetInvitePoliteShareSuccess(data: InvitePoliteShareBean?) {
        _shareBean = data
        showShareDialog()
        _httpIsOver = true
        hideLoading()
    }

    override fun onGetInvitePoliteRulesSuccess(data: InvitePoliteRulesBean?) {
        // A null bean is treated as state -1; only state 1 shows the share button, caches the
        // rules and goes on to fetch the tab's data, which keeps loading visible until that
        // request ends.
        val state = data?.state ?: -1
        setShareBtnVisibility(state == 1)
        if (state == 1) {
            when (getRuleType()) {
                1 -> {
                    _prizeRulesBean = data

                    findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
                        mPresenter?.httpGetInvitePolitePrize()
                    }
                }
                2 -> {
                    _serviceRulesBean = data
                    findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
                        mPresenter?.httpGetInvitePoliteService()
                    }
                }
                3 -> {
                    _welfareRulesBean = data
                    findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
                        mPresenter?.httpGetInvitePoliteWelfare()
                    }
                }
            }
        } else {
            // For any other state the adapter shows the tab's current list unchanged and the
            // loading chain ends here.
            when (getRuleType()) {
                1 -> {
                    mAdapter.setList(_prizeDataList)
                }
                2 -> {
                    mAdapter.setList(_serviceDataList)
                }
                3 -> {
                    mAdapter.setList(_welfareDataList)
                }
            }
            _httpIsOver = true
            hideLoading()
        }
    }

    /**
     * The prize list itself is rebuilt in onGetInvitePolitePrizeFormatSuccess; this callback only
     * ends the loading chain.
     */
    override fun onGetInvitePolitePrizeSuccess(data: InvitePolitePrizeBean?) {
        _httpIsOver = true
        hideLoading()
    }

    override fun onGetInvitePoliteServiceSuccess(data: InvitePoliteServiceBean?) {
        // A null bean counts as feeState -1; for fee states 0, 3 and 4 the service list is
        // emptied, which also hides the share button, because visibility follows whether the list
        // has items.
        val state = data?.feeState ?: -1
        if (state == 0 || state == 3 || state == 4) {
            _serviceDataList.clear()
        }
        setShareBtnVisibility(_serviceDataList.isNotEmpty())
        _httpIsOver = true
        hideLoading()

    }

    /**
     * The welfare chain goes on with a rebate-ratio request, so loading is not ended here but in
     * the rebate-ratio callback.
     */
    override fun onGetInvitePoliteWelfareSuccess(data: InvitePoliteWelfareBean?) {
        findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
            mPresenter?.httpGetInvitePoliteWelfareRebateRatio()
        }
    }

    override fun onGetInvitePoliteWelfareRebateRatioSuccess(list: MutableList<InvitePoliteWelfareRebateRatioBean>?) {
        _httpIsOver = true
        hideLoading()
    }

    /**
     * Loading is ended before the result is inspected, because this call was started on its own
     * with _httpIsOver set to false by the red-envelope click.
     */
    override fun onLotterySuccess(data: Int?) {
        _httpIsOver = true
        hideLoading()
        //抽中红包，更新点击状态
        _lotteryMoney = data ?: 0
        if (_lotteryMoney > 0) {
            mAdapter.clickRedEnvelopeStartAnimation()
        }
    }

    override fun onPostInvitePoliteServiceReceiveAwardSuccess() {
        findViewById<FrameLayout>(R.id.root_invite_polite)?.post {
            mRvHeadServiceBtn?.performClick()
        }
    }

    /**
     * After a lottery refresh exactly one leading item is removed before the new items go to the
     * front. For example, [prizeA, rule1, rule2] with new items [prizeB] becomes [rule1, rule2]
     * and then [prizeB, rule1, rule2].
     */
    override fun onGetInvitePolitePrizeFormatSuccess(list: MutableList<InvitePoliteBean>) {
        if (_isHttpLotteryUpdateList) {
            // 抽奖后刷新时替换首项
            _prizeDataList.removeAt(0)
        }
        _prizeDataList.addAll(0, list)
        mAdapter.setList(_prizeDataList)
        _isHttpLotteryUpdateList = false
    }

    override fun onGetInvitePoliteServiceFormatSuccess(list: MutableList<InvitePoliteBean>) {
        // The first item of type 181 supplies the start time in seconds; if its service bean or
        // time is null the loop breaks with 0, and the countdown is closed.
        var startTime = 0L
        for (bean in list) {
            if (bean.itemType == 181) {
                startTime = bean.serviceBean?.startTime ?: break
                break
            }
        }
        // Remaining milliseconds until the start. For example, a start of 1,700,000,100 s against
        // a clock of 1,700,000,000,000 ms gives 100,000 ms, so a 100-second countdown begins.
        val activityCountDownPosition = startTime * 1000 - System.currentTimeMillis()
        if (activityCountDownPosition > 0) {
            startCountdownServiceActivityToStart(activityCountDownPosition)
        } else {
            closeCountdownServiceActivityToStart()
        }
        // The service items go in front of the rule items already placed in this list by
        // onGetInvitePoliteRulesFormatSuccess.
        _serviceDataList.addAll(0, list)

        mAdapter.setList(_serviceDataList)


    }

    /**
     * The adapter is not refreshed yet; it is updated once the rebate-ratio items arrive.
     */
    override fun onGetInvitePoliteWelfareFormatSuccess(list: MutableList<InvitePoliteBean>) {
        _welfareDataList.addAll(0, list)
    }

    override fun onGetInvitePoliteWelfareRebateRatioFormatSuccess(list: MutableList<InvitePoliteBean>) {
        // Ratio items go in at index 1, right after the first welfare item; addAll throws
        // IndexOutOfBoundsException if the list is still empty at this point.
        _welfareDataList.addAll(1, list)
        mAdapter.setList(_welfareDataList)
    }

    /**
     * Each branch points the adapter at the tab's list and then refills that list with the rule
     * items only, so the data callbacks that follow can insert their items at the front.
     */
    override fun onGetInvitePoliteRulesFormatSuccess(list: MutableList<InvitePoliteBean>) {
        when (getRuleType()) {
            1 -> {
                mAdapter.setList(_prizeDataList)
                _prizeDataList.clear()
                _prizeDataList.addAll(list)
            }
            2 -> {
                mAdapter.setList(_serviceDataList)
                _serviceDataList.clear()
                _serviceDataList.addAll(list)
            }
            3 -> {
                mAdapter.setList(_welfareDataList)
                _welfareDataList.clear()
                _welfareDataList.addAll(list)
            }
        }

    }

    /**
     * Applies the fetched banner styling and ends this request's loading before selecting the
     * prize tab, which starts its own loading chain.
     */
    override fun onGetInvitePoliteTopBannerSuccess(data: InvitePoliteTopBannerBean?) {
        _topBannerBean = data
        setupDefault()
        _httpIsOver = true
        hideLoading()
        findViewById<RecyclerView>(R.id.rv_invite_polite)?.post {
            // 默认选中第一个导航，获取规则状态
            mRvHeadPrizeBtn?.performClick()
        }

    }

    /**
     * Forwards to the base implementation only after the current chain is marked finished; the
     * early calls from intermediate steps are dropped.
     */
    override fun hideLoading() {
        if (_httpIsOver) {
            super.hideLoading()
        }
    }

    /**
     * Any error ends the chain so that the loading indicator does not stay on screen behind the
     * error message.
     */
    override fun showError(error: String) {
        _httpIsOver = true
        hideLoading()
        super.showError(error)
    }

    private fun initRecyclerView() {
        createHeadView()
        mRvHeadRootView?.let {
            // The header holding the banner image and the three tab buttons scrolls as part of the
            // list.
            mAdapter.addHeaderView(it)
        }
        //初始化列表
        findViewById<RecyclerView>(R.id.rv_invite_polite)?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
            it.addOnScrollListener(rvScrollListener)
            // Disabling change animations makes the per-second countdown updates redraw the item
            // in place instead of cross-fading it.
            it.itemAnimator?.let { itemAnimator ->
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }


        mAdapter.customizeListener = mInvitePoliteAdapterListener
        // Runs after the red-envelope animation: the prize list is refetched in replace-first-item
        // mode, and the dialog's callback clicks the bottom share button.
        mAdapter.setClickRedEnvelopeAnimationListener {
            _isHttpLotteryUpdateList = true
            mPresenter?.httpGetInvitePolitePrize()
            InvitePoliteRedEnvelopeDialog.show(supportFragmentManager, _lotteryMoney, _lotterySurplusNumber) {
                findViewById<AppCompatImageView>(R.id.iv_invite_polite_share_btn_bg)?.performClick()
            }
        }
        // Tapping the red envelope starts a lottery request whose result is handled in
        // onLotterySuccess.
        mAdapter.setClickRedEnvelopeListener {
            _httpIsOver = false
            showLoading()
            mPresenter?.httpLottery()
        }

    }

    private fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_invite_polite_share_btn_bg)?.let {
            it.setOnClickListener {
                // The share info is fetched only once; its success callback stores it and opens
                // the dialog.
                if (_shareBean == null) {
                    mPresenter?.httpGetInvitePoliteShare()
                } else {
                    showShareDialog()
                }
            }
        }

        //切换按钮
        mRvHeadPrizeBtn?.let {
            // The three tab handlers follow the same order: stop the service countdown, restyle
            // the tabs, mark the chain unfinished, set the tab type, then fetch rules.
            it.setOnClickListener {
                //关闭倒计时
                closeCountdownServiceActivityToStart()
                closeSwitchBtnSelect()
                switchBtnSelect(mRvHeadPrizeBtn)

                _httpIsOver = false
                _ruleType = 1
                showLoading()
                mPresenter?.httpGetInvitePoliteRules()
            }
        }
        mRvHeadServiceBtn?.let {
            it.setOnClickListener {
                //关闭倒计时
                closeCountdownServiceActivityToStart()
                closeSwitchBtnSelect()
                switchBtnSelect(mRvHeadServiceBtn)

                _httpIsOver = false
                _ruleType = 2
                showLoading()
                mPresenter?.httpGetInvitePoliteRules()
            }
        }
        mRvHeadWelfareBtn?.let {
            it.setOnClickListener {
                //关闭倒计时
                closeCountdownServiceActivityToStart()
                closeSwitchBtnSelect()
                switchBtnSelect(mRvHeadWelfareBtn)

                _httpIsOver = false
                showLoading()
                _ruleType = 3
                mPresenter?.httpGetInvitePoliteRules()
            }
        }

    }

    private fun setupDefault() {
        // The share button image and a hidden share bar are always reset, even when no banner bean
        // is present.
        findViewById<ImageView>(R.id.iv_invite_polite_share_btn_bg).loaderIcon(null, this, null, null, R.string.iv_invite_polite_bottom_bg)
        setShareBtnVisibility(false)
        _topBannerBean?.let {
            // Only a banner with state 1 supplies its own image and colour; any other state falls
            // back to the bundled image and the colour resource.
            if ((it.state ?: -1) == 1) {
                mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_head_list_item_invite_polite_top)
                    ?.glideLoader(null, this, null, null, it.bannerImg)
                // bgColor is a hex string without the hash, with a fixed default when null;
                // Color.parseColor throws IllegalArgumentException if the result is not a valid
                // colour.
                val colorStr = "#${it.bgColor ?: "F33F36"}"
                findViewById<FrameLayout>(R.id.root_invite_polite)?.setBackgroundColor(Color.parseColor(colorStr))
                findViewById<View>(R.id.v_invite_polite_navigation_bg)?.setBackgroundColor(Color.parseColor(colorStr))
                findViewById<FrameLayout>(R.id.fl_invite_polite_bottom_share)?.setBackgroundColor(Color.parseColor(colorStr))
            } else {
                mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_head_list_item_invite_polite_top)
                    ?.loaderIcon(null, this, null, null, R.string.iv_invite_polite_top_bg)
                val colorRes = ContextCompat.getColor(this, R.color.color_F33F36)
                findViewById<FrameLayout>(R.id.root_invite_polite)?.setBackgroundColor(colorRes)
                findViewById<View>(R.id.v_invite_polite_navigation_bg)?.setBackgroundColor(colorRes)
                findViewById<FrameLayout>(R.id.fl_invite_polite_bottom_share)?.setBackgroundColor(colorRes)
            }
        }
    }

    private fun setShareBtnVisibility(visibility: Boolean) {
        findViewById<FrameLayout>(R.id.fl_invite_polite_bottom_share)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    @SuppressLint("InflateParams")
    private fun createHeadView() {
        // Inflated with a null parent, so the header is not yet in any layout; its views are
        // looked up once here and kept in fields for the other methods.
        mRvHeadRootView = LayoutInflater.from(this).inflate(R.layout.view_head_list_item_invite_polite, null, false)
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_head_list_item_invite_polite_switch_btn_bottom_bar)
            ?.loaderIcon(null, this, null, null, R.string.iv_invite_polite_switch_btn_bottom_bar)
        mRvHeadSwitchView = mRvHeadRootView?.findViewById(R.id.ll_head_list_item_invite_polite_switch_btn)
        mRvHeadPrizeBtn = mRvHeadRootView?.findViewById(R.id.btn_head_list_item_invite_polite_prize)
        mRvHeadServiceBtn = mRvHeadRootView?.findViewById(R.id.btn_head_list_item_invite_polite_service)
        mRvHeadWelfareBtn = mRvHeadRootView?.findViewById(R.id.btn_head_list_item_invite_polite_welfare)
    }

    /**
     * Resets all three tabs to the unselected colour and background; switchBtnSelect then
     * highlights the chosen one, so it must run first.
     */
    private fun closeSwitchBtnSelect() {
        val unselectColor = ContextCompat.getColor(this, R.color.color_text_999999)
        mRvHeadPrizeBtn?.let {
            it.setTextColor(unselectColor)
            it.setBackgroundResource(R.drawable.bg_btn_head_list_item_invite_polite_not_select)
        }
        mRvHeadServiceBtn?.let {
            it.setTextColor(unselectColor)
            it.setBackgroundResource(R.drawable.bg_btn_head_list_item_invite_polite_not_select)
        }
        mRvHeadWelfareBtn?.let {
            it.setTextColor(unselectColor)
            it.setBackgroundResource(R.drawable.bg_btn_head_list_item_invite_polite_not_select)
        }
    }

    private fun switchBtnSelect(btn: AppCompatTextView?) {
        val selectColor = ContextCompat.getColor(this, R.color.color_text_F33F36)
        btn?.let {
            it.setTextColor(selectColor)
            it.setBackgroundResource(R.drawable.bg_btn_head_list_item_invite_polite_select)
        }
    }

    //根据滑动的距离改变透明度
    internal fun setAlphaNavAlpha(scrollY: Int) {
        // Opacity is scroll offset divided by the tab bar's y position inside the header, worked
        // out after a post so that layout has happened. With y = 600, a scroll of 300 gives 0.5,
        // so the bar shows at half opacity with the title, while 240 gives 0.4 and hides both.
        val bottomBarBg = findViewById<View?>(R.id.v_invite_polite_navigation_bg)
        mRvHeadSwitchView?.post {
            val offsetHeight = mRvHeadSwitchView?.y ?: 0F
            val alpha = scrollY.div(offsetHeight).toFloat()
            if (alpha >= 0.5) {
                bottomBarBg?.visibility = View.VISIBLE
                bottomBarBg?.alpha = alpha
                findViewById<ToolbarNavigationView>(R.id.toolbar_invite_polite)?.setTitle("邀好友 领现金")
            } else {
                bottomBarBg?.visibility = View.INVISIBLE
                bottomBarBg?.alpha = 0f
                findViewById<ToolbarNavigationView>(R.id.toolbar_invite_polite)?.setTitle("")
            }

        }
    }

    private fun showShareDialog() {
        val dialog = InvitePoliteShareDialog().apply {
            // Both share targets load the same image first and build the share inside the bitmap
            // callback.
            listener = object : InvitePoliteShareDialog.OnInvitePoliteShareDialogListener {
                override fun onWeChat() {
                    WxShareUtils.getShareBitmap(this@InvitePoliteActivity, "http://app.example/qqshare.png") {
                        val shareUrl = _shareUrl
                        // The invite code is appended to the mini-program path, with an empty code
                        // when no share bean is cached.
                        val inviteCode = _shareBean?.inviteCode ?: ""

                        val title = "天天领现金 可提现"
                        val content = "惊喜折扣·助力品质生活"
                        val path = "pages/Authorizationsub/authorization/authorization?inviteCode=$inviteCode"
                        val bitmap = it
                        WxShareUtils.shareApplets(
                            this@InvitePoliteActivity,
                            shareUrl,
                            title,
                            content,
                            path,
                            bitmap
                        )

                    }
                }

                override fun onWeChatPyq() {
                    WxShareUtils.getShareBitmap(this@InvitePoliteActivity, "http://app.example/qqshare.png") {
                        val shareUrl = "http://app.example/download.html"
                        val title = "天天领现金 可提现"
                        val content = "惊喜折扣·助力品质生活"
                        val bitmap = it
                        WxShareUtils.shareWeb(
                            this@InvitePoliteActivity,
                            1,
                            shareUrl,
                            title,
                            content,
                            bitmap
                        )//分享朋友圈

                    }
                }

            }

        }
        dialog.show(supportFragmentManager, "javaClass")
    }

    /**
     * Confirming opens the user-data screen through the router; cancelling only closes the dialog.
     */
    internal fun showHintVerifiedDialog() {
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                jumpUserInfo()
                dialog.dismiss()
            }

        }, "为保证您的账户资金安全，我们需对您的身份信息进行实名认证", 0,
            "取消", "实名认证",
            0, R.color.color_text_3366FD)

    }

    private fun startCountdownServiceActivityToStart(millisInFuture: Long) {
        // Any running timer is cancelled and cleared first, so the null check below always creates
        // a fresh timer with the new duration.
        closeCountdownServiceActivityToStart()
        if (mServiceActivityToStartTimeDownTimer == null) {
            mServiceActivityToStartTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                // When the countdown ends the timer is cleared and the service tab is clicked
                // again, reloading its data now that the activity has started.
                override fun onFinish() {
                    closeCountdownServiceActivityToStart()
                    LogUtils.d("倒计时结束")
                    mRvHeadServiceBtn?.performClick()
                }

                override fun onTick(millisUntilFinished: Long) {
                    mAdapter.millisUntilFinished = millisUntilFinished
                    mAdapter.updateInvitePoliteTypeServiceActivityToStartTime()
                }
            }
        }
        mServiceActivityToStartTimeDownTimer?.start()
        // Setting the full duration on the adapter before the first tick means an item can show a
        // remaining time right away.
        mAdapter.millisUntilFinished = millisInFuture
    }

    private fun closeCountdownServiceActivityToStart() {
        LogUtils.d("关闭倒计时")
        mServiceActivityToStartTimeDownTimer?.cancel()
        mServiceActivityToStartTimeDownTimer = null
    }

    private fun jumpUserInfo() {
        ARouter.getInstance().build("/user/activity/userData")
            .navigation(this)
    }

    /**
     * The countdown is cancelled so that no tick or finish callback touches the adapter or header
     * after destruction, and the banner presenter is detached and dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeCountdownServiceActivityToStart()
        mInvitePoliteActivityOpenPresenter?.detachView()
        mInvitePoliteActivityOpenPresenter= null
    }

}
