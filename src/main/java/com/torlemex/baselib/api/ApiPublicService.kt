package com.torlemex.baselib.api

import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil

import io.reactivex.rxjava3.core.Observable

import java.util.HashMap
import java.util.LinkedHashMap

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Retrofit service for the app's public endpoints. Paths starting with "/" resolve against the
 * host root and drop any path in the base URL; paths without it (wxLogin, register, passwordLogin,
 * smsLogin, sms/...) resolve under the base URL's path. Retrofit rejects null keys or values in a
 * FieldMap, so callers must leave absent fields out. LinkedHashMap keeps the fields in insertion
 * order. The three /v2/order/pay methods hit one endpoint and differ only in how the response body
 * is parsed, so the caller picks the one matching the expected payload.
 */
interface ApiPublicService {

    //检测app版本更新
    @FormUrlEncoded
    @POST("/version/get")
    fun detectionAppVersion(@Field("sendType") sendType: Int = 1): Observable<HttpResult<DetectionAppVersionBean>>

    /**
     * The defaults are evaluated on each call from Kotlin, not once. When
     * RegistrationUtil.instance() is null, brand and model are sent as empty strings rather than
     * omitted, and registrationId is always sent, empty unless given. login and smsLogin follow
     * the same rules; smsLogin also sends an empty type by default.
     */
    @FormUrlEncoded
    @POST("wxLogin")
    fun wxLogin(
        @Field("openId") openId: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer() ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel() ?: "",
        @Field("registrationId") registrationId: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    //获取微信信息
    @FormUrlEncoded
    @POST("getWx")
    fun getWxInfo(@Field("code") code: String): Observable<HttpResult<WxInfoBean>>

    /**
     * All five fields are non-null, so each is always sent; an empty string goes out as an empty
     * value, not an absent field.
     */
    @FormUrlEncoded
    @POST("bindWx")
    fun wxBinding(
        @Field("memberId") memberId: Int,
        @Field("openId") openId: String,
        @Field("wxName") wxName: String,
        @Field("unionId") unionId: String,
        @Field("headImgUrl") headImgUrl: String,
    ): Observable<HttpResult<Any>>

    //注册
    @FormUrlEncoded
    @POST("register")
    fun register(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<LoginResultBean>>

    //首页顶部轮播
    @POST("/bannerList")
    fun getHomeBannerList(): Observable<HttpPageResult<HomeBannerBean>>

    //获取活动是否开启
    @FormUrlEncoded
    @POST("/activity/get")
    fun getActivityOpen(@Field("code") code: String): Observable<HttpResult<GetActivityOpenBean>>

    //下单
    @FormUrlEncoded
    @POST("/v2/order/create")
    fun createOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>?

    //获取订单列表
    @FormUrlEncoded
    @POST("/orderWash/page")
    fun getOrderList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpPageResult<OrderListBean>>?

    //获取订单详情数据
    @FormUrlEncoded
    @POST("/orderWash/detail")
    fun getOrderDetails(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<OrderDetailsBean>>?

    //取消订单
    @FormUrlEncoded
    @POST("/v2/order/cancel")
    fun cancelOrder(@Field("memberId") memberId: Int, @Field("packNo") packNo: String): Observable<HttpResult<Any>>

    //发起催单
    @FormUrlEncoded
    @POST("/order/police")
    fun police(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String, @Field("phone") phone: String): Observable<HttpResult<Any>>

    //取消退款
    @FormUrlEncoded
    @POST("/order/refundCancel")
    fun cancelRefundOrder(
        @Field("memberId") memberId: Int,
        @Field("orderNo") orderNo: String,
        @Field("refundNo") refundNo: String
    ): Observable<HttpResult<Any>>

    //结束订单
    @FormUrlEncoded
    @POST("/order/finish")
    fun finishOrder(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<Any>>

    //微信付款
    @FormUrlEncoded
    @POST("/v2/order/pay")
    fun weChatPayOrder(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<OrderWxPayBean>>?

    //支付宝付款
    @FormUrlEncoded
    @POST("/v2/order/pay")
    fun aliPayOrder(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>?

    //付款
    @FormUrlEncoded
    @POST("/v2/order/pay")
    fun payOrder(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<Any>>?

    //获取充值赠送列表
    @POST("/giveList")
    fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>

    //删除订单
    @FormUrlEncoded
    @POST("/order/delete")
    fun deleteOrder(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<Any>>?

    //获取搜索下拉列表
    @FormUrlEncoded
    @POST("/s/list")
    fun getSearchPullDownList(@Field("word") word: String): Observable<HttpResult<List<String>>>

    //密码登录
    @FormUrlEncoded
    @POST("passwordLogin")
    fun login(
        @Field("phone") account: String, @Field("password") password: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer() ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel() ?: "",
        @Field("registrationId") registrationId: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    //短信登录
    @FormUrlEncoded
    @POST("smsLogin")
    fun smsLogin(
        @Field("phone") phone: String, @Field("smsCode") smsCode: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer() ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel() ?: "",
        @Field("registrationId") registrationId: String = "",
        @Field("type") type: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    //账户注销
    @FormUrlEncoded
    @POST("/cancellation")
    fun accountLogout(@Field("memberId") memberId: Int): Observable<HttpResult<Any>>

    //检查手机号
    @FormUrlEncoded
    @POST("sms/checkPhone")
    fun checkPhone(@Field("phone") phone: String): Observable<HttpResult<Int>>

    //获取验证码
    @FormUrlEncoded
    @POST("sms/getCode")
    fun getCaptcha(@Field("phone") phone: String, @Field("type") type: String): Observable<HttpResult<Any>>

    //获取省市区数据
    @FormUrlEncoded
    @POST("/area/list")
    fun getCityList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<MutableList<CityListBean>>>

    //获取逆向订单列表
    @FormUrlEncoded
    @POST("/orderReverse/page")
    fun getOrderReverseList(
        @Field("memberId") memberId: Int, @Field("bizCode") bizCode: String,
        @Field("pn") pn: Int, @Field("ps") ps: Int = 20
    ): Observable<HttpPageResult<OrderReverseListBean>>

    //上传图片
    @Multipart
    @POST("/fileUpload")
    fun uploadImage(@PartMap map: HashMap<String, RequestBody>, @Query("type") type: String = "photo"): Observable<HttpResult<FileUploadBean>>

    //获取热门搜索列表
    @POST("/searchList")
    fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>

    //获取收货地址列表
    @FormUrlEncoded
    @POST("/address/list")
    fun getAddressManageList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<MutableList<AddressManageListBean>>>

    //获取热门城市列表
    @FormUrlEncoded
    @POST("/hotCityList")
    fun getHotCityList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<MutableList<HotCityBean>>>

    //获取城市列表
    @FormUrlEncoded
    @POST("/allCityList")
    fun getChooseCityList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<MutableList<ChooseCityBean>>>

    //注销登录
    @FormUrlEncoded
    @POST("/logout")
    fun logout(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //获取钱包余额
    @FormUrlEncoded
    @POST("/wallet/get")
    fun getMyWallet(@Field("memberId") memberId: Int): Observable<HttpResult<MyWalletBean>>?

    //按状态统计消息数量
    @FormUrlEncoded
    @POST("/message/totalByState")
    fun getMessageTotalByState(
        @Field("memberId") memberId: Int,
        @Field("showType") showType: Int
    ): Observable<HttpResult<MessageTotalByStateBean>>

    //消息全部已读
    @FormUrlEncoded
    @POST("/message/readAll")
    fun messageReadAll(@Field("memberId") memberId: Int, @Field("showType") showType: Int): Observable<HttpResult<Any>>

    //消息已读
    @FormUrlEncoded
    @POST("/message/read")
    fun messageRead(@Field("memberId") memberId: Int, @Field("messageId") messageId: Int): Observable<HttpResult<Any>>

    //更换地址
    @FormUrlEncoded
    @POST("/wash/order/address/update")
    fun washChangeOrderAddress(
        @Field("memberId") memberId: Int, @Field("addrId") addrId: Int,
        @Field("packNo") packNo: String
    ): Observable<HttpResult<Any>>

    //延长收货
    @FormUrlEncoded
    @POST("/wash/order/delay")
    fun washReceiveLengthen(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<Any>>

    //确认收货
    @FormUrlEncoded
    @POST("/wash/order/finish")
    fun washConfirmReceive(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<Any>>

    //确认洗涤异常
    @FormUrlEncoded
    @POST("/wash/order/exception/factory/confirm")
    fun washConfirmFactoryException(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<Any>>

    //确认快递异常
    @FormUrlEncoded
    @POST("/wash/order/exception/express/confirm")
    fun washConfirmExpressException(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<Any>>

    //保存订单详情的图片
    @FormUrlEncoded
    @POST("/wash/order/store")
    fun washOrderDetailsSaveImage(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<Any>>

    //获取技师的虚拟号信息
    @FormUrlEncoded
    @POST("/order/getSecretPhone")
    fun getOrderSecretPhone(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<String>>

    //根据手机号获取虚拟号
    @FormUrlEncoded
    @POST("/order/getSecretPhoneByPhone")
    fun getTechPhoneSecretPhone(@Field("memberId") memberId: Int, @Field("memberPhone") memberPhone: String, @Field("techPhone") techPhone: String): Observable<HttpResult<String>>

    //新增地址
    @FormUrlEncoded
    @POST("/address/add")
    fun addAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //更新地址
    @FormUrlEncoded
    @POST("/address/update")
    fun updateAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //删除地址
    @FormUrlEncoded
    @POST("/address/delete")
    fun deleteAddress(@Field("memberId") memberId: Int, @Field("addrId") addrId: Int): Observable<HttpResult<Any>>

    //刷新token
    @FormUrlEncoded
    @POST("/refreshToken")
    fun refreshToken(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<String>>

    //上报行为埋点
    @FormUrlEncoded
    @POST("/memberVisit/add")
    fun postBehaviorBuriedPoint(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //上报渠道埋点
    @FormUrlEncoded
    @POST("/memberChannel/add")
    fun postChannelBuriedPoint(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //同步阿里云认证结果
    @FormUrlEncoded
    @POST("/auth/syncResult")
    fun synchronousAliYunAuthData(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

    //获取阿里云认证token
    @FormUrlEncoded
    @POST("/auth/getToken")
    fun getAliYunAuthToken(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<AliYunAuthTokenBean>>

    //获取广告位banner
    @FormUrlEncoded
    @POST("/member/adPositionBanner")
    fun getBannerList(@Field("code") code: Int): Observable<HttpResult<BannerBean>>

    //拒绝附加订单
    @FormUrlEncoded
    @POST("/orderSub/refuse")
    fun refusePlusOrder(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<Any>>

    //确认附加订单
    @FormUrlEncoded
    @POST("/orderSub/confirm")
    fun confirmPlusOrder(@Field("memberId") memberId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<OrderPlusPayBean>>

    //检查技师服务距离范围
    @FormUrlEncoded
    @POST("/tech/checkOrderDistance")
    fun checkTechServiceRange(
        @Field("memberId") memberId: Int,
        @Field("techId") techId: Int,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double
    ): Observable<HttpResult<CheckTechServiceRangeBean>>

    /**
     * Absolute page links opened outside this service, so they do not pass through the Retrofit
     * base URL.
     */
    companion object {
        const val fuwuxieyi_user = "http://app.example/user.html"//用户服务协议
        const val yinsizhengce_user = "http://app.example/tech.html"   //技师隐私政策
        const val guanyuchumo = "http://app.example/about.html"//关于我们
        const val app_user_download = "http://app.example/download.html"//用户APP下载
    }

}
