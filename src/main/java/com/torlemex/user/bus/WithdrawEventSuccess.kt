package com.torlemex.user.bus

/**
 * 提现成功通知
 */
class WithdrawEventSuccess
