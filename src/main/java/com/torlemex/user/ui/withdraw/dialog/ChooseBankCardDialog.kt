/*
 * A bottom dialog lists the user's bank cards with an add-card row at the end and reports the
 * chosen card through ChooseBankCardDialogListener. The host calls refreshData, which turns each
 * BankCardBean into an adapter row and flags the one whose id matches the remembered selection.
 * Taps then move that isSelect flag between rows through RvAdapter. Confirm passes the flagged
 * card to onConfirmBankCard and then dismisses. Dismissing fires onDismiss and clears the
 * listener, so the listener is detached after the first dismissal.
 */
package com.torlemex.user.ui.withdraw.dialog

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.user.R
import com.torlemex.user.api.BankCardBean

/**
 * @Description 选择银行卡弹窗
 */
class ChooseBankCardDialog : BaseDialogFragment() {
    //选择回调
    var chooseBankCardDialogListener: ChooseBankCardDialogListener? = null

    //当前用户选中的银行卡ID
    private var _selectCardId: Int = -1

    //RV Adapter
    private val mAdapter: RvAdapter by lazy { RvAdapter() }

    //==============================================================================================

    //刷新RV数据
    fun refreshData(list: List<BankCardBean>, selectCardId: Int) {
        //初始化选中id
        if (_selectCardId == -1) {
            // Only the first call with an id other than -1 stores it, and later refreshes keep the
            // user's tap. For example, a first call with 5 stores 5; after the user taps card 7, a
            // refresh with 5 still flags card 7.
            _selectCardId = selectCardId
        }

        //数据转换
        val l = ArrayList<RvAdapter.Bean>()
        list.forEach {
            // isSelect is written onto the caller's beans, and the adapter later reads and flips
            // that same field.
            it.isSelect = it.bankCardId == _selectCardId
            l.add(RvAdapter.Bean(RvAdapter.ItemTypeBankCard, it.bankCardId, it))
        }

        //添加底部添加卡片选择的项目
        l.add(RvAdapter.Bean(RvAdapter.ItemTypeAddBankCard))

        //刷新Rv数据
        mAdapter.setList(l)
    }

    //==============================================================================================

    //弹窗关闭
    override fun dismiss() {
        super.dismiss()

        //回调
        chooseBankCardDialogListener?.onDismiss()
        // onDismiss has already run at this point, and clearing the listener means any later
        // dismiss or confirm reports nothing.
        chooseBankCardDialogListener = null
    }

    //==============================================================================================

    //获取弹窗高度
    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_435).toInt()
    //获取弹窗中心内容布局
    override fun afterLayoutRes(): Int = R.layout.dialog_choose_bank_card
    //布局加载完成后初始化
    override fun afterLayout(view: View) {
        initEvent()
        initRecyclerView()
    }

    //初始化事件
    private fun initEvent() {
        //关闭
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_bank_card_close)?.setOnClickListener {
            dismiss()
        }
        //确定
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_bank_card_confirm)?.setOnClickListener {
            //回调确定
            chooseBankCardDialogListener?.onConfirmBankCard(mAdapter.getSelectBankCard())
            //关闭弹窗
            dismiss()
        }
    }

    //初始化RecyclerView
    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rv_dialog_choose_bank_card)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        //点击选中
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The add-card row only opens the add page, leaving the dialog open and the selection
            // unchanged. Other rows move the checkmark and store the id so that a later
            // refreshData keeps it.
            if (item.itemType == RvAdapter.ItemTypeAddBankCard) {
                jumpAddBackCard()
            } else {
                mAdapter.setSelectPosition(position)
                _selectCardId = item.bankCardId
            }
        }
    }

    //跳转添加银行卡页面
    private fun jumpAddBackCard() {
        ARouter.getInstance().build("/user/activity/addBankCard").navigation(context)
    }

    //==============================================================================================
    //RV Adapter
    internal class RvAdapter :
        BaseMultiItemQuickAdapter<RvAdapter.Bean, BaseViewHolder>() {

        init {
            addItemType(ItemTypeAddBankCard, R.layout.list_item_choose_bank_card_add)
            addItemType(ItemTypeBankCard, R.layout.list_item_choose_bank_card)
        }

        //获取选中的银行卡
        fun getSelectBankCard(): BankCardBean? {
            val selectPosition = getSelectPosition()
            // -1 means no row is flagged, for example when the remembered id matches no card, and
            // confirm then passes null.
            if (selectPosition == -1) {
                return null
            }
            return getItem(selectPosition).bankCardBean
        }

        //设置当前选中的Position
        fun setSelectPosition(position: Int) {
            val selectPosition = getSelectPosition()
            // Tapping the row that is already selected returns here without redrawing anything.
            if (selectPosition == position) {
                return
            }
            // The old flag is cleared and both rows are redrawn, so only one checkmark shows at a
            // time.
            if (selectPosition != -1) {
                getItem(selectPosition).bankCardBean?.isSelect = false
                notifyItemChanged(selectPosition)
            }
            getItem(position).bankCardBean?.isSelect = true
            notifyItemChanged(position)
        }

        //获取选中的position（不含末尾的添加项）
        private fun getSelectPosition(): Int {
            // Every row except the last one, which is the add-card row, is scanned. With three
            // cards the size is 4 and rows 0 to 2 are checked. With no cards the size is 1, i is
            // -1 and the result is -1. The first flagged row wins.
            val i = this.data.size - 2
            if (i >= 0) {
                for (p in 0..i) {
                    if (getItem(p).bankCardBean?.isSelect == true) {
                        return p
                    }
                }
            }
            return -1
        }

        //==============================================================================================

        //Convert
        override fun convert(holder: BaseViewHolder, item: Bean) {
            // The add-card row has no data to bind, so it shows its layout exactly as inflated.
            if (item.itemType != ItemTypeAddBankCard) {
                item.bankCardBean?.let {
                    setItemTypeBankCardViewConvert(holder, it)
                }
            }
        }

        //ItemTypeBankCard        1
        //=======================
        //Convert
        private fun setItemTypeBankCardViewConvert(holder: BaseViewHolder, item: BankCardBean) {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_choose_bank_card_icon)
                .glideLoaderCenterCrop(
                    view = holder.itemView,
                    url = item.bankIcon
                )

            val cardNo = item.cardNo ?: ""
            val checkImageRes: Int = if (item.isSelect) {
                R.mipmap.iv_check_circle_60_select
            } else {
                R.mipmap.iv_check_circle_60_normal
            }
            // With no card number only the bank name shows. Otherwise the last four digits follow
            // in brackets; a bank name X with a card number ending 1234 gives X(1234).
            val cardName: String? = if (cardNo.isEmpty()) {
                item.bankName
            } else {
                "${item.bankName}(${cardNo.substring(cardNo.length - 4, cardNo.length)})"
            }
            holder.setText(R.id.tv_list_item_choose_bank_card, cardName)
                .setImageResource(R.id.iv_list_item_choose_bank_card_check, checkImageRes)
        }
        //==============================================================================================

        //ItemTypeEnum
        companion object {
            /**
             * -1 is also Bean's default type, so a bare Bean(ItemTypeAddBankCard) builds the add
             * row with id -1 and no card.
             */
            const val ItemTypeAddBankCard = -1   //添加银行卡按钮
            const val ItemTypeBankCard = 1   //银行卡View
        }

        //实体类
        internal data class Bean(
            override val itemType: Int = ItemTypeAddBankCard,
            val bankCardId: Int = -1,
            var bankCardBean: BankCardBean? = null
        ) : MultiItemEntity
    }
}
