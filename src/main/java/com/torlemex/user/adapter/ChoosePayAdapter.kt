/*
 * Shows a list of payment methods, each with a single-choice check mark and optional balance and
 * hint texts. Rows are identified by payType, so the two update methods find a row by its type
 * constant, change the Bean in place and notify only that position. Selection lives in the mutable
 * isSelect flags of the data list. setSelectPosition clears the old flag before setting the new
 * one, which keeps at most one row selected, and selectBean scans the list again on every read.
 */
package com.torlemex.user.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

class ChoosePayAdapter :
    BaseQuickAdapter<ChoosePayAdapter.Bean, BaseViewHolder>(layoutResId = R.layout.list_item_choose_pay) {
    companion object{
        const val pay_type_ali = 1
        const val pay_type_we_what = 2
        const val pay_type_walletAmount = 3
        const val pay_type_balanceAmount = 4
    }
    data class Bean(
        val payType: Int,
        val icon: Int = -1,
        val name: String = "",
        var balance: String = "",
        var hint: String = "",
        var isSelect: Boolean = false
    )

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<Bean>() {
            override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
                return oldItem.payType == newItem.payType
            }

            // isSelect is left out of this comparison, so a new list that differs only in
            // selection is not rebound by the diff; selection changes go through
            // setSelectPosition, which notifies the rows itself.
            override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
                return oldItem.icon == newItem.icon &&
                        oldItem.name == newItem.name &&
                        oldItem.balance == newItem.balance &&
                        oldItem.hint == newItem.hint
            }

        })
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val iconCheck = if (item.isSelect) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        val tvBalance = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_balance)
        val tvHint = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_hint)
        holder.setText(R.id.tv_list_item_choose_pay_name, item.name)
            .setImageResource(R.id.iv_list_item_choose_pay_type, item.icon)
            .setImageResource(R.id.iv_list_item_choose_pay, iconCheck)

        tvBalance.text = item.balance
        // An empty balance or hint hides its view, so a row with blank fields shows only its icon,
        // name and check mark.
        tvBalance.isVisible = item.balance.isNotEmpty()
        tvHint.text = item.hint
        tvHint.isVisible = item.hint.isNotEmpty()
    }

    fun updateBalanceAmount(str: String, hint: String) {
        // Returns without any change when the current data has no row of the balance type.
        val index = getPayTypePosition(pay_type_balanceAmount) ?: return
        getItem(index).run {
            this.balance = str
            this.hint = hint
            notifyItemChanged(index)
        }
    }

    fun updateWalletAmount(str: String, hint: String) {
        val index = getPayTypePosition(pay_type_walletAmount) ?: return
        getItem(index).run {
            this.balance = str
            this.hint = hint
            notifyItemChanged(index)
        }

    }

    /**
     * Gives the index of the first row with the given payType, or null when none matches; the
     * update methods use the null to skip the update.
     */
    private fun getPayTypePosition(payType: Int): Int? {
        for (i in data.indices) {
            if (payType == getItem(i).payType) {
                return i
            }
        }
        return null
    }

    val selectBean: Bean?
        get() {
            return if (getSelectPosition() == -1) {
                null
            } else {
                getItem(getSelectPosition())
            }
        }

    fun setSelectPosition(position: Int) {
        val oldPosition = getSelectPosition()
        // Selecting the current row again returns early with no rebind; going from row 0 to row 2
        // clears and rebinds row 0, then marks and rebinds row 2.
        if (oldPosition == position) return
        if (oldPosition != -1) {
            getItem(oldPosition).isSelect = false
            notifyItemChanged(oldPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        return data.indices.find { getItem(it).isSelect } ?: -1
    }
}
