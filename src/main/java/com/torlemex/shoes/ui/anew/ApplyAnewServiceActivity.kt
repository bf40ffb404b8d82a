/*
 * Runs the screen where a user asks for an order item to be serviced again. It reads the item
 * details passed in the launching intent, fills in the product card, lets the user add photos and
 * a remark, and then submits the request. On submit, the photo path list is cleared and the next
 * step depends on whether any images were picked. With no images, the request goes straight to the
 * main presenter. With images, their local paths go to the upload presenter. Each upload callback
 * adds a URL, and the final one triggers the same submit. On success, an event is posted, the
 * after-sales screen is closed, and this screen finishes.
 */
package com.torlemex.shoes.ui.anew

import android.Manifest
import android.content.pm.ActivityInfo
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.NumberAddAndSubtractView
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.anew.mvp.ApplyAnewServiceContract
import com.torlemex.shoes.ui.anew.mvp.ApplyAnewServicePresenter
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

/**
 * 申请重新服务页面
 * */


@Route(path = "/shoes/activity/shoesApplyAnewService")
class ApplyAnewServiceActivity : BaseMvpActivity<ApplyAnewServiceContract.View, ApplyAnewServicePresenter>(), ApplyAnewServiceContract.View, UploadFileContract.View {

    /**
     * Key under which the caller stores the ApplyAfterSalesExtras Parcelable that this screen
     * reads.
     */
    companion object {
        const val parameter_apply_after_sales_extras = "parameter_apply_after_sales_extras"
    }

    /**
     * Second presenter, used only for image uploads. It is created in createPresenter, attached in
     * afterLayout, and detached and nulled in onDestroy. Every call uses ?. so a call made after
     * destroy does nothing.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    /**
     * Also instantiates the upload presenter, so it already exists when afterLayout attaches this
     * view to it.
     */
    override fun createPresenter(): ApplyAnewServicePresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return ApplyAnewServicePresenter()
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
        //设置状态栏字体颜色(黑色)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Parsed on first use. The value is null when the intent has no extras or lacks the key. Every
     * later read then falls back to a default, such as an empty order number, a price of 0, a
     * quantity of 1 or an skuId of -1.
     */
    private val _extras: ApplyAfterSalesExtras? by lazy { this.intent.extras?.getParcelable(parameter_apply_after_sales_extras) }

    private val moneyUnit by lazy { resources.getString(R.string.money_unit_label) }

    private val mGridImageAdapter: GridImageAdapter by lazy { GridImageAdapter(9) }

    /**
     * Server paths of the uploaded photos, in the order their success callbacks arrive.
     * getRemarkPhotoList hands out this same list, so the presenter sees whatever is in it when
     * the request is sent.
     */
    private val _httpUploadPhotoPathList: MutableList<String> by lazy { arrayListOf() }

    /**
     * The order number is required. Without the extras it is an empty string, and the screen
     * closes before any view is set up.
     */
    override fun createLater() {

        //验证入参
        if (getOrderNo().isEmpty()) {
            LogUtils.e("申请售后必要参数对象 is null  $parameter_apply_after_sales_extras")
            finish()
            return
        }

        //初始化
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_apply_anew_service),
            "重新服务",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )
        // Grid first, then listeners, then default values. setupDefault ends by filling the remark
        // counter, which reads the remark field.
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_apply_anew_service
    }

    /**
     * 商品订单号
     * */
    override fun getOrderNo(): String = _extras?.orderNo ?: ""

    /**
     * The text is trimmed, so leading and trailing spaces are neither sent nor counted. If the
     * field is missing, the result is an empty string.
     */
    override fun getRemark(): String {
        return findViewById<AbelEditText?>(R.id.et_apply_anew_service_remark_content)?.text?.toString()?.trim() ?: ""
    }

    /**
     * Returns the live list itself, which is filled by onUploadSuccess.
     */
    override fun getRemarkPhotoList(): MutableList<String> = _httpUploadPhotoPathList

    /**
     * 申请重新服务成功
     * */
    override fun onApplyAnewServiceSuccess() {
        // The event is posted before either screen closes, so listeners hear about the state
        // change first. Then the after-sales screen that led here is closed together with this
        // one.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        //关闭申请售后页面
        ActivityManage.getInstance().finishActivity(ShoesApplyAfterSalesActivity::class.java)
        finish()
    }

    /**
     * 售后图片上传成功
     * @param isOver 是否时最后一张
     * @param httpPath 网络地址
     * */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        //添加到集合中
        _httpUploadPhotoPathList.add(httpPath)

        // Only the callback flagged as the last one submits. Earlier callbacks only collect their
        // paths.
        if (isOver) {//提交
            httpApplyRefund()
        }
    }

    /**
     * 初始化 RecyclerView 相关配置
     * */
    private fun initRecyclerView() {

        //Grid 主页面分割线
        val divider = resources.getDimension(R.dimen.dp_5).toInt()
        // The same span count goes to the layout manager and the decoration, so the 5dp spacing
        // lines up with the four columns.
        val spanCount = 4
        val mainGridItemDecoration =  CMMainGridItemDecoration(spanCount, divider)

        //4个一行
        val layoutManager = GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_apply_anew_service_remark_image).run {
            this.layoutManager = layoutManager
            this.addItemDecoration(mainGridItemDecoration)
            this.adapter = mGridImageAdapter
            // Nested scrolling is turned off so the grid scrolls along with its parent instead of
            // on its own.
            this.isNestedScrollingEnabled = false
        }

        //图片设置点击事件
        mGridImageAdapter.setOnInsertImageListener {
            // Closes the keyboard before the permission dialog appears. The picker opens only
            // after the permissions are granted.
            hideSoftKeyboard()
            applyPermissions()
        }
    }

    /**
     * 设置默认
     * */
    private fun setupDefault() {
        val defRadiusDp = resources.getDimension(R.dimen.dp_5).toInt()

        //商品图
        val commodityPhoto = findViewById<AppCompatImageView>(R.id.iv_apply_anew_service_commodity_photo)
        commodityPhoto?.glideRoundLoader(this, null, null, null, _extras?.skuPhoto, defRadiusDp)

        //商品名
        val commodityName = findViewById<AppCompatTextView>(R.id.tv_apply_anew_service_commodity_name)
        commodityName?.text = _extras?.projectName ?: ""

        //商品说明
        val commodityDes = findViewById<AppCompatTextView>(R.id.tv_apply_anew_service_commodity_des)
        commodityDes?.text = "材质：${_extras?.skuName}"

        //商品单价
        setCommodityPrice(_extras?.skuPrice ?: 0)

        //商品数量
        findViewById<NumberAddAndSubtractView?>(R.id.naas_apply_anew_service_commodity_quantity)?.run {
            // Starts at the quantity from the extras, or 1 if there are no extras.
            this.number = (_extras?.quantity ?: 1)
        }
        //商品最大数量
        findViewById<NumberAddAndSubtractView?>(R.id.naas_apply_anew_service_commodity_quantity)?.run {
            // The maximum is the same original quantity, so the user can lower the count but never
            // go above what was ordered.
            this.setMaxNumber(_extras?.quantity ?: 1)
        }

        //备注上限描述更新
        updateEtContentMaxLengthHint()
    }

    /**
     * 初始化事件
     * */
    private fun initEvent() {
        //提交按钮点击事件
        findViewById<AppCompatTextView?>(R.id.btn_apply_anew_service_submit)?.setOnClickListener {

            hideSoftKeyboard()
            _httpUploadPhotoPathList.clear()

            // With no images, the request is submitted at once and the photo list stays empty.
            if (mGridImageAdapter.dataList.isEmpty()) {//没有图片不用上传
                //申请重新服务
                httpApplyRefund()
            } else {//上传图片
                // Collects the local paths of the picked images in grid order and sends them all
                // for upload in one call.
                val imagePathList = arrayListOf<String>()
                mGridImageAdapter.dataList.forEach {
                    imagePathList.add(it.path)
                }
                mUploadFilePresenter?.httpUpload(imagePathList)
            }
        }

        //拦截底部事件的向下传递
        findViewById<FrameLayout?>(R.id.fl_apply_anew_service_bottom)?.setOnClickListener {
            // An empty listener consumes taps on the bottom bar so they do not reach the views
            // underneath it.
            LogUtils.d("底部点击事件拦截")
        }

        //备注监听
        findViewById<AbelEditText?>(R.id.et_apply_anew_service_remark_content)?.setOnTextWatcherListener(afterChanged = {
            //设置备注字数上限描述
            updateEtContentMaxLengthHint()
        })
    }

    /**
     * 设置商品单价
     * @param price 单位 分
     * */
    private fun setCommodityPrice(price: Int) {
        // The converted price comes after the currency unit. Only the unit prefix, from index 0 to
        // moneyUnit.length, gets the 12sp size. For a one-character unit, only index 0 is resized.
        val priceStr = ValueUtil.money_points_transition(price)
        val spannableString = SpannableString(moneyUnit + priceStr)
        //变更货币单位字体相关
        val moneyUnitSize = resources.getDimension(R.dimen.sp_12).toInt()
        val moneyUnitSpan = AbsoluteSizeSpan(moneyUnitSize)
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not take on the
        // smaller size.
        spannableString.setSpan(moneyUnitSpan, 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<AppCompatTextView?>(R.id.tv_apply_anew_service_commodity_price)?.text = spannableString
    }

    /**
     * 设置备注字数上限描述
     * */
    private fun updateEtContentMaxLengthHint() {
        // Counts the trimmed remark. Typing "ab " shows 2 as the current length.
        val currentLength = getRemark().length
        val maxLength = resources.getInteger(R.integer.config_apply_anew_service_remark_max_length)
        val hintText = "$currentLength/$maxLength"
        findViewById<AppCompatTextView>(R.id.tv_apply_anew_service_remark_content_max_length_hint)?.text = hintText
    }

    private fun httpApplyRefund() {

        // A missing skuId is sent as -1, and a missing quantity view is sent as 1. Both lists hold
        // one element each, so the id and the count stay paired by position.
        val skuId = _extras?.skuId ?: -1
        val applyAnewServiceNumber = findViewById<NumberAddAndSubtractView?>(R.id.naas_apply_anew_service_commodity_quantity)?.number ?: 1

        mPresenter?.httpApplyAnewService(listOf(skuId), listOf(applyAnewServiceNumber))
    }

    /**
     * Opens the gallery for one image, with a camera option. It crops to a 65:65 (square) ratio
     * but allows freestyle cropping, and compresses the result. In single mode, the picked image
     * is returned right away.
     */
    private fun ofImage() {
        PictureSelector
            .create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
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
                    result?.firstOrNull()?.let {
                        // The compressed path is preferred. Otherwise the cropped path is used.
                        val imagePath = if (it.isCompressed) {//是否压缩
                            it.compressPath
                        } else {
                            it.cutPath//是否裁剪
                        }

                        // An empty path is dropped with a toast and never reaches the grid.
                        if (imagePath.isEmpty()) {
                            showToast("图片损坏，请重新选择")
                            // Exits only this onResult callback, so nothing is added.
                            return
                        }

                        mGridImageAdapter.insertImage(imagePath)
                    }
                }

                // Cancelling the picker leaves the grid unchanged.
                override fun onCancel() {

                }
            })
    }

    /**
     * 申请摄像头权限
     * */
    private fun applyPermissions() {
        // The picker opens only when all requested permissions are granted. Any denial shows a
        // toast instead.
        val callback =  RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                ofImage()
            } else {
                showToast("未开启摄像头权限")
            }
        }

        // Requests camera, storage read and storage write together, and shows an explanation
        // before asking.
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .request(callback)
    }

    /**
     * 隐藏输入法
     * */
    private fun hideSoftKeyboard() {
        // Hides the keyboard using the remark field, the screen's only text input.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_apply_anew_service_remark_content))
    }
}
