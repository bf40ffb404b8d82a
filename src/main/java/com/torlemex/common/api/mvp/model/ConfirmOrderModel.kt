package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

/**
 * 确认订单页面有关接口封装
 */
class ConfirmOrderModel : BaseModel(), ConfirmOrderContract.Model {

    /**
     * 创建订单
     * @param memberId integer	会员id
     * @param bizCode string	业务码
     * @param addressId integer	地址id
     * @param businessId integer
     * @param orderFee integer	订单合计金额
     * @param payFee integer	需要支付金额
     * @param memberCouponId integer	优惠券会员id，-1表示不使用优惠券
     * @param couponFee integer	优惠券金额
     * @param remark string	订单备注，为空时不传
     * @param skuIds 商品sku id列表
     * @param skuQuantity 与skuIds一一对应的商品数量
     * @param serviceDate 服务日期，仅NORMAL订单
     * @param serviceTime 服务时间，仅NORMAL订单
     * @param trafficFee 交通费，仅NORMAL订单
     */
    override fun createOrder(memberId: Int, bizCode:String, addressId: Int, businessId: Int, orderFee: Int, payFee: Int, memberCouponId: Int, couponFee: Int, remark: String, skuIds: List<Int>, skuQuantity: List<Int>, serviceDate: String, serviceTime: String, trafficFee: Int): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>? {
        // Keys go in insertion order, so sku entries follow payFee. addressId is sent as addrId.
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        map["addrId"] = addressId
        map["bizCode"] = bizCode
        map["businessId"] = businessId
        map["orderFee"] = orderFee
        map["payFee"] = payFee
        // skuQuantity is read at each index of skuIds; a shorter list throws
        // IndexOutOfBoundsException, extra entries are ignored. Example: skuIds [5, 7],
        // skuQuantity [1, 2] give skuList[0].skuId=5, skuList[0].quantity=1, skuList[1].skuId=7,
        // skuList[1].quantity=2.
        for (i in skuIds.indices) {
            map["skuList[$i].skuId"] = skuIds[i]
            map["skuList[$i].quantity"] = skuQuantity[i]
        }
        // -1 means no coupon, so memberCouponId and couponFee are both left out.
        if (memberCouponId != -1) {
            map["memberCouponId"] = memberCouponId
            map["couponFee"] = couponFee
        }
        // An empty remark is not sent.
        if (remark.isNotEmpty()) {
            map["remark"] = remark
        }
        // Only the exact string "NORMAL" adds these; for any other bizCode they are ignored.
        if (bizCode ==  "NORMAL"){
            map["serviceDate"] = serviceDate
            map["serviceTime"] = serviceTime
            map["trafficFee"] = trafficFee
        }
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.createOrder(map)
    }

}
