/*
 * Shows a bottom sheet where the user picks one refund reason from a list of
 * WashShoesApplyRefundBean items, then returns the chosen id and description through a callback.
 * The companion show marks the preselected bean and packs the list and id into the arguments
 * Bundle. The overridden setArguments unpacks them into _selectId and _dataList. After the layout
 * is inflated, afterLayout binds the adapter, wires the buttons and loads the list. Selection
 * lives in each bean's isSelect flag rather than in a separate index, so the adapter finds the
 * current choice by scanning the data.
 */
package com.torlemex.shoes.ui.refund.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.WashShoesApplyRefundBean

class ChooseWashShoesApplyRefundDialog : BaseDialogFragment() {

	/**
	 * Created lazily so that initRecyclerView, setupDefault and clickConfirm all share one adapter
	 * instance.
	 */
	private val mAdapter: RvAdapter by lazy { RvAdapter() }
	//回调监听
	private var _confirmClickListener: ((cause: Int?,desc:String) -> Unit)? = null
	//选中的item id
	private var _selectId :Int = -1
	//列表数据
	private val _dataList = mutableListOf<WashShoesApplyRefundBean>()
	
	fun setConfirmClickListener(listener: (cause: Int?,desc:String) -> Unit){
		_confirmClickListener = listener
	}

	companion object{
		/**
		 * Flags each bean whose id equals selectId, e.g. selectId 3 over ids [1, 3, 5] gives
		 * isSelect false, true, false; a null list yields an empty dialog. The listener is
		 * attached after show is called.
		 */
		fun show(fm: FragmentManager, selectId:Int, list: List<WashShoesApplyRefundBean>?, listener: (cause: Int?,desc:String) -> Unit){
			val mList = arrayListOf<WashShoesApplyRefundBean>()
			list?.forEach { bean ->
				bean.isSelect = bean.id == selectId
				mList.add(bean)
			}
			val bundle = Bundle().apply {
				putParcelableArrayList("parameter_data_list", mList)
				putInt("parameter_select_id",selectId)
			}
			ChooseWashShoesApplyRefundDialog().apply {
				arguments = bundle
				show(fm,"javaClass")
				setConfirmClickListener(listener)
			}
		}
	}
	
	override fun settingGravity(): Int = Gravity.BOTTOM
	
	override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_425).toInt()
	
	override fun settingAnimation(): Int = R.style.dialog_bottom_animation

	override fun setArguments(args: Bundle?) {
		super.setArguments(args)
		// Reads the values written by show; a missing Bundle or key leaves -1, meaning nothing is
		// preselected.
		_selectId = args?.getInt("parameter_select_id",-1) ?: -1
		// Cleared first so that setting arguments again replaces the list instead of appending to
		// it.
		_dataList.clear()
		args?.getParcelableArrayList<WashShoesApplyRefundBean>("parameter_data_list")?.forEach { bean ->
			_dataList.add(bean)
		}
	}

	override fun afterLayoutRes(): Int = R.layout.dialog_choose_wash_shoes_apply_refund
	
	/**
	 * The adapter must be attached before setupDefault hands it the data.
	 */
	override fun afterLayout(view: View) {
		initRecyclerView()
		initEvent()
		setupDefault()
	}

	private fun initRecyclerView(){
		view?.findViewById<RecyclerView>(R.id.rv_dialog_choose_wash_shoes_apply_refund)?.adapter = mAdapter
		// Tapping a row selects it and enables confirm; tapping the already selected row changes
		// nothing.
		mAdapter.setOnItemClickListener { _, _, position ->
			mAdapter.setSelectPosition(position)
			setConfirmEnabled(true)
		}
	}
	
	private fun initEvent(){
		//取消 确定
		view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_wash_shoes_apply_refund_confirm)?.setOnClickListener {
			clickConfirm()
		}
		view?.findViewById<FrameLayout>(R.id.btn_dialog_choose_wash_shoes_apply_refund_close)?.setOnClickListener {
			dismiss()
		}
	}

	private fun clickConfirm(){
		// Repeated taps inside FastClickUtil's window are ignored, so the callback is not fired
		// twice.
		if (FastClickUtil.isFastClick()) return
		// With no row flagged, a toast asks for a reason and the dialog stays open; otherwise the
		// id and the description (empty when null) go to the listener before dismissing.
		mAdapter.getSelectBean()?.let {
			_confirmClickListener?.invoke(it.id, it.description ?: "")
			dismiss()
		}?: showToast("请选择申请原因")
	}

	private fun setupDefault(){
		view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_wash_shoes_apply_refund_title)?.text = "申请原因"
		// Confirm starts enabled only when show received an id other than -1.
		setConfirmEnabled(_selectId != -1)
		mAdapter.setList(_dataList)
	}

	private fun setConfirmEnabled(enable:Boolean){
		view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_wash_shoes_apply_refund_confirm)?.isEnabled = enable
	}

	private class RvAdapter:BaseQuickAdapter<WashShoesApplyRefundBean, BaseViewHolder>(R.layout.list_item_dialog_choose_wash_shoes_apply_refund){

		/**
		 * Returns null when no item is flagged.
		 */
		fun getSelectBean():WashShoesApplyRefundBean? = if(getSelectPosition() == -1 ) null else getItem(getSelectPosition())

		/**
		 * Clears the previous flag and refreshes only the two affected rows, e.g. moving from row
		 * 0 to row 2 notifies rows 0 and 2.
		 */
		fun setSelectPosition(position: Int){
			val selectPosition = getSelectPosition()
			if (selectPosition == position) return
			if (selectPosition != -1){
				getItem(selectPosition).isSelect = false
				notifyItemChanged(selectPosition)
			}
			getItem(position).isSelect = true
			notifyItemChanged(position)
		}

		/**
		 * Linear scan that returns the first flagged index, or -1 when nothing is flagged or the
		 * list is empty.
		 */
		private fun getSelectPosition():Int{
			for (position in 0 until data.size){
				if (getItem(position).isSelect) return position
			}
			return -1
		}

		override fun convert(holder: BaseViewHolder, item: WashShoesApplyRefundBean){
			val checkIconRes = if (item.isSelect) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
			holder.setText(R.id.tv_list_item_dialog_choose_wash_shoes_apply_refund,item.description)
				.setImageResource(R.id.iv_list_item_dialog_choose_wash_shoes_apply_refund_check,checkIconRes)
		}
	}
}
