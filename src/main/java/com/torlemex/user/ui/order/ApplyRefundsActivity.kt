/*
 * Builds a refund request for one order from intent extras, shows the merchant and project,
 * pre-fills the refundable amount and lets the user attach voucher images picked with
 * PictureSelector once runtime permissions are granted. On submit, the entered amount is checked
 * against a ceiling computed at setup. With no images the refund presenter is called at once;
 * otherwise the local paths go to a separate upload presenter, whose success callbacks gather the
 * returned server paths and start the refund call when the last one arrives. The refund presenter
 * reads the order number, fee, reason and joined paths back through this view's getters. The
 * upload presenter is created with the main presenter, attached after layout and detached and
 * dropped on destroy.
 */
package com.torlemex.user.ui.order

import android.Manifest
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.GridSpacingItemDecoration
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.ui.order.mvp.contract.ApplyRefundsContract
import com.torlemex.user.ui.order.mvp.presenter.ApplyRefundsPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.activity_apply_refunds.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/applyRefunds")
class ApplyRefundsActivity : BaseMvpActivity<ApplyRefundsContract.View, ApplyRefundsPresenter>(), ApplyRefundsContract.View, UploadFileContract.View {

    /**
     * Keys for the extras read by the lazy fields below; each is read with a typed getter (string,
     * double, int or long), so callers must put values of the matching type.
     */
    companion object {

        const val parameter_business_name = "parameter_business_name"

        const val parameter_distance = "parameter_distance"

        const val parameter_order_no = "parameter_order_no"

        const val parameter_order_state = "parameter_order_state"

        const val parameter_order_pay_fee = "parameter_order_pay_fee"

        const val parameter_order_subscribe_time_long = "parameter_order_subscribe_time_long"

        const val parameter_project_name = "parameter_project_name"

        const val parameter_project_count = "parameter_project_count"

        const val parameter_project_des = "parameter_project_des"

        const val parameter_project_catalog_second_name = "parameter_project_catalog_second_name"

        const val parameter_project_photo = "parameter_project_photo"
    }

    private val businessName: String by lazy { intent.extras?.getString(parameter_business_name, "") ?: "" }

    /**
     * Passed to ValueUtil.distance_m_to_km for display; 0.00 when the extra is absent.
     */
    private val distance: Double by lazy { intent.extras?.getDouble(parameter_distance, 0.00) ?: 0.00 }

    private val orderNoValue: String by lazy { intent.extras?.getString(parameter_order_no, "") ?: "" }

    /**
     * Defaults to -1, which isBreakAContract treats like any state other than 1, so the two-hour
     * fee check still applies.
     */
    private val orderState: Int by lazy { intent.extras?.getInt(parameter_order_state, -1) ?: -1 }

    /**
     * Integer cents, the same unit getRefundFee returns, since setRefundsMoney copies it into
     * maxMoney and submit compares the two directly.
     */
    private val payFee: Int by lazy { intent.extras?.getInt(parameter_order_pay_fee, 0) ?: 0 }

    /**
     * Compared with System.currentTimeMillis, so it must be epoch milliseconds; a missing extra
     * (0) puts the appointment in the past and triggers the fee.
     */
    private val subscribeTime: Long by lazy { intent.extras?.getLong(parameter_order_subscribe_time_long, 0L) ?: 0L }

    private val projectName: String by lazy { intent.extras?.getString(parameter_project_name, "") ?: "" }

    private val projectSkuName: String by lazy { intent.extras?.getString(parameter_project_catalog_second_name, "") ?: "" }

    private val projectPhoto: String by lazy { intent.extras?.getString(parameter_project_photo, "") ?: "" }

    private val projectDes: String by lazy { intent.extras?.getString(parameter_project_des, "") ?: "" }

    private val projectCount: Int by lazy { intent.extras?.getInt(parameter_project_count, 1) ?: 1 }

    private lateinit var imageAdapter: GridImageAdapter

    /**
     * Captured on first access, which is during setup in setRefundsMoney, so the two-hour rule is
     * judged when the screen opens, not at submit time.
     */
    private val curTimeLong: Long by lazy { System.currentTimeMillis() }

    /**
     * Refund ceiling in cents; stays -1 until setRefundsMoney runs in createLater.
     */
    private var maxMoney = -1

    /**
     * Comma-joined server paths of uploaded vouchers; reset on each submit and filled by
     * onUploadSuccess.
     */
    private var httpImageFiles = StringBuilder("")

    /* 毫秒单位 */
    private val countDownInterval: Long = 1000L

    /* 分钟毫秒单位 */
    private val mMinuteTimeUnit: Long = countDownInterval * 60
    /* 小时毫秒单位 */
    private val mHotTimeUnit: Long = mMinuteTimeUnit * 60

    /**
     * Kept apart from the main presenter because the base class manages only one; its attach and
     * detach are done by hand here.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    /**
     * Only touches that no child view consumes reach here, so tapping empty space closes the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_apply_refunds
    }

    override fun createPresenter(): ApplyRefundsPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return ApplyRefundsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun createLater() {

        setToolbarNavigationTitle(toolbar_apply_refunds, "申请退款")

        initRecycler()

        setDefault()

        btn_apply_refunds_submit.setOnClickListener {
            hideSoftKeyboard()
            // Example: payFee 10000 within two hours gives maxMoney 7000; typing "80" yields 8000,
            // so the error shows and nothing is sent.
            if (maxMoney < getRefundFee()) {
                showError("退款金额不能超过${ValueUtil.money_points_transition(maxMoney)}元")
                return@setOnClickListener
            }
            // When isHttp does not report true, the click ends here without showing loading.
            if (mPresenter?.isHttp() == true) {
                showLoading()
                val imagePaths = imageAdapter.dataList
                if (imagePaths.isEmpty()) {
                    // Cleared so the refund call sends an empty path string instead of paths from
                    // an earlier attempt.
                    httpImageFiles = StringBuilder("")
                    mPresenter?.httpApplyRefunds()//发起退款申请
                } else {
                    // Cleared before uploading so server paths from an earlier attempt are not
                    // joined with the new ones.
                    httpImageFiles = StringBuilder("")
                    val files = mutableListOf<String>()
                    for (path in imagePaths) {
                        files.add(path.path)
                    }
                    mUploadFilePresenter?.httpUpload(files)
                }
            }
        }
    }

    override fun getOrderNo(): String {
        return orderNoValue
    }

    /**
     * Converts the yuan text to integer cents, e.g. "12.34" becomes 1234. Blank or non-numeric
     * input counts as 0. The result is rounded to the nearest cent.
     */
    override fun getRefundFee(): Int {
        return Math.round((et_apply_refunds_money.text.toString().trim().toDoubleOrNull() ?: 0.00) * 100.00).toInt()
    }

    override fun getRefundReason(): String {
        return et_apply_refunds_reason.text.toString().trim()
    }

    override fun getFilePaths(): String {
        return httpImageFiles.toString()
    }

    /**
     * Posts OrderUpdateStateEventSuccess on the default EventBus so subscribers can refresh, then
     * closes the screen.
     */
    override fun onApplyRefundsSuccess() {
        hideLoading()
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    /**
     * Example: uploads returning "a" then "b" leave "a,b"; the comma is added only when something
     * is already stored. The refund call fires only when isOver is true, so getFilePaths then
     * holds every returned path.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (httpImageFiles.isNotEmpty()) {
            httpImageFiles.append(",")
        }
        httpImageFiles.append(httpPath)
        if (isOver) {
            mPresenter?.httpApplyRefunds()//发起退款申请
        }
    }

    /**
     * Also hides the loading view, which matters when an error arrives after submit has shown it.
     */
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    private fun initRecycler() {
        imageAdapter = GridImageAdapter(4)
        rv_apply_refunds_voucher.apply {
            // Four columns, matching the span count given to the spacing decoration.
            layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_5).toInt(), false))
            adapter = imageAdapter
            isNestedScrollingEnabled = false
        }
        // Tapping the add tile closes the keyboard, then requests permissions, and only after that
        // opens the picker.
        imageAdapter.setOnInsertImageListener {
            hideSoftKeyboard()
            applyPermissions()
        }
        // Keeps the "n/3" counter in step after a voucher is removed.
        imageAdapter.setOnOnDeleteListener {
            setVoucherNumber()
        }
    }

    private fun setDefault() {

        setStatusRefunds()

        setBusinessInfo()

        setProjectInfo()

        setRefundsMoney()

        setReasonLabel()

        setVoucherLabel()

        // Static five-item refund rules text, joined with line breaks.
        val sb = StringBuilder()
        sb.append("1.如需变更预约时间/地址，可直接联系商家/技师修改，无需申请退单；").append("\n")
        sb.append("2.在商家营业时间内、离预约时间2小时之前，可申请全部退款；").append("\n")
        sb.append("3.在离约定时间2小时内申请退款，商家/技师将收取30元/人空单费；").append("\n")
        sb.append("4.如商家在接单后爽约未提供服务，全额退款并向您赔付30元；").append("\n")
        sb.append("5.商家同意退款，将在1个工作日内原路退回到您的账户；如商家不同意，将自动移交至XXX平台客服进行仲裁，进行协商处理。")
        tv_apply_refunds_rule.text = sb
    }

    private fun setStatusRefunds() {
        findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_refunds_title).text = "退款申请中"
        findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_refunds_content).text = "等待商家确认同意退款申请"
    }

    private fun setBusinessInfo() {
        tv_apply_refunds_tech_name.text = businessName
        // Distance is converted by ValueUtil and suffixed with km.
        tv_apply_refunds_distance.text = "距离${ValueUtil.distance_m_to_km(distance)}km"
    }

    private fun setProjectInfo() {
        val numberStr = "x$projectCount"
        iv_apply_refunds_project_info_commodity.glideRoundLoader(this, null, null, null, projectPhoto, resources.getDimension(R.dimen.dp_5).toInt())
        tv_apply_refunds_project_info_commodity_number.text = numberStr
        tv_apply_refunds_project_info_commodity_name.text = projectName
        tv_apply_refunds_project_info_sku_name.text = projectSkuName
        tv_apply_refunds_project_info_commodity_describe.text = projectDes
    }

    private fun setRefundsMoney() {
        // Example: payFee 10000 less than two hours before the appointment gives maxMoney 7000;
        // otherwise it stays 10000.
        maxMoney = payFee
        if (isBreakAContract()) {
            tv_apply_refunds_money_hint.text = "距离约定时间不足2小时，将扣除30元空单费"
            tv_apply_refunds_money_hint.visibility = View.VISIBLE
            // Subtracts 3000 cents, the 30 no-show fee named in the hint text.
            maxMoney -= 3000
        } else {
            tv_apply_refunds_money_hint.visibility = View.GONE
        }
        // Pre-fills the field with the ceiling converted from cents by ValueUtil, so an untouched
        // field passes the submit check.
        et_apply_refunds_money.setText(ValueUtil.money_points_transition(maxMoney))
    }

    private fun setReasonLabel() {
        val reasonText = resources.getString(R.string.apply_refuse_reason_label) + "（必填）"
        val spannableString = SpannableString(reasonText)
        // The last four characters are the full-width parenthesised suffix, so both spans colour
        // and resize only that suffix; the same holds in setVoucherLabel.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)), reasonText.length - 4, reasonText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()), reasonText.length - 4, reasonText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_apply_refunds_reason_label.text = spannableString
    }

    private fun setVoucherLabel() {
        val text = "上传凭证" + "（选填）"
        val spannableString = SpannableString(text)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_999999)), text.length - 4, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()), text.length - 4, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_apply_refunds_voucher_label.text = spannableString
    }

    private fun setVoucherNumber() {
        // Built from the adapter's current list size, so it must be called after each insert or
        // delete.
        val text: String = "${imageAdapter.dataList.size}/3"
        tv_apply_refunds_voucher_number.text = text
    }

    /**
     * 是否爽约：订单状态不为1，且距离约定时间不足2小时
     */
    private fun isBreakAContract(): Boolean {
        // Example: an appointment 90 minutes away gives 5,400,000 ms, which is at most 7,200,000,
        // so the result is true unless orderState is 1; a past appointment gives a negative range
        // and is also true.
        val range = subscribeTime - curTimeLong
        return orderState != 1 && range <= mHotTimeUnit * 2
    }

    private fun ofImage() {
        // Opens the gallery with the camera for a single image, cropped at 72:95 and compressed;
        // the result goes into the voucher grid.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)//放大缩小动画
            .isEnableCrop(true)//是否裁剪
            .showCropFrame(true)//裁剪模式外框
            .showCropGrid(true)//裁剪模式网格
            .withAspectRatio(72, 95)//裁剪宽高比
            .freeStyleCropEnabled(true)//裁剪时可以移动图片
            .selectionMode(PictureConfig.SINGLE)//单选模式
            .isSingleDirectReturn(true)//单选模式下是否直接返回、PictureConfig.SINGLE模式下有效
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.let {
                        // Prefers the compressed file and otherwise uses the cropped file.
                        val path: String = if (it.isCompressed) {
                            it.compressPath
                        } else {
                            it.cutPath
                        }
                        // This return leaves onResult itself, because let is inline, so the
                        // counter is not updated for a rejected image.
                        if (path.isEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }
                        imageAdapter.insertImage(path, false)
                    }
                    // Also runs when the result is null or empty, so the counter is refreshed in
                    // that case too.
                    setVoucherNumber()
                }

                // Cancelling leaves the grid and counter unchanged.
                override fun onCancel() {

                }
            })
    }

    private fun applyPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The picker opens only when all three permissions are granted; any denial shows the toast
        // instead.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                } else {
                    showToast("未开启摄像头权限")
                }
            }
    }

    /**
     * Hides the keyboard for both input fields, since either of them may hold focus.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_refunds_money)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_refunds_reason)
    }

}
