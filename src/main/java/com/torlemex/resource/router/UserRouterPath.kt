/*
 * Lists the route path strings for the user module, grouped by banner comments into configuration,
 * home, order and settings areas, each split into activity and fragment paths. Every value is a
 * template over the private "/user" group plus an activity or fragment segment, so order_list is
 * "/user/activity/orderList" while order_fragment is "/user/fragment/order". Segment casing is
 * mixed: most paths use camelCase, but confirm_order, setting_pay and the pay_setting_ entries use
 * snake_case. A path therefore has to be copied exactly rather than derived from its constant
 * name.
 */
package com.torlemex.resource.router

/**
 * module_user跳转页面管理
 *
 */
object UserRouterPath {
    /**
     * Root prefix of every user route. All templates below expand it, so changing it moves every
     * path at once, and it is the part that sets these strings apart from the "/app", "/common",
     * "/shoes" and "/activity" routes.
     */
    private const val group = "/user"

    /**
     * Prefix for pages opened as activities; for example, setting_pay becomes
     * "/user/activity/setting_pay" and search becomes "/user/activity/search".
     */
    private const val activity = "$group/activity"
    /**
     * Prefix for fragment routes, including home_fragment, the pay_setting_ entries and
     * my_evaluate_child, which all expand to "/user/fragment/" plus their segment.
     */
    private const val fragment = "$group/fragment"

    /**************************【配置中转页面】**************************/

    /**************************User模块的 Activity 跳转路径池**************************/
    /**
     * 模块配置页面
     */
    const val main = "$activity/main"

    /**
     * 文本展示
     */
    const val text_input = "$activity/textInput"

    /**************************【首页业务区域】**************************/

    /**************************User模块的 Activity 跳转路径池**************************/
    /**
     * 选择服务日期时间
     */
    const val choose_service_time = "$activity/chooseServiceTime"

    /**
     * 搜索
     */
    const val search = "$activity/search"

    /**
     * 搜索结果
     */
    const val search_result = "$activity/searchResult"

    /**************************User模块的 Fragment 跳转路径池**************************/
    /**
     * 首页
     */
    const val home_fragment = "$fragment/home"

    /**
     * 详细功能前置页
     */
    const val fragment_home_child = "$fragment/fragmentHomeChild"

    /**************************【订单业务区域】**************************/

    /**************************User模块的 Activity 跳转路径池**************************/

    /**
     * 确认下单（技师服务匹配）
     */
    const val confirm_order = "$activity/confirm_order"

    /**
     * 优惠卷列表
     */
    const val coupon = "$activity/coupon"

    /**
     * 消息类型
     */
    const val message_list = "$activity/messageList"

    /**
     * 性格留评
     */
    const val order_evaluate = "$activity/orderEvaluate"

    /**
     * 性格留评个人练详情
     */
    const val cj_tech_details = "$activity/cjTechDetails"

    /**
     * 订单列表
     */
    const val order_list = "$activity/orderList"

    /**
     * 订单常规 -> 详情
     */
    const val order_normal_details = "$activity/orderNormalDetails"

    /**
     * 门户-我的余额
     */
    const val my_balance = "$activity/myBalance"

    /**
     * 门户-我的钱包
     */
    const val my_wallet = "$activity/myWallet"

    /**
     * 我的关注
     */
    const val my_follow = "$activity/myFollow"

    /**
     * 我的点评
     */
    const val my_evaluate = "$activity/myEvaluate"

    /**
     * 投诉订单
     */
    const val complain_order = "$activity/complainOrder"

    /**
     * 申请退款
     */
    const val apply_refunds = "$activity/applyRefunds"

    /**
     * 技师评价列表
     */
    const val tech_evaluate_list = "$activity/techEvaluateList"

    /**
     * 提现
     */
    const val withdraw = "$activity/withdraw"

    /**
     * 提现规则
     */
    const val withdraw_rule = "$activity/withdrawRule"

    /**
     * 添加银行卡
     */
    const val add_bank_card = "$activity/addBankCard"

    /**
     * 添加银行卡验证码验证
     */
    const val add_bank_card_verification = "$activity/addBankCardVerification"

    /**
     * 银行卡选择
     */
    const val bank_list = "$activity/bankList"

    /**
     * 银行卡管理
     */
    const val bank_card_manager = "$activity/bankCardManager"

    /*
     * 常规订单 -> 技师详情
     */
    /**
     * 技师详情
     */
    const val technician_details = "$activity/technicianDetails"

    /**
     * 服务项目详情
     */
    const val service_project_details = "$activity/serviceProjectDetails"

    /**
     * 常规订单的服务资质证书预览
     */
    const val qualification_certificate_preview =
        "$activity/qualificationCertificatePreview"

    /**************************User模块的 Fragment 跳转路径池**************************/

    /**
     * 非营业时间外的非 按技师跳转 Fragment
     */
    const val drop_in_fragment = "$fragment/dropIn"

    /**
     * 常规订单的顺向订单
     */
    const val order_fragment = "$fragment/order"

    /**
     * 常规订单的逆向订单
     */
    const val order_child_fragment = "$fragment/orderChild"

    /**
     * ----------打开支付项目----------------------
     *
     */

    const val pay_setting_verify_id_card = "$fragment/pay_setting_verify_id_card"

    /**
     * Like the other pay_setting_ paths, the final segment repeats the constant name exactly,
     * giving "/user/fragment/pay_setting_new_pwd".
     */
    const val pay_setting_new_pwd = "$fragment/pay_setting_new_pwd"

    /**
     * Resolves to "/user/fragment/pay_setting_verify_captcha", a different string from
     * AppRouterPath's captcha routes, which sit under "/app/activity/".
     */
    const val pay_setting_verify_captcha = "$fragment/pay_setting_verify_captcha"

    /**
     * Resolves to "/user/fragment/pay_setting_verify_old_pwd"; renaming the constant leaves this
     * string unchanged, because the segment is written literally.
     */
    const val pay_setting_verify_old_pwd = "$fragment/pay_setting_verify_old_pwd"

    /**
     * Last of the pay_setting_ fragment paths; it resolves to
     * "/user/fragment/pay_setting_exits_pwd_hint".
     */
    const val pay_setting_exits_pwd_hint = "$fragment/pay_setting_exits_pwd_hint"

    /*
     * 我的评价
     */
    /**
     * 评价
     */
    const val my_evaluate_child = "$fragment/myEvaluateChild"

    /**************************【设置】**************************/

    /**************************User模块的 Activity 跳转路径池**************************/
    /**
     * 设置
     */
    const val setting = "$activity/setting"

    /**
     * 设置 -> 忘记密码
     */
    const val setting_forget_password = "$activity/settingForgetPassword"

    /**
     * 设置 -> 重置密码
     */
    const val setting_password = "$activity/settingPassword"

    /**
     * 个人资料
     */
    const val user_data = "$activity/userData"

    /**
     * 电子钱包
     */
    const val wallet_detail = "$activity/walletDetail"

    /**
     * 消息管理
     */
    const val message_manager = "$activity/messageManager"

    /**
     * 意见反馈
     */
    const val feedback = "$activity/feedback"

    /***
     * 设置 -> 指纹管理
     */
    const val setting_fingerprint_manage = "$activity/settingFingerprintManage"

    /***
     * 删除账号
     */
    const val account_logout = "$activity/accountLogout"

    /***
     *  设置提现
     */
    const val setting_pay = "$activity/setting_pay"
}
