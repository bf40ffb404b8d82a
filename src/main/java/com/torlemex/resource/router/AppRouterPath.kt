/*
 * Defines route path strings for app-level activity pages. Every public constant expands to
 * "/app/activity/" plus a camelCase segment; for example, welcome becomes "/app/activity/welcome"
 * and web becomes "/app/activity/web".
 */
package com.torlemex.resource.router

/**
 * Only the full paths are public, while the group and activity prefixes stay private, so outside
 * code sees only complete route strings.
 */
object AppRouterPath {

    /**
     * 分包名称
     */
    private const val group = "/app"

    /**
     * Activity
     */
    private const val activity = "$group/activity"

    /**
     * 引导页
     */
    const val welcome = "$activity/welcome"

    /**
     * 手机号输入页
     */
    const val registered_input_phone = "$activity/registeredInputPhone"

    /**
     * 验证码输入页
     */
    const val registered_input_captcha = "$activity/registeredInputCaptcha"

    /**
     * 手机号输入页
     */
    const val login_input_phone = "$activity/loginInputPhone"

    /**
     * 验证码输入页
     */
    const val login_input_captcha = "$activity/loginInputCaptcha"

    /**
     * 密码输入页
     */
    const val login_input_password = "$activity/loginInputPassword"

    /**
     * 模块版本升级门户
     */
    const val update_apk_version = "$activity/updateApkVersion"

    /**
     * 人机校验门户
     */
    const val man_machine_verification = "$activity/manMachineVerification"

    /**
     * 扫描识别银行卡
     */
    const val scan_bank_card = "$activity/scanBankCard"

    /**
     * 多地刷新Token
     */
    const val refresh_token = "$activity/refreshToken"

    /**
     * 平台客服
     */
    const val customer_service_staff = "$activity/customerServiceStaff"

    /**
     * Web 万能页面
     */
    const val web = "$activity/web"

}
