/*
 * Routes a push-notification tap to an app screen: toJumpActivity logs the link and passes it to
 * userClickNotification, which maps the link key to one private jump method. Each jump method
 * builds an ARouter route path, adds boolean, string or int extras and navigates. Links that carry
 * detail data first parse linkParam JSON into small private data classes, and the invite link
 * checks login state before routing. One shared instance is reached through get().
 */
package com.torlemex.common.push

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.utils.GsonUtils

/**
 * @describe：CM——推送工具类
 */

class CMPushUtil private constructor() {

    companion object {
        /**
         * Created on first read; the getter is only reached from get(), so get()'s lock also
         * covers creation.
         */
        private var instance: CMPushUtil? = null
            get() {
                if (field == null) {
                    field = CMPushUtil()
                }
                return field
            }

        @Synchronized
        fun get(): CMPushUtil {
            // Cannot throw, since the getter above never returns null.
            return instance!!
        }
    }

    /**
     * 跳转页面校验
     * link:跳转页面标识
     * linkParam:跳转参数
     */
    fun toJumpActivity(link: String, linkParam: String) {
        // Logs the link and parameter before any routing decision is made.
        LogUtils.d("跳转页面", "link=$link", "linkParam=$linkParam")
        userClickNotification(link, linkParam)
    }

    /**
     * 用户点击通知跳转页面
     * link:跳转页面标识
     * linkParam:跳转参数
     */
    private fun userClickNotification(link: String, linkParam: String) {
        // Unknown link keys and "vote" fall through without navigating; only four branches (both
        // technician details, invite and order details) use linkParam.
        when (link) {
            // 首页
            "home" -> jumpMainHome(isGoHome = true)
            // 洗鞋首页
            "washHome" -> jumpShoesMain(isGoHome = true)
            // 精选
            "vote" -> {}
            // 搓膜首页
            "techPage" -> jumpMainHome(isGoDropIn = true)
            // 我的--首页
            "memberHome" -> jumpMainHome(isGoMine = true)
            // 我关注的
            "memberFollow" -> jumpFollow()
            // 洗鞋收藏列表
            "favorites" -> jumpShoesCollect()
            // 我的--订单
            "memberOrder" -> jumpMainHome(isGoOrder = true)
            // 洗鞋订单
            "washOrder" -> jumpShoesMain(isGoOrder = true)
            // 评价列表
            "memberComment" -> jumpEvaluate()
            // 觅鞋--购物车
            "cart" -> jumpShoesMain(isGoCart = true)
            // 我的钱包
            "memberWallet" -> jumpMyWallet()
            // 我的余额
            "memberBalance" -> jumpBalance()
            // 我的地址
            "memberAddr" -> jumpAddressManager()
            // 我的优惠券
            "memberCoupon" -> jumpCoupon()
            // 我的消息
            "memberMsg" -> jumpMessageManager()
            // 技师详情
            "memberTechTorleMex" -> jumpCmTechDetails(linkParam)
            // 意见反馈
            "memberSuggest" -> jumpFeedback()
            // 邀有礼
            "reward" -> jumpInvitePolite(linkParam)

            // 订单详情
            "orderDetail" -> jumpOrderDetails(linkParam)

            // 技师详情
            "techDetail" -> jumpTechDetails(linkParam)
        }
    }

    // 跳转主页
    private fun jumpMainHome(isGoHome: Boolean = false, isGoDropIn: Boolean = false, isGoOrder: Boolean = false, isGoMine: Boolean = false) {
        // All four flags are sent on every call and each caller sets exactly one to true, e.g.
        // "memberHome" sends isGoMine=true with the rest false.
        ARouter.getInstance().build("/user/activity/main").withBoolean("isGoHome", isGoHome)
            .withBoolean("isGoDropIn", isGoDropIn).withBoolean("isGoOrder", isGoOrder).withBoolean("isGoMine", isGoMine).navigation()
    }

    // 跳转登录
    private fun jumpLogin() {
        // Reached only from jumpInvitePolite when the user is not logged in.
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation()
    }

    // 跳转订单详情
    private fun jumpOrderDetails(linkParam: String) {
        try {
            // A parse failure or any navigation exception lands in the empty catch, and the tap
            // opens nothing.
            val linkBean = GsonUtils.stringToJson(linkParam, LinkOrderDetailsBean::class.java)
            // An empty order number stops here, so no details page opens.
            if (linkBean.orderNo.isEmpty()) return
            // Example: {"orderNo":"A1","bizCode":"WASH"} opens the shoe order page, while a null
            // or any other bizCode opens the normal order page.
            if (linkBean.bizCode == "WASH") {
                ARouter.getInstance().build("/shoes/activity/shoesOrderDetails")
                    .withString("parameter_order_no", linkBean.orderNo).navigation()
            } else {
                ARouter.getInstance().build("/user/activity/orderNormalDetails")
                    .withString("parameter_order_no", linkBean.orderNo).navigation()
            }
        } catch (e: Exception) {
        }
    }

    // 跳转搓脚技师详情
    private fun jumpTechDetails(linkParam: String) {
        try {
            // linkParam must be JSON with an integer techId, which is passed on as
            // parameter_tech_id.
            val linkBean = GsonUtils.stringToJson(linkParam, LinkTechDetailsBean::class.java)
            ARouter.getInstance().build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", linkBean.techId).navigation()
        } catch (e: Exception) {
        }
    }

    // 跳转技师详情
    private fun jumpCmTechDetails(linkParam: String) {
        try {
            // Same parsing as jumpTechDetails, but routes to a different technician details page.
            val linkBean = GsonUtils.stringToJson(linkParam, LinkCmTechDetailsBean::class.java)
            ARouter.getInstance().build("/user/activity/cjTechDetails")
                .withInt("parameter_tech_id", linkBean.techId).navigation()
        } catch (e: Exception) {
        }
    }

    /**
     * 跳转消息管理
     */
    private fun jumpMessageManager() {
        ARouter.getInstance().build("/user/activity/messageManager").navigation()
    }

    /**
     * 跳转我的优惠券
     */
    private fun jumpCoupon() {
        ARouter.getInstance().build("/user/activity/coupon").navigation()
    }

    /**
     * 跳转我的钱包
     */
    private fun jumpMyWallet() {
        ARouter.getInstance().build("/user/activity/myWallet").navigation()
    }

    /**
     * 跳转我的余额
     */
    private fun jumpBalance() {
        ARouter.getInstance().build("/user/activity/myBalance").navigation()
    }

    /**
     * 跳转我的地址
     */
    private fun jumpAddressManager() {
        // Unlike the other member pages, the address page sits under the /common route group.
        ARouter.getInstance().build("/common/activity/addressManage").navigation()
    }

    /**
     * 跳转我的关注
     */
    private fun jumpFollow() {
        ARouter.getInstance().build("/user/activity/myFollow").navigation()
    }

    /**
     * 跳转邀有礼页面
     * 判断是否登录在进行选择
     */
    private fun jumpInvitePolite(linkParam: String) {
        // Logged-in users get the invite page with the raw linkParam string forwarded unchanged as
        // an extra; everyone else is sent to the phone login page.
        if (isLogin()) {
            ARouter.getInstance().build("/activity/activity/invite_polite")
                .withString("parameter_invite_polite_top_banner_bean_json_string", linkParam).navigation()
        } else {
            jumpLogin()
        }
    }

    /**
     * 跳转我的评价
     */
    private fun jumpEvaluate() {
        ARouter.getInstance().build("/user/activity/myEvaluate").navigation()
    }

    /**
     * 跳转意见反馈
     */
    private fun jumpFeedback() {
        ARouter.getInstance().build("/user/activity/feedback").navigation()
    }


    //跳转洗鞋主页
    private fun jumpShoesMain(isGoHome: Boolean = false, isGoCart: Boolean = false, isGoOrder: Boolean = false) {
        // All three flags are always sent and each caller sets one to true, e.g. "cart" sends
        // isGoCart=true.
        ARouter.getInstance().build("/shoes/activity/shoesMain").withBoolean("isGoHome", isGoHome)
            .withBoolean("isGoCart", isGoCart).withBoolean("isGoOrder", isGoOrder).navigation()
    }

    //跳转洗鞋收藏列表
    private fun jumpShoesCollect() {
        // Same route as jumpShoesMain, but only isGoCollect is sent and the other flags are left
        // out.
        ARouter.getInstance().build("/shoes/activity/shoesMain").withBoolean("isGoCollect", true).navigation()
    }

    /**
     * 判断是否登录
     */
    private fun isLogin(): Boolean {
        // Login state comes entirely from LoginResultHelp; this class keeps none of its own.
        return LoginResultHelp.isUserLogin()
    }


    // 跳转订单详细数据类
    private data class LinkOrderDetailsBean(
        val orderNo: String, //订单号
        val bizCode: String? //业务类型 WASH：洗鞋
    )


    // 跳转搓脚技师详情
    private data class LinkTechDetailsBean(val techId: Int)

    // 跳转技师详情
    private data class LinkCmTechDetailsBean(val techId: Int)


}
