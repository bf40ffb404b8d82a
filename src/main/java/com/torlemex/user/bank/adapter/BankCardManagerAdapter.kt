/*
 * Binds each saved bank card to a list row with a rotating background, a circular bank icon that
 * falls back to a default card image, and a masked card number. Deletion is left to the host: the
 * row's delete button passes the row's layout position to the registered listener.
 */
package com.torlemex.user.bank.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.user.R
import com.torlemex.user.api.BankCardBean

class BankCardManagerAdapter :
        BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.list_item_bank_card_manager) {

    /**
     * This is optional. When no listener is set, delete taps do nothing.
     */
    private var _listener: OnBankCardManagerAdapterListener? = null
    interface OnBankCardManagerAdapterListener{
        fun onDelete(position: Int)
    }
    fun setOnBankCardManagerAdapterListener(listener: OnBankCardManagerAdapterListener) {
        _listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BankCardBean) {
        // Even positions get style 2, odd multiples of 3 get style 3, and the rest get style 1, so
        // positions 0, 1, 3, 5 and 9 map to 2, 1, 3, 1 and 3. layoutPosition also counts any
        // header rows.
        val resourceId = if (holder.layoutPosition % 2 == 0) {
            R.drawable.bg_list_item_bank_card_manager_2
        } else if (holder.layoutPosition % 3 == 0) {
            R.drawable.bg_list_item_bank_card_manager_3
        } else {
            R.drawable.bg_list_item_bank_card_manager_1
        }
        holder.itemView.setBackgroundResource(resourceId)
        // A null number becomes empty, which masks to an empty text.
        val bankCardNumber = item.cardNo ?: ""
        holder.getView<ImageView>(R.id.iv_list_item_bank_card_manager).glideCircleCropLoader(
                view = holder.itemView,
                url = item.bankIcon,
                placeholder = R.mipmap.iv_default_bank_card,
                error = R.mipmap.iv_default_bank_card,
                fallback = R.mipmap.iv_default_bank_card
        )
        holder.setText(R.id.tv_list_item_bank_card_manager_name, item.bankName)
                .setText(R.id.tv_list_item_bank_card_manager_bank_card_type, "储蓄卡")
                .setText(R.id.btn_list_item_bank_card_manager_delete, "删除银行卡")
        setBankCardNumberText(holder.getView<AppCompatTextView>(R.id.tv_list_item_bank_card_manager_bank_card_number),
                bankCardNumber)
        // 删除事件
        holder.getView<View>(R.id.btn_list_item_bank_card_manager_delete).setOnClickListener {
            // Repeated taps inside the throttle window are dropped, so one press can't fire
            // onDelete twice.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // 删除银行卡
            _listener?.onDelete(holder.layoutPosition)
        }
    }

    private fun setBankCardNumberText(tvNumber: AppCompatTextView, bankCardNumber: String) {
        // Each full group of four characters becomes four stars plus two spaces, and only the
        // leftover tail is shown. For example, 19 characters give "****  ****  ****  ****  "
        // followed by the last 3. A length divisible by 4 shows no digits and ends in the spacer.
        val forCount = bankCardNumber.length / 4
        LogUtils.d("length=${bankCardNumber.length}", "forCount=$forCount",
                "~~~=${bankCardNumber.length % 4}")
        val builder = StringBuilder()
        repeat(forCount) {
            builder.append("****").append("  ")
        }
        val substring = bankCardNumber.substring(forCount * 4, bankCardNumber.length)
        builder.append(substring)
        tvNumber.text = builder
    }


}
