/*
 * Holds route paths for shared pages, split into activity paths under "/common/activity" and
 * fragment paths under "/common/fragment". For example, add_address becomes
 * "/common/activity/add_address".
 */
package com.torlemex.resource.router

object CommonRouterPath {
    private const val group = "/common"

    private const val activity = "$group/activity"
    /**
     * The separate fragment segment makes fragment_order_list "/common/fragment/orderList", a
     * string distinct from any activity path ending in the same segment.
     */
    private const val fragment = "$group/fragment"

    /**
     * 选择城市
     */
    const val choose_city = "$activity/chooseCity"

    /**
     * 地址管理
     */
    const val address_manage = "$activity/addressManage"

    /**
     * 添加地址
     */
    const val add_address = "$activity/add_address"

    /**
     * 支付结果页面
     */
    const val pay_result = "$activity/payResult"

    /**
     * 切换地址
     */
    const val switch_address_map = "$activity/switchAddressMap"

    /**
     * 确认下单支付界面
     */
    const val confirm_order_pay = "$activity/confirmOrderPay"

    /**
     * 顺向订单
     */
    const val fragment_order_list = "$fragment/orderList"

    /**
     * 逆向订单
     */
    const val fragment_order_reverse_list = "$fragment/orderReverseList"
}
