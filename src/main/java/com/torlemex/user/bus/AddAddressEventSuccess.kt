package com.torlemex.user.bus

/**
 * 添加地址成功通知
 */
class AddAddressEventSuccess
