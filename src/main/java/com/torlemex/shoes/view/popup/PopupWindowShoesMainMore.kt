/*
 * Shows a small transparent popup menu whose rows come from a fixed list of type and label pairs.
 * The popup's height is computed from that list in the constructor. A RecyclerView adapter draws
 * each row. Tapping a row dismisses the popup and then calls the listener method that matches the
 * row's type. If no listener is set, a tap only dismisses.
 */
package com.torlemex.shoes.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R

/**
 * 首页更多PopupWindow
 */
@SuppressLint("InflateParams")
class PopupWindowShoesMainMore(context: Context) : PopupWindow() {

    /**
     * Optional receiver for row taps; while it is null, taps still close the popup.
     */
    var shoesMainMorePopupWindowListener: OnShoesMainMorePopupWindowListener? = null

    /**
     * Built on first use in init, so the row count is fixed before the height is computed; the
     * adapter shares this same list.
     */
    private val mDataList by lazy {
        mutableListOf(
            RvBean(RvAdapter.type_address_manage, "地址管理"),
            RvBean(RvAdapter.type_mine_collect, "我的收藏")
        )
    }

    private val mAdapter by lazy { RvAdapter(mDataList) }

    /**
     * Height is one fixed dp_7 offset plus one dp_44 row per list entry, so two entries give dp_7
     * + 2 × dp_44; adding a row without relying on this formula would clip it.
     */
    init {
        //设置PopupWindow的高宽
        height =
            (context.resources.getDimension(R.dimen.dp_7) + context.resources.getDimension(R.dimen.dp_44) * mDataList.size).toInt()
        width = context.resources.getDimension(R.dimen.dp_90).toInt()
        //设置可触摸弹出框以外的区域
        isOutsideTouchable = true
        //设置可获取到焦點
        isFocusable = true
        //设置背景,参数是透明的颜色
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置弹出框动画
        animationStyle = R.style.dialog_fade_animation
        // contentView must be set here, before initRecycler, because initRecycler looks up the
        // RecyclerView inside it.
        LayoutInflater.from(context)
            .inflate(R.layout.popup_window_shoes_main_more, null, false).run {
                // 利用LayoutInflater初始化布局
                // contentView（弹出框内容）,（初始化）ListView中获取“ViewGroup”，当前结点位置，是否附加到“ViewGroup”
                contentView = this
            }
        initRecycler()
    }

    private fun initRecycler() {
        // If contentView or the RecyclerView is missing, the ?. chain skips attaching the adapter.
        contentView?.findViewById<RecyclerView>(R.id.rv_popup_window_shoes_main_more)?.run {
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
        // The popup is dismissed before the callback runs, so the listener sees it already closed.
        mAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            when (mAdapter.getItem(position).type) {
                //优惠券
                RvAdapter.type_coupon -> shoesMainMorePopupWindowListener?.onClickCoupon()
                //地址管理
                RvAdapter.type_address_manage -> shoesMainMorePopupWindowListener?.onClickAddressManage()
                //我的收藏
                RvAdapter.type_mine_collect -> shoesMainMorePopupWindowListener?.onClickMineFavorites()
            }
        }
    }

    private class RvAdapter(dataList: MutableList<RvBean>) :
        BaseQuickAdapter<RvBean, BaseViewHolder>(
            R.layout.list_item_popup_window_shoes_main_more,
            dataList
        ) {

        companion object {
            //优惠券
            const val type_coupon = 209
            //地址管理
            const val type_address_manage = 210
            //我的收藏
            const val type_mine_collect = 211
        }

        /**
         * The split line is hidden on the first row only, so separators appear only between rows.
         */
        override fun convert(holder: BaseViewHolder, item: RvBean) {
            holder.setText(R.id.tv_list_item_popup_window_shoes_main_more, item.label)
                .setVisible(
                    R.id.v_list_item_popup_window_shoes_main_more_split,
                    holder.layoutPosition != 0
                )
        }
    }

    internal data class RvBean(val type: Int, val label: String)

    interface OnShoesMainMorePopupWindowListener {
        //地址管理
        fun onClickAddressManage()

        //我的收藏
        fun onClickMineFavorites()

        //优惠券
        fun onClickCoupon()
    }

}
