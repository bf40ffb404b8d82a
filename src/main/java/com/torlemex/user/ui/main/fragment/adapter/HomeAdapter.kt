/*
 * Drives the home screen's multi-type list, where each row's HomeAdapterBean.itemType picks one of
 * the six providers registered in init. The update methods find the first row of a given type,
 * store new data on that row's bean, and then rebind the row so its provider's convert reads the
 * data. The banner update is different: it pushes data straight into the provider's banner view.
 * The listener setters, refreshHomeContent and onDestroy look up a provider by its item type and
 * cast it, so they rely on init having registered it.
 */
package com.torlemex.user.ui.main.fragment.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.user.api.CatalogListBean
import com.torlemex.user.ui.main.fragment.HomeFragment

/**
 * The fragment is passed only to the banner and home content providers. The other four providers
 * are created without it.
 */
class HomeAdapter(fragment: HomeFragment) :BaseProviderMultiAdapter<HomeAdapterBean>() {

    init {
        addItemProvider(HomeAdapterBannerProvider(fragment))
        addItemProvider(HomeAdapterCatalogFirstMenuProvider())
        addItemProvider(HomeAdapterActivityProvider())
        addItemProvider(HomeAdapterActivityDiscountProvider())
        addItemProvider(HomeAdapterActivityFullReductionProvider())
        addItemProvider(HomeAdapterHomeContentProvider(fragment))
    }

    /**
     * A row is bound by the provider whose itemViewType equals this value, so the bean's itemType
     * alone decides how the row is drawn.
     */
    override fun getItemType(data: List<HomeAdapterBean>, position: Int): Int {
        return data[position].itemType
    }

    fun setClickCatalogFirstMenuListener(listener: (CatalogListBean) -> Unit) {
        // 838850: catalog first menu item type
        val provider = getItemProvider(838850) as HomeAdapterCatalogFirstMenuProvider
        provider.clickCatalogFirstMenuListener = listener
    }

    fun setClickEntryDropInListener(listener: () -> Unit) {
        // 838849: banner item type
        val provider = getItemProvider(838849) as HomeAdapterBannerProvider
        provider.clickEntryDropInListener = listener
    }

    /**
     * Returns 0 when the catalog provider has no inner adapter yet or that adapter has no data.
     */
    fun getCatalogFirstMenuListDataSize():Int {
        val provider = getItemProvider(838850) as HomeAdapterCatalogFirstMenuProvider
        return provider.getAdapter()?.data?.size ?: 0
    }

    fun refreshHomeContent() {
        // 838854: home content item type
        val provider = getItemProvider(838854) as HomeAdapterHomeContentProvider
        provider.refresh()
    }

    /**
     * Only the activity row's provider receives this teardown call. No other provider is told.
     */
    fun onDestroy() {
        // 838851: activity item type
        val provider = getItemProvider(838851) as HomeAdapterActivityProvider
        provider.onDestroy()
    }

    /**
     * 更新banner数据
     * @param [bannerDataList] banner数据
     */
    fun updateBanner(bannerDataList: List<HomeBannerBean>? = null) {

        // Without a banner row, nothing is stored and the banner view is left as it was.
        val pos = getItemTypePosition(838849)

        if (pos == -1) {
            return
        }

        // A null argument produces an empty list, so calling with no data clears the banner
        // instead of leaving it unchanged.
        val newData: MutableList<HomeBannerBean> = ArrayList()

        bannerDataList?.let {
            for (temp in it) {
                newData.add(temp)
            }
        }

        val bean = getItem(pos)

        bean.bannerDataList = newData

        val provider = getItemProvider(838849) as HomeAdapterBannerProvider
        // There is no notifyItemChanged here. The already-bound banner view is reset to its first
        // page and given the data directly. If no view is bound yet, bannerView is null and only
        // the bean changes.
        provider.bannerView?.setStartPosition(0)
        provider.bannerView?.setDatas(newData)
    }

    /**
     * 更新目录一级菜单
     * @param [catalogFirstMenuDataList] 一级菜单数据
     */
    fun updateCatalogFirstMenu(catalogFirstMenuDataList: List<CatalogListBean>? = null) {
        val pos = getItemTypePosition(838850)

        if (pos == -1) {
            return
        }

        val bean = getItem(pos)

        // The list is stored as given, null included, and the rebind lets the catalog provider
        // draw it.
        bean.catalogFirstMenuDataList = catalogFirstMenuDataList


        notifyItemChanged(pos)
    }

    /**
     * 活动内容
     * @param [activityBean] 活动内容
     */
    fun updateActivity(activityBean: ActivityListBean? = null) {

        // The same ActivityListBean goes to all three activity-type rows. Each row is looked up
        // and notified on its own, so a missing row is skipped without affecting the others.
        val position = getItemTypePosition(838851)

        if (position != -1) {
            val bean = getItem(position)

            bean.activityListBean = activityBean

            notifyItemChanged(position)
        }

        // 838852: activity discount item type
        val positionDiscount = getItemTypePosition(838852)

        if (positionDiscount != -1) {
            val bean = getItem(positionDiscount)

            bean.activityListBean = activityBean
            notifyItemChanged(positionDiscount)
        }


        // 838853: activity full reduction item type
        val positionFullReduction = getItemTypePosition(838853)

        if (positionFullReduction != -1) {
            val bean = getItem(positionFullReduction)

            bean.activityListBean = activityBean
            notifyItemChanged(positionFullReduction)
        }
    }

    /**
     * 更新首页内容
     * @param [catalogFirstList] 目录项目内容
     */
    fun updateHomeContent(catalogFirstList: List<HomeHeadCatalogFirstAdapter.Bean>?) {
        val pos = getItemTypePosition(838854)

        if (pos == -1) {
            return
        }

        val bean = getItem(pos)

        bean.catalogFirstList = catalogFirstList

        notifyItemChanged(pos)
    }

    /**
     * Scans the rows in order and returns the first index whose type matches, or -1. For example,
     * with row types [838849, 838850, 838854], asking for 838854 returns 2 and asking for 838852
     * returns -1.
     */
    private fun getItemTypePosition(itemType: Int):Int {
        // An empty list returns -1 before any scan.
        if (data.size - 1 < 0) {
            return -1
        }
        for (index in 0 until data.size) {
            if (getItem(index).itemType == itemType) {
                return index
            }
        }
        return -1
    }



}
