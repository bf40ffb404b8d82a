/*
 * Binds home menu entries from CatalogListBean, showing each entry's icon loaded from iconPath
 * with centre crop above its first-level catalog name.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.user.R
import com.torlemex.user.api.CatalogListBean

/**
 * 描述：首页的菜单项
 */
class HomeHeadMenuAdapter :
    BaseQuickAdapter<CatalogListBean, BaseViewHolder>
        (R.layout.list_item_user_home_header_menu_item, null) {

    override fun convert(holder: BaseViewHolder, item: CatalogListBean) {

        // Placeholder, fallback and error all use the transparent colour, so a missing or failing
        // icon leaves an empty slot.
        holder.getView<ImageView>(R.id.iv_list_item_user_home_header_menu_item).glideLoaderCenterCrop(
            rvAdapter = holder.itemView,
            url = item.iconPath,
            placeholder = R.color.transparent,
            fallback = R.color.transparent,
            error = R.color.transparent
        )

        holder.setText(R.id.tv_list_item_user_home_header_menu_item, item.catalogFirstName)

    }

}
