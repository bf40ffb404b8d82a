/*
 * Collects the route path strings for the activity module's pages as compile-time constants. Each
 * public path is built with string templates from the private group and activity prefixes. For
 * example, discount resolves to "/activity/activity/discount", and good_tech resolves to
 * "/activity/activity/good_tech".
 */
package com.torlemex.resource.router

/**
 * module_activity跳转页面管理
 */
object ActivityRouterPath {
    /**
     * Root of every path in this object. Each template expands it, so editing it changes all
     * routes here at once.
     */
    private const val group = "/activity"

    private const val activity = "$group/activity"
    private const val fragment = "$group/fragment"

    /**
     * 权益规则
     */
    const val activity_rule = "$activity/activity_rule"

    /**
     * 邀您有礼
     */
    const val invite_polite = "$activity/invite_polite"

    /**
     * 限时折扣
     */
    const val discount = "$activity/discount"

    /**
     * 满减活动
     */
    const val full_reduction = "$activity/full_reduction"

    /**
     * 折扣专区
     */
    const val discount_list = "$activity/discount_list"

    /**
     * 满减专区
     */
    const val full_reduction_list = "$activity/full_reduction_list"

    /**
     * 新技新项
     */
    const val new_project = "$activity/new_project"

    /**
     * 点击查看福利详情
     */
    const val look_welfare_details = "$activity/look_welfare_details"

    /**
     * 点击查看奖品详情
     */
    const val look_prize_details = "$activity/look_prize_details"

    /**
     * 查看服务详情
     */
    const val look_service_details = "$activity/look_service_details"

    /**
     * 查看好技师
     */
    const val good_tech = "$activity/good_tech"
}
