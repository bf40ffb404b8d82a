/*
 * Collects a refund appeal, or a supplementary description when the extras say so, for the order
 * named by the parcelable extras, and shows that item's photo, name, SKU and unit price. The user
 * types a reason and picks photos into a 4-column grid; the submit button turns red only when both
 * are present. Submitting uploads the local photo paths through UploadFilePresenter. Each upload
 * callback appends a server path, and the callback flagged as over starts the appeal presenter,
 * which reads reverseNo, reason and reasonPhotoList back from this view. The upload presenter is
 * created in createPresenter, attached in afterLayout and detached in onDestroy.
 */
package com.torlemex.shoes.ui.sales

import android.Manifest
import android.content.pm.ActivityInfo
import android.view.View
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
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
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
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.sales.bean.RefundAppealExtras
import com.torlemex.shoes.ui.sales.mvp.ShoesRefundAppealContract
import com.torlemex.shoes.ui.sales.mvp.ShoesRefundAppealPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus

/**
 * 申诉订单页面
 * */
@Route(path = "/shoes/activity/shoesRefundAppeal")
class ShoesRefundAppealActivity : BaseMvpActivity<ShoesRefundAppealContract.View, ShoesRefundAppealPresenter>(),
    ShoesRefundAppealContract.View,
    UploadFileContract.View{
    /**
     * Key under which the caller stores the RefundAppealExtras parcelable in the intent extras.
     */
    companion object{
        //活动参数
        const val parameter_refund_appeal_extras = "parameter_refund_appeal_extras"
    }

    //文件上传Prensenter
    private var mUploadFilePresenter: UploadFilePresenter? = null

    //申诉参数对象
    private val _extras: RefundAppealExtras? by lazy {
        // Read once, on first access; null when the intent has no extras or nothing under the key,
        // which leaves reverseNo empty so createLater closes the screen.
        intent.extras?.getParcelable(parameter_refund_appeal_extras)
    }

    //照片列表适配器
    private val mGridImageAdapter : GridImageAdapter by lazy {
        GridImageAdapter(9)
    }

    //后台路径，上传照片成功后保存到内存中
    private val _httpUploadPhotoPathList: MutableList<String> by lazy {
        // Holds server paths, one per upload callback, and is handed to the presenter as
        // reasonPhotoList; clickSubmit clears it before every batch so a retried submit carries no
        // paths from an earlier attempt.
        mutableListOf()
    }


    override fun createPresenter(): ShoesRefundAppealPresenter {
        // Only created here; it gets its view in afterLayout, and after onDestroy the null
        // reference turns every ?. call on it into a no-op.
        mUploadFilePresenter = UploadFilePresenter()
        return ShoesRefundAppealPresenter()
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
        //校验 申诉参数对象
        if(reverseNo.isEmpty()){
            // With no reverse number there is nothing to appeal, so the key is logged and the
            // activity finishes before any view is set up.
            LogUtils.e("申诉必要参数对象 is null  ${parameter_refund_appeal_extras}")
            finish()
            return
        }
        //设置 标题
        val toolbarTitle = if(_extras?.isSupplement == true){
            "补充描述"
        }else{
            "申诉"
        }
        // Title is "补充描述" for a supplement and "申诉" otherwise, matching the endpoint chosen in
        // onUploadSuccess.
        setToolbarNavigationTitle(findViewById(R.id.toolbar_shoes_refund_appeal),
            toolbarTitle,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backVisibility = true)

        //设置 照片列表
        initRecyclerView()

        //初始化事件
        initEvent()

        //设置 默认数据
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_refund_appeal
    }

    override val reverseNo: String get() {
        return _extras?.reverseNo ?: ""
    }

    override val reason: String get() {
        // Read live and trimmed on every call, so whitespace-only input counts as empty for the
        // submit check, the button colour and the character counter alike.
        return findViewById<AbelEditText>(R.id.et_shoes_refund_appeal_reason)?.text?.toString()?.trim() ?: ""
    }

    override val reasonPhotoList: MutableList<String> get() {
        // Returns the live list rather than a snapshot, so the presenter sees every path appended
        // before the final upload callback.
        return _httpUploadPhotoPathList
    }

    override fun onAppealSuccess() {
        // Both success paths post the same event so listeners can refresh the order's state, then
        // close this screen.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    override fun onSupplementAppealSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // The path is appended before the isOver check so that the last uploaded photo is already
        // in reasonPhotoList when the appeal request reads it.
        _httpUploadPhotoPathList.add(httpPath)
        if(isOver){
            if(_extras?.isSupplement == true){
                mPresenter?.httpSupplementAppeal()
            }else{
                mPresenter?.httpAppeal()
            }
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // Clears the loading shown by clickSubmit when an upload or appeal fails; it also runs for
        // local validation messages, where no loading was shown.
        hideLoading()
    }

    /**
     * 设置 照片列表
     * */
    private fun initRecyclerView(){
        val edgeHorizontal = resources.getDimension(R.dimen.dp_12).toInt()
        val margin = resources.getDimension(R.dimen.dp_5).toInt()

        // 4 columns here must match the span count given to GridLayoutManager; items are 5dp apart
        // with 12dp at the left and right edges.
        val itemDecoration = CMMainGridItemDecoration(4, margin).apply {
            setLeftEdgeSpacing(edgeHorizontal)
            setRightEdgeSpacing(edgeHorizontal)
        }
        val gridLayoutManager = GridLayoutManager(this,
            4,
            RecyclerView.VERTICAL,
            false)

        findViewById<RecyclerView>(R.id.rv_shoes_refund_appeal).also {
            it.layoutManager = gridLayoutManager
            it.addItemDecoration(itemDecoration)
            it.adapter = mGridImageAdapter
            // Keeps the grid out of nested scrolling with its parent.
            it.isNestedScrollingEnabled = false
        }

        mGridImageAdapter.setOnInsertImageListener {
            // The keyboard is hidden first so it does not stay over the permission dialog or the
            // picker.
            hideSoftKeyboard()
            applyPermissions()
        }
        mGridImageAdapter.setOnOnDeleteListener {
            // A delete may remove the last photo, so the button colour is worked out again.
            updateSubmitBtnBg()
        }
    }

    private fun initEvent(){
        //防止穿透
        findViewById<FrameLayout>(R.id.fl_shoes_refund_appeal_bottom_operation)
            ?.setOnClickListener {
                // Consumes taps on the bottom bar so they do not reach views underneath it.
                LogUtils.i("底部按钮拦截") //占位，防止事件穿透
            }

        //提交按钮点击事件
        findViewById<AppCompatTextView>(R.id.btn_shoes_refund_appeal_submit)
            ?.setOnClickListener {
                clickSubmit()
            }

        //监听申诉原因
        findViewById<AbelEditText>(R.id.et_shoes_refund_appeal_reason)?.setOnTextWatcherListener(
            afterChanged = {
                updateSubmitBtnBg()
                updateEtContentMaxLengthHint()
            }
        )
    }

    private fun setupDefault(){
        val priceUnit = resources.getString(R.string.money_unit_label)
        val dp5 = resources.getDimension(R.dimen.dp_5)

        //单价 = 总价 / 数量
        val count = _extras?.reverseQuantity ?: 1
        // Integer division, so the remainder is dropped: a total of 1000 over 3 items gives 333. A
        // missing quantity counts as 1 and a missing fee as 0.
        val price = (_extras?.reverseTotalFee ?: 0)/count

        // The unit price goes through ValueUtil.money_points_transition and gets the money unit
        // label as a prefix.
        val priceStr = priceUnit + ValueUtil.money_points_transition(price)

        //加载 图片
        findViewById<AppCompatImageView>(R.id.iv_shoes_refund_appeal_project_photo)?.glideRoundLoader(this,
            httpUrl = _extras?.photoPath,
            roundDp = dp5.toInt()
        )
        //加载 项目名称
        findViewById<AppCompatTextView>(R.id.tv_shoes_refund_appeal_project_name)?.also {
            it.text = _extras?.projectName ?: ""
        }
        //加载 sku名称
        findViewById<AppCompatTextView>(R.id.tv_shoes_refund_appeal_sku_name)?.also {
            it.text = _extras?.skuName ?: ""
        }
        //加载 sku价格
        findViewById<AppCompatTextView>(R.id.tv_shoes_refund_appeal_sku_price)?.also {
            it.text = priceStr
        }
        //加载 补充描述提示
        findViewById<AppCompatTextView>(R.id.tv_shoes_refund_appeal_supplement_hint)?.also {
            // Shows the supplement count from the extras, or 0 when it is absent.
            it.text = "温馨提示：申诉可补充描述3次，当前已补充" + (_extras?.supplementCount ?: 0) + "次"
            // INVISIBLE rather than GONE, so the hint's space stays in the layout for normal
            // appeals too.
            it.visibility = if(_extras?.isSupplement == true) View.VISIBLE else View.INVISIBLE
        }

        //更新 字数提示
        updateEtContentMaxLengthHint()
    }

    private fun clickSubmit(){
        // Drops repeated taps so one submit cannot start two upload batches.
        if(FastClickUtil.isFastClick()) return

        //判断输入框是否为空
        if(reason.isEmpty()){
            showError("请填写申诉原因")
            return
        }

        //获取原始路径
        val localPhotoPathList = arrayListOf<String>()
        // Only entries with a non-empty path count as chosen photos.
        mGridImageAdapter.getDataList().forEach {
            if(it.path.isNotEmpty()){
                localPhotoPathList.add(it.path)
            }
        }

        if(localPhotoPathList.isEmpty()){
            showError("请上传图片")
            return
        }

        //上传申诉凭证图片
        showLoading()
        _httpUploadPhotoPathList.clear()
        // Results come back through onUploadSuccess; a failure has to reach showError for the
        // loading to be hidden.
        mUploadFilePresenter?.httpUpload(localPhotoPathList)
    }

    /**
     * 更新 申诉原因最大字数提示
     * */
    private fun updateEtContentMaxLengthHint(){
        // Counts the trimmed text, so "  ab " shows 2 over the maximum read from the integer
        // resource.
        val contentLength = reason.length.toString()
        val maxLength = resources.getInteger(R.integer.config_shoes_refund_appeal_reason_max_length_hint).toString()
        val showHintContent = "$contentLength/$maxLength"
        findViewById<AppCompatTextView>(R.id.tv_shoes_refund_appeal_reason_max_length_hint)?.also {
            it.text = showHintContent
        }
    }

    /**
     * 更新 提交按钮 背景颜色
     * */
    private fun updateSubmitBtnBg(){
        val localPhotoPathList = arrayListOf<String>()
        mGridImageAdapter.getDataList().forEach {
            if(it.path.isNotEmpty()){
                localPhotoPathList.add(it.path)
            }
        }
        // Grey when the reason or the photos are missing, red when both are present. The colour is
        // only a cue, since clickSubmit repeats both checks itself.
        val resId = if(reason.isEmpty() || localPhotoPathList.isEmpty()){
            R.drawable.bg_e2e4ea_round_5dp
        }else{
            R.drawable.bg_f14849_round_5dp
        }
        findViewById<AppCompatTextView>(R.id.btn_shoes_refund_appeal_submit)?.setBackgroundResource(resId)
    }

    /**
     * 打开相册选择
     */
    private fun ofImage() {
        // Opens the image gallery with a camera entry, compression and a square-start free-style
        // crop. Selection is single, and the first result comes straight back to the callback.
        PictureSelector.create(this)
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

            .selectionMode(1)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.also {
                        // Uses the compressed file when compression ran, otherwise the crop
                        // output.
                        val localPath = if(it.isCompressed) it.compressPath else it.cutPath
                        // An empty path means no usable file, so nothing is added to the grid.
                        if(localPath.isEmpty()){
                            showToast("图片损坏，请重新选择")
                            return
                        }
                        mGridImageAdapter.insertImage(localPath)

                        updateSubmitBtnBg()
                    }
                }
                // Cancelling leaves the grid and the button as they were.
                override fun onCancel() {}
            })
    }

    /**
     * 申请 摄像头 权限
     * */
    private fun applyPermissions() {
        // Camera and storage read and write are asked for together, and the picker opens only when
        // all three are granted.
        val permissionList = listOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                } else {
                    // The same message appears whichever of the three permissions was refused.
                    showToast("未开启摄像头权限")
                }
            }
    }

    /**
     * 隐藏 虚拟键盘
     * */
    private fun hideSoftKeyboard(){
        // Hides the keyboard using the reason field as its anchor view.
        SoftKeyboardUtil.hideSoftKeyboard(this,
            findViewById(R.id.et_shoes_refund_appeal_reason))
    }
}
