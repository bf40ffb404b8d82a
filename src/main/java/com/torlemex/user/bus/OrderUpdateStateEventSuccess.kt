package com.torlemex.user.bus

/**
 * 订单信息变更通知
 */
class OrderUpdateStateEventSuccess
