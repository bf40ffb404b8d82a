/*
 * Shows the rating form for one order and submits it through two presenters: the order details
 * come from the launching intent, the user picks a star rating, enters text and attaches cropped
 * photos. On submit with no photos, OrderEvaluatePresenter sends the evaluation straight away.
 * With photos, UploadFilePresenter uploads their local paths first. onUploadSuccess gathers the
 * returned HTTP addresses, and once the last upload finishes it triggers the same evaluation call.
 * The presenter reads its input through the overridden properties. On success an
 * OrderUpdateStateEventSuccess is posted on EventBus and the screen closes.
 */
package com.torlemex.user.ui.order

import android.Manifest
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.ui.order.mvp.contract.OrderEvaluateContract
import com.torlemex.user.ui.order.mvp.presenter.OrderEvaluatePresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_order_evaluate.*
import org.greenrobot.eventbus.EventBus

/**
 * The second presenter is not managed by BaseMvpActivity, so this class attaches it in afterLayout
 * and detaches and clears it in onDestroy.
 */
@Route(path = "/user/activity/orderEvaluate")
class OrderEvaluateActivity : BaseMvpActivity<OrderEvaluateContract.View, OrderEvaluatePresenter>(), OrderEvaluateContract.View,UploadFileContract.View {

    /**
     * Intent extra keys a caller must fill when routing here. The service time and price are read
     * as Int, the others as String.
     */
    companion object {
        const val parameter_order_no = "parameter_order_no"
        const val parameter_project_photo = "parameter_project_photo"
        const val parameter_project_name = "parameter_project_name"
        const val parameter_project_service_time = "parameter_project_service_time"
        const val parameter_project_des = "parameter_project_des"
        const val parameter_project_price = "parameter_project_price"
    }

    /**
     * Only touches that no child view consumes reach here, so tapping empty space closes the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_order_evaluate

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): OrderEvaluatePresenter {
        // Replaces the instance created by the field initializer, so the presenter attached in
        // afterLayout is this one.
        mUploadFilePresenter = UploadFilePresenter()
        return OrderEvaluatePresenter()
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
        setToolbarNavigationTitle(toolbar_order_evaluate, "评价", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), bottomLineVisibility = false)
        initRecycler()
        initEvent()
        setupDefault()
    }

    override val orderNo: String
        get() = intent.extras?.getString(parameter_order_no, "") ?: ""
    /**
     * Truncates the fractional rating, so 4.5 stars is sent as 4.
     */
    override val businessScore: Int
        get() = _businessScore.toInt()
    override val businessEvaluate: String
        get() = et_order_evaluate_content.text.toString().trim()

    /** 批量上传图片返回的HTTP地址 */
    override val businessImageFiles: String
        get() = httpBusinessImageFiles.toString()

    /**
     * 提交评价成功
     */
    override fun onOrderEvaluateSuccess() {
        // Posting the event before finish lets listening screens refresh the order's state.
        showToast("评论成功")
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    /**
     * Updated only by the rating listener. It stays 0 if the user never touches the stars.
     */
    private var _businessScore = 0f

    /** 上传图片返回的HTTP地址 */
    private var httpBusinessImageFiles = StringBuilder()

    /** 图片选择 */
    private lateinit var mGridImageAdapter: GridImageAdapter

    private var mUploadFilePresenter: UploadFilePresenter? = UploadFilePresenter()

    /**
     * Called once per uploaded file, for example paths a then b give "a,b". Only the call with
     * isOver set submits the evaluation, so the upload presenter must flag just the final file.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (httpBusinessImageFiles.isNotEmpty()) {
            httpBusinessImageFiles.append(",")
        }
        httpBusinessImageFiles.append(httpPath)
        if (isOver) {
            // 提交评价
            mPresenter?.httpOrderEvaluate()
        }
    }

    /**
     * Hides the loading shown by the submit button, so a failed upload or submit does not leave
     * the screen blocked.
     */
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    private fun initRecycler() {
        val space = resources.getDimension(R.dimen.dp_5).toInt()
        val spacingDecoration = CMMainGridItemDecoration(3, space)
        val gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        // The grid has three columns, matching the decoration and layout manager. The adapter's
        // argument is passed as 3 as well.
        mGridImageAdapter = GridImageAdapter(3)
        rv_order_evaluate_image.layoutManager = gridLayoutManager
        rv_order_evaluate_image.addItemDecoration(spacingDecoration)
        rv_order_evaluate_image.adapter = mGridImageAdapter
        rv_order_evaluate_image.isNestedScrollingEnabled = false
        // The insert cell only starts the permission request. Photos arrive later through
        // ofImage's callback.
        mGridImageAdapter.setOnInsertImageListener {
            hideSoftKeyboard()
            applyPermissions()
        }
    }

    private fun initEvent() {
        btn_order_evaluate_submit.setOnClickListener {
            // 友盟自定义事件
            UMUtils.postUmCustomEvent(this, "Evaluate")

            hideSoftKeyboard()
            // Submission goes ahead only when the presenter's isHttp reports true. Otherwise
            // nothing is shown or sent.
            if (mPresenter?.isHttp() == true) {
                showLoading()
                val imageDataList = mGridImageAdapter.dataList
                if (imageDataList.isEmpty()) {
                    // Reset before each attempt so a retried submit does not append to addresses
                    // from a previous upload.
                    httpBusinessImageFiles = StringBuilder()
                    mPresenter?.httpOrderEvaluate()
                } else {
                    httpBusinessImageFiles = StringBuilder()
                    val localBusinessImageFiles = ArrayList<String>()
                    for (bean in imageDataList.iterator()) {
                        localBusinessImageFiles.add(bean.path)
                    }
                    // Upload order follows the adapter's list order, and so does the order of the
                    // joined address string.
                    mUploadFilePresenter?.httpUpload(localBusinessImageFiles)
                }
            }
        }
        nrb_order_evaluate_business.setOnRatingChangedListener { ratingCount ->
            _businessScore = ratingCount
            // The label has three bands: below 2 gives the lowest label and above 4 the highest.
            // Exactly 2 and 4 both fall in the middle band, for example 4.5 maps to the top and
            // 4.0 to the middle.
            val levelStr = if (_businessScore < 2) {
                "非常不满意"
            } else if (_businessScore > 4) {
                "非常满意"
            } else {
                "满意"
            }
            tv_order_evaluate_level?.text = levelStr
        }
    }

    private fun setupDefault() {
        val unitLabelS = resources.getString(R.string.money_unit_label)
        val projectPhoto = intent.extras?.getString(parameter_project_photo, "")
        val projectName = intent.extras?.getString(parameter_project_name, "")
        val projectServiceTime = intent.extras?.getInt(parameter_project_service_time, 0) ?: 0
        val originalDesS = intent.extras?.getString(parameter_project_des, "")
        // Combines the duration in minutes with the description extra into one line of text.
        val projectServiceTimeStr = "服务时长：${projectServiceTime}分钟 $originalDesS"
        val projectPrice = intent.extras?.getInt(parameter_project_price, 0) ?: 0
        // The Int price extra is converted by ValueUtil.money_points_transition and prefixed with
        // the money unit label.
        val projectPriceStr = unitLabelS + ValueUtil.money_points_transition(projectPrice)
        iv_order_evaluate_project_photo.glideCircleCropLoader(this, url = projectPhoto)
        tv_order_evaluate_project_name?.text = projectName
        tv_order_evaluate_project_des?.text = projectServiceTimeStr
        tv_order_evaluate_project_price?.text = projectPriceStr
    }

    private fun setEvaluateBusiness(businessImagePath: String) {
        mGridImageAdapter.insertImage(businessImagePath)
    }

    /**
     * Opens a single-choice gallery with camera, compression and free cropping at a 72:95 starting
     * ratio. Exactly one image path is handed to the grid per pick.
     */
    private fun ofImage() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageSpanCount(3)// 每行显示个数
                .isCompress(true)// 是否压缩
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .isEnableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .withAspectRatio(72, 95)//裁剪比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//设置相册Activity方向，不设置默认使用系统
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Uses only the first result, even if the list holds more items.
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {
                            result.firstOrNull()?.let {
                                // 优先使用压缩图片
                                val banner = if (it.isCompressed) {
                                    it.compressPath
                                } else {
                                    // Falls back to the crop output when compression did not run.
                                    it.cutPath
                                }
                                // An empty path is rejected with a toast. The return leaves
                                // onResult because let is inline, so nothing is inserted.
                                if (banner.isEmpty()) {
                                    showToast("图片损坏，请重新选择")
                                    return
                                }
                                setEvaluateBusiness(banner)
                            }
                        }
                    }

                    // Cancelling the picker leaves the grid unchanged.
                    override fun onCancel() {
                    }
                })
    }

    /**
     * Requests camera and storage access together. The gallery opens only when all three
     * permissions are granted, and any denial shows the same toast.
     */
    private fun applyPermissions() {
        val permissionArray = listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val callback = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                ofImage()
            } else {
                showToast("未开启摄像头权限")
            }
        }
        PermissionX.init(this)
                .permissions(permissionArray)
                .explainReasonBeforeRequest()
                .request(callback)
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_order_evaluate_content)
    }

}
