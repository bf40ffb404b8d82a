/*
 * Binds each service catalog group to a row that shows its second-level name, that name converted
 * by PinyinUtils and uppercased, and a nested horizontal list of the group's projects. convert
 * fills the two texts and then hands the row's inner RecyclerView to initRecyclerView, which gives
 * it a fresh child adapter on every bind. Taps on child items are forwarded to the single callback
 * stored by setServiceChildClickListener. That callback is read at tap time, so registering it
 * after binding still works, and registering again replaces it.
 */
package com.torlemex.shoes.ui.service.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.utils.PinyinUtils
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceClassBean
import java.util.Locale

/**
 * 描述 : 鞋子服务项合集
 */
class ShoesServiceAdapter : BaseQuickAdapter<ShoesServiceClassBean, BaseViewHolder>(
    R.layout.list_item_fragment_shoes_service
) {

    private var _serviceChildListener: ((ShoesServiceClassBean.ProjectResponse) -> Unit)? =
        null

    fun setServiceChildClickListener(listener: (ShoesServiceClassBean.ProjectResponse) -> Unit) {
        _serviceChildListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ShoesServiceClassBean) {
        // Uppercasing follows the device's default locale, so the result can differ between
        // locales.
        val pingYin = PinyinUtils.getPingYin(item.catalogSecondName).uppercase(Locale.getDefault())
        holder.setText(R.id.tv_list_item_fragment_shoes_service_second_name, item.catalogSecondName)
            .setText(R.id.tv_list_item_fragment_shoes_service_english, pingYin)
        initRecyclerView(
            holder.getViewOrNull(R.id.rv_list_item_fragment_shoes_service),
            item
        )
    }

    private fun initRecyclerView(rv: RecyclerView?, serviceBean: ShoesServiceClassBean) {
        // The layout manager and adapter are replaced on every bind, so a recycled row never shows
        // the projects of the group it displayed before.
        rv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val childAdapter = ShoesServiceChildAdapter()
        rv?.adapter = childAdapter
        // Recycled rows keep their decorations, so this guard stops the spacing from stacking up
        // on each rebind; any decoration that is already present counts.
        if ((rv?.itemDecorationCount ?: 0) < 1) {
            val decoration = CMMainLinearItemDecoration(dp10.toInt())
            decoration.setFirstSpacing(dp5.toInt())
            decoration.setLastSpacing(dp5.toInt())
            rv?.addItemDecoration(decoration)
        }
        childAdapter.setList(serviceBean.projectResponseList)
        // The position is relative to this row's child adapter, and a tap is ignored while no
        // callback is registered.
        childAdapter.setOnItemClickListener { _, _, position ->
            _serviceChildListener?.invoke(childAdapter.getItem(position))
        }
    }

    /**
     * Both values are pixel sizes resolved once on first use, and toInt drops the fraction.
     */
    private val dp10: Float by lazy {
        context.resources.getDimension(R.dimen.dp_10)
    }

    private val dp5: Float by lazy {
        context.resources.getDimension(R.dimen.dp_5)
    }
}
