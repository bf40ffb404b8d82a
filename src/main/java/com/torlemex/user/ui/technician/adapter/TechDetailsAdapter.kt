/*
 * Builds the technician details list from two row kinds: each TechDetailsBean's itemType picks
 * either the service-project provider or the evaluation provider. A "look more" tap on the
 * evaluation row is routed back through this adapter to the listener the host registered.
 */
package com.torlemex.user.ui.technician.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.util.LogUtils

/**
 * 技师详情
 */
class TechDetailsAdapter(val techId: Int) :
    BaseProviderMultiAdapter<TechDetailsBean>() {

    private var evaluateLookMoreListener: (() -> Unit)? = null

    companion object {
        const val item_view_type_service_project = 0xcccc1
        const val item_view_type_evaluate = 0xcccc2
    }

    init {
        addItemProvider(TechDetailsServiceProjectProvider(techId))
        // The lambda reads the field at tap time, so a listener set after construction still takes
        // effect. With none set, the tap does nothing.
        addItemProvider(TechDetailsEvaluateProvider {
            evaluateLookMoreListener?.invoke()
        })
    }

    fun setEvaluateLookMoreListener(listener: () -> Unit) {
        evaluateLookMoreListener = listener
    }

    override fun getItemType(data: List<TechDetailsBean>, position: Int): Int {
        return data[position].itemType
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder.itemViewType) {
            item_view_type_evaluate -> {
                LogUtils.e("显示用户评论")
            }
        }
    }

}
