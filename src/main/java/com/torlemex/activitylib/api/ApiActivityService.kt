package com.torlemex.activitylib.api

import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

import java.util.LinkedHashMap

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 活动接口
 */
interface ApiActivityService {
    /**
     * 新项目列表
     */
    @FormUrlEncoded
    @POST("/zoneGoodTech/newProjectPage")
    fun getNewProjectList(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<NewProjectResultBean>

    /**
     * 新项目分类
     */
    @POST("/zoneNewProject/newProjectCatalog")
    fun getNewProjectCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>

    /**
     * 敬请期待
     */
    @FormUrlEncoded
    @POST("/cashConfig/getInviteDetails")
    fun getLookPrizeDetails(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<LookPrizeDetailsBean>

    /**
     * 敬请期待
     */
    @FormUrlEncoded
    @POST("/cashFee/getMemberCashFeeDetails")
    fun getLookServiceDetails(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<LookServiceDetailsBean>

    /**
     * 敬请期待
     */
    @FormUrlEncoded
    @POST("/cashConfig/cashBoonDetailPage")
    fun getLookWelfareDetails(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<LookWelfareDetailsBean>

    /**
     * 好项目列表
     */
    @FormUrlEncoded
    @POST("/zoneGoodTech/goodTechPage")
    fun getGoodTechList(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<HttpPageResult<GoodTechBean>>

    /**
     * 好项目分类
     */
    @POST("/zoneGoodTech/goodTechCatalog")
    fun getGoodTechCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>

    /**
     * 活动列表
     */
    @FormUrlEncoded
    @POST("/v2/zone/list")
    fun getActivityList(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double
    ): Observable<HttpResult<ActivityListBean>>

    //敬请期待-初始化
    @POST("/cashConfig/getTopBanner")
    fun getInvitePoliteTopBanner(): Observable<HttpResult<InvitePoliteTopBannerBean>>

    //敬请期待-活动规则
    @FormUrlEncoded
    @POST("/cashConfig/getActivityRules")
    fun getInvitePoliteRules(@Field("type") type: Int): Observable<HttpResult<InvitePoliteRulesBean>>

    //敬请期待-邀请奖励信息
    @FormUrlEncoded
    @POST("/cashInvite/getMemberInviteInfo")
    fun getInvitePolitePrize(@Field("memberId") memberId: Int): Observable<HttpResult<InvitePolitePrizeBean>>

    //敬请期待-服务奖励
    @FormUrlEncoded
    @POST("/cashFee/getMemberCashFeeData")
    fun getInvitePoliteService(@Field("memberId") memberId: Int): Observable<HttpResult<InvitePoliteServiceBean>>

    //敬请期待-分享文案
    @FormUrlEncoded
    @POST("/cashConfig/getInviteLink")
    fun getInvitePoliteShare(@Field("memberId") memberId: Int): Observable<HttpResult<InvitePoliteShareBean>>

    //敬请期待-常规福利
    @FormUrlEncoded
    @POST("/cashConfig/getCashBoonInfo")
    fun getInvitePoliteWelfare(@Field("memberId") memberId: Int): Observable<HttpResult<InvitePoliteWelfareBean>>

    //敬请期待-常规福利/返利比例
    @FormUrlEncoded
    @POST("/cashConfig/getRebateConfigInfo")
    fun getInvitePoliteWelfareRebateRatio(@Field("memberId") memberId: Int): Observable<HttpPageResult<InvitePoliteWelfareRebateRatioBean>>

    //敬请期待-抽奖
    @FormUrlEncoded
    @POST("/cashFee/lottery")
    fun lotteryInvitePolite(@Field("memberId") memberId: Int): Observable<HttpResult<Int>>

    //敬请期待-领取服务奖励
    @FormUrlEncoded
    @POST("/cashFee/memberGetAward")
    fun postInvitePoliteServiceReceiveAward(
        @Field("memberId") memberId: Int,
        @Field("id") id: Int,
        @Field("couponId") couponId: Int,
        @Field("startTime") startTime: Long,
        @Field("endTime") endTime: Long
    ): Observable<HttpResult<Any>>


    //活动规则
    @FormUrlEncoded
    @POST("/zone/get")
    fun getActivityRule(@Field("code") code: String): Observable<HttpResult<ActivityRuleBean>>

    //打折项目列表
    @FormUrlEncoded
    @POST("/zoneDiscount/discountPage")
    fun getDiscountListActivity(@Field("pn") pn: Int,@Field("ps") ps:Int=20): Observable<HttpPageResult<DiscountListBean>>

    //满减项目列表
    @FormUrlEncoded
    @POST("/zoneCut/cutPage")
    fun getFullReductionListActivity(@Field("pn") pn: Int,@Field("ps") ps:Int=20): Observable<HttpPageResult<FullReductionListBean>>

    //特惠减免信息
    @FormUrlEncoded
    @POST("/zoneProject/baseInfo")
    fun getMoneyOffInfo(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<MoneyOffInfoBean>>

    //特惠减免项目列表
    @FormUrlEncoded
    @POST("/zoneProject/discountCutProjectPage")
    fun getMoneyOffInfoProjectList(@FieldMap map: LinkedHashMap<String, Any>): Observable<MoneyOffInfoProjectBean>
}
