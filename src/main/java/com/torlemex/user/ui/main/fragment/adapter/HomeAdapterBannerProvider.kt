/*
 * Binds the home banner row: three fast-entry shortcuts and a banner whose slides open either a
 * native screen or a web page. The banner view, indicator, lifecycle observer and adapter are set
 * up only on the first convert. Later binds reuse the stored bannerView and only swap the data.
 * The wallet shortcut checks login first and otherwise opens phone login. The drop-in shortcut is
 * handed to whoever sets clickEntryDropInListener.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.push.CMPushUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.HomeFragment
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.Indicator
import com.youth.banner.listener.OnBannerListener

/**
 * The fragment is passed in so the banner can follow its lifecycle.
 */
class HomeAdapterBannerProvider(private val fragment: HomeFragment) : BaseItemProvider<HomeAdapterBean>() {
    override val itemViewType: Int
        get() = 838849

    override val layoutId: Int
        get() = R.layout.view_home_header_banner

    /**
     * Stored on the first bind, and its null check doubles as the flag for one-time setup.
     */
    var bannerView: Banner<HomeBannerBean, HomeBannerAdapter>? = null

    /**
     * Set by the owner; while it is null, tapping the drop-in shortcut does nothing.
     */
    var clickEntryDropInListener: (() -> Unit)? = null

    private val mOnBannerListener by lazy {
        OnBannerListener<HomeBannerBean> { data, position ->
            val uri = data.uri
            // Trace: the empty-list placeholder has uri "", which is neither null nor non-empty,
            // so tapping it does nothing.
            if (uri == null || uri.isNotEmpty()) {
                UMUtils.postUmCustomEvent(context, "banner1-bannerN")
                // uriType 2 passes the uri to the push helper's jump; any other value opens the
                // web route with the banner name as title.
                if (data.uriType == 2) {//跳原生
                    CMPushUtil.get().toJumpActivity(data.uri ?: "", "")
                } else {//跳web
                    ARouter.getInstance().build("/app/activity/web")
                        .withString("title", data.name)
                        .withString("url", data.uri)
                        .navigation(context)
                }
            }
        }
    }

    //Banner
    private val bannerAdapter: HomeBannerAdapter by lazy {
        // Starts empty; the data arrives through setDatas in convert.
        HomeBannerAdapter(context, arrayListOf()).also {
            it.setOnBannerListener(mOnBannerListener)
        }
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // This listener only logs, so a tap here is consumed and triggers nothing else.
        helper.getViewOrNull<View>(R.id.iv_view_user_home_header_banner_fast_entry)
            ?.setOnClickListener {
                LogUtils.d("点击事件拦截")
            }
        helper.getViewOrNull<View>(R.id.cl_view_user_home_header_banner_fast_entry_drop_in)
            ?.setOnClickListener {
                clickEntryDropInListener?.invoke()
            }
        helper.getViewOrNull<View>(R.id.cl_view_user_home_header_banner_fast_entry_recharge)
            ?.setOnClickListener {
                jumpMyWallet()
            }

        //首次启动
        if (bannerView == null) {
            bannerView = helper.getViewOrNull(R.id.banner_view_user_home_header_banner)
            //指示器
            val indicatorView =
                helper.getViewOrNull<CircleIndicator>(R.id.banner_indicator_view_user_home_header_banner)
            val indicator: Indicator? = indicatorView
            if (indicator != null) {
                bannerView?.setIndicator(indicator, false)
            }
            //监听
            bannerView?.addBannerLifecycleObserver(fragment)
            //adapter
            bannerView?.setAdapter(bannerAdapter)
        }
        //更新adapter数据。数据列表为空时添加一个占位数据
        val bannerList = item.bannerDataList ?: arrayListOf()
        // When the item's list exists but is empty, the placeholder goes into that same list, so
        // later binds of that item see it as non-empty.
        if (bannerList.isEmpty()) {
            //TODO banner占位图
            bannerList.add(HomeBannerBean("banner is empty", "banner is empty", ""))
        }
        // Every bind jumps back to the first slide before the new data is set.
        bannerView?.currentItem = 0
        bannerAdapter.setDatas(bannerList)
        // Notifies the whole range so slides that already exist rebind with the new data.
        bannerAdapter.notifyItemRangeChanged(0, bannerAdapter.itemCount)
    }

    private fun isLogin(): Boolean {
        return LoginResultHelp.isUserLogin()
    }

    //跳转我的钱包
    private fun jumpMyWallet() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Logged-in users go to the wallet; everyone else is sent to phone login.
        if (isLogin()) {
            ARouter.getInstance()
                .build("/user/activity/myWallet")
                .navigation(context)
        } else {
            jumpLogin()
        }
    }

    private fun jumpLogin() {
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .navigation(context)
    }

}
