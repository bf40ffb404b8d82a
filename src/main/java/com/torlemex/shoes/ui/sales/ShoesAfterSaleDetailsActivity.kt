/*
 * Shows one after-sale record, fetched with the reverse number from the launch extras. The screen
 * switches between a refund layout and a re-service layout, each with a bottom bar that depends on
 * the status. createLater checks the number and posts the fetch. onGetShoesAfterSaleDetailsSuccess
 * stores the bean, and updateHttpUi then dispatches on its state code to one show* method. Most
 * show* methods hide every bar, inflate their own ViewStub once and wire its buttons, and several
 * start CountDownTimers that rewrite the status text each second. Taps go through confirmation
 * dialogs to one of four extra presenters, and their success callbacks post
 * OrderUpdateStateEventSuccess, which this activity receives and answers with a new fetch.
 */
package com.torlemex.shoes.ui.sales

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.ui.address.comparator.ChooseConfirmOrderAddressComparator
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.presenter.AddressManagePresenter
import com.torlemex.common.ui.order.mvp.OrderWashOperationContract
import com.torlemex.common.ui.order.mvp.OrderWashOperationPresenter
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesAfterSaleDetailsBean
import com.torlemex.shoes.ui.order.dialog.ChangeOrderAddressDialog
import com.torlemex.shoes.ui.sales.bean.RefundAppealExtras
import com.torlemex.shoes.ui.sales.dialog.ShoesAfterSaleAnewServiceProgressDialog
import com.torlemex.shoes.ui.sales.dialog.ShoesAfterSaleProgressDialog
import com.torlemex.shoes.ui.sales.mvp.ShoesAfterSaleDetailsContract
import com.torlemex.shoes.ui.sales.mvp.ShoesAfterSaleDetailsOperationContract
import com.torlemex.shoes.ui.sales.mvp.ShoesAfterSaleDetailsOperationPresenter
import com.torlemex.shoes.ui.sales.mvp.ShoesAfterSaleDetailsPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_shoes_after_sales_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Collections

/**
 * Implements five view contracts so one activity can take callbacks from the base-class presenter
 * and the four extra presenters. Contract members this screen does not act on are left with empty
 * bodies or fixed return values.
 */
@Route(path = "/shoes/activity/shoesAfterSalesDetails")
class ShoesAfterSaleDetailsActivity : BaseMvpActivity<ShoesAfterSaleDetailsContract.View, ShoesAfterSaleDetailsPresenter>(),
    ShoesAfterSaleDetailsContract.View,
    ShoesAfterSaleDetailsOperationContract.View,
    OrderWashOperationContract.View,
    UploadFileContract.View,AddressManageContract.View {

    /**
     * Latest details response. It is null until the first response arrives and is replaced on
     * every refresh. All show*, timer, dialog and click methods read it at the moment they run, so
     * each works on whatever the last response held.
     */
    private var _detailsBean:ShoesAfterSaleDetailsBean? = null

    /**
     * The extra presenters held beside the base mPresenter. They are created in createPresenter,
     * attached in afterLayout, and detached and nulled in onDestroy, so every call goes through ?.
     * and is skipped once they are gone.
     */
    private var mOperationPresenter: ShoesAfterSaleDetailsOperationPresenter? = null
    private var mDetailsOperationPresenter: OrderWashOperationPresenter? = null
    private var mUploadFilePresenter: UploadFilePresenter? = null
    private var mAddressManagePresenter:AddressManagePresenter?=null
    /**
     * Kept results of ViewStub.inflate. A stub can be inflated only once, so the view is stored
     * here and reused, and the null check before each inflate marks the first use.
     */
    private var mRefundMoneyView: View? = null
    private var mAnewServiceView: View? = null

    /**
     * Bottom operation bars, one per status group, each inflated on first use. Most show* methods
     * call hideAllBottomOperationView before showing their own bar, so that bar is normally the
     * only visible one.
     */
    private var mBottomOperationRefundMoneyApplyView: View? = null
    private var mBottomOperationRefundMoneySucceedView: View? = null
    private var mBottomOperationRefundMoneyFailView: View? = null
    private var mBottomOperationApplyAnewServiceWaitAuditView: View? = null
    private var mBottomOperationRefundAppealSucceedView: View? = null
    private var mBottomOperationRefundAppealApplyView: View? = null
    private var mBottomOperationRefundAppealFailView: View? = null
    private var mBottomOperationReverseRevokeView: View? = null
    private var mBottomOperationFactoryRejectView: View? = null
    private var mBottomOperationAnewServiceCloseView: View? = null
    private var mBottomOperationApplyAnewServiceSaveImageView: View? = null
    private var mBottomOperationApplyAnewServiceExceptionView: View? = null
    private var mBottomOperationApplyAnewServiceExpressWaitReceiveView: View? = null


    /**
     * One CountDownTimer per deadline. Each start method stores its timer here and each cancel
     * method cancels and nulls it. timerCancelAllTimeDown clears all six before every state
     * dispatch and in onDestroy, so ticks from an earlier state stop before the new state is
     * drawn.
     */
    private var mRefundMoneyApplyTDT: CountDownTimer? = null
    private var mApplyAnewServiceTDT: CountDownTimer? = null
    private var mAnewServiceSaveImageTDT: CountDownTimer? = null
    private var mAnewServiceExceptionTDT: CountDownTimer? = null
    private var mConfirmReceiveTDT: CountDownTimer? = null
    private var mFactoryRejectTDT: CountDownTimer? = null

    /**
     * Addresses from the address presenter, sorted in onGetAddressManageList. While it is empty,
     * showChangeAddressDialog fetches the list first instead of opening the dialog.
     */
    private val addressDataList: MutableList<AddressManageListBean> = mutableListOf()


    /**
     * Read from the launch extras on every access. A missing bundle or key gives an empty string,
     * and createLater then finishes the activity.
     */
    override val reverseNo: String get() {
        return intent.extras?.getString(parameter_reverse_no,"") ?: ""
    }

    /**
     * URLs collected by onUploadSuccess. The list is cleared before each upload batch, so a save
     * sends only that batch.
     */
    private val httpSaveImages: MutableList<String> by lazy {
        mutableListOf()
    }

    /**
     * The bean's businessId, or -1 while no bean is loaded. It is also passed to the
     * change-address dialog.
     */
    override fun getFactoryId(): Int {
        return _detailsBean?.businessId ?: -1
    }

    /**
     * Empty until the details have loaded.
     */
    override fun getOrderNo(): String {
        return _detailsBean?.orderNo ?: ""
    }

    /**
     * These contract getters return -1 or an empty string, and nothing in this activity changes
     * them.
     */
    override fun getAddressId(): Int {
        return -1
    }

    override fun getTechId(): Int {
        return -1
    }

    override fun getPackNo(): String {
        return ""
    }

    /**
     * Builds the main presenter and also creates the four extra presenters. afterLayout attaches
     * the extras; if they did not exist yet, its ?. calls would skip them.
     */
    override fun createPresenter(): ShoesAfterSaleDetailsPresenter {
        mOperationPresenter = ShoesAfterSaleDetailsOperationPresenter()
        mDetailsOperationPresenter = OrderWashOperationPresenter()
        mUploadFilePresenter = UploadFilePresenter()
        mAddressManagePresenter = AddressManagePresenter()
        return ShoesAfterSaleDetailsPresenter()
    }

    /**
     * Makes the status bar translucent and switches it to light mode to match the light toolbar.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Attaches the four extra presenters to this view, so their results arrive in the on*Success
     * overrides below.
     */
    override fun afterLayout() {
        super.afterLayout()
        mOperationPresenter?.attachView(this)
        mDetailsOperationPresenter?.attachView(this)
        mUploadFilePresenter?.attachView(this)
        mAddressManagePresenter?.attachView(this)
    }

    /**
     * Cancels every timer so no tick writes to destroyed views. Then each extra presenter is
     * detached and dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerCancelAllTimeDown()
        mOperationPresenter?.detachView()
        mOperationPresenter = null
        mDetailsOperationPresenter?.detachView()
        mDetailsOperationPresenter = null
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
    }

    /**
     * Also hides the loading indicator, because an error ends the request that showed it.
     * clickReverseRevoke and jumpRefundAppeal reuse this method for local messages, where the hide
     * has no effect.
     */
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    /**
     * Exits at once when no reverse number was passed, because every request uses it. Otherwise it
     * sets up the toolbar, makes the status block open the progress dialog and starts the first
     * fetch with the loading indicator.
     */
    override fun createLater() {
        if(reverseNo.isEmpty()){
            finish()
            LogUtils.e("售后订单号 $parameter_reverse_no 为空")
            return
        }
        setToolbarNavigationTitle(toolbar_shoes_after_sales_details, "", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, true)
        cl_shoes_after_sales_details_status?.setOnClickListener { showShoesAfterSaleProgressDialog() }
        refreshData()
    }

    /**
     * View.post queues the request on the UI thread once the root view is attached, instead of
     * running it inside createLater. It is also the refresh path after every action that posts the
     * update event.
     */
    private fun refreshData(isShowLoading:Boolean = true){
        root_shoes_after_sales_details?.post {  mPresenter?.httpGetShoesAfterSaleDetails(isShowLoading) }
    }

    /**
     * Type 4 selects the re-service title here and showAnewServiceView in updateHttpUi. Any other
     * value, including -1 for a null bean, gets the refund title.
     */
    private fun setToolbarNavigationTitle( type:Int){
        val title = if(type == 4) "重新服务详情" else "退款详情"
        toolbar_shoes_after_sales_details?.setTitle(title)
    }

    /**
     * The icon is passed as a string resource id, matching the R.string icon entries used
     * throughout.
     */
    private fun setStatusIcon( @StringRes res:Int){
        iv_shoes_after_sales_details_status?.loaderIcon(null,this,null,null,res)
    }

    private fun setProgressVisibility(visibility:Boolean){
        fl_shoes_after_sales_details_progress?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setBottomOperationVisibility(visibility: Boolean){
        shadow_shoes_after_sales_details_bottom_operation?.visibility = if(visibility) View.VISIBLE else View.GONE
    }

    /**
     * Hides every bar that has been inflated. Uninflated stubs are null and are skipped, and a
     * ViewStub stays out of the layout until it is inflated.
     */
    private fun hideAllBottomOperationView(){
        mBottomOperationRefundMoneyApplyView?.visibility = View.GONE
        mBottomOperationRefundMoneySucceedView?.visibility = View.GONE
        mBottomOperationRefundMoneyFailView?.visibility = View.GONE
        mBottomOperationApplyAnewServiceWaitAuditView?.visibility = View.GONE
        mBottomOperationRefundAppealApplyView?.visibility = View.GONE
        mBottomOperationRefundAppealSucceedView?.visibility = View.GONE
        mBottomOperationRefundAppealFailView?.visibility = View.GONE
        mBottomOperationReverseRevokeView?.visibility = View.GONE
        mBottomOperationFactoryRejectView?.visibility = View.GONE
        mBottomOperationAnewServiceCloseView?.visibility = View.GONE
        mBottomOperationApplyAnewServiceSaveImageView?.visibility = View.GONE
        mBottomOperationApplyAnewServiceExceptionView?.visibility = View.GONE
        mBottomOperationApplyAnewServiceExpressWaitReceiveView?.visibility = View.GONE
    }

    /**
     * Both info blocks are hidden first because updateHttpUi shows only the one for the current
     * type. A record whose type changes between refreshes therefore leaves no stale block visible.
     */
    override fun onGetShoesAfterSaleDetailsSuccess(bean: ShoesAfterSaleDetailsBean?) {
        this._detailsBean = bean
        mRefundMoneyView?.visibility = View.GONE
        mAnewServiceView?.visibility = View.GONE
        setToolbarNavigationTitle(bean?.type ?: -1)
        updateHttpUi()
    }

    /**
     * Rebuilds the screen from _detailsBean. It fills the shared fields, hides the bar and
     * progress, picks the info block by type and the icon by state, cancels all timers, and then
     * dispatches on state. An unlisted state keeps the bar and progress hidden, and the status
     * text keeps whatever the previous refresh wrote.
     */
    private fun updateHttpUi() {
        val radio:Float = resources.getDimension(R.dimen.dp_5)
        // The quantity defaults to 1 when the bean or the field is missing.
        val quantity = "申请数量："+(_detailsBean?.reverseQuantity ?: 1)
        // createTime is in seconds and is scaled to milliseconds. For example, 1,000,000 s becomes
        // 1,000,000,000 ms before formatting with dateFormat.
        val dateStr = TimeUtils.getDateTimerToString((_detailsBean?.createTime ?: 0L)*1000,dateFormat)
        iv_shoes_after_sales_details_service_info_photo?.glideRoundLoader(this,null,null,null, _detailsBean?.photoPath,
            radio.toInt(),0,0,0)
        tv_shoes_after_sales_details_service_info_project_name?.text = _detailsBean?.projectName ?: ""
        tv_shoes_after_sales_details_service_info_des?.text = _detailsBean?.skuName ?: ""
        tv_shoes_after_sales_details_service_info_quantity?.text = quantity
        tv_shoes_after_sales_details_reverse_no?.text = _detailsBean?.reverseNo ?:""
        tv_shoes_after_sales_details_reason?.text = _detailsBean?.reverseReason ?:""
        tv_shoes_after_sales_details_apply_time?.text = dateStr
        setBottomOperationVisibility(false)
        setProgressVisibility(false)
        // The status time prefers the first entry of orderReverseStateResponses. It falls back to
        // the record's createTime, and then to 0.
        val timestamp =  _detailsBean?.orderReverseStateResponses?.firstOrNull()?.createTime ?: _detailsBean?.createTime ?: 0L
        setStatusTimeText(timestamp)
        if(_detailsBean?.type == 4){
            showAnewServiceView()
        }else{
            showRefundMoneyView()
        }

        // The icon choice is separate from the dispatch below. States 102, 209, 307 and 410 get
        // the succeed icon, and 210, 308 and 411 get the close icon. Any other code, or a null
        // bean, gets the sand-clock icon.
        val iconRes = when(_detailsBean?.state){
            102,209,307,410 -> R.string.iv_shoes_after_sales_details_succeed_icon
            210,308,411 -> R.string.iv_shoes_after_sales_details_close_icon
            else -> R.string.iv_shoes_after_sales_details_sand_clock_icon
        }
        setStatusIcon(iconRes)

        // Stops countdowns started for an earlier state. The show* method picked below starts a
        // fresh timer if it needs one.
        timerCancelAllTimeDown()

        // Each listed code leads to exactly one show* method. A null bean or an unlisted code
        // matches no branch and shows no bar.
        when(_detailsBean?.state){
            100, 201, 301 -> showRefundMoneyApply()
            101, 102, 203, 209, 302, 307, 310 -> showRefundMoneySuccessView()
            205, 303, 405 -> showAppealApplyView()
            206, 304 -> showAppealSuccessView()
            207, 305, 408 -> showAppealFailView()
            210, 308 -> showRefundMoneyFailView()
            202, 208, 306, 402, 406 -> showReverseRevokeView()
            204, 404 -> showFactoryRejectView()
            309 -> showRefundMoneyDeliveryView()
            401 -> showApplyAnewServiceView()
            403, 407, 409 -> showInServiceView()
            410 -> showServiceAccomplishView()
            411 -> showAnewServiceCloseView()
        }
    }

    private fun setStatusTimeText(time:Long){
        tv_shoes_after_sales_details_status_time?.text = TimeUtils.getDateTimerToString(time * 1000,dateFormat)
    }

    /**
     * Inflates the refund stub on first use. Later refreshes reshow the kept view and rewrite its
     * amount.
     */
    private fun showRefundMoneyView(){
        tv_shoes_after_sales_details_info_title?.text = "退款信息"
        if(mRefundMoneyView == null){
            mRefundMoneyView = vs_shoes_after_sales_details_refund?.inflate()
        }
        mRefundMoneyView?.visibility = View.VISIBLE
        mRefundMoneyView?.findViewById<AppCompatImageView>(R.id.iv_view_shoes_after_sales_details_refund)?.loaderIcon(null,this,null,null,R.string.iv_shoes_apply_after_sales_apply_refund_icon)
        setRefundMoneyViewContent(_detailsBean?.reverseTotalFee)
    }

    /**
     * A null price becomes 0 and is passed through ValueUtil.money_points_transition, and the
     * currency label from resources is put in front.
     */
    private fun setRefundMoneyViewContent( price: Int?){
        val unitStr = resources.getString(R.string.money_unit_label)
        val moneyStr = unitStr+ValueUtil.money_points_transition(price ?: 0)
        mRefundMoneyView?.findViewById<AppCompatTextView>(R.id.tv_view_shoes_after_sales_details_refund_money)?.text = moneyStr
    }

    /**
     * Sets only the icon and the click that opens the re-service progress dialog. The two text
     * lines are written later by state-specific methods and timers through
     * setAnewServiceViewContent, so they keep their old text until one of those runs.
     */
    private fun showAnewServiceView(){
        tv_shoes_after_sales_details_info_title?.text = "售后信息"
        if(mAnewServiceView == null){
            mAnewServiceView = vs_shoes_after_sales_details_anew_service?.inflate()
        }
        mAnewServiceView?.visibility = View.VISIBLE
        mAnewServiceView?.setOnClickListener { showShoesAfterSaleAnewServiceProgressDialog() }
        mAnewServiceView?.findViewById<AppCompatImageView>(R.id.iv_view_shoes_after_sales_details_anew_service_status)?.loaderIcon(null,this,null,null,R.string.iv_shoes_after_sales_details_anew_service_icon)
    }

    /**
     * des may be a SpannableString, so the timers can colour the countdown part. On a record whose
     * re-service block was never inflated, both lookups find nothing and the call changes nothing.
     */
    private fun setAnewServiceViewContent(title:String,des:CharSequence){
        mAnewServiceView?.findViewById<AppCompatTextView>(R.id.tv_view_shoes_after_sales_details_anew_service_status)?.text = title
        mAnewServiceView?.findViewById<AppCompatTextView>(R.id.tv_view_shoes_after_sales_details_anew_service_status_des)?.text = des
    }


    /**
     * Used for states 100, 201 and 301. The agree and appeal buttons are wired in all three, and
     * the 24-hour countdown starts once the bar is set up.
     */
    private fun showRefundMoneyApply(){
        hideAllBottomOperationView()
        setProgressVisibility(true)
        setBottomOperationVisibility(true)
        if(mBottomOperationRefundMoneyApplyView == null){
            mBottomOperationRefundMoneyApplyView = vs_shoes_after_sales_details_bottom_operation_refund_money_apply?.inflate()
        }
        mBottomOperationRefundMoneyApplyView?.visibility = View.VISIBLE
        // The business row appears only in state 301; in 100 and 201 it is hidden.
        mBottomOperationRefundMoneyApplyView?.findViewById<View>(R.id.ll_view_shoes_after_sales_details_bottom_operation_refund_money_business)?.visibility = if(_detailsBean?.state == 301) View.VISIBLE else View.GONE
        // setOnClickListener replaces the earlier listener, so reshowing a kept bar on each
        // refresh does not stack handlers.
        mBottomOperationRefundMoneyApplyView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_apply_agree)?.setOnClickListener { clickAgreeRefundApply() }
        mBottomOperationRefundMoneyApplyView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_apply_appeal)?.setOnClickListener { jumpRefundAppeal() }
        val revocationView = mBottomOperationRefundMoneyApplyView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_revocation)
        // Revoke is the reverse of the business row: hidden in 301 and shown in 100 and 201.
        val isShow = _detailsBean?.state != 301
        revocationView?.visibility = if(isShow) View.VISIBLE else View.GONE
        revocationView?.setOnClickListener { clickReverseRevoke() }

        startRefundMoneyApplyDownTimer()
    }

    /**
     * Used for states 101, 102, 203, 209, 302, 307 and 310. Only 310 gets the "退款完成" title; the
     * others get "退款成功".
     */
    private fun showRefundMoneySuccessView(){
        hideAllBottomOperationView()
        setProgressVisibility(true)
        setBottomOperationVisibility(true)
        val title = if (_detailsBean?.state == 310) "退款完成"  else "退款成功"
        tv_shoes_after_sales_details_status?.text = title
        if(mBottomOperationRefundMoneySucceedView == null){
            mBottomOperationRefundMoneySucceedView = vs_shoes_after_sales_details_bottom_operation_refund_money_succeed?.inflate()
        }
        mBottomOperationRefundMoneySucceedView?.visibility = View.VISIBLE
        mBottomOperationRefundMoneySucceedView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_succeed_delete_record)?.setOnClickListener { clickDeleteRecord() }
    }

    /**
     * Reached from the dispatch for states 210 and 308, and also when the refund-apply or
     * factory-reject countdown expires, whatever the state then is. The status text is the name of
     * the first state entry, or empty.
     */
    private fun showRefundMoneyFailView(){
        hideAllBottomOperationView()
        setProgressVisibility(true)
        setBottomOperationVisibility(true)
        tv_shoes_after_sales_details_status?.text = _detailsBean?.orderReverseStateResponses?.firstOrNull()?.name?:""
        if(mBottomOperationRefundMoneyFailView == null){
            mBottomOperationRefundMoneyFailView = vs_shoes_after_sales_details_bottom_operation_refund_money_fail?.inflate()
        }
        mBottomOperationRefundMoneyFailView?.visibility = View.VISIBLE
        // In states 210 and 308 the customer-service row shows and the appeal button hides. After
        // an expired countdown, for example in state 100 or 204, the row hides and the appeal
        // button shows.
        val isPlatformFail = _detailsBean?.state == 210 || _detailsBean?.state == 308
        val customerServiceStaffView = mBottomOperationRefundMoneyFailView?.findViewById<View>(R.id.ll_view_shoes_after_sales_details_bottom_operation_refund_money_fail_customer_service_staff)
        customerServiceStaffView?.visibility = if(isPlatformFail) View.VISIBLE else View.GONE
        mBottomOperationRefundMoneyFailView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_fail_customer_service_staff)?.setOnClickListener { jumpCustomerServiceStaff() }
        mBottomOperationRefundMoneyFailView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_fail_delete_record)?.setOnClickListener { clickDeleteRecord() }
        mBottomOperationRefundMoneyFailView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_fail_refund_appeal)?.let {
            val isShow = !isPlatformFail
            it.visibility = if (isShow) View.VISIBLE else View.GONE
            it.setOnClickListener { jumpRefundAppeal() }
        }
    }

    /**
     * Used for state 309. The bottom shadow is hidden first, and only the receive path shows it
     * again. Any sub-state other than 30903 cancels the confirm-receive countdown and writes a
     * fixed "派件中" line with an empty description.
     */
    private fun showRefundMoneyDeliveryView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(false)
        setProgressVisibility(true)
        val state = _detailsBean?.orderReverseReserviceStateBeans?.firstOrNull()
        if(state?.state != 30903) timerCancelConfirmReceiveTimeDown()
        tv_shoes_after_sales_details_status?.text = state?.name?:""
        // Sub-state 30903 shows the receive bar through showExpressWaitReceiveView. That method
        // starts its timer only for 40908.
        if(state?.state == 30903){
            showExpressWaitReceiveView()
        }else{
            setAnewServiceViewContent("派件中","")
        }
    }

    /**
     * Used for states 205, 303 and 405. The whole status string gets a TypefaceSpan built from the
     * font resource, as in the other closed and appeal states.
     */
    private fun showAppealApplyView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(true)
        setProgressVisibility(false)
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val a = "申诉中"
        val e = SpannableString(a)
        e.setSpan(TypefaceSpan(typefaceStr), 0, a.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = e
        if(mBottomOperationRefundAppealApplyView == null){
            mBottomOperationRefundAppealApplyView = vs_shoes_after_sales_details_bottom_operation_refund_appeal_apply?.inflate()
        }
        mBottomOperationRefundAppealApplyView?.visibility = View.VISIBLE
        val supplementView = mBottomOperationRefundAppealApplyView?.findViewById<AppCompatTextView>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_apply_refund_appeal_replenish)
        supplementView?.let {
            // The supplement button is greyed once supplyNum reaches 3 in states 205 and 303. This
            // is colour only: the click stays wired, and jumpRefundAppeal enforces the limit.
            if(_detailsBean?.state == 205 || _detailsBean?.state == 303){
                val supplyNum = _detailsBean?.orderReverseStateResponses?.firstOrNull()?.extJsonBean?.supplyNum
                it.fastSetTextColor(if((supplyNum ?: 0) < 3) R.color.color_text_666666 else R.color.color_text_C2C2C2)
            }
            it.setOnClickListener {
                jumpRefundAppeal(true)
            }
        }
        val clearAppeal = mBottomOperationRefundAppealApplyView?.findViewById<AppCompatTextView>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_apply_refund_appeal_reverse_revoke)
        clearAppeal?.let {
            // Greyed only in state 303. The click stays wired, and clickReverseRevoke refuses 303
            // with a message before any dialog opens.
            it.fastSetTextColor(if(_detailsBean?.state == 303) R.color.color_text_C2C2C2 else R.color.color_text_666666)
            it.setOnClickListener {
                clickReverseRevoke()
            }
        }
    }

    private fun showAppealSuccessView(){

    }

    /**
     * Used for states 207, 305 and 408. The bar offers delete and customer service, and the status
     * message is chosen per state.
     */
    private fun showAppealFailView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(true)
        setProgressVisibility(false)
        if(mBottomOperationRefundAppealFailView == null){
            mBottomOperationRefundAppealFailView = vs_shoes_after_sales_details_bottom_operation_refund_appeal_fail?.inflate()
        }
        mBottomOperationRefundAppealFailView?.visibility = View.VISIBLE
        mBottomOperationRefundAppealFailView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_fail_delete_record)?.setOnClickListener { clickDeleteRecord() }
        mBottomOperationRefundAppealFailView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_fail_customer_service_staff)?.setOnClickListener { jumpCustomerServiceStaff() }
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val a = when(_detailsBean?.state){
            207,
            305->"申诉失败，退款关闭"
            408->"申诉失败，重新服务关闭"
            else->""
        }
        val e = SpannableString(a)
        e.setSpan(TypefaceSpan(typefaceStr), 0, a.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = e
    }

    /**
     * Used for states 202, 208, 306, 402 and 406. The message names what was revoked and what
     * closed, and the bar offers delete and customer service.
     */
    private fun showReverseRevokeView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(true)
        setProgressVisibility(false)
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val a = when(_detailsBean?.state){
            202,
            306->"撤销退款，退款关闭"
            208 -> "撤销申诉，退款关闭"
            402 -> "撤销重新服务，重新服务关闭"
            406 -> "撤销申诉，重新服务关闭"
            else->""
        }
        val e = SpannableString(a)
        e.setSpan(TypefaceSpan(typefaceStr), 0, a.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = e
        if(mBottomOperationReverseRevokeView == null){
            mBottomOperationReverseRevokeView = vs_shoes_after_sales_details_bottom_operation_reverse_revoke?.inflate()
        }
        mBottomOperationReverseRevokeView?.visibility = View.VISIBLE
        mBottomOperationReverseRevokeView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_reverse_revoke_delete_record)?.setOnClickListener { clickDeleteRecord() }
        mBottomOperationReverseRevokeView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_reverse_revoke_customer_service_staff)?.setOnClickListener { jumpCustomerServiceStaff() }

    }


    /**
     * Used for state 401. The countdown runs one day from the record's own createTime. If that
     * deadline has passed, setApplyAnewServiceTime(true) runs at once, before the bar is inflated.
     */
    private fun showApplyAnewServiceView(){
        hideAllBottomOperationView()
        setProgressVisibility(false)
        setBottomOperationVisibility(true)
        startApplyAnewServiceDownTimer()
        if(mBottomOperationApplyAnewServiceWaitAuditView == null){
            mBottomOperationApplyAnewServiceWaitAuditView = vs_shoes_after_sales_details_bottom_operation_apply_anew_service_wait_audit?.inflate()
        }
        mBottomOperationApplyAnewServiceWaitAuditView?.visibility = View.VISIBLE
        // The cancel button goes through clickReverseRevoke, whose dialog title for state 401 asks
        // about revoking the re-service.
        mBottomOperationApplyAnewServiceWaitAuditView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_wait_audit_cancel)?.setOnClickListener { clickReverseRevoke() }
    }

    /**
     * Used for states 403, 407 and 409. It first lets showInServiceExceptionView decide whether an
     * exception bar is needed.
     */
    private fun showInServiceView(){
        hideAllBottomOperationView()
        val isShow = showInServiceExceptionView()
        // false means the exception bar and its countdown are now showing. Only the save-image and
        // confirm-receive timers are stopped, and the status text is set without touching the
        // re-service description.
        if(!isShow){
            timerCancelAnewServiceSaveImageTimeDown()
            timerCancelConfirmReceiveTimeDown()
            tv_shoes_after_sales_details_status?.text = if(_detailsBean?.state == 407 || _detailsBean?.state == 409) "重新服务中" else ""
            setProgressVisibility(true)
            return
        }
        // No exception: the exception countdown is stopped and the bottom shadow hidden. Its
        // onFinish returns at once and changes nothing.
        timerCancelAnewServiceExceptionTimeDown()
        val detailsList = _detailsBean?.orderReverseReserviceStateBeans
        setBottomOperationVisibility(false)
        timerCancelAnewServiceSaveImageTimeDown()
        val detailsBean = detailsList?.firstOrNull()
        // The confirm-receive countdown survives only sub-state 40908. There,
        // showExpressWaitReceiveView skips starting a second one while this one is non-null.
        if(detailsBean?.state != 40908) timerCancelConfirmReceiveTimeDown()
        // The first re-service sub-state picks the description line. An unlisted or missing
        // sub-state leaves the previous text.
        when(detailsBean?.state){
            40901->setAnewServiceViewContent("等待上门取件","服务人员正在赶来")
            40902,
            40903-> setAnewServiceViewContent("配送中","您的鞋子正在去服务商的路上")
            40904-> setAnewServiceViewContent("质检中","您的鞋子正在接受服务前的检查")
            40905-> setAnewServiceViewContent("服务中","您的鞋子正在服务中")
            40908-> showExpressWaitReceiveView()
            // showServiceAccomplishView hides every bar and writes "重新服务完成" into the status. The
            // status assignment just below then overwrites that text.
            40900 -> showServiceAccomplishView()
            40906-> setAnewServiceViewContent("派件中","您的鞋子正在送回的路上")
            40907-> setAnewServiceViewContent("派件中","您的鞋子正在送回的路上")
        }
        // States 407 and 409 read "重新服务中" and 403 gets an empty status, in both the exception and
        // normal paths.
        val switch =_detailsBean?.state == 407 ||
                _detailsBean?.state == 409
        tv_shoes_after_sales_details_status?.text = if(switch) "重新服务中" else ""
        setProgressVisibility(true)
    }

    /**
     * Returns true when there is no exception to confirm; otherwise shows the exception operation bar and returns false.
     */
    private fun showInServiceExceptionView():Boolean{
        // A missing express exception counts as state 1, meaning no bar, and a missing factory
        // exception counts as -1. For example, express 0 with factory -1 shows the bar, express 1
        // with factory 101 shows it, and express 1 with factory 5 returns true.
        val exceptionBean = _detailsBean?.orderExpressExceptionBean
        val exceptionState = _detailsBean?.orderExpressExceptionBean?.state ?: 1
        val factoryExceptionState = _detailsBean?.orderFactoryExceptionBean?.exceptionState ?: -1
        val isShow = factoryExceptionState == 101 || factoryExceptionState == 201
        if(exceptionState != 1 || isShow){
            timerCancelAnewServiceSaveImageTimeDown()
            timerCancelConfirmReceiveTimeDown()
            setBottomOperationVisibility(true)
            if(mBottomOperationApplyAnewServiceExceptionView == null){
                mBottomOperationApplyAnewServiceExceptionView = vs_shoes_after_sales_details_bottom_operation_apply_anew_service_exception?.inflate()
            }
            mBottomOperationApplyAnewServiceExceptionView?.visibility = View.VISIBLE
            // The values are captured when the bar is drawn, and the next refresh rebinds the
            // listener. Express state 0 is checked first: exceptionType 3 goes through the address
            // dialog, and any other type confirms with address id 0. Otherwise a factory state of
            // 101 or 201 confirms the factory exception. Any other express state without a factory
            // exception does nothing on click.
            mBottomOperationApplyAnewServiceExceptionView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_exception)?.setOnClickListener {
                if(exceptionState == 0){
                    val type =  exceptionBean?.exceptionType
                    if(type != 3){
                        mDetailsOperationPresenter?.httpConfirmExpressException(0,reverseNo)
                    }else{
                        showChangeAddressLimitDialog()
                    }
                }else if(isShow){
                    mDetailsOperationPresenter?.httpConfirmFactoryException(reverseNo)
                }
            }
            // The countdown runs one day from the first state entry. Its ticks rewrite the
            // re-service description.
            startAnewServiceExceptionDownTimer()
            return false
        }
        return true
    }

    /**
     * Does not hide other bars, so the caller decides what else stays visible. It can be called on
     * every exception tick, so the button is rewired each time.
     */
    private fun showExpressWaitReceiveView(){
        setBottomOperationVisibility(true)
        if(mBottomOperationApplyAnewServiceExpressWaitReceiveView == null){
            mBottomOperationApplyAnewServiceExpressWaitReceiveView = vs_shoes_after_sales_details_bottom_operation_apply_anew_service_express_wait_receive?.inflate()
        }
        mBottomOperationApplyAnewServiceExpressWaitReceiveView?.visibility = View.VISIBLE
        mBottomOperationApplyAnewServiceExpressWaitReceiveView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_express_wait_receive_confirm_receive)?.setOnClickListener { clickConfirmReceive() }
        val state = _detailsBean?.orderReverseReserviceStateBeans?.firstOrNull()
        // Starts only for sub-state 40908 and only when no confirm-receive timer exists. This
        // keeps a single timer across repeated calls.
        if(state?.state == 40908 && mConfirmReceiveTDT == null)startConfirmReceiveDownTimer()
    }

    /**
     * Used for states 204 and 404. The appeal button opens the plain appeal screen. The countdown
     * looks for a 40908 entry and starts no timer without one.
     */
    private fun showFactoryRejectView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(true)
        setProgressVisibility(false)
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val a = "商家拒绝"
        val e = SpannableString(a)
        e.setSpan(TypefaceSpan(typefaceStr), 0, a.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = e
        if(mBottomOperationFactoryRejectView == null){
            mBottomOperationFactoryRejectView = vs_shoes_after_sales_details_bottom_operation_apply_anew_service_factory_reject?.inflate()
        }
        mBottomOperationFactoryRejectView?.visibility = View.VISIBLE
        mBottomOperationFactoryRejectView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_factory_reject_refund_appeal)?.setOnClickListener { jumpRefundAppeal() }
        startFactoryRejectDownTimer()
    }

    /**
     * Reached for state 410 and for sub-state 40900. It hides every bar and the bottom shadow, and
     * the description is set only when the first re-service entry has sub-state 40909.
     */
    private fun showServiceAccomplishView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(false)
        setProgressVisibility(true)
        tv_shoes_after_sales_details_status?.text = "重新服务完成"
        val mList = _detailsBean?.orderReverseReserviceStateBeans
        // With no re-service entries the method stops after the status text, and the description
        // keeps its previous text.
        if(mList.isNullOrEmpty()){
            return
        }
        val detailsBean = mList.firstOrNull()
        if(detailsBean?.state != 40908) timerCancelConfirmReceiveTimeDown()
        if(detailsBean != null && detailsBean.state == 40909){
            // The description shows the entry's createTime (in seconds) as a formatted date.
            setAnewServiceViewContent("重新服务已完成",TimeUtils.getDateTimerToString(detailsBean.createTime*1000,dateFormat))
        }
    }

    /**
     * Used for state 411. The description takes the first state entry's name, and its time is left
     * empty when createTime is 0 or missing.
     */
    private fun showAnewServiceCloseView(){
        hideAllBottomOperationView()
        setBottomOperationVisibility(true)
        setProgressVisibility(false)
        var time = ""
        val a = _detailsBean?.orderReverseStateResponses?.firstOrNull()?.name ?: ""
        val longTime = _detailsBean?.orderReverseStateResponses?.firstOrNull()?.createTime ?: 0L
        if(longTime > 0) time = TimeUtils.getDateTimerToString(longTime*1000,dateFormat)
        setAnewServiceViewContent(a,time)
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val b = "重新服务关闭"
        val e = SpannableString(b)
        e.setSpan(TypefaceSpan(typefaceStr), 0, b.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = e
        if(mBottomOperationAnewServiceCloseView == null){
            mBottomOperationAnewServiceCloseView = vs_shoes_after_sales_details_bottom_operation_anew_service_close?.inflate()
        }
        mBottomOperationAnewServiceCloseView?.visibility = View.VISIBLE
        mBottomOperationAnewServiceCloseView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_anew_service_close_delete_record)?.setOnClickListener { clickDeleteRecord() }
        mBottomOperationAnewServiceCloseView?.findViewById<View>(R.id.btn_view_shoes_after_sales_details_bottom_operation_anew_service_close_customer_service_staff)?.setOnClickListener { jumpCustomerServiceStaff() }
    }

    /**
     * Repeated fast taps are ignored. Only the right button sends the confirm request, and its
     * success posts the update event, which triggers a refetch.
     */
    private fun clickAgreeRefundApply(){
        if (FastClickUtil.isFastClick()) {
            return
        }
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{

            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOperationPresenter?.httpConfirmRefund()
            }

        }
        CommonDialog.show(supportFragmentManager,listener,"是否同意退款",0,"取消","同意",0,R.color.color_text_3366FD)
    }

    /**
     * On success, onDeleteRecordSuccess posts the update event and finishes the activity.
     */
    private fun clickDeleteRecord(){
        if (FastClickUtil.isFastClick()) {
            return
        }
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{

            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOperationPresenter?.httpDeleteRecord()
            }

        }
        CommonDialog.show(supportFragmentManager,listener,"是否删除记录",0,"取消","删除",0,R.color.color_text_3366FD)
    }

    /**
     * The fast-tap guard comes before the 303 refusal, so a quick second tap gets no message. On
     * success, onReverseRevokeSuccess posts the update event and finishes the activity.
     */
    private fun clickReverseRevoke(){
        if (FastClickUtil.isFastClick()) {
            return
        }

        if(_detailsBean?.state == 303){
            showError("该类型售后申诉不支持撤销")
            return
        }

        val listener = object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOperationPresenter?.httpReverseRevoke()
            }

        }
        // States 100 and 201 ask about the refund and 401 about the re-service. Every other
        // caller's state, for example 205 or 405, gets the appeal wording.
        val title = when(_detailsBean?.state){
            100,
            201 -> "是否撤销本次退款"
            401 -> "是否撤销重新服务"
            else -> "是否撤销本次申诉"
        }
        CommonDialog.show(supportFragmentManager,listener,title,0,"取消","撤销",0,R.color.color_text_3366FD)
    }

    /**
     * Confirms receipt for this reverse number. Success posts the update event, so the screen
     * refetches and redraws.
     */
    private fun clickConfirmReceive(){
        if (FastClickUtil.isFastClick()) {
            return
        }
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mDetailsOperationPresenter?.httpConfirmReceive(reverseNo)
            }

        }
        CommonDialog.show(supportFragmentManager,listener,"确认前，请仔细检查物品~",0,"取消","确定",0,R.color.color_text_3366FD)
    }

    /**
     * The deadline is the first state entry's createTime in seconds, scaled to milliseconds, plus
     * one day. For example, createTime 1,000,000 gives 1,000,000,000 + 86,400,000 = 1,086,400,000
     * ms. With now at 1,080,000,000 ms the timer runs 6,400,000 ms. A missing entry gives 0, so
     * the deadline has passed and the expired path runs at once.
     */
    private fun startRefundMoneyApplyDownTimer(){
        val timeUnit = mDayTimeUnit
        val detailsBean = _detailsBean?.orderReverseStateResponses?.firstOrNull()
        val timeCut = detailsBean?.createTime ?: 0L
        val nowTime = System.currentTimeMillis()
        val timeCutSecond = (timeCut*1000)+timeUnit
        if(timeCutSecond > nowTime){
            // countDownInterval is 1000 ms, so onTick rewrites the text about once a second until
            // onFinish.
            mRefundMoneyApplyTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                override fun onFinish() {
                    setRefundMoneyApplyTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setRefundMoneyApplyTime(false,millisUntilFinished)
                }

            }
            mRefundMoneyApplyTDT?.start()
        }else{
            setRefundMoneyApplyTime(true)
        }
    }

    /**
     * On expiry the refund-fail bar replaces the apply bar, with the appeal button shown because
     * the state is not 210 or 308.
     */
    private fun setRefundMoneyApplyTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            //时间已走完
            showRefundMoneyFailView()
            return
        }
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val color = ContextCompat.getColor(this, R.color.color_text_F14849)
        val size = resources.getDimension(R.dimen.sp_14)
        val timeValue = millisUntilFinished
        // Hours and minutes come from successive division. For example, 6,400,000 ms gives hours 1
        // and minutes (6,400,000 − 3,600,000) / 60,000 = 46, shown as "01:46".
        val hours = timeValue / mHotTimeUnit
        val minutes =(timeValue - hours*mHotTimeUnit) / mMinuteTimeUnit
        val status = if(_detailsBean?.state == 301) "等待确认" else "商家审核中"
        val time= "  审核时间剩余${setTimeDownTimeDateFormat(hours)}:${setTimeDownTimeDateFormat(minutes)}"
        val str = "$status$time"
        val spanStr = SpannableString(str)
        // The typeface covers only the status word. Colour and size cover the rest, including the
        // two leading spaces before the remaining time.
        spanStr.setSpan(TypefaceSpan(typefaceStr), 0, status.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(color), status.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(AbsoluteSizeSpan(size.toInt()), status.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = spanStr
    }

    private fun timerCancelRefundMoneyApplyTDTTimeDown(){
        mRefundMoneyApplyTDT?.cancel()
        mRefundMoneyApplyTDT = null
    }


    /**
     * Unlike the other timers, this deadline is based on the record's createTime rather than the
     * first state entry, plus one day.
     */
    private fun startApplyAnewServiceDownTimer(){
        val timeUnit = mDayTimeUnit
        val timeCut = _detailsBean?.createTime ?: 0L
        val nowTime = System.currentTimeMillis()
        val timeCutSecond = (timeCut*1000)+timeUnit
        if(timeCutSecond > nowTime){
            mApplyAnewServiceTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                override fun onFinish() {
                    setApplyAnewServiceTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setApplyAnewServiceTime(false,millisUntilFinished)
                }

            }
            mApplyAnewServiceTDT?.start()
        }else{
            setApplyAnewServiceTime(true)
        }
    }

    /**
     * On expiry, the progress block is hidden and the status reads "商家拒绝". The bar stays as it
     * was.
     */
    private fun setApplyAnewServiceTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            setProgressVisibility(false)
            tv_shoes_after_sales_details_status?.text = "商家拒绝"
            return
        }
        val typefaceStr = resources.getString(R.string.font_typeface_medium)
        val color = ContextCompat.getColor(this, R.color.color_text_F14849)
        val size = resources.getDimension(R.dimen.sp_14)
        val timeValue = millisUntilFinished
        // For example, 90,061,000 ms splits into days 1, hours 1, minutes 1 and seconds 1. With
        // days at 1, this text takes the hours format "01:01".
        val days = timeValue / mDayTimeUnit
        val dayRemainder = timeValue - mDayTimeUnit * days
        val hours = dayRemainder / mHotTimeUnit
        val hourRemainder = dayRemainder - mHotTimeUnit * hours
        val minutes = hourRemainder / mMinuteTimeUnit
        // Example: 3,725,000 ms gives days 0, hours 1, minutes 2 and second 5. Since hours is 1,
        // the text shows hours:minutes, "01:02".
        val second = (hourRemainder - mMinuteTimeUnit * minutes) / 1000
        val time = when{
            // Days are shown only from 2 upward and hours from 1 upward. Exactly one day falls
            // through to the finer format.
            days>1->"  审核时间剩余$days:${setTimeDownTimeDateFormat(hours)}"
            hours>=1->"  审核时间剩余${setTimeDownTimeDateFormat(hours)}:${setTimeDownTimeDateFormat(minutes)}"
            else->"  审核时间剩余${setTimeDownTimeDateFormat(minutes)}:${setTimeDownTimeDateFormat(second)}"
        }
        val status = "商家审核中"
        val str = "$status$time"
        val spanStr = SpannableString(str)
        spanStr.setSpan(TypefaceSpan(typefaceStr), 0, status.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(color), status.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(AbsoluteSizeSpan(size.toInt()), status.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_shoes_after_sales_details_status?.text = spanStr
    }

    private fun timerCancelApplyAnewServiceTimeDown(){
        mApplyAnewServiceTDT?.cancel()
        mApplyAnewServiceTDT = null
    }

    private fun startAnewServiceSaveImageDownTimer(){
        val timeUnit = mDayTimeUnit * 3
        val detailsBean = _detailsBean?.orderReverseStateResponses?.firstOrNull()
        val timeCut = detailsBean?.createTime ?: 0L
        val nowTime = System.currentTimeMillis()
        val timeCutSecond = (timeCut*1000)+timeUnit
        if(timeCutSecond > nowTime){
            mAnewServiceSaveImageTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                override fun onFinish() {
                    setAnewServiceSaveImageTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setAnewServiceSaveImageTime(false,millisUntilFinished)
                }

            }
            mAnewServiceSaveImageTDT?.start()
        }else{
            setAnewServiceSaveImageTime(true)
        }
    }

    private fun setAnewServiceSaveImageTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            //时间已走完
            setProgressVisibility(false)
            tv_shoes_after_sales_details_status?.text = "商家拒绝"
            return
        }
        val color = ContextCompat.getColor(this, R.color.color_text_F14849)
        val timeValue = millisUntilFinished
        val hours = timeValue / mHotTimeUnit
        val minutes =(timeValue - hours*mHotTimeUnit) / mMinuteTimeUnit
        val str = "请将您的鞋子放在鞋袋内(剩余${setTimeDownTimeDateFormat(hours)}:${setTimeDownTimeDateFormat(minutes)})"
        val spanStr = SpannableString(str)
        spanStr.setSpan(ForegroundColorSpan(color), 14, str.length-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setAnewServiceViewContent("存放鞋靴",spanStr)
    }

    private fun timerCancelAnewServiceSaveImageTimeDown(){
        mAnewServiceSaveImageTDT?.cancel()
        mAnewServiceSaveImageTDT = null
    }

    /**
     * The deadline is the first state entry's createTime plus one day, the same base as the
     * refund-apply countdown.
     */
    private fun startAnewServiceExceptionDownTimer(){
        val timeUnit = mDayTimeUnit
        val detailsBean = _detailsBean?.orderReverseStateResponses?.firstOrNull()
        val timeCut = detailsBean?.createTime ?: 0L
        val nowTime = System.currentTimeMillis()
        val timeCutSecond = (timeCut*1000)+timeUnit
        if(timeCutSecond > nowTime){
            mAnewServiceExceptionTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                override fun onFinish() {
                    setAnewServiceExceptionTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setAnewServiceExceptionTime(false,millisUntilFinished)
                }

            }
            mAnewServiceExceptionTDT?.start()
        }else{
            setAnewServiceExceptionTime(true)
        }
    }

    /**
     * On expiry it returns without touching any view, so the last tick's text stays.
     */
    private fun setAnewServiceExceptionTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            return
        }
        val exceptionState =_detailsBean?.orderReverseReserviceStateBeans?.firstOrNull()?.state
        val color = ContextCompat.getColor(this, R.color.color_text_F14849)
        val timeValue = millisUntilFinished
        val hours = timeValue / mHotTimeUnit
        val minutes =(timeValue - hours*mHotTimeUnit) / mMinuteTimeUnit
        // The sub-states listed here choose the logistics wording, and any other sub-state,
        // including 40904, 40905 and 40908, chooses the business wording.
        val isLogisticsException = exceptionState == 40901 || exceptionState == 40902  || exceptionState == 40903  || exceptionState == 40906  || exceptionState == 40907
        val first = if(isLogisticsException) "物流已提交异常，请您确认(剩余" else "商家已提交异常，请您确认(剩余"
        val second = "${setTimeDownTimeDateFormat(hours)}:${setTimeDownTimeDateFormat(minutes)}"
        val third = "后自动驳回)"
        val str = "$first$second$third"
        val spanStr = SpannableString(str)
        // Only the hh:mm part is coloured. Both prefixes are 15 characters long, so with "01:46"
        // the span covers indices 15 to 20, ending before "后自动驳回)".
        spanStr.setSpan(ForegroundColorSpan(color), first.length, str.length-third.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The line written here is overwritten by the call at the end, so for most sub-states only
        // the side effects last. 40908 keeps the receive bar and its timer. 40900 reruns
        // showServiceAccomplishView, which hides every bar, and then shows the exception bar
        // again.
        when(exceptionState){
            40901 -> setAnewServiceViewContent("等待上门取件","服务人员正在赶来")
            40902,
            40903-> setAnewServiceViewContent("配送中","您的鞋子正在去服务商的路上")
            40904-> setAnewServiceViewContent("质检中","您的鞋子正在接受服务前的检查")
            40905-> setAnewServiceViewContent("服务中","您的鞋子正在服务中")
            40908-> showExpressWaitReceiveView()
            40900 -> { showServiceAccomplishView(); setBottomOperationVisibility(true); mBottomOperationApplyAnewServiceExceptionView?.visibility = View.VISIBLE }
            40906-> setAnewServiceViewContent("派件中","您的鞋子正在送回的路上")
            40907-> setAnewServiceViewContent("派件中","您的鞋子正在送回的路上")
        }
        // The title for the final write; 40908, 40900 and unlisted sub-states get an empty title
        // above the countdown.
        val typeStr = when(exceptionState){
            40901 -> "等待上门取件"
            40902,
            40903->"配送中"
            40904-> "质检中"
            40905-> "服务中"
            40906,
            40907->"派件中"
            else -> ""
        }
        setAnewServiceViewContent(typeStr,spanStr)
    }

    /**
     * onFinish routes to setAnewServiceExceptionTime(true), which returns at once. So only the
     * cancel and the reset to null take effect.
     */
    private fun timerCancelAnewServiceExceptionTimeDown(){
        mAnewServiceExceptionTDT?.onFinish()
        mAnewServiceExceptionTDT?.cancel()
        mAnewServiceExceptionTDT = null
    }

    /**
     * The deadline is one day after the first re-service entry whose sub-state is 40908 or 30903.
     */
    private fun startConfirmReceiveDownTimer(){
        val timeUnit = mDayTimeUnit

        val list = _detailsBean?.orderReverseReserviceStateBeans
        val timeCut = list?.find { it.state == 40908 || it.state == 30903 }?.createTime ?: 0L
        timeCut.let {
            // Inside the inlined let, this return leaves the whole method. No entry, or a
            // createTime below 1, means no timer and no text change.
            if(it < 1) return
            val nowTime = System.currentTimeMillis()
            val timeCutSecond = (it*1000)+timeUnit
            if(timeCutSecond > nowTime){
                mConfirmReceiveTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                    override fun onFinish() {
                        setConfirmReceiveTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setConfirmReceiveTime(false,millisUntilFinished)
                    }

                }
                mConfirmReceiveTDT?.start()
            }else{
                setConfirmReceiveTime(true)
            }
        }
    }

    /**
     * On expiry the description reads "已送达" with the auto-confirmed note, and the bottom shadow
     * with the receive button is hidden.
     */
    private fun setConfirmReceiveTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            // 已送达
            setAnewServiceViewContent("已送达","系统已自动确认")
            setBottomOperationVisibility(false)
            return
        }
        val timeValue = millisUntilFinished
        val days = timeValue / mDayTimeUnit
        val dayRemainder = timeValue - mDayTimeUnit * days
        val hours = dayRemainder / mHotTimeUnit
        val hourRemainder = dayRemainder - mHotTimeUnit * hours
        val minutes = hourRemainder / mMinuteTimeUnit
        val second = (hourRemainder - mMinuteTimeUnit * minutes) / 1000
        val time = when{
            // Example: days 2, hours 3 gives "剩2天3小时". At days ≤ 1 and hours ≥ 1 the text switches
            // to hours and minutes, and otherwise to minutes and seconds.
            days>1->"剩$days${"天"+hours}小时"
            hours>=1->"剩$hours${"小时"+minutes}分钟"
            else->"剩$minutes${"分钟"+second}秒"
        }
        val five = "已送达，"
        val seven = "自动确认"
        val str = "${five}剩余$time$seven"
        val color = ContextCompat.getColor(this, R.color.color_text_F14849)
        val spanStr = SpannableString(str)
        // The colour covers exactly the time part. "已送达，" plus "剩余" is 6 characters, so a time of
        // "剩1小时5分钟" (7 characters) is coloured from index 6 to 13.
        spanStr.setSpan(ForegroundColorSpan(color), "${five}剩余".length, "${five}剩余$time".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setAnewServiceViewContent("派件中",spanStr)
    }

    private fun timerCancelConfirmReceiveTimeDown(){
        mConfirmReceiveTDT?.cancel()
        mConfirmReceiveTDT = null
    }

    //商家拒绝
    private fun startFactoryRejectDownTimer(){
        // Three days after the first re-service entry with sub-state 40908. Without one, or with
        // createTime below 1, the let's return leaves the method and no timer starts.
        val timeUnit = (mDayTimeUnit) * 3

        val list = _detailsBean?.orderReverseReserviceStateBeans
        val timeCut = list?.find { it.state == 40908 }?.createTime ?: 0L
        timeCut.let {
            if(it < 1) return
            val nowTime = System.currentTimeMillis()
            val timeCutSecond = (it*1000)+timeUnit
            if(timeCutSecond > nowTime){
                mFactoryRejectTDT = object : CountDownTimer(timeCutSecond - nowTime,countDownInterval){
                    override fun onFinish() {
                        setFactoryRejectTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setFactoryRejectTime(false,millisUntilFinished)
                    }

                }
                mFactoryRejectTDT?.start()
            }else{
                setFactoryRejectTime(true)
            }
        }
    }

    private fun setFactoryRejectTime(isTimeFulfill:Boolean = false,millisUntilFinished:Long = 0L){
        if(isTimeFulfill){
            // On expiry, the refund-fail bar replaces the reject bar, with the appeal button
            // visible.
            showRefundMoneyFailView()
            return
        }
        val timeValue = millisUntilFinished
        val days = timeValue / mDayTimeUnit
        val dayRemainder = timeValue - mDayTimeUnit * days
        val hours = dayRemainder / mHotTimeUnit
        val hourRemainder = dayRemainder - mHotTimeUnit * hours
        val minutes = hourRemainder / mMinuteTimeUnit
        val second = (hourRemainder - mMinuteTimeUnit * minutes) / 1000
        val time = when{
            days>1->"剩$days${"天"+hours}小时"
            // Unlike setConfirmReceiveTime, exactly one hour falls to the minutes-and-seconds
            // form. For example, 3,725,000 ms gives "剩2分钟5秒".
            hours>1->"剩$hours${"小时"+minutes}分钟"
            else->"剩$minutes${"分钟"+second}秒"
        }
        // The formatted remainder is only logged; no view is updated on ticks.
        LogUtils.i(time)
    }

    private fun timerFactoryRejectTimeDown(){
        mFactoryRejectTDT?.cancel()
        mFactoryRejectTDT = null
    }

    /**
     * Covers all six timers. It runs before each state dispatch and in onDestroy.
     */
    private fun timerCancelAllTimeDown(){
        timerCancelRefundMoneyApplyTDTTimeDown()
        timerCancelApplyAnewServiceTimeDown()
        timerCancelAnewServiceSaveImageTimeDown()
        timerCancelAnewServiceExceptionTimeDown()
        timerCancelConfirmReceiveTimeDown()
        timerFactoryRejectTimeDown()
    }

    /**
     * Adds a leading zero to single-character values: 5 becomes "05" and 46 stays "46". A negative
     * value such as -5 already has two characters and is returned unchanged.
     */
    private fun setTimeDownTimeDateFormat(time:Long):String{
        if(time.toString().length<2){
            return "0$time"
        }
       return "$time"
    }

    /**
     * When addresses are already loaded, it opens the dialog with no warning. Otherwise it first
     * asks the user to confirm, and then showChangeAddressDialog fetches the list.
     */
    private fun showChangeAddressLimitDialog(){
        if(addressDataList.isNotEmpty()){
            showChangeAddressDialog()
            return
        }
        val listener = object :CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                showChangeAddressDialog()
            }

        }
        CommonDialog.show(supportFragmentManager,listener,"只有1次修改机会，确认继续修改？",0,"取消","确定")
    }

    /**
     * The open change-address dialog, or null. onGetAddressManageList uses it to choose between
     * opening a dialog and refilling the open one.
     */
    private var changeOrderAddressDialog:ChangeOrderAddressDialog? = null
    /**
     * With fetchEmpty true and no addresses, it only requests the list. onGetAddressManageList
     * calls back with false, so an empty result opens the dialog instead of fetching again. Any
     * open dialog is dismissed and replaced, and the listener and data are set after show.
     */
    private fun showChangeAddressDialog(fetchEmpty: Boolean = true){
        LogUtils.e("显示切换地址弹窗")
        if(fetchEmpty && addressDataList.isEmpty()){
            mAddressManagePresenter?.httpGetAddressManageList()
            return
        }
        changeOrderAddressDialog?.dismiss()
        changeOrderAddressDialog = null
        changeOrderAddressDialog = ChangeOrderAddressDialog()
        changeOrderAddressDialog?.show(supportFragmentManager,changeOrderAddressDialog?.javaClass?.name)
        val listener = object :ChooseConfirmOrderAddressDialogListener{
            override fun onDismiss() {
                changeOrderAddressDialog = null
            }

            override fun onConfirmAddress(bean: AddressManageListBean) {
                val exception =  _detailsBean?.orderExpressExceptionBean?.state ?: -1
                // A pick is ignored while the bean has no express exception. Otherwise the
                // exception is confirmed with the chosen address id.
                if(exception == -1) return
                mDetailsOperationPresenter?.httpConfirmExpressException(bean.addrId,reverseNo)
            }

        }
        changeOrderAddressDialog?.addressDialogListener = (listener)
        // Passes the sorted list, the factory id from getFactoryId, and the fixed "WASH" value.
        changeOrderAddressDialog?.refreshData(addressDataList,getFactoryId(),"","","WASH")
    }

    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        // Replaces the whole list instead of appending, so repeated fetches never duplicate
        // entries. A null response leaves it empty.
        addressDataList.clear()
        manageList?.let { addressDataList.addAll(it) }
        Collections.sort(addressDataList, ChooseConfirmOrderAddressComparator())
        // Opens the dialog if none exists, even with an empty list, which still offers to add an
        // address. Otherwise the open dialog is refilled with the new list.
        if(changeOrderAddressDialog == null){
            showChangeAddressDialog(false)
        }else{
            changeOrderAddressDialog?.refreshData(addressDataList,getFactoryId(),"","","WASH")
        }
    }

    override fun onChangeOrderAddressSuccess() {

    }

    override fun onGetDeliverySecretPhoneSuccess(phone: String?) {
    }

    override fun onOrderCancelSuccess() {

    }

    /**
     * Posting the event makes onOrderUpdateStateEvent refetch, which redraws the screen for the
     * new state.
     */
    override fun onConfirmRefundSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * Finishes after posting the event, so the screen closes once the revoke succeeds.
     */
    override fun onReverseRevokeSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    override fun onConfirmReceiveSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmExpressExceptionSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmFactoryExceptionSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onReceiveLengthenSuccess() {

    }

    /**
     * Finishes after posting the event, because the record no longer exists to display.
     */
    override fun onDeleteRecordSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    override fun onDeleteAddressSuccess() {

    }

    private fun ofImage(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(3)
                .isCompress(true)
                .isCamera(true)
                .isZoomAnim(false)
                .isEnableCrop(false)
                .showCropFrame(false)
                .showCropGrid(true)
                .freeStyleCropEnabled(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(2)
                .isSingleDirectReturn(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(object : OnResultCallbackListener<LocalMedia?>{
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        val paths = mutableListOf<String>()
                        result?.forEach {
                            val path = if (it?.isCompressed == true) it.compressPath else it?.cutPath ?: ""
                            if(path.isNotEmpty()) paths.add(path)
                        }
                        httpSaveImages.clear()
                        showLoading()
                        mUploadFilePresenter?.httpUpload(paths)
                    }

                    override fun onCancel() {

                    }

                })
    }

    /**
     * Called per uploaded file. When isOver is true, every URL collected since the last clear is
     * saved against this reverse number.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        httpSaveImages.add(httpPath)
        if(isOver) mDetailsOperationPresenter?.httpSaveImage(httpSaveImages,reverseNo)
    }

    /**
     * Posting the event triggers a refetch, which redraws the screen with the saved images
     * reflected in the new state.
     */
    override fun onSaveImageSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    private fun applySaveImagePermissions() {
        val permissionsList = listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionCallback =
                RequestCallback { allGranted: Boolean, _: List<String?>?, _: List<String?>? ->
                    if (allGranted) {
                         ofImage()
                    } else {
                        showToast("未开启摄像头权限")
                    }
                }

        PermissionX.init(this).permissions(permissionsList).explainReasonBeforeRequest().request(permissionCallback)
    }

    /**
     * Ignores taps before the first response, fast repeats, and records whose state list is
     * present but empty. A null list still opens the dialog.
     */
    private fun showShoesAfterSaleProgressDialog(){
        if(_detailsBean == null){
            return
        }
        if (FastClickUtil.isFastClick()) {
            return
        }
        if(_detailsBean?.orderReverseStateResponses?.isEmpty() ==true){
            return
        }
        ShoesAfterSaleProgressDialog.show(supportFragmentManager,_detailsBean,"进度详情")
    }

    /**
     * Unlike the status dialog, it does not check whether any state entries exist before opening.
     */
    private fun showShoesAfterSaleAnewServiceProgressDialog(){
        if(_detailsBean == null){
            return
        }
        if (FastClickUtil.isFastClick()) {
            return
        }
        ShoesAfterSaleAnewServiceProgressDialog.show(supportFragmentManager,_detailsBean,"重新服务进度")
    }

    /**
     * Replenish mode is refused once supplyNum reaches 3; a plain appeal is never refused here.
     * For example, supplyNum 3 with isReplenish true shows the limit message, while supplyNum 2
     * opens the appeal screen and passes 2 on.
     */
    private fun jumpRefundAppeal(isReplenish:Boolean = false){
        val extJsonBean = _detailsBean?.orderReverseStateResponses?.firstOrNull()?.extJsonBean
        val supplyNum = extJsonBean?.supplyNum
        if((supplyNum ?: 0) >= 3 && isReplenish){
            showError("补充描述已达到上限")
            return
        }
        val extras = RefundAppealExtras(
                reverseNo,
                _detailsBean?.photoPath,
                _detailsBean?.projectName,
                _detailsBean?.skuName,
                _detailsBean?.reverseQuantity ?: 1,
                _detailsBean?.reverseTotalFee ?: 0,
                isReplenish,
                supplyNum ?: 0
                )
        // The extras travel as one Parcelable under the "parameter_refund_appeal_extras" key on
        // the appeal route.
        ARouter.getInstance().build("/shoes/activity/shoesRefundAppeal").withParcelable("parameter_refund_appeal_extras",extras).navigation(this)
    }

    /**
     * Opens the customer-service route, with repeated fast taps ignored.
     */
    private fun jumpCustomerServiceStaff(){
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_after_sales_details
    }

    /**
     * Every OrderUpdateStateEventSuccess received triggers a refetch with the loading indicator,
     * including the events this screen posts after its own actions.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess){
        refreshData()
    }


    /**
     * parameter_reverse_no is the extras key callers must set. The time units are in milliseconds:
     * a minute is 60,000, an hour 3,600,000 and a day 24 × 3,600,000 = 86,400,000. dateFormat is
     * used for every date shown.
     */
    companion object{
        const val parameter_reverse_no = "parameter_reverse_no"
        private const val countDownInterval = 1000L // ms
        private const val mHotTimeUnit = 3600000L //一小时毫秒数
        private const val mDayTimeUnit = mHotTimeUnit * 24
        private const val mMinuteTimeUnit = 60000L
        private const val dateFormat = "yyyy.MM.dd HH:mm"
    }
}
