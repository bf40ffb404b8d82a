/*
 * Shows a dialog where the user picks one project and then one of its SKUs, and passes the chosen
 * pair back to a caller. showDialog stores the project list and a listener, then shows the dialog.
 * createLater builds project chips and clicks the first one; that click records mSelectProjectId
 * and posts a presenter request for the project's details. onGetServiceProjectDetailsSuccess
 * rebuilds the SKU chips from the reply and clicks the first one, which fills the name, duration,
 * image and price area. The reserve button sends the selected details and SKU to the listener and
 * dismisses.
 */
package com.torlemex.user.dialog

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpDialogFragment
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.api.ServiceProjectDetailsBean
import com.torlemex.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import com.torlemex.user.ui.service.mvp.presenter.ServiceProjectDetailsPresenter
import com.nex3z.flowlayout.FlowLayout

/**
 * 项目SKU预约弹出框
 */
class ProjectSkuSubscribeDialogFragment :
    BaseMvpDialogFragment<ServiceProjectDetailsContract.View, ServiceProjectDetailsPresenter>(),
    ServiceProjectDetailsContract.View {

    private lateinit var mFlowProject: FlowLayout//项目流布局
    private lateinit var mFlowSku: FlowLayout//项目商品流布局

    private var mListener: OnSubscribeListener? = null//监听器
    private var mSelectProjectBean: ServiceProjectDetailsBean? = null//选中的项目对象
    private var mSelectSkuBean: ServiceProjectDetailsBean.ProjectSku? = null//选中的商品对象

    /**
     * Must be set before show, which otherwise returns without displaying anything; showDialog
     * assigns it first.
     */
    private var _dataBean: ParameterBean? = null//参数对象
    private var _skuDataList: MutableList<SkuBean> = mutableListOf()//商品Datalist

    /**
     * Stays -1 until the first project chip is clicked; the click handler compares against it so
     * that re-tapping the current project does not refetch.
     */
    private var mSelectProjectId: Int = -1//选中的项目Id

    /**
     * Views in the same order as _dataBean.listProject; each view's tag is the ProjectBean
     * instance from that list.
     */
    private val mFlowProjectViews = mutableListOf<View>()

    /**
     * Views index-aligned with _skuDataList; each view's tag is its Int position.
     */
    private val mFlowSkuViews = mutableListOf<View>()

    override fun show(manager: FragmentManager, tag: String?) {
        if (_dataBean == null) {
            return
        }
        super.show(manager, tag)
    }


    /**
     * 设置该dialog的显示高度
     * @return Int
     */
    override fun settingHeight() =
        resources.getDimension(R.dimen.dp_480).toInt()

    /**
     * 设置view的布局资源id
     * @return Int
     */
    override fun afterLayoutRes() = R.layout.dialog_project_sku_subscribe


    /**
     * The getProjectId, getLat and getLon overrides below are the values this fragment exposes
     * through the contract view.
     */
    override fun createPresenter() = ServiceProjectDetailsPresenter()

    /**
     * view被创建过后
     * @param view View
     */
    override fun createLater(view: View) {
        mFlowProject = view.findViewById(R.id.flow_dialog_project_sku_subscribe_service_project)
        mFlowSku = view.findViewById(R.id.flow_dialog_project_sku_subscribe_service_property)
        // Only a list of exactly one project hides the project row; an empty list or several
        // projects leave it visible.
        val isProjectOnlyOne = _dataBean?.listProject?.size == 1
        if (isProjectOnlyOne) {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_project_sku_subscribe_project).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_project_sku_subscribe_project).visibility =
                View.VISIBLE
        }
        // addProjectFlow clicks the first chip, so the first details request is queued before the
        // buttons are wired.
        addProjectFlow()
        initEvent()
        //集成埋点 预约点击
        UMUtils.postUmCustomEvent(context, "Tappointment")
    }

    override fun getProjectId(): Int {
        return mSelectProjectId
    }

    override fun getLat(): Double {
        // Falls back to 0.0 when there is no user selection or no coordinate.
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    /**
     * A null bean leaves _skuDataList empty, so the SKU flow ends up with no chips and no SKU
     * selected.
     */
    override fun onGetServiceProjectDetailsSuccess(bean: ServiceProjectDetailsBean?) {
        updateSelectProjectValue(bean)
        // The list is reused across project switches, so old SKUs must go before the new ones are
        // added; null strings become "" so SkuBean can hold them.
        _skuDataList.clear()
        bean?.projectSku?.forEach {
            _skuDataList.add(
                SkuBean(
                    it.skuId,
                    it.skuName ?: "",
                    it.skuPhotoPath ?: "",
                    it.skuPrice,
                    it.skuTimes,
                    it.skuUnit ?: "",
                    false
                )
            )
        }
        updatePropertyFlow()
    }

    private fun updateSelectProjectValue(bean: ServiceProjectDetailsBean?) {
        mSelectProjectBean = bean
        // Cleared so the previous project's SKU cannot be submitted; the first-chip click in
        // updatePropertyFlow sets it again when the project has at least one SKU.
        mSelectSkuBean = null
    }

    private fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_dialog_project_sku_subscribe_close)
            .setOnClickListener {
                dismiss()
            }

        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_project_sku_subscribe_immediately_reservation)
            .setOnClickListener {
                // Either argument can be null, for example before details arrive or when the
                // project has no SKUs.
                mListener?.onClick(mSelectProjectBean, mSelectSkuBean)
                dismiss()
            }
    }

    private fun addProjectFlow() {
        mFlowProject.removeAllViewsInLayout()
        _dataBean?.listProject?.forEachIndexed { _, bean ->
            val flowView = getFlowProjectView(bean)
            mFlowProject.addView(flowView)
            mFlowProjectViews.add(flowView)
        }
        mFlowProjectViews.forEach {
            it.setOnClickListener {
                // Deselect every chip first, so exactly one project stays highlighted.
                clearAllSelectProjectView()
                // The tag is the same ProjectBean held in _dataBean, so setting isSelect here
                // changes the list item itself.
                val beanTag = it.tag as ProjectBean
                beanTag.isSelect = true
                setTagProjectViewStatus(it, beanTag)
                if (getProjectId() != beanTag.projectId) {
                    // Old SKU chips are removed at once, so they are not shown while the new
                    // details load.
                    mFlowSkuViews.clear()
                    mFlowSku.removeAllViews()
                    mSelectProjectId = beanTag.projectId
                    // The request runs on a later pass of the main loop, after this click handler
                    // has returned.
                    mFlowSku.post {
                        mPresenter?.httpGetServiceProjectDetails()
                    }
                }
            }
        }
        // Preselects the first project and triggers its load; with no projects nothing is selected
        // and no request is made.
        mFlowProjectViews.firstOrNull()?.performClick()
    }

    /**
     * mFlowSkuViews is reset here before being refilled, so the tag indexes and
     * clearAllSelectPropertyView stay in step with _skuDataList.
     */
    private fun updatePropertyFlow() {
        mFlowSku.removeAllViews()
        mFlowSkuViews.clear()
        _skuDataList.forEachIndexed { index, _ ->
            val flowView = getFlowSkuView(_skuDataList[index], index)
            mFlowSku.addView(flowView)
            mFlowSkuViews.add(flowView)
        }
        mFlowSkuViews.forEach {
            it.setOnClickListener {
                clearAllSelectPropertyView()
                // The position stored by getFlowSkuView.
                val index = it.tag as Int
                // Indexing projectSku works because _skuDataList was built from that same list in
                // the same order.
                mSelectSkuBean = mSelectProjectBean?.projectSku?.get(index)
                val bean = _skuDataList[index]
                bean.isSelect = true
                setTagPropertyViewStatus(it, bean)
            }
        }
        // Preselects the first SKU so the price area is filled; with no SKUs mSelectSkuBean stays
        // null.
        mFlowSkuViews.firstOrNull()?.performClick()
    }


    private fun clearAllSelectProjectView() {
        mFlowProjectViews.forEach {
            // Clears the flag on the shared ProjectBean, not only on the view.
            val bean = it.tag as ProjectBean
            bean.isSelect = false
            setTagProjectViewStatus(it, bean)
        }
    }

    /**
     * Inflated without a parent, so FlowLayout.addView gives the chip its default layout params.
     */
    @SuppressLint("InflateParams")
    private fun getFlowProjectView(bean: ProjectBean): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_flow_dialog_project_sku_subscribe, null)
        // Styles the chip from isSelect before the tag is set, so initially unselected chips get
        // the unselected look.
        setTagProjectViewStatus(view, bean)
        view.tag = bean
        return view
    }

    private fun setTagProjectViewStatus(view: View, bean: ProjectBean) {
        val textColor =
            if (bean.isSelect) R.color.color_text_F14849 else R.color.color_text_999999
        val background = if (bean.isSelect) {
            R.drawable.bg_round_5dp_stroke_1dp_f14849
        } else {
            R.drawable.bg_round_5dp_stroke_1dp_e1e1e1
        }
        val tv: AppCompatTextView = view.findViewById(R.id.tv_view_flow_dialog_project_sku_subscribe)
        tv.fastSetTextColor(textColor)
        tv.setBackgroundResource(background)
        tv.text = bean.projectName
        // Only the selected project updates the dialog's title text.
        if (bean.isSelect) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_name).text =
                bean.projectName
        }
    }


    /**
     * Indexes mFlowSkuViews by _skuDataList positions, so both lists must be the same size, as
     * updatePropertyFlow makes them.
     */
    private fun clearAllSelectPropertyView() {
        _skuDataList.forEachIndexed { index, _ ->
            val bean = _skuDataList[index]
            val view = mFlowSkuViews[index]
            bean.isSelect = false
            setTagPropertyViewStatus(view, bean)
        }
    }

    @SuppressLint("InflateParams")
    private fun getFlowSkuView(bean: SkuBean, position: Int): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_flow_dialog_project_sku_subscribe, null)
        setTagPropertyViewStatus(view, bean)
        // The tag is the position, unlike project chips, whose tag is the bean.
        view.tag = position
        return view
    }

    private fun setTagPropertyViewStatus(view: View, bean: SkuBean) {
        val textColor =
            if (bean.isSelect) R.color.color_text_F14849 else R.color.color_text_999999
        val background = if (bean.isSelect) {
            R.drawable.bg_round_5dp_stroke_1dp_f14849
        } else {
            R.drawable.bg_round_5dp_stroke_1dp_e1e1e1
        }
        val tv: AppCompatTextView = view.findViewById(R.id.tv_view_flow_dialog_project_sku_subscribe)
        tv.fastSetTextColor(textColor)
        tv.setBackgroundResource(background)
        // skuTimes 30 gives the label "30分钟".
        val duration = "${bean.skuTimes}分钟"
        tv.text = bean.skuName
        // Only the selected SKU writes the shared detail views: name, duration, rounded image and
        // price.
        if (bean.isSelect) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_selected_project).text =
                bean.skuName
            requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_duration).text =
                duration
            requireView().findViewById<ImageView>(R.id.iv_dialog_project_sku_subscribe)
                .glideRoundLoader(
                    skuPhotoPath = bean.skuPhotoPath,
                    mRadiusDP = resources.getDimension(R.dimen.dp_5).toInt(),
                    context = this,
                )
            // The discount comes from mSelectProjectBean, so it always uses the current project's
            // activity fields.
            setPriceTextView(bean.skuPrice, bean.skuUnit)
        }
    }

    private fun setPriceTextView(skuPrice: Int, skuUnit: String) {
        val prefix = resources.getString(R.string.money_unit_label)
        var discountPrice = 0//折扣价
        //活动折扣(满减加活动)
        var cutAmount = -1//减
        var fullAmount = -1//满
        var rate = -1//活动率
        // -1 means the field is absent; a null project or null field also ends up as -1.
        cutAmount = mSelectProjectBean?.cutAmount ?: -1
        fullAmount = mSelectProjectBean?.fullAmount ?: -1
        rate = mSelectProjectBean?.rate ?: -1
        LogUtils.d("cutAmount->$cutAmount", "fullAmount->$fullAmount", "rate->$rate")
        val showOldPrice = "$prefix${ValueUtil.money_points_transition(skuPrice)}"
        // The rate branch wins over full reduction when both are present.
        discountPrice = when {
            rate != -1 -> { //活动折扣(折扣)
                // Integer division truncates first: skuPrice 12345 with rate 20 gives 123 × 20 =
                // 2460 off, leaving 9885.
                skuPrice - (skuPrice / 100) * rate
            }
            // Entered when either amount is present; the cut applies only if the price reaches
            // fullAmount.
            cutAmount != -1 || fullAmount != -1 -> { //活动折扣(满减)
                when {
                    // fullAmount 10000, cutAmount 2000: a price of 12000 gets 2000 off (10000
                    // left), while a price of 9000 gets 0 off.
                    skuPrice >= fullAmount -> {
                        cutAmount
                    }
                    else -> 0
                }
            }
            else -> 0
        }
        //展示活动信息
        val showActivitiesInformation = when {
            // rate 85 gives the label "8.5折".
            rate != -1 -> { //活动折扣(折扣)
                "${rate / 10.0}折"
            }
            // The label needs both amounts, while the price branch above needs only one of them.
            cutAmount != -1 && fullAmount != -1 -> { //活动折扣(满减)
                "满${ValueUtil.money_points_transition(fullAmount)}减${
                    ValueUtil.money_points_transition(
                        cutAmount
                    )
                }"
            }
            else -> {
                ""
            }
        }
        // The unit is appended only to the actual price, not to the struck-through one.
        val showActualPrice =
            "$prefix${ValueUtil.money_points_transition(skuPrice - discountPrice)}$skuUnit"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_price).text =
            showActualPrice
        // Safe calls skip any of these views that the layout lacks; the strikethrough spans the
        // whole original-price text.
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_useless_price)
            ?.apply {
                val myString = SpannableString(showOldPrice)
                myString.setSpan(
                    StrikethroughSpan(),//  删除线
                    0,  //起始位置
                    showOldPrice.length, //结束位置
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE //设置样式：从起始到结束的范围是否包含设置新样式的字体
                )
                text = myString
            }
        view?.findViewById<LinearLayoutCompat>(R.id.ll_dialog_project_sku_subscribe_activity_info)
            ?.apply {
                // The activity row is shown only when one of the label branches produced text.
                visibility =
                    if (showActivitiesInformation.isNotEmpty()) View.VISIBLE else View.GONE
            }
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_project_sku_subscribe_activity_info)
            ?.text =
            showActivitiesInformation
    }

    /**
     * Input for the dialog; an empty list still shows the dialog but with no chips.
     */
    data class ParameterBean(
        val listProject: List<ProjectBean>,
    )

    /**
     * isSelect is the mutable selection state read by the chip styling code.
     */
    data class ProjectBean(
        val projectId: Int,
        val projectName: String,
        val catalogFirstId: Int,
        val catalogFirstName: String,
        val catalogSecondId: Int,
        val catalogSecondName: String,
        val description: String,
        val orderNum: Int,
        var trafficFee: Int,
        var isSelect: Boolean = false,
    )

    /**
     * A non-null copy of one ProjectSku plus isSelect for chip styling.
     */
    data class SkuBean(
        val skuId: Int,
        val skuName: String,
        val skuPhotoPath: String,
        val skuPrice: Int,
        val skuTimes: Int,
        val skuUnit: String,
        var isSelect: Boolean = false,
    )

    interface OnSubscribeListener {
        /**
         * Called from the reserve button with the current selection, which may be null.
         */
        fun onClick(
            projectBean: ServiceProjectDetailsBean?,
            skuBean: ServiceProjectDetailsBean.ProjectSku?,
        )
    }


    companion object {
        fun showDialog(
            fm: FragmentManager,
            bean: ParameterBean,
            listener: (ServiceProjectDetailsBean?, ServiceProjectDetailsBean.ProjectSku?) -> Unit,
        ) {
            val dialog = ProjectSkuSubscribeDialogFragment()
            // Set before show, because show refuses to display without it.
            dialog._dataBean = bean
            // Wraps the Kotlin lambda in the listener interface the fragment stores.
            dialog.mListener = object : OnSubscribeListener {
                override fun onClick(
                    projectBean: ServiceProjectDetailsBean?,
                    skuBean: ServiceProjectDetailsBean.ProjectSku?
                ) {
                    listener.invoke(projectBean, skuBean)
                }
            }
            // The class name is used as the fragment tag.
            dialog.show(fm, ProjectSkuSubscribeDialogFragment::class.java.name)
        }
    }

}
