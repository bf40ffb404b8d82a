/*
 * Runs the feedback screen, where the user picks one category, types a description and may attach
 * images before submitting. Two presenters share the work: the feedback presenter is returned from
 * createPresenter, and an upload presenter is created beside it, attached in afterLayout and
 * detached in onDestroy. Submitting uploads any attached images first. The returned addresses are
 * joined into _httpFileImage, and then the feedback presenter submits, reading its data back
 * through getType, getDes and getFilePath. A successful submit shows a dialog that can only be
 * closed by finishing the screen.
 */
package com.torlemex.user.ui.setting

import android.Manifest
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.ui.setting.adapter.UserFeedbackAdapter
import com.torlemex.user.ui.setting.mvp.contract.UserFeedbackContract
import com.torlemex.user.ui.setting.mvp.presenter.UserFeedbackPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈
 */
@Route(path = "/user/activity/feedback")
class UserFeedbackActivity : BaseMvpActivity<UserFeedbackContract.View, UserFeedbackPresenter>()
        , UserFeedbackContract.View, UploadFileContract.View {

    // Holds the category choices; getType reads the selected item from it, and a tap on an item
    // moves the selection.
    private val mAdapter: UserFeedbackAdapter by lazy {
        UserFeedbackAdapter()
    }

    // Assigned in initRecycler, which createLater runs; httpSubmit and the picker callback both
    // read it and need that setup done first.
    private lateinit var mGridImageAdapter: GridImageAdapter

    // 上传成功后的图片地址，以逗号分隔
    private var _httpFileImage: StringBuilder = java.lang.StringBuilder("")

    // Nullable because onDestroy clears it after detaching, so any later httpUpload call through
    // the safe call does nothing.
    private var mUploadFilePresenter: UploadFilePresenter? = null

    // The upload presenter is built here next to the feedback presenter, but its view is attached
    // separately in afterLayout.
    override fun createPresenter(): UserFeedbackPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return UserFeedbackPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attaching this screen lets the upload presenter report back through onUploadSuccess and
        // showError.
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    // Activity.onTouchEvent receives touches that no view consumed, so tapping an empty area
    // closes the keyboard.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard() // 隐藏输入框
        return super.onTouchEvent(event)
    }


    override fun createLater() {

        setToolbarNavigationTitle(toolbar_feedback,
                "意见反馈",
                ContextCompat.getColor(this, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
                bgTransparent = false)
        initRecycler()
        initEvent()
        setupDefault()
        UMUtils.postUmCustomEvent(this, "Feedback")
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun getType(): Int {
        // Returns -1 if no item is selected; setupDefault marks id 1 as selected, so the default
        // is 1.
        return mAdapter.getSelectBean()?.id ?: -1
    }

    override fun getDes(): String {
        return et_user_feedback.text.toString().trim()
    }

    // The text is empty until onUploadSuccess has appended at least one address.
    override fun getFilePath(): String {
        return _httpFileImage.toString()
    }

    // With cancel turned off and the right button hidden, the only way out is the left button,
    // which closes the dialog and finishes the screen.
    override fun onFeedbackSuccess() {
        CommonDialog.show(fm = supportFragmentManager,
                listener = object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                        finish()
                    }

                    override fun onClickRight(dialog: CommonDialog) {

                    }

                },
                contentText = "您的意见反馈提交成功，我们将及时解决您提出的问题，为您带来更优质的体验",
                leftLabel = "知道了",
                rightVisibility = false).setCancelable(false)
    }

    // The comma goes in only once something is already stored, so two uploads "a" then "b" give
    // "a,b". The feedback is submitted only on the call where isOver is true.
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (_httpFileImage.isNotEmpty()) {
            _httpFileImage.append(",")
        }
        _httpFileImage.append(httpPath)
        if (isOver) {
            mPresenter?.httpSubmit()
        }
    }

    // Hides the loading view that httpSubmit showed, so a failed upload or submit does not leave
    // it on screen.
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    private fun initRecycler() {
        rv_user_feedback.apply {
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            mAdapter.setSelectPosition(position)
        }

        // The image grid has 4 columns with 5dp spacing, and the image adapter is also given 4.
        val space = resources.getDimension(R.dimen.dp_5).toInt()
        val spacingItemDecoration = CMMainGridItemDecoration(
                span = 4,
                space = space)
        val mLayoutManager = GridLayoutManager(this,
                4,
                GridLayoutManager.VERTICAL,
                false)
        mGridImageAdapter = GridImageAdapter(4)
        rv_user_feedback_image.addItemDecoration(spacingItemDecoration)
        rv_user_feedback_image.layoutManager = mLayoutManager
        rv_user_feedback_image.adapter = mGridImageAdapter
        rv_user_feedback_image.isNestedScrollingEnabled = false
        // Tapping the add-image tile first asks for permissions, and the gallery opens only if all
        // of them are granted.
        mGridImageAdapter.setOnInsertImageListener {
            hideSoftKeyboard()
            applyPermissions()
        }
    }

    private fun initEvent() {
        btn_user_feedback_submit.setOnClickListener {
            hideSoftKeyboard()
            // Submits only when the presenter's isSubmit check returns true.
            if (mPresenter?.isSubmit() == true) {
                httpSubmit()
            }
        }
    }

    private fun setupDefault() {
        mAdapter.setDiffNewData(ArrayList<UserFeedbackAdapter.Bean>().apply {
            this.add(UserFeedbackAdapter.Bean(id = 1,
                    title = "功能异常",
                    des = "现有功能无法正常使用",
                    isSelect = true))
            this.add(UserFeedbackAdapter.Bean(id = 2,
                    title = "性能体验",
                    des = "白屏、卡顿、闪退、图片加载不出"))
            this.add(UserFeedbackAdapter.Bean(id = 3,
                    title = "产品建议",
                    des = "用的不爽，建议都提过来吧"))
            this.add(UserFeedbackAdapter.Bean(id = 4,
                    title = "其他反馈"))
        })
    }

    // Loading is shown before either branch. With no images, the feedback is submitted at once.
    // Otherwise the address buffer is reset, so a retry does not keep addresses from an earlier
    // attempt. Then every local path is uploaded, and the submit continues in onUploadSuccess.
    private fun httpSubmit() {
        showLoading()
        val mList = mGridImageAdapter.getDataList()
        if (mList.isEmpty()) {
            mPresenter?.httpSubmit()
        } else {
            _httpFileImage = java.lang.StringBuilder("")

            val arrays = ArrayList<String>()
            mList.forEach {
                arrays.add(element = it.path)
            }
            mUploadFilePresenter?.httpUpload(arrays)
        }
    }

    // Opens a single-choice image gallery with the camera allowed, compression, and cropping that
    // starts at 71:95 but can be adjusted freely. The screen is forced into portrait, and the
    // picker returns as soon as one image is chosen.
    private fun ofImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                .imageSpanCount(3) // 每行数量
                .isCompress(true)  // 压缩
                .isCamera(true) // 相机
                .isZoomAnim(false)//关闭跳转动画效果
                .isEnableCrop(true) // 是否裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .withAspectRatio(71, 95)
                .freeStyleCropEnabled(true)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //强制竖屏
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {

                        // Only the first result is used. The compressed path is taken when the
                        // image was compressed, otherwise the cropped path, and an empty path
                        // shows a toast instead of adding a tile.
                        result?.getOrNull(0)?.let {
                            val path =
                                    if (it.isCompressed) {
                                        it.compressPath
                                    } else {
                                        it.cutPath
                                    }
                            if (path.isNotEmpty()) {
                                mGridImageAdapter.insertImage(path)
                            } else {
                                showToast("图片损坏，请重新选择")
                            }
                        }

                    }

                    override fun onCancel() {

                    }

                })
    }

    /**
     * 隐藏输入框
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_user_feedback)
    }

    private fun applyPermissions() {
        val permissionList = listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If any of the three permissions is denied, the toast about the camera is shown, even
        // when it was a storage permission that was refused.
        val callback = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                ofImage()
            } else {
                showToast("未开启摄像头权限")
            }
        }
        // An explanation is requested before the system permission prompt, and the callback then
        // decides whether the gallery opens.
        PermissionX.init(this)
                .permissions(permissionList)
                .explainReasonBeforeRequest()
                .request(callback)
    }
}
