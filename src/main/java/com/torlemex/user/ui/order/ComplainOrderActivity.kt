/*
 * Runs the order complaint screen: the user picks one of nine complaint types, types a reason,
 * optionally attaches images, and submits. Two presenters are in use: ComplainOrderPresenter sends
 * the complaint, and UploadFilePresenter uploads images; the second is attached in afterLayout and
 * released in onDestroy. On submit without images the complaint goes out at once, otherwise every
 * image is uploaded first and its returned URL is appended to a comma-joined list. The complaint
 * request is sent only when the upload reports the last file. The presenter then pulls the order
 * number, business type and id, report type, text and file list through the getters, and the first
 * three come lazily from intent extras under the companion keys.
 */
package com.torlemex.user.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.picture.GlideEngine
import com.torlemex.user.R
import com.torlemex.user.ui.order.mvp.contract.ComplainOrderContract
import com.torlemex.user.ui.order.mvp.presenter.ComplainOrderPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.activity_complain_order.*

@Route(path = "/user/activity/complainOrder")
class ComplainOrderActivity : BaseMvpActivity<ComplainOrderContract.View, ComplainOrderPresenter>(),
    ComplainOrderContract.View, UploadFileContract.View {

    // Holds the images the user picked and is read on submit; it is assigned in initRecycler,
    // which createLater runs before any click can happen.
    private lateinit var mGridImageAdapter: GridImageAdapter // 图片适配器
    // Nullable so onDestroy can drop it; calls through ?. do nothing once it is null.
    private var mUploadFilePresenter: UploadFilePresenter? = null

    // Read once on first access; a missing bundle or key gives an empty string.
    private val orderNoValue: String by lazy {
        intent.extras?.getString(parameter_order_no, "") ?: ""
    }
    // -1 when the extra is absent.
    private val businessTypeValue: Int by lazy {
        intent.extras?.getInt(parameter_business_type, -1) ?: -1
    }
    private val businessIdValue: Int by lazy {
        intent.extras?.getInt(parameter_business_id, -1) ?: -1
    }

    // Filled by makeData, which only appends, so calling addComplainTypeViews twice would add each
    // row twice.
    private val mDataList: ArrayList<ComplainBean> = ArrayList()

    // Comma-joined upload URLs; a fresh builder is set on every submit so a retry does not keep
    // URLs from an earlier attempt.
    private var mHttpImageFiles: StringBuilder = StringBuilder()

    // Stays -1 until a row is tapped, and is sent as it is if the user never chooses one.
    private var selectComplainType: Int = -1 //投诉类型

    // Touches that no child view consumes hide the keyboard.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes() = R.layout.activity_complain_order

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    // The upload presenter is created here so it already exists when afterLayout attaches it.
    override fun createPresenter(): ComplainOrderPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return ComplainOrderPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attaching this activity lets onUploadSuccess and showError receive upload results.
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach first, then clear the field so later ?. calls are skipped.
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
                toolbarView = toolbar_complain,          //导航栏
                title = "投诉举报",                           //标题
                titleColor = ContextCompat.getColor(this, R.color.color_text_333333),            //标题颜色
                backResId = R.mipmap.iv_back_black,      //导航按钮
                bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9)                 //导航栏颜色
        )

        // The grid, the button listeners and the complaint-type rows are set up in this order once
        // the toolbar is configured.
        initRecycler()
        initEvent()
        addComplainTypeViews()
    }

// <editor-fold defaultstate="collapsed" desc="UploadFileContract.View">


    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // The comma goes only between entries; for example, uploads returning "a" then "b" give
        // "a,b".
        if (mHttpImageFiles.isNotEmpty())
            mHttpImageFiles.append(",")

        mHttpImageFiles.append(httpPath)
        // isOver marks the last upload, so the complaint request is made once and getFilePaths
        // then returns every URL.
        if (isOver) {
            mPresenter?.httpComplainOrder()
        }
    }

    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="ComplainOrderContract.View">

    override fun getBusinessType(): Int = businessTypeValue

    override fun getBusinessId(): Int = businessIdValue

    override fun getOrderNo(): String = orderNoValue

    override fun getReportType(): Int = selectComplainType

    // Leading and trailing spaces are dropped from the reason text.
    override fun getContent(): String = et_complain_order_cause.text.toString().trim()

    override fun getFilePaths(): String = mHttpImageFiles.toString()

    // Hides the loading shown on submit before closing the screen.
    override fun onComplainOrderSuccess() {
        hideLoading()
        showMsg("投诉成功")
        finish()
    }

    // </editor-fold>

    override fun showError(error: String) {
        // Any failure from either presenter hides the loading so the user can submit again.
        super.showError(error)
        hideLoading()
    }

    // <editor-fold defaultstate="collapsed" desc="初始化">

    /**
     * 初始化图片选择列表
     */
    private fun initRecycler() {
        // Converts the dp_5 dimension to pixels for the spacing between grid cells.
        val insetSize = resources.getDimension(R.dimen.dp_5).toInt()
        val mainItemDecoration = CMMainGridItemDecoration(4, insetSize)
        // The span count 4 matches the count given to the item decoration.
        val layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)

        mGridImageAdapter = GridImageAdapter(4)
        rv_complain_order_image.addItemDecoration(mainItemDecoration)
        rv_complain_order_image.layoutManager = layoutManager
        rv_complain_order_image.adapter = mGridImageAdapter
        // Scrolling of the grid is left to its parent.
        rv_complain_order_image.isNestedScrollingEnabled = false

        // Tapping the insert tile asks for permissions, and the picker opens only after that.
        mGridImageAdapter.setOnInsertImageListener {
            applyPermissions()
        }
    }

    /**
     * 动态申请权限
     */
    private fun applyPermissions() {
        val permissionList = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // The picker opens only if all three permissions are granted; any denial shows a toast
        // instead.
        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                } else {
                    showToast("未开启摄像头权限")
                }
            }
    }

    private fun initEvent() {
        btn_complain_order_message.setOnClickListener {
            hideSoftKeyboard()
            jumpMessageManager()
        }

        btn_complain_order_submit.setOnClickListener {
            hideSoftKeyboard()
            //投诉图片
            val selectList = mGridImageAdapter.dataList
            // With no images, the builder is cleared and the complaint is sent at once with no
            // file paths.
            if (selectList.isEmpty()) {
                mHttpImageFiles = StringBuilder("")
                showLoading()
                // Loading is shown here and hidden in onComplainOrderSuccess or showError.
                mPresenter?.httpComplainOrder()
            } else {
                mHttpImageFiles = StringBuilder("")

                // Local file paths of the picked images, handed to the upload presenter in grid
                // order.
                val list = ArrayList<String>()
                for (item in selectList) {
                    list.add(item.path)
                }

                showLoading()
                mUploadFilePresenter?.httpUpload(list)
            }
        }
    }

    /**
     * 添加投诉类型选择
     */
    private fun addComplainTypeViews() {
        // Each row is 50dp tall, and -1 as the width means MATCH_PARENT.
        val height = resources.getDimension(R.dimen.dp_50).toInt()
        makeData()
        for (item in mDataList) {
            ll_complain_order_type.addView(getComplainTypeView(item), ViewGroup.LayoutParams(-1, height))
        }
        val childCount = ll_complain_order_type.childCount
        for (i in 0..childCount) {
            val childAt: View? = ll_complain_order_type.getChildAt(i)
            // A tap clears every check icon, checks the tapped row, and stores its id as the
            // report type.
            childAt?.setOnClickListener { view ->
                hideSoftKeyboard()
                clearComplainTypeViewSelect()
                selectComplainTypeView(view)
                // The tag is the ComplainBean set in getComplainTypeView.
                selectComplainType = (view.tag as ComplainBean).id
            }
        }
    }

    // Ids 1 to 9 are what getReportType sends; the last entry has no cause text, so its subtitle
    // is empty.
    private fun makeData() {
        mDataList.add(ComplainBean(1, "商家爽约", "商家接单后未按规定提供服务"))
        mDataList.add(ComplainBean(2, "技师不符", "选择技师与服务技师不符"))
        mDataList.add(ComplainBean(3, "服务不好", "服务与描述存在较大差别"))
        mDataList.add(ComplainBean(4, "态度不好", "商家或服务人员态度恶劣"))
        mDataList.add(ComplainBean(5, "线下付款", "要求绕开平台线下付款"))
        mDataList.add(ComplainBean(6, "恶意推销", "推荐其他APP或者公众号"))
        mDataList.add(ComplainBean(7, "恶意加价", "商家或者技师存在乱收费行为"))
        mDataList.add(ComplainBean(8, "违法违规", "私自提供或推销色情违法服务"))
        mDataList.add(ComplainBean(9, "其他"))
    }

    @SuppressLint("InflateParams")
    private fun getComplainTypeView(bean: ComplainBean): View {
        // Inflated without a parent; the row's size comes from the layout params passed to
        // addView.
        val rootView = LayoutInflater.from(this).inflate(R.layout.list_item_complain, null, false)
        val tvTitle = rootView.findViewById<AppCompatTextView>(R.id.tv_list_item_complain_title)
        val tvCause = rootView.findViewById<AppCompatTextView>(R.id.tv_list_item_complain_cause)

        tvTitle.text = bean.title
        tvCause.text = bean.cause
        // The bean rides on the tag so the click handler can read its id.
        rootView.tag = bean

        return rootView
    }

    // Resets the check icon of every row to the unselected image.
    private fun clearComplainTypeViewSelect() {
        val childCount = ll_complain_order_type.childCount
        for (i in 0..childCount) {
            val childAt: View? = ll_complain_order_type.getChildAt(i)
            val ivStar: AppCompatImageView? = childAt?.findViewById(R.id.iv_list_item_complain)
            ivStar?.setImageResource(R.mipmap.iv_check_box_60_normal)
        }
    }

    // Assumes the row layout contains iv_list_item_complain, because the non-null lookup would
    // fail otherwise.
    private fun selectComplainTypeView(view: View) {
        view.findViewById<AppCompatImageView>(R.id.iv_list_item_complain)
            .setImageResource(R.mipmap.iv_check_box_60_select)
    }

    // Opens the gallery for one image with camera, compression and cropping on; the crop starts at
    // 71:95 width to height, but free-style crop lets the user change it.
    private fun ofImage() {
        PictureSelector.create(this@ComplainOrderActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true) //启动压缩
            .isCamera(true)   //拍照
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(71, 95)//width /height
            .freeStyleCropEnabled(true)
            .selectionMode(1) //单选
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    if (result != null) {
                        val media = result.firstOrNull() ?: return
                        // The compressed file is used when compression ran, otherwise the cropped
                        // file.
                        val path = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.cutPath
                        }
                        // A null or empty path adds nothing to the grid and asks the user to pick
                        // again.
                        if (path.isNullOrEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }
                        // Adds the local path to the grid; it is uploaded only when the user
                        // submits.
                        mGridImageAdapter.insertImage(path)
                    }
                }

                // Cancelling the picker leaves the grid unchanged.
                override fun onCancel() {
                }
            })
    }

    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="跳转方法">

    private fun jumpMessageManager() {
        // Opens the message screen through its ARouter path.
        ARouter.getInstance().build("/user/activity/messageManager").navigation(this)
    }

    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="公共方法">

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_complain_order_cause)
    }

    // Only id is sent to the server; title and cause are only shown in the row.
    private data class ComplainBean(
            val id: Int,
            val title: String = "",
            val cause: String = ""
    )

    /**
     * Companion
     */
    companion object {
        //订单号
        const val parameter_order_no: String = "parameter_order_no"
        //业务类型
        const val parameter_business_type: String = "parameter_business_type"
        //业务id
        const val parameter_business_id: String = "parameter_business_id"
    }

    // </editor-fold>


}
