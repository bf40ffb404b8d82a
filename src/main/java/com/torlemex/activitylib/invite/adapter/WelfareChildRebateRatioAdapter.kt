/*
 * Shows a rebate ratio table in which position 0 acts as the header row. That row shows fixed
 * column labels in grey instead of the item's fields. Every other row shows catalogFirstName and
 * the backOne and backTwo values with a percent sign.
 */
package com.torlemex.activitylib.invite.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.baselib.ext.fastSetTextColor

/**
 * 返利比例列表 Adapter
 *
 */
internal class WelfareChildRebateRatioAdapter :
    BaseQuickAdapter<InvitePoliteWelfareRebateRatioBean, BaseViewHolder>(R.layout.list_item_invite_polite_child_rebate_ratio) {
  override fun convert(holder: BaseViewHolder, item: InvitePoliteWelfareRebateRatioBean) {
    // Whatever item sits at position 0 has its fields ignored, because that row always shows the
    // header labels.
    val category = if (holder.layoutPosition == 0)
      "类目"
    else
      item.catalogFirstName

    val directlyDividedInto = if (holder.layoutPosition == 0)
      "直接分成"
    else
      "${item.backOne}%"

    // For a data row with backTwo 5, this column reads "5%".
    val indirectDividedInto = if (holder.layoutPosition == 0)
      "间接分成"
    else
      "${item.backTwo}%"

    // Header text is grey, category names use a darker grey, and the two percentage columns share
    // a third colour.
    val categoryTextColor = if (holder.layoutPosition == 0)
      R.color.color_text_999999
    else
      R.color.color_text_666666

    val dividedIntoTextColor = if (holder.layoutPosition == 0)
      R.color.color_text_999999
    else
      R.color.color_text_F27F5E

    // The top view and the background view appear only on the header row and are hidden on all
    // data rows, so recycled rows never keep them.
    holder.setVisible(R.id.v_list_item_invite_polite_child_rebate_ratio_top, holder.layoutPosition == 0)
      .setVisible(R.id.v_list_item_invite_polite_child_rebate_ratio_bg, holder.layoutPosition == 0)
    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_child_rebate_ratio_category)?.let {
      it.text = category
      it.fastSetTextColor(categoryTextColor)
    }
    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_child_rebate_ratio_directly_divided_into)?.let {
      it.text = directlyDividedInto
      it.fastSetTextColor(dividedIntoTextColor)
    }
    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_child_rebate_ratio_indirect_divided_into)?.let {
      it.text = indirectDividedInto
      it.fastSetTextColor(dividedIntoTextColor)
    }
  }
}
