/*
 * Shows and edits the signed-in member's profile: avatar, nickname, gender, birth date, phone, Wx
 * binding and real-name verification. updateHttpUi fills every row from the UserInfoResultHelp
 * cache and, from each value, decides whether that row stays clickable. Edits write into the
 * underscore fields first, and then httpUpdateUserData asks UserDataPresenter to save them. Four
 * extra presenters handle avatar upload, Wx binding, real-name tokens and user info; their
 * callbacks arrive through the View interfaces this activity implements. mClickType records which
 * row started a permission request, so the shared permission callback knows whether to open the
 * gallery or fetch a verification token.
 */
package com.torlemex.user.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.alibaba.security.realidentity.RPVerifyCheckEnvException
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.presenter.AliYunAuthPresenter
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.api.mvp.presenter.WxInfoPresenter
import com.torlemex.common.event.WxAuthSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.setupDefault
import com.torlemex.common.utils.RPVerifyUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.WXUtil
import com.torlemex.user.R
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.bus.UpdateUserInfoEventSuccess
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.presenter.UserInfoPresenter
import com.torlemex.user.ui.input.InputActivity
import com.torlemex.user.ui.setting.mvp.contract.UserDataContract
import com.torlemex.user.ui.setting.mvp.presenter.UserDataPresenter
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.activity_user_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 个人资料
 */
@Route(path = "/user/activity/userData")
class UserDataAct : BaseMvpActivity<UserDataContract.View, UserDataPresenter>(),
    UserDataContract.View,
    UploadFileContract.View,
    WxInfoContract.View,
    AliYunAuthContract.View, UserInfoContract.View {

    /**
     * Request code and click-type constants; the click types are stored in mClickType and read
     * back in applyPermissions.
     */
    companion object {
        // startActivityForResult请求码（修改昵称）
        const val request_code_input_text_nick_name = 2721

        /**
         * Set before applyPermissions so a granted request opens the image picker.
         */
        private const val CLICK_TYPE_HEAD = 1 //点击头像
        /**
         * Set before applyPermissions so a granted request fetches a real-name verification token
         * instead of opening the picker.
         */
        private const val CLICK_TYPE_REAL_NAME_CERTIFICATION = 2 //实名认证

    }

    //上传文件
    private var mUploadFilePresenter: UploadFilePresenter? = null

    //微信信息
    private var mWxInfoPresenter: WxInfoPresenter? = null

    //阿里云实名认证
    private var mAliYunAuthPresenter: AliYunAuthPresenter? = null

    //用户
    private var mUserInfoPresenter: UserInfoPresenter? = null

    /**
     * Pending nickname, sent by the next update; it is also passed to InputActivity as the
     * starting text.
     */
    private var _nickName: String = "" //昵称

    /**
     * Avatar path: first the cached photoPath, then the uploaded URL from onUploadSuccess.
     */
    private var _headImageView: String = "" //头像

    /**
     * Stays -1 when the cached gender is null or empty; the sex picker writes its index plus one
     * here.
     */
    private var _gender: Int = -1  //性别 (1-男 2-女)

    /**
     * Kept in yyyyMMdd form, which both updateHttpUi parsing and the time picker output use.
     */
    private var _birth: String = ""//生日

    /**
     * Set only by the time picker and never reset; while it is true, every successful update
     * removes the age row's click listener, so a birth date can be chosen once.
     */
    private var isHttpUpdateBirth = false //年龄选择成功后是否需要请求接口（选择完成后。立即请求）

    //性别选中列表
    private val mSexPrickerList: List<String> by lazy { listOf("男", "女") }

    //点击类型
    private var mClickType: Int = CLICK_TYPE_HEAD


    /**
     * Creates the four extra presenters alongside the main one; they stay unattached until
     * afterLayout.
     */
    override fun createPresenter(): UserDataPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        mWxInfoPresenter = WxInfoPresenter()
        mAliYunAuthPresenter = AliYunAuthPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return UserDataPresenter()
    }

    /**
     * Attaches the extra presenters to this view; each reference is null-checked, so a presenter
     * that was never created is skipped.
     */
    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
        mWxInfoPresenter?.attachView(this)
        mAliYunAuthPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
    }

    /**
     * Detaches and nulls each extra presenter; later posted runnables and callbacks reach them
     * only through ?. and so do nothing after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
        mWxInfoPresenter?.detachView()
        mWxInfoPresenter = null
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
    }

    //设置状态栏颜色
    override fun setStatusBarColor() {
        //状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        //设置状态栏字体黑色
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Sets up the toolbar, wires the avatar and name clicks, then fills every row from the cached
     * user before logging the page-view event.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_user_data, "个人资料",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initEvent()
        updateHttpUi()

        UMUtils.postUmCustomEvent(this, "PersonalInformation")
    }

    override fun afterLayoutRes(): Int = R.layout.activity_user_data

    override fun useEventBus(): Boolean = true

    /**
     * These getters expose the current field values through UserDataContract.View; each field is
     * updated before httpUpdateUserData is called, so they hold the value being saved.
     */
    override fun getNickName(): String = _nickName

    override fun getHeadImage(): String = _headImageView

    override fun getGender(): Int = _gender

    override fun getBirth(): String = _birth

    /**
     * Ends the loading shown by httpUpdateUserData and posts UpdateUserInfoEventSuccess after
     * every successful save.
     */
    override fun onUpdateUserDataSuccess() {
        hideLoading()

        //发送更新数据Event
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())

        // After a birth date has been picked, the age row loses its listener, so it cannot be
        // edited again from this screen.
        if (isHttpUpdateBirth) {
            cl_user_data_age.setOnClickListener(null) //清空点击
        }
    }

    /**
     * Only the final upload result (isOver) is used; its server path replaces the local one, and
     * the save runs without a second loading dialog because one is already showing from the image
     * result.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (isOver) {
            _headImageView = httpPath
            httpUpdateUserData(false)
        }
    }

    /**
     * -1 is the sentinel for no logged-in user.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1

    /**
     * A null bean is ignored. Having both phone and memberId means this Wx account is already
     * bound, so binding stops with an error.
     */
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        bean?.also {
            if (it.phone != null && it.memberId != null) {
                showError("该微信已认证过了")
                return
            }

            // With no logged-in member there is nothing to bind to, so it returns silently.
            if (getMemberId() == -1) return


            // Queued on the root view's message queue, so the binding request starts on the main
            // thread after this callback returns; null Wx fields are sent as empty strings.
            rl_user_data_root?.post {
                mWxInfoPresenter?.httpWxBinding(
                    getMemberId(),
                    it.openId ?: "", it.wxName ?: "",
                    it.unionId ?: "", it.headImgUrl ?: ""
                )
            }
        }
    }

    /**
     * After binding, the profile is saved again, and the Wx row is locked to the verified state
     * without waiting for a cache refresh.
     */
    override fun onWxBindingSuccess() {
        showMsg("认证成功")

        rl_user_data_root?.post {
            httpUpdateUserData()

            tv_user_data_we_chat_certification.text = "已认证"
            cl_user_data_we_chat_certification.setOnClickListener(null)
        }
    }


    /**
     * A null bean and a null verifyToken both become an empty token, which stops the flow before
     * RPVerify is started.
     */
    override fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?) {
        val token = if (bean == null) {
            ""
        } else {
            bean.verifyToken ?: ""
        }

        if (token.isEmpty()) {
            showError("认证token获取失败")
            return
        }

        // 跳转到认证页面，开始认证
        try {
            // RPVerify.start opens the verification flow; the listener gets the outcome p0 and a
            // code p1 that RPVerifyUtil turns into the error text.
            RPVerify.start(this, token,
                RPEventListener { p0, p1, p2 ->
                    LogUtils.e("p1=[$p1],p2=[$p2],p0=$p0")
                    // Only AUDIT_PASS leads to further work; every other outcome, including the
                    // fail and not-verified cases, just shows the message for p1.
                    when (p0) {
                        RPResult.AUDIT_PASS -> {
                            //认证通过 用户业务逻辑处理
                            rl_user_data_root?.post {
                                // Sends the bizId from the same token bean to sync the result; the
                                // call is posted to the root view so it runs on the main thread.
                                mAliYunAuthPresenter?.httpSynchronousAliYunAuthData(
                                    "member-auth",
                                    bean?.bizId ?: "")
                            }
                        }
                        RPResult.AUDIT_FAIL -> {
                            //认证不通过 用户业务逻辑处理 提供重新认证机会
                            showError(RPVerifyUtil.codeToErrorString(p1))
                        }
                        RPResult.AUDIT_NOT -> {
                            //未认证（用户取消） 用户业务逻辑处理
                            showError(RPVerifyUtil.codeToErrorString(p1))
                        }
                        else -> showError(RPVerifyUtil.codeToErrorString(p1))
                    }
                }
            )
        } catch (e: RPVerifyCheckEnvException) {
            // An environment check failure is printed and shown to the user.
            e.printStackTrace()
            // RPVerifyCheckEnvException thrown by start is caught here, so an unsupported device
            // shows a message instead of crashing.
            showError("当前设备环境不支持实名认证")
        }
    }

    /**
     * Posts the same update event as a profile save once the verification result has been synced.
     */
    override fun onSynchronousAliYunAuthDataSuccess() {
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())
    }

    /**
     * Statistics are not shown on this page, so this callback does nothing.
     */
    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {}

    /**
     * The bean is ignored; the UI is rebuilt from UserInfoResultHelp.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        updateHttpUi()
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        //点击头像
        iv_user_data.setOnClickListener {
            // Marks the avatar as the target so that the permission result opens the image picker.
            mClickType = CLICK_TYPE_HEAD
            applyPermissions()
        }


        //点击姓名
        cl_user_data_name.setOnClickListener { jumpInputAct() }


    }

    /**
     * 更新界面数据
     */
    private fun updateHttpUi() {
        // Every row is filled from this cached user; a null user leaves all fields empty and
        // gender at -1.
        val userBean = UserInfoResultHelp.getUser()
        //用户名称
        _nickName = userBean?.nickName ?: ""

        //头像
        _headImageView = userBean?.photoPath ?: ""


        //性别(1--男，2--女)
        _gender = userBean?.gender.run {
            // run is called on the nullable string, so null and "" both give -1; for example "2"
            // becomes 2.
            if (isNullOrEmpty()) -1 else this.toInt()
        }

        //生日
        _birth = userBean?.birth ?: ""

        //是否认证
        val isIdentity = userBean?.identifyState == 1

        // 如果认证 则隐藏箭头 并清空点击
        if (isIdentity) {
            // Once identityState is 1, gender can no longer be changed: the arrow is hidden and
            // the click is removed.
            iv_user_data_sex_arrow.visibility = View.GONE
            cl_user_data_sex.setOnClickListener(null)//清空点击监听
        } else {
            iv_user_data_sex_arrow.visibility = View.VISIBLE
            // Unverified users can open the gender picker, which saves right away.
            cl_user_data_sex.setOnClickListener { showSexPickerView() }
        }


        //  =====设置数据====

        val sex = when (_gender) {
            // Gender codes 1 and 2 match the picker list order plus one; any other code, including
            // -1, shows blank.
            1 -> "男"
            2 -> "女"
            else -> ""
        }

        //头像
        val headImageUrl = if (_headImageView.isEmpty()) R.mipmap.iv_default_image_gray else _headImageView
        // An empty photo path falls back to the local gray placeholder resource.
        iv_user_data.glideCircleCropLoader(this, url = headImageUrl)

        //设置昵称
        tv_user_data_name.text = _nickName


        //设置性别
        tv_user_data_sex.text = sex

        //设置性别字体颜色
        if (sex.isEmpty()) {
            // The darker text color is used when no gender is set and the lighter one once it is
            // set; the age row follows the same pattern.
            tv_user_data_sex.setTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
        } else {
            tv_user_data_sex.setTextColor(ContextCompat.getColor(this, R.color.color_text_999999))
        }

        //设置年龄
        if (_birth.isEmpty()) {
            // With no birth date, placeholder text is shown and the row opens the date picker.
            tv_user_data_age.text = "1900-01-01"
            tv_user_data_age.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_333333
                )
            )
            // The age row is clickable only while birth is empty.
            cl_user_data_age.setOnClickListener { showAgeTimePicker() }
            iv_user_data_age_arrow.visibility = View.VISIBLE
        } else {
            // Reformats the stored yyyyMMdd value for display, e.g. 19900512 becomes 1990-05-12,
            // and then locks the row.
            val time = TimeUtils.getStringToDateTimer(_birth, "yyyyMMdd")
            tv_user_data_age.text = TimeUtils.getDateTimerToString(time, "yyyy-MM-dd")
            tv_user_data_age.setTextColor(ContextCompat.getColor(this, R.color.color_text_999999))
            cl_user_data_age.setOnClickListener(null)
            iv_user_data_age_arrow.visibility = View.GONE
        }

        //手机号
        val phone = userBean?.phone?.run { replaceRange(3, 7, "****").toString() }
            ?: ""
        // Characters at index 3 to 6 are masked, e.g. 12345678901 is shown as 123****8901; a null
        // phone shows an empty string.
        tv_user_data_phone_number.text = phone

        //手机号认证
        tv_user_data_phone_number_validation.text = "已验证"

        //小蜜身份
        tv_user_data_mi_identity.text = "普通用户"

        //设置微信认证
        setWeChatCertification(userBean?.wxName ?: "")

        //设置实名认证
        setRealNameCertification(userBean?.identifyState ?: -1)

    }

    /**
     * 设置微信认证
     */
    private fun setWeChatCertification(wxName: String) {
        // The hint is shown only while the text is empty, which is the unbound state set below.
        tv_user_data_we_chat_certification.hint = "去认证"

        // An empty wxName means not bound, so the row starts Wx authorization; its result comes
        // back through onWxAuthEventEvent.
        if (wxName.isEmpty()) {
            // 设置clWeChatCertification的点击监听器
            cl_user_data_we_chat_certification.setOnClickListener {
                // The state tag passed here is the value the event handler checks for when the
                // authorization result returns.
                WXUtil.getInstance().weChatAuth(this, "userDataAct")
            }

            // 显示箭头图标
            iv_user_data_we_chat_certification_arrow.visibility = View.VISIBLE

            // 设置tvWeChatCertification的文本内容
            tv_user_data_we_chat_certification?.apply {
                // Clearing the text lets the hint show through.
                text = ""
                // 设置文本大小为14sp
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                // 设置背景为透明色
                background = null
            }
        } else {
            // 清空clWeChatCertification的点击监听器
            cl_user_data_we_chat_certification.setOnClickListener(null)
            // 隐藏箭头图标
            iv_user_data_we_chat_certification_arrow.visibility = View.GONE
            // 设置tvWeChatCertification的文本内容为“已认证”
            tv_user_data_we_chat_certification?.apply {
                // The bound state: smaller text on a rounded outline, with no arrow and no click.
                text = "已认证"
                // 设置文本大小为11sp
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
                // 设置背景为灰色圆角矩形
                setBackgroundResource(R.drawable.bg_1dp_stroke_999999_round_2dp)
            }
        }
    }

    /**
     * 设置实名认证
     */
    private fun setRealNameCertification(idenTifyState: Int) {
        // Same layout rules as the Wx row: the hint shows only in the unverified state, where the
        // text is cleared.
        tv_user_data_real_name_certification.hint = "去认证"

        // identifyState 1 is the verified state; the -1 passed for a missing user falls into the
        // clickable branch.
        if (idenTifyState == 1) {

            // 清空clRealNameCertification的点击监听器
            cl_user_data_real_name_certification.setOnClickListener(null)
            // 隐藏箭头图标
            iv_user_data_real_name_certification_arrow.visibility = View.GONE
            // 设置tvRealNameCertification的文本内容为“已认证”
            tv_user_data_real_name_certification?.apply {
                text = "已认证"
                // 设置文本大小为11sp
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
                // 设置背景为灰色圆角矩形
                setBackgroundResource(R.drawable.bg_1dp_stroke_999999_round_2dp)
            }
        } else {
            // 实名认证
            cl_user_data_real_name_certification.setOnClickListener {
                // Real-name verification needs the same camera and storage permissions as the
                // avatar picker, so it shares applyPermissions.
                mClickType = CLICK_TYPE_REAL_NAME_CERTIFICATION
                applyPermissions()
            }

            // 显示箭头图标
            iv_user_data_real_name_certification_arrow.visibility = View.VISIBLE

            // 设置tvRealNameCertification的文本内容
            tv_user_data_real_name_certification?.apply {
                // Empty text lets the hint show; the size uses pixels for the same reason as the
                // Wx row.
                text = ""
                // 设置文本大小为14sp
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                // 设置背景为透明
                background = null
            }
        }
    }


    //updateState 是否显示加载框
    private fun httpUpdateUserData(updateState: Boolean = true) {
        // Posted to the root view so the request starts from the main thread; the loading dialog
        // is skipped when the caller already shows one.
        rl_user_data_root.post {
            if (updateState) showLoading()
            // The main presenter reads the pending values through the View getters rather than
            // from arguments.
            mPresenter?.httpUpdateUserData()
        }
    }

    /**
     * 选择完整后，并请求
     */
    private fun showSexPickerView() {
        // 创建性别选择器的视图
        val pickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->
            _gender = options1 + 1
            // Picker index 0 maps to gender 1 and index 1 to gender 2, and the label is shown
            // before the save completes.
            tv_user_data_sex.text = mSexPrickerList[options1]
            httpUpdateUserData()
        }.setupDefault().setDecorView(rl_user_data_root as ViewGroup?).build()
        // The picker is attached to rl_user_data_root as its decor view, so it opens inside this
        // activity's layout.
        pickerView.setTitleText("请选择性别")
        pickerView.setPicker(mSexPrickerList)
        // 显示选择器的视图
        pickerView.show(true)
    }

    /**
     * 展示年龄的时间选择器
     */
    private fun showAgeTimePicker() {

        // 创建时间选择器的视图
        val timePickerView = TimePickerBuilder(this) { date, _ ->
            val time = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            // Stores the date without dashes, e.g. 1990-05-12 becomes 19900512, to match the
            // yyyyMMdd format parsed in updateHttpUi.
            _birth = time.replace("-", "")
            tv_user_data_age.text = time
            // Setting the flag before the save means onUpdateUserDataSuccess will lock the age
            // row.
            isHttpUpdateBirth = true

            // The type array above shows only year, month and day columns.
            httpUpdateUserData()
        }.setupDefault()
            .setType(
                booleanArrayOf(
                    true, true, true,
                    false, false, false
                )
            )
            .setDecorView(rl_user_data_root as ViewGroup?).build()
        // The warning banner is built after show, and the code then looks for the first child of
        // the dialog container.
        timePickerView.setTitleText("请选择出生日期")
        // 显示时间选择器的视图
        timePickerView.show(true)

        // 添加一个文本视图，用于提示用户
        val tipsAppCompatTextView = AppCompatTextView(this@UserDataAct).apply {
            // 设置文本的内边距
            setPadding(resources.getDimension(R.dimen.dp_15).toInt(), 0, 0, 0)
            // 设置文本的颜色
            setTextColor(ContextCompat.getColor(this@UserDataAct, android.R.color.white))
            // 设置文本的内容
            text = "温馨提示：年龄选择后将不可进行修改，请设置真实年龄"
            // 设置文本的大小
            textSize = 11f
            // 设置文本的背景颜色
            setBackgroundColor(ContextCompat.getColor(this@UserDataAct, android.R.color.black))
            // 设置文本的布局参数
            gravity = Gravity.CENTER_VERTICAL
            // The banner spans the full width at a fixed height of dp_30 and is centred
            // vertically.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_30)
                    .toInt()
            )
        }
        // The banner is inserted at the top of the picker's first container child, but only if
        // that child is a LinearLayout; otherwise no banner appears.
        val tipsLinearLayout = timePickerView.dialogContainerLayout.getChildAt(0)
        if (tipsLinearLayout is LinearLayout)
            tipsLinearLayout.addView(tipsAppCompatTextView, 0)
    }


    /**
     * 跳转输入界面
     */
    private fun jumpInputAct() {
        // The request code ties the result to onActivityResult; the current nickname is passed as
        // the starting text.
        InputActivity.start(
            this@UserDataAct,
            "修改昵称",
            _nickName,
            "请输入昵称",
            20,
            request_code_input_text_nick_name
        )
    }


    /**
     * 选择图片
     */
    private fun ofImage() = PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideEngine.createGlideEngine())
        .imageSpanCount(3)
        .isCompress(true)
        .isCamera(true)
        .isZoomAnim(false)
        .isEnableCrop(true)//是否裁剪
        .circleDimmedLayer(true)//圆形裁剪
        .showCropFrame(false)//隐藏裁剪框
        .showCropGrid(false)//隐藏九宫格
        .isDragFrame(true)//屏幕滑动
        .selectionMode(PictureConfig.SINGLE)//单选
        .isSingleDirectReturn(true)//单选时直接返回
        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//强制竖屏模式
        .forResult(object : OnResultCallbackListener<LocalMedia?> {
            // Only the first selected item is used, since selection mode is single.
            override fun onResult(result: List<LocalMedia?>?) {
                result?.firstOrNull()?.run {
                    // The compressed file is preferred when compression ran; otherwise the crop
                    // output is uploaded.
                    val resultPath = if (isCompressed) compressPath else cutPath

                    // A null or empty path shows a toast and uploads nothing.
                    if (resultPath.isNullOrEmpty()) {
                        showToast(this@UserDataAct, "图片损坏，请重新选择")
                    } else {
                        // The loading dialog stays up until onUpdateUserDataSuccess hides it,
                        // after the upload and the save.
                        showLoading()
                        mUploadFilePresenter?.httpUpload(listOf(resultPath))
                        // 加载圆形图像到iv_user_data中
                        setHeadThumbnail(resultPath)
                    }
                }
            }

            // Cancelling leaves the avatar and its fields unchanged.
            override fun onCancel() {
                // 当用户取消选择时，不执行任何操作
            }
        })

    /**
     * 设置头部缩略图
     *
     * @param resultPath 结果路径
     */
    private fun setHeadThumbnail(resultPath: String) {
        // 使用Glide加载圆形图像
        iv_user_data.glideCircleCropLoader(
            this,
            url = resultPath,
            nullResId = R.mipmap.iv_default_head_image_gray,
            defaultResId = R.mipmap.iv_default_head_image_gray,
            errorResId = R.mipmap.iv_default_head_image_gray
        )
    }


    //跳转到输入文本选择
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK reply to the nickname request is handled; any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == request_code_input_text_nick_name && resultCode == Activity.RESULT_OK) {
            resultInputTextNickName(data)
        }
    }

    //输入昵称回调
    private fun resultInputTextNickName(data: Intent?) {
        // A null intent leaves the nickname unchanged.
        if (data == null) return

        // A missing extras bundle or key gives an empty nickname, which is still saved.
        _nickName = data.extras?.getString("result_data", "") ?: ""
        tv_user_data_name.text = _nickName

        httpUpdateUserData()
    }


    /**
     * 申请权限
     */
    private fun applyPermissions() {
        //申请权限
        val permissionList = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The reason dialog is shown before asking; both flows need all three permissions granted.
        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // mClickType, set by the row that was tapped, picks the action once all
                    // permissions are granted.
                    when (mClickType) {
                        CLICK_TYPE_HEAD -> ofImage()
                        CLICK_TYPE_REAL_NAME_CERTIFICATION -> {
                            // Fetches a token for the member-auth scene; its result arrives in
                            // onGetAliYunAuthTokenSuccess.
                            mAliYunAuthPresenter?.httpGetAliYunAuthToken("member-auth")
                        }
                    }
                } else {
                    // Any denied permission shows this toast, whichever row was tapped.
                    showToast(this@UserDataAct, "未开启摄像头权限")
                }
            }
    }


    /**
     * Receives Wx authorization results through EventBus, which useEventBus enables for this
     * activity.
     */
    @Subscribe
    fun onWxAuthEventEvent(b: WxAuthSuccess) {
        // Only events whose state ends with /userDataAct (ignoring case) are handled; any other
        // state is ignored.
        if (b.state.endsWith("/userDataAct", true)) {

            // Posted to the root view, and skipped if the presenter has already been released in
            // onDestroy; the info request uses the returned code.
            rl_user_data_root?.post {
                mWxInfoPresenter?.httpGetWxInfo(b.code)
            }
        }
    }
}
