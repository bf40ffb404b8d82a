package com.torlemex.user.api

import com.torlemex.baselib.api.TopUpWxPayBean
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.UserInfoBean
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserService {

  /**
   * 忘记/重置登录密码
   * @param memberId 用户ID，未登录传0
   * @param phone 手机号
   * @param oldPassword 验证码
   * @param newPassword 新密码
   */
  @FormUrlEncoded
  @POST("/resetPassword")
  fun resetPassword(
    @Field("memberId") memberId: Int,
    @Field("phone") phone: String,
    @Field("oldPassword") oldPassword: String,
    @Field("newPassword") newPassword: String
  ): Observable<HttpResult<Any?>>

  /**
   * 设置登录密码
   * @param memberId 用户ID
   * @param password 密码
   */
  @FormUrlEncoded
  @POST("/setPassword")
  fun settingPassword(
    @Field("memberId") memberId: Int,
    @Field("password") password: String
  ): Observable<HttpResult<Any?>>

  /**
   * 设置支付密码-设置新支付密码
   * @param memberId 用户ID，未登录传0
   * @param idCard 身份证号码
   * @param phone 手机号
   * @param smsCode 验证码
   * @param payPassword 新密码
   */
  @FormUrlEncoded
  @POST("/member/setPayPassword")
  fun setNewPayPassword(
    @Field("memberId") memberId: Int,
    @Field("idCard") idCard: String,
    @Field("phone") phone: String,
    @Field("smsCode") smsCode: String,
    @Field("payPassword") payPassword: String
  ): Observable<HttpResult<Any?>>

  /**
   * 设置支付密码-验证身份证，获取短信验证码
   * @param memberId 用户ID，未登录传0
   * @param idCard 身份证号码
   */
  @FormUrlEncoded
  @POST("/member/checkidentify")
  fun checkPayVerifyIdCard(
    @Field("memberId") memberId: Int,
    @Field("idCard") idCard: String
  ): Observable<HttpResult<Any?>>

  /**
   * 设置支付密码-验证短信验证码
   * @param memberId 用户ID，未登录传0
   * @param phone 手机号
   * @param smsCode 验证码
   */
  @FormUrlEncoded
  @POST("/member/checkPayCode")
  fun checkPayVerifyCaptcha(
    @Field("memberId") memberId: Int,
    @Field("phone") phone: String,
    @Field("smsCode") idCard: String
  ): Observable<HttpResult<Any?>>

  /**
   * 验证旧密码
   * @param memberId 用户ID，未登录传0
   * @param payPassword 密码
   */
  @FormUrlEncoded
  @POST("/member/payPasswordCheck")
  fun checkOldPayPassword(
    @Field("memberId") memberId: Int,
    @Field("payPassword") payPassword: String
  ): Observable<HttpResult<Any?>>

  /**
   * 修改支付密码
   * @param memberId 用户ID，未登录传0
   * @param oldPayPassword 旧密码
   * @param payPassword 新密码
   */
  @FormUrlEncoded
  @POST("/member/updatePayPassword")
  fun updatePayPassword(
    @Field("memberId") memberId: Int,
    @Field("oldPayPassword") oldPayPassword: String,
    @Field("payPassword") payPassword: String
  ): Observable<HttpResult<Any?>>

  /**
   * 钱包-提现申请
   * @param memberId 用户ID，未登录传0
   * @param brokerFee 收款金额，单位分
   * @param orderFee 转账总金额，单位分
   * @param realName 姓名
   * @param bankName 银行名称
   * @param cardNo 银行卡号
   * @param payPassword 支付密码
   */
  @FormUrlEncoded
  @POST("/order/withdraw")
  fun withdraw(
    @Field("memberId") memberId: Int,
    @Field("orderFee") orderFee: Int,
    @Field("brokerFee") brokerFee: Int,
    @Field("realName") realName: String,
    @Field("bankName") bankName: String,
    @Field("cardNo") cardNo: String,
    @Field("payPassword") payPassword: String
  ): Observable<HttpResult<Any?>>

  /**
   * 订单-申请退款/申请售后
   * @param memberId 用户ID，未登录传0
   * @param orderNo 订单号
   * @param reason 备注原因
   * @param imgPath 图片
   * @param refundType 类型 1 退款 2 售后
   */
  @FormUrlEncoded
  @POST("/order/refund")
  fun applyRefunds(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

  /**
   * 钱包支付微信支付充值
   * @param memberId 用户ID，未登录传0
   * @param orderFee 订单金额，单位：分
   * @param discountFee 实际金额，单位：分
   * @param payMethod 支付方式 微信：2，支付宝：1
   */
  @FormUrlEncoded
  @POST("/wallet/recharge")
  fun weChatTopUpMoney(
    @Field("memberId") memberId: Int,
    @Field("orderFee") orderFee: Int,
    @Field("discountFee") discountFee: Int,
    @Field("payMethod") payMethod: Int
  ): Observable<HttpResult<TopUpWxPayBean>>

  /**
   * 钱包支付支付宝充值
   * @param memberId 用户ID，未登录传0
   * @param orderFee 订单金额，单位：分
   * @param discountFee 实际金额，单位：分
   * @param payMethod 支付方式 微信：2，支付宝：1
   */
  @FormUrlEncoded
  @POST("/wallet/recharge")
  fun aliPayTopUpMoney(
    @Field("memberId") memberId: Int,
    @Field("orderFee") orderFee: Int,
    @Field("discountFee") discountFee: Int,
    @Field("payMethod") payMethod: Int
  ): Observable<HttpResult<String>>

  /**
   * 项目目录列表
   */
  @POST("/catalogList")
  fun getCatalogList(): Observable<HttpResult<List<CatalogListBean>>>

  /**
   * 新人礼包列表（未登录）
   */
  @POST("/packs/list")
  fun getNotLoginNewcomerSpree(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean?>>

  /**
   * 用户主页统计
   * @param memberId 用户ID
   */
  @FormUrlEncoded
  @POST("/indexNum")
  fun getUserInfoStatistics(@Field("memberId") memberId: Int): Observable<HttpResult<UserInfoStatisticsBean>>

  /**
   * 钱包-银行卡列表
   * @param memberId 用户ID，未登录传0
   */
  @FormUrlEncoded
  @POST("/bankCard/list")
  fun getBankCardList(@Field("memberId") memberId: Int): Observable<HttpResult<List<BankCardBean>>>

  /**
   * 删除银行卡
   * @param memberId 用户ID，未登录传0
   * @param bankCardId 银行卡ID
   */
  @FormUrlEncoded
  @POST("/bankCard/delete")
  fun deleteBankCard(
    @Field("memberId") memberId: Int,
    @Field("bankCardId") bankCardId: Int
  ): Observable<HttpResult<Any?>>

  /**
   * 添加银行卡
   * @param memberId 用户ID，未登录传0
   * @param realName 姓名
   * @param bankName 银行名称
   * @param bankCode 卡号简码
   * @param bankIcon 银行图标
   * @param cardNo 卡号
   */
  @FormUrlEncoded
  @POST("/bankCard/add")
  fun addBankCard(@FieldMap map: LinkedHashMap<String, String?>): Observable<HttpResult<Any?>>

  /**
   * 修改银行卡
   * @param memberId 用户ID，未登录传0
   * @param bankCardId 银行卡ID
   * @param realName 姓名
   * @param bankName 银行名称
   * @param bankCode 卡号简码
   * @param bankIcon 银行图标
   * @param cardNo 卡号
   * @param bankAddr 开户行地址
   */
  @FormUrlEncoded
  @POST("/bankCard/update")
  fun updateBankCardList(
    @Field("memberId") memberId: Int,
    @Field("bankCardId") bankCardId: Int,
    @Field("realName") realName: String,
    @Field("bankName") bankName: String,
    @Field("bankCode") bankCode: String,
    @Field("bankIcon") bankIcon: String,
    @Field("cardNo") cardNo: String,
    @Field("bankAddr") bankAddr: String
  ): Observable<HttpResult<Any?>>

  /**
   * 银行信息列表
   * @param memberId 用户ID，未登录传0
   */
  @FormUrlEncoded
  @POST("/bankList")
  fun getBankList(@Field("memberId") memberId: Int): Observable<HttpResult<List<BankListBean>>>

  /**
   * 查询余额——详情
   * @param memberId 用户ID，未登录传0
   * @param pn 页码
   * @param ps 每页条数
   * @param typeTag 1：收入，2：支出
   */
  @FormUrlEncoded
  @POST("/wallet/balancePage")
  fun getBalanceInfoList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpPageResult<BalanceInfoBean>>

  /**
   * 查询钱包列表
   * @param memberId 用户ID，未登录传0
   * @param pn 页码
   * @param ps 每页条数
   */
  @FormUrlEncoded
  @POST("/wallet/walletPage")
  fun getWalletInfoList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpPageResult<WalletInfoBean>>

  /**
   * 个人获取信息
   * @param memberId 用户ID
   */
  @FormUrlEncoded
  @POST("/info")
  fun getUserInfo(@Field("memberId") memberId: Int): Observable<HttpResult<UserInfoBean>>

  /**
   * 个人编辑信息
   * @param memberId 数据ID
   * @param birth 生日（示例 2022-12-12）
   * @param photoPath 头像
   * @param sex 性别 1男，2女，0保密
   * @param nickname 昵称
   */
  @FormUrlEncoded
  @POST("/updateInfo")
  fun updateUserInfo(@FieldMap map: LinkedHashMap<String, Any?>): Observable<HttpResult<Any?>>

  /**
   * 消息列表
   * @param memberId 用户ID
   * @param pn 当前页
   * @param showType 是否显示系统消息 1：显示，2：不显示
   * @param msgType 1：全部
   */
  @FormUrlEncoded
  @POST("/message/page")
  fun getMessageList(
    @Field("memberId") memberId: Int,
    @Field("showType") showType: Int,
    @Field("msgType") msgType: Int,
    @Field("pn") pn: Int,
    @Field("ps") ps: Int = 20
  ): Observable<HttpPageResult<MessageListBean>>

  /**
   * 我的订单列表
   * @param memberId 用户ID，未登录传0
   * @param orderStatus 状态(0.未接单(待发出)，1.待确定并付款(待付款)，2.待服务(待接单)，3.服务中，4.完成服务(待评价），5.取消服务(订单关闭)，6.完成评论)
   * @param section 1：上门，2：门店
   */
  @FormUrlEncoded
  @POST("/order/page")
  fun getOrderChildList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpPageResult<OrderChildListBean>>?

  /**
   * 搜索
   * @param word 搜索关键字
   * @param order 按价格排序:price 按距离:distance 按定位:position
   * @param lat 纬度
   * @param lon 经度
   * @param pn 当前页
   * @param ps 默认每页20条
   */
  @FormUrlEncoded
  @POST("/s/page")
  fun getSearchResultList(
    @Field("word") word: String,
    @Field("order") order: String,
    @Field("lat") lat: Double,
    @Field("lon") lon: Double,
    @Field("pn") pn: Int,
    @Field("ps") ps: Int = 20,
  ): Observable<HttpPageResult<SearchResultBean?>>

  /**
   * 获取服务项目价格
   * @param memberId 用户ID
   * @param skuId   项目ID
   * @param districtId 区域id  上门 传1    门店传门店districtId
   */
  @FormUrlEncoded
  @POST("/getSkuPrice")
  fun getSkuPrice(
    @Field("memberId") memberId: Int,
    @Field("skuId") skuId: Int,
    @Field("districtId") districtId: String
  ): Observable<HttpResult<Int>>

  /**
   * 获取首页分类列表
   */
  @FormUrlEncoded
  @POST("/v3/home/all")
  fun getHomeCategoryListAll(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpPageResult<HomeCategoryBean>>

  /**
   * 获取首页分类列表 热门
   */
  @FormUrlEncoded
  @POST("/v3/home/hot")
  fun getHomeCategoryList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpPageResult<HomeCategoryBean>>

  /**
   * 获取服务项目详情
   * @param projectId 项目ID
   * @param lat 纬度
   * @param lon 经度
   */
  @FormUrlEncoded
  @POST("/v2/tech/projectDetail")
  fun getServiceProjectDetails(
    @Field("projectId") projectId: Int,
    @Field("lat") lat: Double,
    @Field("lon") lon: Double
  ): Observable<HttpResult<ServiceProjectDetailsBean?>>

  /**
   * 获取技师服务排期
   * @param techId 技师ID
   * @param day 日期
   * @param lat 纬度
   * @param lon 经度
   * @param serviceTime 服务时间
   */
  @FormUrlEncoded
  @POST("/v2/tech/getTime")
  fun getChooseServiceTimeList(
    @Field("techId") techId: Int,
    @Field("day") day: String,
    @Field("lat") lat: Double,
    @Field("lon") lon: Double,
    @Field("serviceTime") serviceTime: Long
  ): Observable<HttpResult<List<ChooseServiceTimeBean>>>

  /**
   * 用户领取的卡券列表
   * @param memberId 用户ID
   * @param pn 当前页
   * @param isGotten 当前页？未领取  已领取
   */
  @FormUrlEncoded
  @POST("/coupon/page")
  fun getCouponList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpPageResult<CouponListBean>>

  /**
   * 提交意见反馈
   * @param memberId 用户ID
   * @param type 意见反馈类型(0 支付问题 1 预约问题 2 其它问题)
   * @param comment 详情
   * @param imgPath 图片上传 用逗号分隔
   */
  @FormUrlEncoded
  @POST("/suggest/add")
  fun submitFeedback(@FieldMap map: LinkedHashMap<String, Any?>): Observable<HttpResult<Any?>>

  /**
   * 获取技师服务项目列表
   * @param lat 纬度
   * @param lon 经度
   * @param techId 技师ID
   */
  @FormUrlEncoded
  @POST("/tech/project")
  fun getTechServiceProjectList(
    @Field("lat") lat: Double,
    @Field("lon") lon: Double,
    @Field("techId") techId: Int,
  ): Observable<HttpResult<List<TechServiceProjectBean>>>

  /**
   * 获取技师详情
   * @param techId 技师id
   * @param memberId  用户id
   * @param areaId 区域id
   * @param lat 纬度
   * @param lon 经度
   */
  @FormUrlEncoded
  @POST("/tech/info")
  fun getTechnicianDetails(@FieldMap map: LinkedHashMap<String, Any?>)
    : Observable<HttpResult<TechnicianDetailsBean?>>

  // region 评论

  /**
   * 获取我的全部评价列表
   * @param memberId 用户ID
   * @param pn 当前页
   */
  @FormUrlEncoded
  @POST("/order/commentPage")
  fun getMyEvaluateList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpPageResult<MyEvaluateChildBean>>

  /**
   * 获取技师评论资质证书图片
   * @param techId 技师ID
   */
  @FormUrlEncoded
  @POST("/tech/getQualification")
  fun getQualificationCertificatePhotoList(@Field("techId") techId: Int)
    : Observable<HttpPageResult<QualificationCertificateBean?>>

  /**
   * 获取技师评价统计数据
   * @param techId 技师ID
   */
  @FormUrlEncoded
  @POST("/tech/commentTotal")
  fun getEvaluateStatistical(@Field("techId") techId: Int)
    : Observable<HttpResult<TechEvaluateStatisticsBean?>>

  /**
   * 获取技师评价列表
   * @param memberid 用户ID
   * @param techId 技师ID
   * @param pn 当前页
   */
  @FormUrlEncoded
  @POST("/tech/commentPage")
  fun getTechEvaluateList(@FieldMap map: LinkedHashMap<String, Int?>)
    : Observable<HttpPageResult<TechEvaluateListBean?>>

  /**
   * 订单评价
   * @param memberId 用户id
   * @param orderNo 订单编号
   * @param score 评分(1-5分)
   * @param comment 评论
   */
  @FormUrlEncoded
  @POST("/order/comment")
  fun orderEvaluate(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpResult<Any>>

  // endregion

  /**
   * 删除订单
   * @param memberId 用户ID
   * @param orderNo 订单编号
   */
  @FormUrlEncoded
  @POST("/order/delete")
  fun orderDelete(
    @Field("memberId") memberId: Int,
    @Field("orderNo") orderNo: String
  ): Observable<HttpPageResult<Any>>?

  /**
   * 投诉订单
   * @param memberId 用户ID
   * @param objectId 业务ID
   * @param businessId 订单编号
   * @param type 投诉分类 1 交易 2 供应商 3 商城
   * @param value 投诉内容
   */
  @FormUrlEncoded
  @POST("/report/add")
  fun complainOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpResult<Any>>

  // region 关注

  /**
   * @param memberId 用户ID
   * @param lon 经度
   * @param lat 纬度
   * @param pn 当前页
   */
  @FormUrlEncoded
  @POST("/follow/page")
  fun getMyFollowList(
    @Field("memberId") memberId: Int,
    @Field("lon") lon: Double,
    @Field("lat") lat: Double,
    @Field("pn") pn: Int,
    @Field("ps") ps: Int = 20,
    @Field("type") type: Int = 2,
  ): Observable<HttpPageResult<MyFollowBean?>>

  /**
   * @param memberId 用户ID
   * @param businessId 业务ID
   * @param type 业务类型(1商家，2技师，3订单)
   */
  @FormUrlEncoded
  @POST("/follow/add")
  fun follow(
    @Field("memberId") memberId: Int,
    @Field("businessId") businessId: Int,
    @Field("type") type: Int = 2,
  ): Observable<HttpResult<Any?>>

  /**
   * @param memberId 用户ID
   * @param businessId 业务ID
   * @param type 业务类型(1商家，2技师，3订单)
   */
  @FormUrlEncoded
  @POST("/follow/cancel")
  fun followCancel(
    @Field("memberId") memberId: Int,
    @Field("businessId") businessId: Int,
    @Field("type") type: Int = 2,
  ): Observable<HttpResult<Any?>>

  // endregion

  /**
   * 首页技师视频风格列表
   * @param memberId 用户ID（未登录不传）
   * @param pn 当前页
   * @param ps 每页条数
   */
  @FormUrlEncoded
  @POST("/video/page")
  fun getUserHomeTechVideoStyle(@FieldMap map: Map<String, @JvmSuppressWildcards Int>)
    : Observable<HttpPageResult<UserHomeTechVideoStyleBean>>

  // region 视频

  /**
   * 视频列表：推荐、关注（likeUserId）或一级类目（catalogFirstId）
   * @param map registrationId、lon、lat、memberId（未登录不传）、likeUserId / catalogFirstId、pn、ps
   */
  @FormUrlEncoded
  @POST("/video/cjPage")
  fun getCjVideoList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>)
    : Observable<HttpPageResult<CJVideoListBean.CJVideoListVideoListBean>>

  /**
   * 视频作者详情
   * @param map memberId（未登录不传）、techId
   */
  @FormUrlEncoded
  @POST("/video/techInfo")
  fun getCjTechDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Int>): Observable<HttpResult<CJTechDetailsBean>>

  /**
   * 技师视频列表
   * @param map memberId（未登录不传）、techId、pn、ps
   */
  @FormUrlEncoded
  @POST("/video/techPage")
  fun getTechVideoList(@FieldMap map: Map<String, @JvmSuppressWildcards Int>): Observable<HttpPageResult<TechVideoListBean>>

  /**
   * 视频详情
   * @param map memberId（未登录不传）、videoId
   */
  @FormUrlEncoded
  @POST("/video/info")
  fun getCJVideoDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<CJVideoDetailsBean>>

  /**
   * 视频播放地址
   * @param map memberId（未登录不传）、videoId
   */
  @FormUrlEncoded
  @POST("/video/playInfo")
  fun getVideoPlayInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<VideoPlayInfoBean>>

  /**
   * 视频搜索：技师（type 1）与一级类目（type 2）
   */
  @FormUrlEncoded
  @POST("/video/search")
  fun cjSearch(@Field("word") word: String): Observable<HttpResult<List<CJSearchResultBean>>>

  /**
   * 我收到的评论回复
   */
  @FormUrlEncoded
  @POST("/video/comment/myPage")
  fun getCJCommentList(@Field("memberId") memberId: Int, @Field("pn") pn: Int): Observable<HttpPageResult<CJCommentListBean>>

  /**
   * 视频评论列表
   */
  @FormUrlEncoded
  @POST("/video/comment/page")
  fun getVideoCommentList(
    @Field("memberId") memberId: Int,
    @Field("videoId") videoId: String,
    @Field("pn") pn: Int
  ): Observable<HttpPageResult<VideoCommentListBean>>

  /** 评论视频 */
  @FormUrlEncoded
  @POST("/video/comment/add")
  fun postVideoComment(
    @Field("memberId") memberId: Int,
    @Field("videoId") videoId: String,
    @Field("content") content: String
  ): Observable<HttpResult<Any>>

  /** 回复评论 */
  @FormUrlEncoded
  @POST("/video/comment/reply")
  fun postVideoCommentReply(
    @Field("memberId") memberId: Int,
    @Field("commentId") commentId: Int,
    @Field("content") content: String
  ): Observable<HttpResult<Any>>

  /**
   * 回复评论的回复
   * @param map memberId、replyId 或 replyReplyId、content、lon、lat
   */
  @FormUrlEncoded
  @POST("/video/comment/replyReply")
  fun postVideoCommentReplyReply(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

  /**
   * 评论点赞
   * @param map memberId、commentId / replyId / replyReplyId、lon、lat
   */
  @FormUrlEncoded
  @POST("/video/comment/like/add")
  fun postVideoCommentLike(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

  /** 取消评论点赞，参数同 postVideoCommentLike */
  @FormUrlEncoded
  @POST("/video/comment/like/cancel")
  fun postVideoCommentLikeCancel(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>

  /** 视频点赞 */
  @FormUrlEncoded
  @POST("/video/like/add")
  fun postVideoLike(
    @Field("memberId") memberId: Int,
    @Field("techId") techId: Int,
    @Field("videoId") videoId: String
  ): Observable<HttpResult<Any>>

  /** 取消视频点赞 */
  @FormUrlEncoded
  @POST("/video/like/cancel")
  fun postVideoLikeCancel(
    @Field("memberId") memberId: Int,
    @Field("techId") techId: Int,
    @Field("videoId") videoId: String
  ): Observable<HttpResult<Any>>

  /** 视频分享 */
  @FormUrlEncoded
  @POST("/video/share")
  fun postVideoShare(@Field("memberId") memberId: Int, @Field("videoId") videoId: String): Observable<HttpResult<Any>>

  /** 视频播放 */
  @FormUrlEncoded
  @POST("/video/play")
  fun postVideoPlay(
    @Field("memberId") memberId: Int,
    @Field("registrationId") registrationId: String,
    @Field("videoId") videoId: String
  ): Observable<HttpResult<Any>>

  // endregion
}
