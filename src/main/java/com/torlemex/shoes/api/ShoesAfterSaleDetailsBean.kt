package com.torlemex.shoes.api

import android.os.Parcelable
import com.torlemex.baselib.utils.GsonUtils
import kotlinx.android.parcel.Parcelize

/**
 * 售后详情
 */
@Parcelize
data class ShoesAfterSaleDetailsBean(
        val businessId: Int,                        //售后业务id
        val businessName: String?,                  //售后业务名称
        val createTime: Long,                       //售后单创建时间
        val id: Int,                                //售后id
        val orderExpressExceptionBean: OrderExpressExceptionBean?,              //物流异常对象
        val orderFactoryExceptionBean: OrderFactoryExceptionBean?,              //工厂异常对象
        val orderExpressQueryResponse: OrderExpressQueryResponseBean?,          //物流信息
        val orderLineNo: String?,                   //工单编号
        val orderNo: String?,                       //售后订单编号
        val orderReverseReserviceStateBeans: List<OrderReverseReserviceStateBean>?,//状态进度
        val orderReverseStateResponses: List<OrderReverseStateResponse>?,          //订单创建信息
        val photoPath: String?,                     //鞋子照片
        val projectId: Int,                         //项目id
        val projectName: String?,                   //项目名称
        val reserviceState: Int,                    //售后状态（0：取消 1：审核中 2：审核通过 3：审核不通过 ...）
        val reverseNo: String?,                     //售后单编号
        val reverseQuantity: Int,                   //会员退款数量
        val reverseReason: String?,                 //售后原因
        val reverseTotalFee: Int,                   //售后退款金额
        val skuId: Int,                             //skuid
        val skuName: String?,                       //sku名称
        val state: Int,                             //售后表状态（1:web启用 9:成功取消 11：失败取消）
        val type: Int                               //类型（1:工厂生产 2:用户制作 3:只赔不退）
) : Parcelable {
    // Every nested type held as a constructor field of the outer bean must itself be Parcelable,
    // or the generated parcel code cannot write the whole details object.
    @Parcelize
    data class OrderExpressExceptionBean(
        val createTime: Long,                       //创建时间
        val direction: Int,                         //收发件方向 1:下单 2:采购 3:售后 4:发货
        val disposeState: Int,                      //物流异常处理状态 0未处理 1处理中 2处理完 3已失败
        val exceptionType: Int,                     //异常类型
        val expressId: Int,                         //物流id
        val expressNo: String?,                     //物流单号
        val expressState: Int?,                     //物流异常节点状态
        val extJson: String?,                       //扩展字段
        val id: Int?,                               //物流异常id
        val orderNo: String?,                       //售后订单号
        val orderType: Int?,                        //订单类型
        val packNo: String?,                        //物流包编号
        val phone: String?,                         //地址提供人电话
        val realName: String?,                      //地址提供人
        val remark: String?,                        //备注
        val reverseNo: String?,                     //售后编号
        val state: Int                              //数据状态 1:删除 9:web启用
    ) : Parcelable
    @Parcelize
    data class OrderFactoryExceptionBean(
        val createTime: Long,                       //创建时间
        val exceptionState: Int,                    //工厂异常节点状态
        val exceptionType: Int,                     //异常类型
        val fileJson: String?,                      //异常文件信息[{"filePath":"","fileName":""}]
        val id: String?,                            //异常id（唯一key)
        val orderLineJson: String?,                 //订单工单信息
        val remark: String?                         //备注
    ) : Parcelable
    @Parcelize
    data class OrderExpressQueryResponseBean(
        val bearer: Int,                            //承担方 1：平台 2:工厂 3；用户
        val createTime: Long?,                      //创建时间
        val day: String?,                           //天数
        val direction: Int,                         //收发件方向 1:下单 2:采购 3:售后 4:发货
        val exceptionState: Int,                    //异常处理节点状态（（0：待选择 1：处理中 2：成功 3：失败 -1：暂无记录）
        val expireTime: Int,                        //过期时间 s
        val expressId: Int,                         //快递id
        val expressNo: String?,                     //物流单号
        val factoryId: Int,                         //工厂id
        val id: Int,                                //数据id
        val memberId: Int,                          //用户id
        val orderNo: String?,                       //售后订单号
        val packNo: String?,                        //包编号
        val phone: String?,                         //电话
        val price: Int,                             //总金额
        val quantity: Int,                          //数量
        val realName: String?,                      //用户名
        val reverseNo: String?,                     //售后编号
        val settleState: Int,                       //结算状态 1：平台待理赔 2：平台已理赔 3：工厂待理赔 4：工厂已理赔
        val state: Int,                             //数据状态
        val type: Int,                              //类型 1:生产物流 2:采购物流 3:售后物流 4:发货物流
        val unitPrice: Int                          //单价
    ) : Parcelable
    @Parcelize
    data class OrderReverseReserviceStateBean(
        val createTime: Long,                       //创建时间
        val extJson: String?,                       //内容扩展字段
        val name: String?,                          //流程信息名称
        val remark: String?,                        //相关信息
        val reverseNo: String?,                     //售后单编号
        val reverseStateId: Int,                    //售后流程节点类型  1工厂  2平台
        val state: Int                              //数据状态： 9启用，1禁用
    ) : Parcelable {
        val extJsonBean: ExtJsonBean?
            get() {
                // A null extJson is treated like an empty one, so both give null before any
                // parsing is tried.
                val json = extJson ?: ""
                if (json.isNullOrEmpty()) return null
                // Any exception while parsing gives null, so malformed JSON looks the same to
                // callers as a record with no extension data.
                return try {
                    GsonUtils.stringToJson(json, ExtJsonBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        /**
         * Not Parcelable, because it is only built on demand from extJson and is never a
         * constructor field of a parcelled class.
         */
        data class ExtJsonBean(
            val photoList: String?,                                 //相关照片
            val remark: String?,                                    //相关信息
            val realName: String?,                                  //用户名称
            val phone: String?,                                     //联系方式
            val expressException: Int?,                             //是否有物流异常 1有 2无
            val factoryException: Int?                              //是否有工厂异常 1有 2无
        )
    }
    @Parcelize
    data class OrderReverseStateResponse(
        val createTime: Long,                       //创建时间
        val extJson: String?,                       //内容扩展字段
        val id: Int,                                //id
        val name: String?,                          //流程信息名称
        val remark: String?,                        //相关信息
        val reverseNo: String?,                     //售后单编号
        val state: Int,                             //数据状态： 9启用，1禁用
        val type: Int                               //信息类型：1订单创建 2到厂信息 3工厂收货 4质检信息 5入库信息 6物流信息（售后时候）
    ) : Parcelable {
        /**
         * Same rules as the progress-state getter: parsed on every read, not parcelled, and null
         * for null, empty or unparsable extJson.
         */
        val extJsonBean: ExtJsonBean?
            get() {
                val json = extJson ?: ""
                if (json.isNullOrEmpty()) return null
                return try {
                    GsonUtils.stringToJson(json, ExtJsonBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        /**
         * Separate from the progress-state ExtJsonBean even though the name matches. The fields
         * differ, so each parent parses only into its own nested type.
         */
        data class ExtJsonBean(
            val photoList: String?,                         //相关照片
            val remark: String?,                            //备注
            val reason: String?,                            //售后原因
            val handler: String?,                           //经手人
            val bearer: Int?,                               //承担方 1平台 2工厂 3用户 4工厂和用户各一半
            val supplyNum: Int?,                            //补充记录数
            val supply: List<SupplyBean>?                   //补充记录对象
        ){
            /**
             * Any bearer outside 1 to 4, including null, gives an empty string, so callers get
             * blank text rather than a code. Add a branch here when a new bearer code appears.
             */
            val bearerStr: String
                get() =
                    when (bearer) {
                        1 -> "平台"
                        2 -> "工厂"
                        3 -> "用户"
                        // Code 4 splits the cost between factory and user.
                        // OrderExpressQueryResponseBean.bearer documents only codes 1 to 3.
                        4 -> "工厂和用户各一半"
                        else -> ""
                    }
        }

        /**
         * Reached only through the parsed supply list, so it does not need to be Parcelable.
         */
        data class SupplyBean(
            val photoList: String?,                       //相关照片
            val reason: String?                           //补充原因
        )
    }
}
