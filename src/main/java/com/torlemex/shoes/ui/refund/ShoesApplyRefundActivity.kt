/*
 * Lets the user request a refund for one order item that the caller passes in through the intent
 * extras. The user can change the quantity, pick a reason, type a remark and attach photos.
 * createLater checks the order number, then sets up the toolbar, the photo grid, the listeners and
 * the default values. On submit, attached photos go through UploadFilePresenter and their server
 * paths are collected in onUploadSuccess before httpApplyRefund runs; with no photos the refund is
 * sent at once. The View properties are read from the extras and the views each time they are
 * accessed, and success posts an order-update event and closes this screen and
 * ShoesApplyAfterSalesActivity.
 */
package com.torlemex.shoes.ui.refund

import android.Manifest
import android.content.pm.ActivityInfo
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.NumberAddAndSubtractView
import com.torlemex.shoes.R
import com.torlemex.shoes.api.WashShoesApplyRefundBean
import com.torlemex.shoes.ui.refund.dialog.ChooseWashShoesApplyRefundDialog
import com.torlemex.shoes.ui.refund.dialog.ShoesRefundRuleDialog
import com.torlemex.shoes.ui.refund.mvp.ShoesApplyRefundContract
import com.torlemex.shoes.ui.refund.mvp.ShoesApplyRefundPresenter
import com.torlemex.shoes.ui.sales.ShoesApplyAfterSalesActivity
import com.torlemex.shoes.ui.sales.bean.ApplyAfterSalesExtras
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import org.greenrobot.eventbus.EventBus

@Route(path = "/shoes/activity/shoesApplyRefund")
@Suppress("DEPRECATION")
class ShoesApplyRefundActivity : BaseMvpActivity<ShoesApplyRefundContract.View, ShoesApplyRefundPresenter>(),
    ShoesApplyRefundContract.View, UploadFileContract.View {

    companion object {
        /**
         * Key under which the caller stores the ApplyAfterSalesExtras parcelable that _extras
         * reads.
         */
        const val parameter_apply_after_sales_extras: String = "parameter_apply_after_sales_extras"
    }

    /**
     * A second presenter used only for photo uploads. It is created in createPresenter, attached
     * in afterLayout, and detached and set to null in onDestroy.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    // 申请售后携带的必要参数
    private val _extras: ApplyAfterSalesExtras? by lazy {
        // Read lazily once. It is null when the intent has no extras or no value under the key,
        // and then orderNo is empty and createLater closes the screen.
        intent.extras?.getParcelable(parameter_apply_after_sales_extras)
    }

    // 金额单位
    private val moneyUnit: String by lazy {
        resources.getString(R.string.money_unit_label)
    }

    // 备注图片
    private val mGridImageAdapter: GridImageAdapter by lazy {
        GridImageAdapter(9)
    }

    // 退款原因
    private val _washShoesApplyRefundDataList: MutableList<WashShoesApplyRefundBean> by lazy {
        // Filled from the server at most once by onGetWashShoesApplyRefundListSuccess. While it is
        // empty, asking for the reason dialog triggers a fetch instead of showing the dialog.
        mutableListOf()
    }

    // 退款原因 id
    private var _reverseReasonId: Int = -1

    // 已上传的图片集合
    private val _httpUploadPhotoPathList: MutableList<String> by lazy {
        // Cleared on every submit click, so a retry after a partial upload does not resend old
        // paths.
        mutableListOf()
    }

    override fun createPresenter(): ShoesApplyRefundPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return ShoesApplyRefundPresenter()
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

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // An empty order number means the extras are missing or carry no orderNo. The screen then
        // logs, finishes and builds none of its UI.
        if (orderNo.isEmpty()) {
            LogUtils.e("申请售后必要参数对象 is null  ${parameter_apply_after_sales_extras}")
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_shoes_apply_refund),
            "我要退款",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )
        // setupDefault runs last and updates the refund hint itself by calling
        // calculationSelectPrice directly.
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_apply_refund
    }

    private fun getSkuQuantity(): Int {
        // Falls back to 1 when the quantity view is not found, so refundFee and the request still
        // have a quantity.
        return findViewById<NumberAddAndSubtractView?>(R.id.naas_shoes_apply_refund_commodity_quantity)?.number ?: 1
    }

    override val orderNo: String get() {
        return _extras?.orderNo ?: ""
    }

    override val refundFee: Int get() {
        // The price times the current quantity, in the same units as skuPrice. For example, a
        // skuPrice of 1500 with quantity 2 gives 3000, and a missing price gives 0.
        return (_extras?.skuPrice ?: 0) * getSkuQuantity()
    }

    override val reverseReasonId: Int get() {
        return _reverseReasonId
    }

    override val remark: String get() {
        // Trimmed, so leading and trailing spaces are neither counted in the length hint nor sent.
        return findViewById<AbelEditText?>(R.id.et_shoes_apply_refund_remark_content)?.text?.toString()?.trim() ?: ""
    }

    override val remarkPhotoList: MutableList<String> get() {
        // Returns the live list rather than a copy, so it reflects the uploads collected so far.
        return _httpUploadPhotoPathList
    }

    override fun onGetWashShoesApplyRefundListSuccess(dataList: List<WashShoesApplyRefundBean>?) {
        // Keeps only the first non-empty response. Tapping the reason row with no data fetches the
        // list, and this callback then opens the dialog. An empty response shows nothing, and the
        // next tap fetches again.
        if (_washShoesApplyRefundDataList.isNotEmpty()) return
        _washShoesApplyRefundDataList.addAll(dataList ?: emptyList<WashShoesApplyRefundBean>())
        // 显示退款原因列表
        if (_washShoesApplyRefundDataList.isNotEmpty()) showChooseWashShoesApplyRefundDialog()
    }

    override fun onShoesApplyRefundSuccess() {
        // 发通知 刷新订单管理
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        // 关闭申请售后页面
        ActivityManage.getInstance().finishActivity(ShoesApplyAfterSalesActivity::class.java)
        finish()
    }

    /**
     * Each finished upload appends its server path, and the refund request is sent only when
     * isOver reports the last file, so remarkPhotoList holds every photo by then.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        _httpUploadPhotoPathList.add(httpPath)
        if (isOver) {
            httpApplyRefund()
        }
    }

    private fun httpApplyRefund() {
        // A missing skuId is sent as -1. The two one-element lists pair the order detail id with
        // its quantity by position.
        val orderDetailId = _extras?.skuId ?: -1
        val quantity = getSkuQuantity()
        mPresenter?.httpApplyRefund(listOf(orderDetailId), listOf(quantity))
    }

    private fun initRecyclerView() {
        // 设置网格item的间隔
        val decoration = CMMainGridItemDecoration(
            4,
            resources.getDimension(com.torlemex.shoes.R.dimen.dp_5).toInt()
        )
        // Four columns, matching the span count given to the item decoration.
        val layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_shoes_apply_refund_remark_image).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_shoes_apply_refund_remark_image).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_shoes_apply_refund_remark_image).adapter = mGridImageAdapter
        findViewById<RecyclerView>(R.id.rv_shoes_apply_refund_remark_image).isNestedScrollingEnabled = false
        // Tapping the add-image cell hides the keyboard, then requests permissions. ofImage runs
        // only if all of them are granted.
        mGridImageAdapter.setOnInsertImageListener {
            // 隐藏软键盘
            hideSoftKeyboard()
            // 开启权限 最后会调用 ofImage() 方法
            applyPermissions()
        }
    }

    private fun setupDefault() {
        val radius = resources.getDimension(com.torlemex.shoes.R.dimen.dp_5)
        findViewById<AppCompatImageView?>(R.id.iv_shoes_apply_refund_commodity_photo)?.let {
            it.glideRoundLoader(this, photo = _extras?.skuPhoto, radius = radius.toInt())
        }
        val skuName = "材质：${_extras?.skuName}"
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_commodity_name)?.text = _extras?.projectName ?: ""
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_commodity_des)?.text = skuName
        // Shows the unit price, while calculationSelectPrice shows the price times the chosen
        // quantity.
        setCommodityPrice(_extras?.skuPrice ?: 0)
        findViewById<NumberAddAndSubtractView?>(R.id.naas_shoes_apply_refund_commodity_quantity)?.let {
            // The quantity starts at the full purchased amount and is capped there, so the user
            // can only lower it. A missing quantity gives 1 for both.
            it.number = (_extras?.quantity ?: 1)
        }
        findViewById<NumberAddAndSubtractView?>(R.id.naas_shoes_apply_refund_commodity_quantity)?.let {
            it.setMaxNumber(_extras?.quantity ?: 1)
        }
        // 输入框可输入长度 Hint
        updateEtContentMaxLengthHint()

        // 可退优惠 Hint
        calculationSelectPrice()
    }

    private fun initEvent() {
        // The right-hand toolbar text opens the refund rules dialog.
        findViewById<ToolbarNavigationView?>(R.id.toolbar_shoes_apply_refund)?.setBtnRightText("退款规则")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setOnClickListener {
                ShoesRefundRuleDialog.show(supportFragmentManager)
            }

        // Each quantity change recomputes the refund amount shown.
        findViewById<NumberAddAndSubtractView?>(R.id.naas_shoes_apply_refund_commodity_quantity)?.let {
            it.setOnNumberAddAndSubtractListener {
                // 可退优惠 Hint
                calculationSelectPrice()
            }
        }

        findViewById<AppCompatTextView?>(R.id.btn_shoes_apply_refund_submit)?.let {
            it.setOnClickListener {
                // 点击重复屏蔽
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                // 隐藏软键盘
                hideSoftKeyboard()
                // 清空之前的图片
                _httpUploadPhotoPathList.clear()
                // With no photos the refund is sent at once, and remarkPhotoList is empty because
                // it was just cleared.
                if (mGridImageAdapter.dataList.isEmpty()) {
                    httpApplyRefund()
                    return@setOnClickListener
                }
                // 上传文件
                val files = mutableListOf<String>()
                for (item in mGridImageAdapter.dataList) {
                    files.add(item.path)
                }
                // The refund itself is sent from onUploadSuccess once the presenter reports the
                // last file.
                mUploadFilePresenter?.httpUpload(files)
            }
        }

        // Takes clicks on the bottom bar so they do not reach views beneath it. It only logs.
        findViewById<FrameLayout?>(R.id.fl_shoes_apply_refund_bottom)?.setOnClickListener {
            LogUtils.d("底部点击事件拦截")
        }

        // Either shows the cached reasons or fetches them, and the fetch response then opens the
        // dialog.
        findViewById<ConstraintLayout?>(R.id.btn_shoes_apply_refund_reason_choose)?.setOnClickListener {
            // 点击重复屏蔽
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // 如果已经有 退款原因 数据了，则不去请求后台
            // 选择退款原因
            showChooseWashShoesApplyRefundDialog()
        }

        // 监听备注输入框
        findViewById<AbelEditText?>(R.id.et_shoes_apply_refund_remark_content)?.setOnTextWatcherListener {
            // 输入框可输入长度 Hint
            updateEtContentMaxLengthHint()
        }
    }

    private fun setCommodityPrice(price: Int) {
        val moneyUnit = moneyUnit
        val money = ValueUtil.money_points_transition(money = price)
        val ssb = "$moneyUnit$money"

        val commodityPrice = SpannableString(ssb)
        val commodityPriceTextSize = resources.getDimension(com.torlemex.shoes.R.dimen.sp_12).toInt()
        val span = AbsoluteSizeSpan(commodityPriceTextSize)
        // The size span covers only the currency unit characters, so the unit is drawn at 12sp
        // while the amount keeps the view's own text size.
        commodityPrice.setSpan(span, 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_commodity_price)?.text = commodityPrice
    }

    private fun updateEtContentMaxLengthHint() {
        // Shows the current remark length over the configured maximum. For example, 12 characters
        // with a maximum of 200 gives "12/200".
        val currentLength = remark.length.toString()
        val inputtableNumber = resources.getInteger(R.integer.config_shoes_apply_refund_remark_max_length).toString()
        val s = "$currentLength/$inputtableNumber"
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_remark_content_max_length_hint)?.text = s
    }

    private fun calculationSelectPrice() {
        // Built from refundFee, so it follows the current quantity.
        val s = "$moneyUnit${ValueUtil.money_points_transition(refundFee)}"
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_info_price)?.text = s
    }

    private fun showChooseWashShoesApplyRefundDialog() {
        if (_washShoesApplyRefundDataList.isEmpty()) {
            // 请求 退款原因 数据
            mPresenter?.httpGetWashShoesApplyRefund()
            return
        }
        // The current reverseReasonId is passed in as selectId. The callback stores the new id and
        // shows the chosen name in the reason row.
        ChooseWashShoesApplyRefundDialog.show(
            supportFragmentManager,
            selectId = reverseReasonId,
            list = _washShoesApplyRefundDataList,
        ) { id, name ->
            _reverseReasonId = id ?: -1
            findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_refund_reason)?.text = name
        }
    }

    /**
     * Opens the gallery with a camera option for a single image. The image is cropped and
     * compressed, and the first choice is returned directly.
     */
    private fun ofImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(com.torlemex.common.picture.GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(65, 65)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Only the first item is used because selection is single. A null or empty
                    // result is ignored.
                    val media = result?.firstOrNull() ?: return
                    // 更新文件路径到图片适配器
                    val path = if (media.isCompressed) media.compressPath else media.cutPath
                    if (path.isEmpty()) {
                        showToast("图片损坏，请重新选择")
                        return
                    }
                    mGridImageAdapter.insertImage(path)
                }

                override fun onCancel() {
                }
            })
    }

    private fun applyPermissions() {
        // All three permissions must be granted before the picker opens.
        val permissions = listOf(
            Manifest.permission.CAMERA, // 调用摄像头
            Manifest.permission.READ_EXTERNAL_STORAGE,  // 读取外部存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE,  // 写入外部存储
        )
        val callback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                // 打开图片选择
                ofImage()
            } else {
                showToast("未开启摄像头权限")
            }
        }
        // 开启权限
        PermissionX.init(this).permissions(permissions).explainReasonBeforeRequest().request(callback)
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard using the remark field as the focused view.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_shoes_apply_refund_remark_content))
    }

}
