/*
 * Gathers route paths for the shoes module's activity and fragment pages. All values are templates
 * over the private "/shoes" group, so act_shoes_main is "/shoes/activity/shoesMain" and
 * fra_service is "/shoes/fragment/service". Constant names do not always match their segments:
 * act_apply_anew_service ends in shoesApplyAnewService, so trace a route by its value, not its
 * name.
 */
package com.torlemex.resource.router

object ShoesRouterPath {
    /**
     * This group prefix makes fra_order "/shoes/fragment/orderList", a different string from
     * CommonRouterPath.fragment_order_list even though both end in orderList.
     */
    private const val group = "/shoes"

    private const val activity = "$group/activity"
    /**
     * Only this segment separates act_shopping_cart ("/shoes/activity/shoppingCart") from
     * fra_shopping_cart ("/shoes/fragment/shoppingCart"), which share their final segment.
     */
    private const val fragment = "$group/fragment"

    /**
     * 首页
     */
    const val act_shoes_main = "$activity/shoesMain"

    /**
     * 切换地址
     */
    const val act_shoes_switch_address = "$activity/shoesSwitchAddress"

    /**
     * 搜索
     */
    const val act_shoes_search = "$activity/shoesSearch"

    /**
     * 搜索结果
     */
    const val act_shoes_search_result = "$activity/shoesSearchResult"

    /**
     * 收藏
     */
    const val act_shoes_collect = "$activity/shoesCollect"

    /**
     * 切换城市
     */
    const val act_shoes_choose_city = "$activity/shoesChooseCity"

    /**
     * 服务详情
     */
    const val act_shoes_service_details = "$activity/shoesServiceDetails"

    /**
     * 服务课程详情
     */
    const val act_shoes_service_class = "$activity/shoesServiceClass"

    /**
     * 确认下单
     */
    const val act_shoes_confirm_order = "$activity/shoesConfirmOrder"

    /**
     * 购物车
     */
    const val act_shopping_cart = "$activity/shoppingCart"

    /**
     * 订单详情
     */
    const val act_shoes_order_details = "$activity/shoesOrderDetails"

    /**
     * 申请退款
     */
    const val act_shoes_apply_refund = "$activity/shoesApplyRefund"

    /**
     * 申请售后
     */
    const val act_shoes_apply_after_sales = "$activity/shoesApplyAfterSales"

    /**
     * 售后帖子详情
     */
    const val act_shoes_after_sales_details = "$activity/shoesAfterSalesDetails"

    /**
     * 添加评论
     */
    const val act_shoes_order_evaluate = "$activity/shoesOrderEvaluate"

    /**
     * 用户主动移动评价
     */
    const val act_shoes_move_evaluate = "$activity/shoesMoveEvaluate"

    /**
     * 重新服务申诉
     */
    const val act_apply_anew_service = "$activity/shoesApplyAnewService"

    /**
     * 退款申诉
     */
    const val act_shoes_refund_appeal = "$activity/shoesRefundAppeal"

    /**
     * 首页
     */
    const val fra_service = "$fragment/service"

    /**
     * 订单
     */
    const val fra_order = "$fragment/orderList"

    /**
     * 购物车
     */
    const val fra_shopping_cart = "$fragment/shoppingCart"


}
