/*
 * Renders the home list's top category grid: convert shows the header RecyclerView unless its list
 * is empty, lays it out in five columns and binds one lazily created menu adapter that all binds
 * share. Each bind replaces that adapter's items and re-registers its item click, which passes the
 * tapped category to clickCatalogFirstMenuListener.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.user.R
import com.torlemex.user.api.CatalogListBean

/**
 * 首页BaseMultiAdapter - 顶部分类provider
 */
class HomeAdapterCatalogFirstMenuProvider :
    BaseItemProvider<HomeAdapterBean>() {

    // 分类点击监听
    var clickCatalogFirstMenuListener: ((CatalogListBean) -> Unit)? = null

    // 顶部分类适配器
    private val mHomeHeadMenuAdapter: HomeHeadMenuAdapter by lazy { HomeHeadMenuAdapter() }

    override val itemViewType: Int get() = 838850

    override val layoutId: Int get() = R.layout.view_home_header_menu

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // 分类列表
        helper.getViewOrNull<RecyclerView>(R.id.rv_view_user_home_header_menu)?.run {
            // A null list keeps the grid visible, since null?.isNotEmpty() != false is true; only
            // an empty list hides it.
            visibility = if (item.catalogFirstMenuDataList?.isNotEmpty() != false) View.VISIBLE else View.GONE
            // Recycled holders keep their decorations, so this check stops spacing from stacking
            // on each rebind.
            if (this.itemDecorationCount < 1)
                addItemDecoration(
                    CMMainGridItemDecoration(
                        5,
                        this@HomeAdapterCatalogFirstMenuProvider.context.resources.getDimension(R.dimen.dp_10).toInt()
                    )
                )
            layoutManager = GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = mHomeHeadMenuAdapter
        }
        // 分类列表适配器
        mHomeHeadMenuAdapter.setList(item.catalogFirstMenuDataList)
        // 点击事件
        mHomeHeadMenuAdapter.setOnItemClickListener { _, _, position ->
            // 分类点击反馈
            val catalog = mHomeHeadMenuAdapter.getItem(position)
            // The listener is read at click time, so one set after binding still receives taps.
            clickCatalogFirstMenuListener?.invoke(catalog)
        }
    }
}
