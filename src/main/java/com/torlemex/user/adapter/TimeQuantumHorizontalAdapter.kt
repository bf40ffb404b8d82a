/*
 * Shows each time slot's date text in a horizontal list and serves AutoLocateHorizontalView
 * through its interface. onCreateViewHolder keeps the most recently created row view, and
 * getItemView returns it. Before any row exists, getItemView returns a blank View instead.
 * onViewSelected recolours a row's text: white when selected, the color_text_FFB2B2 resource
 * otherwise.
 */
package com.torlemex.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.common.view.AutoLocateHorizontalView
import com.torlemex.user.R
import com.torlemex.user.api.TimeQuantumBean

/**
 * 时间段水平列表适配器
 */
class TimeQuantumHorizontalAdapter(
  private val mContext: Context,
  dataList: MutableList<TimeQuantumBean>,
) : BaseQuickAdapter<TimeQuantumBean, BaseViewHolder>(
  R.layout.list_item_chooser_time_quantum_linear, dataList
),
  AutoLocateHorizontalView.IAutoLocateHorizontalView {

  /**
   * Holds only the latest created row view; each new view holder overwrites it.
   */
  private var itemView: View? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return super.onCreateViewHolder(parent, viewType).also {
      itemView = it.itemView
    }
  }

  override fun convert(holder: BaseViewHolder, item: TimeQuantumBean) {
    holder.setText(R.id.tv_list_item_chooser_time_quantum_linear, item.date)
  }

  override fun getItemView(): View {
    // Before the first view holder is created, this returns a new empty View built from mContext.
    return itemView ?: View(mContext)
  }

  override fun onViewSelected(
    isSelected: Boolean,
    pos: Int,
    holder: RecyclerView.ViewHolder?,
    itemWidth: Int,
  ) {
    // Picks a color resource id, not a color value, and passes it to fastSetTextColor.
    val color = if (isSelected) {
      android.R.color.white
    } else {
      R.color.color_text_FFB2B2
    }
    // If holder is null or the row has no such text view, nothing changes.
    holder?.itemView?.findViewById<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_linear)
      ?.fastSetTextColor(color)
  }
}
