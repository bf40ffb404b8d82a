package com.torlemex.user.bus

/**
 * 描述：更新银行卡列表
 */
class UpdateBankCardEventSuccess
