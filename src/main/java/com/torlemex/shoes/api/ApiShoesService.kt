package com.torlemex.shoes.api

import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.LocationCheckBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 描述：请求java接口
 *
 */
interface ApiShoesService {

    /**
     * app根据经纬度判断当前所在区域
     * @param lat Double
     * @param lon Double
     * @return Observable<HttpResult<LocationCheckBean>>
     */
    @FormUrlEncoded
    @POST("/area/position")
    fun locationCheck(@Field("lat") lat: Double,
                      @Field("lon") lon: Double): Observable<HttpResult<LocationCheckBean>>

    /**
     * 开通服务城市列表
     * @return Observable<HttpPageResult<ShoesChooseCityBean>>
     */
    @POST("/washCityList")
    fun getOpenServiceCityList(): Observable<HttpPageResult<ShoesChooseCityBean>>

    /**
     * 洗鞋模块二级分类列表
     * @return Observable<HttpPageResult<ShoesServiceSecondBean>>
     */
    @POST("/memberWash/secondList")
    fun getShoesServiceSecondList(): Observable<HttpPageResult<ShoesServiceSecondBean>>

    /**
     * 根据分类查询所需项目列表
     * @return Observable<HttpPageResult<ShoesServiceClassBean>>
     */
    @FormUrlEncoded
    @POST("/memberWash/secondProjectList")
    fun getShoesServiceClassList(@Field("lat") lat: Double,@Field("lon") lon: Double): Observable<HttpPageResult<ShoesServiceClassBean>>

    /**
     * 洗鞋模块根据项目获取净鞋服务详情
     * @param map LinkedHashMap<String, Int>
     * @return Observable<HttpResult<ShoesServiceDetailsBean>>
     */
    @FormUrlEncoded
    @POST("/memberWash/projectDetail")
    fun getShoesServiceDetails(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<ShoesServiceDetailsBean>>

    /**
     * 搜索下拉联想列表
     * @param lat Double
     * @param lon Double
     * @param word String
     * @return Observable<HttpResult<List<String>>>
     */
    @FormUrlEncoded
    @POST("/memberWash/searchList")
    fun getSearchPullDownList(@Field("lat") lat: Double,
                              @Field("lon") lon: Double,
                              @Field("word") word: String): Observable<HttpResult<List<String>>>

    /**
     * 洗鞋模块获取搜索后的结果
     * @param word String
     * @param order String
     * @param lat Double
     * @param lon Double
     * @param pn Int
     * @param ps Int
     * @return Observable<HttpPageResult<ShoesSearchResultBean>>
     */
    @FormUrlEncoded
    @POST("/memberWash/search")
    fun getShoesSearchResultList(@Field("keyWord") word: String,
                                 @Field("order") order: String,
                                 @Field("lat") lat: Double,
                                 @Field("lon") lon: Double,
                                 @Field("pn") pn: Int,
                                 @Field("ps") ps: Int = 20): Observable<HttpPageResult<ShoesSearchResultBean>>

    /**
     * 根据工厂id获取工厂评价统计信息
     * @param factoryId Int
     * @return Observable<HttpResult<FactoryEvaluateStatisticsBean>>
     */
    @FormUrlEncoded
    @POST("/memberWash/commentTotal")
    fun getFactoryEvaluateStatistics(@Field("factoryId") factoryId: Int): Observable<HttpResult<FactoryEvaluateStatisticsBean>>

    /**
     * 获取工厂服务评价信息
     * @param map LinkedHashMap<String, Int>
     * @return Observable<HttpPageResult<ShoesMoveEvaluateBean>>
     */
    @FormUrlEncoded
    @POST("/memberWash/commentPage")
    fun getShoesMoveEvaluate(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpPageResult<ShoesMoveEvaluateBean>>

    /**
     * 洗鞋订单评价
     * @param map LinkedHashMap<String, Any>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("washOrder/comment")
    fun shoesOrderEvaluate(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 收藏列表
     * @param memberId Int
     * @param ps Int
     * @param pn Int
     * @return Observable<HttpPageResult<ShoesCollectBean>>
     */
    @FormUrlEncoded
    @POST("/memberFavorites/list")
    fun getShoesCollect(@Field("memberId") memberId: Int,
                        @Field("pn") pn: Int,
                        @Field("ps") ps: Int = 20): Observable<HttpPageResult<ShoesCollectBean>>

    /**
     * 删除收藏
     * @param memberId Int
     * @param skuId Int
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberFavorites/delete")
    fun deleteCollect(@Field("memberId") memberId: Int,
                      @Field("skuId") skuId: Int): Observable<HttpResult<Any>>

    /**
     * 添加收藏
     * @param memberId Int
     * @param skuIdList List<Int>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberFavorites/add")
    fun addCollect(@Field("memberId") memberId: Int,@Field("skuIdList") skuIdList: List<Int>): Observable<HttpResult<Any>>

    /**
     * 洗鞋申请售后的鞋子列表数据
     * @return Observable<HttpPageResult<WashShoesApplyRefundBean>>
     */
    @POST("/orderReverse/simpleList")
    fun getWashShoesApplyRefundList(): Observable<HttpPageResult<WashShoesApplyRefundBean>>

    /**
     * 用户提交洗鞋申请售后下一步的参数
     * @param map LinkedHashMap<String, String>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/refund")
    fun washShoesApplyRefund(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 购物车列表
     * @param memberId Int
     * @param pn Int
     * @param ps Int
     * @return Observable<HttpPageResult<ShoppingCartBean>>
     */
    @FormUrlEncoded
    @POST("/memberCart/list")
    fun getShoppingCartList(@Field("memberId") memberId: Int,
                        @Field("pn") pn: Int = 1,
                        @Field("ps") ps: Int = Int.MAX_VALUE): Observable<HttpPageResult<ShoppingCartBean>>

    /**
     * 添加商品服务进购物车
     * @param memberId Int
     * @param skuId Int
     * @param quantity Int
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberCart/add")
    fun addAddShoppingCart(@Field("memberId") memberId: Int,
                           @Field("skuId") skuId: Int,
                           @Field("quantity") quantity: Int): Observable<HttpResult<Any>>

    /**
     * 改变购物车某件商品选中状态
     * @param map LinkedHashMap<String, Any>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberCart/changeChecked")
    fun changeShoppingCartSkuChecked(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 改变购物车某件商品数量
     * @param memberId Int
     * @param skuId Int
     * @param quantity Int
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberCart/changeQuantity")
    fun changeShoppingCartSkuQuantity(@Field("memberId") memberId: Int,
                               @Field("skuId") skuId: Int,
                               @Field("quantity") quantity: Int): Observable<HttpResult<Any>>

    /**
     * 删除购物车某件商品
     * @param memberId Int
     * @param skuIdList List<Int>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/memberCart/delete")
    fun deleteShoppingCartSku(@Field("memberId") memberId: Int,@Field("skuIdList") skuIdList: List<Int>): Observable<HttpResult<Any>>

    /**
     * 售后详情
     * @param memberId Int
     * @param reverseNo String
     * @return Observable<HttpResult<ShoesAfterSaleDetailsBean>>
     */
    @FormUrlEncoded
    @POST("/orderReverse/detail")
    fun getShoesAfterSaleDetails(@Field("memberId") memberId: Int,
                                 @Field("reverseNo") reverseNo: String): Observable<HttpResult<ShoesAfterSaleDetailsBean>>

    /**
     * 撤销鞋子售后
     * @param memberId Int
     * @param reverseNo String
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/revoke")
    fun reverseRevoke(@Field("memberId") memberId: Int,
                                 @Field("reverseNo") reverseNo: String): Observable<HttpResult<Any>>

    /**
     * 再次发起申请
     * @param map LinkedHashMap<String, String>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/reservice")
    fun applyAnewService(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 申请补充申请条件
     * @param map LinkedHashMap<String, String>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/supply")
    fun washSupplementAppeal(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 用户主动为己方辩白
     * @param map LinkedHashMap<String, String>
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/appeal")
    fun washAppeal(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 确认收货
     * @param memberId Int
     * @param reverseNo String
     * @param type Int
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/refund/confirm")
    fun confirmRefund(@Field("memberId") memberId: Int,
                      @Field("reverseNo") reverseNo: String,
                      @Field("type") type: Int = 1): Observable<HttpResult<Any>>

    /**
     * 删除记录
     * @param memberId Int
     * @param reverseNo String
     * @return Observable<HttpResult<Any>>
     */
    @FormUrlEncoded
    @POST("/wash/order/reverse/delete")
    fun deleteRecord(@Field("memberId") memberId: Int,
                      @Field("reverseNo") reverseNo: String): Observable<HttpResult<Any>>
}
