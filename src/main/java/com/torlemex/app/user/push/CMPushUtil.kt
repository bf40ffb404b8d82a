/*
 * Maps the link name carried by a tapped push notification to an in-app screen and opens it
 * through ARouter. Callers reach one shared instance via get(), and toJumpActivity passes link and
 * linkParam to userClickNotification, which picks the route. Eight links open a fixed path with no
 * extras, five open the main screen with one tab flag set, and three parse linkParam as JSON for
 * an order number or tech id. Navigation is done without a Context, and errors in the three JSON
 * cases are swallowed, so a bad payload simply does nothing.
 */
package com.torlemex.app.user.push

import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.utils.GsonUtils

class CMPushUtil {

    /**
     * Private so instances come only from the companion getter.
     */
    private constructor()

    /**
     * Public entry point; link must match one of the names below exactly, case included.
     */
    fun toJumpActivity(link: String, linkParam: String) {
        userClickNotification(link, linkParam)
    }

    /**
     * 用户点击推送通知跳转指定页面
     * @param link 支持
     * --memberBalance 我的余额
     * --memberCoupon 我的优惠券
     * --memberAddr 地址列表
     * --memberFollow 关注列表
     * --memberHome 我的
     * --memberComment 待点评
     * --memberOrder 我的-订单
     * --memberMsg 消息列表
     * --memberWallet 职业钱包
     * --memberSuggest 意见反馈页面
     * --memberTorleMex 发现-厨摩
     * --techPage 点滴-摩记页面
     * --home 上门-首页-服务大厅
     * --techDetail 技师/推客详情页
     * --orderDetail 订单详情
     * --memberTechTorleMex 相应技师/推客的出摩面板弹窗
     * @param linkParam JSON参数：techId 技师/推客ID，orderNo 订单号
     */
    private fun userClickNotification(link: String, linkParam: String) {
        // An unknown link is ignored without navigating. linkParam is read only for "techDetail",
        // "orderDetail" and "memberTechTorleMex".
        when (link) {
            "memberBalance" // 我的余额
            -> jumpBalance()
            "memberCoupon" // 我的优惠券
            -> jumpCoupon()
            "memberAddr" // 地址列表
            -> jumpAddressManager()
            "memberFollow" // 关注列表
            -> jumpFollow()
            "memberHome" // 我的
            -> jumpMainHome(isGoMine = true)
            "memberComment" // 待点评
            -> jumpEvaluate()
            "memberOrder" // 我的-订单
            -> jumpMainHome(isGoOrder = true)
            "memberMsg" // 消息列表
            -> jumpMessageManager()
            "memberWallet" // 职业钱包
            -> jumpMyWallet()
            "memberSuggest" // 意见反馈页面
            -> jumpFeedback()
            "memberTorleMex" // 发现-厨摩
            -> jumpMainHome(isGoVideo = true)
            "techPage" //点滴-摩记页面
            -> jumpMainHome(isGoDropIn = true)
            "home" //上门-首页-服务大厅
            -> jumpMainHome(isGoHome = true)
            "techDetail" //技师/推客详情页
            -> jumpTechDetails(linkParam)
            "orderDetail" //订单详情
            -> jumpOrderDetails(linkParam)
            "memberTechTorleMex" //相应技师/推客的出摩面板弹窗
            -> jumpCmTechDetails(linkParam)
            else -> {}
        }
    }

    //-----------------------------------------------------------------------------------------

    private fun jumpMainHome(
        isGoHome: Boolean = false,
        isGoDropIn: Boolean = false,
        isGoOrder: Boolean = false,
        isGoMine: Boolean = false,
        isGoVideo: Boolean = false
    ) { //首页
        // Every flag is sent even when false. Each caller sets exactly one, for example
        // "memberOrder" sends isGoOrder=true and the other four as false.
        ARouter.getInstance().build("/user/activity/main")
            .withBoolean("isGoHome", isGoHome)
            .withBoolean("isGoDropIn", isGoDropIn)
            .withBoolean("isGoOrder", isGoOrder)
            .withBoolean("isGoMine", isGoMine)
            .withBoolean("isGoVideo", isGoVideo)//发现
            .navigation()
    }

    private fun jumpOrderDetails(linkParam: String) {
        try {
            // For example, linkParam {"orderNo":"A1"} opens order details with
            // parameter_order_no=A1; malformed JSON throws, and the empty catch drops the tap.
            val linkOrderDetailsBean = GsonUtils.stringToJson(linkParam, LinkOrderDetailsBean::class.java)
            val params: String = linkOrderDetailsBean.orderNo
            // An empty order number ends here without navigating.
            if (params.isEmpty()) return
            ARouter.getInstance().build("/user/activity/orderDetails")
                .withString("parameter_order_no", params)
                .navigation()
        } catch (e: Exception) {
        }
    }

    private fun jumpTechDetails(linkParam: String) {
        try {
            val linkTechDetailsBean = GsonUtils.stringToJson(linkParam, LinkTechDetailsBean::class.java)
            // Unlike the order case, no value check is made: a JSON object without techId leaves
            // the Int at 0, and that id is still passed on.
            val params: Int = linkTechDetailsBean.techId
            ARouter.getInstance().build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", params)
                .navigation()
        } catch (e: Exception) {
        }
    }

    private fun jumpCmTechDetails(linkParam: String) {
        try {
            val linkCmTechDetailsBean = GsonUtils.stringToJson(linkParam, LinkCmTechDetailsBean::class.java)
            val params: Int = linkCmTechDetailsBean.techId
            // Takes the same payload shape as techDetail but routes to a different screen, under
            // the same extra key parameter_tech_id.
            ARouter.getInstance().build("/user/activity/cjTechDetails")
                .withInt("parameter_tech_id", params)
                .navigation()
        } catch (e: Exception) {
        }
    }


    private fun jumpMessageManager() { //消息中心
        ARouter.getInstance().build("/user/activity/messageManager")
            .navigation()
    }

    private fun jumpCoupon() { //优惠券
        ARouter.getInstance().build("/user/activity/coupon")
            .navigation()
    }

    private fun jumpMyWallet() { //我的-钱包
        ARouter.getInstance().build("/user/activity/myWallet")
            .navigation()
    }

    private fun jumpBalance() { //我的-我的余额
        ARouter.getInstance().build("/user/activity/myBalance")
            .navigation()
    }

    private fun jumpAddressManager() { //地址管理
        ARouter.getInstance().build("/user/activity/addressManage")
            .navigation()
    }

    private fun jumpFollow() { //关注页面
        ARouter.getInstance().build("/user/activity/myFollow")
            .navigation()
    }

    private fun jumpEvaluate() { //待点评列表
        ARouter.getInstance().build("/user/activity/myEvaluate")
            .navigation()
    }

    private fun jumpFeedback() { //意见反馈
        ARouter.getInstance().build("/user/activity/feedback")
            .navigation()
    }

    /**
     * Parsing targets for linkParam; only the declared field is read from the JSON, and other keys
     * are ignored.
     */
    private data class LinkOrderDetailsBean(
        val orderNo: String
    )

    private data class LinkTechDetailsBean(
        val techId: Int
    )

    private data class LinkCmTechDetailsBean(
        val techId: Int
    )

    companion object {
        /**
         * The custom getter creates the instance on first read, so this field is never null once
         * it has been read.
         */
        private var instance: CMPushUtil? = null
            get() {
                if (field == null) {
                    field = CMPushUtil()
                }
                return field
            }

        private fun setInstance(instance: CMPushUtil) {
            Companion.instance = instance
        }

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance; the
         * !! cannot fail because the getter has just filled the field.
         */
        @Synchronized
        fun get(): CMPushUtil {
            return instance!!
        }
    }
}
