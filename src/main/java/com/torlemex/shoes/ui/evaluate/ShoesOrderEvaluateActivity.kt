/*
 * Lets the user rate a finished shoe order, covering the order's SKUs, service and delivery star
 * scores, written text and up to six photos. The extras parcel supplies the order number and SKU
 * list, and the screen closes at once if it is missing. Submitting starts one of two chains: with
 * no photos it calls the evaluate presenter directly; with photos, UploadFilePresenter uploads
 * them first and the last upload triggers the evaluate call. The `isHttpOver` flag keeps the
 * loading dialog up across that whole chain until success or an error. On success, an
 * OrderUpdateStateEventSuccess is posted on EventBus and the activity finishes.
 */
package com.torlemex.shoes.ui.evaluate

import android.Manifest
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.ui.order.evaluate.ShoesOrderEvaluateExtras
import com.torlemex.common.view.AbelEditText
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.evaluate.adapter.ShoesOrderEvaluateSkuAdapter
import com.torlemex.shoes.ui.evaluate.mvp.ShoesOrderEvaluateContract
import com.torlemex.shoes.ui.evaluate.mvp.ShoesOrderEvaluatePresenter
import com.kaelli.niceratingbar.NiceRatingBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus

@Route(path = "/shoes/activity/shoesOrderEvaluate")
class ShoesOrderEvaluateActivity : BaseMvpActivity<ShoesOrderEvaluateContract.View, ShoesOrderEvaluatePresenter>(),
    ShoesOrderEvaluateContract.View,
    UploadFileContract.View {

    companion object {
        const val parameter_shoes_order_evaluate_extras = "parameter_shoes_order_evaluate_extras"
        /**
         * Passed to GridImageAdapter as the number of photo slots the user can fill.
         */
        private const val evaluate_image_max_count = 6
        /**
         * SKUs beyond this many are hidden until the user taps the expand button.
         */
        private const val max_show_sku_count = 3
    }

    /**
     * Second presenter, created alongside the main one in createPresenter, attached in afterLayout
     * and detached and dropped in onDestroy.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    private val _extras by lazy {
        intent.extras?.getParcelable<ShoesOrderEvaluateExtras>(parameter_shoes_order_evaluate_extras)
    }

    private val mSkuAdapter by lazy {ShoesOrderEvaluateSkuAdapter()}
    /**
     * Holds every SKU past the first max_show_sku_count, filled once by setupDefault. The expand
     * button adds these to the adapter and removes them again.
     */
    private val extendShrinkDataList by lazy { ArrayList<ShoesOrderEvaluateExtras.SkuBean>() }
    private val mGridImageAdapter by lazy { GridImageAdapter(evaluate_image_max_count) }
    /**
     * Rating bar values start at 5, matching the "very satisfied" label that setupDefault shows
     * before any change.
     */
    private var _serviceScore = 5f
    private var _expressScore = 5f
    /**
     * Server paths returned by the uploads, in the order onUploadSuccess receives them. Returned
     * as imageFiles.
     */
    private val httpImageFiles by lazy { mutableListOf<String>() }
    /**
     * False while a submit chain is running, so hideLoading calls made mid-chain are ignored. Set
     * true only on final success or on error.
     */
    private var isHttpOver = false

    /**
     * Also builds the upload presenter here, because this is where the base class asks for
     * presenters. It is attached later, in afterLayout.
     */
    override fun createPresenter(): ShoesOrderEvaluatePresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return ShoesOrderEvaluatePresenter()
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

    /**
     * Only touches that no child view consumes reach here, so tapping empty space closes the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }


    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * With no extras the screen cannot work, so it finishes and logs instead of building the
     * views.
     */
    override fun createLater() {
        if (_extras == null) {
            finish()
            LogUtils.e("评价订单Sku必要参数对象 is null  $parameter_shoes_order_evaluate_extras")
            return
        }

        setToolbarNavigationTitle(findViewById(R.id.toolbar_shoes_order_evaluate),
            "评价", ContextCompat.getColor(this@ShoesOrderEvaluateActivity, R.color.color_text_333333), R.mipmap.iv_back_black,
            false, true)

        initRecyclerSkuView()
        initRecyclerImageView()
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_order_evaluate
    }


    /**
     * These getters expose the form's current state through the View contract. A missing order
     * number or empty text field yields an empty string, not null.
     */
    override val orderNo: String get() {
        return _extras?.orderNo ?: ""
    }

    /**
     * Truncates the float rating, so 4.5 stars reports 4.
     */
    override val serviceScore: Int get() {
        return _serviceScore.toInt()
    }

    override val expressScore: Int get() {
        return _expressScore.toInt()
    }

    override val evaluateContent: String get() {
        return findViewById<AbelEditText>(R.id.et_shoes_order_evaluate_content)?.text?.toString()?.trim() ?: ""
    }

    override val imageFiles: MutableList<String> get() {
        return httpImageFiles
    }

    override fun onShoesOrderEvaluateSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        isHttpOver = true
        hideLoading()
        finish()
    }

    /**
     * Called once per uploaded file. Only the call flagged isOver starts the evaluate request, so
     * every earlier path is already in httpImageFiles by then.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        httpImageFiles.add(httpPath)
        if (isOver) {
            mPresenter?.httpShoesOrderEvaluate()
        }
    }

    /**
     * Ignores requests until isHttpOver is true, so the dialog shown on submit stays visible
     * between the upload and evaluate steps.
     */
    override fun hideLoading() {
        if (isHttpOver) {
            super.hideLoading()
        }
    }

    /**
     * Marks the chain finished first, so the following hideLoading actually dismisses the dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        isHttpOver = true
        hideLoading()
    }





    private fun initRecyclerSkuView() {
        val spacingDp5 = resources.getDimension(R.dimen.dp_5).toInt()
        val decoration = CMMainLinearItemDecoration(spacingDp5)
        decoration.firstSpacing = spacingDp5
        decoration.lastSpacing = spacingDp5
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_sku)?.addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_sku)?.adapter = mSkuAdapter
        // The list sits inside an outer scrolling layout, so its own scrolling is turned off.
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_sku)?.isNestedScrollingEnabled = false //禁止滑动
    }


    /**
     * Three-column photo grid. Tapping the adapter's insert slot closes the keyboard and asks for
     * permissions before opening the picker.
     */
    private fun initRecyclerImageView() {
        val spacingDp5 = resources.getDimension(R.dimen.dp_5).toInt()
        val decoration = CMMainGridItemDecoration(3, spacingDp5)
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_image).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_image).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_image).adapter = mGridImageAdapter
        findViewById<RecyclerView>(R.id.rv_shoes_order_evaluate_image).isNestedScrollingEnabled = false //禁止滑动
        mGridImageAdapter.setOnInsertImageListener {
            hideSoftKeyboard()
            applyPermissions()
        }

    }

    /**
     * The expand button toggles between the first three SKUs and the full list. For example, with
     * 5 SKUs the adapter holds 3, so a tap adds the 2 extra ones (5 == 5, now expanded). A second
     * tap removes them and reports positions 3 and 4 as removed.
     */
    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.btn_shoes_order_evaluate_sku_extend_shrink)?.setOnClickListener {
            // True when every SKU is already shown, meaning this tap should collapse the list.
            val isShrink = mSkuAdapter.data.size == _extras?.skuList?.size

            if (!isShrink) {
                mSkuAdapter.addData(extendShrinkDataList)
            }
            else {
                mSkuAdapter.data.removeAll(extendShrinkDataList)
                mSkuAdapter.notifyItemRangeRemoved(max_show_sku_count, extendShrinkDataList.size)
            }

            updateExtendShrinkView()
        }

        // Submit resets isHttpOver and shows loading before branching on whether any photos were
        // picked.
        findViewById<AppCompatTextView>(R.id.btn_shoes_order_evaluate_submit)?.setOnClickListener {
            hideSoftKeyboard()

            // Nothing happens unless the presenter's isHttp() returns true.
            if (mPresenter?.isHttp() == true) {
                isHttpOver = false
                showLoading()

                val selectMediaList = mGridImageAdapter.getDataList()
                if (selectMediaList.isEmpty()) {
                    mPresenter?.httpShoesOrderEvaluate()
                }
                else {
                    // Clears the previous attempt's server paths so that uploads from a retry are
                    // not appended to old ones.
                    httpImageFiles.clear()

                    val filePaths = arrayListOf<String>()
                    for (item in selectMediaList) {
                        filePaths.add(item.path)
                    }

                    // Sends the local paths, in grid order, to the upload presenter. The evaluate
                    // request waits for onUploadSuccess with isOver.
                    mUploadFilePresenter?.httpUpload(filePaths)
                }
            }

        }

        //服务评分
        findViewById<NiceRatingBar>(R.id.nrb_shoes_order_evaluate_service).setOnRatingChangedListener {
            _serviceScore = it
            setServiceLevelStr()
        }
        //物流评分
        findViewById<NiceRatingBar>(R.id.nrb_shoes_order_evaluate_express).setOnRatingChangedListener {
            _expressScore = it
            setExpressLevelStr()
        }

    }

    /**
     * Splits the SKU list into the first three shown and the rest kept for expanding. The expand
     * button appears only when something is held back. If skuList is null, it returns before
     * filling the list or setting the rating labels.
     */
    private fun setupDefault() {
        val tempSkuList = arrayListOf<ShoesOrderEvaluateExtras.SkuBean>()

        val skuList = _extras?.skuList ?: return
        skuList.forEach { skuBean ->
            if (tempSkuList.size < max_show_sku_count) {
                tempSkuList.add(skuBean)
            }
            else {
                extendShrinkDataList.add(skuBean)
            }
        }

        mSkuAdapter.setList(tempSkuList)

        findViewById<LinearLayoutCompat>(R.id.btn_shoes_order_evaluate_sku_extend_shrink)?.visibility = if (extendShrinkDataList.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        setServiceLevelStr()
        setExpressLevelStr()
    }

    /**
     * 更新查看商品布局
     */
    private fun updateExtendShrinkView() {
        // Updates the button's children to match the state: the text reads "collapse" when all
        // SKUs are shown and "view more" otherwise, and the arrow image is selected when expanded.
        val view = findViewById<LinearLayoutCompat>(R.id.btn_shoes_order_evaluate_sku_extend_shrink)

        val isShrink = mSkuAdapter.data.size == _extras?.skuList?.size

        val childCount = view?.childCount ?: 0
        for (index in 0..childCount) {
            val childAt = view?.getChildAt(index)
            if (childAt is AppCompatTextView) {
                val resText = if (isShrink) {
                    "点击收起"
                }
                else {
                    "查看更多"
                }

                childAt.text = resText
            }
            if (childAt is AppCompatImageView) {
                childAt.isSelected = isShrink
            }
        }
    }

    /**
     * Maps the float score to a label: below 2 is very dissatisfied, above 4 is very satisfied,
     * and 2 through 4 inclusive is satisfied. For example, 1.5 gives very dissatisfied, 4 gives
     * satisfied and 4.5 gives very satisfied.
     */
    private fun setServiceLevelStr() {
        val levelText = if (_serviceScore < 2) {
            "非常不满意"
        }
        else if (_serviceScore > 4) {
            "非常满意"
        }
        else {
            "满意"
        }
        findViewById<AppCompatTextView>(R.id.tv_shoes_order_evaluate_service_level)?.text = levelText
    }

    /**
     * Uses the same thresholds as setServiceLevelStr, applied to the delivery score.
     */
    private fun setExpressLevelStr() {
        val levelText = if (_expressScore < 2) {
            "非常不满意"
        }
        else if (_expressScore > 4) {
            "非常满意"
        }
        else {
            "满意"
        }
        findViewById<AppCompatTextView>(R.id.tv_shoes_order_evaluate_express_level)?.text = levelText
    }

    /**
     * 打开图片选择器
     */
    private fun ofImage() {
        // Opens a single-image picker with the camera, a draggable 72:95 crop frame and
        // compression enabled. It returns right after one pick.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)

            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)//显示裁剪网格
            .withAspectRatio(72, 95)//裁剪比例
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .selectionMode(PictureConfig.SINGLE) //单选
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Prefers the compressed file and otherwise uses the cropped one. An empty
                    // path shows a "damaged image, choose again" toast instead of adding a blank
                    // slot.
                    result?.firstOrNull()?.let {
                        val isCompressType = it.isCompressed
                        val imagePath: String = if (isCompressType) {
                            it.compressPath
                        }
                        else {
                            it.cutPath
                        }

                        if (imagePath.isEmpty()) {
                            showToast(this@ShoesOrderEvaluateActivity, "图片损坏，请重新选择")
                        }
                        else {
                            mGridImageAdapter.insertImage(imagePath)
                        }

                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Camera and both storage permissions must all be granted before the picker opens. Any refusal
     * shows the camera permission toast.
     */
    private fun applyPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                }
                else {
                    showToast(this, "未开启摄像头权限")
                }
            }
    }



    /**
     * Hides the keyboard tied to the evaluation text field. Called before opening the picker, on
     * submit and on unconsumed touches.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this@ShoesOrderEvaluateActivity, findViewById<AbelEditText>(R.id.et_shoes_order_evaluate_content))
    }






}
