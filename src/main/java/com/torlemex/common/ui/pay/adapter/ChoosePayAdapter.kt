/*
 * A RecyclerView list of payment methods in which each Bean is identified by its payType constant.
 * Selection lives in each bean's isSelect flag rather than in a stored index. selectPosition
 * rescans the list on every read, and setSelectPosition keeps the flags consistent. The balance
 * and wallet rows are found by payType, mutated in place and redrawn individually. The DiffUtil
 * callback serves list replacements made through the base adapter.
 */
package com.torlemex.common.ui.pay.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.R

class ChoosePayAdapter :
    BaseQuickAdapter<ChoosePayAdapter.Bean, BaseViewHolder>(R.layout.list_item_choose_pay) {

    /**
     * Rows match only on payType. isSelect is left out of the content check, so a change in
     * selection alone is not seen as changed content.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<Bean>() {
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.payType == newItem.payType
        }

        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return (oldItem.icon == newItem.icon
                    && oldItem.name == newItem.name
                    && oldItem.balance == newItem.balance
                    && oldItem.hint == newItem.hint)
        }
    }

    init {
        setDiffCallback(mDiffCallback)
    }

    //更新账户余额
    fun updateBalanceAmount(str: String, hint: String) {
        // If no row has the balance payType, the call does nothing. Otherwise the existing bean is
        // edited in place, because balance and hint are var.
        val payTypePosition = getPayTypePosition(pay_type_balance) ?: return
        getItem(payTypePosition).apply {
            balance = str
            this.hint = hint
        }
        notifyItemChanged(payTypePosition)
    }

    //更新钱包余额
    fun updateWalletAmount(str: String, hint: String) {
        val payTypePosition = getPayTypePosition(pay_type_wallet) ?: return
        getItem(payTypePosition).apply {
            balance = str
            this.hint = hint
        }
        notifyItemChanged(payTypePosition)
    }

    /**
     * Linear scan that returns the first index whose payType matches. With duplicate payTypes,
     * later rows are never updated.
     */
    private fun getPayTypePosition(payType: Int): Int? {
        for (i in 0..data.size - 1) {
            if (payType == getItem(i).payType) return i
        }
        return null
    }

    fun getSelectBean(): Bean? {
        return if (selectPosition == -1) null
        else getItem(selectPosition)
    }

    /**
     * position must be a valid index. Example: with row 1 selected, calling with 3 clears and
     * redraws row 1, then marks and redraws row 3. Calling with 3 again returns early.
     */
    fun setSelectPosition(position: Int) {
        val pos = selectPosition
        if (pos == position) return
        if (pos != -1) {
            getItem(pos).isSelect = false
            notifyItemChanged(pos)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * Returns the first row with isSelect set, or -1 when none is set. An empty list gives the
     * empty range 0..-1 and so -1.
     */
    private val selectPosition: Int
        private get() {
            for (i in 0..data.size - 1) {
                if (getItem(i).isSelect) return i
            }
            return -1
        }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val id =
            if (item.isSelect) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
        val balance = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_balance)
        val hint = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_hint)
        holder.setText(R.id.tv_list_item_choose_pay_name, item.name)
            .setImageResource(R.id.iv_list_item_choose_pay_type, item.icon)
            .setImageResource(R.id.iv_list_item_choose_pay, id)
        balance.text = item.balance
        // An empty balance or hint hides its view, so rows without those values show only the name
        // and icons.
        balance.visibility = if (item.balance.isEmpty()) View.GONE else View.VISIBLE
        hint.text = item.hint
        hint.visibility = if (item.hint.isEmpty()) View.GONE else View.VISIBLE
    }

    data class Bean(
        val payType: Int,
        val icon: Int = -1,
        val name: String = "",
        var balance: String = "",
        var hint: String = "",
        var isSelect: Boolean = false
    )

    companion object {
        const val pay_type_we_what = 2
        const val pay_type_ali_pay = 1
        const val pay_type_wallet = 3
        const val pay_type_balance = 4
        /**
         * Derived by multiplying by ten: 2 * 10 = 20 here, and 1 * 10 = 10 for the Alipay variant
         * below.
         */
        const val pay_type_last_sub_order_we_what = pay_type_we_what * 10
        const val pay_type_last_sub_order_ali_pay = pay_type_ali_pay * 10

    }
}
